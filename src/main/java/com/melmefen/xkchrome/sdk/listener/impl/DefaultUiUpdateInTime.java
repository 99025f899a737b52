/*
 * Fans each UiUpdateInTimeListener call out to every registered listener in registration order, so
 * one instance can serve as the single listener of a holder such as DefaultTeamUiImpl. The
 * ConcurrentLinkedDeque lets threads register, unregister and broadcast at once without
 * ConcurrentModificationException, though a listener added during a broadcast may or may not
 * receive that call. An exception thrown by one listener ends the loop and skips the listeners
 * after it.
 */
package com.melmefen.xkchrome.sdk.listener.impl;

import com.melmefen.xkchrome.sdk.listener.UiUpdateInTimeListener;

import java.util.concurrent.ConcurrentLinkedDeque;

public class DefaultUiUpdateInTime implements UiUpdateInTimeListener {
    private final ConcurrentLinkedDeque<UiUpdateInTimeListener> listeners = new ConcurrentLinkedDeque<>();

    /**
     * contains compares with equals, so a listener equal to one already registered is not added a
     * second time.
     */
    public void registerUiUpdateInTimeListener(UiUpdateInTimeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterUiUpdateInTimeListener(UiUpdateInTimeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void updateStoreView() {
        for (UiUpdateInTimeListener item : listeners) {
            item.updateStoreView();
        }
    }

    @Override
    public void updateUserCenter() {
        for (UiUpdateInTimeListener item : listeners) {
            item.updateUserCenter();
        }

    }

    @Override
    public void updateIconSearch() {
        for (UiUpdateInTimeListener item : listeners) {
            item.updateIconSearch();
        }
    }

    @Override
    public void updateIconNewPost() {
        for (UiUpdateInTimeListener item : listeners) {
            item.updateIconNewPost();
        }
    }

    @Override
    public void updateIconLogo() {
        for (UiUpdateInTimeListener item : listeners) {
            item.updateIconLogo();
        }
    }

    @Override
    public void updateFeedList() {
        for (UiUpdateInTimeListener item : listeners) {
            item.updateFeedList();
        }
    }
}
