/*
 * Lets a user start sign-in either by typing an email address or by signing in with Google or
 * Facebook, with every path gated by a privacy-agreement toggle. onCreate wires the views. A text
 * watcher keeps isValidEmail and the continue button's look in step with the email pattern, and
 * all three entry buttons read the toggle's "off"/"on" tag before acting. The email path calls
 * ApiHelper.checkEmail and opens the password or create-password screen, while the Google and
 * Facebook paths end in continueWithThirdParty. Choices reach later screens through
 * AppSocialGlobal fields, and a sticky FINISH_AUTH event on EventBus closes this screen.
 */
package com.melmefen.snowglow.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.melmefen.snowglow.AgentWebActivity;
import com.melmefen.snowglow.R;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.circle.helper.ApiHelper;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.snowglow.circle.helper.KeyboardUtil;
import com.melmefen.snowglow.circle.model.MessageEvent;
import com.melmefen.xkchrome.sdk.view.CustomTypefaceSpan;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.utils.StatusBarUtil;
import me.drakeet.support.toast.ToastCompat;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The first screen of authentication.
 *
 */
public class AuthFirstActivity extends BaseActivity {

    static final String TAG = "XKChromeSocial";
    /**
     * Request code given to startActivityForResult for the Google sign-in intent; onActivityResult
     * routes only this code to the Google handler and every other code to the Facebook callback
     * manager.
     */
    static final int RC_GOOGLE_SIGN_IN = 100;

    private ImageView bgImage;
    private LinearLayout contentLayout;
    private LinearLayout logoLayout;
    private ImageView fgImage;

    private ImageView ivPrivacy;
    private Button continueBtn;
    private EditText emailText;

    /**
     * Written only by the email text watcher. The continue button does nothing while this is
     * false, so the button's gray look and this flag must change together.
     */
    private boolean isValidEmail;

    /**
     * Created at the end of onCreate and fed every non-Google activity result, which is how the
     * callback registered in signInWithFacebook receives the login outcome.
     */
    private CallbackManager mFacebookCallbackManager;

    /**
     * Kept in a field so the exact instance registered in onCreate can be removed in onDestroy.
     */
    private final KeyboardUtil.SoftKeyboardToggleListener softKeyboardToggleListener = new KeyboardUtil.SoftKeyboardToggleListener() {
        @Override
        public void onToggleSoftKeyboard(boolean isVisible) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_first);

