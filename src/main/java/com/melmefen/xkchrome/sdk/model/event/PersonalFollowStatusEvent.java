/*
 * Event that describes a change in whether an account is followed. It carries the account id, the
 * follow flag, and the account name and avatar URL for display. All four values are set only in
 * the constructor and read back through getters.
 */
package com.melmefen.xkchrome.sdk.model.event;

public class PersonalFollowStatusEvent {
    private String accountId;
    private boolean followStatus;
    private String accountName;
    private String avatarUrl;

    public PersonalFollowStatusEvent(String accountId, boolean followStatus, String accountName, String avatarUrl) {
        this.accountId = accountId;
        this.followStatus = followStatus;
        this.accountName = accountName;
        this.avatarUrl = avatarUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isFollowStatus() {
        return followStatus;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
