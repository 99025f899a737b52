/*
 * Exercises the post detail screen against the local server. One test covers comment paging, a
 * comment like, and a new comment counted on the server. The other deletes a post from its action
 * menu: a delete the server refuses leaves the screen open, and a delete the server accepts closes
 * it. open builds the screen and waits for its action button. delete walks the menu, the sheet and
 * the confirmation in order, and commentJson reads one comment back from the server's first page.
 */
package com.melmefen.xkchrome.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** S03: a post's detail screen with its comment thread, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostS03Test {

    /**
     * Olivia's post gets 11 top-level comments and one reply. Mia then views it, so likes and the
     * new comment are hers.
     */
    @Test
    public void postShowsCommentsAndTakesNewOnes() {
        ServerUser olivia = ServerUser.signIn("s03-olivia", "Olivia");
        int post = olivia.post("Night glow");
        int first = olivia.comment(post, "First!");
        olivia.reply(post, first, "A reply");
        for (int i = 0; i < 10; i++) olivia.comment(post, "More " + i);
        SdkTestHost.signIn("s03-mia", "Mia", "mia3@example.com");
        ServerUser me = ServerUser.me();

        // as the feed opens it: a tap on a photo post
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("postId", post).putExtra("isPhotoPost", true);
        // The extras are the ones the feed passes for a photo post.
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.my_comment_layout);
        SdkTestHost.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() >= 10);
        CommentAdapter adapter = (CommentAdapter) comments.getAdapter();
        // The first page holds 10 comments in posting order, so the first comment is at index 0.
        assertEquals(10, adapter.getData().size());
        assertEquals(first, adapter.getData().get(0).commentId);
        assertEquals("Olivia", ((TextView) activity.findViewById(R.id.username)).getText().toString());

        // paging: scrolled to the end, the last comment comes in
        NestedScrollView scroll = activity.findViewById(R.id.nestedScrollView);
        // Scrolling far past the end triggers the next page, which holds the 11th top-level
        // comment.
        scroll.scrollBy(0, 1000000);
        SdkTestHost.waitFor(() -> adapter.getData().size() == 11);

        // like the first comment
        Finger.tap(Finger.scrolledTo(scroll, comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like)));
        // The like is checked on the server as seen by Mia: likedNum 1 and likedStatus true.
        SdkTestHost.waitFor(() -> commentJson(me, post, first).get("likedNum").getAsInt() == 1);
        assertTrue(commentJson(me, post, first).get("likedStatus").getAsBoolean());

        // add a comment with text
        activity.<TextView>findViewById(R.id.comment_edit_text).setText("So bright");
        // commentNum becomes 13 because it counts the 11 top-level comments, the reply and this
        // new comment.
        Finger.tap(activity.findViewById(R.id.comment_post_button));
        SdkTestHost.waitFor(() -> me.seePost(post).get("commentNum").getAsInt() == 13);
        SdkTestHost.waitFor(() -> adapter.getData().stream().anyMatch(c -> "So bright".equals(c.content)));
    }

    @Test
    public void authorDeletesThePostOnceTheServerHas() {
        SdkTestHost.signIn("s03-noa", "Noa", "noa3@example.com");
        ServerUser me = ServerUser.me();
        int gone = me.post("Blue hour");
        int post = me.post("Red hour");

        // deleted meanwhile from another device: the server refuses this delete, and the screen stays
        PostActivity activity = open(gone);
        // The post is deleted directly on the server first, so the screen's own delete is refused.
        me.answer("DELETE", "v1/post/posts/" + gone, null);
        delete(activity);
        // Two DELETE requests for the post, the direct one and the screen's, show that the screen
        // tried. Half a second more of looper time shows it stays open.
        SdkTestHost.waitFor(() -> SdkTestHost.server().requests.stream().filter(r -> r.startsWith("DELETE") && r.contains("posts/" + gone)).count() == 2);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());

        // deleted here: the screen closes once the server has deleted it
        PostActivity other = open(post);
        delete(other);
        SdkTestHost.waitFor(other::isFinishing);
        // Afterwards a GET for the deleted post returns the error code instead of the post.
        assertEquals("000301", me.answer("GET", "v1/post/posts/" + post, null).get("errorCode").getAsString());
    }

    private static PostActivity open(int post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("postId", post).putExtra("isPhotoPost", true);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        // The action button appears only once the post has loaded, so delete can be tapped right
        // after open returns.
        SdkTestHost.waitFor(() -> activity.findViewById(R.id.flAction).isShown());
        return activity;
    }

    private static void delete(PostActivity activity) {
        // The steps must run in this order: the action button opens a sheet, the sheet's delete
        // opens a confirmation, and its positive button sends the delete.
        Finger.tap(activity.findViewById(R.id.flAction));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_post));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static JsonObject commentJson(ServerUser me, int post, int commentId) {
        // Only the first page of top-level comments is searched, and a comment missing from it
        // fails the test with AssertionError.
        for (com.google.gson.JsonElement c : me.get("v1/post/comments?postId=" + post + "&postCommentId=0&lastCommentId=0")
                .getAsJsonObject("resultData").getAsJsonArray("comments")) {
            if (c.getAsJsonObject().get("commentId").getAsInt() == commentId) return c.getAsJsonObject();
        }
        throw new AssertionError("no comment " + commentId);
    }
}
