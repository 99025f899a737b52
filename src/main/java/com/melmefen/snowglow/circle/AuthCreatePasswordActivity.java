/*
 * Collects a new password, and the continue button acts only while the typed text passes
 * AppSocialGlobal.isPasswordValid. On continue, the password is stored in the shared
 * AppSocialGlobal instance and AuthCreateUsernameActivity opens, with the incoming "type" extra
 * passed along. The checkbox choice is written to the same shared instance. The screen is
 * registered on the default EventBus from onCreate to onDestroy, and it closes when a FINISH_AUTH
 * MessageEvent arrives.
 */
package com.melmefen.snowglow.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melmefen.snowglow.R;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.snowglow.circle.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthCreatePasswordActivity extends BaseActivity {
    Button continueBtn;
    EditText passwordText;
    /**
     * Holds the result of the latest check made by the text watcher; it is false until the first
     * edit, so tapping continue on an empty field does nothing.
     */
    boolean isValidPassword;

    /**
     * Comes from the "type" extra and is 0 when the extra is absent; it is only passed on to the
     * username screen.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_create_password);
        // The subscriber below is sticky, so registering here at once delivers any sticky
        // MessageEvent the bus still holds; a leftover FINISH_AUTH would close this screen as soon
        // as it opens.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type",0);
        FrameLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        continueBtn = findViewById(R.id.continue_btn);
        // Starts in the gray style because isValidPassword starts false.
        continueBtn.setBackgroundResource(R.drawable.radius_corner_gray_5);
        continueBtn.setTextColor(getResources().getColor(R.color.lightGrayColor));
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the flag from the last text change rather than checking again; the button
                // stays clickable while gray, and taps are just ignored.
                if (isValidPassword) {
                    // The username screen reads this shared field later when it calls signUp.
                    AppSocialGlobal.getInstance().userPassword = passwordText.getText().toString();
                    Intent intent = new Intent(AuthCreatePasswordActivity.this, AuthCreateUsernameActivity.class);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }
            }
        });

        passwordText = findViewById(R.id.password_text);
        passwordText.requestFocus();
        // Shows the keyboard so the focused field can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Checks the whole text on every edit; red with white text marks a usable button,
                // and gray marks an ignored one.
                if (AppSocialGlobal.isPasswordValid(passwordText.getText().toString())) {
                    isValidPassword = true;
                    continueBtn.setBackgroundResource(R.drawable.radius_corner_red_5);
                    continueBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                } else {
                    isValidPassword = false;
                    continueBtn.setBackgroundResource(R.drawable.radius_corner_gray_5);
                    continueBtn.setTextColor(getResources().getColor(R.color.lightGrayColor));
                }
            }
        });

        // Reset to true each time this screen is created. Only a change of the checkbox alters it
        // afterwards, until the sign-in that follows uses and clears it.
        AppSocialGlobal.getInstance().shouldSubscribe = true;
        CheckBox checkbox = findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSocialGlobal.getInstance().shouldSubscribe = isChecked;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so the bus drops its reference to this activity, pairing with
        // the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true)
    public void onEvent(MessageEvent messageEvent) {
        // Any other event type is ignored.
        switch (messageEvent.type) {
            case FINISH_AUTH:
                finish();
                break;
        }
    }
}
