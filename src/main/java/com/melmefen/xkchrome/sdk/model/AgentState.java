/*
 * Holds the latest event for one fixed page name and tells a single registered listener when that
 * event changes. The state starts as LEAVE. Only a posted value that differs from the current one
 * triggers the listener.
 */
package com.melmefen.xkchrome.sdk.model;

import android.text.TextUtils;

import com.melmefen.xkchrome.sdk.listener.AgentStateEventListener;

public class AgentState {

    private final String agentPageName;

    @AgentEventType
    private String agentEventType = AgentEventType.LEAVE;

    private AgentStateEventListener listener;

    public AgentState(String agentPageName) {
        this.agentPageName = agentPageName;
    }

    public String getAgentPageName() {
        return agentPageName;
    }

    public String getAgentEventType() {
        return agentEventType;
    }

    public void postAgentEventType(@AgentEventType String agentEventType) {
        // The comparison runs before the assignment. For example, posting ENTER twice from LEAVE
        // notifies once, and TextUtils.equals treats two nulls as equal.
        boolean isDiff = !TextUtils.equals(this.agentEventType, agentEventType);
        this.agentEventType = agentEventType;
        if (isDiff && null != listener) {
            listener.updateEvent(this);
        }
    }

    /**
     * Replaces any earlier listener. It is not told the current state; only later changes reach
     * it.
     */
    public void setAgentStateEventListener(AgentStateEventListener agentStateEventListener) {
        this.listener = agentStateEventListener;
    }

    @Override
    public String toString() {
        return "AgentState{" +
                "agentPageName='" + agentPageName + '\'' +
                ", agentEventType='" + agentEventType + '\'' +
                '}';
    }
}
