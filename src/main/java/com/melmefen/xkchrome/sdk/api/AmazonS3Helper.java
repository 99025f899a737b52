/*
 * Wraps the AWS Mobile SDK TransferUtility to move local files to and from one S3 bucket. The
 * single shared instance needs init first, and only the success callback of AWSMobileClient
 * initialization reads the bucket and region from the S3TransferUtility section of the
 * configuration and builds the TransferUtility with two-minute timeouts. Each public upload method
 * differs only by the key prefix it passes to upload. upload names the object with a random UUID,
 * feeds progress to AnimatedStripeHelper and reports completion or errors through the caller's
 * callback. download fetches keys under the public prefix into a local directory.
 */
package com.melmefen.xkchrome.sdk.api;

import android.content.Context;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.StorageClass;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.listener.FileDownloadCallback;
import com.melmefen.xkchrome.sdk.listener.FileUploadCallback;
import com.melmefen.xkchrome.sdk.repository.AnimatedStripeHelper;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;

public class AmazonS3Helper {
    /**
     * Key prefixes put in front of the generated object name; the URL handed to the upload
     * callback includes the prefix.
     */
    private static final String PUBLIC_LOCATION = "public/";
    private static final String IM_VIDEO_LOCATION = "public/im_video/";
    private static final String POST_IMAGE_LOCATION = "public/post_images/";
    private static final String COMMENT_IMAGE_LOCATION = "public/comment_images/";
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static AmazonS3Helper instance;
    /**
     * Stays null until the init callback succeeds; upload and download return without calling
     * their callback while it is null.
     */
    private TransferUtility transferUtility;
    /**
     * Set in the init callback; besides being the default bucket, it is used to build the public
     * URL after an upload.
     */
    private String bucketName;
    private String region;

    public static AmazonS3Helper getInstance() {
        if (instance == null) {
            instance = new AmazonS3Helper();
        }
        return instance;
    }

    /**
     * Initialization is asynchronous, so an upload or download called before onResult has run
     * finds transferUtility null and silently does nothing.
     */
    public void init(Context context) {
        TransferNetworkLossHandler.getInstance(context);
        AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails result) {
                AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
                ClientConfiguration clientConfiguration = new ClientConfiguration();
                // 2 * 60 * 1000 is 120000 ms, two minutes, used for both connecting and socket
                // reads.
                clientConfiguration.setConnectionTimeout(2 * 60 * 1000);
                clientConfiguration.setSocketTimeout(2 * 60 * 1000);
                JSONObject s3Settings = configuration.optJsonObject("S3TransferUtility");
                region = s3Settings.optString("Region");
                bucketName = s3Settings.optString("Bucket");
                XLog.e("region", "region" + region);
                XLog.e("bucketName", "bucketName" + bucketName);
                // The S3 client takes AWSMobileClient as its credentials provider, and
                // defaultBucket lets later upload and download calls omit the bucket.
                transferUtility = TransferUtility.builder().
                        context(context)
                        .awsConfiguration(configuration)
                        .defaultBucket(bucketName)
                        .s3Client(new AmazonS3Client(AWSMobileClient.getInstance(), Region.getRegion(region), clientConfiguration))
                        .build();
            }

