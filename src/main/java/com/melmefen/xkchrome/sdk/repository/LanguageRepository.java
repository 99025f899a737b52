/*
 * Lazily created singleton that stores the app's language choice as a string under one MMKV key.
 */
package com.melmefen.xkchrome.sdk.repository;

import com.tencent.mmkv.MMKV;

public class LanguageRepository {

    private static volatile LanguageRepository mInstance;

    public static LanguageRepository getInstance() {
        if (mInstance == null) {
            synchronized (LanguageRepository.class) {
                if (mInstance == null) {
                    mInstance = new LanguageRepository();
                }
            }
        }
        return mInstance;
    }

    private static final String LANGUAGE_STATUS = "language_status";

    private LanguageRepository() {
    }

    /**
     * Reads with an empty-string default; "system" is returned only when MMKV hands back null.
     */
    public final String getLanguage_status() {
        String language_status = MMKV.defaultMMKV().getString(LANGUAGE_STATUS, "");
        if (language_status == null) {
            return "system";
        }
        return language_status;
    }

    /**
     * Writes straight to the default MMKV instance; there is no in-memory copy, so each get reads
     * from storage.
     */
    public final void setLanguage_status(String language_status) {
        MMKV.defaultMMKV().putString(LANGUAGE_STATUS, language_status);
    }
}
