/*
 * Shows the user's current name, bio, email and avatar, read from UserRepository in onResume so
 * changes made on the username and bio screens appear on return. Each row opens the matching
 * editor, the photo picker, or the screen answering ACTION_CHANGE_PASSWORD in this app's package.
 * A picked photo is uploaded with AmazonS3Helper, and its URL is sent through
 * TeamCircleSDK.onEditProfile and then ApiHelperImpl.accountLogin. On success the avatar is saved
 * locally, redrawn and written to the IM user cache.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.AmazonS3Helper;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.listener.FileUploadCallback;
import com.melmefen.xkchrome.sdk.listener.ProfileAccountListener;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.bean.ProfileBean;
import com.melmefen.xkchrome.sdk.model.bean.UserIdentityInfo;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;

import java.util.ArrayList;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    /** The action the host app's change-password screen answers to. */
    public static final String ACTION_CHANGE_PASSWORD = "com.melmefen.xkchrome.sdk.action.CHANGE_PASSWORD";

    private TextView usernameText;
    private TextView bioText;
    private TextView emailText;
    private ImageView mProfileImage;

    /**
     * Started for a result with request code 11, and finish below decides the result.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        activity.startActivityForResult(intent, 11);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        FrameLayout mBackBtn = findViewById(R.id.back);
        ((ImageView)findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());

        usernameText = findViewById(R.id.username_text);
        bioText = findViewById(R.id.bio_text);
        emailText = findViewById(R.id.email_text);
        mProfileImage = findViewById(R.id.profile_image);

        TextView mChangeProfile = findViewById(R.id.change_profile);
        LinearLayout mChangeUsername = findViewById(R.id.change_username);
        LinearLayout mChangeBio = findViewById(R.id.change_bio);
        FrameLayout mChangePassword = findViewById(R.id.change_password);

        mChangeProfile.setOnClickListener(this);
        mChangeUsername.setOnClickListener(this);
        mChangeBio.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        usernameText.setText(UserRepository.getInstance().getMe().getAccountName());
        bioText.setText(UserRepository.getInstance().getMe().getBio());
        emailText.setText(UserRepository.getInstance().getMe().getAccountEmail());
        ImageUtils.loadAvatar(UserRepository.getInstance().getAvatarUrl(), mProfileImage);
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_profile) {
            PhotoPickerActivity.start(this, 0);
        } else if (v.getId() == R.id.change_username) {
            ChangeUsernameActivity.start(this);
        } else if (v.getId() == R.id.change_bio) {
            ChangeBioActivity.start(this);
        } else if (v.getId() == R.id.change_password) {
            // The host app's change-password screen, found through its intent filter.
            startActivity(new Intent(ACTION_CHANGE_PASSWORD).setPackage(getPackageName()));
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 12 with RESULT_OK, and only when the "PHOTO_PICKER_TYPE_PHOTO"
        // list holds exactly one photo. An empty list, several photos or no list at all change
        // nothing.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            ArrayList<PhotoResult> photos = data.getParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO");
            if(photos != null && photos.size() == 1){
                saveProfileImage(photos.get(0).getPath());
            }
        }
    }

    /**
     * The avatar goes through three asynchronous steps in order: upload of the local file with 0
     * as the first argument, onEditProfile with only the new URL, then accountLogin with the URL
     * and the other stored fields. Local state changes only at the end of this chain. An upload or
     * profile-edit failure goes to onError, while an accountLogin failure is left to
     * DataConversionApiCallback's default error handling.
     */
    private void saveProfileImage(String path){
        AmazonS3Helper.getInstance().uploadImage(0, path, new FileUploadCallback() {
            @Override
            public void onComplete(String localPath, String url) {
                TeamCircleSDK.getInstance().onEditProfile(null, url, null, new ProfileAccountListener() {
                    @Override
                    public void onSuccess() {
                        ApiHelperImpl.getInstance().accountLogin(UserRepository.getInstance().getThirdPartyId(), UserRepository.getInstance().getMe().getAccountName(),
                                url, UserRepository.getInstance().getMe().getAccountEmail(), UserRepository.getInstance().getMe().getBio(), new DataConversionApiCallback<UserIdentityInfo>(EditProfileActivity.this) {
                                    @Override
                                    protected void success(UserIdentityInfo data) {
                                        // The URL is saved before the redraw, since the redraw
                                        // reads the avatar back from UserRepository.
                                        UserRepository.getInstance().getMe().setAvatarUrl(url);
                                        UserRepository.getInstance().saveAccount();
                                        ImageUtils.loadAvatar(UserRepository.getInstance().getAvatarUrl(), mProfileImage);

                                        // Same cache refresh as on the username screen, here
                                        // carrying the new avatar. This flow neither updates the
                                        // IM nickname nor closes the screen.
                                        ProfileBean profile = new ProfileBean();
                                        profile.setAccountId(data.getAccountId());
                                        profile.setEmUserName(data.getEmUserName());
                                        profile.setAccountName(UserRepository.getInstance().getMe().getAccountName());
                                        profile.setAvatarUrl(UserRepository.getInstance().getAvatarUrl());
                                        profile.setOfficialState(UserRepository.getInstance().getMe().isOfficialState());
                                        IMUserRepository.getInstance().saveOrUpdateIMUserInfo(profile);
                                    }
                                });
                    }

                    @Override
                    public void onError(TeamCircleGeneralThrowable throwable) {
                        EditProfileActivity.this.onError(throwable);
                    }
                });

            }

            @Override
            public void onError(TeamCircleGeneralThrowable throwable) {
                EditProfileActivity.this.onError(throwable);
            }
        });
    }
}
