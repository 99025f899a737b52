/*
 * Checks the notification centre against the local server. Four actions by another user make the
 * profile badge read 4. Opening a notification marks it read, and read ones move to the history
 * page. A video comment's row is checked too. Screens are chained through FollowS06Test's next,
 * list and row helpers, and read counts are polled from the server.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.list;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.next;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** S08: the unread count on my profile, the unread and read pages, follow back, and a notification read when opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationS08Test {

    /**
     * The four notifications arrive in this order: a follow, a comment on my post, a mention in
     * her post and a mention in her comment. Row 0 is the newest and row 3 the oldest.
     */
    @Test
    public void unreadAndReadNotifications() {
        ServerUser ann = ServerUser.signIn("ann-8", "ann");
        SdkTestHost.signIn("me-8", "meg", "meg@mail.example");
        ServerUser me = ServerUser.me();
        int post = me.post("my lamp");
        ann.follow(me.accountId);
        ann.comment(post, "so bright");
        int hers = ann.post("look @meg");
        ann.comment(hers, "@meg see");

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView badge = account.findViewById(R.id.notification_number);
        waitFor(() -> "4".contentEquals(badge.getText()));
        assertEquals(View.VISIBLE, account.findViewById(R.id.notification_icon).getVisibility());
        Finger.tap(account.findViewById(R.id.notification));
        NotificationActivity center = next(account, NotificationActivity.class);
        waitFor(() -> list(center, 0) != null && list(center, 0).getAdapter().getItemCount() == 4);

        // follow back from the oldest (FOLLOW) row
        TextView followBack = row(list(center, 0), 3).findViewById(R.id.follow_button);
        // Before the tap, the follow-back button shows the plain follow label.
        assertEquals(center.getString(R.string.follow), followBack.getText().toString());
        Finger.tap(followBack);
        // The following list is searched as JSON text. The comma after the id keeps it from
        // matching a longer id that starts with the same digits.
        waitFor(() -> me.get("v2/account/" + me.accountId + "/followings").toString().contains("\"accountId\":" + ann.accountId + ","));
        // the comment opens with its post, and is then read; "View post" there opens the photo post as one
        Finger.tap(row(list(center, 0), 2));
        // Opening the comment row marks it read, so the unread count drops from 4 to 3.
        CommentPostActivity thread = next(center, CommentPostActivity.class);
        waitFor(() -> me.get("v1/account/notification/unreadnum").get("resultData").getAsInt() == 3);
        Finger.tap(thread.findViewById(R.id.tvViewPost));
        next(thread, PostActivity.class);
        // Each poll advances the looper by 5 s, so the SDK's periodic event upload runs. The wait
        // ends once a POST_VISIT_PHOTO event for my post reaches the server.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the SDK uploads its events every 5 s
            return SdkTestHost.server().events.stream().anyMatch(e -> e.get("eventId").getAsInt() == post
                    && "POST_VISIT_PHOTO".equals(e.get("eventType").getAsString()));
        });
        // a mention in a post opens the post, one in a comment opens the comment (and is read)
        Finger.tap(row(list(center, 0), 1));
        // The post-mention row opens the post and is not awaited as read here. The comment-mention
        // row opens the comment thread and brings unread down to 2.
        next(center, PostActivity.class);
        Finger.tap(row(list(center, 0), 0));
        next(center, CommentPostActivity.class);
        waitFor(() -> me.get("v1/account/notification/unreadnum").get("resultData").getAsInt() == 2);
        Finger.tap(center.findViewById(R.id.history));
        // The history tab's list (index 1) then holds the two notifications that were read.
        waitFor(() -> list(center, 1) != null && list(center, 1).getAdapter().getItemCount() == 2);
    }

    /**
     * Ann comments with a video whose URL carries no cover picture, which gives me one
     * notification. Its row must still show the video as its single media child.
     */
    @Test
    public void aVideoCommentWithoutACoverShowsItsVideo() {
        ServerUser ann = ServerUser.signIn("ann-8v", "annv");
        SdkTestHost.signIn("me-8v", "mev", "mev@mail.example");
        ServerUser me = ServerUser.me();
        int post = me.post("my lamp");
        ann.answer("POST", "v1/post/comments/0", "{\"postId\":" + post + ",\"commentContent\":\"watch\","
                + "\"richMideaType\":\"VIDEO\",\"richMideaUrl\":\"https://cdn.example/v.mp4?size=640x480&photoUrl=\"}");

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Finger.tap(account.findViewById(R.id.notification));
        NotificationActivity center = next(account, NotificationActivity.class);
        waitFor(() -> list(center, 0) != null && list(center, 0).getAdapter().getItemCount() == 1);
        // the row shows the video (with the video itself as its picture)
        assertEquals(1, ((ViewGroup) row(list(center, 0), 0).findViewById(R.id.media_layout)).getChildCount());
    }
}
