/*
 * Posts comments to the API, optionally with image or video attachments, and reports each
 * request's progress to registered listeners. Text comments go straight to the API. Image and
 * video posts run on the IO executor: they build a local preview CommentData, announce it through
 * callbackCommentPrepare, upload the media to S3 while a CountDownLatch waits, and then call
 * postComment with the uploaded keys. A random UUID ties every prepare, success and error event of
 * one request together. Pending requests stay in mPrepareMap until a success or error removes them
 * by that UUID.
 */
package com.melmefen.xkchrome.sdk.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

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
import com.melmefen.xkchrome.sdk.listener.SendCommentCallBack;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.RequestPostComment;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.CommentBean;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.utils.BitmapUtils;
import com.melmefen.xkchrome.sdk.utils.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestCommentRepository {
	/**
	 * Volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
	 * constructed instance.
	 */
	private static volatile RequestCommentRepository mInstance;

	/**
	 * Listener set. The queue is thread-safe, and its iteration is weakly consistent, so
	 * registering or unregistering during a notification loop does not throw
	 * ConcurrentModificationException.
	 */
	private final LinkedBlockingQueue<SendCommentCallBack> mCallBacks;
	/**
	 * Requests announced as prepared but not yet finished. Removal builds a RequestPostComment
	 * from the uuid alone, so it only matches if RequestPostComment equality is based on that
	 * uuid.
	 */
	private final LinkedBlockingQueue<RequestPostComment> mPrepareMap;

	public static RequestCommentRepository getInstance() {
		if (mInstance == null) {
			// Double-checked locking: the second null check stops two threads that both passed the
			// first check from creating two instances.
			synchronized (StoreRepository.class) {
				if (mInstance == null) {
					mInstance = new RequestCommentRepository();
				}
			}
		}
		return mInstance;
	}

	private RequestCommentRepository() {
		mCallBacks = new LinkedBlockingQueue<>();
		mPrepareMap = new LinkedBlockingQueue<>();
	}

	/**
	 * The uuid is only echoed back to listeners. If a caller passes a uuid that was never
	 * prepared, the removal from mPrepareMap simply finds nothing.
	 */
	public void postComment(boolean showAnimatedStripe, String uuid, int postId, int commentId, String comment, String richMediaType, String richMediaUrl, boolean isMuted, int parentCommentId) {
		ApiHelperImpl.getInstance().postComments(commentId, postId, comment, richMediaUrl, richMediaType, isMuted, new DataConversionApiCallback<CommentBean>(new DefaultLifecycleProvider()) {
			@Override
			protected void success(CommentBean data) {
				// Converts the response bean into the CommentData shape that listeners receive.
				CommentData mComment = ConversionFormatFactory.generateComment(data);
				callbackCommentSuccess(showAnimatedStripe, uuid, postId, commentId, mComment, parentCommentId);
			}

			@Override
			protected void error(TeamCircleGeneralThrowable throwable) {
				super.error(throwable);
				callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, throwable);
			}
		});
	}

	/**
	 * The photos list is expected to be non-empty, because the final URL is built by trimming one
	 * trailing separator.
	 */
	public void postImage(boolean showAnimatedStripe, int postId, int commentId, String comment, List<PhotoResult> photos, int parentCommentId) {
		if (showAnimatedStripe) {
			// The static flag is set before the stripe starts, presumably so the helper can pick
			// its image-style display.
			AnimatedStripeHelper.isVideo = false;
			AnimatedStripeHelper.getInstance().onAnimatedStripeStart();
		}
		DispatcherExecutor.getIOExecutor().submit(new Runnable() {
			@Override
			public void run() {
				// A fresh id for each request, used in every callback this task makes.
				String uuid = UUID.randomUUID().toString();

				CommentData comment1 = new CommentData(UserRepository.getInstance().getMe());
				comment1.setContent(comment);
				comment1.replyCommentId = commentId;
				comment1.richMediaType = "IMAGE";
				comment1.richMediaUrl = "";

				for (int i = 0; i < photos.size(); i++) {
					final PhotoResult photoResult = photos.get(i);
					// Builds a preview URL from local paths. Two photos a.jpg 100x200 and b.jpg
					// 300x400 give "a.jpg?size=100x200;b.jpg?size=300x400".
					comment1.richMediaUrl += (photoResult.getPath() + "?size=" + photoResult.width + "x" + photoResult.height);
					if (i < photos.size() - 1) {
						comment1.richMediaUrl += ";";
					}
				}
				// Announces the placeholder before any upload starts, so listeners can show it
				// while the uploads run.
				Platform.get().execute(()-> callbackCommentPrepare(uuid, postId, commentId, comment1, parentCommentId));

				// One count per photo. Each upload callback counts down exactly once, whether it
				// succeeds or fails, so await returns once every upload has finished.
				CountDownLatch latch = new CountDownLatch(photos.size());
				List<TeamCircleGeneralThrowable> throwables = new ArrayList<>();
				for (final PhotoResult photoResult : photos) {
					AmazonS3Helper.getInstance().uploadCommentImage(0, photoResult.getPath(), new FileUploadCallback() {
						@Override
						public void onComplete(String postFileUrl, String key) {
							// Stores the uploaded key in place of the local path, keeping the size
							// suffix for the final URL.
							photoResult.photoUrl = key + "?size=" + photoResult.width + "x" + photoResult.height;
							latch.countDown();
						}

						@Override
						public void onError(TeamCircleGeneralThrowable throwable) {
							throwables.add(throwable);
							latch.countDown();
						}
					});
				}
				try {
					latch.await();
					// Only the first recorded failure is reported, and the comment is not posted
					// if any photo failed.
					if (throwables.size() > 0) {
						TeamCircleGeneralThrowable throwable = throwables.get(0);
						Platform.get().execute(()->callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, throwable));
					}
					else{
						StringBuilder mUrl = new StringBuilder();
						for (PhotoResult photo: photos) {
							mUrl.append(photo.photoUrl);
							mUrl.append(";");
						}
						// Drops the trailing ";" appended after the last URL.
						String richMediaUrl = mUrl.substring(0, mUrl.length() - 1);

						// Reuses the same uuid, so the eventual success or error matches the
						// prepared entry.
						postComment(showAnimatedStripe, uuid, postId, commentId, comment, "IMAGE", richMediaUrl, true, parentCommentId);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupted wait is reported as a failure of this request.
					Platform.get().execute(()-> callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, new TeamCircleGeneralThrowable(e)));
				}
			}
		});
	}

	/**
	 * Pipeline: grab and crop a thumbnail frame, save it as a JPEG, trim the video, then upload
	 * the video and the thumbnail in parallel before posting.
	 */
	public void postVideo(boolean showAnimatedStripe, Context context, int postId, int commentId, String comment, VideoData previewVideo, int parentCommentId) {
		if (showAnimatedStripe) {
			AnimatedStripeHelper.isVideo = true;
			// Video progress starts from zero for each new post.
			AnimatedStripeHelper.getInstance().setProgress(0);
			AnimatedStripeHelper.getInstance().onAnimatedStripeStart();
		}
		DispatcherExecutor.getIOExecutor().submit(new Runnable() {
			@Override
			public void run() {
				String uuid = UUID.randomUUID().toString();

				final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				Bitmap bitmap;
				try {
					// getFrameAtTime takes microseconds, so start is multiplied by 1000, which
					// treats it as milliseconds.
					mediaMetadataRetriever.setDataSource(previewVideo.videoUrl);
					// 获取视频帧
					bitmap = mediaMetadataRetriever.getFrameAtTime(previewVideo.start * 1000L);

					float startPercentX = previewVideo.startPercentX;
					float startPercentY = previewVideo.startPercentY;
					float endPercentX = previewVideo.endPercentX;
					float endPercentY = previewVideo.endPercentY;

					// The crop box is given as fractions of the video size. For a width of 1000
					// with startPercentX 0.1 and endPercentX 0.6, this gives x=100 and width=500.
					int x = (int) (startPercentX * previewVideo.width);
					int y = (int) (startPercentY * previewVideo.height);
					int width = (int) ((endPercentX - startPercentX) * previewVideo.width);
					int height = (int) ((endPercentY - startPercentY) * previewVideo.height);
					// Shift the crop area back inside the frame when it overflows
					if (x + width > bitmap.getWidth()) {
						// Example: for a frame 560 wide with x=100 and width=500, the right edge
						// 600 overflows, so x becomes 60.
						x = bitmap.getWidth() - width;
					}

					if (y + height > bitmap.getHeight()) {
						y = bitmap.getHeight() - height;
					}

					// Crops the frame, then scales the crop to a fixed width of 640.
					bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
					bitmap = BitmapUtils.getResizedBitmapWithFixedWidth(bitmap, 640);
				} catch (Exception ex) {

					// Any failure here, including a missing frame, becomes one error callback, and
					// the task stops before any upload.
					Exception exceptionWithError = new Exception("Create video thumbnail failed." + "Error:"
							+ ex.getMessage(), ex);
					final TeamCircleGeneralThrowable teamCircleGeneralThrowable = new TeamCircleGeneralThrowable(
							exceptionWithError);

					Platform.get().execute(()-> callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, teamCircleGeneralThrowable));
					ex.printStackTrace();
					return;
				} finally {
					try {
						// Runs even on the early return above, so the retriever is always
						// released.
						mediaMetadataRetriever.release();
					} catch (Exception ignored) {
					}
				}
				// Create an image file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				// createTempFile adds a unique part to this prefix, so two posts in the same
				// second do not collide.
				String imageFileName = "JPEG_" + timeStamp;
				File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				boolean success = true;
				File image = null;
				try {
					image = File.createTempFile(
							imageFileName,  /* prefix */
							".jpg",         /* suffix */
							storageDir      /* directory */
					);

					FileOutputStream fos = new FileOutputStream(image);

					// Quality 100, the highest JPEG quality.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					fos.flush();
					fos.close();

				} catch (Exception ex) {
					TeamCircleGeneralThrowable throwable = new TeamCircleGeneralThrowable(ex);
					Platform.get().execute(()-> callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, throwable));
					success = false;
					ex.printStackTrace();
					return;
				}

				if (success) {
					previewVideo.photoUrl = image.getAbsolutePath();
				} else {
					Platform.get().execute(()-> callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, new TeamCircleGeneralThrowable(new RuntimeException("comment temp error")) ));
					return;
				}

				CommentData comment1 = new CommentData(UserRepository.getInstance().getMe());
				comment1.setContent(comment);
				comment1.replyCommentId = commentId;
				comment1.richMediaType = "VIDEO";
				// The preview URL uses local paths. The format is width x height x startX x endX x
				// startY x endY, with each fraction written with nine decimals. Locale.US keeps
				// "." as the decimal separator.
				comment1.richMediaUrl = previewVideo.videoUrl + "?size=" + previewVideo.width
                        + "x" + previewVideo.height + "x" + String.format(Locale.US, "%.9f",previewVideo.startPercentX) + "x" +
						String.format(Locale.US, "%.9f",previewVideo.endPercentX) + "x" + String.format(Locale.US, "%.9f",previewVideo.startPercentY) + "x" +
						String.format(Locale.US, "%.9f",previewVideo.endPercentY) + "&photoUrl=" + previewVideo.photoUrl;

				// Waits for both the video and the thumbnail uploads
				CountDownLatch latch = new CountDownLatch(2);
				List<TeamCircleGeneralThrowable> throwables = new ArrayList<>();
				String videoUrl = previewVideo.videoUrl;
				// Destination for the trimmed clip, named by the current second in the SDK
				// context's downloads directory.
				String newVideoUrl = TeamCircleSDK.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
						+ File.separator + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
				int srcVideoWidth = previewVideo.width;
				int srcVideoHeight = previewVideo.height;
				// Length of the kept segment, taken before start and end are overwritten below.
				long duration = previewVideo.end - previewVideo.start;
				// Copies only the start to end segment of the source into newVideoUrl.
				boolean genVideoUsingMuxer = VideoUtils.genVideoUsingMuxer(
						videoUrl, newVideoUrl,
						previewVideo.start,
						previewVideo.end
				);
				if (genVideoUsingMuxer) {
					previewVideo.width = srcVideoWidth;
					previewVideo.height = srcVideoHeight;
					// The trimmed file begins at zero. For start 2000 and end 5000, duration is
					// 3000, so start becomes 0 and end and duration both become 3000.
					previewVideo.end = previewVideo.duration = duration;
					previewVideo.start = 0;
					previewVideo.videoUrl = newVideoUrl;

					// Prepare is sent only after trimming succeeds, so a muxer failure produces an
					// error with no preceding prepare.
					Platform.get().execute(()-> callbackCommentPrepare(uuid, postId, commentId, comment1, parentCommentId));

					// First of the two latch counts. On success, videoUrl is replaced by the S3
					// key.
					AmazonS3Helper.getInstance().uploadVideo(0, previewVideo.videoUrl, new FileUploadCallback() {
						@Override
						public void onComplete(String postFileUrl, String key) {
							previewVideo.videoUrl = key;
							latch.countDown();
						}

						@Override
						public void onError(TeamCircleGeneralThrowable throwable) {
							throwables.add(throwable);
							latch.countDown();
						}
					});

				} else {
					// The task returns here before the thumbnail upload starts, so the latch is
					// never awaited.
					Platform.get().execute(()-> callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, new TeamCircleGeneralThrowable(new RuntimeException("video muxer error"))));
					return;
				}

				// Second latch count. photoUrl switches from the local JPEG path to the uploaded
				// key.
				AmazonS3Helper.getInstance().uploadImage(0, previewVideo.photoUrl, new FileUploadCallback() {
					@Override
					public void onComplete(String postFileUrl, String key) {
						previewVideo.photoUrl = key;
						latch.countDown();
					}

					@Override
					public void onError(TeamCircleGeneralThrowable throwable) {
						throwables.add(throwable);
						latch.countDown();
					}
				});

				try {
					latch.await();
					// As with images, only the first failure is reported, and nothing is posted.
					if (throwables.size() > 0) {
						TeamCircleGeneralThrowable throwable = throwables.get(0);
						Platform.get().execute(()-> callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, throwable));
					}
					else{
						// Same format as the preview URL, but with the uploaded keys and the
						// trimmed dimensions.
						String richMediaUrl = previewVideo.videoUrl + "?size=" + previewVideo.width
								+ "x" + previewVideo.height + "x" + String.format(Locale.US, "%.9f",previewVideo.startPercentX) + "x" +
								String.format(Locale.US, "%.9f",previewVideo.endPercentX) + "x" + String.format(Locale.US, "%.9f",previewVideo.startPercentY) + "x" +
								String.format(Locale.US, "%.9f",previewVideo.endPercentY)
								+ "&photoUrl=" + previewVideo.photoUrl;
						// Unlike images, the muted flag comes from the video data.
						postComment(showAnimatedStripe, uuid, postId, commentId, comment, "VIDEO", richMediaUrl, previewVideo.isMuted, parentCommentId);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Platform.get().execute(()-> callbackCommentError(showAnimatedStripe, uuid, postId, commentId, parentCommentId, new TeamCircleGeneralThrowable(e)));
				}
			}
		});
	}

	/**
	 * Registers the request as pending before notifying, so postList already includes it when
	 * listeners react.
	 */
	private void callbackCommentPrepare(String uuid, int postId, int commentId, CommentData comment, int parentCommentId){
		RequestPostComment requestPostComment = new RequestPostComment(true, uuid, postId, commentId, comment, parentCommentId);
		mPrepareMap.add(requestPostComment);
		for (SendCommentCallBack mCallBack : mCallBacks) {
			mCallBack.onCommentPrepare(requestPostComment);
		}
	}
	
	private void callbackCommentSuccess(boolean showAnimatedStripe, String uuid, int postId, int commentId, CommentData comment, int parentCommentId){
		if (showAnimatedStripe) {
			AnimatedStripeHelper.getInstance().onAnimatedStripeSuccess();
		}
		
		// Clears the pending entry first, so listeners reading postList no longer see this
		// request.
		mPrepareMap.remove(new RequestPostComment(uuid));

		// A false flag marks this as a completed request rather than a placeholder.
		RequestPostComment requestPostComment = new RequestPostComment(false, uuid, postId, commentId, comment, parentCommentId);
		for (SendCommentCallBack mCallBack : mCallBacks) {
			mCallBack.onCommentSuccess(requestPostComment);
		}
	}

	private void callbackCommentError(boolean showAnimatedStripe, String uuid, int postId, int commentId, int parentCommentId, TeamCircleGeneralThrowable throwable){
		if (showAnimatedStripe) {
			AnimatedStripeHelper.getInstance().onAnimatedStripeFail();
		}
		mPrepareMap.remove(new RequestPostComment(uuid));
		// The error variant carries the throwable and no comment content.
		RequestPostComment requestPostComment = new RequestPostComment(uuid, postId, commentId, parentCommentId, throwable);
		for (SendCommentCallBack mCallBack : mCallBacks) {
			mCallBack.onCommentError(requestPostComment);
		}
	}

	/**
	 * Ignores duplicates, so a listener is notified at most once per event.
	 */
	public void registerSendCommentCallBack(SendCommentCallBack sendCommentCallBack){
		if (!mCallBacks.contains(sendCommentCallBack)) {
			mCallBacks.add(sendCommentCallBack);
		}
	}

	public void unRegisterSendCommentCallBack(SendCommentCallBack sendCommentCallBack){
		mCallBacks.remove(sendCommentCallBack);
	}

	/**
	 * Returns a snapshot copy, so callers can neither change the pending queue nor be affected by
	 * later changes to it.
	 */
	public List<RequestPostComment> postList(){
		return new ArrayList<>(mPrepareMap);
	}
}
