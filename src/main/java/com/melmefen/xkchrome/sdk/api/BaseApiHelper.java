/*
 * Sends asynchronous HTTP requests for the SDK against a base address picked at setup time from
 * the build's release flag. setup() must run first, because it creates the shared OkHttpClient and
 * fixes the base URL that every relative path is joined to. Each verb method builds a request and
 * enqueues it. It then hands the callback either the whole response body as text or an IOException
 * wrapped in TeamCircleGeneralThrowable, and leaves parsing to the callback.
 */
package com.melmefen.xkchrome.sdk.api;

import android.util.Log;

import com.melmefen.xkchrome.sdk.BuildConfig;
import com.melmefen.xkchrome.sdk.api.back.DataApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.api.ok.OkHttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基础okHttp底层
 */
public class BaseApiHelper {

    private static final String BASE_URL_DEBUG_V3 = "http://test-api.service.example/";
    private static final String BASE_URL_RELEASE_V3 = "https://api.service.example/";

    /**
     * Null until setup() runs, so getAbsoluteUrl would then prefix the text "null" to every path.
     */
    private String BASE_URL_V3;

    private OkHttpClient okHttpClient;

    protected void setup() {
        okHttpClient = OkHttpManager.getInstance().initOkHttpClient();
        Log.d("BaseApiHelper", "TC_IS_RELEASE:" + BuildConfig.TC_IS_RELEASE);
        // A release build targets the HTTPS host, and any other build the test host.
        if (BuildConfig.TC_IS_RELEASE) {
            BASE_URL_V3 = BASE_URL_RELEASE_V3;
        } else {
            BASE_URL_V3 = BASE_URL_DEBUG_V3;
        }
    }


    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    protected <T> void get(String url, final DataApiCallback<T> callback) {
        String fullUrl = getAbsoluteUrl(url);
        final Request request = new Request.Builder()
                .url(fullUrl)
                .get()
                .build();
        // Results arrive on OkHttp's callback thread, not the caller's. onResponse forwards the
        // body of every response whatever its HTTP status, so server errors also reach
        // onOriginalData as text.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onOriginalFail(new TeamCircleGeneralThrowable(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                callback.onOriginalData(str);
            }
        });
    }

    protected <T> void post(String url, String params, final DataApiCallback<T> callback) {
        String fullUrl = getAbsoluteUrl(url);
        // The params string is sent as is with no media type, so the body carries no Content-Type
        // of its own.
        RequestBody requestBody = RequestBody.create(params, null);
        final Request request = new Request.Builder()
                .url(fullUrl)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onOriginalFail(new TeamCircleGeneralThrowable(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                callback.onOriginalData(string);
            }
        });
    }

    /**
     * Same flow as post() but with PUT; the second argument is the raw request body.
     */
    protected <T> void put(String url, String imeCode, final DataApiCallback<T> callback) {
        String fullUrl = getAbsoluteUrl(url);
        RequestBody requestBody = RequestBody.create(imeCode, null);
        final Request request = new Request.Builder()
                .url(fullUrl)
                .put(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onOriginalFail(new TeamCircleGeneralThrowable(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                callback.onOriginalData(string);
            }
        });
    }

    /**
     * DELETE with no body; results are delivered the same way as in get().
     */
    protected <T> void delete(String url, final DataApiCallback<T> callback) {
        String fullUrl = getAbsoluteUrl(url);
        final Request request = new Request.Builder()
                .url(fullUrl)
                .delete()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onOriginalFail(new TeamCircleGeneralThrowable(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                callback.onOriginalData(string);
            }
        });
    }

    /**
     * Plain string concatenation with no slash handling: the base ends in "/", so "v3/posts" joins
     * cleanly while "/v3/posts" would produce a double slash.
     */
    public String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL_V3 + relativeUrl;
    }
}
