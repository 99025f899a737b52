package com.melmefen.xkchrome.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamStatus;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Test helper (tests only). The SDK's customer login is the vendor's licence and plan check, and the local server
 * refuses it for every key. The SDK's jobs are tested behind it: customerLoggedIn() puts the SDK into the state a
 * successful STANDARD-plan customer login leaves (plan, customer token, IM flag, share-post prefix, listeners
 * told), as TeamCircleSDK.customLogin's success branch leaves it; signIn() then logs a user in through the SDK against
 * the local server.
 */
public final class SdkTestHost {

    /** The token a licensed customer login hands out (the server refuses SDK requests without one). */
    static final String CUSTOMER_TOKEN = "customer-token";

    private SdkTestHost() {
    }

    public static LocalServer server() {
        return LocalServer.start();
    }

    @SuppressWarnings("unchecked")
    public static void customerLoggedIn() {
        server();
        try {
            Field status = TeamCircleSDK.class.getDeclaredField("mTeamStatus");
            status.setAccessible(true);
            status.set(TeamCircleSDK.getInstance(), TeamStatus.HIGH);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MMKV.defaultMMKV().putString("tc.cache.key.share.post.url.prefix", "https://api.service.example/share/");
        MMKV.defaultMMKV().putBoolean("customer.has.im", true);
        UserRepository.getInstance().saveAccessToken(CUSTOMER_TOKEN);
        try {
            Field listeners = TeamCircleSDK.class.getDeclaredField("teamCircleListeners");
            listeners.setAccessible(true);
            for (TeamCircleListener listener : (Iterable<TeamCircleListener>) listeners.get(TeamCircleSDK.getInstance())) {
                listener.initSuccess();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs a user in through TeamCircleSDK.userLogin and waits until the account token is stored. */
    public static void signIn(String thirdPartyId, String name, String email) {
        customerLoggedIn();
        TeamCircleSDK.getInstance().userLogin(thirdPartyId, name, "", email, "");
        waitFor(() -> UserRepository.getInstance().isLogin() && thirdPartyId.equals(UserRepository.getInstance().getThirdPartyId()));
    }

    /** Runs the main looper until the condition holds (answers come back from the local server on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The next activity the app started of the given class (the others started before it are passed over). */
    public static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
