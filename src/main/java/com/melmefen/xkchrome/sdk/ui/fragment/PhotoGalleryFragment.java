/*
 * Shows a paged grid of the device's images under a square crop preview, and lets the user pick
 * one or several photos and adjust the crop of each. requestData sets up the grid, the draggable
 * bottom panel and the storage permission request. Once permission is granted, readLocalMedia
 * fills page one and loadMoreData appends later pages. A tap goes through onItemSelect, which
 * rewrites the selection flags, numbers and current item on the adapter's shared PictureBean list,
 * then loadPictureImage shows the current bean and asks PhotoPickerActivity to refresh. The picker
 * type argument sets the selection limit and which controls are shown.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.PhotoGalleryAdapter;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.db.helper.LocalMediaPageLoader;
import com.melmefen.xkchrome.sdk.ins.UCropView;
import com.melmefen.xkchrome.sdk.ins.callback.TransformImageListener;
import com.melmefen.xkchrome.sdk.ins.util.DateUtils;
import com.melmefen.xkchrome.sdk.ins.util.PictureFileUtils;
import com.melmefen.xkchrome.sdk.ins.util.SdkUtils;
import com.melmefen.xkchrome.sdk.ins.util.ValueOf;
import com.melmefen.xkchrome.sdk.ins.view.GestureCropImageView;
import com.melmefen.xkchrome.sdk.ins.view.OverlayView;
import com.melmefen.xkchrome.sdk.listener.LogSimpleOnGestureListener;
import com.melmefen.xkchrome.sdk.model.LocalMedia;
import com.melmefen.xkchrome.sdk.model.bean.PictureBean;
import com.melmefen.xkchrome.sdk.repository.PhotoModelManager;
import com.melmefen.xkchrome.sdk.ui.CameraActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.PictureMimeType;
import com.permissionx.guolindev.PermissionX;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid selection state lives on the adapter's PictureBean items, not here, so every pass over
 * mAdapter.getData() reads and writes the same objects the grid renders.
 */
public class PhotoGalleryFragment extends LazyLoadFragment {
    /**
     * Base content URI for MediaStore files; on Android Q and later an image id is appended to it
     * to form the URL of each bean.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private FrameLayout mToggleLayout;
    private ImageView mToggleImageView;
    private RecyclerView mRecyclerView;
    private PhotoGalleryAdapter mAdapter;
    private LocalMediaPageLoader localMediaPageLoader;
    private UCropView mUCropView;
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;
    /**
     * Selection limit; requestData resets it from the picker type (1 for type 0, 3 for type 3, 9
     * otherwise) before any selection can happen.
     */
    private int max = 9;
    /**
     * Read from the fragment arguments in requestData; types 0, 1, 3, 4, 5 and 6 each change
     * behaviour below.
     */
    private int photoPickerType;
    private boolean isAndroidQ;
    private FrameLayout mResizeLayout;
    private FrameLayout imageLayout;
    private LinearLayout bottomLayout;
    private FrameLayout toggleLayout;
    private boolean isAspectRatio;
    private int mScreenWidth;
    /**
     * Pixel value of 60dp, the smallest top margin the bottom panel may take; mScreenWidth is the
     * largest.
     */
    private int dp60;
    //手指位置
    private float startingPosition = 0;
    //滑动距离
    private float slidingDistance;
    //是否向上滑动
    private boolean isWakeUp;
    /**
     * Kept so onDestroy can cancel a running panel animation.
     */
    private ObjectAnimator mObjectAnimator;

    /**
     * After each bitmap load the target aspect ratio is re-applied, because loading a new image
     * resets the crop view's layout.
     */
    private final TransformImageListener mImageListener = new TransformImageListener() {
        @Override
        public void onBitmapLoadComplete(@NonNull Uri largeUri, @NonNull Bitmap bitmap) {
            resetAspectRatio();
        }
    };

    /**
     * Last ratio reported by the crop view; -1 means none has been reported yet.
     */
    private float mCurrentCropRatio = -1;
    /**
     * Next page to request is mPage + 1; readLocalMedia resets it to 1.
     */
    protected int mPage = 1;
    /**
     * Gate for loadMoreData; set from each page's hasMore flag.
     */
    protected boolean isHasMore = true;

