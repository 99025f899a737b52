// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the contact manager's blacklist,
// kept per logged-in user.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

    private final EMClient client;
    /**
     * The blacklist lives only in this map in memory and is lost when the process ends, whereas
     * the SDK keeps each user's blacklist on its server.
     */
    private final Map<String, Set<String>> blackListByUser = new HashMap<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    private Set<String> blackList() throws HyphenateException {
        if (!client.isLoggedIn()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        Set<String> set = blackListByUser.get(client.getCurrentUser());
        if (set == null) {
            set = new LinkedHashSet<>();
            blackListByUser.put(client.getCurrentUser(), set);
        }
        return set;
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "User name is empty");
        }
        blackList().add(username);
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "User name is empty");
        }
        blackList().remove(username);
    }

    public synchronized List<String> getBlackListUsernames() {
        try {
            return new ArrayList<>(blackList());
        } catch (HyphenateException e) {
            return new ArrayList<>();
        }
    }
}
