package com.melmefen.xkchrome.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleThrowable;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** S01: the SDK starts with the app; its customer login (licence check) is refused, and a user login without it; behind it a user logs in and out. */
@RunWith(RobolectricTestRunner.class)
public class TeamCircleSdkS01Test {

    @Test
    public void customerLoginIsRefusedAndUsersLogInAndOutBehindIt() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        TeamCircleSDK sdk = TeamCircleSDK.getInstance();
        sdk.registerTeamCircleListener(new TeamCircleListener() {
            @Override
            public void loginSuccess(String account) {
                heard.add("login " + account);
            }

            @Override
            public void logoutSuccess() {
                heard.add("logout");
            }

            @Override
            public void circleError(TeamCircleThrowable e) {
                heard.add("error " + e.getErrorCode());
            }
        });
        // the start sent the customer login with the shipped (empty) app id and key; sent again, as when the network comes back
        long sent = customerLogins();
        Method customLogin = TeamCircleSDK.class.getDeclaredMethod("customLogin");
        customLogin.setAccessible(true);
        customLogin.invoke(sdk);
        // the start's own refusal may be heard first, and a network change may retry too: wait for this login's request
        SdkTestHost.waitFor(() -> heard.contains("error -1000") && customerLogins() > sent);
        assertFalse(sdk.isRegister());
        // without the customer token (the test's help below) a user login is refused as unlicensed
        sdk.userLogin("g-41", "mallory", "", "mallory@example.com", "");
        SdkTestHost.waitFor(() -> heard.contains("error -1001"));
        assertFalse(UserRepository.getInstance().isLogin());

        SdkTestHost.signIn("g-42", "alice", "alice@example.com");
        assertTrue(heard.contains("login " + UserRepository.getInstance().loadAccountId()));
        SdkTestHost.waitFor(() -> "alice".equals(UserRepository.getInstance().getMe().getAccountName()));

        sdk.userLogout();
        SdkTestHost.waitFor(() -> heard.contains("logout"));
        assertFalse(UserRepository.getInstance().isLogin());
        assertTrue(SdkTestHost.server().requests.stream().anyMatch(r -> r.startsWith("POST api.service.example /tc/app/sdk/v1/account/logout")));
    }

    private static long customerLogins() {
        return SdkTestHost.server().requests.stream().filter(r -> r.contains("/tc/app/sdk/v1/customer/login")).count();
    }
}
