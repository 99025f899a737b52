/*
 * Callbacks for a CommunicationThread becoming ready, ending or failing; every call carries the
 * thread instance that raised it.
 */
package com.melmefen.xkchrome.sdk.agent;

public interface CommunicationListener
{
    void onCommunicationReady(CommunicationThread instance);
    void onCommunicationEnded(CommunicationThread instance);
    void onCommunicationFailed(CommunicationThread instance, CommunicationError failureReason);
}
