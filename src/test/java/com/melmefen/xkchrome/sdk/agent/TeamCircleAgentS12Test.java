/*
 * Signs a user in through the SDK, opens the SDK's web page activity from a plain host activity
 * and takes it through to destroy. It then waits until the local server has recorded, after the
 * sign-in, a page event named FEED with a positive time.
 */
package com.melmefen.xkchrome.sdk.agent;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import android.app.Activity;
import android.content.Intent;

import com.melmefen.xkchrome.sdk.ui.AgentWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** S12: the SDK records the pages a user visits and uploads them to the server. */
@RunWith(RobolectricTestRunner.class)
public class TeamCircleAgentS12Test {

    @Test
    public void aVisitToTheCommunityReachesTheServer() {
        SdkTestHost.signIn("g-7", "bob", "bob@example.com");
        // Events recorded up to now, the sign-in's included, are skipped below, so only what this
        // visit sends can pass.
        int before = SdkTestHost.server().events.size();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AgentWebActivity.newInstance(host, "https://api.service.example/terms");
        // The host's shadow only records the start, so the page is built by hand from the intent
        // newInstance started.
        Intent page = shadowOf(host).getNextStartedActivity();
        ActivityController<AgentWebActivity> store = Robolectric.buildActivity(AgentWebActivity.class, page).setup();
        // Lets a second of main-looper time pass while the page is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        store.pause().stop().destroy();
        SdkTestHost.waitFor(() -> {
            // Each round of the wait also moves the main looper five seconds on, so posts the page
            // left for later still run.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // a stream of the list as it stands (the server's threads still add to it)
            return SdkTestHost.server().events.stream().skip(before).anyMatch(TeamCircleAgentS12Test::onTheFeedPages);
        });
    }

    /**
     * An event counts only if it is named FEED and carries a time above zero.
     */
    private static boolean onTheFeedPages(JsonObject event) {
        return "FEED".equals(event.get("pageName").getAsString()) && event.get("eventTime").getAsLong() > 0;
    }
}
