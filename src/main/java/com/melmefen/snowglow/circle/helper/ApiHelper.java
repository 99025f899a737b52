/*
 * Wraps one shared OkHttpClient to call the app's REST backend asynchronously. Endpoint methods
 * build a relative path and, where needed, a JSON string body, then pass them to get, post, put or
 * delete. Those four join the path to a version base chosen at construction, enqueue the call and
 * hand the outcome to an ApiCallback on Platform's executor. A JSON reply whose resultStatus is
 * true goes to onSuccess and anything else goes to onFail. Many endpoints read the signed-in
 * user's id and third-party sign-in data from AppSocialGlobal, so that state must be set first.
 */
package com.melmefen.snowglow.circle.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppOkHttpManager;
import com.melmefen.snowglow.BuildConfig;
import com.melmefen.snowglow.MelmeFen;
import com.melmefen.xkchrome.sdk.api.enity.BaseBean;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.elvishew.xlog.XLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    /**
     * onSuccess receives the parsed reply body. onFail receives a transport or parse exception, or
     * a BaseBean carrying the server's errorCode and errorMessage, each wrapped in
     * TeamCircleGeneralThrowable.
     */
    public interface ApiCallback {
        void onSuccess(JSONObject data);
        void onFail(TeamCircleGeneralThrowable throwable);
    }

    private OkHttpClient okHttpClient;
    /**
     * Set by setup when the singleton is built. Every request method is an instance method, so
     * these are filled before any request can run.
     */
    private static String BASE_URL;
    private static String BASE_URL_V2;
    private static final String BASE_URL_DEBUG = "http://api-test.example/v1/app/";
    private static final String BASE_URL_DEBUG_V2 = "http://api-test.example/v2/app/";
    private static final String BASE_URL_RELEASE = "https://api.example/v1/app/";
    private static final String BASE_URL_RELEASE_V2 = "https://api.example/v2/app/";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * without it another thread could see the reference before setup had finished.
     */
    private static volatile ApiHelper mInstance;

    public static ApiHelper getInstance() {
        if (null == mInstance) {
            synchronized (ApiHelper.class) {
                if (null == mInstance) {
                    mInstance = new ApiHelper();
                }
            }
        }
        return mInstance;
    }

    private ApiHelper() {
        setup();
    }

    private void setup() {

        // The client comes from AppOkHttpManager, so the calls made here, including subscribe and
        // the FormBody post, use whatever that manager configures.
        okHttpClient = AppOkHttpManager.getInstance().initOkHttpClient();

        Log.d("ApiHelper", "XK_IS_RELEASE:" + BuildConfig.XK_IS_RELEASE);
        // XK_IS_RELEASE chooses the https release hosts or the http test hosts. The choice is
        // fixed for the life of the process because setup runs once.
        if (BuildConfig.XK_IS_RELEASE) {
            BASE_URL = BASE_URL_RELEASE;
            BASE_URL_V2 = BASE_URL_RELEASE_V2;
        } else {
            BASE_URL = BASE_URL_DEBUG;
            BASE_URL_V2 = BASE_URL_DEBUG_V2;
        }
    }

    // For sign up / sign in verification
    public void checkEmail(String value, ApiCallback callback){
        get(1,"users/auth/email?email=" + Uri.encode(value), callback);
    }

    /**
     * Sends method 0 with the email and password as a JSON body to the v1 validate endpoint; the
     * reply goes through the shared post flow.
     */
    public void validatePassword(String email, String password, ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", 0);
            params.put("email", email);
            params.put("password", password);
            post(1, "users/auth/password/validate", params.toString(), callback);
        }catch (JSONException ex){

        }
    }

    public void checkThirdParty(String email, String token, int type, ApiCallback callback){
        get(1,"users/auth/thirdParty?email=" + Uri.encode(email) + "&userToken=" + Uri.encode(token) + "&type=" + type, callback);
    }

    /**
     * userToken and type are read from AppSocialGlobal, so a third-party sign-up must set them
     * first. A null token makes JSONObject.put drop that key, and type is then the int field's
     * current value, 0 if it was never set.
     */
    public void signUp(String email, String password, String username, ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("email", email);
            params.put("password", password);
            params.put("username", username);
            params.put("userToken", AppSocialGlobal.getInstance().userThirdPartyToken);
            params.put("type", AppSocialGlobal.getInstance().userThirdPartyType);
            post(1, "users/signup",  params.toString(), callback);
        } catch (JSONException e) {

        }
    }

    /**
     * PUTs to the given account id rather than to AppSocialGlobal.userId, so it can run before
     * signIn has stored the id.
     */
    public void createUsername(int accountId, String username, ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("username", username);
            put(1, "users/" + accountId, params.toString(), callback);
        }catch (JSONException ex) {

        }
    }

    // Setting
    public void changePassword(String currentPwd, String newPwd, ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("oldPassword", currentPwd);
            params.put("newPassword", newPwd);
            // The path takes AppSocialGlobal.userId, so a user must be signed in; for example, id
            // 42 gives users/42/password/new.
            put(1, "users/" + AppSocialGlobal.getInstance().userId + "/password/new", params.toString(), callback);
        }catch (JSONException ex) {

        }
    }

    /**
     * Only tells the server. Clearing the local session is done by AppSocialGlobal.signOut, which
     * this method does not call.
     */
    public void signOut( ApiCallback callback) {
        get(1, "users/" + AppSocialGlobal.getInstance().userId + "/signout", callback);
    }

    // Notification
    public void getNotifications(boolean isRead, int pageNo, ApiCallback callback) {
        // Builds the query by plain concatenation; for user 42, isRead true and page 2 the path is
        // users/42/notifications?notificationStatus=true&pageNo=2&pageSize=18.
        String url = "users/" + AppSocialGlobal.getInstance().userId + "/notifications";
        String isReadString = isRead ? "true" : "false";
        url = url + "?notificationStatus=" + isReadString;
        url = url + "&pageNo=" + pageNo;
        url = url + "&pageSize=18";
        get(1, url, callback);
    }

    public void queryAccountType(ApiCallback callback){
        get(1, "users/" + AppSocialGlobal.getInstance().userId + "/userType", callback);
    }

    /**
     * Reports the push token with Build brand, OS release and model. AppSocialGlobal calls this
     * only when its userId is not -1.
     */
    public void reportDeviceInfo(String token, ApiCallback callback){
        try {
            JSONObject params = new JSONObject();
            params.put("deviceToken", token);
            params.put("deviceBrand", Build.BRAND);
            params.put("deviceSystem", Build.VERSION.RELEASE);
            params.put("devicePlatform", "Android");
            params.put("deviceModel", Build.MODEL);
            XLog.e("reportDeviceInfo token" + token);
            put(1, "users/" + AppSocialGlobal.getInstance().userId + "/device/report", params.toString(), callback);
        }catch (JSONException ex){

        }
    }

    /**
     * Uses the version 2 base. accountId picks the profile in the path, the viewer's own id goes
     * in the userId query and pageSize is 1. AppSocialGlobal.signIn reads the profile from this
     * reply's resultData.
     */
    public void getUserPosts(int accountId, int pageNo, ApiCallback callback) {
        get(2, "users/" + accountId + "/posts/new" + "?userId=" + AppSocialGlobal.getInstance().userId + "&pageNo=" + pageNo + "&pageSize=1", callback);
    }

    /**
     * The status argument is sent under the key bio. A null argument makes JSONObject.put remove
     * that key, so it is left out of the body.
     */
    public void editProfile(String avatar, String username, String status, ApiCallback callback){
        try {
            JSONObject params = new JSONObject();
            params.put("avatar", avatar);
            params.put("username", username);
            params.put("bio", status);
            put(1, "users/" + AppSocialGlobal.getInstance().userId, params.toString(), callback);
        }catch (JSONException e){

        }
    }

    public void getCompanyInfo(ApiCallback callback) {
        get(1, "company", callback);
    }

    /**
     * Posts the email to a full external URL with its own auth headers instead of going through
     * getAbsoluteUrl. The outcome only reaches the log and is never returned to a caller. signIn
     * calls this when shouldSubscribe is set.
     */
    public void subscribe(String email) {
        String url = "https://api.bigcommerce.com/stores/STORE_HASH/v3/customers/subscribers";
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is created with no media type, so the JSON content type comes from the explicit
        // Content-Type header below.
        RequestBody body = RequestBody.create(json.toString(), null);
        Request request =new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("X-Auth-Client", "YOUR_CLIENT_ID")
                .header("X-Auth-Token", "YOUR_ACCESS_TOKEN")
                .post(body)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SUBSCRIBE FAIL", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("POST SUCCESS", response.body().string());
            }
        });
    }

    /**
     * Builds the absolute URL with getAbsoluteUrl and enqueues the call. enqueue returns at once
     * and OkHttp calls back on its own thread, so callers never block.
     */
    public void get(int version, final String url,final ApiCallback callback) {
        String absUrl = getAbsoluteUrl(version, url);
        final Request request = new Request.Builder()
                .url(absUrl)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every failure reaches the callback, whether or not its IOException has a message.
                Platform.get().execute(() -> {
                    // With a null callback the request is still sent, but its outcome is dropped.
                    if (callback != null) {
                        callback.onFail(new TeamCircleGeneralThrowable(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed inside the Platform task, so the read runs on that
                // executor; that is why its IOException is caught inside the task instead of
                // leaving onResponse.
                Platform.get().execute(() -> {
                    if (callback != null) {
                        try {
                            // Success is decided by the resultStatus field alone, not by the HTTP
                            // status. An empty or non-JSON body throws JSONException and goes to
                            // onFail.
                            JSONObject dataObj = new JSONObject(response.body().string());
                            // optBoolean gives false when resultStatus is missing or not
                            // boolean-like, so such replies take the failure branch.
                            if (dataObj.optBoolean("resultStatus")){
                                callback.onSuccess(dataObj);
                            } else {
                                String errorCode = dataObj.optString("errorCode");
                                String errorMessage = dataObj.optString("errorMessage");
                                // errorCode 000306 also sends the local broadcast
                                // force_upload_action on the application context before onFail
                                // runs. Each of get, post, put and delete does this, so receivers
                                // of that action hear about it from any request type.
                                if (TextUtils.equals(errorCode, "000306")) {
                                    LocalBroadcastManager.getInstance(MelmeFen.getApplication())
                                            .sendBroadcast(new Intent("force_upload_action"));
                                }
                                callback.onFail(new TeamCircleGeneralThrowable(new BaseBean(errorCode, errorMessage)));
                            }
                        } catch (JSONException e) {
                            callback.onFail(new TeamCircleGeneralThrowable(e));
                        } catch (IOException e) {
                            callback.onFail(new TeamCircleGeneralThrowable(e));
                        }
                    }
                });
            }
        });
    }


    /**
     * Same handling as get, including body-read errors reaching onFail. The body is the raw string
     * with no media type.
     */
    public void post(int version, String url,String param, ApiCallback callback) {
        String absUrl = getAbsoluteUrl(version, url);
        RequestBody body = RequestBody.create(param, null);
        Request request =new Request.Builder()
                .url(absUrl)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Platform.get().execute(() -> {
                    if (callback != null) {
                        callback.onFail(new TeamCircleGeneralThrowable(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Platform.get().execute(() -> {
                    if (callback != null) {
                        try {
                            JSONObject dataObj = new JSONObject(response.body().string());
                            if (dataObj.optBoolean("resultStatus")) {
                                callback.onSuccess(dataObj);
                            } else {
                                String errorCode = dataObj.optString("errorCode");
                                if (TextUtils.equals(errorCode, "000306")) {
                                    LocalBroadcastManager.getInstance(MelmeFen.getApplication())
                                            .sendBroadcast(new Intent("force_upload_action"));
                                }
                                String errorMessage = dataObj.optString("errorMessage");
                                callback.onFail(new TeamCircleGeneralThrowable(new BaseBean(errorCode, errorMessage)));
                            }
                        } catch (JSONException | IOException e) {
                            callback.onFail(new TeamCircleGeneralThrowable(e));
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes a complete URL and a form-encoded body, bypassing the version bases and ApiCallback. A
     * failure is dropped and a reply is only logged.
     */
    public void post(String url ,final FormBody body) {
        final Request request =new Request.Builder()
                .url(url)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response)  throws  IOException{
                Log.d("POST SUCCESS", response.body().string());
            }
        });
    }

    /**
     * Same parse-and-dispatch flow as post, but with PUT. The endpoints here that update an
     * existing user resource use it.
     */
    public void put(int version, String url,String param, ApiCallback callback) {
        String absUrl = getAbsoluteUrl(version, url);
        RequestBody body = RequestBody.create(param, null);
        Request request =new Request.Builder()
                .url(absUrl)
                .put(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Platform.get().execute(() -> {
                    if (callback != null) {
                        callback.onFail(new TeamCircleGeneralThrowable(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)  throws  IOException{
                Platform.get().execute(() -> {
                    if (callback != null) {
                        try {
                            JSONObject dataObj = new JSONObject(response.body().string());
                            if (dataObj.optBoolean("resultStatus")) {
                                callback.onSuccess(dataObj);
                            } else {
                                String errorCode = dataObj.optString("errorCode");
                                if (TextUtils.equals(errorCode, "000306")) {
                                    LocalBroadcastManager.getInstance(MelmeFen.getApplication())
                                            .sendBroadcast(new Intent("force_upload_action"));
                                }
                                String errorMessage = dataObj.optString("errorMessage");
                                callback.onFail(new TeamCircleGeneralThrowable(new BaseBean(errorCode, errorMessage)));
                            }
                        } catch (JSONException | IOException e) {
                            callback.onFail(new TeamCircleGeneralThrowable(e));
                        }
                    }
                });
            }
        });
    }

    /**
     * A null or empty param sends DELETE with no body. Otherwise the raw string goes as the body
     * with no media type, as deleteAccount does with its JSON.
     */
    public void delete(int version, String path, String param, ApiCallback callback) {
        String absUrl = getAbsoluteUrl(version, path);
        Request request;
        if (TextUtils.isEmpty(param)) {
            request = new Request.Builder()
                    .url(absUrl)
                    .delete()
                    .build();
        }else {
            RequestBody body = RequestBody.create(param, null);
            request = new Request.Builder()
                    .url(absUrl)
                    .delete(body)
                    .build();
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Platform.get().execute(() -> {
                    if (callback != null) {
                        callback.onFail(new TeamCircleGeneralThrowable(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)  throws  IOException{
                Platform.get().execute(() -> {
                    if (callback != null) {
                        try {
                            JSONObject dataObj = new JSONObject(new String(response.body().string()));
                            if (dataObj.optBoolean("resultStatus")){
                                callback.onSuccess(dataObj);
                            } else {
                                String errorCode = dataObj.optString("errorCode");
                                if (TextUtils.equals(errorCode, "000306")) {
                                    LocalBroadcastManager.getInstance(MelmeFen.getApplication())
                                            .sendBroadcast(new Intent("force_upload_action"));
                                }
                                String errorMessage = dataObj.optString("errorMessage");
                                callback.onFail(new TeamCircleGeneralThrowable(new BaseBean(errorCode, errorMessage)));
                            }
                        } catch (JSONException | IOException e) {
                            callback.onFail(new TeamCircleGeneralThrowable(e));
                        }
                    }
                });
            }
        });
    }

    public void delete(int version, String path, ApiCallback callback) {
        // No body: the four-argument overload sends a plain DELETE for an empty param
        delete(version, path, null, callback);
    }

    private String getAbsoluteUrl(int version, String relativeUrl) {
        if (version == 2)
            return BASE_URL_V2 + relativeUrl;
        else
            return BASE_URL + relativeUrl;
    }

    /**
     * Names the account by the accountId argument. userType, password and userToken go in the
     * DELETE body, and a null password or token is left out by JSONObject.put.
     */
    public void deleteAccount(int accountId, String thirdPartyType, String thirdPartyToken, String password, ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("userType", thirdPartyType);
            params.put("password", password);
            params.put("userToken", thirdPartyToken);
            delete(1, "users/" + accountId, params.toString(), callback);
        }catch (JSONException ex) {

        }
    }
}
