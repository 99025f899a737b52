package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** S05: a signed-in user opens another account, sees its posts, follows it, blocks and unblocks it. */
@RunWith(RobolectricTestRunner.class)
public class AccountS05Test {

    @Test
    public void otherAccountFollowBlock() {
        ServerUser ann = ServerUser.signIn("ann-1", "ann");
        ann.post("hello #snow");
        SdkTestHost.signIn("me-1", "meg", "meg@mail.example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra(AccountActivity.ACCOUNT_ACCOUNT_ID, ann.accountId);
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.username);
        waitFor(() -> "ann".contentEquals(name.getText()));
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);

        TextView follow = a.findViewById(R.id.follow_button);
        assertEquals(a.getString(R.string.follow), follow.getText().toString());
        follow.performClick();
        waitFor(() -> a.getString(R.string.following).contentEquals(follow.getText()));
        assertEquals(1, ann.get("v2/account/" + ann.accountId + "/statistics").getAsJsonObject("resultData").get("followerNum").getAsInt());

        // block from the actions sheet, after the confirmation: her post leaves my feed
        a.findViewById(R.id.actions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.block_user).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.getString(R.string.user_center_unblock_user).contentEquals(follow.getText()));
        assertEquals(0, ServerUser.me().get("v2/feed/posts").getAsJsonArray("resultData").size());
        follow.performClick();
        waitFor(() -> !a.getString(R.string.user_center_unblock_user).contentEquals(follow.getText()));
        assertEquals(1, ServerUser.me().get("v2/feed/posts").getAsJsonArray("resultData").size());

        // report her
        a.findViewById(R.id.actions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReportUser).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) report.findViewById(R.id.notes)).setText("spam");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> SdkTestHost.server().requests.stream().anyMatch(r -> r.contains("/account/" + ann.accountId + "/report {\"reason\":\"spam\"}")));
    }
}
