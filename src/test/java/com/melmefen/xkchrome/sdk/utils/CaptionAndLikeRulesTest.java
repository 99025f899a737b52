/*
 * Checks, under Robolectric, how TextViewUtils renders captions and like counts and what taps on
 * them open. The caption test first posts through ServerUser so the hashtag part can carry a
 * dataId the server really issued. It then builds the caption parts by hand and renders them with
 * normalTextClick. Afterwards it checks the shown string, which parts carry a ClickableSpan, and
 * which activity each tap starts. The like tests feed successive PostData states into one label
 * through setLikeNumber. The last test renders a caption through listTextExpand.
 */
package com.melmefen.xkchrome.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.base.span.SpanTouchFixTextView;
import com.melmefen.xkchrome.sdk.model.CommentContentData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.view.expandabletextview.ExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules under the feed and the comments: a caption's parts become taps (hashtag, mention, link); like counts. */
@RunWith(RobolectricTestRunner.class)
public class CaptionAndLikeRulesTest {

    @Test
    public void captionPartsOpenTheirHashtagAccountAndPage() {
        ServerUser ann = ServerUser.signIn("rules-ann", "ann");
        int post = ann.post("Night #glow");
        SdkTestHost.signIn("rules-me", "meg", "meg-rules@mail.example");
        // Index 1 is read as the hashtag because the post text "Night #glow" parses into the plain
        // "Night " first and "#glow" second.
        JsonObject tag = ann.get("v1/post/posts/" + post).getAsJsonObject("resultData").getAsJsonArray("descParseData").get(1).getAsJsonObject();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpanTouchFixTextView text = new SpanTouchFixTextView(activity);
        activity.setContentView(text);
        UserData author = new UserData();
        author.setAccountId(ann.accountId);
        author.setAccountName("ann");
        // The link is long enough to be shortened. Everything after the host is replaced by "..."
        // and the last 15 characters, "ter-lights.html", as the assertion below expects.
        String link = "https://example.com/gallery/2026/winter-lights.html";
        // " @nobody " is a USER part with a null account id, which the rendering must leave as
        // plain text.
        ArrayList<CommentContentData> parts = new ArrayList<>(Arrays.asList(new CommentContentData("Night ", "TEXT", null),
                new CommentContentData("#glow", "HASHTAG", tag.get("dataId").getAsString()), new CommentContentData(" with ", "TEXT", null),
                new CommentContentData("@ann", "USER", ann.accountId), new CommentContentData(" @nobody ", "USER", null),
                new CommentContentData(link, "LINK", null)));

        TextViewUtils.normalTextClick(activity, text, author, parts, Color.GRAY, false);

        // the long link is shortened after its host; an unknown mention stays plain text
        assertEquals("ann  Night #glow with @ann @nobody https://example.com/...ter-lights.html", text.getText().toString());
        Spanned shown = (Spanned) text.getText();
        // The range runs from the start of "@nobody" to 7 characters on, exactly its length. No
        // ClickableSpan may overlap it.
        assertEquals(0, shown.getSpans(shown.toString().indexOf("@nobody"), shown.toString().indexOf("@nobody") + 7, ClickableSpan.class).length);
        assertEquals("com.melmefen.xkchrome.sdk.ui.AccountActivity", tap(activity, text, "@ann").getComponent().getClassName());
        assertEquals("com.melmefen.xkchrome.sdk.ui.AgentWebActivity", tap(activity, text, "https://").getComponent().getClassName());
        // Unlike tap(), this path does not read the started activity at once. It waits until the
        // shadow has one queued, then takes it.
        span(text, "#glow");
        Finger.tap(text, "#glow");
        SdkTestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent hashtag = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.melmefen.xkchrome.sdk.ui.HashTagActivity", hashtag.getComponent().getClassName());
    }

    @Test
    public void likeCountsNameFollowedLikersAndCountTheRest() {
        TextView label = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        PostData post = new PostData(1);
        TextViewUtils.setLikeNumber(post, label);
        // With likeNumber 0 the label is hidden rather than showing a count.
        assertEquals(TextView.GONE, label.getVisibility());
        post.likeNumber = 1;
        TextViewUtils.setLikeNumber(post, label);
        assertEquals("1 like", label.getText().toString());
        post.likeNumber = 1250;
        TextViewUtils.setLikeNumber(post, label);
        // 1250 is shown in compact form as "1.2K", with the plural "likes".
        assertEquals("1.2K likes", label.getText().toString());
        post.likeFollowNames.add("ann");
        TextViewUtils.setLikeNumber(post, label);
        assertEquals("Liked by ann and 1.2K others", label.getText().toString());
        post.likeNumber = 1;
        TextViewUtils.setLikeNumber(post, label);
        // When the only like is the named follower, no "others" clause is added.
        assertEquals("Liked by ann", label.getText().toString());
    }

    @Test
    public void likeCountLeavesOutEveryNamedLiker() {
        TextView label = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        PostData post = new PostData(1);
        post.likeNumber = 5;
        post.likeFollowNames.addAll(Arrays.asList("ann", "bob"));
        TextViewUtils.setLikeNumber(post, label);
        assertEquals("Liked by ann, bob and 3 others", label.getText().toString());
    }

    @Test
    public void captionLinkWithoutPathKeepsItsHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView caption = new ExpandableTextView(activity);
        activity.setContentView(caption);
        ArrayList<CommentContentData> parts = new ArrayList<>(Arrays.asList(new CommentContentData("See ", "TEXT", null),
                new CommentContentData("https://winter-lights.example.com", "LINK", null)));

        TextViewUtils.listTextExpand(activity, caption, new PostData(1), "ann", parts, false, false);
        // Runs the work queued on the main looper so the caption text is in place before it is
        // read.
        ShadowLooper.idleMainLooper();

        // A link with no path after its host is shown whole, not shortened.
        assertEquals("ann See https://winter-lights.example.com", caption.getText().toString());
    }

    /**
     * Looks only at the first occurrence of at and its first character. It fails unless exactly
     * one ClickableSpan covers that character.
     */
    private static ClickableSpan span(TextView text, String at) {
        Spanned shown = (Spanned) text.getText();
        int start = shown.toString().indexOf(at);
        ClickableSpan[] spans = shown.getSpans(start, start + 1, ClickableSpan.class);
        assertTrue(at, spans.length == 1);
        return spans[0];
    }

    /**
     * Asserts the part is tappable, taps it, and returns the next activity the host started, which
     * is null if none was.
     */
    private static Intent tap(Activity activity, TextView text, String at) {
        span(text, at);
        Finger.tap(text, at);
        return shadowOf(activity).getNextStartedActivity();
    }
}
