package com.melmefen.xkchrome.sdk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper (tests only): another community user who acts on the local server directly, as that user's own
 * app would (signs in, posts, follows, likes), so the signed-in user of the app under test has someone to meet.
 */
public final class ServerUser {

    public final String accountId;
    private final String token;
    /** This user's IM account, as the sign-in answers it (only for users signed in here). */
    public String emUserName, emUserToken;

    private ServerUser(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public static ServerUser signIn(String thirdPartyId, String name) {
        SdkTestHost.server();
        JsonObject body = new JsonObject();
        body.addProperty("thirdPartyId", thirdPartyId);
        body.addProperty("accountName", name);
        body.addProperty("accountEmail", name + "@mail.example");
        body.addProperty("bio", "I am " + name);
        // signed in by another app of the same licensed customer
        JsonObject r = call(SdkTestHost.CUSTOMER_TOKEN, "POST", "v2/account/login", body.toString()).getAsJsonObject("resultData");
        ServerUser user = new ServerUser(r.get("accountId").getAsString(), r.get("accessToken").getAsString());
        user.emUserName = r.get("emUserName").getAsString();
        user.emUserToken = r.get("emUserToken").getAsString();
        return user;
    }

    /** The user signed in through the SDK, seen from the server's side. */
    public static ServerUser me() {
        UserRepository repo = UserRepository.getInstance();
        return new ServerUser(repo.loadAccountId(), repo.getApiAccessToken());
    }

    /** Shares a one-photo post; returns its id. */
    public int post(String description) {
        String body = "{\"description\":\"" + description + "\",\"postContents\":[{\"imageUrl\":"
                + "\"https://example-bucket.s3.amazonaws.com/p.jpg?size=100x100\",\"tags\":[]}]}";
        return call(token, "POST", "v1/post/share", body).getAsJsonObject("resultData").get("postId").getAsInt();
    }

    /** Shares a one-photo post with a product tag; returns its id. */
    public int postTagged(String description, int productId) {
        String body = "{\"description\":\"" + description + "\",\"postContents\":[{\"imageUrl\":"
                + "\"https://example-bucket.s3.amazonaws.com/t.jpg?size=100x100\",\"tags\":[{\"productId\":" + productId
                + ",\"abscissaValue\":0.5,\"ordinateValue\":0.5}]}]}";
        return call(token, "POST", "v1/post/share", body).getAsJsonObject("resultData").get("postId").getAsInt();
    }

    public void follow(String accountId) {
        call(token, "POST", "v1/account/" + accountId + "/follow", "{}");
    }

    public void block(String accountId) {
        call(token, "POST", "v1/account/" + accountId + "/block", "{}");
    }

    public void followHashtag(String hashtagId) {
        call(token, "POST", "v1/search/hashtags/" + hashtagId + "/follow", "{}");
    }

    /** Comments on a post; returns the comment's id. */
    public int comment(int postId, String text) {
        return reply(postId, 0, text);
    }

    /** Replies to a comment (parentId 0: comments on the post); returns the reply's id. */
    public int reply(int postId, int parentId, String text) {
        return call(token, "POST", "v1/post/comments/" + parentId, "{\"postId\":" + postId + ",\"commentContent\":\"" + text + "\"}")
                .getAsJsonObject("resultData").get("commentId").getAsInt();
    }

    public void like(int postId) {
        call(token, "POST", "v1/post/posts/" + postId + "/like", "{}");
    }

    public void collect(int postId) {
        call(token, "POST", "v1/post/posts/" + postId + "/collect", "{}");
    }

    public JsonObject get(String path) {
        return call(token, "GET", path, null);
    }

    /** The post as this user sees it. */
    public JsonObject seePost(int postId) {
        return get("v1/post/posts/" + postId).getAsJsonObject("resultData");
    }

    /** The server's answer to this user's call as it comes, a refusal too. */
    public JsonObject answer(String method, String path, String body) {
        return send(token, method, path, body);
    }

    private static JsonObject call(String token, String method, String path, String body) {
        JsonObject r = send(token, method, path, body);
        if (!r.get("resultStatus").getAsBoolean()) throw new IllegalStateException(r.toString());
        return r;
    }

    private static JsonObject send(String token, String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/tc/app/sdk/" + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("accessToken", token);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
