/*
 * Runs the pipeline that sends a chat video message: it trims the source with a muxer into a new
 * local file, saves it to get a cover photo URL, uploads it to S3 and asks the server to transcode
 * it. The final URL is then written into the pending EMMessage, which is sent. sendVideo starts
 * the chain on the IO executor, and uploadVideo blocks that thread on a latch; the transcode
 * request and all result callbacks are posted through Platform.get().execute. mPrepareMap holds
 * each request from its start until a success or error callback removes it, and registered
 * SendIMVideoCallback listeners hear every outcome.
 */
package com.melmefen.xkchrome.sdk.repository;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.AmazonS3Helper;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.BaseBean;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.im.interfaces.SendIMVideoCallback;
import com.melmefen.xkchrome.sdk.im.model.IMRequestVideoData;
import com.melmefen.xkchrome.sdk.listener.FileUploadCallback;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.utils.VideoUtils;
import com.elvishew.xlog.XLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class IMVideoRepository {

    private static volatile IMVideoRepository mInstance;
    /**
     * Requests currently being processed, in arrival order; getVideoList returns a copy. Removal
     * goes through equals.
     */
    private final LinkedBlockingQueue<IMRequestVideoData> mPrepareMap;
    /**
     * Listeners are iterated with the queue's weakly consistent iterator, so registering or
     * unregistering during a dispatch does not throw ConcurrentModificationException.
     */
    private final LinkedBlockingQueue<SendIMVideoCallback> mCallBacks;

    public static IMVideoRepository getInstance() {
        if (mInstance == null) {
            synchronized (StoreRepository.class) {
                if (mInstance == null) {
                    mInstance = new IMVideoRepository();
                }
            }
        }
        return mInstance;
    }

    private IMVideoRepository() {
        mCallBacks = new LinkedBlockingQueue<>();
        mPrepareMap = new LinkedBlockingQueue<>();
    }

    /**
     * 发送视频
     *
     * @param imRequestVideoData IMRequestVideoData
     */
    public void sendVideo(final IMRequestVideoData imRequestVideoData) {
        DispatcherExecutor.getIOExecutor().submit(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                // The request is queued on the IO thread, not the caller's, so getVideoList called
                // right after sendVideo may not yet include it.
                mPrepareMap.add(imRequestVideoData);

                String messageId = imRequestVideoData.getMessageId();
                VideoData videoData = imRequestVideoData.getVideoData();

                String inputFile = videoData.videoUrl;
                // The file name includes the message id, so two sends in the same second write
                // to different files.
                String outputFile = TeamCircleSDK.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + messageId + ".mp4";

                //先保存原始值
                int originWidth = videoData.width;
                int originHeight = videoData.height;
                // The clip length becomes the new duration; for example, start 2000 and end 7000
                // give 5000. After trimming, start and end are rebased to 0 and 5000, and videoUrl
                // points at outputFile.
                long originDuration = videoData.end - videoData.start;

                //剪切视频
                if (VideoUtils.genVideoUsingMuxer(inputFile, outputFile, videoData.start, videoData.end)) {
                    videoData.width = originWidth;
                    videoData.height = originHeight;
                    videoData.duration = originDuration;
                    videoData.start = 0;
                    videoData.end = originDuration;
                    videoData.videoUrl = outputFile;

                    //保存视频
                    String videoPhotoUrl = VideoUtils.saveVideo(TeamCircleSDK.getInstance().getContext(), videoData);
                    // An empty cover path stops the chain here: the error is reported and nothing
                    // is uploaded.
                    if (!TextUtils.isEmpty(videoPhotoUrl)) {
                        videoData.photoUrl = videoPhotoUrl;
                        XLog.e("uploadVideo--------------");
                        uploadVideo(imRequestVideoData);
                    } else {
                        Platform.get().execute(() -> callbackSendVideoError(imRequestVideoData.getConversationId(), messageId, new TeamCircleGeneralThrowable(new RuntimeException("video photoUrl error"))));
                    }
                } else {
                    Platform.get().execute(() -> callbackSendVideoError(imRequestVideoData.getConversationId(), messageId, new TeamCircleGeneralThrowable(new RuntimeException("video muxer error"))));
                }
            }
        });
    }

    /**
     * 上传视频到S3
     *
     * @param videoRequestData IMRequestVideoData
     */
    private void uploadVideo(IMRequestVideoData videoRequestData) {
        // Runs on the IO executor thread that sendVideo uses. A one-count latch turns the
        // asynchronous S3 upload into a blocking step, so the transcode request is made only after
        // an upload callback has fired.
        final VideoData videoData = videoRequestData.getVideoData();
        //异步结果等待使用
        CountDownLatch countDownLatch = new CountDownLatch(1);
        //开始上传视频
        AmazonS3Helper.getInstance().uploadIMVideo(0, videoData.videoUrl, new FileUploadCallback() {
            @Override
            public void onComplete(String fileId, String filePath) {
                XLog.e("Upload video success:%s", filePath);
                // The local trimmed path is replaced by the uploaded path, which the transcode
                // request then receives inside videoData.
                videoData.videoUrl = filePath;
                countDownLatch.countDown();
            }

            @Override
            public void onError(TeamCircleGeneralThrowable throwable) {
                XLog.e("Upload video error:%s", throwable.getMessage());
                videoData.videoTeamCircleGeneralThrowable = throwable;
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
            TeamCircleGeneralThrowable generalThrowable = null;
            // A stored photo error takes precedence over the video error; only one of them is
            // reported.
            if (videoData.photoTeamCircleGeneralThrowable != null) generalThrowable = videoData.photoTeamCircleGeneralThrowable;
            else if (videoData.videoTeamCircleGeneralThrowable != null) generalThrowable = videoData.videoTeamCircleGeneralThrowable;
            if (generalThrowable != null) {
                final TeamCircleGeneralThrowable teamCircleGeneralThrowable = generalThrowable;
                Platform.get().execute(() -> callbackSendVideoError(videoRequestData.getConversationId(), videoRequestData.getMessageId(), teamCircleGeneralThrowable));
            } else {
                XLog.e("convertIMVideo-------------");
                convertIMVideo(videoRequestData);
            }
        } catch (Exception e) {
            // Catches InterruptedException from await as well as any exception thrown while
            // dispatching the result; each becomes a send error.
            e.printStackTrace();
            XLog.e("Upload video failed, thread error:%s", e.getMessage());
            Platform.get().execute(() -> callbackSendVideoError(videoRequestData.getConversationId(), videoRequestData.getMessageId(), new TeamCircleGeneralThrowable(e)));
        }
    }

    /**
     * 后台服务器转码
     *
     * @param imRequestVideoData IMRequestVideoData
     */
    private void convertIMVideo(IMRequestVideoData imRequestVideoData) {
        // The API call is made from the Platform executor rather than the IO thread, and its
        // result callbacks post through Platform again before touching the message.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                ApiHelperImpl.getInstance().convertIMVideo(imRequestVideoData.getVideoData(), new DataApiCallback<Object>() {
                    @Override
                    public void onOriginalData(String data) {
                        XLog.e("Convert im video result: data:%s", data);
                        try {
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data, BaseBean.class);
                            // On success, resultData (cast to String) becomes the final video URL
                            // sent in the message; otherwise the server's errorMessage becomes the
                            // error.
                            if (baseBean.isResultStatus()) {
                                //转码视频成功
                                imRequestVideoData.getVideoData().videoUrl = (String) baseBean.getResultData();
                                Platform.get().execute(() -> callbackSendVideoSuccess(imRequestVideoData));
                            } else {
                                Platform.get().execute(() -> callbackSendVideoError(imRequestVideoData.getConversationId(), imRequestVideoData.getMessageId(), new TeamCircleGeneralThrowable(new Exception(baseBean.getErrorMessage()))));
                            }
                        } catch (IllegalStateException illegalStateException) {
                            // Parse failures that surface as IllegalStateException are reported as
                            // send errors instead of escaping the callback.
                            XLog.e(illegalStateException.getMessage());
                            Platform.get().execute(() -> callbackSendVideoError(imRequestVideoData.getConversationId(), imRequestVideoData.getMessageId(), new TeamCircleGeneralThrowable(illegalStateException)));
                        }
                    }

                    @Override
                    public void onOriginalFail(TeamCircleGeneralThrowable throwable) {
                        // The API throwable is wrapped in a new TeamCircleGeneralThrowable before
                        // it is reported.
                        Platform.get().execute(() -> callbackSendVideoError(imRequestVideoData.getConversationId(), imRequestVideoData.getMessageId(), new TeamCircleGeneralThrowable(throwable)));
                    }
                });
            }
        });
    }

    /**
     * 执行回调并发送消息
     *
     * @param imRequestVideoData IMRequestVideoData
     */
    private void callbackSendVideoSuccess(IMRequestVideoData imRequestVideoData) {
        // Drops the request from the in-flight queue first. The message is updated and sent only
        // if the client is logged in and both the conversation and the message are found, but
        // listeners are notified in every case.
        mPrepareMap.remove(imRequestVideoData);
        XLog.e("Upload video to S3 success");
        if (EMClient.getInstance().isLoggedIn()) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(imRequestVideoData.getConversationId());
            if (conversation != null) {
                EMMessage message = conversation.getMessage(imRequestVideoData.getMessageId(), true);
                if (message != null) {
                    EMCustomMessageBody customMessageBody = (EMCustomMessageBody) message.getBody();
                    Map<String, String> params = customMessageBody.getParams();
                    // VIDEO_URL carries the transcoded URL and IS_SEND_FINISH marks the upload as
                    // done; the edited params are set back on the body before sending.
                    params.put("VIDEO_URL", imRequestVideoData.getVideoData().videoUrl);
                    message.setAttribute("IS_SEND_FINISH", true);
                    customMessageBody.setParams(params);
                    EMClient.getInstance().chatManager().sendMessage(message);
                    XLog.e("Send video message success");
                }
            }
        }
        for (SendIMVideoCallback callback : mCallBacks) {
            callback.onSendSuccess(imRequestVideoData);
        }
    }

    private void callbackSendVideoError(String conversationId, String messageId, TeamCircleGeneralThrowable throwable) {
        // Removes whichever queued request equals one built from the messageId alone.
        mPrepareMap.remove(new IMRequestVideoData(messageId));
        XLog.e("Upload video to S3 failed:%s", throwable.getMessage());
        if (EMClient.getInstance().isLoggedIn()) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
            if (conversation != null) {
                EMMessage message = conversation.getMessage(messageId, true);
                if (message != null) {
                    EMCustomMessageBody customMessageBody = (EMCustomMessageBody) message.getBody();
                    Map<String, String> params = customMessageBody.getParams();
                    message.setAttribute("IS_SEND_FINISH", true);
                    // The message is marked FAIL and saved with updateMessage; it is not sent.
                    message.setStatus(EMMessage.Status.FAIL);
                    customMessageBody.setParams(params);
                    EMClient.getInstance().chatManager().updateMessage(message);
                }
            }
        }
        // Listeners receive a new request object built from the message id and the throwable, not
        // the original request with its video data.
        IMRequestVideoData data = new IMRequestVideoData(messageId, throwable);
        for (SendIMVideoCallback callback : mCallBacks) {
            callback.onSendError(data);
        }
    }

    public void registerSendVideoCallBack(SendIMVideoCallback videoCallback) {
        // The contains check stops the same listener from being added twice, so it is never
        // notified twice for one outcome.
        if (!mCallBacks.contains(videoCallback)) {
            mCallBacks.add(videoCallback);
        }
    }

    public void unRegisterSendVideoCallBack(SendIMVideoCallback videoCallback) {
        mCallBacks.remove(videoCallback);
    }

    /**
     * Returns a snapshot copy, so later changes to the queue do not affect the returned list.
     */
    public List<IMRequestVideoData> getVideoList() {
        return new ArrayList<>(mPrepareMap);
    }
}
