/*
 * Builds the HTTP requests for the SDK's store, account, notification, post, comment and search
 * endpoints, and hands each one, with the caller's DataApiCallback, to the get, post, put or
 * delete helpers inherited from BaseApiHelper. One instance is created lazily through getInstance,
 * and init runs the inherited setup. Each method only assembles a relative path, a query string
 * and, for writes, a JSON body built with org.json, and returns nothing, so results reach the
 * caller only through the callback. List requests page either by pageNo with PAGE_SIZE or by an id
 * passed in the query, and several methods drop that id parameter when it is zero. JSON build
 * errors are caught and printed, and only convertIMVideo also reports them to the callback.
 */
package com.melmefen.xkchrome.sdk.api;

import com.melmefen.xkchrome.sdk.api.back.DataApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.db.entity.CircleAgent;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.ShareJsonBean;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;
import com.elvishew.xlog.XLog;

import android.net.Uri;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request fields; each call builds its own path and body from its arguments alone.
 */
public class ApiHelperImpl extends BaseApiHelper implements ApiService {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built object published by
     * another thread.
     */
    private static volatile ApiService mInstance;
    /**
     * Page size written into the query of the pageNo-based requests here, except the five-argument
     * getProducts and searchTop, which take the value from an argument.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_NO_START = 1;
    public static final String POST_VIDEO = "VIDEO";
    public static final String POST_IMAGE = "IMAGE";
    public static final String NOTIFICATION_FOLLOW = "FOLLOW";
    public static final String NOTIFICATION_LIKE_POST = "LIKE_POST";
    public static final String NOTIFICATION_COMMENT = "COMMENT";
    public static final String NOTIFICATION_LIKE_COMMENT = "LIKE_COMMENT";
    public static final String NOTIFICATION_REPLY = "REPLY";
    public static final String NOTIFICATION_POST_MENTION = "POST_MENTION";
    public static final String NOTIFICATION_COMMENT_MENTION = "COMMENT_MENTION";
    public static final String NOTIFICATION_DOWNLOAD_JSON = "DOWNLOAD_JSON";
    public static final String NOTIFICATION_FEATURED_POST = "FEATURED_POST";
    public static final String NOTIFICATION_UNREAD = "UNREAD";
    public static final String NOTIFICATION_READ = "READ";

    public static final String RICH_VIDEO = "RICH_VIDEO";
    public static final String RICH_IMAGE = "RICH_IMAGE";
    public static final String RICH_GIF = "RICH_GIF";

    /**
     * Double-checked locking: the outer null check skips the lock once an instance exists, and the
     * inner check, made while holding the lock on ApiService.class, stops two threads that both
     * saw null from each creating one.
     */
    public static ApiService getInstance(){
        if (mInstance == null){
            synchronized (ApiService.class){
                if (mInstance == null){
                    mInstance = new ApiHelperImpl();
                }
            }
        }
        return mInstance;
    }
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ApiHelperImpl(){

    }

    @Override
    public void init() {
        // Adds nothing of its own to the inherited setup.
        setup();
    }

