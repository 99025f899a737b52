/*
 * Drives account deletion end to end: a user is signed up and signed in through the app's helper,
 * then the SDK's account settings walk through a question, an identity check and a final
 * confirmation, each an AlertDialog found by latestDialogAfter. Success is read from the requests
 * the local server logged for both the app's server and the SDK's service, from the SDK and app
 * sign-out state, and from the toast. The password test also checks the chat login of the next
 * user. The Facebook test replaces the password with a Facebook login result fed back to the main
 * screen. signedUpAndIn is also called by the other feature tests.
 */
package com.melmefen.snowglow.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.hyphenate.chat.EMClient;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.helper.ApiHelper;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.AccountSettingsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;

/** A17: the user deletes the community account from the SDK's settings, verified by password. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountA17Test {

    /**
     * Returns the new user's id only after sign-up and sign-in have both finished; the customer
     * login comes first so the helper can reach the server.
     */
    public static int signedUpAndIn(String email, String password, String name) {
        SdkTestHost.customerLoggedIn();
        // The callback cannot assign a local variable, so the id goes into an AtomicInteger that
        // the wait below reads.
        AtomicInteger userId = new AtomicInteger();
        ApiHelper.getInstance().signUp(email, password, name, new ApiHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // optInt gives 0 when resultData is missing, and 0 keeps the wait below from
                // ending.
                userId.set(response.optInt("resultData"));
            }

            @Override
            public void onFail(TeamCircleGeneralThrowable throwable) {
                // A refused sign-up fails the test with the server's message.
                throw new AssertionError(throwable.getMessage());
            }
        });
        SdkTestHost.waitFor(() -> userId.get() > 0);
        // Signs the app in with the new id; the SDK's login is then awaited, so callers start from
        // a fully signed-in user.
        AppSocialGlobal.getInstance().signIn(userId.get(), false, null);
        SdkTestHost.waitFor(() -> UserRepository.getInstance().isLogin());
        return userId.get();
    }

    /** The last question shown after the given one (the loading spinners are dialogs too). */
    private static AlertDialog latestDialogAfter(AlertDialog previous) {
        // A one-element array lets the wait's lambda hand the found dialog back.
        AlertDialog[] found = new AlertDialog[1];
        SdkTestHost.waitFor(() -> {
            List<Dialog> shown = ShadowAlertDialog.getShownDialogs();
            // Scans from the newest dialog and stops at previous, so an older question is never
            // returned; with null it searches the whole list. Progress dialogs and dismissed ones
            // are skipped, so a spinner opened after the question does not hide it.
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d == previous) return false;
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void deleteWithPasswordRemovesTheAccountOnBothServers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int userId = signedUpAndIn("del@snow.example", "delete12", "delsnow");
        LocalServer server = LocalServer.get();
        // Deletion starts only once the chat client is logged in as this user, so the check at the
        // end sees it switch to the next user.
        SdkTestHost.waitFor(() -> EMClient.getInstance().isLoggedIn());

        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        Finger.tap(settings.findViewById(R.id.tvDeleteAccount));
        AlertDialog ask = latestDialogAfter(null);
        Finger.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));

        // The second question is the password check; the third is the final confirmation.
        AlertDialog verify = latestDialogAfter(ask);
        ((EditText) verify.findViewById(R.id.etPwd)).setText("delete12");
        Finger.tap(verify.getButton(AlertDialog.BUTTON_POSITIVE));

        AlertDialog confirm = latestDialogAfter(verify);
        Finger.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        SdkTestHost.waitFor(() -> !UserRepository.getInstance().isLogin());
        // the app's own account is signed out with the SDK's
        SdkTestHost.waitFor(() -> AppSocialGlobal.getInstance().userId == -1);

        // The app's server must get a DELETE for this id, typed PLATFORM and carrying the typed
        // password; the space after the id keeps, for example, user 12 from matching a request for
        // user 123.
        assertTrue(List.copyOf(server.requests).stream().anyMatch(r -> r.startsWith("DELETE api.example /v1/app/users/" + userId + " ")
                && r.contains("\"userType\":\"PLATFORM\"") && r.contains("delete12")));
        // The SDK's service gets its own DELETE for the account.
        assertTrue(List.copyOf(server.requests).stream().anyMatch(r -> r.startsWith("DELETE api.service.example /tc/app/sdk/v1/account")));
        // Deletion leaves the main screen open.
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.xk_delete_account_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the next user chats as themselves
        signedUpAndIn("next@snow.example", "next1234", "nextsnow");
        // The new sign-up must bring the chat client round to the new user's chat name.
        SdkTestHost.waitFor(() -> UserRepository.getInstance().getMe().getEmUserName().equals(EMClient.getInstance().getCurrentUser()));
    }

    @Test
    public void facebookAccountIsVerifiedThroughFacebookBeforeDeletion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkTestHost.customerLoggedIn();
        LocalServer server = LocalServer.get();
        // The server account has "fb-55" as its Facebook id, the same id the login result below
        // reports.
        int userId = server.addThirdPartyUser("fbdel@snow.example", "fb-55", 2, "fbdel");
        AppSocialGlobal.getInstance().signIn(userId, false, null);
        SdkTestHost.waitFor(() -> UserRepository.getInstance().isLogin());

        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        Finger.tap(settings.findViewById(R.id.tvDeleteAccount));
        AlertDialog ask = latestDialogAfter(null);
        Finger.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));

        AlertDialog verify = latestDialogAfter(ask);
        assertEquals("fbdel@snow.example", ((TextView) verify.findViewById(R.id.tvAccountType)).getText().toString());
        // Clearing earlier starts makes the next read return the intent the verify tap starts, not
        // one started while the main screen was set up.
        shadowOf(main).clearNextStartedActivities();
        Finger.tap(verify.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent login = shadowOf(main).getNextStartedActivity();
        // What the Facebook login screen hands back for the same account.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_PROFILE, "{\"id\":\"fb-55\",\"name\":\"F\",\"email\":\"fbdel@snow.example\"}"));

        AlertDialog confirm = latestDialogAfter(verify);
        Finger.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        SdkTestHost.waitFor(() -> !UserRepository.getInstance().isLogin());
        // For a Facebook account the DELETE carries userType FACEBOOK and, as userToken, the
        // Facebook id in place of a password.
        assertTrue(List.copyOf(server.requests).stream().anyMatch(r -> r.startsWith("DELETE api.example /v1/app/users/" + userId + " ")
                && r.contains("\"userType\":\"FACEBOOK\"") && r.contains("\"userToken\":\"fb-55\"")));
    }
}
