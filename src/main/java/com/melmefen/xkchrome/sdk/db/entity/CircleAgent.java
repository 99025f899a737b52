/*
 * Builds timestamped page event records that carry the current account id. Two factory methods
 * differ only in whether a post id is attached; without one it is zero. Equality and hashing use
 * account id, page name, event type and time, so two records that differ only in post id are
 * equal.
 */
package com.melmefen.xkchrome.sdk.db.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melmefen.xkchrome.sdk.repository.UserRepository;

import java.util.Objects;

public class CircleAgent {

    public String accountId;
    public String pageName;
    public String eventType;
    public long time;
    public int postId;

    /**
     * Reads the account id from the UserRepository singleton when the record is created, so the
     * record keeps whichever account was loaded when the event happened.
     */
    public static CircleAgent compound(String pageName, String eventType) {
        CircleAgent agent = new CircleAgent();
        agent.accountId = UserRepository.getInstance().loadAccountId();
        agent.pageName = pageName;
        agent.eventType = eventType;
        agent.time = System.currentTimeMillis();
        agent.postId = 0;
        return agent;
    }

    public static CircleAgent compound(int postId, String pageName, String eventType) {
        CircleAgent agent = new CircleAgent();
        agent.accountId = UserRepository.getInstance().loadAccountId();
        agent.pageName = pageName;
        agent.eventType = eventType;
        agent.time = System.currentTimeMillis();
        agent.postId = postId;
        return agent;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CircleAgent that = (CircleAgent) obj;
        // postId is left out here and in hashCode, which keeps the two consistent with each other.
        return time == that.time
                &&  Objects.equals(accountId, that.accountId)
                && Objects.equals(pageName, that.pageName)
                &&  Objects.equals(eventType, that.eventType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountId, pageName, eventType, time);
    }

    @NonNull
    @Override
    public String toString() {
        return "CircleAgent{pageName='" + pageName + "', eventType='" + eventType + '\'' + '}';
    }
}
