/*
 * Provides one lazily built OkHttpClient shared across the app. The holder class creates the
 * single manager on the first getInstance call. initOkHttpClient builds the client once under a
 * lock and returns that same instance on later calls. Each request passes the header interceptor
 * and then the logging interceptor, and responses can come from a disk cache in the app's cache
 * directory.
 */
package com.melmefen.snowglow;

import android.os.Build;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class AppOkHttpManager {

    private OkHttpClient okHttpClient;

    private static class OkHttpManagerHolder {
        private static final AppOkHttpManager singletonInstance = new AppOkHttpManager();
    }

    public static AppOkHttpManager getInstance() {
        return AppOkHttpManager.OkHttpManagerHolder.singletonInstance;
    }

    private AppOkHttpManager() {

    }

    public synchronized OkHttpClient initOkHttpClient() {
        if (this.okHttpClient != null) {
            return this.okHttpClient;
        }

        // The logger lambda is empty, so nothing is written anywhere even though BODY level is
        // requested.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor((HttpLoggingInterceptor.Logger) message -> {
        });
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);

        File cacheFileDir = new File(MelmeFen.getApplication().getCacheDir(), "okHttp");
        // 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB) under cacheDir/okHttp. The first call
        // needs MelmeFen.getApplication() to return the app, since its cache directory is read
        // here.
        int cacheSize = 100 * 1024 * 1024;

        Cache cache = new Cache(cacheFileDir, cacheSize);
        Interceptor headerInterceptor = chain -> {
            Request originalRequest = chain.request();
            Request.Builder requestBuilder = originalRequest.newBuilder();
                // addHeader appends rather than replaces, so a request that already sets
                // Content-Type or user-agent ends up with two values.
                requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8");
                requestBuilder.addHeader("system",
                        "android");
                requestBuilder.addHeader("systemVersion", Build.VERSION.RELEASE);
                requestBuilder.addHeader("appVersion", BuildConfig.VERSION_NAME);
                requestBuilder.addHeader("deviceModel", Build.MODEL);
                requestBuilder.addHeader("user-agent", "android");
            Request request = requestBuilder.build();
            return chain.proceed(request);
        };

        // Interceptors run in the order they are added, so the logger sees the headers added
        // above.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .hostnameVerifier(new SafeHostnameVerifier())
                .cache(cache)
                .build();
        return okHttpClient;
    }


    /**
     * Hands every hostname check to the platform's default HttpsURLConnection verifier.
     */
    class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

}