    public PhotoGalleryFragment() {
    }

    /**
     * Stores the picker type under the key that requestData reads back, so the fragment must be
     * created through this method or given that argument.
     */
    public static PhotoGalleryFragment newInstance(int photoPickerType) {
        Bundle args = new Bundle();
        args.putInt("PHOTO_PICKER_TYPE", photoPickerType);
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        mUCropView = view.findViewById(R.id.mUCropView);
        mToggleLayout = view.findViewById(R.id.toggle_photos);
        mToggleImageView = view.findViewById(R.id.toggle_photos_image);
        mRecyclerView = view.findViewById(R.id.photo_gallery);
        mResizeLayout = view.findViewById(R.id.resize);
        imageLayout = view.findViewById(R.id.imageLayout);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        toggleLayout = view.findViewById(R.id.toggleLayout);
        // The crop image and overlay are owned by UCropView; both must be fetched before the
        // listeners in setListenersToViews are attached.
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();
        // Start square and without rotation; resetAspectRatio changes the ratio later only for
        // picker type 1.
        mGestureCropImageView.setTargetAspectRatio(1);
        mGestureCropImageView.setRotateEnabled(false);
        mGestureCropImageView.setTransformImageListener(mImageListener);
        mOverlayView.setShowCropGrid(false);
        mOverlayView.setShowCropFrame(false);
        mOverlayView.setCropGridColor(Color.parseColor("#18222D"));
        setListenersToViews();
        return view;
    }

    /**
     * Keeps the overlay and the crop image in step: the image reports ratio changes to the
     * overlay, and the overlay reports rect changes back to the image.
     */
    private void setListenersToViews() {
        mGestureCropImageView.setCropBoundsChangeListener(cropRatio -> {
            mOverlayView.setTargetAspectRatio(cropRatio);
            // When the ratio really changes, each bean's cached bitmap info is cleared so
            // loadPictureImage cannot reuse a crop state saved under the old ratio and reloads
            // from the URL instead. The listener reads mAdapter, which is only created in
            // requestData.
            if (mCurrentCropRatio != cropRatio) {
                mCurrentCropRatio = cropRatio;
                List<PictureBean> data = mAdapter.getData();
                for (PictureBean item : data) {
                    item.setBitmapInfo(null, null, null);
                }
            }
        });
        // Dragging the overlay frame pushes its new rect into the crop image via updateCropRect.
        mOverlayView.setOverlayViewChangeListener(this::updateCropRect);
    }

    /**
     * 裁剪图片
     *
     * @param cropRect Crop RectF
     */
    private void updateCropRect(RectF cropRect) {
        mGestureCropImageView.setCropRect(cropRect);
    }

