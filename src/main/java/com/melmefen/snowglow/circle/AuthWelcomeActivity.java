/*
 * Lets a newly authenticated user either skip setting a profile photo or pick one and upload it.
 * Skipping posts a FINISH_AUTH event on the default EventBus and closes the screen. Picking opens
 * the photo picker. The one picked image path comes back through onActivityResult into
 * saveProfileImage. That method uploads the image to S3, writes the returned URL to the profile on
 * the server, stores it on the local account and signs in again. A progress dialog stays up across
 * the whole chain and is dismissed on every failure branch and on final success.
 */
package com.melmefen.snowglow.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmefen.snowglow.R;
import com.melmefen.xkchrome.sdk.api.enity.BaseBean;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.circle.helper.ApiHelper;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.snowglow.circle.model.MessageEvent;
import com.melmefen.xkchrome.sdk.api.AmazonS3Helper;
import com.melmefen.xkchrome.sdk.listener.FileUploadCallback;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuthWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_welcome);

        TextView laterView = (TextView) findViewById(R.id.later);
        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anything subscribed to FINISH_AUTH is told the auth flow ended, and this screen
                // then closes itself.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageEventType.FINISH_AUTH));
                finish();
            }
        });

        Button uploadButton = (Button) findViewById(R.id.upload_profile_btn);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerActivity.start(AuthWelcomeActivity.this, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 with RESULT_OK is handled. Cancelled picks and other codes are
        // ignored, and nothing is uploaded.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            ArrayList<PhotoResult> photoList = data
                    .getParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO");
            // Exactly one photo is required. A null list, an empty list or several photos leave
            // the screen unchanged, with no upload started.
            if (photoList != null && photoList.size() == 1) {
                String imagePath = photoList.get(0).getPath();
                saveProfileImage(imagePath);
            }
        }
    }

    /**
     * Runs as three nested async steps: the S3 upload, then editProfile with the new URL, then
     * signIn with the stored userId. Each step starts only from the previous step's success
     * callback. A failure stops the chain at that step and is reported through the activity's
     * onError.
     */
    private void saveProfileImage(final String imagePath) {
        // The dialog shown here is dismissed only in the final callbacks below, so it covers the
        // upload, the profile edit and the sign-in.
        showProgressDialog();
        AmazonS3Helper.getInstance().uploadImage(0, imagePath, new FileUploadCallback() {
            @Override
            public void onComplete(String key, final String fileUrl) {
                ApiHelper.getInstance().editProfile(fileUrl, null, null, new ApiHelper.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The avatar is written locally only after the server accepted the URL,
                        // and saveAccount then persists it. A failed edit leaves the stored
                        // account as it was.
                        UserRepository.getInstance().getMe().setAvatarUrl(fileUrl);
                        UserRepository.getInstance().saveAccount();
                        //signin again
                        AppSocialGlobal.getInstance().signIn(AppSocialGlobal.getInstance().userId, false, new AppSocialGlobal.FoundationCallback() {
                            @Override
                            public void onSuccess() {
                                // Waits 3000 ms on the main handler with the progress dialog still
                                // showing. It then opens the account screen for the stored account
                                // id and closes this one.
                                mMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        AccountActivity.start(AuthWelcomeActivity.this, UserRepository.getInstance().loadAccountId());
                                        finish();
                                    }
                                }, 3000);
                            }

                            @Override
                            public void onError(TeamCircleGeneralThrowable e) {
                                dismissProgressDialog();
                                AuthWelcomeActivity.this.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onFail(TeamCircleGeneralThrowable t) {
                        AuthWelcomeActivity.this.onError(t);
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onError(TeamCircleGeneralThrowable e) {
                // External errors are wrapped as they are; others are rebuilt from their code and
                // message, so onError always gets an TeamCircleGeneralThrowable.
                if (e.isFromExternal()) {
                    AuthWelcomeActivity.this.onError(new TeamCircleGeneralThrowable(e));
                } else {
                    AuthWelcomeActivity.this.onError(new TeamCircleGeneralThrowable(new BaseBean(e.getErrorCode(), e.getMessage())));
                }
                dismissProgressDialog();
            }
        });
    }
}
