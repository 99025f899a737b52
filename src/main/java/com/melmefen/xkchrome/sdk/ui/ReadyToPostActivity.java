/*
 * Collects a caption, optional product tags, optional share JSON and, for one mode, an email and
 * agreement for a post whose photos or video were picked on an earlier screen. The
 * PHOTO_PICKER_TYPE extra and the PostParameterBean come in through start. onCreate builds the
 * preview, then wires the listeners and the local broadcast receiver. The tag screens hand back a
 * replacement bean through onActivityResult. The share JSON is assembled on the IO executor
 * whenever a broadcast says it changed. A version counter lets only the newest build stick.
 * Pressing Done for types 1 and 2 packs the bean, caption and type into the activity result and
 * the static newPostCallback, then closes the screen.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.listener.NewPostCallback;
import com.melmefen.xkchrome.sdk.model.AtPersonData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.NewPostDetail;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.bean.ShareJson;
import com.melmefen.xkchrome.sdk.model.bean.ShareJsonBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Holds the post being edited in mPostParameterBean, which the tag screens replace through
 * onActivityResult, and keeps the share JSON separately until Done copies it into that bean.
 */
public class ReadyToPostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * READY_POST_PARAMETER_BEAN is both the key start uses to pass the bean in and the key under
     * which results are read back and sent out; READY_POST_RESULT_TEXT carries the caption.
     */
    public static final String READY_POST_RESULT_TEXT = "ready_post_result_text";
    public static final String READY_POST_PARAMETER_BEAN = "ready_post_parameter_bean";
    private EditText mCaptionText;
    private TextView mProductNumberText;
    private EditText mEmailText;
    private CheckBox mCheckBox;
    private CheckBox mCheckBox2;
    private TextView mDoneText;
    private PostParameterBean mPostParameterBean;
    /**
     * Read from the PHOTO_PICKER_TYPE extra with 0 as default; 2 selects the video preview and
     * AddProductTagActivity, 1 and 2 let Done return a result, and 3 shows the email, agreement
     * and submit controls.
     */
    private int mPhotoPickerType;
    /**
     * Starts true and afterwards tracks the checked state of the second checkbox.
     */
    private boolean mAlsoPostOnFeed = true;

    private SearchResultRecyclerView mSearchResultListView;
    /**
     * End of the most recent caption edit, computed as start + count, for example 6 after one
     * character is typed at index 5.
     */
    private int currentEditingPosition;
    private TextView tvShareJson;
    private ShareJsonBean shareJsonBean;
    /**
     * Each share JSON broadcast increments this; a background build captures the value and only
     * applies its bean if the counter is still equal when it reaches the Platform task.
     */
    private int shareJsonVersion;

    /**
     * Opens this screen for a result with request code 14; the caller receives the RESULT_OK
     * intent built when Done is pressed.
     */
    public static void start(Activity origin, int photoPickerType, PostParameterBean postParameterBean) {
        Intent intent = new Intent(origin, ReadyToPostActivity.class);
        intent.putExtra("PHOTO_PICKER_TYPE", photoPickerType);
        intent.putExtra(READY_POST_PARAMETER_BEAN, postParameterBean);
        origin.startActivityForResult(intent, 14);
    }

    /**
     * Static, so it is shared by every instance and stays set after the activity is gone; on Done
     * it gets the same type, caption and bean that go into the result intent.
     */
    public static NewPostCallback newPostCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_to_post);
        //开始时清除掉
        TeamCircleSDK.getInstance().getShareJsonSetting().clearShareJson();
        mPhotoPickerType = getIntent().getIntExtra("PHOTO_PICKER_TYPE", 0);
        // The bean is used below without a null check, so start must always pass one.
        mPostParameterBean = getIntent().getParcelableExtra(READY_POST_PARAMETER_BEAN);
        mCaptionText = findViewById(R.id.caption_text);
        FrameLayout back = findViewById(R.id.back);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());
        ImageView photo = findViewById(R.id.photo);
        ImageView multi = findViewById(R.id.multi);
        ImageView videoPlay = findViewById(R.id.video_play);
        LinearLayout tagProduct = findViewById(R.id.tag_product);
        // 若为 高级会员  则可以进入
        if (TeamCircleSDK.getInstance().isTeamStatusHigh()) {
            tagProduct.setVisibility(View.VISIBLE);
            ImageView ivTag = tagProduct.findViewById(R.id.ivTag);
            ivTag.setImageResource(ThemeRepository.getInstance().getIconTag());
        }
        mProductNumberText = findViewById(R.id.product_number);
        FrameLayout done = findViewById(R.id.done);
        FrameLayout emailLayout = findViewById(R.id.email_layout);
        mEmailText = findViewById(R.id.email_edit);
        mDoneText = findViewById(R.id.done_text);
        mCheckBox = findViewById(R.id.checkbox);
        mCheckBox2 = findViewById(R.id.checkbox2);

        mSearchResultListView = findViewById(R.id.search_result);

        LinearLayout checkLayout = findViewById(R.id.check_layout);
        LinearLayout postLayout = findViewById(R.id.post_layout);
        TextView termsText = findViewById(R.id.terms_and_conditions);

        LinearLayout llShareJson = findViewById(R.id.llShareJson);
        // The share JSON row appears only when an external activity action is stored in the
        // default MMKV store and the team status is high; otherwise tvShareJson stays null, which
        // the receiver checks before writing to it.
        String shareJsonActivityAction = MMKV.defaultMMKV().getString("tc.intent.param.share.json.activity.action", null);
        if (!TextUtils.isEmpty(shareJsonActivityAction) && TeamCircleSDK.getInstance().isTeamStatusHigh()) {
            //已配置外部分享页面时显示
            tvShareJson = llShareJson.findViewById(R.id.tvShareJson);
            TextView tvShareJsonTitle = findViewById(R.id.tvShareJsonTitle);
            String shareJsonTitle = TeamCircleSDK.getInstance().getShareJsonSetting().getShareJsonTitle();
            if (!TextUtils.isEmpty(shareJsonTitle)){
                tvShareJsonTitle.setText(shareJsonTitle);
            }
            llShareJson.setOnClickListener(this);
            //设置 图标
            ImageView ivShareJsonIcon = findViewById(R.id.ivShareJsonIcon);
            // An icon id of 0 means none is configured, so the layout's own icon is kept.
            if (TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonUpload() != 0)
                ivShareJsonIcon.setImageResource(TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonUpload());
        } else {
            //隐藏
            llShareJson.setVisibility(View.GONE);
            findViewById(R.id.vShareJsonSplit).setVisibility(View.GONE);
        }
        back.setOnClickListener(this);
        photo.setOnClickListener(this);
        tagProduct.setOnClickListener(this);
        done.setOnClickListener(this);
        termsText.setOnClickListener(this);
        // The caption gets focus and the soft keyboard is requested as soon as the screen opens.
        showSoftInputFromWindow(mCaptionText);
        mCaptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The email watcher is added after this prefill, so checkReadyToSubmit does not run for
        // the initial value, only for later edits and for changes of mCheckBox.
        mEmailText.setText(UserRepository.getInstance().getMe().getAccountEmail());
        mEmailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkReadyToSubmit();
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkReadyToSubmit();
            }
        });
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAlsoPostOnFeed = isChecked;
            }
        });

        // The mention suggestion list is placed relative to the caption field and bound to this
        // activity's lifecycle.
        mSearchResultListView.setAnchorView(mCaptionText);
        mSearchResultListView.setLifecycleProvider(this);

        mCaptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //@可用的mention列表
                currentEditingPosition = start + count;
                // findAtPerson gets the full text and the edit end; a null result hides the list,
                // anything else refreshes it through updateText.
                AtPersonData atPersonData = CommonUtils.findAtPerson(s, currentEditingPosition);
                if (mSearchResultListView != null) {
                    if (atPersonData == null) {
                        mSearchResultListView.setVisibility(View.GONE);
                    } else {
                        mSearchResultListView.updateText(atPersonData, mCaptionText);
                    }
                    // Checked after updateText, so an empty caption hides the list even if a
                    // mention was reported.
                    if (s.toString().isEmpty()) {
                        mSearchResultListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Type 2 previews a video frame; every other type previews the first photo and closes at
        // once if there are none.
        if (mPhotoPickerType == 2) {
            VideoData videoData = mPostParameterBean.getVideoData();
            if(videoData != null) {
                videoPlay.setVisibility(View.VISIBLE);
                // Frame extraction and cropping run on the IO executor, and only the final
                // setImageBitmap is passed to Platform.get().
                DispatcherExecutor.getIOExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        Bitmap bitmap;
                        try {
                            //根据文件地址设置数据源
                            retriever.setDataSource(ReadyToPostActivity.this, Uri.parse(videoData.videoUrl));

                            //根据时间位置获取Bitmap类型的帧缩略图
                            bitmap = retriever.getFrameAtTime(videoData.start * 1000L);
                        } finally {
                            // release runs even if setDataSource or getFrameAtTime throws; a
                            // failing release is only logged, while an exception from the try
                            // still leaves the task.
                            try {
                                retriever.release();
                            } catch (Exception e) {
                                XLog.e("Release retriever error:%s", e.getMessage());
                            }
                        }

                        // getFrameAtTime may return null, in which case the photo view keeps
                        // whatever image it already had.
                        if (bitmap == null) {
                            return;
                        }
                        //进行剪切
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // The crop rectangle comes from fractional bounds: a 1920x1080 frame with
                        // X from 0.25 to 0.75 and Y from 0 to 1 starts at (480, 0) and is
                        // 960x1080.
                        Bitmap cropped = Bitmap
                                .createBitmap(
                                        bitmap,
                                        (int) ((videoData.startPercentX) * w),
                                        (int) ((videoData.startPercentY) * h),
                                        (int) ((videoData.endPercentX - videoData.startPercentX) * w),
                                        (int) ((videoData.endPercentY - videoData.startPercentY) * h));
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                photo.setImageBitmap(cropped);
                            }
                        });
                    }
                });
            }
        } else {
            // The return also skips the rest of onCreate, including the type 3 controls and
            // registering the broadcast receiver.
            if (mPostParameterBean.getPhotos().size() == 0) {
                finish();
                return;
            }
            if (mPostParameterBean.getPhotos().size() > 1) {
                multi.setVisibility(View.VISIBLE);
            }
            // Only the first photo is previewed; the multi icon marks that there are more.
            ImageUtils.loadImageSkip(mPostParameterBean.getPhotos().get(0).photoUrl, photo);
        }
        // Type 3 relabels Done as Submit and starts it gray until checkReadyToSubmit passes.
        if (mPhotoPickerType == 3) {
            emailLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            postLayout.setVisibility(View.VISIBLE);
            mDoneText.setText(R.string.submit);
            mDoneText.setTextColor(getResources().getColor(R.color.darkGrayColor));
        }
        // Registered last and removed in onDestroy, so share JSON changes are followed for the
        // whole life of the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, new IntentFilter("tc.action.share.json.changed"));
    }


    /**
     * An is.set extra of true rebuilds shareJsonBean from the SDK's current share JSON; a false or
     * missing extra clears it. Both paths change shareJsonVersion, so any earlier build still
     * running is dropped.
     */
    private BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("tc.action.share.json.changed".equalsIgnoreCase(intent.getAction())) {
                //广播有更新，修改当前的ShareJSON信息
                if (intent.getBooleanExtra("tc.action.share.json.is.set", false)) {
                    // Captures the new version: two quick broadcasts give 1 and 2, and if build 1
                    // finishes after build 2 started, 1 != 2 and its result is ignored.
                    int version = ++shareJsonVersion;
                    DispatcherExecutor.getIOExecutor().execute(() -> {
                        ShareJson shareJson = TeamCircleSDK.getInstance().getShareJsonSetting().getShareJson();
                        ShareJsonBean bean = new ShareJsonBean();
                        bean.setName(shareJson.getName());
                        bean.setAppId(shareJson.getAppId());
                        bean.setContent(shareJson.getContent());
                        bean.setThumbnail(shareJson.getThumbnail());
                        // A logo id of 0 means no logo; otherwise the resource is saved as a PNG
                        // so the bean can carry a file path instead of an id.
                        if (shareJson.getAppLogo() != 0) {
                            //将资源写入文件
                            File file = resourceToFile(ReadyToPostActivity.this, shareJson.getAppLogo());
                            if (file != null) {
                                bean.setAppLogo(file.getAbsolutePath());
                            }
                        }
                        Platform.get().execute(() -> {
                            // Applied on the Platform task only if no newer set or clear arrived
                            // while the bean was being built.
                            if (version != shareJsonVersion) {
                                return;
                            }
                            shareJsonBean = bean;
                            if (tvShareJson != null) {
                                tvShareJson.setText(shareJson.getName());
                            }
                        });
                    });
                } else {
                    //清除
                    shareJsonVersion++;
                    shareJsonBean = null;
                    if (tvShareJson != null) {
                        tvShareJson.setText("");
                    }
                }
            }
        }
    };

    /**
     * 将资源文件写入文件
     */
    private File resourceToFile(Context context, int logoId) {
        Bitmap logoBitmap = decodeResource(context.getResources(), logoId);
        String externalCacheDir = context.getExternalCacheDir().getAbsolutePath() + "/";
        File file = new File(externalCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        String logoPath = externalCacheDir + "/theme_logo.png";
        File logoFile = new File(logoPath);
        //写入文件
        try {
            //重新创建
            logoFile.createNewFile();
            FileOutputStream out = new FileOutputStream(logoFile);
            logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            XLog.e("Create file error:%s", e.getMessage());
            return null;
        }

        return logoFile;
    }


    /**
     * Opening the raw resource fills value with the density of the folder the drawable came from.
     * Using that as inTargetDensity makes it equal to the source density, so decodeResource does
     * no density scaling. If closing throws, the error is only logged and decoding still goes
     * ahead.
     */
    public Bitmap decodeResource(Resources resources, int logo) {
        TypedValue value = new TypedValue();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            getResources().openRawResource(logo, value).close();
        } catch (IOException e) {
            XLog.e("Close resource error:%s", e.getMessage());
        }
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, logo, opts);
    }


    /**
     * Done turns blue and true is returned only when the email matches the platform email pattern
     * and the first checkbox is ticked; any other state gives gray and false.
     */
    private boolean checkReadyToSubmit() {
        if (checkEmailValid() && mCheckBox.isChecked()) {
            mDoneText.setTextColor(getResources().getColor(R.color.lightBlueColor));
            return true;
        } else {
            mDoneText.setTextColor(getResources().getColor(R.color.darkGrayColor));
            return false;
        }
    }

    private boolean checkEmailValid() {
        return Patterns.EMAIL_ADDRESS.matcher(mEmailText.getText().toString()).matches();
    }

    /**
     * Shows a message that cannot be cancelled and whose OK button closes the screen.
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.ready_to_post_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes replace the bean only on RESULT_OK with data; any other result keeps
        // the current one.
        if (requestCode == 17 && resultCode == RESULT_OK && data != null) {
            mPostParameterBean = data.getParcelableExtra(ReadyToPostActivity.READY_POST_PARAMETER_BEAN);
        } else if(requestCode == 18 && resultCode == RESULT_OK && data != null) {
            mPostParameterBean = data.getParcelableExtra(ReadyToPostActivity.READY_POST_PARAMETER_BEAN);
        }
        // Runs after every returned result, so the tag count is refreshed even when the bean was
        // kept.
        setProductNumber();
    }

    /**
     * Adds the tag counts of all photos and of the video, if there is one: photos with 2 and 1
     * tags and no video give 3, shown through num_item. A total of 1 uses one_item and 0 clears
     * the text. The photo list and each tag list must be non-null.
     */
    private void setProductNumber() {
        int num = 0;
        List<PhotoData> photoDataList = mPostParameterBean.getPhotos();
        for(PhotoData photoData : photoDataList) {
            num += photoData.tags.size();
        }
        VideoData videoData = mPostParameterBean.getVideoData();
        if(videoData != null) {
            num += videoData.tags.size();
        }
        if (num == 0) {
            mProductNumberText.setText("");
        } else if (num == 1) {
            mProductNumberText.setText(R.string.one_item);
        } else {
            mProductNumberText.setText(String.format(getString(R.string.num_item), num));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.photo) {
            // Photo review is offered only for non-video posts; the keyboard is hidden first and
            // ShowPhotosActivity is started 200 ms later from the caption's message queue.
            if (mPhotoPickerType != 2) {
                KeyboardUtils.hideSoftKeyboard(this, mCaptionText);
                mCaptionText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowPhotosActivity.start(ReadyToPostActivity.this, mPostParameterBean);
                    }
                }, 200);
            }
        } else if (v.getId() == R.id.tag_product) {
            // Video posts go to AddProductTagActivity and all others to TagProductActivity, each
            // with the current bean.
            if (mPhotoPickerType == 2) {
                AddProductTagActivity.start(this, mPostParameterBean);
            } else {
                TagProductActivity.start(this, mPostParameterBean);
            }
        } else if (v.getId() == R.id.done) {
            // Done produces a result only for types 1 and 2.
            if(mPhotoPickerType == 1 || mPhotoPickerType == 2) {
                // The share JSON is copied in only at this moment, so one set and then cleared
                // earlier never reaches the post; a null bean leaves the parameter bean's existing
                // share JSON untouched.
                if (shareJsonBean != null) {
                    mPostParameterBean.setShareJson(shareJsonBean);
                }
                Intent intent = new Intent();
                intent.putExtra(READY_POST_PARAMETER_BEAN, mPostParameterBean);
                intent.putExtra(READY_POST_RESULT_TEXT, mCaptionText.getText().toString());
                intent.putExtra("PHOTO_PICKER_TYPE", mPhotoPickerType);

                if (newPostCallback != null) {
                    // The callback runs before setResult and finish, with the same caption and
                    // bean as the result intent.
                    newPostCallback.onNewPost(new NewPostDetail(mPhotoPickerType, mCaptionText.getText().toString(), mPostParameterBean));
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.terms_and_conditions) {
            AgentWebActivity.newInstance(this, "https://www.lightvendor.example/terms-and-conditions");
        } else if (v.getId() == R.id.llShareJson) {
            // Both action and category must be stored; the row can be visible with only the action
            // set, and then a tap starts nothing.
            String actionForShareJson = MMKV.defaultMMKV().getString("tc.intent.param.share.json.activity.action", null);
            String categoryForShareJson = MMKV.defaultMMKV().getString("tc.intent.param.share.json.activity.category", null);
            if (!TextUtils.isEmpty(actionForShareJson) && !TextUtils.isEmpty(categoryForShareJson)) {
                Intent intent = new Intent(actionForShareJson);
                intent.addCategory(categoryForShareJson);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible, for example after returning from a tag screen, the
        // cursor moves to the end of the caption.
        if (mCaptionText != null) {
            mCaptionText.setSelection(mCaptionText.getText().length());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Makes the field focusable in both modes, shows its cursor, focuses it and asks the input
     * method to show the keyboard with flag 0x0001.
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0x0001);

    }

    /**
     * Hides the keyboard through the decor view's window token, doing nothing if the window, decor
     * view or token is absent, as the token is while the view is detached.
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                IBinder binder = decorView.getWindowToken();
                if (binder != null) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0x0000);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the shared LocalBroadcastManager stops
        // holding this receiver, and with it this activity, after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
    }
}
