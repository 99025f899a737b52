/*
 * Publishes a user's photo or video post. Each save call starts a status animation and moves the
 * work onto the IO executor. There it uploads the media and any share-card images through
 * AmazonS3Helper, then calls the share API and reports the result. A CountDownLatch sized to the
 * number of uploads holds the IO thread until every upload has reported, and the first recorded
 * upload error ends the flow with callbackPostError instead of sendPost. Listener notifications go
 * only through the three callbackPost methods, which add a pending entry on prepare and remove it
 * on success or error.
 */
package com.melmefen.xkchrome.sdk.repository;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.AmazonS3Helper;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.api.format.ConversionFormatFactory;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.base.lifecycle.DefaultLifecycleProvider;
import com.melmefen.xkchrome.sdk.listener.FileUploadCallback;
import com.melmefen.xkchrome.sdk.listener.SendPostCallBack;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.RequestPostData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PostBean;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.bean.ShareJsonBean;
import com.melmefen.xkchrome.sdk.utils.VideoUtils;
import com.elvishew.xlog.XLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single process-wide instance whose only state is the two queues. LinkedBlockingQueue lets them
 * be changed from the IO and Platform threads and iterated without extra locking, since its
 * iterators are weakly consistent.
 */
public class RequestPostRepository {
    /**
     * volatile is needed for double-checked locking, so another thread never sees a partly built
     * instance.
     */
    private static volatile RequestPostRepository mInstance;
    /**
     * Listeners told of prepare, success and error; registerSendPostCallBack keeps each one in the
     * queue only once.
     */
    private final LinkedBlockingQueue<SendPostCallBack> mCallBacks;
    /**
     * Posts announced by callbackPostPrepare that have not yet finished; postList hands out a
     * copy.
     */
    private final LinkedBlockingQueue<RequestPostData> mPrepareMap;

    /**
     * The lock is taken only while mInstance is still null; the second check stops two racing
     * threads from each creating an instance.
     */
    public static RequestPostRepository getInstance() {
        if (mInstance == null) {
            synchronized (StoreRepository.class) {
                if (mInstance == null) {
                    mInstance = new RequestPostRepository();
                }
            }
        }
        return mInstance;
    }

    {
        // The instance initializer runs before the private constructor body, so both queues exist
        // before getInstance returns.
        mCallBacks = new LinkedBlockingQueue<>();
        mPrepareMap = new LinkedBlockingQueue<>();
    }

    private RequestPostRepository() {
    }

