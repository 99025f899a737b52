/*
 * Keeps one OkHttpClient per process, built on the first initOkHttpClient call and returned
 * unchanged on every later call. Each outgoing request first passes the header interceptor, which
 * adds fixed device and version fields plus an access token from UserRepository and an app id from
 * TeamCircleSDK, and then passes the logging interceptor. The client also carries a disk response
 * cache and sends TLS host checks through SafeHostnameVerifier.
 */
package com.melmefen.xkchrome.sdk.api.ok;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp 网络请求管理类
 *
 */
public class OkHttpManager {

    /**
     * OkHttp 引用
     */
    private OkHttpClient okHttpClient;

    /**
     * 静态内部类，实现单例
     */
    public static OkHttpManager getInstance() {
        // The holder class is loaded only on this first call, so the instance is created lazily
        // and exactly once, and JVM class initialization keeps two threads from creating it twice.
        return OkHttpManagerHolder.singletonInstance;
    }

    /**
     * 静態內部類
     */
    private static class OkHttpManagerHolder {
        private static final OkHttpManager singletonInstance = new OkHttpManager();
    }

    /**
     * 构造方法，私有化
     */
    private OkHttpManager() {
    }

    /**
     * 初始化 OkHttpClient
     * 保证程序运行周期内只拥有一个 OkHttpClient
     * @return OkHttpClient
     */
    public synchronized OkHttpClient initOkHttpClient() {
        // synchronized together with this check means racing first callers get the same client.
        // Because the client is never rebuilt, values that change over time are read inside the
        // interceptor on each request.
        if (okHttpClient != null) {
            return okHttpClient;
        }
        // The logger drops every message, so the BODY level set next prints nothing.
        HttpLoggingInterceptor.Logger logger = message -> {
        };
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(logger);
        interceptor.level(HttpLoggingInterceptor.Level.BODY);
        // The response cache lives in an "okHttp" subfolder of the app's temporary (cache) directory.
        File httpCacheDirectory = new File(System.getProperty("java.io.tmpdir"), "okHttp");
        //设置缓存 100M
        int cacheSize = 100 * 1024 * 1024;
        // cacheSize works out to 100 × 1024 × 1024 = 104,857,600 bytes, the most the Cache keeps
        // in httpCacheDirectory.
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        Interceptor interceptor1 = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                builder.addHeader("system", "android");
                builder.addHeader("systemVersion", Build.VERSION.RELEASE);
                builder.addHeader("appVersion", "1.0.0");
                builder.addHeader("deviceModel", Build.MODEL);
                builder.addHeader("user-agent", "android");
                // The in-memory API token wins when it is non-empty; otherwise the stored token
                // from loadAccessToken is used; if both are null or empty, no accessToken header
                // is sent.
                if (!TextUtils.isEmpty(UserRepository.getInstance().getApiAccessToken())){
                    builder.addHeader("accessToken", UserRepository.getInstance().getApiAccessToken());
                }else if (!TextUtils.isEmpty(UserRepository.getInstance().loadAccessToken())){
                    builder.addHeader("accessToken", UserRepository.getInstance().loadAccessToken());
                }
                // appId is sent only when TeamCircleSDK holds a non-empty value.
                if (!TextUtils.isEmpty(TeamCircleSDK.getInstance().getmAppId())){
                    builder.addHeader("appId", TeamCircleSDK.getInstance().getmAppId());
                }
                Response response = chain.proceed(builder.build());
                return response;
            }
        };

        // The header interceptor is registered before the logging one, so the logged request
        // already carries the added headers.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor1)
                .addInterceptor(interceptor)
                //连接失败后，是否重新连接
                .retryOnConnectionFailure(true)
                //设置连接超时时间
                .connectTimeout(5, TimeUnit.SECONDS)
                //设置读取超时时间
                .readTimeout(60, TimeUnit.SECONDS)
                //设置写入超时时间
                .writeTimeout(60, TimeUnit.SECONDS)
                .hostnameVerifier(new SafeHostnameVerifier())
                .cache(cache)
                .build();
        return okHttpClient;
    }

}
