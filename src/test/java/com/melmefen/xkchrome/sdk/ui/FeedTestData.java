package com.melmefen.xkchrome.sdk.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test data for the community screens: other accounts sign in and share posts over HTTP, as their apps would. */
final class FeedTestData {
    private static final String BASE = "https://api.service.example/tc/app/sdk/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private FeedTestData() {
    }

    /** Signs an account in and returns its access token. */
    static String login(String thirdPartyId, String name) {
        LocalServer.start();
        JsonObject body = new JsonObject();
        body.addProperty("thirdPartyId", thirdPartyId);
        body.addProperty("accountName", name);
        body.addProperty("accountEmail", thirdPartyId + "@example.com");
        return call("POST", "v2/account/login", body.toString(), null).getAsJsonObject("resultData").get("accessToken").getAsString();
    }

    /** Shares a one-photo post and returns its id. */
    static int sharePhotoPost(String token, String description) {
        String body = "{\"postContents\":[{\"imageUrl\":\"https://example-bucket.s3.amazonaws.com/public/post_images/"
                + System.nanoTime() + ".jpg?size=400x300\",\"tags\":[]}],\"description\":\"" + description + "\"}";
        return call("POST", "v1/post/share", body, token).getAsJsonObject("resultData").get("postId").getAsInt();
    }

    /** Comments on a post (or replies to parentId) and returns the comment's id. */
    static int comment(String token, int postId, int parentId, String text) {
        return call("POST", "v1/post/comments/" + parentId, "{\"postId\":" + postId + ",\"commentContent\":\"" + text + "\"}", token)
                .getAsJsonObject("resultData").get("commentId").getAsInt();
    }

    /** The post as the given account sees it on the server. */
    static JsonObject post(String token, int postId) {
        return call("GET", "v1/post/posts/" + postId, null, token).getAsJsonObject("resultData");
    }

    static JsonObject call(String method, String path, String body, String token) {
        Request.Builder request = new Request.Builder().url(BASE + path)
                .method(method, body == null ? null : RequestBody.create(body, MediaType.get("application/json")));
        if (token != null) request.header("accessToken", token);
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