    /**
     * Returns at once after starting the animation, and the uploads run on the IO executor. Each
     * PhotoData.photoUrl goes in as a local source and is overwritten with the uploaded URL, so
     * postBean is changed in place before it reaches sendPost.
     */
    public void savePhotos(final String caption, final PostParameterBean postBean) {
        //图片上传类型
        AnimatedStripeHelper.isVideo = false;
        //图片上传动画
        AnimatedStripeHelper.getInstance().onAnimatedStripeStart();
        DispatcherExecutor.getIOExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // One uuid ties together the prepare, success and error notifications of this
                // post.
                final String uuid = UUID.randomUUID().toString();
                final List<PhotoData> photos = postBean.getPhotos();
                // Prepare is announced before any upload so the post can be shown at once. Because
                // it is posted through Platform, it may run after the uploads have started.
                Platform.get().execute(() -> {
                    callbackPostPrepare(uuid, "IMAGE", postBean, caption);
                });

                final ShareJsonBean shareJson = postBean.getShareJson();
                //统计一共多少张图片
                int amount = photos.size();
                if (shareJson != null) {
                    if (!TextUtils.isEmpty(shareJson.getThumbnail())) {
                        amount += 1;
                    }
                    if (!TextUtils.isEmpty(shareJson.getAppLogo())) {
                        amount += 1;
                    }
                }

                // The latch count must equal the number of uploads started below: one per photo,
                // plus one each for a non-empty thumbnail and app logo. For example, 3 photos with
                // a thumbnail and an empty logo give 4. A count higher than the uploads started
                // would leave await blocked.
                final CountDownLatch countDownLatch = new CountDownLatch(amount);
                for (PhotoData photoData : photos) {
                    // Each callback counts down exactly once, on success or on failure, so await
                    // returns only when every upload has reported. A failure is kept on the
                    // PhotoData for the check after await.
                    AmazonS3Helper.getInstance().uploadPostImage(0, photoData.photoUrl, new FileUploadCallback() {
                        @Override
                        public void onComplete(String uuid, String photoUrl) {
                            photoData.photoUrl = photoUrl;
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onError(TeamCircleGeneralThrowable throwable) {
                            photoData.photoTeamCircleGeneralThrowable = throwable;
                            countDownLatch.countDown();
                        }
                    });
                }

                // Collects share-image failures; the first one is reported only when no photo
                // failed.
                List<TeamCircleGeneralThrowable> throwableList = new ArrayList<>();
                if (shareJson != null) {
                    if (!TextUtils.isEmpty(shareJson.getAppLogo())) {
                        AmazonS3Helper.getInstance().uploadImage(0, shareJson.getAppLogo(), new FileUploadCallback() {
                            @Override
                            public void onComplete(String uuid, String photoUrl) {
                                shareJson.setAppLogo(photoUrl);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onError(TeamCircleGeneralThrowable throwable) {
                                throwableList.add(throwable);
                                countDownLatch.countDown();
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(shareJson.getThumbnail())) {
                        AmazonS3Helper.getInstance().uploadImage(0, shareJson.getThumbnail(), new FileUploadCallback() {
                            @Override
                            public void onComplete(String uuid, String photoUrl) {
                                shareJson.setThumbnail(photoUrl);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onError(TeamCircleGeneralThrowable throwable) {
                                throwableList.add(throwable);
                                countDownLatch.countDown();
                            }
                        });
                    }

                }

                try {
                    // Blocks this IO thread until all uploads counted above have reported.
                    countDownLatch.await();

                    TeamCircleGeneralThrowable teamCircleGeneralThrowable = null;
                    // Photo failures take precedence and are checked in list order, so the first
                    // failed photo decides the error.
                    for (PhotoData photoData : photos) {
                        if (photoData.photoTeamCircleGeneralThrowable != null) {
                            teamCircleGeneralThrowable = photoData.photoTeamCircleGeneralThrowable;
                            break;
                        }
                    }
                    if (teamCircleGeneralThrowable == null && !throwableList.isEmpty()) {
                        teamCircleGeneralThrowable = throwableList.get(0);
                    }

                    if (teamCircleGeneralThrowable != null) {
                        final TeamCircleGeneralThrowable finalPhotoThrow = teamCircleGeneralThrowable;
                        Platform.get().execute(() -> {
                            callbackPostError(uuid, finalPhotoThrow);
                        });
                        // Returning here skips sendPost, so a post with a failed upload is never
                        // sent.
                        return;
                    }

                    sendPost(uuid, caption, postBean);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Platform.get().execute(() -> {
                        callbackPostError(uuid, new TeamCircleGeneralThrowable(e));
                    });
                }
            }
        });
    }

    /**
     * Trims the clip, fixes its dimensions, renders a cover with VideoUtils.saveVideo, and then
     * uploads. Unlike savePhotos, prepare is sent only after trimming and the cover succeed, so an
     * earlier failure reaches listeners as an error for a uuid never announced.
     */
    public void saveVideo(final String caption, final PostParameterBean postBean) {
        //视频上传类型
        AnimatedStripeHelper.isVideo = true;
        //视频上传动画
        AnimatedStripeHelper.getInstance().setProgress(0);
        AnimatedStripeHelper.getInstance().onAnimatedStripeStart();

        DispatcherExecutor.getIOExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final String uuid = UUID.randomUUID().toString();
                VideoData videoData = postBean.getVideoData();
                String VideoUrl = videoData.videoUrl;
                // The trimmed copy goes to the app's external Downloads directory, in a file named
                // by the current time down to the second.
                String path1 = TeamCircleSDK.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";

                int x = videoData.width;
                int y = videoData.height;
                long duration = postBean.getVideoData().end - postBean.getVideoData().start;
                // genVideoUsingMuxer writes the start-to-end range of VideoUrl into path1; false
                // ends the flow with "video muxer error".
                boolean result = VideoUtils.genVideoUsingMuxer(VideoUrl, path1, postBean.getVideoData().start, postBean.getVideoData().end);

                Log.d("postPar().localUrl", "postParameterBean.getVideoData().result" + result);
                if (result) {
                    // The saved width and height are written back, and the range is rebased
                    // because the new file begins at the old start. For example, start 2000 and
                    // end 7000 become duration 5000, start 0 and end 5000.
                    videoData.width = x;
                    videoData.height = y;
                    videoData.duration = duration;
                    videoData.start = 0;
                    videoData.end = duration;
                    videoData.videoUrl = path1;
                    Log.d("postPar().localUrl", "postParameterBean.getVideoData().localUrl" + postBean.getVideoData().localUrl + "width:" + x + "----------height:" + y);
                    //localUrl 的地址生成后才需要计算
                    if (!TextUtils.isEmpty(postBean.getVideoData().localUrl)) {
                        // Reads the real pixel size of localUrl. A missing key makes parseInt
                        // throw NumberFormatException, which the RuntimeException catch reports as
                        // a post error. The finally still releases the retriever on that return.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        int videoWidth;
                        int videoHeight;
                        try {
                            retriever.setDataSource(postBean.getVideoData().localUrl);

                            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            videoWidth = Integer.parseInt(widthStr);
                            videoHeight = Integer.parseInt(heightStr);
                        } catch (RuntimeException e) {
                            Platform.get().execute(() -> {
                                callbackPostError(uuid, new TeamCircleGeneralThrowable(e));
                            });
                            return;
                        } finally {
                            try {
                                retriever.release();
                            } catch (Exception releaseException) {
                                releaseException.printStackTrace();
                            }
                        }
                        int minWH = Math.min(videoWidth, videoHeight);
                        Log.d("videoWidth", "videoWidth" + videoWidth);
                        Log.d("videoHeight", "videoHeight" + videoHeight);
                        Log.d("postParameterBean.getVideoData().cropType", "postParameterBean.getVideoData().cropType" + postBean.getVideoData().cropType);
                        // A null cropType keeps the saved x and y. "1:1" uses the shorter side, so
                        // 1920x1080 gives 1080x1080. Any string not handled below keeps the native
                        // size.
                        if (postBean.getVideoData().cropType == null) {
                            postBean.getVideoData().height = y;
                            postBean.getVideoData().width = x;
                        } else {
                            if (postBean.getVideoData().cropType.equals("1:1")) {
                                postBean.getVideoData().height = minWH;
                                postBean.getVideoData().width = minWH;
                            } else if (postBean.getVideoData().cropType.equals("4:3")) {
                                // For "4:3", a landscape source keeps its height and sets width =
                                // height*3/4, so 1920x1080 gives a width of 810 and a height of
                                // 1080. A portrait source keeps its width and sets height =
                                // width*4/3, so 720x1280 gives 720x960. Integer division truncates
                                // the result.
                                if (videoWidth > videoHeight) {
                                    postBean.getVideoData().height = videoHeight;
                                    postBean.getVideoData().width = (videoHeight * 3) / 4;
                                } else {
                                    postBean.getVideoData().height = (videoWidth * 4) / 3;
                                    postBean.getVideoData().width = videoWidth;
                                }
                            } else {
                                postBean.getVideoData().height = videoHeight;
                                postBean.getVideoData().width = videoWidth;
                            }
                        }
                    }
                    // A non-empty result is stored as photoUrl, which uploadVideo then uploads as
                    // the cover image.
                    String localUrl = VideoUtils.saveVideo(TeamCircleSDK.getInstance().getContext(), postBean.getVideoData());

                    if (!TextUtils.isEmpty(localUrl)) {
                        videoData.photoUrl = localUrl;
                        Platform.get().execute(() -> {
                            callbackPostPrepare(uuid, "VIDEO", postBean, caption);
                        });
                        // uploadVideo runs synchronously on this IO thread and blocks it on its
                        // own latch.
                        uploadVideo(uuid, caption, postBean);
                    } else {
                        Platform.get().execute(() -> {
                            callbackPostError(uuid, new TeamCircleGeneralThrowable(new RuntimeException("video photoUrl error")));
                        });
                    }
                } else {
                    Platform.get().execute(() -> {
                        callbackPostError(uuid, new TeamCircleGeneralThrowable(new RuntimeException("video muxer error")));
                    });
                }
            }
        });
    }

