/*
 * Event that carries one account id, set in the constructor and never changed.
 */
package com.melmefen.xkchrome.sdk.model.event;

public class AccountBlockEvent {
    private String accountId;

    public AccountBlockEvent(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
