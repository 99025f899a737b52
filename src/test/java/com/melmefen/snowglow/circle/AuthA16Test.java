/*
 * Drives the community sign-up and sign-in screens against the local server that the test
 * application starts. It covers e-mail, Google and Facebook accounts, a password reset and a
 * password change. Each step taps through real activities, with next() taking the activity the
 * previous one started, and SdkTestHost.waitFor polls until background requests are done. Besides
 * the user repository and AppSocialGlobal, the tests check the server's records of subscribers,
 * password resets, uploaded files and request lines. Accounts needed beforehand are made through
 * ApiHelper, with a callback that fails on any error response.
 */
package com.melmefen.snowglow.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.facebook.login.LoginManager;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.helper.ApiHelper;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.EditProfileActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;

/** A16: a new user signs up with e-mail, password and user name, and is logged into the community. */
@RunWith(RobolectricTestRunner.class)
public class AuthA16Test {

    /**
     * Waits until the screen has started another activity, takes that intent off the
     * started-activity queue and checks its target class. It then builds the target through
     * Robolectric's full setup, so the next step taps a resumed, visible screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        SdkTestHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A different screen, such as the password screen for a known address, fails here rather
        // than later at a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void signUpWithEmailLogsIntoTheCommunity() throws Exception {
        SdkTestHost.customerLoggedIn();
        LocalServer server = LocalServer.get();
        AuthFirstActivity first = Robolectric.buildActivity(AuthFirstActivity.class).setup().get();
        // Every test here taps this before any sign-in button or continue.
        Finger.tap(first.findViewById(R.id.ivPrivacy));
        ((EditText) first.findViewById(R.id.email_text)).setText("new@snow.example");
        Finger.tap(first.findViewById(R.id.continue_btn));

        AuthCreatePasswordActivity password = next(first, AuthCreatePasswordActivity.class);
        ((EditText) password.findViewById(R.id.password_text)).setText("secret12");
        Finger.tap(password.findViewById(R.id.continue_btn));

        AuthCreateUsernameActivity username = next(password, AuthCreateUsernameActivity.class);
        ((EditText) username.findViewById(R.id.username_text)).setText("snowman");
        Finger.tap(username.findViewById(R.id.continue_btn));

        AuthWelcomeActivity welcome = next(username, AuthWelcomeActivity.class);
        // Sign-up counts as complete only when the user repository reports a login with the chosen
        // user name.
        SdkTestHost.waitFor(() -> UserRepository.getInstance().isLogin()
                && "snowman".equals(UserRepository.getInstance().getMe().getAccountName()));
        // the newsletter request goes beside the sign-in chain
        SdkTestHost.waitFor(() -> server.subscribers.contains("new@snow.example"));

        // The avatar: the photo picker hands back one photo, which is uploaded and set on the profile.
        Finger.tap(welcome.findViewById(R.id.upload_profile_btn));
        Intent picker = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(welcome.getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<PhotoResult> photos = new ArrayList<>();
        photos.add(new PhotoResult(photo.getPath(), 1, 1));
        // The picker's result carries the photo list under "PHOTO_PICKER_TYPE_PHOTO". Its one
        // entry points at the three-byte file just written.
        shadowOf(welcome).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO", photos));
        SdkTestHost.waitFor(() -> UserRepository.getInstance().getAvatarUrl() != null
                && UserRepository.getInstance().getAvatarUrl().contains("example-bucket.s3.amazonaws.com"));
        String key = UserRepository.getInstance().getAvatarUrl().replaceAll("^https://[^/]*/", "").split("\\?")[0];
        // The upload must have stored a file whose path ends with that key.
        assertTrue(server.files.keySet().stream().anyMatch(f -> f.endsWith(key)));
        String name = key.substring(key.lastIndexOf('/') + 1);
        // The profile update must be a PUT on the signed-in user's path whose line includes the
        // file name. The recorded requests are copied to a list before streaming.
        assertTrue(List.copyOf(server.requests).stream().anyMatch(r -> r.startsWith("PUT api.example /v1/app/users/" + AppSocialGlobal.getInstance().userId + " ") && r.contains(name)));
        // Signed in again, the account screen follows 3 s later.
        SdkTestHost.waitFor(() -> {
            // Each poll moves the main looper on by 500 ms, so the 3 s delay before the account
            // screen passes within six polls.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        assertEquals(AccountActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** A first screen that has signed in with Google, the chosen account being g-1234. */
    private static AuthFirstActivity signedInWithGoogle() throws Exception {
        AuthFirstActivity first = Robolectric.buildActivity(AuthFirstActivity.class).setup().get();
        Finger.tap(first.findViewById(R.id.ivPrivacy));
        Finger.tap(first.findViewById(R.id.google_btn));
        // The intent started by the Google button is the one whose result is delivered below.
        Intent signIn = shadowOf(first).getNextStartedActivity();
        // What the Google sign-in screen hands back for the chosen account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1234\",\"email\":\"g@snow.example\",\"displayName\":\"G\","
                + "\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // The account goes back under "googleSignInAccount" with RESULT_OK. Its expiration time is
        // one hour (3600 s) after the current time in seconds.
        shadowOf(first).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return first;
    }

    @Test
    public void googleUserSignsUpSignsOutAndSignsInAgain() throws Exception {
        SdkTestHost.customerLoggedIn();
        LocalServer server = LocalServer.get();
        // New: a password and a name (the newsletter box left ticked).
        AuthCreatePasswordActivity password = next(signedInWithGoogle(), AuthCreatePasswordActivity.class);
        ((EditText) password.findViewById(R.id.password_text)).setText("secret12");
        Finger.tap(password.findViewById(R.id.continue_btn));
        AuthCreateUsernameActivity username = next(password, AuthCreateUsernameActivity.class);
        ((EditText) username.findViewById(R.id.username_text)).setText("gsnow");
        Finger.tap(username.findViewById(R.id.continue_btn));
        next(username, AuthWelcomeActivity.class);
        // Both the login and the newsletter subscription for the Google address must be done
        // before the user id is kept.
        SdkTestHost.waitFor(() -> UserRepository.getInstance().isLogin() && server.subscribers.contains("g@snow.example"));
        int userId = AppSocialGlobal.getInstance().userId;
        // Both the SDK and the app's social state are signed out, so the second Google sign-in
        // starts from a logged-out user.
        TeamCircleSDK.getInstance().userLogout();
        AppSocialGlobal.getInstance().signOut();
        SdkTestHost.waitFor(() -> !UserRepository.getInstance().isLogin());
        // Known: signed straight in as the same account, and not subscribed again.
        AuthFirstActivity first = signedInWithGoogle();
        // A known account skips the password and name screens: the first screen finishes once the
        // login succeeds.
        SdkTestHost.waitFor(() -> first.isFinishing() && UserRepository.getInstance().isLogin());
        assertEquals(userId, AppSocialGlobal.getInstance().userId);
        // The address must be subscribed exactly once, by the first sign-up only.
        assertEquals(1, List.copyOf(server.subscribers).stream().filter("g@snow.example"::equals).count());
        // The third-party lookup must carry the Google id and type=1. The Facebook test expects
        // type=2 for its own id.
        assertTrue(List.copyOf(server.requests).stream().anyMatch(r -> r.contains("/v1/app/users/auth/thirdParty?") && r.contains("userToken=g-1234") && r.contains("type=1")));
    }

    @Test
    public void facebookSignInOfANewUserAsksForPasswordAndName() {
        SdkTestHost.customerLoggedIn();
        AuthFirstActivity first = Robolectric.buildActivity(AuthFirstActivity.class).setup().get();
        Finger.tap(first.findViewById(R.id.ivPrivacy));
        Finger.tap(first.findViewById(R.id.facebook_btn));
        // The login intent is the one whose result is delivered below, carrying the token and
        // profile JSON.
        Intent login = shadowOf(first).getNextStartedActivity();
        // What the Facebook login screen hands back.
        shadowOf(first).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_PROFILE, "{\"id\":\"fb-77\",\"name\":\"F\",\"email\":\"f@snow.example\"}"));
        AuthCreatePasswordActivity password = next(first, AuthCreatePasswordActivity.class);
        // The password screen is told the account type, 2, the same value the Facebook lookup
        // sends.
        assertEquals(2, password.getIntent().getIntExtra("type", 0));
        // The e-mail comes from the profile JSON handed back with the token.
        assertEquals("f@snow.example", AppSocialGlobal.getInstance().userEmail);
        assertTrue(List.copyOf(LocalServer.get().requests).stream().anyMatch(r -> r.contains("/v1/app/users/auth/thirdParty?") && r.contains("userToken=fb-77") && r.contains("type=2")));
    }

