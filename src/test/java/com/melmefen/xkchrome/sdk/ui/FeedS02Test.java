package com.melmefen.xkchrome.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
        String me = UserRepository.getInstance().getApiAccessToken();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CircleFragment fragment = CircleFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        StreamPostAdapter adapter = (StreamPostAdapter) list.getAdapter();
        SdkTestHost.waitFor(() -> adapter.getData().size() == 10);
        PostData top = adapter.getData().get(0);
        assertEquals(latest, top.postId);

        // paging: scrolled past the end, the next page holds the rest, down to the oldest post
        list.scrollBy(0, 1000000);
        SdkTestHost.waitFor(() -> adapter.getData().size() > 10);
        assertEquals(oldest, adapter.getData().get(adapter.getData().size() - 1).postId);

        list.scrollToPosition(0);
        SdkTestHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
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
        assertFalse(adapter.getData().isEmpty());
    }
}
