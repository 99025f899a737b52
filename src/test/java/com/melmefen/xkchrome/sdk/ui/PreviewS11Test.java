/*
 * Drives a post's media comments into their full-screen previews, the GIF picker, and a
 * ready-to-post photo viewer under Robolectric. A second server user first posts the post and
 * three media comments over the API, and then a local user is signed in and opens the post screen.
 * Each tap captures the started intent, and the preview is built from it because Robolectric
 * records started activities without running them. The like made in each preview is checked later
 * through one server read. The picker's result is handed back to the post screen by hand, and the
 * photo viewer is built from its own intent and swiped.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.model.GifData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** S11: a comment's GIF, photos and video full screen, each liked there; the GIF picker; a new post's photos full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewS11Test {

    /**
     * Prefix for the photo and video URLs, and for the ready-post photos, so they all point under
     * one path.
     */
    private static final String S3 = "https://example-bucket.s3.amazonaws.com/public/comment_images/";

    @Test
    public void previewsLikeTheirCommentsAndThePickerGivesAGif() {
        ServerUser olivia = ServerUser.signIn("s11-olivia", "Olivia");
        int post = olivia.post("Glow");
        // Each media URL carries its size in a size query parameter. The photo comment joins two
        // such URLs with ';' so that one comment holds two images.
        int gif = media(olivia, post, "GIF", "https://media.giphy.example/a.gif?cid=1&size=200x150");
        int photos = media(olivia, post, "IMAGE", S3 + "a.jpg?size=400x300;" + S3 + "b.jpg?size=300x300");
        // The video size has further x-separated fields after width and height, kept as they
        // stand, and a photoUrl parameter pointing at v.jpg.
        int video = media(olivia, post, "VIDEO", S3 + "v.mp4?size=640x480x0.000000000x1.000000000x0.000000000x1.000000000&photoUrl="
                + S3 + "v.jpg");
        // Mia signs in locally after Olivia has made the content, so every like below comes from
        // Mia, and me is her server handle for reading the likes back.
        SdkTestHost.signIn("s11-mia", "Mia", "mia11@example.com");
        ServerUser me = ServerUser.me();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("postId", post).putExtra("isPhotoPost", true);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_comment_layout);
        // The three comments arrive in the order they were made: GIF, photos, video. The row
        // indices 0, 1 and 2 below rely on that order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // the GIF, the second photo and the video, each tapped in its comment, open full screen; a like there reaches the server
        Activity gifPreview = open(activity, media(list, 0, 0), PreviewGifActivity.class);
        like(gifPreview, gif);
        // Taps the second photo of the photo comment, so the preview pager must open on page 1 of
        // its 2 pages.
        Activity photoPreview = open(activity, media(list, 1, 1), PreviewPhotoActivity.class);
        assertEquals(1, ((ViewPager) photoPreview.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) photoPreview.findViewById(R.id.view_pager)).getAdapter().getCount());
        like(photoPreview, photos);
        // For the video, the tap target is the play icon inside the first media view, not the
        // media view itself.
        Activity videoPreview = open(activity, media(list, 2, 0).findViewById(R.id.image_play), PreviewVideoActivity.class);
        like(videoPreview, video);
        // Each like is sent from its preview, and the server's comment list confirms it. allMatch
        // is true for an empty array too, so the wait also passes once every returned comment
        // reports a likedNum of 1.
        waitFor(() -> me.get("v1/post/comments?postId=" + post + "&postCommentId=0&lastCommentId=0")
                .getAsJsonObject("resultData").getAsJsonArray("comments").asList().stream()
                .allMatch(c -> c.getAsJsonObject().get("likedNum").getAsInt() == 1));

        // the GIF picker: the user gives a GIF, which comes back to the comment box
        Finger.tap(activity.findViewById(R.id.comment_gif));
        // The tap only records the picker's intent, so the picker is built from that captured
        // intent.
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        CommentGifActivity picker = Robolectric.buildActivity(CommentGifActivity.class, pickerIntent).setup().get();
        // Idling lets the picker show its alert dialog, which is then read as the latest one
        // shown.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The form is the first child of the dialog's custom view, and its EditTexts are found by
        // position: URL, width, height.
        LinearLayout form = (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("https://media.giphy.example/b.gif?cid=2");
        ((EditText) form.getChildAt(1)).setText("240");
        ((EditText) form.getChildAt(2)).setText("180");
        // The positive button makes the picker finish with a result intent carrying the GifData
        // under "gif_data".
        Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        GifData picked = shadowOf(picker).getResultIntent().getParcelableExtra("gif_data");
        assertEquals(240, picked.width);
        // Robolectric does not pass results back on its own, so the picker's code and intent are
        // fed to the post screen, whose GIF preview then shows.
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_layout).getVisibility());

        // a new post's photos, full screen from the ready-to-post screen
        PostParameterBean bean = new PostParameterBean(Arrays.asList(new PhotoData(S3 + "a.jpg", 400, 300), new PhotoData(S3 + "b.jpg", 300, 300)));
        Intent showIntent = new Intent(activity, ShowPhotosActivity.class).putExtra("ready_post_parameter_bean", bean);
        ShowPhotosActivity show = Robolectric.buildActivity(ShowPhotosActivity.class, showIntent).setup().get();
        ViewPager shown = show.findViewById(R.id.photos_view_pager);
        assertEquals(2, shown.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        // Idling runs layout first. The pager's vertical centre must then lie on the photos area's
        // centre, within 1 pixel.
        assertEquals(show.findViewById(R.id.photos).getHeight() / 2, shown.getTop() + shown.getHeight() / 2, 1);
        // the counter tells which photo shows, and follows a swipe to the next one
        TextView count = show.findViewById(R.id.photos).findViewById(R.id.text);
        assertEquals("1/2", count.getText().toString());
        long t = SystemClock.uptimeMillis();
        // Seven events, 40 ms apart. DOWN is at 0.9 of the width, each MOVE is 0.13 of the width
        // further left, and UP comes at i = 6, at 0.12 of the width. That is a 240 ms leftward
        // drag across 78% of the pager, enough to turn to the next page.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 40, action, shown.getWidth() * (0.9f - i * 0.13f), shown.getHeight() / 2f, 0);
            shown.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the pager run 600 ms of frames so its settling finishes before the counter is read.
        Finger.frames(shown, 600);
        assertEquals("2/2", count.getText().toString());
    }

    /**
     * Posts a comment with the text "look" as the given user and returns the new commentId from
     * resultData. The field names richMideaType and richMideaUrl are kept as the server reads
     * them.
     */
    private static int media(ServerUser user, int post, String type, String url) {
        return user.answer("POST", "v1/post/comments/0", "{\"postId\":" + post + ",\"commentContent\":\"look\",\"richMideaType\":\""
                + type + "\",\"richMideaUrl\":\"" + url + "\"}").getAsJsonObject("resultData").get("commentId").getAsInt();
    }

    /** The index-th media view of a comment row, once the screen has drawn. */
    private static View media(RecyclerView list, int position, int index) {
        // Idling 100 ms lets the rows bind and lay out, because findViewHolderForAdapterPosition
        // returns null for a row that has not been laid out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's media scroll view is scrolled to bring the chosen child into view before it is
        // returned.
        return Finger.scrolledTo(row.findViewById(R.id.media_scroll_view), ((ViewGroup) row.findViewById(R.id.media_layout)).getChildAt(index));
    }

    /** Taps the view, scrolled into the post screen's view, and opens the preview it starts. */
    private static Activity open(Activity from, View tap, Class<? extends Activity> type) {
        // Scrolls the post screen's nested scroll view to the target, so the tap lands on a view
        // that is on screen.
        Finger.tap(Finger.scrolledTo(from.findViewById(R.id.nestedScrollView), tap));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // Checks the intent's target class before building the activity from it, so a wrong screen
        // fails here and not later.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Likes the comment the preview shows under the media, which must be the given one. */
    private static void like(Activity preview, int commentId) {
        RecyclerView comment = preview.findViewById(R.id.recycler_view);
        // The preview's list holds the comment under the media at position 0, and it must be the
        // comment whose media was tapped.
        assertEquals(commentId, ((CommentAdapter) comment.getAdapter()).getData().get(0).commentId);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // In a preview, the row's "more comments" part is hidden.
        assertEquals(View.GONE, comment.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMoreComment).getVisibility());
        Finger.tap(comment.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like));
        // The like flag is set in the adapter's data right after the tap. The server side is
        // checked by the wait on the comment list.
        assertTrue(((CommentAdapter) comment.getAdapter()).getData().get(0).isLiked);
    }
}