    @Override
    protected void requestData() {
        // getArguments() is non-null only when the fragment was built with newInstance.
        photoPickerType = getArguments().getInt("PHOTO_PICKER_TYPE");
        mScreenWidth = DisplayUtils.getScreenWidth(getContext());
        dp60 = DisplayUtils.dpToPx(getContext(), 60);
        mAdapter = new PhotoGalleryAdapter(photoPickerType);
        // Four-column vertical grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        // Holds up to 32 spare item views of view type 0, enough for several screens of a
        // four-column grid while scrolling.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 32);
        mRecyclerView.setAdapter(mAdapter);

        // The camera tile opens CameraActivity with the same picker type; any other tile goes
        // through the shared selection logic.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<PictureBean> dataS = mAdapter.getData();
            PictureBean data = dataS.get(position);
            if (data.isCamera) {
                CameraActivity.start(requireActivity(), photoPickerType);
            } else {
                onItemSelect(dataS, data);
            }
        });
        // The selection badge of each cell is registered as a child view so it can be tapped
        // separately; it runs the same onItemSelect as a tap on the cell.
        mAdapter.addChildClickViewIds(R.id.selected);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<PictureBean> dataS = mAdapter.getData();
            PictureBean data = dataS.get(position);
            if (view.getId() == R.id.selected) {
                onItemSelect(dataS, data);
            }
        });

        // Auto load-more stays off until readLocalMedia learns that a second page exists.
        mAdapter.getLoadMoreModule().setAutoLoadMore(false);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMoreData);

        // Drags the bottom panel by changing its top margin, clamped to the range dp60 to
        // mScreenWidth; for a 1080-px-wide screen with dp60 = 180, the margin stays within
        // 180..1080.
        LogSimpleOnGestureListener startDragListener = new LogSimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Offset from the finger-down point to the current finger position; a positive
                // value means the finger moved up. It is also summed into slidingDistance so
                // ACTION_UP can tell a drag from a tap.
                float y = startingPosition - e2.getY();
                slidingDistance += y;
                isWakeUp = y > 0;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                // Moves of 5 px or less leave the margin unchanged to ignore jitter.
                if (Math.abs(y) > 5) {
                    int topMargin = (int) (layoutParams.topMargin - y);
                    if (topMargin > mScreenWidth) {
                        topMargin = mScreenWidth;
                    } else if (topMargin < dp60) {
                        topMargin = dp60;
                    }
                    layoutParams.topMargin = topMargin;
                }
                bottomLayout.setLayoutParams(layoutParams);
                return false;
            }
        };
        GestureDetector gestureDetector = new GestureDetector(getContext(), startDragListener);

        // DOWN records the start point and UP/CANCEL settle the panel; every other event goes to
        // the gesture detector, which drives onScroll.
        mToggleLayout.setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true for DOWN keeps the following events of this gesture coming to
                    // this listener.
                    slidingDistance = 0;
                    startingPosition = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A drag past 30 px snaps to the end in the last direction: up to dp60 with
                    // the arrow rotated 180, down to mScreenWidth with the arrow at 0.
                    if (Math.abs(slidingDistance) > 30) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                        if (isWakeUp) {
                            layoutParams.topMargin = dp60;
                            mToggleImageView.setRotation(180);
                        } else {
                            layoutParams.topMargin = mScreenWidth;
                            mToggleImageView.setRotation(0);
                        }
                        bottomLayout.setLayoutParams(layoutParams);
                    } else {
                        // A short touch acts as a tap that toggles the panel: for a 1080-px
                        // screen, a margin above 540 animates up to dp60, otherwise it animates
                        // down to the screen width.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                        if (layoutParams.topMargin > mScreenWidth / 2) {
                            moveToTop();
                        } else {
                            moveToBottom();
                        }
                    }
                    return false;
            }
            return gestureDetector.onTouchEvent(event);
        });

        // The resize button first saves the current bean's crop state, then flips between ratios:
        // a current ratio of exactly 1 sets isAspectRatio, which resetAspectRatio turns into
        // target 0, and any other ratio gives target 1.
        mResizeLayout.setOnClickListener(v -> {
            PictureBean bean = findForCurrent();
            if (bean != null) {
                mGestureCropImageView.loadSavedData(bean);
                isAspectRatio = mCurrentCropRatio == 1.0F;
                resetAspectRatio();
            }
        });

        // Type 0 is single choice with no resize button; types 3 and 6 hide the preview and the
        // panel toggle and cap at 3 or 9; all others show the resize button and allow 9.
        switch (photoPickerType) {
            case 0:
                setResize(false);
                max = 1;
                break;
            case 3:
            case 6:
                setResize(false);
                imageLayout.setVisibility(View.GONE);
                toggleLayout.setVisibility(View.GONE);
                max = photoPickerType == 3 ? 3 : 9;
                break;
            default:
                setResize(true);
                max = 9;
                break;
        }

        // Only layouts that keep the preview get the square default split.
        if (photoPickerType != 3 && photoPickerType != 6) {
            moveToDefault();
        }

        localMediaPageLoader = new LocalMediaPageLoader(requireActivity(), PictureMimeType.ofImage());
        // Images are read only after the storage permission is granted; a refusal closes the
        // hosting activity.
        PermissionX.init(this)
                .permissions("android.permission.READ_EXTERNAL_STORAGE")
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        isAndroidQ = SdkUtils.isQ();
                        readLocalMedia();
                    } else {
                        requireActivity().finish();
                    }
                });

    }

    /**
     * Reloads the first page of local images.
     */
    public void readLocalMedia() {
        // Resets paging so the next loadMoreData asks for page 2.
        isHasMore = true;
        mPage = 1;
        // The loader reports asynchronously, so the callback checks that the activity and adapter
        // still exist before touching views.
        localMediaPageLoader.loadPageMediaData(-1L, 1, (data, page, hasMore) -> {
            if (getActivity() == null || getActivity().isFinishing() || mAdapter == null) {
                return;
            }
            isHasMore = true;

            List<PictureBean> newList = new ArrayList<>();
            // Index 0 holds a default-constructed bean, so the first real photo is at index 1,
            // which is why the checks below use size > 1 and get(1).
            newList.add(new PictureBean());
            if (hasMore) {
                List<PictureBean> pictureBeans = transformationLocalMediaToPictureBean(data);
                newList.addAll(pictureBeans);
            }
            mAdapter.setList(newList);
            // Outside types 4 and 5, the first photo becomes current and is shown at once; type 1
            // also starts with isAspectRatio set. If there are no photos, the activity is still
            // asked to refresh.
            if (photoPickerType != 4 && photoPickerType != 5) {
                List<PictureBean> data1 = mAdapter.getData();
                if (data1.size() > 1) {
                    if (photoPickerType == 1) {
                        isAspectRatio = true;
                    }
                    PictureBean data2 = data1.get(1);
                    data2.isCurrent = true;
                    loadPictureImage(data2);
                } else {
                    ((PhotoPickerActivity) requireActivity()).updateData();
                }
            }
            // Scrolling to the end fetches further pages only if page one reported more.
            if (hasMore) {
                mAdapter.getLoadMoreModule().setAutoLoadMore(true);
            }
        });
    }

    /**
     * Maps loader records one to one, in the same order, into beans; only the url differs by
     * platform.
     */
    private List<PictureBean> transformationLocalMediaToPictureBean(List<LocalMedia> data) {
        List<PictureBean> pictureBeans = new ArrayList<>();
        for (LocalMedia item : data) {
            long id = item.getId();
            String realPath = item.getRealPath();
            // On Android Q and later the url is a content URI built from the id; earlier, it is
            // the file path, matching how loadPictureImage parses it back into a Uri.
            String url = isAndroidQ ? getRealPathAndroid_Q(id) : realPath;
            String mimeType = item.getMimeType();
            int orientation = item.getOrientation();
            int width = item.getWidth();
            int height = item.getHeight();
            long dateAddedTime = item.getDateAddedTime();
            PictureBean bean = new PictureBean(id, realPath, url, mimeType, orientation, width, height, dateAddedTime);
            pictureBeans.add(bean);
        }
        return pictureBeans;
    }

    /**
     * Appends the id as the last path segment, e.g. id 42 gives QUERY_URI followed by /42.
     */
    private String getRealPathAndroid_Q(long id) {
        Uri uri = QUERY_URI
                .buildUpon()
                .appendPath(ValueOf.toString(id))
                .build();
        return uri.toString();
    }


    /**
     * Ignored until the adapter exists and while the last page reported no more data.
     */
    private void loadMoreData() {
        if (mAdapter == null || !isHasMore) {
            return;
        }
        // mPage is incremented before the request, so the pages asked for are 2, 3, and so on; the
        // callback's isHasMore parameter shadows the field.
        localMediaPageLoader.loadPageMediaData(-1L, ++mPage, (data, page, isHasMore) -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            this.isHasMore = isHasMore;
            if (isHasMore) {
                List<PictureBean> pictureBeans = transformationLocalMediaToPictureBean(data);
                mAdapter.addData(pictureBeans);
            }
            // loadMoreComplete is always sent, then loadMoreEnd once the loader reports no more
            // pages, so the footer stops asking.
            mAdapter.getLoadMoreModule().loadMoreComplete();
            if (!isHasMore) {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }
        });
    }

    /**
     * Updates selection state for a tapped bean and returns, through loadPictureImage, the bean
     * that ends up current; size counts whether the tap removed the current bean from the
     * selection.
     */
    private void onItemSelect(List<PictureBean> dataS, PictureBean data) {
        // Saves the crop state of the bean being left before another one becomes current.
        PictureBean bean = findForCurrent();
        if (bean != null) {
            mGestureCropImageView.loadSavedData(bean);
        }
        int size = 0;
        // Multi-select path: beans first counts items that are already selected to test the limit.
        if (photoPickerType != 0) {
            //多选单选以及已选
            List<PictureBean> beans = new ArrayList<>();
            for (PictureBean item : dataS) {
                if (item.selectTime > 0 && item.isSelect) {
                    beans.add(item);
                }
            }
            // An unnumbered bean is selected by stamping the time, but only below max; at the
            // limit the stamp is skipped and it stays unselected.
            if (data.selectNum == 0) {
                //当前未选中
                if (beans.size() < max) {
                    //更新当前为选中
                    data.selectTime = System.currentTimeMillis();
                }
            } else {
                // A numbered bean is deselected only if it is already current; tapping a numbered
                // bean that is not current just brings it into view.
                if (data.isCurrent) {
                    //取消当前
                    data.selectTime = 0;
                    size++;
                }
            }

            // Second pass rebuilds the selected list, makes the tapped bean current, clears every
            // number and remembers which bean was current before.
            beans = new ArrayList<>();
            PictureBean lastCurrent = null;
            for (PictureBean item : dataS) {
                if (item.isCurrent) {
                    lastCurrent = item;
                }
                if (item.isCamera) continue;
                if (item.selectTime > 0) {
                    beans.add(item);
                }
                item.isCurrent = item == data;
                item.selectNum = 0;
            }
            // At the limit a tapped bean outside the selection cannot become current, so the
            // previous current bean is restored. Example with max 3 and A, B, C selected: tapping
            // D keeps the earlier current bean on screen.
            if (beans.size() >= max && !beans.contains(data)) {
                data.isCurrent = false;
                if (lastCurrent != null) {
                    lastCurrent.isCurrent = true;
                } else {
                    lastCurrent = data;
                }
            } else lastCurrent = data;

            //集合排序
            Collections.sort(beans, new Comparator<PictureBean>() {
                @Override
                public int compare(@NonNull PictureBean o1, @NonNull PictureBean o2) {
                    return (int) (o1.selectTime - o2.selectTime);
                }
            });

            //判断数量
            if (beans.size() >= max) {
                // Once full, unselected beans are greyed and disabled; below the limit every bean
                // is enabled again.
                for (PictureBean item : dataS) {
                    if (item.isCamera) continue;
                    if (item.selectTime == 0) {
                        item.isBlack = true;
                        item.isSelect = false;
                    }
                }
            } else {
                for (PictureBean item : dataS) {
                    if (item.isCamera) continue;
                    item.isBlack = false;
                    item.isSelect = true;
                }
            }

            // Numbers follow selection time, so the first picked bean shows 1.
            for (int i = 0; i < beans.size(); i++) {
                PictureBean item = beans.get(i);
                if (item.isCamera) continue;
                item.selectNum = i + 1;
            }

            // After a deselection the most recently selected remaining bean becomes current; e.g.
            // with A, B, C picked and C removed, B is shown.
            if (size != 0 && beans.size() > 0) {
                data.isCurrent = false;
                data = beans.get(beans.size() - 1);
                data.isCurrent = true;
            } else {
                data = lastCurrent;
            }

            //及时调整缩放的控制按钮
            if (beans.size() == 0) {
                // The resize button shows only while zero or one photo is selected.
                setResize(true);
            } else {
                setResize(beans.size() == 1);
            }
        } else {
            //单选情况
            for (PictureBean item : dataS) {
                // Single choice: only the tapped bean is current, selected and time-stamped; all
                // others are greyed and cleared.
                if (item.isCamera) continue;
                item.isCurrent = item == data;
                item.selectNum = 0;
                item.isBlack = item != data;
                item.isSelect = item == data;
                item.selectTime = item == data ? System.currentTimeMillis() : 0;
            }
        }
        // All cells are redrawn, because numbers and grey states can change on any row.
        mAdapter.notifyDataSetChanged();
        loadPictureImage(data);
    }

    /**
     * Also records the flag in the PhotoModelManager singleton, which loadPictureImage reads to
     * choose between a fresh load and cached state.
     */
    private void setResize(boolean isResize) {
        mResizeLayout.setVisibility(isResize ? View.VISIBLE : View.GONE);
        PhotoModelManager.getInstance().isResize = isResize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the animator prevents its update listener from changing bottomLayout after the
        // fragment is destroyed.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
    }

    /**
     * Returns the last bean flagged current, or null for an empty list or when none is flagged.
     */
    private PictureBean findForCurrent() {
        List<PictureBean> dataS = mAdapter.getData();
        PictureBean bean = null;
        for (PictureBean item : dataS) {
            if (item.isCurrent) {
                bean = item;
            }
        }
        return bean;
    }

    /**
     * Shows a bean in the crop view and stores its source URI and a new cache output path on it
     * when it is loaded fresh.
     */
    private void loadPictureImage(PictureBean bean) {
        // With the resize button shown, the image is always loaded fresh, so a crop state saved
        // earlier is not reapplied.
        if (PhotoModelManager.getInstance().isResize) {
            String url = bean.getUrl();
            boolean isAndroidQ = SdkUtils.isQ();
            // Turns the MIME type into a file extension, e.g. image/jpeg gives .jpeg.
            String mimeType = bean.getMimeType().replace("image/", ".");
            // The output file sits in the disk cache directory under a name from DateUtils with
            // the IMG_ prefix.
            File outFile = new File(PictureFileUtils.getDiskCacheDir(requireContext()), DateUtils.getCreateFileName("IMG_") + mimeType);
            bean.setUriAndOutput(isAndroidQ ? Uri.parse(url) : Uri.fromFile(new File(url)), outFile.getAbsolutePath());
            mGestureCropImageView.setImageUri(bean.getImageUri());
        } else {
            // Cached bitmap, image state and crop parameters are reused only when all are present
            // and the bitmap is not recycled; otherwise the bean is loaded fresh like the branch
            // above.
            if (bean.getImageUri() != null && bean.getBitmap() != null &&
                    !bean.getBitmap().isRecycled() && bean.getCropParameters() != null
                    && bean.getImageState() != null) {
                mGestureCropImageView.setImageUri(bean.getImageUri(), bean.getBitmap(), bean.getImageState(), bean.getCropParameters());
            } else {
                String url = bean.getUrl();
                boolean isAndroidQ = SdkUtils.isQ();
                String mimeType = bean.getMimeType().replace("image/", ".");
                File outFile = new File(PictureFileUtils.getDiskCacheDir(requireContext()), DateUtils.getCreateFileName("IMG_") + mimeType);
                bean.setUriAndOutput(isAndroidQ ? Uri.parse(url) : Uri.fromFile(new File(url)), outFile.getAbsolutePath());
                mGestureCropImageView.setImageUri(bean.getImageUri());
            }


        }
        // Scaling is re-enabled after each load, and the activity is then told to refresh from
        // updateData.
        mGestureCropImageView.setScaleEnabled(true);
        ((PhotoPickerActivity) requireActivity()).updateData();
    }

    /**
     * Saves the current bean's crop state first so the returned beans carry the latest crop.
     */
    public List<PictureBean> clickNext() {
        PictureBean bean = findForCurrent();
        if (bean != null) {
            mGestureCropImageView.loadSavedData(bean);
        }
        return updateData();
    }

    /**
     * Returns an empty list before requestData has created the adapter.
     */
    public List<PictureBean> updateData() {
        List<PictureBean> datas = new ArrayList<>();
        if (mAdapter == null) {
            return datas;
        }

        List<PictureBean> data = mAdapter.getData();
        for (PictureBean item : data) {
            // Type 0 returns the current bean; other types return selected beans ordered by
            // selection time.
            if (photoPickerType == 0) {
                if (item.isCurrent) {
                    datas.add(item);
                }
            } else {
                if (item.selectTime > 0 && item.isSelect) {
                    datas.add(item);
                }
            }
        }
        Collections.sort(datas, new Comparator<PictureBean>() {
            @Override
            public int compare(@NonNull PictureBean o1, @NonNull PictureBean o2) {
                return (int) (o1.selectTime - o2.selectTime);
            }
        });
        // With nothing selected, the bean on screen is returned so the caller still gets a photo.
        if (datas.size() == 0) {
            PictureBean bean = findForCurrent();
            if (bean != null) {
                datas.add(bean);
            }
        }
        return datas;
    }

    /**
     * Picks the target crop ratio for the current mode and asks the crop view to lay the image out
     * again with it.
     */
    private void resetAspectRatio() {
        if (photoPickerType == 1) {
            // For type 1 with the resize button hidden, the last ratio reported by the crop view
            // is kept; that ratio is -1 until one is reported.
            if (mResizeLayout.getVisibility() == View.GONE) {
                mGestureCropImageView.setTargetAspectRatio(mCurrentCropRatio);
            } else {
                mGestureCropImageView.setTargetAspectRatio(isAspectRatio ? 0F : 1F);
            }
        } else {
            //图片默认1:1
            mGestureCropImageView.setTargetAspectRatio(1F);
        }
        mGestureCropImageView.onImageLaidOut();
    }

    /**
     * Square split: the preview is as tall as the screen is wide, and the bottom panel starts just
     * below it with height -1 (MATCH_PARENT).
     */
    private void moveToDefault() {
        int topMargin = mScreenWidth;

        FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.topMargin = topMargin;
        bottomLayoutParams.height = -1;
        bottomLayout.setLayoutParams(bottomLayoutParams);

        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) imageLayout.getLayoutParams();
        imageLayoutParams.height = topMargin;
        imageLayout.setLayoutParams(imageLayoutParams);
    }

    /**
     * Mirror of moveToTop: the animated value becomes the top margin, moving it from dp60 to
     * mScreenWidth over one second, e.g. from 180 to 1080.
     */
    private void moveToBottom() {
        FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();

        mObjectAnimator = ObjectAnimator.ofFloat(mResizeLayout, "alpha", dp60, mScreenWidth);
        mObjectAnimator.setDuration(1000);
        mObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mToggleImageView.setRotation(0);
                // The toggle is disabled for the duration, so a touch cannot start a drag or
                // another animation mid-way.
                mToggleLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mToggleLayout.setEnabled(true);
            }
        });
        mObjectAnimator.addUpdateListener(animation -> {
            //获取改变的值.
            float alpha = (float) animation.getAnimatedValue("alpha");
            bottomLayoutParams.topMargin = (int) (alpha);
            bottomLayoutParams.height = -1;
            bottomLayout.setLayoutParams(bottomLayoutParams);
        });
        mObjectAnimator.start();
    }

    /**
     * Raises the bottom panel over the preview; the arrow turns to 180 and the toggle is locked
     * until the animation ends.
     */
    private void moveToTop() {
        FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The animated value is used directly as the top margin, e.g. width 1080 and dp60 180
        // move the margin from 1080 to 180.
        mObjectAnimator = ObjectAnimator.ofFloat(mResizeLayout, "alpha", mScreenWidth, dp60);
        mObjectAnimator.setDuration(1000);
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
        mObjectAnimator.addUpdateListener(animation -> {
            //获取改变的值.
            float alpha = (float) animation.getAnimatedValue("alpha");
            bottomLayoutParams.topMargin = (int) (alpha);
            bottomLayoutParams.height = -1;
            bottomLayout.setLayoutParams(bottomLayoutParams);
        });
        mObjectAnimator.start();
    }

}
