package com.melmefen.xkchrome.sdk.api;

import com.melmefen.xkchrome.sdk.api.back.DataApiCallback;
import com.melmefen.xkchrome.sdk.db.entity.CircleAgent;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.ShareJsonBean;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Every request method returns at once and reports only through its callback. T is the callback's
 * own type argument, so with a DataConversionApiCallback<X> it is BaseBean<X>.
 */
public interface ApiService {
    /**
     * 对外接口：初始化api接口
     */
    void init();

    OkHttpClient getOkHttpClient();

    /**
     * Turns a path relative to the service base into the full request URL.
     */
    String getAbsoluteUrl(String path);

    // ======================================= 业务接口 start =======================================

    /**
     * 获取产品列表
     *
     * @param page
     * @param categoryId
     * @param keywords
     * @param callback
     * @param <T>
     */
    <T> void getProducts(int page, int categoryId, String keywords, DataApiCallback<T> callback);

    <T> void getProducts(int page, int categoryId, int orderType, String keywords, DataApiCallback<T> callback);

    /**
     * 获取产品详情
     */
    <T> void getProductsDetails(int productId, DataApiCallback<T> callback);

    /**
     * 获取产品分类
     *
     * @param callback
     * @param <T>
     */
    <T> void getCategories(DataApiCallback<T> callback);

    /**
     * 获取产品树形分类
     *
     * @param callback
     * @param <T>
     */
    <T> void getCategoriesTree(DataApiCallback<T> callback);

    /**
     * 客户登录
     *
     * @param model
     * @param key
     * @param password
     * @param location
     * @param callback
     * @param <T>
     */
    <T> void customerLogin(String model, String key, String password, String location, DataApiCallback<T> callback);


    <T> void loginIM(String token, DataApiCallback<T> callback);

    <T> void accountLogin(String account, String password, String cdxToken, String deviceToken, String model, DataApiCallback<T> callback);

    <T> void accountLogout(DataApiCallback<T> callback);

    /**
     * 注销账户
     */
    <T> void accountDelete(DataApiCallback<T> callback);

    <T> void storeBannerClick(DataApiCallback<T> callback);

    /**
     * 上传积分
     *
     * @param cdxToken     cdxToken
     * @param deviceToken  deviceToken
     * @param circleAgents circleAgents
     * @param callback
     * @param <T>
     */
    <T> void uploadPoints(String cdxToken, String deviceToken, List<CircleAgent> circleAgents, DataApiCallback<T> callback);

    /**
     * 获取账户详情
     *
     * @param deviceToken deviceToken
     * @param callback
     * @param <T>
     */
    <T> void accountProfile(String deviceToken, DataApiCallback<T> callback);

    /**
     * 获取账户文章
     *
     * @param accountId
     * @param offset
     * @param callback
     * @param <T>
     */
    <T> void accountPosts(String accountId, int offset, DataApiCallback<T> callback);

    /**
     * 获取收藏文章
     *
     * @param accountId
     * @param offset
     * @param callback
     * @param <T>
     */
    <T> void accountCollectionPosts(String accountId, int offset, DataApiCallback<T> callback);

    /**
     * 获取账户标签
     *
     * @param accountId
     * @param order
     * @param callback
     * @param <T>
     */
    <T> void accountHashtags(String accountId, String order, DataApiCallback<T> callback);

    /**
     * 屏蔽账户
     *
     * @param targetAccId
     * @param callback
     * @param <T>
     */
    <T> void accountBlock(String targetAccId, DataApiCallback<T> callback);

    /**
     * 获取已屏蔽的账户
     *
     * @param deviceToken
     * @param callback
     * @param <T>
     */
    <T> void fetchBlockedAccounts(String deviceToken, DataApiCallback<T> callback);

    /**
     * 获取账户统计数据
     *
     * @param deviceToken
     * @param callback
     * @param <T>
     */
    <T> void accountStatistics(String deviceToken, DataApiCallback<T> callback);

    /**
     * 获取动态列表
     *
     * @param offset
     * @param callback
     * @param <T>
     */
    <T> void feedPosts(int offset, DataApiCallback<T> callback);

    /**
     * 关注标签
     *
     * @param tag
     * @param callback
     * @param <T>
     */
    <T> void followHashTags(String tag, DataApiCallback<T> callback);

    /**
     * 获取文章详情
     *
     * @param page
     * @param callback
     * @param <T>
     */
    <T> void postPosts(int page, DataApiCallback<T> callback);

    /**
     * 文章点赞
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void postLike(int action, DataApiCallback<T> callback);

    /**
     * 文章收藏
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void postCollect(int action, DataApiCallback<T> callback);

    /**
     * 文章删除
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void postDelete(int action, DataApiCallback<T> callback);

    /**
     * 文章的点赞列表
     *
     * @param action
     * @param offset
     * @param callback
     * @param <T>
     */
    <T> void postLikes(int action, int offset, DataApiCallback<T> callback);

