/*
 * Failure reasons that a CommunicationListener receives through onCommunicationFailed.
 */
package com.melmefen.xkchrome.sdk.agent;

public enum CommunicationError
{
    INITIALISATION_FAILED, IO_EXCEPTION, INTERRUPTED_EXCEPTION
}
