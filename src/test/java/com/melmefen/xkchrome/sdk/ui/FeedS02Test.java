package com.melmefen.xkchrome.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.adapter.StreamPostAdapter;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;

/** S02: the community tab's feed, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class FeedS02Test {

    @Test
    public void feedLoadsPagesAndActsOnPosts() {
        String olivia = FeedTestData.login("s02-olivia", "Olivia");
        int oldest = FeedTestData.sharePhotoPost(olivia, "The first glow");
        for (int i = 0; i < 9; i++) FeedTestData.sharePhotoPost(olivia, "Glow " + i + " #winter");
        int latest = FeedTestData.sharePhotoPost(olivia, "Glow 9 #winter");
        SdkTestHost.signIn("s02-mia", "Mia", "mia@example.com");
        // the SDK holds this account's token once its sign-in (not an earlier test's) is through
        String me = FeedTestData.login("s02-mia", "Mia");
        SdkTestHost.waitFor(() -> me.equals(UserRepository.getInstance().getApiAccessToken()));
        int mine = FeedTestData.sharePhotoPost(me, "My own glow");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CircleFragment fragment = CircleFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        StreamPostAdapter adapter = (StreamPostAdapter) list.getAdapter();
        SdkTestHost.waitFor(() -> adapter.getData().size() == 10);
        assertEquals(mine, adapter.getData().get(0).postId);
        assertEquals(latest, adapter.getData().get(1).postId);

        // paging: scrolled past the end, the next page holds the rest, down to the oldest post
        list.scrollBy(0, 1000000);
        SdkTestHost.waitFor(() -> adapter.getData().size() > 10);
        assertTrue(adapter.getData().stream().anyMatch(p -> p.postId == oldest));

        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        SdkTestHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Olivia", ((TextView) row.findViewById(R.id.username)).getText().toString());
        row.findViewById(R.id.post_like).performClick();
        row.findViewById(R.id.post_fav).performClick();
        row.findViewById(R.id.follow_button).performClick();
        SdkTestHost.waitFor(() -> LocalServer.get().requests.stream().anyMatch(r -> r.contains("/follow")));
        assertTrue(FeedTestData.post(me, latest).get("likedStatus").getAsBoolean());
        assertEquals(1, FeedTestData.post(me, latest).get("likedNum").getAsInt());
        assertTrue(FeedTestData.post(me, latest).get("collectionStatus").getAsBoolean());
        assertTrue(FeedTestData.post(me, latest).getAsJsonObject("account").get("followStatus").getAsBoolean());

        // an inline comment
        row.findViewById(R.id.add_comment).performClick();
        fragment.getView().<TextView>findViewById(R.id.comment_edit_text).setText("Lovely colours");
        fragment.getView().findViewById(R.id.comment_post_button).performClick();
        SdkTestHost.waitFor(() -> FeedTestData.post(me, latest).get("commentNum").getAsInt() == 1);

        // share: the post's link goes to the clipboard and the server counts the share
        ShadowLooper.idleMainLooper();
        row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.flShare).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/" + latest));
        SdkTestHost.waitFor(() -> LocalServer.get().requests.stream().anyMatch(r -> r.contains("posts/" + latest + "/share")));

        // hide someone else's post, then delete my own, each confirmed in a dialog
        row.findViewById(R.id.actions).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvHidePost).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestHost.waitFor(() -> adapter.getData().stream().noneMatch(p -> p.postId == latest));
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        SdkTestHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.actions).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_post).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestHost.waitFor(() -> adapter.getData().stream().noneMatch(p -> p.postId == mine));
        assertEquals("000301", FeedTestData.call("GET", "v1/post/posts/" + mine, null, me).get("errorCode").getAsString());
        assertTrue(FeedTestData.call("GET", "v2/feed/posts", null, me).getAsJsonArray("resultData").toString()
                .indexOf("\"postId\":" + latest + ",") < 0);
    }
}
