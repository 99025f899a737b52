/*
 * Shows the device's local videos in a four-column grid under a square preview player, and lets
 * the user pick one, preview it and drag it inside the frame to choose a crop window. requestData
 * wires everything once views exist: it builds the adapter, the touch handlers for the sliding
 * list panel and for the crop drag, and then asks for storage permission before readLocalMedia
 * loads page 1; loadMoreData appends later pages. Every selection goes through setVideo, which
 * sizes and centers the player, writes the crop as start and end fractions on the VideoBean, and
 * notifies the hosting PhotoPickerActivity. mCurrentVideo is shared by the click handler, the crop
 * touch listener, the progress listener and setVideo. A background pass swaps width and height of
 * rotated videos and re-runs setVideo for the selected one on the UI thread.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.VideoGalleryAdapter;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.db.helper.LocalMediaPageLoader;
import com.melmefen.xkchrome.sdk.listener.LogSimpleOnGestureListener;
import com.melmefen.xkchrome.sdk.model.LocalMedia;
import com.melmefen.xkchrome.sdk.model.bean.VideoBean;
import com.melmefen.xkchrome.sdk.player.LocalCoverVideo;
import com.melmefen.xkchrome.sdk.ui.CameraActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.L;
import com.melmefen.xkchrome.sdk.utils.PictureMimeType;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.melmefen.xkchrome.sdk.view.PlayVideoLayout;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnLoadMoreListener;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryFragment extends LazyLoadFragment {

    /**
     * When true the crop is a square of the video's short side; the resize button toggles it, and
     * setVideo and the crop touch listener read it.
     */
    private boolean mIsSquare = false;

    /**
     * Last touch point of the crop drag; each ACTION_MOVE shifts the player by the offset from it
     * and then resets it to the current point.
     */
    private PointF mTouchPoint;

    /**
     * Picker mode after newInstance's mapping: 2 autoplays and resumes the player, while 4 and 5
     * hide the preview and show only the list.
     */
    private int photoPickerType;

    /**
     * Screen width in pixels; used as the side of the square preview frame and as the largest top
     * margin of the list panel.
     */
    private int mScreenWidth;

    /**
     * Y of the ACTION_DOWN on the drag handle; scroll offsets are measured from it.
     */
    private float startingPosition = 0;
    /**
     * Sum of the scroll offsets since the last press; more than 30 pixels on release counts as a
     * drag that snaps, anything less as a tap that toggles.
     */
    private float slidingDistance;
    /**
     * Direction of the latest scroll: true when the finger is above the press point, which snaps
     * the panel up on release.
     */
    private boolean isWakeUp = false;

    /**
     * Preview container; moveToDefault sets its height to the screen width so the frame is square.
     */
    private FrameLayout mVideoLayout;

    /**
     * Button toggling square crop; setVideo hides it for videos whose width equals their height.
     */
    private FrameLayout mResizeLayout;

    /** 视频时长超限提示 */
    private TextView mTimeWarning;

    /**
     * Pixel size of 60 dp, the smallest top margin the list panel may take.
     */
    private int dp60;
    private int dp80;

    /** 上滑下滑控制布局 */
    private LinearLayout bottomLayout;

    /**
     * Panel animation started by moveToTop or moveToBottom; each call replaces it, and onDestroy
     * cancels the last one.
     */
    private ObjectAnimator mObjectAnimator;

    /**
     * Drag handle of the list panel; its touch listener moves bottomLayout, and the animations
     * disable it while they run.
     */
    private FrameLayout mToggleLayout;

    /**
     * Arrow on the handle: rotation 180 when the panel is up at dp60, 0 when it rests at the
     * screen width.
     */
    private ImageView mToggleImageView;

    /**
     * Wrapper of the handle, hidden together with the preview in modes 4 and 5.
     */
    private FrameLayout toggleLayout;

    /** 视频展示布局 */
    PlayVideoLayout mVideoView;

    /** 视频列表数据 */
    VideoGalleryAdapter mAdapter;

    /**
     * Grid of videos; index 0 of the adapter data is the placeholder item, and real videos start
     * at 1.
     */
    private RecyclerView mRecyclerView;

    /**
     * Bean currently loaded in the player; setVideo reloads the player only when a different bean
     * is passed, and the listeners write progress and crop values into it.
     */
    private VideoBean mCurrentVideo;

    /**
     * Last page requested; readLocalMedia resets it to 1 and loadMoreData increments it before
     * each request.
     */
    protected int mPage = 1;

    /**
     * Whether the loader reported further pages; loadMoreData does nothing once it is false.
     */
    protected boolean isHasMore = true;

    /**
     * Pages the local video media; it is created in requestData, so both load methods need
     * requestData to have run first.
     */
    private LocalMediaPageLoader localMediaPageLoader;

    /**
     * Maps caller modes to picker modes before storing them under PHOTO_PICKER_TYPE: 1 becomes 2,
     * 3 becomes 4, 6 becomes 5, and any other value is kept. requestData reads that argument, so
     * the fragment must be built here or given the same key.
     */
    public static VideoGalleryFragment newInstance(int photoPickerType) {
        // 将传入的类型转换为选择器类型
        if (photoPickerType == 1) {
            photoPickerType = 2;
        } else if (photoPickerType == 3) {
            photoPickerType = 4;
        } else if (photoPickerType == 6) {
            photoPickerType = 5;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("PHOTO_PICKER_TYPE", photoPickerType);
        VideoGalleryFragment fragment = new VideoGalleryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only inflates and looks up views; listeners and data are set in requestData, so these
     * references must exist before it runs.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater bigLevel, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = bigLevel.inflate(R.layout.fragment_video_gallery, container, false);
        mResizeLayout = view.findViewById(R.id.resize);
        mVideoLayout = view.findViewById(R.id.videoLayout);
        mVideoView = view.findViewById(R.id.video_view);
        mToggleLayout = view.findViewById(R.id.toggle_videos);
        mToggleImageView = view.findViewById(R.id.toggle_videos_image);
        mRecyclerView = view.findViewById(R.id.video_gallery);
        mTimeWarning = view.findViewById(R.id.max_time_warning);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        toggleLayout = view.findViewById(R.id.toggleLayout);

        return view;
    }

    /**
     * Sets up the whole screen once views exist: reads the mode, measures the screen, builds the
     * grid and its listeners, and finally requests storage permission, whose grant starts
     * readLocalMedia. getArguments must hold PHOTO_PICKER_TYPE.
     */
    @Override
    protected void requestData() {
        photoPickerType = getArguments().getInt("PHOTO_PICKER_TYPE");
        mScreenWidth = DisplayUtils.getScreenWidth(getContext());
        dp60 = DisplayUtils.dpToPx(getContext(), 60);
        dp80 = DisplayUtils.dpToPx(getContext(), 80);
        mAdapter = new VideoGalleryAdapter();
        // Four columns, vertical; the pool keeps up to 32 spare holders of view type 0, eight full
        // rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 32);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A tap on the placeholder opens capture; any other tap moves the selection to the
                // tapped item and stores mCurrentVideo's playback position on the previously
                // selected bean.
                List<VideoBean> videoBeans = mAdapter.getData();
                VideoBean videoBean = videoBeans.get(position);
                if (videoBean.isCamera) {
                    // 相机拍摄
                    CameraActivity.start(requireActivity(), photoPickerType);
                } else {
                    // -1 means there was no previous selection; the loop clears every selected
                    // flag, so only the tapped item is selected afterwards.
                    int lastSelectPosition = -1;
                    for (int i = 0; i < videoBeans.size(); i++) {
                        VideoBean temp = videoBeans.get(i);
                        if (temp.isSelect) {
                            temp.isSelect = false;
                            temp.currentPosition = mCurrentVideo.currentPosition;
                            lastSelectPosition = i;
                        }
                    }

                    videoBeans.get(position).isSelect = true;
                    mAdapter.notifyItemChanged(lastSelectPosition);
                    mAdapter.notifyItemChanged(position);
                    // setVideo compares the bean with mCurrentVideo, so tapping the item already
                    // playing only re-applies its layout.
                    setVideo(videoBean);
                }
            }
        });
        // Auto load-more stays off until readLocalMedia has shown the first page and turns it on.
        mAdapter.getLoadMoreModule().setAutoLoadMore(false);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        // 初始化手势事件
        LogSimpleOnGestureListener simpleOnGestureListener = new LogSimpleOnGestureListener() {
            // Moves the list panel with the finger. startingPosition stays at the press point, so
            // diffDistance is the total upward offset since ACTION_DOWN and is subtracted from the
            // current margin on each event; offsets of 5 pixels or less leave the margin alone.
            // The margin is clamped to dp60..mScreenWidth: with a 1080 screen and dp60 of 180, a
            // margin of 1080 and an offset of 100 gives 980, while a margin of 200 and the same
            // offset gives 180.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                float nowPosition = e2.getY();
                float diffDistance = startingPosition - nowPosition;

                slidingDistance += diffDistance;

                isWakeUp = diffDistance > 0;

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
                if (Math.abs(diffDistance) > 5) {
                    float topMargin = layoutParams.topMargin - diffDistance;
                    layoutParams.topMargin =
                        topMargin > mScreenWidth ? mScreenWidth : (topMargin < dp60 ? dp60 : (int)topMargin);
                }

                bottomLayout.setLayoutParams(layoutParams);
                return false;
            }
        };
        // 初始化手势检测器
        GestureDetector gestureDetector = new GestureDetector(getContext(), simpleOnGestureListener);

        // 设置触摸监听器
        mToggleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_DOWN is consumed here and not forwarded to the detector; every other
                // action except up and cancel goes to the detector.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        slidingDistance = 0;
                        startingPosition = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A drag of more than 30 pixels snaps straight to an end, chosen by the
                        // last direction; a shorter one counts as a tap and animates to the
                        // opposite end.
                        if (Math.abs(slidingDistance) > 30) {
                            FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
                            if (isWakeUp) {
                                layoutParams.topMargin = dp60;
                                mToggleImageView.setRotation(180);
                            } else {
                                layoutParams.topMargin = mScreenWidth;
                                mToggleImageView.setRotation(0);
                            }

                            bottomLayout.setLayoutParams(layoutParams);

                            return false;
                        } else {
                            FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
                            // Example: a resting margin of 1080 on a 1080 screen is above 540, so
                            // a tap animates the panel up; at 180 it animates down.
                            if (layoutParams.topMargin > mScreenWidth / 2) {
                                moveToTop();
                            } else {
                                moveToBottom();
                            }
                            return false;
                        }
                    default:
                        return gestureDetector.onTouchEvent(event);
                }
            }
        });
        // Takes the selected bean (the last one if several were flagged), flips square mode and
        // re-lays out the bean; with nothing selected setVideo returns at once, but the mode still
        // flips.
        mResizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoBean videoBean = null;
                for (VideoBean item : mAdapter.getData()) {
                    if (item.isSelect) {
                        videoBean = item;
                    }
                }
                mIsSquare = !mIsSquare;
                setVideo(videoBean);
            }
        });
        // Modes 4 and 5 show only the grid: preview, resize button and handle are hidden, and the
        // panel is not positioned.
        if (photoPickerType == 4
            || photoPickerType == 5) {
            mResizeLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
            toggleLayout.setVisibility(View.GONE);
        }
        if (photoPickerType != 4
            && photoPickerType != 5) {
            moveToDefault();
        }

        // 视频裁剪
        final int measuredWidth = DisplayUtils.getScreenWidth(getContext());
        mTouchPoint = new PointF();
        mVideoView.getGsyVideoPlayer().setOnLocalTouchListener(new LocalCoverVideo.OnLocalTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a loaded bean the touch is not consumed.
                if (mCurrentVideo == null) {
                    return false;
                }
                int action = event.getActionMasked();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mVideoView.getLayoutParams();
                // 正方形
                if (mIsSquare) {
                    // Square mode scales the short side to the frame, so only the long axis can be
                    // dragged. Example: 1920x1080 on a 1080 frame gives a 1920x1080 pixel player,
                    // and leftMargin may range from -840 to 0.
                    int videoWidth, videoHeight;
                    // 宽 > 高
                    if (mCurrentVideo.getWidth() > mCurrentVideo.getHeight()) {
                        videoHeight = measuredWidth;
                        videoWidth = measuredWidth * mCurrentVideo.getWidth() / mCurrentVideo.getHeight();
                    } else {
                        videoWidth = measuredWidth;
                        videoHeight = measuredWidth * mCurrentVideo.getHeight() / mCurrentVideo.getWidth();
                    }
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            mTouchPoint.set(event.getX(), event.getY());
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            float offsetX = event.getX() - mTouchPoint.x;
                            float offsetY = event.getY() - mTouchPoint.y;
                            if (mCurrentVideo.getWidth() > mCurrentVideo.getHeight()) {
                                int leftMargin = (int)(layoutParams.leftMargin + offsetX);
                                // A move that would leave the range is dropped entirely rather
                                // than clamped, so the player stays where it was.
                                if (leftMargin >= videoHeight - videoWidth && leftMargin <= 0) {
                                    layoutParams.leftMargin = leftMargin;
                                    mVideoView.setLayoutParams(layoutParams);
                                }
                            } else {
                                int topMargin = (int)(layoutParams.topMargin + offsetY);
                                if (topMargin >= videoWidth - videoHeight && topMargin <= 0) {
                                    layoutParams.topMargin = topMargin;
                                    mVideoView.setLayoutParams(layoutParams);
                                }
                            }
                            mTouchPoint.set(event.getX(), event.getY());
                            break;
                        }
                        // On release the visible frame becomes fractions of the scaled video:
                        // start is -margin/size and end is (frame - margin)/size. Continuing the
                        // example, leftMargin -420 gives startPercentX 420/1920 = 0.21875 and
                        // endPercentX 1500/1920 = 0.78125, and topMargin 0 gives Y from 0 to 1.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            // 裁剪起点
                            mCurrentVideo.startPercentX = -layoutParams.leftMargin / (float)videoWidth;
                            mCurrentVideo.startPercentY = -layoutParams.topMargin / (float)videoHeight;
                            // 裁剪终点
                            mCurrentVideo.endPercentX = (measuredWidth - layoutParams.leftMargin) / (float)videoWidth;
                            mCurrentVideo.endPercentY = (measuredWidth - layoutParams.topMargin) / (float)videoHeight;
                            break;
                        }

                    }
                    return true;
                }
                // Outside square mode the size follows the same aspect bands as setVideo: below
                // 0.75 the width is 3/4 of the frame, below 1 the height equals the frame, above
                // 4/3 the width is 4/3 of the frame, and otherwise the width equals it. Width and
                // height must be positive for these divisions.
                float aspectRatio = (float)mCurrentVideo.getWidth() / mCurrentVideo.getHeight();
                int videoWidth, videoHeight;
                if (aspectRatio < 0.75f) {
                    videoWidth = measuredWidth * 3 / 4;
                    videoHeight = (int)(videoWidth / aspectRatio);
                } else if (aspectRatio < 1.0f) {
                    videoHeight = measuredWidth;
                    videoWidth = (int)((float)videoHeight * aspectRatio);
                } else if (aspectRatio > nearestRatio) {
                    videoWidth = measuredWidth * 4 / 3;
                    videoHeight = (int)(videoWidth / aspectRatio);
                } else {
                    videoWidth = measuredWidth;
                    videoHeight = (int)(videoWidth / aspectRatio);
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mTouchPoint.set(event.getX(), event.getY());
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float offsetX = event.getX() - mTouchPoint.x;
                        float offsetY = event.getY() - mTouchPoint.y;
                        // The drag axis follows orientation, and the margin is clamped to
                        // -overSize..0. Example: 1080x1920 has ratio 0.5625, giving 810x1440,
                        // overSize 360, and a topMargin between -360 and 0. In the bands where one
                        // side equals the frame, overSize is 0 and the video cannot move.
                        if (mCurrentVideo.getWidth() > mCurrentVideo.getHeight()) {
                            int overSize = Math.abs(measuredWidth - videoWidth);
                            int leftMargin = (int)(layoutParams.leftMargin + offsetX);
                            if (leftMargin > 0) {
                                // 视频左边 > 画面左边
                                layoutParams.leftMargin = 0;
                            } else if (leftMargin < -overSize) {
                                // 视频右边 < 画面右边
                                layoutParams.leftMargin = -overSize;
                            } else {
                                layoutParams.leftMargin = leftMargin;
                            }
                            mVideoView.setLayoutParams(layoutParams);
                        } else {
                            int overSize = Math.abs(measuredWidth - videoHeight);
                            int topMargin = (int)(layoutParams.topMargin + offsetY);
                            if (topMargin > 0) {
                                // 视频顶边 > 画面顶边
                                layoutParams.topMargin = 0;
                            } else if (topMargin < -overSize) {
                                // 视频底边 < 画面底边
                                layoutParams.topMargin = -overSize;
                            } else {
                                layoutParams.topMargin = topMargin;
                            }
                            mVideoView.setLayoutParams(layoutParams);
                        }
                        mTouchPoint.set(event.getX(), event.getY());
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Only the dragged axis gets a window; the other axis is reset to the full
                        // 0..1 range. With topMargin -180 in the example, Y runs from 180/1440 =
                        // 0.125 to 1260/1440 = 0.875.
                        if (mCurrentVideo.getWidth() > mCurrentVideo.getHeight()) {
                            // 裁剪起点
                            mCurrentVideo.startPercentX = -layoutParams.leftMargin / (float)videoWidth;
                            // 裁剪终点
                            mCurrentVideo.endPercentX = (measuredWidth - layoutParams.leftMargin) / (float)videoWidth;

                            mCurrentVideo.startPercentY = 0;
                            mCurrentVideo.endPercentY = 1;
                        } else {
                            // 裁剪起点
                            mCurrentVideo.startPercentY = -layoutParams.topMargin / (float)videoHeight;
                            // 裁剪终点
                            mCurrentVideo.endPercentY = (measuredWidth - layoutParams.topMargin) / (float)videoHeight;

                            mCurrentVideo.startPercentX = 0;
                            mCurrentVideo.endPercentX = 1;
                        }
                        break;
                    }
                }

                return true;
            }
        });
        // Keeps the playback position on the current bean; the click handler copies it on a
        // switch, and setVideo resets it to 0 once it reaches the duration.
        mVideoView.getGsyVideoPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                L.i(
                    "progress : " + progress
                        + " , secProgress : " + secProgress
                        + " , currentPosition : " + currentPosition
                        + " , duration : " + duration);
                if (mCurrentVideo != null) {
                    mCurrentVideo.currentPosition = currentPosition;
                }
            }
        });

        // Nothing loads unless READ_EXTERNAL_STORAGE is granted; on denial the grid stays empty.
        localMediaPageLoader = new LocalMediaPageLoader(requireActivity(), PictureMimeType.ofVideo());
        PermissionX.init(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    readLocalMedia();
                }
            }
        });
    }

    /**
     * Upper bound of the band where a landscape video is shown at full frame width; wider videos
     * get 4/3 of the frame.
     */
    private final static float nearestRatio = 4 / 3f;

    /**
     * Reloads from page 1 and replaces the whole list. The callback returns early if the activity
     * is gone or finishing or the adapter was never created. The lambda's isHasMore parameter
     * shadows the field: the field is set to true, while the parameter decides whether the page's
     * items are added and whether load-more is enabled or ended.
     */
    public void readLocalMedia() {
        isHasMore = true;
        mPage = 1;
        localMediaPageLoader.loadPageMediaData(-1, 1, (mediaList, page, isHasMore) -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mAdapter == null) {
                return;
            }
            this.isHasMore = true;
            // The no-argument bean goes first as the placeholder; rotation fixing and the initial
            // selection both start at index 1.
            List<VideoBean> newData = new ArrayList<>();
            // 添加拍摄按钮
            VideoBean addVideoBean = new VideoBean();
            newData.add(addVideoBean);
            if (isHasMore) {
                newData.addAll(transformationLocalMediaToVideoBean(mediaList));
            }
            mAdapter.setList(newData);
            fixVideoWidthAndHeightByRotation(newData);
            // In preview modes the first real video is selected and shown; with no videos nothing
            // is selected.
            if (photoPickerType != 4
                && photoPickerType != 5) {
                List<VideoBean> dataList = mAdapter.getData();
                if (dataList.size() > 1) {
                    VideoBean videoBean = dataList.get(1);
                    videoBean.isSelect = true;
                    setVideo(videoBean);
                }
            }
            // 判断是否还有更多数据
            if (isHasMore) {
                mAdapter.getLoadMoreModule().setAutoLoadMore(true);
            } else {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }
        });
    }

    /**
     * Requests the next page after incrementing mPage. Items are appended only when the loader
     * reports more pages; loadMoreComplete always runs, followed by loadMoreEnd on the last page.
     * The rotation pass then runs over the whole list and skips beans already fixed.
     */
    private void loadMoreData() {
        if (mAdapter == null) {
            return;
        }
        if (!isHasMore) {
            return;
        }
        mPage++;
        localMediaPageLoader.loadPageMediaData(-1, mPage, (mediaList, page, isHasMore) -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            this.isHasMore = isHasMore;
            if (isHasMore) {
                List<VideoBean> videoBeans = transformationLocalMediaToVideoBean(mediaList);
                mAdapter.addData(videoBeans);
            }
            mAdapter.getLoadMoreModule().loadMoreComplete();
            if (!isHasMore) {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }
            fixVideoWidthAndHeightByRotation(mAdapter.getData());
        });
    }

    /**
     * Copies id, real path, duration (narrowed to int), width, height and date added from each
     * LocalMedia into a new VideoBean, keeping order; empty input gives an empty list.
     */
    private List<VideoBean> transformationLocalMediaToVideoBean(List<LocalMedia> mediaList) {
        List<VideoBean> result = new ArrayList<>();
        for (LocalMedia localMedia : mediaList) {
            VideoBean videoBean = new VideoBean(localMedia.getId(), localMedia.getRealPath(),
                (int)localMedia.getDuration(), localMedia.getWidth(), localMedia.getHeight(),
                localMedia.getDateAddedTime());
            result.add(videoBean);
        }
        return result;
    }

    /**
     * Only mode 2 resumes playback, matching setVideo, which starts the player only in that mode;
     * onPause pauses in every mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null && photoPickerType == 2) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    /**
     * Releases the player, then cancels any running panel animation and drops the reference to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }

    }

    /**
     * 切换视频
     */
    final void setVideo(VideoBean videoBean) {
        if (mVideoView == null) {
            return;
        }
        if (videoBean == null) {
            return;
        }
        // Does nothing without a player or a bean. The resize button is shown only for videos
        // whose width and height differ.
        mResizeLayout.setVisibility(View.VISIBLE);
        if (videoBean.getWidth() == videoBean.getHeight()) {
            mResizeLayout.setVisibility(View.GONE);
        }
        // Layout and crop are recomputed on every call, even for the bean already loaded; the
        // player itself is reloaded only when the bean changes.
        final int measuredWidth;
        measuredWidth = DisplayUtils.getScreenWidth(getContext());
        int videoWidth, videoHeight;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mVideoView.getLayoutParams();
        // 正方形
        if (mIsSquare) {
            // 宽 > 高
            if (videoBean.getWidth() > videoBean.getHeight()) {

                // Square mode crops the centered square of the short side. Example: 1920x1080
                // gives X from 420/1920 = 0.21875 to 1500/1920 = 0.78125, and a 1920x1080 player
                // with leftMargin -420, so the same middle part fills the frame. Width and height
                // must be positive; the size uses int division.
                videoBean.startPercentX =
                    (videoBean.getWidth() - videoBean.getHeight()) / 2f / (float)videoBean.getWidth();
                videoBean.endPercentX = (videoBean.getWidth() + videoBean.getHeight()) / 2f / videoBean.getWidth();

                videoBean.startPercentY = 0;
                videoBean.endPercentY = 1;

                videoHeight = measuredWidth;
                videoWidth = measuredWidth * videoBean.getWidth() / videoBean.getHeight();

                layoutParams.leftMargin = (measuredWidth - videoWidth) / 2;
                layoutParams.topMargin = 0;
            } else {
                // Same along Y for portrait: 1080x1920 gives Y from 0.21875 to 0.78125 and
                // topMargin -420.
                videoBean.startPercentY =
                    (videoBean.getHeight() - videoBean.getWidth()) / 2f / videoBean.getHeight();
                videoBean.endPercentY = (videoBean.getHeight() + videoBean.getWidth()) / 2f / videoBean.getHeight();

                videoBean.startPercentX = 0;
                videoBean.endPercentX = 1;

                videoWidth = measuredWidth;
                videoHeight = measuredWidth * videoBean.getHeight() / videoBean.getWidth();

                layoutParams.topMargin = (measuredWidth - videoHeight) / 2;
                layoutParams.leftMargin = 0;
            }
        } else {
            // Each band centers the player in the square frame and sets the crop to the part that
            // lies inside it.
            float aspectRatio = (float)videoBean.getWidth() / videoBean.getHeight();
            // Example: 1080x1920 has ratio 0.5625 and, on a 1080 frame, gives 810x1440 with
            // topMargin -180, leftMargin 135, and Y from 0.125 to 0.875.
            if (aspectRatio < 0.75f) {
                videoWidth = measuredWidth * 3 / 4;
                videoHeight = (int)(videoWidth / aspectRatio);

                layoutParams.topMargin = (measuredWidth - videoHeight) / 2;
                layoutParams.leftMargin = (measuredWidth - videoWidth) / 2;

                videoBean.startPercentY = (videoHeight - measuredWidth) / 2f / (float)videoHeight;
                videoBean.endPercentY = (measuredWidth + videoHeight) / 2f / (float)videoHeight;

                videoBean.startPercentX = 0;
                videoBean.endPercentX = 1;
            } else if (aspectRatio < 1.0f) {
                videoHeight = measuredWidth;
                videoWidth = (int)(videoHeight * aspectRatio);

                layoutParams.topMargin = 0;
                layoutParams.leftMargin = (measuredWidth - videoWidth) / 2;

                videoBean.startPercentY = 0;
                videoBean.endPercentY = 1;

                videoBean.startPercentX = 0;
                videoBean.endPercentX = 1;
            } else if (aspectRatio > nearestRatio) {
                videoWidth = measuredWidth * 4 / 3;
                videoHeight = (int)(videoWidth / aspectRatio);

                layoutParams.topMargin = (measuredWidth - videoHeight) / 2;
                layoutParams.leftMargin = (measuredWidth - videoWidth) / 2;

                videoBean.startPercentY = 0;
                videoBean.endPercentY = 1;

                videoBean.startPercentX = (videoWidth - measuredWidth) / 2f / (float)videoWidth;
                videoBean.endPercentX = (measuredWidth + videoWidth) / 2f / (float)videoWidth;
            } else {
                videoWidth = measuredWidth;
                videoHeight = (int)(videoWidth / aspectRatio);

                layoutParams.topMargin = (measuredWidth - videoHeight) / 2;
                layoutParams.leftMargin = 0;

                videoBean.startPercentY = 0;
                videoBean.endPercentY = 1;

                videoBean.startPercentX = 0;
                videoBean.endPercentX = 1;
            }
        }
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        mVideoView.setLayoutParams(layoutParams);
        mVideoView.unMute();
        // Reloading happens only for a new bean: a position at or past the end is reset to 0,
        // playback starts only in mode 2, and the warning shows when the duration exceeds 180000.
        if (mCurrentVideo != videoBean) {
            mCurrentVideo = videoBean;
            mVideoView.setVideo(mCurrentVideo);

            if (mCurrentVideo.currentPosition >= mCurrentVideo.getDuration()) {
                mCurrentVideo.currentPosition = 0;
            }
            if (photoPickerType == 2) {
                mVideoView.start();
            }
            if (mCurrentVideo.getDuration() > 180000) {
                mTimeWarning.setVisibility(View.VISIBLE);
            } else {
                mTimeWarning.setVisibility(View.GONE);
            }
            // The host must be a PhotoPickerActivity; its updateData is called for each new
            // current video.
            PhotoPickerActivity activity = (PhotoPickerActivity)requireActivity();
            activity.updateData();
        }
    }

    /**
     * Returns the first selected bean, or null before requestData has run or when nothing is
     * selected.
     */
    public VideoBean updateData() {
        if (mAdapter == null) {
            return null;
        }
        List<VideoBean> videoBeans = mAdapter.getData();
        for (VideoBean videoBean : videoBeans) {
            if (videoBean.isSelect) {
                return videoBean;
            }
        }
        return null;
    }

    /**
     * 视频最初的位置
     */
    private void moveToDefault() {
        // Rest state: the panel starts one screen width down, right under a square preview whose
        // height is set to the same width.
        FrameLayout.LayoutParams layoutParamsBottomLayout =
            (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
        layoutParamsBottomLayout.topMargin = mScreenWidth;
        layoutParamsBottomLayout.height = FrameLayout.LayoutParams.MATCH_PARENT;
        bottomLayout.setLayoutParams(layoutParamsBottomLayout);
        FrameLayout.LayoutParams layoutParamsVideoLayout =
            (FrameLayout.LayoutParams)mVideoLayout.getLayoutParams();
        layoutParamsVideoLayout.height = mScreenWidth;
        mVideoLayout.setLayoutParams(layoutParamsVideoLayout);
    }

    /**
     * 平移到底部位置
     */
    private void moveToBottom() {
        // The animator targets the resize button's alpha property, and the update listener reads
        // that animated value back as the panel's top margin, running from dp60 to the screen
        // width over one second. The handle is disabled while it runs, which stops its touch
        // listener from starting another move.
        final FrameLayout.LayoutParams layoutParams =
            (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
        mObjectAnimator = ObjectAnimator.ofFloat(mResizeLayout, "alpha", dp60, mScreenWidth);
        mObjectAnimator.setDuration(1000);
        mObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mToggleImageView.setRotation(0);
                mToggleLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mToggleLayout.setEnabled(true);
            }
        });
        mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float floatVal = (float)animation.getAnimatedValue("alpha");
                // 移动到底部动画
                layoutParams.topMargin = (int)floatVal;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                bottomLayout.setLayoutParams(layoutParams);
            }
        });
        mObjectAnimator.start();
    }

    /**
     * 平移到顶部位置
     */
    private void moveToTop() {
        final FrameLayout.LayoutParams layoutParams =
            (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();

        // The animated value is used directly as topMargin, going from screenWidth - dp60 down to
        // dp60. Example: screen 1080, dp60 180 gives a margin going from 900 down to 180.
        mObjectAnimator =
            ObjectAnimator.ofFloat(mResizeLayout, "alpha", mScreenWidth - dp60, dp60);
        mObjectAnimator.setDuration(1000);
        // As in moveToBottom, the arrow turns at the start and the handle is re-enabled only when
        // the animation ends.
        mObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mToggleImageView.setRotation(180);
                mToggleLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mToggleLayout.setEnabled(true);
            }
        });
        mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float floatVal = (float)animation.getAnimatedValue("alpha");
                // 移动到顶部动画
                layoutParams.topMargin = (int)floatVal;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                bottomLayout.setLayoutParams(layoutParams);
            }
        });
        mObjectAnimator.start();

    }

    /**
     * 视频有可能是旋转的，根据旋转角度修复视频宽高
     *
     * @param dataList
     */
    private void fixVideoWidthAndHeightByRotation(List<VideoBean> dataList) {
        // Works on a snapshot copy so the background loop does not iterate the adapter's own list;
        // the indices used for notifying are positions in that snapshot.
        final List<VideoBean> items = new ArrayList<>(dataList);
        // Probing runs on the CPU executor, with one retriever shared by all items and released
        // once after the loop.
        DispatcherExecutor.getCPUExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Starts at 1 to skip the placeholder; beans already fixed are skipped, and all
                // others are probed again on every call.
                for (int i = 1; i < items.size(); i++) {
                    final int index = i;
                    final VideoBean bean = items.get(i);
                    if (bean.isFixedWidthAndHeight()) {
                        continue;
                    }
                    try {
                        retriever.setDataSource(bean.getPath());
                        // A missing rotation entry makes parseInt throw; that and any retriever
                        // failure are logged, and the loop moves on to the next item.
                        int rotation = Integer
                            .parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        // Only a 90 or 270 rotation of a video stored wider than tall is swapped
                        // and marked fixed. Example: 1920x1080 with rotation 90 becomes 1080x1920.
                        if (rotation == 90 || rotation == 270) {
                            // 宽高变换
                            int height = bean.getWidth();
                            int width = bean.getHeight();

                            if (height > width) {
                                bean.setWidth(width);
                                bean.setHeight(height);
                                bean.setFixedWidthAndHeight(true);
                                // Adapter and player updates go to the UI thread; when the
                                // selected bean is already mCurrentVideo, setVideo only recomputes
                                // its size and crop.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        mAdapter.notifyItemChanged(index);
                                        if (bean.isSelect && mVideoView != null) {
                                            mVideoView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setVideo(bean);
                                                }
                                            });
                                        }
                                    });
                                }

                            }
                        }
                    } catch (Exception e) {
                        XLog.e("Fix video width and height failed. error:" + e.getMessage(), e);
                    }
                }
                try {
                    retriever.release();
                } catch (Exception e) {
                    XLog.e("Release retriever failed. error:" + e.getMessage(), e);
                }
            }
        });
    }
}
