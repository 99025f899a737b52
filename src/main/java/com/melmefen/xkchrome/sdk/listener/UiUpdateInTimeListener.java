/*
 * Change notices for each UI area. Only updateStoreView has a default, and that default does
 * nothing.
 */
package com.melmefen.xkchrome.sdk.listener;

public interface UiUpdateInTimeListener {
    void updateIconLogo();
    void updateIconNewPost();
    void updateIconSearch();
    void updateUserCenter();
    default void updateStoreView() {
    }
    void  updateFeedList();
}
