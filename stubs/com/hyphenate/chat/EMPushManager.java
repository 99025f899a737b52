// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the push manager's list of muted
// users, kept per logged-in user. No push is ever sent here.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMPushManager {

    private final EMClient client;
    /**
     * Muted users live only in this map in memory and are lost when the process ends, whereas the
     * SDK keeps push settings on its server.
     */
    private final Map<String, Set<String>> noPushUsersByUser = new HashMap<>();

    EMPushManager(EMClient client) {
        this.client = client;
    }

    private Set<String> noPushUsers() {
        String user = client.getCurrentUser();
        Set<String> set = noPushUsersByUser.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            noPushUsersByUser.put(user, set);
        }
        return set;
    }

    public synchronized EMPushConfigs getPushConfigsFromServer() throws HyphenateException {
        if (!client.isLoggedIn()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        return new EMPushConfigs(new ArrayList<>(noPushUsers()));
    }

    public synchronized List<String> getNoPushUsers() {
        return client.isLoggedIn() ? new ArrayList<>(noPushUsers()) : new ArrayList<>();
    }

    public synchronized void updatePushServiceForUsers(List<String> userIds, boolean noPush) throws HyphenateException {
        if (!client.isLoggedIn()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        if (noPush) {
            noPushUsers().addAll(userIds);
        } else {
            noPushUsers().removeAll(userIds);
        }
    }
}
