/*
 * Runs the community feed fragment in a bare activity against the local server. Posts are seeded
 * by server-side users; then the fragment's `RecyclerView` and `StreamPostAdapter` are driven with
 * scrolls, taps and dialogs. Each result is checked through the adapter, the server's request log
 * or the server's view of a post. The first test covers paging, like, favourite, follow, an inline
 * comment, share, hide and delete. The second covers a post carrying a product tag and a shared
 * theme: the tag tap, pinch to full screen, the theme download, the detail screen, a report and
 * the offline banner. `pinch` builds the two-finger gesture by hand.
 */
package com.melmefen.xkchrome.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.adapter.StreamPostAdapter;
import com.melmefen.xkchrome.sdk.ui.fragment.CircleFragment;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** S02: the community tab's feed, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedS02Test {

    @Test
    public void feedLoadsPagesAndActsOnPosts() {
        // Olivia posts 11 times and Mia once, 12 posts in all, so the first page of 10 leaves 2
        // for a second page, among them the oldest.
        ServerUser olivia = ServerUser.signIn("s02-olivia", "Olivia");
        int oldest = olivia.post("The first glow");
        for (int i = 0; i < 9; i++) olivia.post("Glow " + i + " #winter");
        int latest = olivia.post("Glow 9 #winter");
        SdkTestHost.signIn("s02-mia", "Mia", "mia@example.com");
        ServerUser me = ServerUser.me();
        int mine = me.post("My own glow");

        // A plain `AppCompatActivity` hosts the fragment; `commitNow` attaches it at once, so its
        // view can be searched on the next line.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CircleFragment fragment = CircleFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        StreamPostAdapter adapter = (StreamPostAdapter) list.getAdapter();
        SdkTestHost.waitFor(() -> adapter.getData().size() == 10);
        // The newest post, Mia's own, comes first, then Olivia's latest.
        assertEquals(mine, adapter.getData().get(0).postId);
        assertEquals(latest, adapter.getData().get(1).postId);

        // paging: scrolled past the end, the next page holds the rest, down to the oldest post
        list.scrollBy(0, 1000000);
        SdkTestHost.waitFor(() -> adapter.getData().size() > 10);
        assertTrue(adapter.getData().stream().anyMatch(p -> p.postId == oldest));
        // a page short of ten was the last: scrolling on asks for no more
        long asked = LocalServer.get().requests.stream().filter(r -> r.contains("v2/feed/posts")).count();
        list.scrollBy(0, 1000000);
        ShadowLooper.idleMainLooper();
        assertEquals(asked, LocalServer.get().requests.stream().filter(r -> r.contains("v2/feed/posts")).count());

        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        // After the scroll, row 1 is only bound once the looper has run, so this waits for its
        // holder.
        SdkTestHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Olivia", ((TextView) row.findViewById(R.id.username)).getText().toString());
        Finger.tap(row.findViewById(R.id.post_like));
        Finger.tap(row.findViewById(R.id.post_fav));
        Finger.tap(row.findViewById(R.id.follow_button));
        // Only the follow request is waited for; the three states are then read from the server's
        // view of Olivia's latest post.
        SdkTestHost.waitFor(() -> LocalServer.get().requests.stream().anyMatch(r -> r.contains("/follow")));
        assertTrue(me.seePost(latest).get("likedStatus").getAsBoolean());
        assertEquals(1, me.seePost(latest).get("likedNum").getAsInt());
        assertTrue(me.seePost(latest).get("collectionStatus").getAsBoolean());
        assertTrue(me.seePost(latest).getAsJsonObject("account").get("followStatus").getAsBoolean());

        // an inline comment: the quick input shows under the post the feed has rested on for three seconds
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Finger.tap(Finger.scrolledTo(list, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_comment)));
        fragment.getView().<TextView>findViewById(R.id.comment_edit_text).setText("Lovely colours");
        Finger.tap(fragment.getView().findViewById(R.id.comment_post_button));
        // The quick comment lands on the post in row 1, Olivia's latest, which now counts one
        // comment.
        SdkTestHost.waitFor(() -> me.seePost(latest).get("commentNum").getAsInt() == 1);

        // share: the post's link goes to the clipboard and the server counts the share
        ShadowLooper.idleMainLooper();
        // The row is looked up again after the comment rather than reusing the earlier view.
        row = list.findViewHolderForAdapterPosition(1).itemView;
        Finger.tap(Finger.scrolledTo(list, row.findViewById(R.id.flShare)));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The copied link ends in "/" and the post id, as the assertion checks.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/" + latest));
        SdkTestHost.waitFor(() -> LocalServer.get().requests.stream().anyMatch(r -> r.contains("posts/" + latest + "/share")));

        // hide someone else's post, then delete my own, each confirmed in a dialog
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        Finger.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.actions));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvHidePost));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        SdkTestHost.waitFor(() -> adapter.getData().stream().noneMatch(p -> p.postId == latest));
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        SdkTestHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0 is Mia's own post, whose menu offers delete.
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.actions));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_post));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        SdkTestHost.waitFor(() -> adapter.getData().stream().noneMatch(p -> p.postId == mine));
        // `answer` returns the whole response, so the deleted post's fetch can be checked for the
        // error code it gets.
        assertEquals("000301", me.answer("GET", "v1/post/posts/" + mine, null).get("errorCode").getAsString());
        // The trailing comma keeps the check exact: for a post id of 12, a post numbered 123 would
        // match `"postId":12` but not `"postId":12,`.
        assertTrue(me.get("v2/feed/posts").getAsJsonArray("resultData").toString()
                .indexOf("\"postId\":" + latest + ",") < 0);
    }

    @Test
    public void themedTaggedPostDownloadsOpensFullScreenAndIsReported() {
        ServerUser ann = ServerUser.signIn("s02-ann", "Ann");
        // The post is built from raw JSON so it carries a product tag for product 1001 in the
        // middle of its photo and a shared theme for app "app1".
        int post = ann.answer("POST", "v1/post/share", "{\"description\":\"Aurora\",\"postContents\":[{\"imageUrl\":"
                + "\"https://example-bucket.s3.amazonaws.com/t.jpg?size=100x100\",\"tags\":[{\"productId\":1001,\"abscissaValue\":0.5,"
                + "\"ordinateValue\":0.5}]}],\"shareJson\":{\"appId\":\"app1\",\"name\":\"Aurora\",\"content\":\"{}\"}}")
                .getAsJsonObject("resultData").get("postId").getAsInt();
        SdkTestHost.signIn("s02-ben", "Ben", "ben@example.com");
        ServerUser me = ServerUser.me();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CircleFragment fragment = CircleFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Ben's feed holds this single post.
        SdkTestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        // the product tag opens the product and is counted
        ViewGroup tag = (ViewGroup) ((ViewGroup) row.findViewById(R.id.tag_product_view)).getChildAt(0);
        // The tag's second child holds the view that opens the product; the tap both starts
        // `ProductActivity` and sends a click count for product 1001.
        Finger.tap(((ViewGroup) tag.getChildAt(1)).getChildAt(0));
        assertEquals(ProductActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SdkTestHost.waitFor(() -> LocalServer.get().requests.stream().anyMatch(r -> r.contains("v1/post/1001/click")));
        // a pinch on the photo opens it full screen
        pinch(row.findViewById(R.id.image_view));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // download the post's shared theme: the host app hears of it, the server counts it
        Finger.tap(Finger.scrolledTo(list, row.findViewById(R.id.llDownloadShareJson)));
        // The download is counted on the server, and the theme's app id is left in MMKV under the
        // key checked next.
        SdkTestHost.waitFor(() -> me.seePost(post).getAsJsonObject("shareJson").get("downloadNumber").getAsInt() == 1);
        assertEquals("app1", MMKV.defaultMMKV().getString("tc.cache.key.share.json.appid", null));
        // a tap on the post opens it, its theme with the download counted
        Finger.tap(Finger.scrolledTo(list, row.findViewById(R.id.time)));
        // The detail screen is built from the intent the tap started, and it shows the download
        // count from the server.
        PostActivity detail = Robolectric.buildActivity(PostActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView downloads = detail.findViewById(R.id.tvDownloadNum);
        SdkTestHost.waitFor(() -> downloads.isShown());
        assertEquals("1", downloads.getText().toString());
        assertTrue(detail.findViewById(R.id.tvLogoTips).isShown());
        // report it with a note
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        // The row view kept from the start is used again, after scrolling back to position 0.
        Finger.tap(row.findViewById(R.id.actions));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.report_post));
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) report.findViewById(R.id.notes)).setText("spam");
        Finger.tap(report.getButton(DialogInterface.BUTTON_POSITIVE));
        // The report request must carry both the post's report path and the typed note.
        SdkTestHost.waitFor(() -> LocalServer.get().requests.stream().anyMatch(r -> r.contains("posts/" + post + "/report") && r.contains("spam")));
        // offline: the banner shows once the network is gone
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.network_error).getVisibility());
    }

    /** Two fingers spreading apart on the view. */
    private static void pinch(View view) {
        // Pointer 1 needs id 1; pointer 0 keeps the default id.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step < 8; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // Pointer 0 starts at (150, 150) and pointer 1 at (160, 160); each step moves them 40
            // px further apart on both axes, 280 px each by step 7.
            at[0].x = at[0].y = 150 - 40 * step;
            at[1].x = at[1].y = 160 + 40 * step;
            // The first step adds the second finger, whose index 1 is shifted into the action;
            // later steps are moves of both fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The first finger's down event goes out once, with a pointer count of 1, so only the
            // first pointer is in it.
            if (step == 0) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // Event times grow by 20 ms a step from the shared down time.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Lets work the gesture posted on the main looper run, such as showing the full-screen
        // dialog.
        ShadowLooper.idleMainLooper();
    }
}
