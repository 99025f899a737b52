/*
 * Single-method callback that receives an AgentState with each update.
 */
package com.melmefen.xkchrome.sdk.listener;

import com.melmefen.xkchrome.sdk.model.AgentState;

public interface AgentStateEventListener {

    void updateEvent(AgentState agentState);
}