    /**
     * 评论的隐藏
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void postCommentsHide(int action, DataApiCallback<T> callback);

    /**
     * 评论的点赞
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void postCommentsLike(int action, DataApiCallback<T> callback);

    /**
     * 文章的评论数据
     */
    <T> void postComments(int action, int offset, int pageSize, DataApiCallback<T> callback);

    <T> void postComments(int action, int offset, String keywords, String keyId, String sortField, boolean ascending, DataApiCallback<T> callback);

    /**
     * 评论的删除
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void postCommentsDelete(int action, DataApiCallback<T> callback);

    /**
     * 文章浏览
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void postVisit(int action, DataApiCallback<T> callback);


    /**
     * 文章隐藏
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void postHide(int action, DataApiCallback<T> callback);

    /**
     * 搜索标签
     *
     * @param keyword
     * @param page
     * @param sortBy
     * @param callback
     * @param <T>
     */
    <T> void searchHashTags(String keyword, int page, String sortBy, DataApiCallback<T> callback);

    /**
     * 根据tag 查找文章
     *
     * @param tag
     * @param offset
     * @param callback
     * @param <T>
     */
    <T> void searchHashTagsPosts(String tag, int offset, DataApiCallback<T> callback);

    /**
     * 根据关键字查找用户
     *
     * @param keyword
     * @param offset
     * @param pageSize
     * @param callback
     * @param <T>
     */
    <T> void searchAccounts(String keyword, int offset, int pageSize, DataApiCallback<T> callback);

    /**
     * 根据关键字查找用户
     *
     * @param keyword
     * @param offset
     * @param callback
     * @param <T>
     */
    <T> void searchAccounts(String keyword, int offset, DataApiCallback<T> callback);


    /**
     * 关注 取消关注
     *
     * @param accountId accountId
     * @param callback  callback
     * @param <T>       T
     */
    <T> void accountFollow(String accountId, DataApiCallback<T> callback);

    /**
     * 获取关注的用户
     *
     * @param callback callback
     * @param <T>      T
     */
    <T> void accountFollowings(String accountId, String keyword, String targetAccId, DataApiCallback<T> callback);

    /**
     * 获取粉丝用户
     *
     * @param callback callback
     * @param <T>      T
     */
    <T> void accountFollowers(String accountId, String keyword, String targetAccId, DataApiCallback<T> callback);

    /**
     * 获取消息中心基本信息
     *
     * @param callback callback
     * @param <T>      T
     */
    <T> void accountNotifications(int accountId, String type, DataApiCallback<T> callback);

    /**
     * 获取未读的消息中心数量
     *
     * @param callback callback
     * @param <T>      T
     */
    <T> void accountNotificationUnReadNum(DataApiCallback<T> callback);

    /**
     * 获取消息中心详情
     *
     * @param callback
     * @param <T>
     */
    <T> void accountNotificationsDetail(int accountId, DataApiCallback<T> callback);

    /**
     * 投诉账号
     *
     * @param targetAccId
     * @param reason
     * @param callback
     * @param <T>
     */
    <T> void accountReport(String targetAccId, String reason, DataApiCallback<T> callback);

    /**
     * 投诉文章
     *
     * @param action
     * @param reason
     * @param callback
     * @param <T>
     */
    <T> void postReport(int action, String reason, DataApiCallback<T> callback);

    /**
     * 综合搜索
     *
     * @param query
     * @param offset
     * @param pageSize
     * @param callback
     * @param <T>
     */
    <T> void searchTop(String query, int offset, int pageSize, DataApiCallback<T> callback);

    /**
     * 产品点击回返
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void productClick(int action, DataApiCallback<T> callback);

    /**
     * 产品标签点击回返
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void productTagClick(int action, DataApiCallback<T> callback);

    /**
     * 分享
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void sharePost(int action, DataApiCallback<T> callback);

    /**
     * 投稿
     *
     * @param caption
     * @param imageList
     * @param videoData
     * @param shareJsonBean
     * @param callback
     * @param <T>
     */
    <T> void postShare(String caption, List<PhotoData> imageList, VideoData videoData, ShareJsonBean shareJsonBean,
                       DataApiCallback<T> callback);

    /**
     * 转换视频
     *
     * @param videoData
     * @param callback
     * @param <T>
     */
    <T> void convertIMVideo(VideoData videoData, DataApiCallback<T> callback);

    /**
     * 下载分享数据
     *
     * @param action
     * @param callback
     * @param <T>
     */
    <T> void downloadShareJson(int action, DataApiCallback<T> callback);

    /**
     * 加载商店banner
     *
     * @param callback
     * @param <T>
     */
    <T> void loadStoreBanner(DataApiCallback<T> callback);

    /**
     * 搜索产品
     *
     * @param key
     * @param callback
     * @param <T>
     */
    <T> void searchProducts(String key, int pageIndex, DataApiCallback<T> callback);

    /**
     * 获取指定商品的文章列表
     */
    <T> void getPostsForProduct(int productId, int page, DataApiCallback<T> callback);
}
