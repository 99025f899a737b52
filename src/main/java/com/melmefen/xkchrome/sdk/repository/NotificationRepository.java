/*
 * Double-checked-locking singleton over a volatile field; init() has an empty body, so calling it
 * has no effect.
 */
package com.melmefen.xkchrome.sdk.repository;

public class NotificationRepository {

    private static volatile NotificationRepository mInstance;

    public static NotificationRepository getInstance() {
        if (mInstance == null) {
            synchronized (NotificationRepository.class) {
                if (mInstance == null) {
                    mInstance = new NotificationRepository();
                }
            }
        }
        return mInstance;
    }

    private NotificationRepository() {
    }


    public void init() {

    }

}
