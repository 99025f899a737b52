package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.view.SearchView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** S06: my followers and followings with search and follow toggles, the hashtags I follow, and a post's likers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
        Finger.tap(account.findViewById(R.id.followers_layout));
        FollowActivity follow = next(account, FollowActivity.class);
        RecyclerView list = list(follow, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((SearchView) page(follow, 0).getView().findViewById(R.id.searchView)).getInputEditText().setText("bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search box waits 200 ms for typing to stop
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        Finger.tap(row(list, 0).findViewById(R.id.follow_button));
        waitFor(() -> me.get("v2/account/" + me.accountId + "/statistics").getAsJsonObject("resultData").get("followingNum").getAsInt() == 2);
        // the Following tab counts the follow made from the Followers tab
        View tabs = follow.findViewById(R.id.commonTabLayout);
        waitFor(() -> ("2 " + follow.getString(R.string.following)).contentEquals(((TextView) ((ViewGroup) tab(tabs, 1)).getChildAt(1)).getText()));

        openTab(tabs, 1);
        waitFor(() -> list(follow, 1) != null && list(follow, 1).getAdapter().getItemCount() == 3);
        Finger.tap(row(list(follow, 1), 0));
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
        Finger.tap(row(likeList, 0).findViewById(R.id.follow_button));
        waitFor(() -> me.get("v2/account/" + me.accountId + "/statistics").getAsJsonObject("resultData").get("followingNum").getAsInt() == 1);
    }

    public static Fragment page(FragmentActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().size() > i ? a.getSupportFragmentManager().getFragments().get(i) : null;
    }

    public static RecyclerView list(FragmentActivity a, int i) {
        Fragment f = page(a, i);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    /** A list's row, scrolled into view as a user scrolls to it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list lays its rows out in the next frame
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tab of a CommonTabLayout or SlidingTabLayout (their first child holds the row of tabs). */
    public static View tab(View tabLayout, int i) {
        return ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(i);
    }

    /**
     * Taps a tab; its pager slides to the page. The slide moves as the pager is drawn, and Robolectric draws no
     * frames of its own, so the window is drawn frame by frame as a screen draws it (a slide takes at most 600 ms).
     */
    public static void openTab(View tabLayout, int i) {
        Finger.tap(tab(tabLayout, i));
        Finger.frames(tabLayout, 720);
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // the intent reaches the new screen parcelled, as Android hands it on: its extras are copies
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent handedOn = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, handedOn).setup().get();
    }
}