    //customer login
    @Override
    public <T> void customerLogin(String appId, String appKey, String deviceToken, String lastSdkVersion, DataApiCallback<T> apiCallback) {
        // deviceType is always sent as ANDROID alongside the given values. A JSONException is only
        // printed, and the callback is not called in that case, so the caller gets no reply.
        try {
            String URL = "tc/app/sdk/v1/customer/login";

            JSONObject jsonObject = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a null argument
            // leaves that field out of the body rather than sending null.
            jsonObject.put("appId", appId);
            jsonObject.put("appKey", appKey);
            jsonObject.put("deviceType", "ANDROID");
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("lastSdkVersion", lastSdkVersion);
            String body = jsonObject.toString();
            post(URL, body, apiCallback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    // upload points
    @Override
    public <T> void uploadPoints(String deviceToken, String appName, List<CircleAgent> dbList, DataApiCallback<T> apiCallback) {
        try {
            String URL = "tc/app/sdk/v1/customer/buried/points/add";

            // dbList must be non-null, and an empty list sends an empty buriedPoints array. Each
            // CircleAgent becomes one entry, and the appName argument is copied into every entry.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("deviceType", "ANDROID");
            JSONArray jsonArray = new JSONArray();
            for(CircleAgent circleAgent: dbList){
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("accountId", circleAgent.accountId);
                jsonObject2.put("appName", appName);
                jsonObject2.put("pageName", circleAgent.pageName);
                jsonObject2.put("eventType", circleAgent.eventType);
                // The agent's time field is sent under the name eventTime.
                jsonObject2.put("eventTime", circleAgent.time);
                jsonArray.put(jsonObject2);
            }


            jsonObject.put("buriedPoints", jsonArray);
            String body = jsonObject.toString();
            post(URL, body, apiCallback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    //get store categories
    @Override
    public <T> void getCategories(DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/store/categories";
        get(URL, apiCallback);
    }

    @Override
    public <T> void getProducts(int productId, int pageNo, String keyword, DataApiCallback<T> apiCallback) {
        // Example: productId 5, pageNo 2 and keyword "shoes" give
        // "tc/app/sdk/v1/store/categories/5/products?pageNo=2&pageSize=10&keyword=shoes". The
        // keyword joins the query as given, without Uri.encode.
        String URL = "tc/app/sdk/v1/store/categories/" + productId +"/products?pageNo="+ pageNo + "&pageSize=" + PAGE_SIZE + "&keyword=" + keyword;
        get(URL, apiCallback);
    }

    //get store products
    @Override
    public <T> void getProducts(int productId, int pageNo, int pageSize, String keyword, DataApiCallback<T> apiCallback) {
        // Same path as the four-argument overload, but pageSize comes from the caller and keyword
        // passes through Uri.encode, so "red shoes" becomes "red%20shoes".
        String URL = "tc/app/sdk/v1/store/categories/" + productId +"/products?pageNo="+ pageNo + "&pageSize=" + pageSize + "&keyword=" + Uri.encode(keyword);
        get(URL, apiCallback);
    }

    //get store products details
    @Override
    public <T> void getProductsDetails(int productId, DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/store/products/" + productId;
        get(URL, apiCallback);
    }
    //根据商品id，获取相关圈子列表
    @Override
    public <T> void getPostsForProduct(int productId, int pageNo, DataApiCallback<T> apiCallback) {
        // Uses the v2 path and pages by pageNo with PAGE_SIZE.
        String URL = "tc/app/sdk/v2/store/products/" + productId + "/posts?pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE;
        get(URL, apiCallback);
    }

    @Override
    public <T> void loadStoreBanner (DataApiCallback<T> apiCallback){
        String URL = "tc/app/sdk/v1/store/banner";
        get(URL, apiCallback);
    }

    //get categories tree
    @Override
    public <T> void getCategoriesTree(DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/store/categories/tree";
        get(URL, apiCallback);
    }

    //product click
    @Override
    public <T> void productClick(int productId,DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/store/products/" + productId + "/click";
        // The body is an empty string, unlike the methods that send an empty JSONObject, which
        // serializes as "{}".
        post(URL, "", apiCallback);
    }

    //storeBannerClick
    @Override
    public <T> void storeBannerClick(DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/store/visit";
        post(URL, "", apiCallback);
    }

    //account login
    @Override
    public <T> void accountLogin(String thirdPartyId, String accountName, String avatarUrl,String accountEmail,String bio, DataApiCallback<T> apiCallback) {
        try {
            String URL = "tc/app/sdk/v2/account/login";
            // As in customerLogin, put drops any null argument from the body, so a missing bio or
            // avatarUrl is simply absent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdPartyId", thirdPartyId);
            jsonObject.put("accountName", accountName);
            jsonObject.put("avatarUrl", avatarUrl);
            jsonObject.put("accountEmail", accountEmail);
            jsonObject.put("bio", bio);
            String body = jsonObject.toString();
            post(URL, body, apiCallback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public <T> void loginIM(String userToken,DataApiCallback<T> apiCallback) {
        try {
            // userToken goes into the path as given. The body is an empty JSONObject sent as "{}",
            // and any exception from post is printed only.
            String URL = "tc/app/sdk/v1/account/" + userToken + "/easemob/login";

            JSONObject jsonObject = new JSONObject();

            post(URL, jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //account logout
    @Override
    public <T> void accountLogout(DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/account/logout";
        JSONObject jsonObject = new JSONObject();
        post(URL, jsonObject.toString(), apiCallback);
    }

    //account profile
    @Override
    public <T> void accountProfile(String userToken, DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/account/" + userToken + "/profile";
        get(URL, apiCallback);
    }

    //accountStatistics
    @Override
    public <T> void accountStatistics(String userToken, DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v2/account/" + userToken + "/statistics";
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountFollowers(String userToken, String followerId, String keyword, DataApiCallback<T> apiCallback) {
        // followerId is sent as given and keyword encoded. Null values become the text "null".
        String URL = "tc/app/sdk/v2/account/" + userToken + "/followers?followerId=" + followerId + "&keyword=" + Uri.encode(keyword);
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountFollowings(String userToken, String followingId, String keyword, DataApiCallback<T> apiCallback) {
        // followingId joins the query as given and keyword passes through Uri.encode, matching
        // accountFollowers.
        String URL = "tc/app/sdk/v2/account/" + userToken + "/followings?followingId=" + followingId + "&keyword=" + Uri.encode(keyword);
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountHashtags(String accountId, String hashtagId, DataApiCallback<T> apiCallback) {
        // hashtagId is always present in the query, as the text "null" when the argument is null,
        // because string concatenation turns null into "null".
        String URL = "tc/app/sdk/v1/account/" + accountId + "/hashtags?hashtagId=" + hashtagId;
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountNotifications(int notificationId, String notificationStatus, DataApiCallback<T> apiCallback) {
        String URL;
        // A notificationId of zero leaves the id parameter out, so (0, "UNREAD") gives
        // "...notifications?notificationStatus=UNREAD". Any other value, such as 42, adds
        // "notificationId=42&" before the status.
        if(notificationId == 0){
            URL = "tc/app/sdk/v1/account/notifications?notificationStatus=" + notificationStatus;
        }else{
            URL = "tc/app/sdk/v1/account/notifications?notificationId=" + notificationId + "&notificationStatus=" + notificationStatus;
        }
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountNotificationsDetail(int notificationId, DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/account/notifications/" + notificationId;
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountNotificationUnReadNum(DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/account/notification/unreadnum";
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountPosts(String accountId, int postId, DataApiCallback<T> apiCallback) {
        // Unlike accountCollectionPosts, postId is sent even when it is zero, as "postId=0".
        String URL = "tc/app/sdk/v2/account/" + accountId + "/posts?postId=" + postId;
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountCollectionPosts(String accountId, int postId, DataApiCallback<T> apiCallback) {
        String URL;
        // Zero gives the path with no query, and any other postId is added as the postId
        // parameter.
        if(postId == 0){
            URL = "tc/app/sdk/v2/account/" + accountId + "/collection/posts";
        }else {
            URL = "tc/app/sdk/v2/account/" + accountId + "/collection/posts?postId=" + postId;
        }
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountFollow(String accountId, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The accountId is placed in the path, and the body is an empty JSONObject. Any
            // Exception thrown while sending is printed and not passed to the callback.
            post("tc/app/sdk/v1/account/" + accountId + "/follow", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void accountBlock(String userToken, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The target of the block is identified by the userToken argument in the path, with an
            // empty JSON body.
            post("tc/app/sdk/v1/account/" + userToken + "/block", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void fetchBlockedAccounts(String blockedAccountId, DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/account/blocks?blockedAccountId=" + blockedAccountId;
        get(URL, apiCallback);
    }

    @Override
    public <T> void accountReport(String accountId, String reason, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null reason is dropped from the body by put, leaving "{}".
            jsonObject.put("reason", reason);
            post("tc/app/sdk/v1/account/" + accountId + "/report", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void accountDelete(DataApiCallback<T> apiCallback) {
        try {
            // Sends a delete to the account path, which carries no id and no body. Any exception
            // is printed only.
            delete("tc/app/sdk/v1/account", apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //feedPosts
    @Override
    public <T> void feedPosts(int count, DataApiCallback<T> apiCallback) {
        // Logs the count at error level on every call.
        XLog.e("feedPosts","feedPosts"+count);
        String URL;
        // count acts as a postId parameter: zero requests the feed with no query, and any other
        // value n adds "postId=n".
        if(count == 0){
            URL = "tc/app/sdk/v2/feed/posts";
        }else{
            URL = "tc/app/sdk/v2/feed/posts?postId=" + count;
        }
        get(URL, apiCallback);
    }

    //postShare
    @Override
    public <T> void postShare(String description, List<PhotoData> photos,VideoData video,ShareJsonBean shareBean, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            // Photos take priority: a non-empty list builds one postContents entry per photo and
            // ignores the video's media. A null or empty list switches to the video branch, which
            // then needs a non-null video.
            if(photos != null && photos.size() > 0){
                for(PhotoData photo: photos){

                    JSONObject jsonObject2 = new JSONObject();
                    // Each imageUrl has its pixel size appended, so width 800 and height 600 give
                    // photoUrl + "?size=800x600".
                    jsonObject2.put("imageUrl", photo.photoUrl + "?size=" + photo.width+ "x" + photo.height);
                    // Because put with a null value removes the key, these two lines leave no
                    // videoUrl or videoLength field in a photo entry.
                    jsonObject2.put("videoUrl", null);
                    jsonObject2.put("videoLength", null);
                    JSONArray jsonObject3 = new JSONArray();
                    // photo.tags must be non-null, and an empty list gives an empty tags array.
                    // Each tag's percentX and percentY are sent as abscissaValue and
                    // ordinateValue.
                    for (TagData tag : photo.tags) {
                        JSONObject jsonObject4 = new JSONObject();
                        jsonObject4.put("productId", tag.productId);
                        jsonObject4.put("productImage", tag.productImage);
                        jsonObject4.put("abscissaValue", tag.percentX);
                        jsonObject4.put("ordinateValue", tag.percentY);
                        jsonObject3.put(jsonObject4);
                    }
                    jsonObject2.put("tags", jsonObject3);
                    jsonArray.put(jsonObject2);
                }
            }else {

                XLog.d("postShare video.width"+video.width+"video.height"+video.height);

                JSONObject jsonObject2 = new JSONObject();
                // The video's photoUrl is sent twice: here as imageUrl, and again as the photoUrl
                // parameter inside videoUrl.
                jsonObject2.put("imageUrl", video.photoUrl);
                // The video URL carries the frame size and the crop box as one "size" value: width
                // x height x startPercentX x endPercentX x startPercentY x endPercentY. Each
                // fraction has nine decimals, and a photoUrl parameter follows. For example, 1080,
                // 1920, 0.1, 0.9, 0, 1 gives
                // "?size=1080x1920x0.100000000x0.900000000x0.000000000x1.000000000&photoUrl=...".
                // String.format uses Locale.US, so the decimal separator is always a dot.
                jsonObject2.put("videoUrl", video.videoUrl + "?size=" + video.width + "x" + video.height+ "x" +String.format(Locale.US, "%.9f", video.startPercentX)+ "x" +String.format(Locale.US, "%.9f", video.endPercentX)+ "x" +String.format(Locale.US, "%.9f", video.startPercentY)+ "x" +String.format(Locale.US, "%.9f", video.endPercentY)+"&photoUrl="+video.photoUrl);
                // The duration is formatted by TimeUtil.stringForTime2 and stored under
                // videoDuration.
                jsonObject2.put("videoDuration", TimeUtil.stringForTime2(video.duration));
                JSONArray jsonObject3 = new JSONArray();
                // video.tags must be non-null, and its tags map to the same four fields as photo
                // tags.
                for (TagData tag : video.tags) {
                    JSONObject jsonObject4 = new JSONObject();
                    jsonObject4.put("productId", tag.productId);
                    jsonObject4.put("productImage", tag.productImage);
                    jsonObject4.put("abscissaValue", tag.percentX);
                    jsonObject4.put("ordinateValue", tag.percentY);
                    jsonObject3.put(jsonObject4);
                }
                jsonObject2.put("tags", jsonObject3);
                jsonArray.put(jsonObject2);
            }

            jsonObject.put("postContents", jsonArray);

            // shareJson is added only when a share bean is given; otherwise the key is absent from
            // the body.
            if(shareBean != null) {
                JSONObject shareJson= new JSONObject();
                shareJson.put("appLogo", shareBean.getAppLogo());
                shareJson.put("appId", shareBean.getAppId());
                shareJson.put("name", shareBean.getName());
                shareJson.put("content", shareBean.getContent());
                shareJson.put("thumbnail", shareBean.getThumbnail());
                jsonObject.put("shareJson", shareJson);
            }

            jsonObject.put("description", description);
            // This check depends only on video being non-null, not on which branch built the
            // content, so a photo post that also passes a video still carries the video's mute
            // flag.
            if(video!=null) {
                jsonObject.put("muteStatus", video.isMuted);
            }
            String URL = "tc/app/sdk/v1/post/share";

            String body = jsonObject.toString();
            post(URL, body, apiCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //获取特定post的详情
    @Override
    public <T> void postPosts(int postId, DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/post/posts/" + postId;
        get(URL, apiCallback);
    }
    //删除特定Post
    @Override
    public <T> void postDelete(int postId, DataApiCallback<T> apiCallback) {
        // Same path as postPosts; only the HTTP method differs.
        String URL = "tc/app/sdk/v1/post/posts/" + postId;
        delete(URL, apiCallback);
    }

    //记录post被看了1次
    @Override
    public <T> void postVisit(int postId, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();


            // The post id is carried by the path alone, and the body is an empty JSONObject.
            post("tc/app/sdk/v1/post/posts/" + postId + "/visit", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public <T> void postReport(int postId, String content, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The content argument is sent under reportNote, and a null value is dropped, leaving
            // "{}".
            jsonObject.put("reportNote", content);
            post("tc/app/sdk/v1/post/posts/" + postId + "/report", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //收藏特定post
    @Override
    public <T> void postCollect(int postId, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();


            // Same pattern as postVisit, with "/collect" as the path suffix.
            post("tc/app/sdk/v1/post/posts/" + postId + "/collect", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //like特定post
    @Override
    public <T> void postLike(int postId, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();


            post("tc/app/sdk/v1/post/posts/" + postId + "/like", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //hide特定post
    @Override
    public <T> void postHide(int postId, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();


            post("tc/app/sdk/v1/post/posts/" + postId + "/hide", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //获取特定post的评论
    @Override
    public <T> void postComments(int postId, int postCommentId, int lastCommentId, DataApiCallback<T> apiCallback) {
        // All three ids are always in the query, zeros included.
        String URL = "tc/app/sdk/v1/post/comments?postId=" + postId + "&postCommentId=" + postCommentId +"&lastCommentId="+lastCommentId;
        get(URL, apiCallback);
    }
    //对特定post进行评论
    @Override
    public <T> void postComments(int parentId,int postId, String commentText, String richMideaUrl,String richMideaType, boolean muteStatus, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // parentId goes into the path and postId into the body, and the keys keep the spelling
            // richMideaUrl and richMideaType. put drops null text or media values, while
            // muteStatus is a boolean and is always present.
            jsonObject.put("postId", postId);
            jsonObject.put("commentContent", commentText);
            jsonObject.put("richMideaUrl", richMideaUrl);
            jsonObject.put("richMideaType", richMideaType);
            jsonObject.put("muteStatus", muteStatus);
            String URL = "tc/app/sdk/v1/post/comments/" + parentId;
            post(URL, jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // like特定评论
    @Override
    public <T> void postCommentsLike(int postCommentId, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            post("tc/app/sdk/v1/post/comments/" + postCommentId + "/like", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // hide特定评论
    @Override
    public <T> void postCommentsHide(int postCommentId, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Sent with put rather than the post used by postCommentsLike, with an empty JSON
            // object as the body.
            put("tc/app/sdk/v1/post/comments/" + postCommentId + "/hide", jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 删除特定评论
    @Override
    public <T> void postCommentsDelete(int postCommentId, DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/post/comments/" + postCommentId;
        delete(URL, apiCallback);
    }
    //获取like特定post的人
    @Override
    public <T> void postLikes(int postId, int pageNo, DataApiCallback<T> apiCallback) {
        // Pages by pageNo with PAGE_SIZE.
        String URL = "tc/app/sdk/v1/post/likers?postId=" + postId + "&pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE;
        get(URL, apiCallback);
    }


    //productTagClick
    @Override
    public <T> void productTagClick(int postId,DataApiCallback<T> apiCallback) {
        // The postId sits between "post/" and "/click", and the body is an empty string.
        String URL = "tc/app/sdk/v1/post/" + postId + "/click";
        post(URL, "", apiCallback);
    }

    @Override
    public <T> void searchHashTags(String hashTagName, int pageNo, String hashTagId, DataApiCallback<T> apiCallback) {
        // hashTagName is encoded, and hashTagId is added as given, so hashtagId and pageNo are
        // sent together.
        String URL = "tc/app/sdk/v2/search/hashtags?keyword=" + Uri.encode(hashTagName) + "&hashtagId=" + hashTagId + "&pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE;
        get(URL, apiCallback);
    }

    @Override
    public <T> void searchHashTagsPosts(String hashtag, int postId, DataApiCallback<T> apiCallback) {
        String URL;
        // hashtag is placed in the path as given, and a postId of zero leaves the postId query
        // out.
        if(postId == 0){
            URL = "tc/app/sdk/v1/search/hashtags/" + hashtag + "/posts";
        }else {
            URL = "tc/app/sdk/v1/search/hashtags/" + hashtag + "/posts?postId=" + postId;
        }

        get(URL, apiCallback);
    }

    @Override
    public <T> void followHashTags(String hashtag, DataApiCallback<T> apiCallback) {
        try {
            // Uses the same unencoded hashtag path as searchHashTagsPosts, with an empty JSON
            // body.
            String URL = "tc/app/sdk/v1/search/hashtags/" + hashtag + "/follow";
            JSONObject jsonObject = new JSONObject();
            post(URL, jsonObject.toString(), apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void searchAccounts(String accountName, int pageNo, DataApiCallback<T> apiCallback) {
        // accountName is sent as the encoded keyword, and paging uses PAGE_SIZE.
        String URL = "tc/app/sdk/v2/search/accounts?pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE + "&keyword=" + Uri.encode(accountName);
        get(URL, apiCallback);
    }

    @Override
    public <T> void searchAccounts(String keyword, int postId, int pageNo, DataApiCallback<T> apiCallback) {
        String URL;

        // Uses the at/accounts search, and adds postId after the keyword only when it is non-zero.
        if(postId == 0){
            URL = "tc/app/sdk/v1/search/at/accounts?pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE + "&keyword=" + Uri.encode(keyword);
        }else {
            URL = "tc/app/sdk/v1/search/at/accounts?pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE + "&keyword=" + Uri.encode(keyword) + "&postId=" + postId;
        }

        get(URL, apiCallback);
    }

    @Override
    public <T> void searchProducts(String accountName, int postId, DataApiCallback<T> apiCallback) {
        String URL;
        if(postId == 0){
            // accountName is sent as the keyword as given, without encoding. When postId is
            // non-zero, it is sent as the productId parameter.
            URL = "tc/app/sdk/v1/search/tag/products?keyword=" + accountName;
        }else {
            URL = "tc/app/sdk/v1/search/tag/products?keyword=" + accountName + "&productId=" + postId;
        }
        get(URL, apiCallback);
    }

    @Override
    public <T> void searchTop(String keyword,int PageNo, int type, DataApiCallback<T> apiCallback) {
        // keyword passes through Uri.encode before it joins the query.
        String URL = "tc/app/sdk/v2/search/top?keyword=" + Uri.encode(keyword) + "&pageNo=" + PageNo + "&pageSize=" + type;

        get(URL, apiCallback);
    }
    //download json
    @Override
    public <T> void downloadShareJson(int postId, DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/post/posts/" + postId + "/json";
        // Sent as a post with an empty string body.
        post(URL, "", apiCallback);
    }

    // share post
    @Override
    public <T> void sharePost(int postId,DataApiCallback<T> apiCallback) {
        String URL = "tc/app/sdk/v1/post/posts/" + postId + "/share";
        // Sent as a post with an empty string body.
        post(URL, "", apiCallback);
    }

    // convert im video
    @Override
    public <T> void convertIMVideo(VideoData video, DataApiCallback<T> apiCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Builds the same size string as the video branch of postShare, without the trailing
            // photoUrl parameter. video must be non-null.
            jsonObject.put("videoUrl", video.videoUrl + "?size=" + video.width + "x" + video.height+ "x" +String.format(Locale.US, "%.9f", video.startPercentX)+ "x" +String.format(Locale.US, "%.9f", video.endPercentX)+ "x" +String.format(Locale.US, "%.9f", video.startPercentY)+ "x" +String.format(Locale.US, "%.9f", video.endPercentY));
            post("tc/app/sdk/v1/account/im/convert", jsonObject.toString(), apiCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other methods, a JSONException here is also passed to the callback
            // through onOriginalFail, wrapped in TeamCircleGeneralThrowable, so the caller learns
            // of the failure.
            apiCallback.onOriginalFail(new TeamCircleGeneralThrowable(e));
        }
    }


}
