/*
 * Lets the user change their account name, prefilled from UserRepository. Each edit reruns a
 * pattern check that sets isValidUsername and colours the done label, and done is ignored while
 * the name is invalid. A valid name goes first to TeamCircleSDK.onEditProfile and then to
 * ApiHelperImpl.accountLogin with the other stored profile fields. On success the local account
 * and the IM user cache in IMUserRepository are updated, an IM nickname update is requested and
 * the screen closes. On failure the field is cleared and an error message is shown, and the
 * message hides again when the field regains focus.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.listener.ProfileAccountListener;
import com.melmefen.xkchrome.sdk.model.bean.ProfileBean;
import com.melmefen.xkchrome.sdk.model.bean.UserIdentityInfo;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.elvishew.xlog.XLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeUsernameActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;
    private TextView tvDone;
    private TextView errorText;
    /**
     * checkUserNameIfValid keeps this in step with the field's text, and it is false until the
     * first check in onCreate.
     */
    private boolean isValidUsername = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangeUsernameActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);

        FrameLayout mBackBtn = findViewById(R.id.back);

        ((ImageView)findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());


        FrameLayout mDoneBtn = findViewById(R.id.done);
        tvDone = findViewById(R.id.done_text);
        editText = findViewById(R.id.edit_text);
        errorText = findViewById(R.id.error_message);

        mBackBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);

        editText.setText(UserRepository.getInstance().getMe().getAccountName());
        // The watcher is only added below, so this call sets the flag and the done colour for the
        // prefilled name. Without it, a valid stored name could not be submitted until it was
        // edited.
        checkUserNameIfValid();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true when the field gains focus, and the error message from a failed submit
                // is hidden then.
                if(b){
                    errorText.setVisibility(View.GONE);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkUserNameIfValid();
            }
        });

        editText.requestFocus();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Accepts 3 to 16 ASCII letters or digits and nothing else: "abc1" passes, "ab" is too short,
     * "user_1" fails on the underscore and an empty field fails. A match colours done with the
     * theme's main colour, a miss with dark gray.
     */
    private void checkUserNameIfValid(){
        Pattern p = Pattern.compile("^[a-zA-Z0-9]{3,16}$");
        Matcher m = p.matcher(editText.getText().toString());
        if(m.matches()){
            isValidUsername = true;
            tvDone.setTextColor(ThemeRepository.getInstance().getMainColor());
        }else {
            isValidUsername = false;
            tvDone.setTextColor(getResources().getColor(R.color.darkGrayColor));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.done && isValidUsername) {
            // Only the name is sent here, with avatar and bio passed as null.
            TeamCircleSDK.getInstance().onEditProfile(editText.getText().toString(), null, null, new ProfileAccountListener() {
                @Override
                public void onSuccess() {
                    // The second call repeats the whole profile, taking the third-party id,
                    // avatar, email and bio from UserRepository.
                    ApiHelperImpl.getInstance().accountLogin(UserRepository.getInstance().getThirdPartyId(), editText.getText().toString(),
                            UserRepository.getInstance().getAvatarUrl(), UserRepository.getInstance().getMe().getAccountEmail(),
                            UserRepository.getInstance().getMe().getBio(), new DataConversionApiCallback<UserIdentityInfo>(ChangeUsernameActivity.this) {
                                @Override
                                protected void success(UserIdentityInfo data) {
                                    UserRepository.getInstance().getMe().setAccountName(editText.getText().toString());
                                    UserRepository.getInstance().saveAccount();

                                    // Refreshes this user's cached IM profile with the new name,
                                    // using the account id and IM user name the server returned.
                                    ProfileBean profile = new ProfileBean();
                                    profile.setAccountId(data.getAccountId());
                                    profile.setEmUserName(data.getEmUserName());
                                    profile.setAccountName(UserRepository.getInstance().getMe().getAccountName());
                                    profile.setAvatarUrl(UserRepository.getInstance().getAvatarUrl());
                                    profile.setOfficialState(UserRepository.getInstance().getMe().isOfficialState());
                                    IMUserRepository.getInstance().saveOrUpdateIMUserInfo(profile);

                                    // Sets the IM nickname asynchronously and only logs either
                                    // outcome. finish below runs without waiting, so a failed
                                    // nickname update leaves the screen closed with no message.
                                    EMClient.getInstance().userInfoManager().updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType.NICKNAME,
                                            UserRepository.getInstance().getMe().getAccountName(),
                                            new EMValueCallBack<String>() {
                                                @Override
                                                public void onSuccess(String value) {
                                                    XLog.e("Update IM user info success, value:" + value);
                                                }

                                                @Override
                                                public void onError(int error, String errorMsg) {
                                                    XLog.e("Update IM user info fail, error:" + error + ", errorMsg:" + errorMsg);
                                                }
                                            });
                                    finish();
                                }

                                @Override
                                protected void error(TeamCircleGeneralThrowable throwable) {
                                    super.error(throwable);
                                    ChangeUsernameActivity.this.onError(throwable);
                                    editText.getText().clear();
                                    // Unlike the bio screen, a failure here also shows the error
                                    // message under the field.
                                    errorText.setVisibility(View.VISIBLE);
                                }
                            });

                }

                @Override
                public void onError(TeamCircleGeneralThrowable throwable) {
                    ChangeUsernameActivity.this.onError(throwable);
                    editText.getText().clear();
                    errorText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
