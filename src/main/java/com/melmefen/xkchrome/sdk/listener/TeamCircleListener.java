package com.melmefen.xkchrome.sdk.listener;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleThrowable;
import com.melmefen.xkchrome.sdk.model.bean.ShareJson;

/**
 * Every method has an empty default, so implementers override only the events they need.
 */
public interface TeamCircleListener {

    default void initSuccess(){

    };

    default void loginSuccess(String accessToken) {

    }

    default void logoutSuccess() {

    }

    /**
     * if other components display message update or notification  update,
     * implement this listener to receive the callback;
     */
    default void onMessageChanged(int unread) {

    }

    /**
     * called when the circle reports an error
     */
    default void circleError(TeamCircleThrowable e) {

    }

    /**
     * called when the user's notification state changes
     */
    default void onNotificationStateChanged(int enabled) {

    }

    default  void onDeleteAccount(){

    }


    /**
     * help for share
     */
    default void onShareJsonDownloaded(ShareJson shareJson){}

    /**
     * The default does nothing and never calls profileAccountListener. Implementers should report
     * the edit result through it.
     */
    default void onEditProfile(String username, String about, String gender, ProfileAccountListener profileAccountListener) {
    }


}