    /**
     * Called on the IO thread from saveVideo after the cover path is set; it blocks until the
     * cover, the video and any share images have reported.
     */
    private void uploadVideo(final String uuid, final String caption, final PostParameterBean postBean) {
        XLog.d("uploadVideo", uuid);
        final VideoData videoData = postBean.getVideoData();
        final ShareJsonBean shareJson = postBean.getShareJson();

        // The base count of 2 covers the cover image and the video. A thumbnail and an app logo
        // each add one, so both present gives 4.
        int amount = 2;
        if (shareJson != null) {
            if (!TextUtils.isEmpty(shareJson.getThumbnail())) {
                amount += 1;
            }
            if (!TextUtils.isEmpty(shareJson.getAppLogo())) {
                amount += 1;
            }
        }
        final CountDownLatch countDownLatch = new CountDownLatch(amount);

        AmazonS3Helper.getInstance().uploadImage(0, videoData.photoUrl, new FileUploadCallback() {
            @Override
            public void onComplete(String uuid, String photoUrl) {
                XLog.d("uploadVideo onComplete", photoUrl + "progress---");
                videoData.photoUrl = photoUrl;
                countDownLatch.countDown();
            }

            @Override
            public void onError(TeamCircleGeneralThrowable throwable) {
                videoData.photoTeamCircleGeneralThrowable = throwable;
                countDownLatch.countDown();
            }
        });
        // localUrl keeps the trimmed local path before the video upload starts, because onComplete
        // overwrites videoUrl with the uploaded URL.
        postBean.getVideoData().localUrl = videoData.videoUrl;

        AmazonS3Helper.getInstance().uploadVideo(0, videoData.videoUrl, new FileUploadCallback() {
            @Override
            public void onComplete(String uuid, String videoUrl) {
                Log.d("uploadVideo onComplete", videoUrl + "");
                videoData.videoUrl = videoUrl;
                countDownLatch.countDown();
            }

            @Override
            public void onError(TeamCircleGeneralThrowable throwable) {
                videoData.videoTeamCircleGeneralThrowable = throwable;
                countDownLatch.countDown();
            }
        });

        // Share-image failures are stored in videoTeamCircleGeneralThrowable, so they are reported
        // as the video error, and the last one to fail is the one kept.
        if (shareJson != null) {
            if (!TextUtils.isEmpty(shareJson.getAppLogo())) {
                AmazonS3Helper.getInstance().uploadImage(0, shareJson.getAppLogo(), new FileUploadCallback() {
                    @Override
                    public void onComplete(String uuid, String photoUrl) {
                        shareJson.setAppLogo(photoUrl);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(TeamCircleGeneralThrowable throwable) {
                        videoData.videoTeamCircleGeneralThrowable = throwable;
                        countDownLatch.countDown();
                    }
                });
            }
            if (!TextUtils.isEmpty(shareJson.getThumbnail())) {
                AmazonS3Helper.getInstance().uploadImage(0, shareJson.getThumbnail(), new FileUploadCallback() {
                    @Override
                    public void onComplete(String uuid, String photoUrl) {
                        shareJson.setThumbnail(photoUrl);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(TeamCircleGeneralThrowable throwable) {
                        videoData.videoTeamCircleGeneralThrowable = throwable;
                        countDownLatch.countDown();
                    }
                });
            }
        }

        try {
            countDownLatch.await();
            TeamCircleGeneralThrowable teamCircleGeneralThrowable = null;
            // A cover-image failure takes precedence over a video or share-image failure.
            if (videoData.photoTeamCircleGeneralThrowable != null) {
                teamCircleGeneralThrowable = videoData.photoTeamCircleGeneralThrowable;
            } else if (videoData.videoTeamCircleGeneralThrowable != null) {
                teamCircleGeneralThrowable = videoData.videoTeamCircleGeneralThrowable;
            }

            if (teamCircleGeneralThrowable != null) {
                final TeamCircleGeneralThrowable finalVideoThrow = teamCircleGeneralThrowable;
                Platform.get().execute(() -> {
                    callbackPostError(uuid, finalVideoThrow);
                });
            } else {
                Log.d("sendPost", "uuid" + "-------------");
                sendPost(uuid, caption, postBean);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Platform.get().execute(() -> {
                callbackPostError(uuid, new TeamCircleGeneralThrowable(e));
            });
        }
    }

    /**
     * Sends the post through Platform. By now the photos, video data and share JSON hold uploaded
     * URLs in place of local paths, and every outcome ends in callbackPostSuccess or
     * callbackPostError.
     */
    private void sendPost(final String uuid, final String caption, final PostParameterBean postParameterBean) {
        Log.d("sendPost", "uuid" + uuid);
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                ApiHelperImpl.getInstance().postShare(caption, postParameterBean.getPhotos(), postParameterBean.getVideoData(), postParameterBean.getShareJson(), new DataConversionApiCallback<PostBean>(new DefaultLifecycleProvider()) {
                    @Override
                    protected void success(PostBean data) {
                        Log.d("sendPost", "success");
                        // A null conversion result is treated as an error, so listeners never
                        // receive a success without PostData.
                        PostData postData = ConversionFormatFactory.productPostBeanToData(data, false, postParameterBean);
                        if (postData != null) {
                            Log.d("sendPost", "postData != null");
                            callbackPostSuccess(uuid, postData);
                        } else {
                            callbackPostError(uuid, new TeamCircleGeneralThrowable(new RuntimeException("postData is null.")));
                        }
                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable apiErrorModel) {
                        callbackPostError(uuid, apiErrorModel);
                    }
                });
            }
        });
    }

