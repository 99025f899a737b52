/*
 * Lets the signed-in user edit their bio in one text field, prefilled from the current account in
 * UserRepository. A text watcher caps the text at ten rendered lines. Pressing done first sends
 * the new bio through TeamCircleSDK.onEditProfile. Only when that succeeds does it call
 * ApiHelperImpl.accountLogin with the stored name, avatar and email plus the new bio. The local
 * account is updated and saved only after both calls succeed, and a failure at either step reports
 * the error and empties the field.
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

import androidx.annotation.Nullable;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.listener.ProfileAccountListener;
import com.melmefen.xkchrome.sdk.model.bean.UserIdentityInfo;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

/**
 * Returns no result, so callers see the new bio by reading UserRepository again, as
 * EditProfileActivity does in onResume.
 */
public class ChangeBioActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangeBioActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bio);

        FrameLayout mBackBtn = findViewById(R.id.back);

        ((ImageView)findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());

        FrameLayout mDoneBtn = findViewById(R.id.done);

        editText = findViewById(R.id.edit_text);

        mBackBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);

        editText.setText(UserRepository.getInstance().getMe().getBio());
        editText.requestFocus();

        // Together with the focus request above, this shows the soft keyboard on entry so the user
        // can type at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limit the bio to 10 lines by dropping the last typed character
                if (editText.getLayout() != null && editText.getLayout().getLineCount() > 10) {
                    // getLayout is null before the first layout pass, so the check is skipped
                    // then. The delete removes the one character before the cursor: with the
                    // cursor at 5 the range is 4 to 5, and Math.max keeps the start at 0 when the
                    // cursor is at the beginning. The delete changes the text again, so this
                    // watcher runs once more.
                    int end = editText.getSelectionEnd();
                    editText.getText().delete(Math.max(0, end - 1), end);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.done) {

            // Name and avatar go as null, so only the bio is sent. Each callback reads the field
            // again, so it uses whatever the field holds when that callback runs.
            TeamCircleSDK.getInstance().onEditProfile(null, null, editText.getText().toString(), new ProfileAccountListener() {
                @Override
                public void onSuccess() {
                    ApiHelperImpl.getInstance().accountLogin(UserRepository.getInstance().getThirdPartyId(), UserRepository.getInstance().getMe().getAccountName(),
                            UserRepository.getInstance().getAvatarUrl(), UserRepository.getInstance().getMe().getAccountEmail(),
                            editText.getText().toString(), new DataConversionApiCallback<UserIdentityInfo>(ChangeBioActivity.this) {
                                @Override
                                protected void success(UserIdentityInfo data) {
                                    UserRepository.getInstance().getMe().setBio(editText.getText().toString());
                                    UserRepository.getInstance().saveAccount();
                                    finish();
                                }

                                @Override
                                protected void error(TeamCircleGeneralThrowable throwable) {
                                    // super.error runs the callback's own error handling before
                                    // the screen reports the error and clears the field, and the
                                    // stored bio stays unchanged.
                                    super.error(throwable);
                                    ChangeBioActivity.this.onError(throwable);
                                    editText.getText().clear();
                                }
                            });
                }

                @Override
                public void onError(TeamCircleGeneralThrowable throwable) {
                    ChangeBioActivity.this.onError(throwable);
                    editText.getText().clear();
                }
            });
        }
    }
}
