package com.melmefen.snowglow.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** A16: a new user signs up with e-mail, password and user name, and is logged into the community. */
@RunWith(RobolectricTestRunner.class)
public class AuthA16Test {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        SdkTestHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void signUpWithEmailLogsIntoTheCommunity() {
        SdkTestHost.customerLoggedIn();
        LocalServer server = LocalServer.get();
        AuthFirstActivity first = Robolectric.buildActivity(AuthFirstActivity.class).setup().get();
        first.findViewById(R.id.ivPrivacy).performClick();
        ((EditText) first.findViewById(R.id.email_text)).setText("new@snow.example");
        first.findViewById(R.id.continue_btn).performClick();

        AuthCreatePasswordActivity password = next(first, AuthCreatePasswordActivity.class);
        ((EditText) password.findViewById(R.id.password_text)).setText("secret12");
        password.findViewById(R.id.continue_btn).performClick();

        AuthCreateUsernameActivity username = next(password, AuthCreateUsernameActivity.class);
        ((EditText) username.findViewById(R.id.username_text)).setText("snowman");
        username.findViewById(R.id.continue_btn).performClick();

        next(username, AuthWelcomeActivity.class);
        assertTrue(UserRepository.getInstance().isLogin());
        assertEquals("snowman", UserRepository.getInstance().getMe().getAccountName());
        assertTrue(server.subscribers.contains("new@snow.example"));
        assertTrue(AppSocialGlobal.getInstance().userId > 0);
    }
}