    /**
     * 回调时发出的，用于UI显示
     */
    private void callbackPostPrepare(String uuid, String type, PostParameterBean postBean, String caption) {
        // The entry stays in mPrepareMap until a success or error with the same uuid removes it.
        final RequestPostData requestPostData = new RequestPostData(uuid, type, postBean, caption);
        mPrepareMap.add(requestPostData);
        for (SendPostCallBack callBack : mCallBacks) {
            callBack.onPostPrepare(requestPostData);
        }
    }

    private void callbackPostSuccess(String uuid, PostData postData) {
        //成功动画
        AnimatedStripeHelper.getInstance().onAnimatedStripeSuccess();
        // Removing by an instance built from the uuid alone works only if RequestPostData.equals
        // matches on uuid. If no entry matches, remove just returns false, as when saveVideo fails
        // before prepare.
        mPrepareMap.remove(new RequestPostData(uuid));
        final RequestPostData finalRequestPostData = new RequestPostData(uuid, postData);
        for (SendPostCallBack callBack : mCallBacks) {
            callBack.onPostSuccess(finalRequestPostData);
        }
    }

    private void callbackPostError(String uuid, TeamCircleGeneralThrowable apiErrorModel) {
        //失败动画
        AnimatedStripeHelper.getInstance().onAnimatedStripeFail();
        // The failure animation and the removal happen before the listeners run, the same order as
        // on success.
        mPrepareMap.remove(new RequestPostData(uuid));
        final RequestPostData finalRequestPostData = new RequestPostData(uuid, apiErrorModel);
        for (SendPostCallBack callBack : mCallBacks) {
            callBack.onPostError(finalRequestPostData);
        }
    }


    /**
     * contains uses equals, so registering the same listener twice still notifies it once.
     */
    public void registerSendPostCallBack(SendPostCallBack callBack) {
        if (!mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    /**
     * Removing a listener that was never registered leaves the queue unchanged.
     */
    public void unRegisterSendPostCallBack(SendPostCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    /**
     * 获取准备发送的list
     */
    public List<RequestPostData> postList() {
        // The copy keeps callers from changing the queue and follows prepare order.
        return new ArrayList<>(mPrepareMap);
    }
}
