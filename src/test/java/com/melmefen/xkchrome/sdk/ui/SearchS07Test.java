/*
 * Opens search through the SDK entry point, captures the started intent and builds SearchActivity
 * from it. Each typed keyword is followed by a 300 ms idle, so the delayed search fires. The first
 * test reads the lists behind pager tabs 0, 1 and 2 through FollowS06Test's helpers, with tags
 * giving page 2's adapter. It then opens the hashtag and follows and unfollows it, checked against
 * the server's hashtag list for the user. The second test checks that a keyword starting with "#"
 * leaves one result in the top list.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.list;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.row;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.bean.SearchTagBean;
import com.melmefen.xkchrome.sdk.view.SearchView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** S07: search opened through the SDK finds a hashtag and an account; the hashtag page shows its posts and is followed and unfollowed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchS07Test {

    /**
     * Page 2's adapter, cast so its data and header count can be read. It can only be called once
     * that page's list exists.
     */
    private static BaseQuickAdapter<?, ?> tags(SearchActivity search) {
        return (BaseQuickAdapter<?, ?>) list(search, 2).getAdapter();
    }

    @Test
    public void searchTopAccountsAndHashtag() {
        // The user name equals the hashtag, so "wintry7" matches both an account and a hashtag,
        // and the top list needs at least two rows.
        ServerUser ann = ServerUser.signIn("ann-7", "wintry7");
        ann.post("snow on the lake #wintry7");
        SdkTestHost.signIn("me-7", "meg", "meg@mail.example");
        ServerUser me = ServerUser.me();
        TeamCircleSDK.getInstance().openSearchActivity();
        // The SDK starts search from the application context, so the intent is recorded on the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        EditText field = ((SearchView) search.findViewById(R.id.searchView)).getInputEditText();
        field.setText("wintry7");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search box waits 200 ms for typing to stop
        // top: the hashtag and the account
        waitFor(() -> list(search, 0).getAdapter().getItemCount() >= 2);
        // the box is as tall as the typed text with the field's padding
        assertTrue(field.getHeight() >= field.getPaddingTop() + field.getLineHeight() + field.getPaddingBottom());
        View tabs = search.findViewById(R.id.slidingTabLayout);
        // Until a tab has been opened, its list can be null, hence the null checks in the waits
        // that follow.
        openTab(tabs, 1);
        waitFor(() -> list(search, 1) != null && list(search, 1).getAdapter().getItemCount() == 1);
        openTab(tabs, 2);
        waitFor(() -> list(search, 2) != null && tags(search).getData().size() == 1
                && "wintry7".equals(((SearchTagBean) tags(search).getData().get(0)).getHashtag()));
        // The tapped adapter position skips header rows. With one header, the first hashtag sits
        // at position 1.
        Finger.tap(row(list(search, 2), tags(search).getHeaderLayoutCount()));

        HashTagActivity tag = FollowS06Test.next(search, HashTagActivity.class);
        RecyclerView posts = tag.findViewById(R.id.recycler_view);
        waitFor(() -> posts.getAdapter().getItemCount() == 1);
        TextView follow = tag.findViewById(R.id.follow_button);
        Finger.tap(follow);
        // The server's hashtag list for the user gains the tag first, and then the button text
        // changes to the following string.
        waitFor(() -> me.get("v1/account/" + me.accountId + "/hashtags").getAsJsonArray("resultData").size() == 1);
        waitFor(() -> tag.getString(R.string.following).equals(follow.getText().toString()));
        // Tapping the follow button again opens a bottom sheet, and unfollowing is confirmed from
        // it, leaving the server's list empty.
        Finger.tap(follow);
        Finger.tap(tag.findViewById(R.id.bottomsheet).findViewById(R.id.unfollow));
        waitFor(() -> me.get("v1/account/" + me.accountId + "/hashtags").getAsJsonArray("resultData").size() == 0);
    }

    @Test
    public void aHashtagTypedWithItsSignFindsThatHashtagOnly() {
        // Two posts with different tags, so a single result shows the search kept only the typed
        // hashtag.
        ServerUser ann = ServerUser.signIn("ann-7b", "annb");
        ann.post("mist in the glade #glade7");
        ann.post("sun on the hill #hill7");
        SdkTestHost.signIn("me-7b", "mo", "mo@mail.example");
        TeamCircleSDK.getInstance().openSearchActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // Waiting for the empty-box suggestions first ensures the later count of 1 comes from the
        // typed search, not from a list that has not loaded yet.
        waitFor(() -> list(search, 0).getAdapter().getItemCount() > 1); // the suggestions for an empty box
        ((SearchView) search.findViewById(R.id.searchView)).getInputEditText().setText("#glade7");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> list(search, 0).getAdapter().getItemCount() == 1);
        // the top list holds the hashtag alone: "#" and all after it reach the server as the keyword
        assertEquals(1, list(search, 0).getAdapter().getItemCount());
    }
}