    @Test
    public void knownUserAsksForAPasswordResetThenSignsInWithThePassword() {
        SdkTestHost.customerLoggedIn();
        LocalServer server = LocalServer.get();
        AtomicInteger userId = new AtomicInteger();
        // A known account is made beforehand through ApiHelper. Its id comes back as resultData,
        // so waiting for a positive value waits for the response.
        ApiHelper.getInstance().signUp("old@snow.example", "known123", "oldsnow", callback(r -> userId.set(r.optInt("resultData"))));
        SdkTestHost.waitFor(() -> userId.get() > 0);
        AuthFirstActivity first = Robolectric.buildActivity(AuthFirstActivity.class).setup().get();
        Finger.tap(first.findViewById(R.id.ivPrivacy));
        ((EditText) first.findViewById(R.id.email_text)).setText("old@snow.example");
        Finger.tap(first.findViewById(R.id.continue_btn));

        // A known address leads to the password screen, not the create-password screen.
        AuthPasswordActivity password = next(first, AuthPasswordActivity.class);
        Finger.tap(password.findViewById(R.id.forget_password));
        SdkTestHost.waitFor(() -> server.passwordResets.contains("old@snow.example"));
        // The reset request must be recorded by the server and confirmed to the user in a dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ((EditText) password.findViewById(R.id.password_text)).setText("known123");
        Finger.tap(password.findViewById(R.id.continue_btn));
        SdkTestHost.waitFor(() -> password.isFinishing() && UserRepository.getInstance().isLogin());
        // Signing in with the password must give the same user id that sign-up returned.
        assertEquals(userId.get(), AppSocialGlobal.getInstance().userId);
        // The sign-in reports this install's push token.
        assertTrue(List.copyOf(server.requests).stream().anyMatch(r -> r.startsWith("PUT api.example /v1/app/users/" + userId.get() + "/device/report ")));
    }

