/*
 * Getter and setter pair for an agent page name string.
 */
package com.melmefen.xkchrome.sdk.listener;

public interface IAgentPageName {

    String getAgentPageName();
    void setAgentPageName(String agentPageName);
}
