/*
 * Checks the sign-up input rules on the two sign-up screens under Robolectric: each refused value
 * is typed and the continue button tapped, then one accepted value must move the flow on. The
 * password screen is judged by whether it starts the user name screen. The user name screen is
 * judged by the sign-up requests the local server logs, so it needs a logged-in customer plus the
 * email and password that the earlier screen would have stored.
 */
package com.melmefen.snowglow.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** The sign-up rules: a password of 7+ characters with a letter and a digit; a user name of 3-16 letters or digits. */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    @Test
    public void passwordNeedsSevenCharactersWithALetterAndADigit() {
        AuthCreatePasswordActivity screen = Robolectric.buildActivity(AuthCreatePasswordActivity.class).setup().get();
        EditText password = screen.findViewById(R.id.password_text);
        // Each refusal breaks one rule: no digit, no letter, and only 5 characters.
        for (String refused : new String[]{"abcdefg", "1234567", "abc12"}) {
            password.setText(refused);
            Finger.tap(screen.findViewById(R.id.continue_btn));
            // The refused password is the assertion message, so a failure names the value that got
            // through.
            assertNull(refused, shadowOf(screen).getNextStartedActivity());
        }
        password.setText("abcdef1");
        Finger.tap(screen.findViewById(R.id.continue_btn));
        assertEquals(AuthCreateUsernameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userNameIsThreeToSixteenLettersOrDigits() {
        SdkTestHost.customerLoggedIn();
        AppSocialGlobal.getInstance().userEmail = "rules@snow.example";
        AppSocialGlobal.getInstance().userPassword = "rules123";
        AuthCreateUsernameActivity screen = Robolectric.buildActivity(AuthCreateUsernameActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.username_text);
        // The names are 2 characters, one with an underscore, and 17 letters; nothing is asserted
        // inside the loop, because the single request checked at the end covers all three.
        for (String refused : new String[]{"ab", "snow_1", "abcdefghijklmnopq"}) {
            name.setText(refused);
            Finger.tap(screen.findViewById(R.id.continue_btn));
        }
        name.setText("snow123");
        Finger.tap(screen.findViewById(R.id.continue_btn));
        SdkTestHost.waitFor(() -> List.copyOf(LocalServer.get().requests).stream().anyMatch(r -> r.contains("/v1/app/users/signup ")));
        // Copying the request log gives the stream a fixed list even if the server appends more,
        // and the space after the path keeps longer paths from matching.
        List<String> signUps = List.copyOf(LocalServer.get().requests).stream().filter(r -> r.contains("/v1/app/users/signup ")).toList();
        // Exactly one sign-up means none of the three refused names reached the server.
        assertEquals(1, signUps.size());
        assertTrue(signUps.get(0).contains("\"username\":\"snow123\""));
    }
}
