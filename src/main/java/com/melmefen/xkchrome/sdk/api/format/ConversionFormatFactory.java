/*
 * Turns server post and comment beans into the SDK's display models. The list overload drops posts
 * listed in the local report table, and it drops any post whose single conversion returns null.
 * The single overload copies the post fields. It also reads size and crop data out of the image
 * and video URL query strings. It converts tags through tagXToData and description or comment
 * segments through initCommentData, and builds friend comments with generateComment. Any exception
 * while one post is converted is caught, and that post yields null instead of failing the batch.
 */
package com.melmefen.xkchrome.sdk.api.format;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.db.entity.ReportPost;
import com.melmefen.xkchrome.sdk.model.CommentContentData;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.CommentBean;
import com.melmefen.xkchrome.sdk.model.bean.DescParseBean;
import com.melmefen.xkchrome.sdk.model.bean.ExtraFieldBean;
import com.melmefen.xkchrome.sdk.model.bean.PostBean;
import com.melmefen.xkchrome.sdk.model.bean.PostContentBean;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.bean.TagBean;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.GsonUtil;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：数据转换
 */
public class ConversionFormatFactory {
    /**
     * Returns a new list in input order; a null input gives an empty list, though the report table
     * is still read first. checkProduct goes through to tag filtering, and no parameter bean is
     * given, so all sizes come from the URLs.
     */
    public static List<PostData> productPostBeanToData(List<PostBean> data, boolean checkProduct){
        // Read once per call, so every post in the batch is checked against the same list of
        // reported posts.
        List<ReportPost> reportPostList = TeamCircleSDK.getInstance().getDatabase().reportDao().getAll();
        List<PostData> postDataList = new ArrayList<>();
        if (data!=null) {
            for (PostBean postBean : data) {
                //查本地 在本地在举报列表中的贴子不显示
                if (!reportPostList.contains(new ReportPost(postBean.getPostId())))
                {
                    // Posts that fail to convert come back as null and are left out of the result.
                    PostData postData = productPostBeanToData(postBean,checkProduct,null);
                    if(postData!=null){
                        postDataList.add(postData);
                    }
                }
            }

        }
        return postDataList;
    }
    /**
     * Builds one PostData from a bean. mPostParameterBean may be null; when it holds a local video
     * path, video dimensions come from that file instead of the URL. Returns null when any step
     * throws, for example a missing account, a null liked-names list, or a video size string with
     * fewer than six parts.
     */
    public static PostData productPostBeanToData(PostBean postBean,boolean checkProduct,PostParameterBean mPostParameterBean){
        try {
            PostData postData = new PostData(postBean.getPostId());

            // This log line dereferences the account, so a bean without one fails here and the
            // method returns null.
            XLog.e("productPostBeanToData"+postBean.getAccount().getAccountName()+"postBean.getAccount().isOfficialState()"+postBean.getAccount().isOfficialState());
            postData.user = postBean.getAccount();
            postData.date = postBean.getCreateTime();
            postData.likeNumber = postBean.getLikedNum();
            postData.isLiked = postBean.isLikedStatus();
            postData.isFavored = postBean.isCollectionStatus();
            postData.postContentType = postBean.getPostContentType();
            postData.commentNum = postBean.getCommentNum();
            postData.shareJson = postBean.getShareJson();
            postData.visitNum = postBean.getVisitNum();
            // The collection fields start empty so that only this bean's content ends up in them.
            postData.photos.clear();
            postData.thumbnails.clear();
            postData.likeFollowNames.clear();
            postData.setCaption(postBean.getDescription());

            // A null or empty segment list gives empty contents rather than an error.
            List<CommentContentData> commentContentDatas = initCommentData(postBean.getDescParseData());
            postData.setContents(commentContentDatas);

            List<String> likedPostFollowingNames = postBean.getLikedPostFollowingNames();
            // addAll throws on a null list, and the catch then turns the whole post into null.
            postData.likeFollowNames.addAll(likedPostFollowingNames);


            List<PostContentBean> postContentList = postBean.getPostContents();
            // Items are handled by the post's content type, not by anything on the item. A type
            // other than IMAGE or VIDEO adds nothing.
            if(postContentList!=null&&postContentList.size()>0){
                for (PostContentBean postContentBean : postContentList) {
                    String imageUrl = postContentBean.getImageUrl();
                    String thumbnailUrl = postContentBean.getThumbnailUrl();
                    String videoUrl = postContentBean.getVideoUrl();
                    if(postBean.getPostContentType().equals("IMAGE")){
                        // Image URLs carry their size as a query, e.g. a.jpg?size=1080.0x1920.0.
                        // The part before '?' becomes the URL, then 'size=' and any commas are
                        // removed, and splitting on 'x' gives 1080.0 and 1920.0, truncated to 1080
                        // by 1920. An item without exactly one '?', or without exactly two size
                        // parts, is skipped silently.
                        String[] split = imageUrl.split("\\?");
                        if(split.length==2){
                            imageUrl = split[0];
                            String size = split[1];
                            String sizeRe = size.replace("size=", "").replace(",", "");
                            String[] sizeSplit = sizeRe.split("x");
                            if(sizeSplit.length==2){
                                int width = (int) Float.parseFloat(sizeSplit[0]);
                                int height = (int) Float.parseFloat(sizeSplit[1]);
                                boolean isMain = postContentBean.isDefaultStatus();
                                PhotoData photoData = new PhotoData(imageUrl,width,height,isMain);
                                List<TagBean> tagList = postContentBean.getTags();
                                List<TagData> tagDatas = tagXToData(checkProduct, tagList);
                                photoData.tags.addAll(tagDatas);
                                // Photo and thumbnail are added together, so index i of photos
                                // matches index i of thumbnails.
                                postData.photos.add(photoData);
                                postData.thumbnails.add(thumbnailUrl);
                            }
                        }
                    }else if(postBean.getPostContentType().equals("VIDEO")){
                        // The '&photoUrl=' suffix is cut off before the size query is read. Its
                        // value is not used here, because the cover is taken from the item's
                        // imageUrl further down.
                        if (videoUrl.contains("&photoUrl=")){
                            String[] stringSplit = videoUrl.split("&photoUrl=");
                            videoUrl = stringSplit[0];
                            String[] split = videoUrl.split("\\?");
                            if(split.length==2){
                                videoUrl = split[0];
                                String size = split[1];
                                String sizeRe = size.replace("size=", "").replace(",", "");
                                // Video sizes hold six 'x'-separated numbers: width, height, start
                                // and end X percent, then start and end Y percent, e.g.
                                // size=720x1280x0x1x0x1.
                                String[] sizeSplit = sizeRe.split("x");
                                VideoData videoData = null;
                                if (mPostParameterBean!=null) {
                                    // With a local file path, dimensions are read from the file's
                                    // metadata and shaped by the crop type. Otherwise, including
                                    // when the bean is present but its path is empty, width and
                                    // height come from the first two URL size parts.
                                    if (!TextUtils.isEmpty(mPostParameterBean.getVideoData().localUrl)) {
                                        String cropType = mPostParameterBean.getVideoData().cropType;
                                        Log.d("width", "postParameterBean.getVideoData().videoUrl----------" + mPostParameterBean.getVideoData().localUrl + "postParameterBean.getVideoData()-------" + cropType);
                                        // The retriever is released right after reading. Width and
                                        // height stay strings until a crop case parses them, and a
                                        // missing value throws there.
                                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                                        media.setDataSource(mPostParameterBean.getVideoData().localUrl);
                                        String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                        String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                        media.release();
                                        // A null crop type uses the parameter bean's own width and
                                        // height, even though the file metadata was read above.
                                        if (cropType == null) {
                                            videoData = new VideoData(videoUrl, mPostParameterBean.getVideoData().width, mPostParameterBean.getVideoData().height);
                                        }else if (cropType.equals("1:1")){
                                            // Square crop: height is set equal to the file width.
                                            videoData = new VideoData(videoUrl, Integer.parseInt(width), Integer.parseInt(width));
                                        }else if (cropType.equals("4:3")){
                                            // Integer arithmetic: a 720-wide file gives 720*4/3 =
                                            // 960, and a 721-wide file gives 2884/3 = 961 after
                                            // truncation.
                                            videoData = new VideoData(videoUrl, Integer.parseInt(width), Integer.parseInt(width)*4/3);
                                        }else {
                                            // Any other crop type keeps the file's own width and
                                            // height.
                                            videoData = new VideoData(videoUrl, Integer.parseInt(width), Integer.parseInt(height));
                                        }
                                        Log.d("width", "width----------" + width);
                                        Log.d("height", "height----------" + height);
                                    }else {
                                        int width = (int) Float.parseFloat(sizeSplit[0]);
                                        int height = (int) Float.parseFloat(sizeSplit[1]);
                                        videoData = new VideoData(videoUrl, width, height);
                                    }
                                }else {
                                    int width = (int) Float.parseFloat(sizeSplit[0]);
                                    int height = (int) Float.parseFloat(sizeSplit[1]);
                                    videoData = new VideoData(videoUrl, width, height);
                                }
                                // Indices 2 to 5 must exist even when the size came from the local
                                // file; fewer parts throw, and the whole post becomes null.
                                float startPercentX = Float.parseFloat(sizeSplit[2]);
                                float endPercentX = Float.parseFloat(sizeSplit[3]);
                                float startPercentY = Float.parseFloat(sizeSplit[4]);
                                float endPercentY = Float.parseFloat(sizeSplit[5]);
                                videoData.startPercentX = startPercentX;
                                videoData.endPercentX = endPercentX;
                                videoData.startPercentY = startPercentY;
                                videoData.endPercentY = endPercentY;
                                videoData.duration = TimeUtil.timeForString(postContentBean.getVideoDuration());

                                //设置视频标签
                                List<TagBean> tagList = postContentBean.getTags();
                                List<TagData> tagDatas = tagXToData(checkProduct, tagList);
                                videoData.tags.addAll(tagDatas);
                                //设置封面
                                videoData.photoUrl = postContentBean.getImageUrl();
                                videoData.isMuted = postBean.isMuteStatus();
                                // Each video item overwrites this field, so with several video
                                // items the last converted one is kept.
                                postData.video = videoData;
                            }
                        }else {
                            // Without the photoUrl suffix the same size format applies, and the
                            // local file is read when a parameter bean with a local path is given.
                            String[] split = videoUrl.split("\\?");
                            if(split.length==2){
                                videoUrl = split[0];
                                String size = split[1];
                                String sizeRe = size.replace("size=", "").replace(",", "");
                                String[] sizeSplit = sizeRe.split("x");
                                VideoData videoData = null;
                                // Same rule as the branch above: a local path switches to file
                                // metadata, and anything else uses the URL size parts.
                                if (mPostParameterBean!=null && !TextUtils.isEmpty(mPostParameterBean.getVideoData().localUrl)) {
                                    String cropType = mPostParameterBean.getVideoData().cropType;
                                    Log.d("width", "postParameterBean.getVideoData().videoUrl----------" + mPostParameterBean.getVideoData().localUrl + "postParameterBean.getVideoData()-------" + cropType);
                                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                                    media.setDataSource(mPostParameterBean.getVideoData().localUrl);
                                    String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                    String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    media.release();
                                    if (cropType == null) {
                                        videoData = new VideoData(videoUrl, mPostParameterBean.getVideoData().width, mPostParameterBean.getVideoData().height);
                                    }else if (cropType.equals("1:1")){
                                        videoData = new VideoData(videoUrl, Integer.parseInt(width), Integer.parseInt(width));
                                    }else if (cropType.equals("4:3")){
                                        videoData = new VideoData(videoUrl, Integer.parseInt(width), Integer.parseInt(width)*4/3);
                                    }else {
                                        videoData = new VideoData(videoUrl, Integer.parseInt(width), Integer.parseInt(height));
                                    }

                                    Log.d("width", "width----------" + width);
                                    Log.d("height", "height----------" + height);
                                }else {
                                    int width = (int) Float.parseFloat(sizeSplit[0]);
                                    int height = (int) Float.parseFloat(sizeSplit[1]);
                                    videoData = new VideoData(videoUrl, width, height);
                                }
                                // The six-part rule holds here too; missing crop percentages make
                                // the post null.
                                float startPercentX = Float.parseFloat(sizeSplit[2]);
                                float endPercentX = Float.parseFloat(sizeSplit[3]);
                                float startPercentY = Float.parseFloat(sizeSplit[4]);
                                float endPercentY = Float.parseFloat(sizeSplit[5]);
                                videoData.startPercentX = startPercentX;
                                videoData.endPercentX = endPercentX;
                                videoData.startPercentY = startPercentY;
                                videoData.endPercentY = endPercentY;
                                videoData.duration = TimeUtil.timeForString(postContentBean.getVideoDuration());

                                //设置视频标签
                                List<TagBean> tagList = postContentBean.getTags();
                                List<TagData> tagDatas = tagXToData(checkProduct, tagList);
                                videoData.tags.addAll(tagDatas);
                                //设置封面
                                videoData.photoUrl = postContentBean.getImageUrl();
                                videoData.isMuted = postBean.isMuteStatus();
                                // As above, a later video item replaces this one.
                                postData.video = videoData;
                            }
                        }
                    }



                }

            }
            // Friend comments are rebuilt from the bean; a null list leaves them empty.
            postData.friendComments.clear();
            List<CommentBean> friendComments = postBean.getFriendComments();

            if(friendComments!=null){
                for (CommentBean friendComment : friendComments) {
                    // A null element makes generateComment throw, which turns the whole post into
                    // null.
                    CommentData commentData = generateComment(friendComment);
                    postData.friendComments.add(commentData);
                }
            }

            postData.reportable = postBean.isReportable();
            return postData;
        }catch (Exception e){
            // Every failure in the conversion ends here, including parse, index and null errors,
            // and the caller gets null.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Converts tag beans in order, casting coordinates to float. With checkProduct set, a tag is
     * kept only when StoreRepository returns product data for its id; otherwise every tag is kept.
     * A null or empty list gives an empty result.
     */
    private static List<TagData> tagXToData(boolean checkProduct, List<TagBean> tagList) {
        List<TagData> tagDatas = new ArrayList<>();
        if (tagList!=null&&tagList.size()>0) {

            for (TagBean tagBean : tagList) {
                int productId = tagBean.getProductId();
                float abscissa = (float) tagBean.getAbscissaValue();
                float ordinate = (float) tagBean.getOrdinateValue();
                if(checkProduct){
                    if(StoreRepository.getInstance().getProductData(productId)!=null){
                        TagData tagData = new TagData(productId, abscissa, ordinate, tagBean.getDefaultImageUrl(), tagBean.getProductName(), tagBean.getDefaultPrice(), tagBean.getMinPrice(), tagBean.getMaxPrice());
                        tagDatas.add(tagData);
                    }
                }else {
                    TagData tagData = new TagData(productId, abscissa, ordinate, tagBean.getDefaultImageUrl(), tagBean.getProductName(), tagBean.getDefaultPrice(), tagBean.getMinPrice(), tagBean.getMaxPrice());
                    tagDatas.add(tagData);
                }
            }
        }
        return tagDatas;
    }

    /**
     * Turns parsed description or comment segments into content entries in order. A segment with
     * empty extraFields keeps only its value, type and id. Otherwise extraFields is read as JSON
     * into ExtraFieldBean, and its original URL, image URL and title are added. A segment whose
     * JSON gives null is dropped.
     */
    private static List<CommentContentData> initCommentData(List<DescParseBean> parseBeans) {
        List<CommentContentData> commentContentList = new ArrayList<>();
        if(parseBeans!=null&&parseBeans.size()>0){
            for (DescParseBean descParseBean : parseBeans) {
                CommentContentData commentContentData = null;
                String extraFields = descParseBean.getExtraFields();
                if(TextUtils.isEmpty(extraFields)){
                    commentContentData = new CommentContentData(descParseBean.getContentValue(),descParseBean.getContentType(),descParseBean.getDataId());
                }else {
                    ExtraFieldBean fieldBean = GsonUtil.gToBean(extraFields, ExtraFieldBean.class);
                    if(fieldBean!=null){
                        commentContentData = new CommentContentData(descParseBean.getContentValue(),descParseBean.getContentType(),descParseBean.getDataId(),fieldBean.getOriginalUrl(),fieldBean.getImageUrl(),fieldBean.getTitle());
                    }

                }
                if(commentContentData!=null){
                    commentContentList.add(commentContentData);
                }
            }
        }
        return commentContentList;
    }

    /**
     * Builds a CommentData with author, like state, date, hidden flags, text, sub-comment count,
     * parsed content and rich media. For the current user, the author is the object from
     * UserRepository.getMe(), given the comment's name and avatar. For anyone else, a new UserData
     * is filled from the comment.
     */
    public static CommentData generateComment(CommentBean commentBean) {
        UserData userData = new UserData();
        userData.setAccountId(commentBean.getAccountId());
        if(UserRepository.getInstance().isSelf(commentBean.getAccountId())){
            //用户的自己的就用本地的
            userData = UserRepository.getInstance().getMe();
            userData.setAccountName(commentBean.getAccountName());

            String url = commentBean.getAccountAvatarUrl();

            if (!TextUtils.isEmpty(url)) {
                    // Only the part before '?' is kept, e.g. a.png?w=100 becomes a.png; an empty
                    // URL leaves the avatar as it was.
                    userData.setAvatarUrl(url.split("\\?")[0]);
            }
        }else {
            //不是用户自己
            userData.setAccountName(commentBean.getAccountName());
            String url = commentBean.getAccountAvatarUrl();
            if (!TextUtils.isEmpty(url)) {
                    userData.setAvatarUrl(url.split("\\?")[0]);
            }
        }
        // Set after either branch, so the official flag always comes from the comment.
        userData.setOfficialState(commentBean.isOfficialState());

        CommentData commentData = new CommentData(commentBean.getCommentId(),userData);
        commentData.isLiked = commentBean.isLikedStatus();
        commentData.likeNumber = commentBean.getLikedNum();
        commentData.date = commentBean.getCreateTime();
        // Hidden only when the status equals HIDDEN; TextUtils.equals also accepts a null status
        // and gives false.
        commentData.isHidden = TextUtils.equals(commentBean.getCommentStatus(), "HIDDEN");
        commentData.isAdminHide = commentBean.isAdminHide();
        commentData.setContent(commentBean.getCommentContent());
        commentData.subCommentNum = commentBean.getSubCommentNum();
        // Comment segments go through the same initCommentData rules as post descriptions, so bad
        // extraFields JSON drops that segment only.
        commentData.setContents(initCommentData(commentBean.getContentParseData()));
        commentData.richMediaType = commentBean.getRichMideaType();
        commentData.richMediaUrl = commentBean.getRichMideaUrl();
        return commentData;
    }
}