    @Test
    public void changePasswordFromTheProfileEditor() {
        SdkTestHost.customerLoggedIn();
        AtomicInteger userId = new AtomicInteger();
        ApiHelper.getInstance().signUp("pw@snow.example", "first123", "pwsnow", callback(r -> userId.set(r.optInt("resultData"))));
        SdkTestHost.waitFor(() -> userId.get() > 0);
        // The new account is signed in directly, without the sign-in screens, before the profile
        // editor opens.
        AppSocialGlobal.getInstance().signIn(userId.get(), false, null);
        SdkTestHost.waitFor(() -> UserRepository.getInstance().isLogin());

        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Finger.tap(editor.findViewById(R.id.change_password));
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds whether the
        // editor names the screen directly or by an action.
        assertEquals(ChangePasswordActivity.class.getName(),
                editor.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.old_password_text)).setText("wrong123");
        ((EditText) change.findViewById(R.id.new_password_text)).setText("second45");
        Finger.tap(change.findViewById(R.id.done));
        // A wrong old password keeps the screen open and shows the error message.
        SdkTestHost.waitFor(() -> change.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        ((EditText) change.findViewById(R.id.old_password_text)).setText("first123");
        Finger.tap(change.findViewById(R.id.done));
        // With the right old password the change is accepted and the screen finishes.
        SdkTestHost.waitFor(change::isFinishing);

        AtomicReference<Boolean> accepted = new AtomicReference<>();
        // The new password must now validate for the account. The value of resultStatus is taken
        // as the answer.
        ApiHelper.getInstance().validatePassword("pw@snow.example", "second45", callback(r -> accepted.set(r.optBoolean("resultStatus"))));
        SdkTestHost.waitFor(() -> accepted.get() != null);
        assertTrue(accepted.get());
    }

    /**
     * Wraps a success handler. An error response throws an AssertionError with its message instead
     * of being ignored.
     */
    private static ApiHelper.ApiCallback callback(Consumer<JSONObject> onSuccess) {
        return new ApiHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                onSuccess.accept(response);
            }

            @Override
            public void onFail(TeamCircleGeneralThrowable throwable) {
                throw new AssertionError(throwable.getMessage());
            }
        };
    }
}