        if (TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.LIGHT) {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.xk_dark_background_color));
            StatusBarUtil.setLightMode(this);
        }

        // EventBus delivers a sticky event as soon as the subscriber registers, so a FINISH_AUTH
        // already posted closes this screen at once; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
        // Deferred with post because the logo layout has no measured height during onCreate. The
        // foreground image is then sized to the logo area's height. fgImage is assigned further
        // down, before the runnable runs after layout.
        logoLayout.post(new Runnable() {
            @Override
            public void run() {
                int height1 = logoLayout.getHeight();
                fgImage.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height1));
            }
        });
        bgImage = (ImageView) findViewById(R.id.bg_img);
        int width = DisplayUtils.getScreenWidth(this);
        // Square background as wide as the screen, e.g. 1080 by 1080 pixels on a display 1080
        // pixels wide.
        bgImage.setLayoutParams(new FrameLayout.LayoutParams(width, width));

        fgImage = (ImageView) findViewById(R.id.fg_img);

        ivPrivacy = findViewById(R.id.ivPrivacy);
        // The tag holds the agreement state as "off" or "on". The continue, Google and Facebook
        // handlers all read it, and any tag other than "off" counts as agreed.
        ivPrivacy.setTag("off");
        ivPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("off".equalsIgnoreCase(v.getTag().toString())) {
                    ivPrivacy.setImageResource(R.drawable.choosed);
                    ivPrivacy.setTag("on");
                } else {
                    ivPrivacy.setImageResource(R.drawable.choose);
                    ivPrivacy.setTag("off");
                }
            }
        });
        continueBtn = findViewById(R.id.continue_btn);
        // 初始化 continue按钮
        continueBtn.setBackgroundResource(R.drawable.radius_corner_gray_5);
        continueBtn.setTextColor(getResources().getColor(R.color.lightGrayColor));
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is checked first. If the box is ticked but the email is invalid, the
                // click is silently ignored.
                if ("off".equalsIgnoreCase(ivPrivacy.getTag().toString())) {
                    ToastCompat.makeText(AuthFirstActivity.this, getString(R.string.xk_no_agree_privacy_tips), Toast.LENGTH_LONG).show();
                } else {
                    if (isValidEmail) {
                        final String email = emailText.getText().toString();
                        // Stored globally so the password screens can read the address. Type 0
                        // marks plain email sign-in, against 1 for Google and 2 for Facebook
                        // below.
                        AppSocialGlobal.getInstance().userEmail = email;
                        AppSocialGlobal.getInstance().userThirdPartyType = 0;
                        ApiHelper.getInstance().checkEmail(email, new ApiHelper.ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                JSONObject resultData = response.optJSONObject("resultData");
                                boolean bcUserTag = resultData.optBoolean("bcUserTag");
                                // optBoolean gives false for a missing key. True routes to
                                // AuthPasswordActivity, and false or missing routes to
                                // AuthCreatePasswordActivity.
                                if (bcUserTag) {
                                    startActivity(new Intent(AuthFirstActivity.this, AuthPasswordActivity.class));
                                } else {
                                    startActivity(new Intent(AuthFirstActivity.this, AuthCreatePasswordActivity.class));
                                }
                            }

                            @Override
                            public void onFail(TeamCircleGeneralThrowable exception) {
                                showToast(exception.getMessage());
                            }
                        });
                    }
                }
            }
        });

        Button googleBtn = (Button) findViewById(R.id.google_btn);
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("off".equalsIgnoreCase(ivPrivacy.getTag().toString())) {
                    ToastCompat.makeText(AuthFirstActivity.this, getString(R.string.xk_no_agree_privacy_tips), Toast.LENGTH_LONG).show();
                } else {
                    signInWithGoogle();
                }

            }
        });
        Button facebookBtn = (Button) findViewById(R.id.facebook_btn);
        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("off".equalsIgnoreCase(ivPrivacy.getTag().toString())) {
                    ToastCompat.makeText(AuthFirstActivity.this, getString(R.string.xk_no_agree_privacy_tips), Toast.LENGTH_LONG).show();
                } else {
                    signInWithFacebook();
                }

            }
        });

        TextView bottomText = (TextView) findViewById(R.id.bottom_text);

        // Builds the agreement sentence from four pieces. The two plain pieces get an explicit
        // size, white color and the regular font. The two link pieces get only a ClickableSpan, so
        // they keep the TextView's own text size.
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        Typeface typeface;
        // Uses the configured font asset when one is set, otherwise the default normal typeface.
        if (AppSocialGlobal.textFontRegular != null) {
            typeface = Typeface.createFromAsset(getAssets(), AppSocialGlobal.textFontRegular);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }

        SpannableString colorSpanText = new SpannableString("I agree to Brightway's ");
        int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_1);
        colorSpanText.setSpan(new AbsoluteSizeSpan(textSize), 0, colorSpanText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, colorSpanText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpanText.setSpan(new CustomTypefaceSpan("", typeface), 0, colorSpanText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.append(colorSpanText);

        colorSpanText = new SpannableString("Terms & Conditions");
        // Final copy so the anonymous ClickableSpan subclasses can capture the chosen typeface.
        final Typeface finalTypeface = typeface;
        colorSpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the terms page in the app's web view screen.
                AgentWebActivity.newInstance(AuthFirstActivity.this, "https://www.brightway.example/terms-and-conditions");
            }

            // Overrides the default link styling: light blue, the same typeface as the plain text,
            // and no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.lightBlueColor));
                ds.setTypeface(finalTypeface);
                ds.setUnderlineText(false);
            }
        }, 0, colorSpanText.length(), 0);
        spanString.append(colorSpanText);

        colorSpanText = new SpannableString(" and ");
        colorSpanText.setSpan(new AbsoluteSizeSpan(textSize), 0, colorSpanText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, colorSpanText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpanText.setSpan(new CustomTypefaceSpan("", typeface), 0, colorSpanText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.append(colorSpanText);

        colorSpanText = new SpannableString("Privacy Policy");
        colorSpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the privacy policy page in the same web view screen.
                AgentWebActivity.newInstance(AuthFirstActivity.this, "https://www.brightway.example/privacy-policy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.lightBlueColor));
                ds.setTypeface(finalTypeface);
                ds.setUnderlineText(false);
            }
        }, 0, colorSpanText.length(), 0);
        spanString.append(colorSpanText);


        bottomText.setText(spanString, TextView.BufferType.NORMAL);
        // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans, so
        // neither link would respond.
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());

        emailText = (EditText) findViewById(R.id.email_text);
        // Focuses the email field and asks for the keyboard as soon as the screen is built.
        showSoftInputFromWindow(emailText);

        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (Patterns.EMAIL_ADDRESS.matcher(emailText.getText().toString()).matches()) {
                    // 红色
                    isValidEmail = true;
                    continueBtn.setBackgroundResource(R.drawable.radius_corner_red_5);
                    continueBtn.setTextColor(getResources().getColor(R.color.whiteColor));
                } else {
                    isValidEmail = false;
                    continueBtn.setBackgroundResource(R.drawable.radius_corner_gray_5);
                    continueBtn.setTextColor(getResources().getColor(R.color.lightGrayColor));
                }
            }
        });

        KeyboardUtil.addKeyboardToggleListener(this, softKeyboardToggleListener);

        // Must exist before any Facebook login starts, since signInWithFacebook registers against
        // it and onActivityResult forwards to it.
        mFacebookCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instance and unregisters from EventBus so neither keeps
        // referring to the destroyed activity.
        KeyboardUtil.removeKeyboardToggleListener(softKeyboardToggleListener);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Sticky subscription, so it also receives a FINISH_AUTH posted before this activity
     * registered; this lets a later auth screen close the whole flow. Other event types are
     * ignored.
     */
    @Subscribe(sticky = true)
    public void onEvent(MessageEvent event) {
        switch (event.type) {
            case FINISH_AUTH:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Google results are matched by request code. Every other result is handed to the Facebook
        // CallbackManager.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleGoogleSignInResult(task);
        } else {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void signInWithGoogle() {
        // Adds email and basic profile to the default sign-in so the returned account carries the
        // address sent to the server check.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, options);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        GoogleSignInAccount account;
        try {
            // getResult throws ApiException when sign-in did not succeed, and the catch below
            // turns that into a toast.
            account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String userEmail = account.getEmail();
                String userName = account.getDisplayName();
                Uri photo = account.getPhotoUrl();
                if (photo != null) {
                    String url = photo.toString();
                }
                // The Google account id serves as the third-party token, and type 1 tags the
                // Google path for the server and for continueWithThirdParty.
                final String userThirdPartyToken = account.getId();
                final String email = userEmail;
                ApiHelper.getInstance().checkThirdParty(userEmail, userThirdPartyToken, 1, new ApiHelper.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Log.d("APISignInGoogle success", object.toString());
                        continueWithThirdParty(email, userThirdPartyToken, 1, object);
                    }

                    @Override
                    public void onFail(TeamCircleGeneralThrowable exception) {
                        showToast(exception.getMessage());
                    }
                });
            }
        } catch (ApiException exception) {
            Log.e(TAG, "signInResult:failed code=" + exception.getStatusCode() +
                ";message=" + exception.getStatusMessage());
            // SIGN_IN_FAILED gets a hint to update Google services. Every other status shows its
            // code and message.
            if (GoogleSignInStatusCodes.SIGN_IN_FAILED == exception.getStatusCode()) {
                showToast("Login failed. Please update google service to latest version.");
            } else {
                showToast("Login failed. errorCode:" + exception.getStatusCode() + ", errorMessage:" + exception.getMessage());
            }
        }
    }

    private void signInWithFacebook() {
        // The callback is registered on each tap before login starts. On success, the access token
        // drives a Graph "me" request, and its fields feed the same server check as the Google
        // path, with type 2.
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
               AccessToken accessToken = loginResult.getAccessToken();
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // optString does not throw on a missing field, so a profile without an
                            // email still reaches checkThirdParty, with the Facebook id as the
                            // token.
                            final String userThirdPartyToken = object.optString("id");
                            final String userName = object.optString("name");
                            final String email = object.optString("email");
                            ApiHelper.getInstance().checkThirdParty(email, userThirdPartyToken, 2, new ApiHelper.ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    Log.d("APISignInFB success", object.toString());
                                    continueWithThirdParty(email, userThirdPartyToken, 2, object);
                                }

                                @Override
                                public void onFail(TeamCircleGeneralThrowable exception) {
                                    showToast(exception.getMessage());
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                Bundle parameters = new Bundle();
                // Graph returns only default fields unless they are listed, so id, name and email
                // are requested explicitly.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "facebook login cancelled");
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });
        // Starts the Facebook login UI. Its result returns through onActivityResult into
        // mFacebookCallbackManager and then to the callback above.
        LoginManager.getInstance().logInWithReadPermissions(this,
            Arrays.asList("email", "public_profile", "user_friends"));
    }

    /**
     * Shared end of the Google and Facebook paths. It saves email, token and type, then reads
     * resultData. If userTokenTag is true and the user has no username, it opens username
     * creation. If the user has a username, it signs in and finishes on success. If userTokenTag
     * is false, it opens password creation with the type attached.
     */
    private void continueWithThirdParty(String userEmail, String userThirdPartyToken, int userThirdPartyType, JSONObject response) {
        AppSocialGlobal.getInstance().userEmail = userEmail;
        AppSocialGlobal.getInstance().userThirdPartyToken = userThirdPartyToken;
        AppSocialGlobal.getInstance().userThirdPartyType = userThirdPartyType;
        JSONObject resultData = response.optJSONObject("resultData");
        boolean userTokenTag = resultData.optBoolean("userTokenTag");
        boolean bcUserTag = resultData.optBoolean("bcUserTag");
        if (userTokenTag) {
            JSONObject user = resultData.optJSONObject("user");
            int userId = user.optInt("userId");
            // isNull is true both when the key is missing and when it holds JSON null, and either
            // case leads to username creation.
            if (user.isNull("username")) {
                Intent intent = new Intent(AuthFirstActivity.this, AuthCreateUsernameActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("type", userThirdPartyType);
                startActivity(intent);
            } else {
                AppSocialGlobal.getInstance().signIn(userId, true, new AppSocialGlobal.FoundationCallback() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }

                    @Override
                    public void onError(TeamCircleGeneralThrowable exception) {
                        // Qualified call so the activity's own onError runs, not this callback's
                        // method of the same name.
                        AuthFirstActivity.this.onError(exception);
                    }
                });
            }
        } else {
            Intent intent = new Intent(AuthFirstActivity.this, AuthCreatePasswordActivity.class);
            intent.putExtra("type", userThirdPartyType);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Puts the cursor after any existing text each time the screen becomes visible, e.g. on
        // returning from a later auth screen.
        if (emailText != null) emailText.setSelection(emailText.getText().length());
    }

    /**
     * Makes the field focusable and focused first, since showSoftInput acts on the view that has
     * focus; 1 is the SHOW_IMPLICIT flag.
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 1);
    }

    /**
     * Hides the keyboard through the decor view's window token, checking each link for null so
     * nothing is done when the window has no token.
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager inputMethodManager =
            (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                IBinder localIBinder = view.getWindowToken();
                if (localIBinder != null) {
                    inputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
                }
            }
        }
    }
}
