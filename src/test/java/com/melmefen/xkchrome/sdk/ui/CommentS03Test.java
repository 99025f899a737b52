/*
 * Drives the comment thread a comment notification opens, on a Robolectric activity against the
 * local server, and checks each step both on screen and through the server's own answers. The
 * scene is built through server-side users first. The screen then pages in replies, likes, posts a
 * photo reply, a GIF and a video comment, and hides and deletes a comment. After each tap,
 * `waitFor` polls until the server or the adapter shows the result. `row` lets the main looper run
 * before reading a row, and `comments` pages through the server's list the way the screens do.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.model.GifData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import device.media.DeviceVideo;
import device.media.MediaStoreRows;
import localserver.LocalServer;

/** S03: the comment thread a notification opens: replies paged, comments with photos, a GIF and a video, like, hide, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentS03Test {

    @Test
    @Config(shadows = DeviceVideo.Retriever.class)
    public void notificationThreadTakesRepliesWithMedia() throws Exception {
        // Ann acts only through the server; `SdkTestHost.signIn` makes meg the account the SDK
        // screens use, and `ServerUser.me()` is her server-side handle for checks.
        ServerUser ann = ServerUser.signIn("s03c-ann", "ann");
        SdkTestHost.signIn("s03c-me", "meg", "meg3@mail.example");
        ServerUser me = ServerUser.me();
        int post = me.post("my lamp");
        ann.comment(post, "so bright");
        // Parent 0 asks for top-level comments, so the first one is Ann's, the only one so far.
        int annComment = comments(me, post, 0).get(0).getAsJsonObject().get("commentId").getAsInt();
        for (int i = 0; i < 15; i++) ann.reply(post, annComment, "reply " + i);
        // The newest notification, the first in the list, comes from Ann's comment, not from her
        // replies.
        JsonObject note = me.get("v1/account/notifications").getAsJsonArray("resultData").get(0).getAsJsonObject();
        assertEquals("COMMENT", note.get("notificationType").getAsString());

        // as the notification list opens it: a comment notification starts a reply to that comment
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentPostActivity.class)
                .putExtra("notification_id", note.get("notificationId").getAsInt()).putExtra("post_id", post)
                .putExtra("scroll_comment_id", annComment).putExtra("scroll_like", false).putExtra("isPhotoPost", true);
        // `setup()` runs the activity through create, start and resume, so its views and first
        // requests exist on return.
        CommentPostActivity activity = Robolectric.buildActivity(CommentPostActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_comment_layout);
        View scroll = activity.findViewById(R.id.nestedScrollView);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("my lamp", ((TextView) activity.findViewById(R.id.tvDescription)).getText().toString());
        // Reading the row first lets the looper lay it out, so its nested reply adapter has been
        // bound before it is taken.
        row(list, 0);
        CommentAdapter replies = adapter.getData().get(0).commentAdapter;
        // Of the fifteen replies, only two are shown before any "more" tap.
        assertEquals(2, replies.getData().size());

        // more replies, page by page, down to the last
        for (int page = 0; page < 2; page++) {
            Finger.tap(Finger.scrolledTo(scroll, row(list, 0).findViewById(R.id.llMoreComment)));
            // The count is taken before waiting, so each round needs a page that really adds rows;
            // two taps bring it from 2 to all 15.
            int loaded = replies.getData().size();
            waitFor(() -> replies.getData().size() > loaded);
        }
        assertEquals(15, replies.getData().size());
        // With every reply loaded, the "more" row is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.llMoreComment).getVisibility());

        // like ann's comment
        Finger.tap(Finger.scrolledTo(scroll, row(list, 0).findViewById(R.id.like)));
        // The like is checked on the server, where Ann's comment now counts one like.
        waitFor(() -> comments(me, post, 0).get(0).getAsJsonObject().get("likedNum").getAsInt() == 1);

        // a reply with two photos: picked, uploaded to S3, posted with their keys
        MediaStoreRows.install();
        File red = MediaStoreRows.photo("c-red.jpg", 400, 300, Color.RED);
        File blue = MediaStoreRows.photo("c-blue.jpg", 300, 300, Color.BLUE);
        Finger.tap(Finger.scrolledTo(scroll, row(list, 0).findViewById(R.id.reply_button)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_comment_reply_layout).getVisibility());
        // Tapping the image button starts the picker; `receiveResult` then feeds that started
        // intent back as if the picker had returned type 3 with the two photos.
        Finger.tap(activity.findViewById(R.id.comment_img));
        ArrayList<PhotoResult> photos = new ArrayList<>();
        photos.add(new PhotoResult(red.getAbsolutePath(), 400, 300));
        photos.add(new PhotoResult(blue.getAbsolutePath(), 300, 300));
        Intent picked = new Intent().putExtra("PHOTO_PICKER_TYPE", 3).putParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO", photos);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        activity.<TextView>findViewById(R.id.comment_edit_text).setText("two lamps");
        Finger.tap(activity.findViewById(R.id.comment_post_button));
        // 17 = Ann's comment + 15 replies + this photo reply, so the post's count includes replies
        // at every level.
        waitFor(() -> me.get("v1/post/posts/" + post).getAsJsonObject("resultData").get("commentNum").getAsInt() == 17);
        // Replies to Ann's comment come back in two pages of 10 and 6; index 15 is the new reply,
        // after the fifteen text replies.
        JsonObject photoReply = comments(me, post, annComment).get(15).getAsJsonObject();
        assertEquals("IMAGE", photoReply.get("richMideaType").getAsString());
        // Both photo URLs come in one field joined by ';', each ending in its own size query; the
        // second is the 300x300 blue photo.
        String[] urls = photoReply.get("richMideaUrl").getAsString().split(";");
        assertEquals(2, urls.length);
        assertTrue(urls[1].endsWith("?size=300x300"));
        assertTrue(LocalServer.get().files.containsKey(urls[0].substring("https://".length(), urls[0].indexOf('?'))));

        // a GIF from the picker
        Finger.tap(activity.findViewById(R.id.comment_gif));
        // The GIF URL already has a query, so the posted URL adds its size with '&', as in the
        // assertion below.
        Intent gif = new Intent().putExtra("gif_data", new GifData("https://media.giphy.example/g.gif?cid=1", 200, 150));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, gif);
        Finger.tap(activity.findViewById(R.id.comment_post_button));
        // The GIF is posted as a second top-level comment, not as a reply.
        waitFor(() -> comments(me, post, 0).size() == 2);
        assertEquals("https://media.giphy.example/g.gif?cid=1&size=200x150",
                comments(me, post, 0).get(1).getAsJsonObject().get("richMideaUrl").getAsString());

        // a video, picked from the device: trimmed, its cover cut from a frame, both uploaded
        File clip = MediaStoreRows.video("c-clip.mp4", 640, 480, 3000, Color.GREEN);
        VideoData videoData = new VideoData(clip.getAbsolutePath(), 3000, 640, 480, 0f, 0f, 1f, 1f);
        // The trim window is set to end at the clip's 3000 ms, the whole clip.
        videoData.end = 3000;
        Finger.tap(activity.findViewById(R.id.comment_img));
        Intent pickedVideo = new Intent().putExtra("PHOTO_PICKER_TYPE", 4).putExtra("PHOTO_PICKER_TYPE_VIDEO", videoData);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, pickedVideo);
        // (sent from a phone set to German, whose decimal mark is a comma)
        Locale phone = Locale.getDefault();
        // The expected size string below uses dots and nine decimals, so the posted size must not
        // follow the default locale's decimal mark.
        Locale.setDefault(Locale.GERMANY);
        Finger.tap(activity.findViewById(R.id.comment_post_button));
        waitFor(() -> comments(me, post, 0).size() == 3);
        Locale.setDefault(phone);
        JsonObject videoComment = comments(me, post, 0).get(2).getAsJsonObject();
        assertEquals("VIDEO", videoComment.get("richMideaType").getAsString());
        // The video's key is what is left of the URL before "?size=", minus its scheme.
        String videoKey = videoComment.get("richMideaUrl").getAsString().split("\\?size=")[0].substring("https://".length());
        assertTrue(LocalServer.get().files.containsKey(videoKey));
        // After the size part, the URL carries the uploaded cover as `photoUrl`.
        assertTrue(videoComment.get("richMideaUrl").getAsString().contains("?size=640x480x0.000000000x1.000000000x0.000000000x1.000000000&photoUrl=https://"));

        // hide ann's comment (the post is mine; my new comments are listed above it), then delete it with its replies,
        // each from its menu and confirmed
        assertEquals(annComment, adapter.getData().get(2).commentId);
        // A long press on a row's time opens that comment's menu; the option then needs a
        // confirming dialog.
        Finger.longPress(row(list, 2).findViewById(R.id.time));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.hide_comment));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // On the server Ann's comment is still the first top-level comment, though on screen it is
        // third.
        waitFor(() -> "HIDDEN".equals(comments(me, post, 0).get(0).getAsJsonObject().get("commentStatus").getAsString()));
        waitFor(() -> adapter.getData().get(2).isHidden); // the server's answer reaches the screen after the server has hidden it
        Finger.longPress(row(list, 2).findViewById(R.id.time));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_comment));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The row leaves the adapter only after the delete answer comes back.
        waitFor(() -> adapter.getData().stream().noneMatch(c -> c.commentId == annComment));
        // 19 comments (17 + GIF + video) less Ann's comment, its 15 replies and the photo reply
        // leaves 2.
        assertEquals(2, me.get("v1/post/posts/" + post).getAsJsonObject("resultData").get("commentNum").getAsInt());
    }

    /** A row of the thread, once the screen has drawn a few frames (a tap's row is laid out). */
    private static View row(RecyclerView list, int position) {
        // Rows are laid out on the main looper; without idling, `findViewHolderForAdapterPosition`
        // can return null and the next call throws.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** All the comments (or a comment's replies) of a post, page after page as the screens load them. */
    private static JsonArray comments(ServerUser me, int post, int parent) {
        // Collects page after page until a short page, using the last comment id of each page as
        // the cursor for the next.
        JsonArray all = new JsonArray();
        for (int last = 0; ; ) {
            JsonArray page = me.get("v1/post/comments?postId=" + post + "&postCommentId=" + parent + "&lastCommentId=" + last)
                    .getAsJsonObject("resultData").getAsJsonArray("comments");
            all.addAll(page);
            // A page of fewer than 10 ends the list; with 16 replies the pages are 10 and 6, and
            // with exactly 10 an empty third page ends it.
            if (page.size() < 10) return all;
            last = page.get(page.size() - 1).getAsJsonObject().get("commentId").getAsInt();
        }
    }
}
