/*
 * Turns a communication thread's integer status messages into calls on one listener; codes 2 to 4
 * share the failure callback and differ only in the CommunicationError passed.
 */
package com.melmefen.xkchrome.sdk.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Hands a CommunicationThread's messages to its listener on the main thread. msg.obj is the
 * thread; msg.what is 0 ready, 1 ended, 2 initialisation failed, 3 I/O failure, 4 interrupted.
 */
public class CommunicationListenerHandler extends Handler {

    private final CommunicationListener mListener;

    public CommunicationListenerHandler(CommunicationListener listener) {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread sends the
        // message.
        super(Looper.getMainLooper());
        mListener = listener;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // With no listener every message is dropped.
        if (mListener == null) {
            return;
        }
        // Senders must put the thread in obj; an object of any other type throws
        // ClassCastException here.
        CommunicationThread thread = (CommunicationThread) msg.obj;
        switch (msg.what) {
            case 0:
                mListener.onCommunicationReady(thread);
                break;
            case 1:
                mListener.onCommunicationEnded(thread);
                break;
            case 2:
                mListener.onCommunicationFailed(thread, CommunicationError.INITIALISATION_FAILED);
                break;
            case 3:
                mListener.onCommunicationFailed(thread, CommunicationError.IO_EXCEPTION);
                break;
            case 4:
                mListener.onCommunicationFailed(thread, CommunicationError.INTERRUPTED_EXCEPTION);
                break;
            default:
                // Unknown codes go to the base Handler, whose default handling does nothing.
                super.handleMessage(msg);
        }
    }
}
