/*
 * Checks the password for the email that the first auth screen saved in AppSocialGlobal, then
 * either signs the user in or sends them to pick a username. A failed check or failed sign-in
 * clears the field and shows the inline error, which is hidden again at the next attempt. The
 * forgot-password link posts the email to a reset endpoint and shows a confirmation dialog. Like
 * the first screen, it closes on a sticky FINISH_AUTH event from EventBus.
 */
package com.melmefen.snowglow.circle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The authentication screen via password.
 *
 */
public class AuthPasswordActivity extends BaseActivity {

    private EditText passwordText;
    private Button continueBtn;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    EventBus.getDefault().register(this);
        setContentView(R.layout.activity_auth_password);

        ((FrameLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	    passwordText = (EditText) findViewById(R.id.password_text);
	    passwordText.requestFocus();
	    // Asks for the keyboard to be shown on entry, together with the focus requested above.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	    errorText = (TextView) findViewById(R.id.error);

        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		        // Hidden at the start of every attempt so the error line reflects only the latest
		        // result.
		        errorText.setVisibility(View.GONE);
	            String email = AppSocialGlobal.getInstance().userEmail;
	            String password = passwordText.getText().toString();
	            ApiHelper.getInstance().validatePassword(email, password, new ApiHelper.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
		                JSONObject resultData = response.optJSONObject("resultData");
		                int userId = resultData.optInt("userId");
		                // With no username, the user goes to username creation with the userId.
		                // Otherwise sign-in runs, and this screen finishes on success.
		                if (response.optJSONObject("resultData").isNull("username")) {
                            Intent intent = new Intent(AuthPasswordActivity.this, AuthCreateUsernameActivity.class);
			                intent.putExtra("userId", userId);
                            startActivity(intent);
                        } else {
                            // do login
                            AppSocialGlobal.getInstance().signIn(userId,true, new AppSocialGlobal.FoundationCallback() {
                                @Override
                                public void onSuccess() {
                                    finish();
                                }

                                @Override
                                public void onError(TeamCircleGeneralThrowable exception) {
                                    // A sign-in failure is treated like a wrong password: report
                                    // through onError, clear the field and show the inline error.
                                    AuthPasswordActivity.this.onError(exception);
                                    passwordText.getText().clear();
                                    errorText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(TeamCircleGeneralThrowable exception) {
                        // Reports the failure, then clears the typed password so the user types it
                        // again.
                        AuthPasswordActivity.this.onError(exception);
                        passwordText.getText().clear();
                        errorText.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        TextView forgetPassword = (TextView) findViewById(R.id.forget_password);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog below is shown right after the post call is made, with no check of
                // the request's result.
                String url = "https://store.brightway.example/login.php?action=send_password_email";
                FormBody body = new FormBody.Builder()
		                .add("email", AppSocialGlobal.getInstance().userEmail)
		                .build();
                ApiHelper.getInstance().post(url, body);

                // Not cancelable, so only the OK button closes it.
                AlertDialog dialog = new AlertDialog.Builder(AuthPasswordActivity.this)
                        .setCancelable(false)
                        .setMessage("Thank you, you will receive an e-mail in the next 5 minutes with instructions for resetting your password. If you don't receive this e-mail, please check your junk mail folder or contact us for further assistance.")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Sticky, so a FINISH_AUTH posted before this screen registered also closes it. Other event
	 * types are ignored.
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
}
