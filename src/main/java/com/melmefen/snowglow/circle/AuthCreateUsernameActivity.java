/*
 * Final sign-up step: checks a username, registers it with the server, signs in and opens
 * AuthWelcomeActivity. The "userId" extra chooses the path. When it is -1 (the extra is missing),
 * ApiHelper.signUp creates an account from the email and password held in AppSocialGlobal.
 * Otherwise ApiHelper.createUsername attaches the name to that existing user. In both paths,
 * AppSocialGlobal.signIn runs only after the API call succeeds, and a failure at either stage
 * shows the error view. Like the password screen, it closes on a FINISH_AUTH event from EventBus.
 */
package com.melmefen.snowglow.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmefen.snowglow.R;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.circle.helper.ApiHelper;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.snowglow.circle.model.MessageEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AuthCreateUsernameActivity extends BaseActivity {
    Button continueBtn;
    EditText usernameText;
    TextView errorText;
    /**
     * Set only by the text watcher; it is false until the first edit.
     */
    boolean isValidUsername;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_sign_up_final);
        EventBus.getDefault().register(this);
        // A local that is never reassigned, which is what lets the anonymous listeners below
        // capture it; -1 means no existing user was passed in.
        int userId = getIntent().getIntExtra("userId",-1);
        this.type = getIntent().getIntExtra("type",0);
        FrameLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        continueBtn = findViewById(R.id.continue_btn);
        continueBtn.setBackgroundResource(R.drawable.radius_corner_gray_5);
        continueBtn.setTextColor(getResources().getColor(R.color.lightGrayColor));
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides any error from an earlier attempt on every tap, even one that goes on to
                // be ignored because the name is invalid.
                errorText.setVisibility(View.GONE);
                if (isValidUsername) {
                    String username = usernameText.getText().toString();
                    if (userId == -1) {
                        ApiHelper.getInstance().signUp(AppSocialGlobal.getInstance().userEmail, AppSocialGlobal.getInstance().userPassword, username, new ApiHelper.ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // The new user's id is read from "resultData"; JSONObject.optInt
                                // returns 0 if that key is missing or not a number.
                                AppSocialGlobal.getInstance().signIn(result.optInt("resultData"), true, new AppSocialGlobal.FoundationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        startActivity(new Intent(AuthCreateUsernameActivity.this, AuthWelcomeActivity.class));
                                    }
                                    @Override
                                    public void onError(TeamCircleGeneralThrowable e) {
                                        // Qualified with the activity so that it calls the
                                        // activity's own onError method; a bare onError(e) here
                                        // would resolve to this callback's method and call itself.
                                        AuthCreateUsernameActivity.this.onError(e);
                                        errorText.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onFail(TeamCircleGeneralThrowable generalThrowable) {
                                // On this path a failed signUp only shows the error view; the
                                // activity's onError is not called.
                                errorText.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        ApiHelper.getInstance().createUsername(userId, username, new ApiHelper.ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // The id from the intent is used directly because this user
                                // already exists on the server.
                                AppSocialGlobal.getInstance().signIn(userId, true, new AppSocialGlobal.FoundationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        startActivity(new Intent(AuthCreateUsernameActivity.this, AuthWelcomeActivity.class));
                                    }
                                    @Override
                                    public void onError(TeamCircleGeneralThrowable e) {
                                        AuthCreateUsernameActivity.this.onError(e);
                                        errorText.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onFail(TeamCircleGeneralThrowable exception) {
                                // Reports the failure through the activity, then shows the error
                                // view.
                                AuthCreateUsernameActivity.this.onError(exception);
                                errorText.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        });

        usernameText = findViewById(R.id.username_text);
        usernameText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        usernameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The whole text must be 3 to 16 ASCII letters or digits. For example, "ab" fails
                // because it is too short, "snow_1" fails because of the underscore, and "Snow42"
                // passes. The pattern is compiled again on every edit.
                Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{3,16}$");
                Matcher matcher = pattern.matcher(usernameText.getText().toString());
                boolean isValid = matcher.matches();
                if (isValid) {
                    isValidUsername = true;
                    continueBtn.setBackgroundResource(R.drawable.radius_corner_red_5);
                    continueBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                } else {
                    isValidUsername = false;
                    continueBtn.setBackgroundResource(R.drawable.radius_corner_gray_5);
                    continueBtn.setTextColor(getResources().getColor(R.color.lightGrayColor));
                }
            }
        });

        // Assigned after the click listener is set up; this works because the listener only reads
        // errorText when tapped, which is after onCreate has returned.
        errorText = findViewById(R.id.error);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops holding this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true)
    public void onEvent(MessageEvent messageEvent) {
        // Only FINISH_AUTH closes this screen; because the subscriber is sticky, a FINISH_AUTH
        // posted before this screen opened is also delivered on registration.
        switch (messageEvent.type) {
            case FINISH_AUTH:
                finish();
                break;
        }
    }
}
