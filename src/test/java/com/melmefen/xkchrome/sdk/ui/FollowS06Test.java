package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.view.SearchView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S06: my followers and followings with search and follow toggles, the hashtags I follow, and a post's likers. */
@RunWith(RobolectricTestRunner.class)
public class FollowS06Test {

    @Test
    public void followersFollowingHashtagsAndLikers() {
        ServerUser ann = ServerUser.signIn("ann-6", "annie");
        ServerUser bob = ServerUser.signIn("bob-6", "bobby");
        int post = ann.post("morning #glow6");
        SdkTestHost.signIn("me-6", "meg", "meg@mail.example");
        ServerUser me = ServerUser.me();
        ann.follow(me.accountId);
        bob.follow(me.accountId);
        me.follow(ann.accountId);
        me.followHashtag(ann.get("v2/search/hashtags?keyword=glow6&pageNo=1&pageSize=10").getAsJsonArray("resultData")
                .get(0).getAsJsonObject().get("hashtagId").getAsString());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView followers = account.findViewById(R.id.follower_num);
        waitFor(() -> "2".contentEquals(followers.getText()));
        account.findViewById(R.id.followers_layout).performClick();
        FollowActivity follow = next(account, FollowActivity.class);
        RecyclerView list = list(follow, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((SearchView) page(follow, 0).getView().findViewById(R.id.searchView)).getInputEditText().setText("bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search box waits 200 ms for typing to stop
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.follow_button).performClick();
        waitFor(() -> me.get("v2/account/" + me.accountId + "/statistics").getAsJsonObject("resultData").get("followingNum").getAsInt() == 2);

        ((ViewPager) follow.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> list(follow, 1) != null && list(follow, 1).getAdapter().getItemCount() == 3);
        row(list(follow, 1), 0).performClick();
        FollowingHashtagActivity tags = next(follow, FollowingHashtagActivity.class);
        RecyclerView tagList = tags.findViewById(R.id.rvHashtag);
        waitFor(() -> tagList.getAdapter().getItemCount() == 1);

        Intent likes = new Intent(RuntimeEnvironment.getApplication(), PostLikesActivity.class).putExtra("postId", post);
        bob.like(post);
        PostLikesActivity likers = Robolectric.buildActivity(PostLikesActivity.class, likes).setup().get();
        RecyclerView likeList = likers.findViewById(R.id.recycler_view);
        waitFor(() -> likeList.getAdapter() != null && likeList.getAdapter().getItemCount() == 1);
        TextView name = row(likeList, 0).findViewById(R.id.name);
        assertEquals("bobby", name.getText().toString());
        row(likeList, 0).findViewById(R.id.follow_button).performClick();
        waitFor(() -> me.get("v2/account/" + me.accountId + "/statistics").getAsJsonObject("resultData").get("followingNum").getAsInt() == 1);
    }

    public static Fragment page(FragmentActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().size() > i ? a.getSupportFragmentManager().getFragments().get(i) : null;
    }

    public static RecyclerView list(FragmentActivity a, int i) {
        Fragment f = page(a, i);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
