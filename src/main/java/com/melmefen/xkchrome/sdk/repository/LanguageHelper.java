package com.melmefen.xkchrome.sdk.repository;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Applies the language the user chose in the SDK ("system" or a language tag such as "en",
 * "zh-CN" or "zh_CN") to a context.
 */
public final class LanguageHelper {

    public static final LanguageHelper INSTANCE = new LanguageHelper();

    private LanguageHelper() {
    }

    /**
     * Returns a context whose resources use the locale; "system" and an empty tag give the context
     * back unchanged. With saveLanguage the choice is stored as the SDK's language; with
     * updateApplication the application's resources are switched too.
     */
    public Context switchLanguage(Context base, String locale, boolean saveLanguage, boolean updateApplication) {
        if (saveLanguage) {
            LanguageRepository.getInstance().setLanguage_status(locale);
        }
        if (locale == null || locale.isEmpty() || "system".equalsIgnoreCase(locale)) {
            return base;
        }
        Locale target = Locale.forLanguageTag(locale.replace('_', '-'));
        if (updateApplication) {
            Context application = base.getApplicationContext();
            if (application != null) {
                Resources resources = application.getResources();
                Configuration configuration = new Configuration(resources.getConfiguration());
                configuration.setLocale(target);
                configuration.setLocales(new LocaleList(target));
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(target);
        configuration.setLocales(new LocaleList(target));
        return base.createConfigurationContext(configuration);
    }
}
