/*
 * Password change screen with two fields, Back and Done. Each edit of either field reruns
 * checkPasswords, which sets isValidPassword and tints the Done label. onClick reads that flag, so
 * Done sends the request only when both values last passed the check. The server's answer decides
 * whether the screen closes or shows the error line.
 */
package com.melmefen.snowglow.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.snowglow.R;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.circle.helper.ApiHelper;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;

import org.json.JSONObject;

/**
 * Password change form. Done works only while both fields pass AppSocialGlobal.isPasswordValid, and the
 * screen closes only after the server accepts the change.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView mDoneText;
    private TextView mErrorText;
    private EditText mOldPasswordText, mNewPasswordText;

    /**
     * Holds the result of the last checkPasswords run. It starts false, so Done does nothing until
     * a field has been edited into a valid pair.
     */
    private boolean isValidPassword = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        mDoneText = (TextView) findViewById(R.id.done_text);
        mErrorText = (TextView) findViewById(R.id.error_message);

        FrameLayout backImageView = (FrameLayout) findViewById(R.id.back);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.drawable.xk_dark_back);
        FrameLayout doneButton = (FrameLayout) findViewById(R.id.done);

        mOldPasswordText = (EditText) findViewById(R.id.old_password_text);
        mNewPasswordText = (EditText) findViewById(R.id.new_password_text);

        backImageView.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Both fields get the same watcher logic, so a change in either one rechecks the pair.
        mOldPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPasswords();
            }
        });

        mNewPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPasswords();
            }
        });
    }

    private void checkPasswords() {
        // Hidden on every edit, so an earlier server error disappears as soon as the user changes
        // either field.
        mErrorText.setVisibility(View.GONE);
        String oldPswd = mOldPasswordText.getText().toString();
        String newPswd = mNewPasswordText.getText().toString();

        // Both values must pass. One valid field alone keeps the flag false and Done gray.
        if (AppSocialGlobal.isPasswordValid(oldPswd) && AppSocialGlobal.isPasswordValid(newPswd)) {
            isValidPassword = true;
            mDoneText.setTextColor(getResources().getColor(R.color.lightBlueColor));
        } else {
            isValidPassword = false;
            mDoneText.setTextColor(getResources().getColor(R.color.lightGrayColor));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.done && isValidPassword) {
            // The field text is read again at click time. It matches what checkPasswords last saw,
            // since each edit reruns that check.
            ApiHelper.getInstance().changePassword(mOldPasswordText.getText().toString(),
                    mNewPasswordText.getText().toString(),
                    new ApiHelper.ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            finish();
                        }

                        @Override
                        public void onFail(TeamCircleGeneralThrowable t) {
                            // On failure the screen stays open with both fields unchanged. The
                            // error line stays visible until the next edit hides it.
                            mErrorText.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

}
