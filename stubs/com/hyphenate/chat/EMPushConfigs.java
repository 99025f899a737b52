// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the push settings of the logged-in user.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMPushConfigs {
    private final List<String> noPushUsers;

    EMPushConfigs(List<String> noPushUsers) {
        this.noPushUsers = new ArrayList<>(noPushUsers);
    }

    public List<String> getNoPushUsers() {
        return new ArrayList<>(noPushUsers);
    }
}
