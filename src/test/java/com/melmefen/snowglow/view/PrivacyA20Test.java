/*
 * Checks the privacy notice in two places. After a sign-up and login the latest dialog must be a
 * showing privacy popup whose web view has loaded the policy page, and its confirm button must
 * close it. A second MainActivity must raise no new dialog. Then a tap on the words Privacy Policy
 * in the sign-in screen's bottom text must start AgentWebActivity, whose web view loads the policy
 * page.
 */
package com.melmefen.snowglow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melmefen.snowglow.AgentWebActivity;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.AuthFirstActivity;
import com.melmefen.snowglow.circle.DeleteAccountA17Test;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A20: the privacy popup after a login, once; the sign-in screen's privacy link opens the in-app web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivacyA20Test {

    /**
     * Depth-first search for the first WebView at or below the view; returns null when there is
     * none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void privacyPopupOncePerLoginAndPrivacyLinkOpensTheWebPage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        DeleteAccountA17Test.signedUpAndIn("privacy@snow.example", "priv1234", "privsnow");

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The PrivacyPolicyDialog view is the grandparent of its root frame inside the dialog.
        PrivacyPolicyDialog privacy = (PrivacyPolicyDialog) popup.findViewById(R.id.flRootView).getParent().getParent();
        assertEquals("https://www.app-vendor.example/privacy-policy",
                shadowOf(webViewIn(privacy.findViewById(R.id.flRootView))).getLastLoadedUrl());
        Finger.tap(privacy.findViewById(R.id.tvConfirm));
        assertFalse(popup.isShowing());

        // The app opened again while still logged in: no popup this time.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the first popup, so the second launch showed no new dialog.
        assertEquals(popup, ShadowDialog.getLatestDialog());

        AuthFirstActivity first = Robolectric.buildActivity(AuthFirstActivity.class).setup().get();
        TextView bottom = first.findViewById(R.id.bottom_text);
        // Finger taps the first letter of that phrase where the text view draws it, so the tap
        // reaches whatever link sits there.
        Finger.tap(bottom, "Privacy Policy");
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), intent.getComponent().getClassName());
        AgentWebActivity web = Robolectric.buildActivity(AgentWebActivity.class, intent).setup().get();
        // The page's WebView is searched for under the activity's content view.
        WebView page = webViewIn(web.findViewById(android.R.id.content));
        assertNotNull(page);
        assertEquals("https://www.brightway.example/privacy-policy", shadowOf(page).getLastLoadedUrl());
    }
}
