package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;
import com.melmefen.xkchrome.sdk.ins.UCropView;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.listener.ProfileAccountListener;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import android.Manifest;
import android.graphics.Color;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.circle.DeleteAccountA17Test;
import com.melmefen.xkchrome.sdk.MediaStoreRows;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** S05: a signed-in user opens another account, sees its posts, follows it, blocks and unblocks it; edits the own profile and avatar; the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountS05Test {

    @Test
    public void otherAccountFollowBlock() {
        ServerUser ann = ServerUser.signIn("ann-1", "ann");
        int post = ann.post("hello #snow");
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
        assertFalse(inFeed(post));
        follow.performClick();
        waitFor(() -> !a.getString(R.string.user_center_unblock_user).contentEquals(follow.getText()));
        assertTrue(inFeed(post));

        // report her
        a.findViewById(R.id.actions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReportUser).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) report.findViewById(R.id.notes)).setText("spam");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> List.copyOf(SdkTestHost.server().requests).stream().anyMatch(r -> r.contains("/account/" + ann.accountId + "/report {\"reason\":\"spam\"}")));
    }

    @Test
    public void ownAccountSavedTabAndProfileEdits() {
        ServerUser ann = ServerUser.signIn("ann-2", "ann");
        int post = ann.post("saved one");
        SdkTestHost.signIn("me-2", "meg", "meg@mail.example");
        ServerUser.me().collect(post);
        // the host saves the edit in its own account first, then lets the SDK go on
        TeamCircleSDK.getInstance().registerTeamCircleListener(new TeamCircleListener() {
            @Override
            public void onEditProfile(String name, String avatar, String bio, ProfileAccountListener listener) {
                listener.onSuccess();
            }
        });
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        waitFor(() -> grid(a, 1) != null && grid(a, 1).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_profile).getVisibility());

        a.findViewById(R.id.actions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_profile).performClick();
        EditProfileActivity edit = next(a, EditProfileActivity.class);
        edit.findViewById(R.id.change_username).performClick();
        ChangeUsernameActivity name = next(edit, ChangeUsernameActivity.class);
        ((EditText) name.findViewById(R.id.edit_text)).setText("megan");
        name.findViewById(R.id.done).performClick();
        waitFor(name::isFinishing);
        edit.findViewById(R.id.change_bio).performClick();
        ChangeBioActivity bio = next(edit, ChangeBioActivity.class);
        ((EditText) bio.findViewById(R.id.edit_text)).setText("lights");
        bio.findViewById(R.id.done).performClick();
        waitFor(bio::isFinishing);
        JsonObject me = ServerUser.me().get("v1/account/" + ServerUser.me().accountId + "/profile").getAsJsonObject("resultData");
        assertEquals("megan", me.get("accountName").getAsString());
        assertEquals("lights", me.get("bio").getAsString());
    }

    @Test
    public void settingsBlockedListAndSignOut() {
        ServerUser ann = ServerUser.signIn("ann-3", "ann");
        SdkTestHost.signIn("me-3", "meg", "meg@mail.example");
        ServerUser me = ServerUser.me();
        me.block(ann.accountId);
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        a.findViewById(R.id.actions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_out).performClick();
        AccountSettingsActivity settings = next(a, AccountSettingsActivity.class);
        settings.findViewById(R.id.llManagerUser).performClick();
        BlockedAccountActivity blocked = next(settings, BlockedAccountActivity.class);
        RecyclerView list = blocked.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBlock).performClick();
        waitFor(() -> me.get("v1/account/blocks").getAsJsonArray("resultData").size() == 0);

        // privacy and terms open the host's pages; delete goes to the host (A17 follows it there)
        settings.findViewById(R.id.llPrivacy).performClick();
        assertEquals("https://www.company.example/privacy-policy", shadowOf(settings).getNextStartedActivity().getStringExtra("agent_web_url"));
        settings.findViewById(R.id.llTermAndConditions).performClick();
        assertEquals("https://www.company.example/terms-and-conditions", shadowOf(settings).getNextStartedActivity().getStringExtra("agent_web_url"));
        boolean[] deleteAsked = {false};
        TeamCircleSDK.getInstance().registerTeamCircleListener(new TeamCircleListener() {
            @Override
            public void onDeleteAccount() {
                deleteAsked[0] = true;
            }
        });
        Robolectric.buildActivity(AccountSettingsActivity.class).setup().get().findViewById(R.id.tvDeleteAccount).performClick();
        waitFor(() -> deleteAsked[0]);

        settings.findViewById(R.id.tvSignOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertFalse(UserRepository.getInstance().isLogin());
    }

    @Test
    public void avatarChangeThroughTheAppsAccount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreRows.install();
        MediaStoreRows.photo("face.jpg", 400, 400, Color.GREEN);
        Robolectric.buildActivity(MainActivity.class).setup();
        int userId = DeleteAccountA17Test.signedUpAndIn("av@snow.example", "secret12", "avsnow");
        waitFor(() -> "avsnow".equals(UserRepository.getInstance().getMe().getAccountName())); // an earlier test's user may still be signed in
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> "avsnow".contentEquals(((TextView) a.findViewById(R.id.username)).getText()));
        a.findViewById(R.id.flAvatar).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_gallery);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        NewPostS04Test.cell(grid, 1).findViewById(R.id.selected).performClick();
        UCropView crop = picker.findViewById(R.id.mUCropView);
        waitFor(() -> crop.getCropImageView().getDrawable() != null); // the pick is loaded into the crop view first
        picker.findViewById(R.id.next_text).performClick();
        waitFor(picker::isFinishing);
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // uploaded, saved in the app's account, then in the community account
        waitFor(() -> UserRepository.getInstance().getAvatarUrl().startsWith("https://example-bucket.s3.amazonaws.com/"));
        String url = UserRepository.getInstance().getAvatarUrl();
        assertTrue(SdkTestHost.server().files.containsKey(url.substring("https://".length())));
        assertTrue(List.copyOf(SdkTestHost.server().requests).stream().anyMatch(r -> r.startsWith("PUT api.example /v1/app/users/" + userId + " ")
                && r.contains(url.substring(url.lastIndexOf('/') + 1))));
        assertEquals(url, ServerUser.me().get("v1/account/" + ServerUser.me().accountId + "/profile").getAsJsonObject("resultData").get("avatarUrl").getAsString());
    }

    private static boolean inFeed(int postId) {
        return ServerUser.me().get("v2/feed/posts").toString().contains("\"postId\":" + postId + ",");
    }

    private static RecyclerView grid(AccountActivity a, int page) {
        Fragment f = a.getSupportFragmentManager().getFragments().size() > page ? a.getSupportFragmentManager().getFragments().get(page) : null;
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
