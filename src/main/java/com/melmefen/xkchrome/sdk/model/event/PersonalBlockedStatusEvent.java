/*
 * Event that describes a change in whether an account is blocked. It carries the account id, the
 * blocked flag, and the account name and avatar URL for display. All four values are set only in
 * the constructor and read back through getters.
 */
package com.melmefen.xkchrome.sdk.model.event;

public class PersonalBlockedStatusEvent {
    private String accountId;
    private boolean blockedStatus;
    private String accountName;
    private String avatarUrl;

    public PersonalBlockedStatusEvent(String accountId, boolean blockedStatus, String accountName, String avatarUrl) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.blockedStatus = blockedStatus;
        this.avatarUrl = avatarUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isBlockedStatus() {
        return blockedStatus;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
