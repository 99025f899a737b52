/*
 * Lets the user pick photos or one video from a two-page pager and then, depending on the integer
 * picker type held in mPhotoPickerType, processes the selection and either returns it to the
 * caller or forwards it to a follow-up screen. The photo and video tabs rewrite that type in pairs
 * (1/2, 3/4, 6/5), so the same flow stays in one mode while switching between photo and video.
 * Bitmap work runs on the IO executor and the result is handed back through
 * Platform.get().execute, with the next button disabled in between. onActivityResult relays or
 * chains results from those follow-up screens.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleGlobal;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.base.pager.RxPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.im.ui.ConfirmSendPhotoActivity;
import com.melmefen.xkchrome.sdk.im.ui.ConfirmSendVideoActivity;
import com.melmefen.xkchrome.sdk.ins.model.FinalBitmapEntry;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.bean.PictureBean;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.bean.VideoBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.PhotoGalleryFragment;
import com.melmefen.xkchrome.sdk.ui.fragment.VideoGalleryFragment;
import com.melmefen.xkchrome.sdk.utils.BitmapUtils;
import com.melmefen.xkchrome.sdk.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener {
    public static final String PHOTO_PICKER_TYPE = "PHOTO_PICKER_TYPE";
    public static final String PHOTO_PICKER_TYPE_PHOTO = "PHOTO_PICKER_TYPE_PHOTO";
    public static final String PHOTO_PICKER_TYPE_VIDEO = "PHOTO_PICKER_TYPE_VIDEO";
    public static final String PHOTO_PICKER_IS_FROM_IM = "PHOTO_PICKER_IS_FROM_IM";

    public static final int REQUEST_READ = 110;

    /**
     * Picker mode read from the intent, with 0 when absent; the values handled are 0 to 6, and the
     * photo/video tab clicks rewrite it as the user switches pages.
     */
    private int mPhotoPickerType;
    private PhotoGalleryFragment mPhotoGalleryFragment;
    private VideoGalleryFragment mVideoGalleryFragment;
    private NoScrollViewPager viewPager;
    /**
     * List order fixes the page indices: the photo gallery is added first (position 0) and the
     * video gallery second (position 1), matching the two position constants.
     */
    final private List<Fragment> fragmentList = new ArrayList<>();
    private ImageView photoImage;
    private ImageView videoImage;
    private TextView mNextText;
    private final static int PHOTO_GALLERY_POSITION = 0;
    private final static int VIDEO_GALLERY_POSITION = 1;

    /**
     * Starts for a result with request code 12, so the selection comes back to the activity's
     * onActivityResult.
     */
    public static void start(Activity activity, int photoPickerType) {
        Intent starter = new Intent(activity, PhotoPickerActivity.class);
        starter.putExtra(PHOTO_PICKER_TYPE, photoPickerType);
        activity.startActivityForResult(starter, 12);
    }

    /**
     * Same as the activity variant, but the result is delivered to the given fragment's
     * onActivityResult.
     */
    public static void start(Activity activity, Fragment fragment, int photoPickerType) {
        Intent starter = new Intent(activity, PhotoPickerActivity.class);
        starter.putExtra(PHOTO_PICKER_TYPE, photoPickerType);
        fragment.startActivityForResult(starter, 12);
    }

    /**
     * Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, and startActivity is
     * used here, so no result is returned to the caller.
     */
    public static void start(Context context, int photoPickerType) {
        Intent starter = new Intent(context, PhotoPickerActivity.class);
        starter.putExtra(PHOTO_PICKER_TYPE, photoPickerType);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // A missing extra yields 0, which hides the tab row and labels the button "done".
        mPhotoPickerType = getIntent().getIntExtra(PHOTO_PICKER_TYPE, 0);
        // 禁言检查
        TeamCircleGlobal.checkIfMuted(this);
        FrameLayout backLayout = findViewById(R.id.back);
        ImageView backImage = findViewById(R.id.iv_back);
        backImage.setImageResource(ThemeRepository.getInstance().getIconBack());
        viewPager = findViewById(R.id.viewPager);
        LinearLayout selectionsLayout = findViewById(R.id.selections);
        FrameLayout photoLayout = findViewById(R.id.photo);
        photoImage = findViewById(R.id.photo_image);
        FrameLayout videoLayout = findViewById(R.id.video);
        videoImage = findViewById(R.id.video_image);
        mNextText = findViewById(R.id.next_text);

        mPhotoGalleryFragment = PhotoGalleryFragment.newInstance(mPhotoPickerType);
        mVideoGalleryFragment = VideoGalleryFragment.newInstance(mPhotoPickerType);

        fragmentList.add(mPhotoGalleryFragment);
        fragmentList.add(mVideoGalleryFragment);
        viewPager.setAdapter(new RxPagerAdapter<>(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(PHOTO_GALLERY_POSITION);//显示照片
        // Selecting a page re-evaluates the next button through updateData, because the photo and
        // video pages have different enabling rules.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Mode 0 hides the photo/video selector row, so the tabs that rewrite the type are never
        // shown in that mode.
        if (mPhotoPickerType == 0) {
            selectionsLayout.setVisibility(View.GONE);
        } else {
            selectionsLayout.setVisibility(View.VISIBLE);
        }
        updateNext();
        backLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        mNextText.setOnClickListener(this);
    }

    /**
     * Button label by mode: 0 and 3 show "done", 6 shows "send", and 1, 2, 4 and 5 show "next";
     * for mode 5, updateData may later replace this label depending on the video length.
     */
    private void updateNext() {
        if (mPhotoPickerType == 0 || mPhotoPickerType == 3) {
            mNextText.setText(R.string.done);
        } else if (mPhotoPickerType == 6) {
            mNextText.setText(R.string.button_send);
        } else {
            mNextText.setText(R.string.next);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.photo) {
            photoImage.setImageResource(ThemeRepository.getInstance().getThemeAttrResourceId(this, R.attr.photo_picker_photo_selected_icon));
            videoImage.setImageResource(ThemeRepository.getInstance().getThemeAttrResourceId(this, R.attr.photo_picker_video_icon));
            viewPager.setCurrentItem(PHOTO_GALLERY_POSITION);
            // Maps a video-variant mode to its photo counterpart: 2 becomes 1, 4 becomes 3 and 5
            // becomes 6; photo modes stay unchanged, and mode 0 matches no branch.
            if (mPhotoPickerType == 1 || mPhotoPickerType == 2) {
                mPhotoPickerType = 1;
            } else if (mPhotoPickerType == 3 || mPhotoPickerType == 4) {
                mPhotoPickerType = 3;
            } else if (mPhotoPickerType == 6 || mPhotoPickerType == 5) {
                mPhotoPickerType = 6;
            }
            updateNext();
        } else if (v.getId() == R.id.video) {
            photoImage.setImageResource(ThemeRepository.getInstance().getThemeAttrResourceId(this, R.attr.photo_picker_photo_icon));
            videoImage.setImageResource(ThemeRepository.getInstance().getThemeAttrResourceId(this, R.attr.photo_picker_video_selected_icon));
            viewPager.setCurrentItem(VIDEO_GALLERY_POSITION);
            // The reverse mapping for the video tab: 1 becomes 2, 3 becomes 4 and 6 becomes 5.
            if (mPhotoPickerType == 1 || mPhotoPickerType == 2) {
                mPhotoPickerType = 2;
            } else if (mPhotoPickerType == 3 || mPhotoPickerType == 4) {
                mPhotoPickerType = 4;
            } else if (mPhotoPickerType == 6 || mPhotoPickerType == 5) {
                mPhotoPickerType = 5;
            }
            updateNext();
        } else if (v.getId() == R.id.next_text) {
            // On the photo page an empty selection does nothing, and a mode other than 0, 1, 3 or
            // 6 matches no branch, so the tap is ignored.
            if (viewPager.getCurrentItem() == PHOTO_GALLERY_POSITION) {
                List<PictureBean> mClickList = mPhotoGalleryFragment.clickNext();
                if (mClickList.size() > 0) {
                    if (mPhotoPickerType == 1) {//创建帖子
                        startReadyToPost(mClickList);
                    } else if (mPhotoPickerType == 3) {
                        baskPhoto(mClickList);
                    } else if (mPhotoPickerType == 0) {
                        resolutionHeadPhoto(mClickList);
                    } else if (mPhotoPickerType == 6) {
                        baskPhoto(mClickList);
                    }
                }
            } else if (viewPager.getCurrentItem() == VIDEO_GALLERY_POSITION) {
                // A null video means nothing is selected, and the tap is ignored.
                VideoBean mVideoBean = mVideoGalleryFragment.updateData();

                if (mVideoBean != null) {
                    VideoData mVideoData;
                    // Only mode 2 keeps the crop rectangle stored on the bean; every other mode
                    // passes the full frame, from (0,0) to (1,1), as percentages.
                    if (mPhotoPickerType == 2) {//视频裁剪
                        mVideoData = new VideoData(mVideoBean.getPath(),
                            mVideoBean.getDuration(),
                            mVideoBean.getWidth(),
                            mVideoBean.getHeight(),
                            mVideoBean.startPercentX,
                            mVideoBean.startPercentY,
                            mVideoBean.endPercentX,
                            mVideoBean.endPercentY);
                    } else {
                        mVideoData = new VideoData(mVideoBean.getPath(),
                            mVideoBean.getDuration(),
                            mVideoBean.getWidth(),
                            mVideoBean.getHeight(),
                            0f,
                            0f,
                            1f,
                            1f);
                    }
                    mVideoData.date = mVideoBean.getDate();
                    // Every mode except 5 goes through TrimVideoActivity. Mode 5 trims only clips
                    // longer than 120000 ms; for example, a 90000 ms clip is returned directly
                    // under PHOTO_PICKER_TYPE_VIDEO, while a 150000 ms clip is sent to trimming.
                    if (mPhotoPickerType != 5) {
                        TrimVideoActivity.start(this, mPhotoPickerType, mVideoData);
                    } else {
                        //视频裁剪
                        if (mVideoData.duration > 120000L) {
                            TrimVideoActivity.start(this, mPhotoPickerType, mVideoData);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(PHOTO_PICKER_TYPE_VIDEO, mVideoData);
                            intent.putExtra(PHOTO_PICKER_TYPE, mPhotoPickerType);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Used for mode 0. Each picked photo is saved through saveBitmap with the current mode, and
     * entries that return null are skipped, so the returned list can be shorter than the selection
     * or even empty. The button is disabled until the result is posted back, which blocks repeated
     * taps during the IO work.
     */
    private void resolutionHeadPhoto(List<PictureBean> data) {
        mNextText.setEnabled(false);
        DispatcherExecutor.getIOExecutor().submit(() -> {
            ArrayList<PhotoResult> photoList = new ArrayList<>();
            for (PictureBean bean : data) {
                FinalBitmapEntry entry = BitmapUtils.saveBitmap(this, mPhotoPickerType, bean);

                if (entry != null) {
                    photoList.add(new PhotoResult(entry.getFinalImageFile().getAbsolutePath(), entry.getFinalBitmapWidth(), entry.getFinalBitmapHeight()));
                }
            }
            Platform.get().execute(() -> {
                mNextText.setEnabled(true);
                Intent intent = new Intent();
                intent.putExtra(PHOTO_PICKER_TYPE_PHOTO, photoList);
                intent.putExtra(PHOTO_PICKER_TYPE, mPhotoPickerType);
                setResult(RESULT_OK, intent);
                finish();
            });
        });
    }

    //创建帖子资料
    private void startReadyToPost(List<PictureBean> data) {
        mNextText.setEnabled(false);
        DispatcherExecutor.getIOExecutor().submit(() -> {
            List<PhotoData> photoDataList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                PictureBean dataBean = data.get(i);
                FinalBitmapEntry entry = BitmapUtils.saveBitmap(this, mPhotoPickerType, dataBean);

                if (entry != null) {
                    photoDataList.add(new PhotoData(entry.getFinalImageFile().getAbsolutePath(), entry.getFinalBitmapWidth(), entry.getFinalBitmapHeight()));
                }
            }
            Platform.get().execute(() -> {
                if (photoDataList.size() > 0) {
                    ReadyToPostActivity.start(this, mPhotoPickerType, new PostParameterBean(photoDataList));
                }
                mNextText.setEnabled(true);
            });
        });
    }

    //旋转并保存图片
    private void baskPhoto(final List<PictureBean> data) {
        mNextText.setEnabled(false);
        DispatcherExecutor.getIOExecutor().submit(() -> {
            ArrayList<PhotoResult> photoList = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                PictureBean dataBean = data.get(i);
                Bitmap mTmpBitmap;
                if (mPhotoPickerType == 6) {
                    mTmpBitmap = BitmapUtils.getImage(dataBean.getPath());
                } else {
                    mTmpBitmap = BitmapUtils.getBitmap(this, dataBean.getPath(), 0);
                }

                if (mTmpBitmap == null) {
                    continue;
                }
                // The rotation matrix plus createBitmap's filter flag produce an upright copy; a 0
                // orientation yields the same dimensions.
                Matrix mat = new Matrix();
                mat.postRotate(dataBean.getOrientation());
                Bitmap bitmap = Bitmap.createBitmap(mTmpBitmap, 0, 0, mTmpBitmap.getWidth(), mTmpBitmap.getHeight(), mat, true);
                // The file prefix uses the selection index, not the output index; for example, the
                // third pick gets "2_", even if an earlier pick was skipped.
                FinalBitmapEntry entry = BitmapUtils.saveBitmap(this, i + "_", bitmap);

                if (entry != null) {
                    photoList.add(new PhotoResult(entry.getFinalImageFile().getAbsolutePath(), entry.getFinalBitmapWidth(), entry.getFinalBitmapHeight()));
                }
            }

            /*
                返回主线程
             */
            Platform.get().execute(() -> {
                mNextText.setEnabled(true);
                Intent intent = new Intent();
                intent.putExtra(PHOTO_PICKER_TYPE_PHOTO, photoList);
                intent.putExtra(PHOTO_PICKER_TYPE, mPhotoPickerType);
                setResult(RESULT_OK, intent);
                finish();
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 13 and 14 come back from follow-up screens, and their data is passed
        // straight back to this picker's own caller.
        if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 13 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
            final int mType = data.getIntExtra(PHOTO_PICKER_TYPE, 0);
            if (mType == 0 || mType == 3) {
                setResult(RESULT_OK, data);
                finish();
            } else if (mType == 1) {
                final PostParameterBean mPostParameterBean = data.getParcelableExtra("ready_post_parameter_bean");
                ReadyToPostActivity.start(this, mPhotoPickerType, mPostParameterBean);
            } else if (mType == 6) {
                ConfirmSendPhotoActivity.start(this, data.getParcelableArrayListExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE_PHOTO));//进入发送im照片界面
            } else if (mType == 2 || mType == 4) {
                final VideoData mData = data.getParcelableExtra("trim_video");
                TrimVideoActivity.start(this, mPhotoPickerType, mData);
            } else if (mType == 5) {
                final VideoData mData = data.getParcelableExtra("trim_video");
                ConfirmSendVideoActivity.start(this, mPhotoPickerType, mData);
            }
        } else if (requestCode == 21 || requestCode == 22 && data != null) {
            if (data == null) {
                return;
            }
            // A retake request reopens the camera in the current mode; otherwise the data is
            // passed back to the caller.
            final boolean mIsRetake = data.getBooleanExtra("tc.intent.param.is_retake", false);
            if (mIsRetake) {
                CameraActivity.start(this, mPhotoPickerType);
            } else {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Refreshes the next button for the visible page. The photo page enables it only with a
     * non-empty selection. On the video page, mode 5 switches the label at the same 120000 ms
     * limit that onClick uses for trimming. Any mode allows only clips under 600000 ms, so a
     * 600000 ms clip disables the button. A null video leaves the button unchanged.
     */
    public void updateData() {
        final int mPosition = viewPager.getCurrentItem();
        if (mPosition == PHOTO_GALLERY_POSITION) {
            final List<PictureBean> mDataList = mPhotoGalleryFragment.updateData();

            if (mDataList.size() == 0) {
                updateNextText(false);
            } else {
                updateNextText(true);
            }
        } else if (viewPager.getCurrentItem() == VIDEO_GALLERY_POSITION) {
            final VideoBean mVideoBean = mVideoGalleryFragment.updateData();

            if (mVideoBean != null) {
                if (mPhotoPickerType == 5) {
                    if (mVideoBean.getDuration() <= 120000) {
                        mNextText.setText(R.string.button_send);
                    } else {
                        mNextText.setText(R.string.next);
                    }
                }
                if (mVideoBean.getDuration() < 600000) {
                    updateNextText(true);
                } else {
                    updateNextText(false);
                }
            }
        }
    }

    /**
     * Toggles clickability and colour rather than setEnabled, which stays reserved for blocking
     * taps while the background saving runs; the two states are independent.
     */
    private void updateNextText(final boolean iseEnable) {
        if (iseEnable) {
            mNextText.setClickable(true);
            mNextText.setTextColor(getResources().getColor(R.color.lightBlueColor));
        } else {
            mNextText.setClickable(false);
            mNextText.setTextColor(getResources().getColor(R.color.grayColor));
        }
    }
}