            @Override
            public void onError(Exception e) {
                // A failure is only printed, leaving transferUtility null so later transfers are
                // skipped.
                e.printStackTrace();
            }
        });
    }

    /**
     * Videos and general images share the root public prefix; only IM videos, post images and
     * comment images get their own folders.
     */
    public void uploadVideo(int retryTime, final String filePath, final FileUploadCallback callback) {
        upload(retryTime, filePath, PUBLIC_LOCATION, callback);
    }

    public void uploadIMVideo(int retryTime, final String filePath, final FileUploadCallback callback) {
        upload(retryTime, filePath, IM_VIDEO_LOCATION, callback);
    }

    public void uploadPostImage(int retryTime, final String filePath, final FileUploadCallback callback) {
        upload(retryTime, filePath, POST_IMAGE_LOCATION, callback);
    }

    public void uploadCommentImage(int retryTime,final String filePath, final FileUploadCallback callback) {
        upload(retryTime, filePath, COMMENT_IMAGE_LOCATION, callback);
    }

    public void uploadImage(int retryTime, final String filePath, final FileUploadCallback callback) {
        upload(retryTime, filePath, PUBLIC_LOCATION, callback);
    }

    /**
     * retryTime is the number of attempts already made; retries continue while it is below 3, so a
     * caller starting at 0 gets up to three retries after the first failure.
     */
    private void upload(int retryTime, final String filePath, final String location, final FileUploadCallback callback) {
        if (transferUtility == null) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            callback.onError(new TeamCircleGeneralThrowable(new Exception("The network is not connected.")));
            return;
        }
        // Dashes are stripped from the random UUID, leaving 32 hex characters, so a post image key
        // looks like public/post_images/ followed by those characters. Each retry generates a new
        // name, so a retried file lands under a different key.
        String fileName = UUID.randomUUID().toString().replaceAll("-", "");
        final ObjectMetadata objectMetadata = new ObjectMetadata();
        // Sets the object's storage class header to Intelligent-Tiering.
        objectMetadata.setHeader("x-amz-storage-class", StorageClass.IntelligentTiering.toString());
        File uploadFile = new File(filePath);
        if (uploadFile.exists()) {
            final String uploadFileFullPath = location + fileName;
            // The transfer starts here, before the listener below is attached.
            final TransferObserver uploadObserver = transferUtility.upload(uploadFileFullPath, uploadFile, objectMetadata);
            uploadObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.e("onStateChanged", state + "bucketName" + bucketName);
                    if (state == TransferState.COMPLETED) {
                        callback.onComplete(filePath, "https://" + bucketName + ".s3.amazonaws.com/" + uploadFileFullPath);
                    } else if (state == TransferState.WAITING_FOR_NETWORK) {
                        // The transfer is cancelled here, so COMPLETED cannot follow this
                        // error for the same upload.
                        transferUtility.cancel(id);
                        callback.onError(new TeamCircleGeneralThrowable(new Exception("The network is not connected.")));
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Progress is forwarded only while the observer reports IN_PROGRESS, not for
                    // other states.
                    TransferState onProgressChanged = uploadObserver.getState();
                    if (onProgressChanged == TransferState.IN_PROGRESS && bytesTotal > 0) {
                        // Percent is bytesCurrent / bytesTotal rounded half-up to two decimals,
                        // times 100; 1234 of 5000 gives 0.2468, then 0.25, then 25. A bytesTotal
                        // of zero is skipped, since the BigDecimal division would throw ArithmeticException.
                        Log.d("onProgressChanged", "progress bytesCurrent" + bytesCurrent + "transferObserver" + onProgressChanged + "--------------------------" + BigDecimal.valueOf(bytesCurrent).divide(BigDecimal.valueOf(bytesTotal), 2, BigDecimal.ROUND_HALF_UP).floatValue() * Float.valueOf("100"));
                        // The cast truncates the float, so 0.25f * 100 gives 25; the stripe helper
                        // then receives a value from 0 to 100 before being told to redraw.
                        AnimatedStripeHelper.getInstance().setProgress((int) (BigDecimal.valueOf(bytesCurrent).divide(BigDecimal.valueOf(bytesTotal), 2, BigDecimal.ROUND_HALF_UP).floatValue() * Float.valueOf("100")));
                        AnimatedStripeHelper.getInstance().onAnimatedStripeProgress();

                    }
                }

                @Override
                public void onError(int id, Exception e) {
                    Log.d("onError", "Exception bytesCurrent" + e.toString());
                    // Retry the upload a limited number of times before reporting the error
                    if (retryTime < 3) {
                        // The whole upload path runs again, including the network check, so a
                        // retry with no connection ends in the not connected error instead of
                        // another retry.
                        upload(retryTime + 1, filePath, location, callback);
                    } else {
                        // Once the retries are used up, the exception from the last attempt is
                        // wrapped and passed on.
                        callback.onError(new TeamCircleGeneralThrowable(e));
                    }
                }
            });

            // Catches a transfer already marked FAILED when the listener was attached.
            if (uploadObserver.getState() == TransferState.FAILED) {
                callback.onError(new TeamCircleGeneralThrowable(new Exception("Encountered error uploading part ")));
            }
        } else {
            // Only this branch tolerates a null callback; the other paths call it directly, so
            // callers must pass one.
            if (callback != null) {
                callback.onError(new TeamCircleGeneralThrowable(new Exception("Upload file failed. Local file is not exists.")));
            }
        }
    }

    /**
     * This method is to download file by S3 file name
     *
     * @param localDir    local file download root dir
     * @param fileName    S3 file name
     * @param callback    receives the completion or error result
     */
    public void download(String localDir, final String fileName, final FileDownloadCallback callback) {
        // As with upload, nothing happens before init has built transferUtility.
        if (transferUtility == null) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            callback.onError(new TeamCircleGeneralThrowable(new Exception("The network is not connected.")));
            return;
        }

        // The local path is localDir and fileName joined by a slash, and the key is the public
        // prefix plus fileName; a directory /d and name a.mp4 give /d/a.mp4 and public/a.mp4.
        final File localFile = new File(localDir + "/" + fileName);
        TransferObserver downloadObserver = transferUtility.download(PUBLIC_LOCATION + fileName, localFile);
        downloadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    callback.onComplete(fileName);
                } else if (state == TransferState.WAITING_FOR_NETWORK) {
                    // The transfer is not cancelled here, unlike in upload, so a later COMPLETED
                    // for the same download is not ruled out.
                    callback.onError(new TeamCircleGeneralThrowable(new Exception("The network is not connected.")));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception e) {
                // Downloads are not retried; every error goes straight to the callback.
                callback.onError(new TeamCircleGeneralThrowable(e));
            }
        });
    }
}
