/*
 * Robolectric tests that drive the account screens end to end against the test server, checking
 * both the visible UI and the server state afterwards. Each test creates users through ServerUser
 * or SdkTestHost, builds activities with Robolectric, taps views with Finger, and then reads
 * results back through ServerUser queries or the server's recorded request log. The private
 * helpers follow started-activity intents and fragment pages, so a test moves from screen to
 * screen as a user would. The tests share the signed-in user in UserRepository and the server, so
 * some wait until their own user is the current one before going on.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.melmefen.xkchrome.sdk.ins.UCropView;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import android.Manifest;
import android.graphics.Color;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.circle.DeleteAccountA17Test;
import device.media.MediaStoreRows;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** S05: a signed-in user opens another account, sees its posts, follows it, blocks and unblocks it; edits the own profile and avatar through the app; the settings, with deletion handed to the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountS05Test {

    @Test
    public void otherAccountFollowBlock() {
        // The other account signs in and posts before the viewer signs in, so her profile grid
        // should show exactly one item.
        ServerUser ann = ServerUser.signIn("ann-1", "ann");
        int post = ann.post("hello #snow");
        SdkTestHost.signIn("me-1", "meg", "meg@mail.example");
        // The account id extra picks whose profile opens; the later tests build AccountActivity
        // without it and get the signed-in user's own profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra(AccountActivity.ACCOUNT_ACCOUNT_ID, ann.accountId);
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.username);
        waitFor(() -> "ann".contentEquals(name.getText()));
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);

        TextView follow = a.findViewById(R.id.follow_button);
        assertEquals(a.getString(R.string.follow), follow.getText().toString());
        Finger.tap(follow);
        waitFor(() -> a.getString(R.string.following).contentEquals(follow.getText()));
        // The follow is confirmed on the server: the other account's statistics must report
        // exactly one follower.
        assertEquals(1, ann.get("v2/account/" + ann.accountId + "/statistics").getAsJsonObject("resultData").get("followerNum").getAsInt());

        // block from the actions sheet, after the confirmation: her post leaves my feed
        Finger.tap(a.findViewById(R.id.actions));
        // getLatestDialog returns the most recently shown dialog, so the actions sheet must be the
        // last dialog opened when this lookup runs.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.block_user));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Once blocked, the follow button shows the unblock label, so the next tap on that same
        // button unblocks her.
        waitFor(() -> a.getString(R.string.user_center_unblock_user).contentEquals(follow.getText()));
        assertFalse(inFeed(post));
        Finger.tap(follow);
        waitFor(() -> !a.getString(R.string.user_center_unblock_user).contentEquals(follow.getText()));
        assertTrue(inFeed(post));

        // report her
        Finger.tap(a.findViewById(R.id.actions));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvReportUser));
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) report.findViewById(R.id.notes)).setText("spam");
        Finger.tap(report.getButton(AlertDialog.BUTTON_POSITIVE));
        // The request log is copied first so the stream reads a fixed snapshot; the match joins
        // path and JSON body, so the typed note must arrive unchanged as the reason.
        waitFor(() -> List.copyOf(SdkTestHost.server().requests).stream().anyMatch(r -> r.contains("/account/" + ann.accountId + "/report {\"reason\":\"spam\"}")));
    }

    @Test
    public void ownAccountSavedTabAndProfileEdits() {
        ServerUser ann = ServerUser.signIn("ann-2", "ann");
        int post = ann.post("saved one");
        // The app's main activity is running before sign-up, because the profile edits below pass
        // through it.
        Robolectric.buildActivity(MainActivity.class).setup();
        int userId = DeleteAccountA17Test.signedUpAndIn("ed@snow.example", "secret12", "edsnow");
        waitFor(() -> "edsnow".equals(UserRepository.getInstance().getMe().getAccountName())); // an earlier test's user may still be signed in
        // Collecting her post is what puts one item in the saved tab checked below.
        ServerUser.me().collect(post);
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> "edsnow".contentEquals(((TextView) a.findViewById(R.id.username)).getText()));
        FollowS06Test.openTab(a.findViewById(R.id.commonTabLayout), 1);
        // grid(a, 1) stays null until the second fragment exists and has a view, so the wait
        // checks for null before it counts items.
        waitFor(() -> grid(a, 1) != null && grid(a, 1).getAdapter().getItemCount() == 1);

        // each edit is saved in the app's account first (MainActivity's onEditProfile), then in the community account
        Finger.tap(a.findViewById(R.id.edit_profile));
        EditProfileActivity edit = next(a, EditProfileActivity.class);
        Finger.tap(edit.findViewById(R.id.change_username));
        ChangeUsernameActivity name = next(edit, ChangeUsernameActivity.class);
        ((EditText) name.findViewById(R.id.edit_text)).setText("megan");
        Finger.tap(name.findViewById(R.id.done));
        // Waiting for the name screen to finish keeps its save ahead of the bio screen, which
        // next() then reads from the edit screen's started intents.
        waitFor(name::isFinishing);
        Finger.tap(edit.findViewById(R.id.change_bio));
        ChangeBioActivity bio = next(edit, ChangeBioActivity.class);
        // a bio of ten lines is full: a line break typed inside it is taken back, the rest stays
        EditText bioText = bio.findViewById(R.id.edit_text);
        bioText.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
        Finger.frames(bioText, 100);
        // The cursor goes after the first line, so committing a newline there would make an
        // eleventh line; the assertion below checks that the text stays unchanged.
        bioText.setSelection(1);
        bioText.onCreateInputConnection(new EditorInfo()).commitText("\n", 1);
        assertEquals("1\n2\n3\n4\n5\n6\n7\n8\n9\n10", bioText.getText().toString());
        ((EditText) bio.findViewById(R.id.edit_text)).setText("lights");
        Finger.tap(bio.findViewById(R.id.done));
        waitFor(bio::isFinishing);
        // Both PUT requests go to the app's user endpoint for this user id. Reading the community
        // profile back afterwards shows that each store got the new values.
        List<String> requests = List.copyOf(SdkTestHost.server().requests);
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("PUT api.example /v1/app/users/" + userId + " ") && r.contains("\"username\":\"megan\"")));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("PUT api.example /v1/app/users/" + userId + " ") && r.contains("\"bio\":\"lights\"")));
        JsonObject me = ServerUser.me().get("v1/account/" + ServerUser.me().accountId + "/profile").getAsJsonObject("resultData");
        assertEquals("megan", me.get("accountName").getAsString());
        assertEquals("lights", me.get("bio").getAsString());
    }

    @Test
    public void settingsBlockedListDeleteAndSignOut() {
        ServerUser ann = ServerUser.signIn("ann-3", "ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkTestHost.signIn("me-3", "meg", "meg@mail.example");
        ServerUser me = ServerUser.me();
        // The block is made on the server directly, so the blocked list should open with exactly
        // one row.
        me.block(ann.accountId);
        AccountSettingsActivity settings = settings(Robolectric.buildActivity(AccountActivity.class).setup().get());
        Finger.tap(settings.findViewById(R.id.llManagerUser));
        BlockedAccountActivity blocked = next(settings, BlockedAccountActivity.class);
        RecyclerView list = blocked.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        Finger.tap(FollowS06Test.row(list, 0).findViewById(R.id.tvBlock));
        // The unblock is confirmed through the server's block list, which must end up empty, not
        // through the list on screen.
        waitFor(() -> me.get("v1/account/blocks").getAsJsonArray("resultData").size() == 0);

        // privacy and terms open the host's pages
        Finger.tap(settings.findViewById(R.id.llPrivacy));
        // getNextStartedActivity hands out started intents in order, so each link's intent is read
        // right after its own tap.
        assertEquals("https://www.company.example/privacy-policy", shadowOf(settings).getNextStartedActivity().getStringExtra("agent_web_url"));
        Finger.tap(settings.findViewById(R.id.llTermAndConditions));
        assertEquals("https://www.company.example/terms-and-conditions", shadowOf(settings).getNextStartedActivity().getStringExtra("agent_web_url"));

        // delete goes to the app: MainActivity comes to the front and asks first (A17 follows it through the app's checks)
        Finger.tap(settings.findViewById(R.id.tvDeleteAccount));
        // Masking with CLEAR_TOP compares only that flag, so any other flags on the intent don't
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, SdkTestHost.started(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The message comes from the app's resources, not the SDK's R, since the app shows this
        // dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && main.getString(com.melmefen.snowglow.R.string.xk_delete_account_tips_1).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Declining keeps the account, so the sign-out steps below still have a signed-in user.
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));

        // sign out from the settings opened again
        AccountSettingsActivity again = settings(Robolectric.buildActivity(AccountActivity.class).setup().get());
        Finger.tap(again.findViewById(R.id.tvSignOut));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(again::isFinishing);
        assertFalse(UserRepository.getInstance().isLogin());
    }

    @Test
    public void avatarChangeThroughTheAppsAccount() throws Exception {
        // The permission and the media store rows are set up before the picker opens, so the
        // gallery can list the green test photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreRows.install();
        MediaStoreRows.photo("face.jpg", 400, 400, Color.GREEN);
        Robolectric.buildActivity(MainActivity.class).setup();
        int userId = DeleteAccountA17Test.signedUpAndIn("av@snow.example", "secret12", "avsnow");
        waitFor(() -> "avsnow".equals(UserRepository.getInstance().getMe().getAccountName())); // an earlier test's user may still be signed in
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> "avsnow".contentEquals(((TextView) a.findViewById(R.id.username)).getText()));
        Finger.tap(a.findViewById(R.id.flAvatar));
        Intent pick = shadowOf(a).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_gallery);
        // The wait needs at least two cells because the tap below targets position 1.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        Finger.tap(FollowS06Test.row(grid, 1)); // an avatar is picked by its cell (the pick's badge stays hidden)
        UCropView crop = picker.findViewById(R.id.mUCropView);
        waitFor(() -> crop.getCropImageView().getDrawable() != null); // the pick is loaded into the crop view first
        Finger.tap(picker.findViewById(R.id.next_text));
        waitFor(picker::isFinishing);
        // The picker's result is handed to the profile screen here, keyed by the same pick intent,
        // so the profile screen handles it as the reply to its own request.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // uploaded, saved in the app's account, then in the community account
        waitFor(() -> UserRepository.getInstance().getAvatarUrl().startsWith("https://example-bucket.s3.amazonaws.com/"));
        String url = UserRepository.getInstance().getAvatarUrl();
        assertTrue(SdkTestHost.server().files.containsKey(url.substring("https://".length())));
        assertTrue(List.copyOf(SdkTestHost.server().requests).stream().anyMatch(r -> r.startsWith("PUT api.example /v1/app/users/" + userId + " ")
                && r.contains(url.substring(url.lastIndexOf('/') + 1))));
        assertEquals(url, ServerUser.me().get("v1/account/" + ServerUser.me().accountId + "/profile").getAsJsonObject("resultData").get("avatarUrl").getAsString());
    }

    /** The settings, opened as a user does: the profile's more button, then the sheet's settings entry. */
    private static AccountSettingsActivity settings(AccountActivity a) {
        Finger.tap(a.findViewById(R.id.actions));
        // In the actions sheet, the settings entry carries the id sign_out.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sign_out));
        return next(a, AccountSettingsActivity.class);
    }

    private static boolean inFeed(int postId) {
        // The trailing comma stops a prefix match: without it, post 1 would also match a feed that
        // holds post 12.
        return ServerUser.me().get("v2/feed/posts").toString().contains("\"postId\":" + postId + ",");
    }

    private static RecyclerView grid(AccountActivity a, int page) {
        // Fragments are looked up by position, one per tab page; an index out of range gives null
        // instead of throwing, so polling callers can keep waiting.
        Fragment f = a.getSupportFragmentManager().getFragments().size() > page ? a.getSupportFragmentManager().getFragments().get(page) : null;
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent's target is checked before the activity is built, so a wrong screen fails
        // here with both class names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
