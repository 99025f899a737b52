/*
 * Shows the account settings screen and routes each tapped row. Back closes it, the
 * user-management row opens the blocked-account list, and the privacy and terms rows open their
 * SDK-supplied addresses in the in-app web view. Sign-out asks for confirmation, clears the stored
 * API token and asks the SDK to log out; the screen closes only when the registered SDK listener
 * reports logoutSuccess. Account deletion is handed off as a local broadcast carrying the access
 * token and account id, and the screen closes at once without waiting for a result.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setImageResource(ThemeRepository.getInstance().getIconBack());
        imageView.setOnClickListener(this);
        findViewById(R.id.llManagerUser).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llTermAndConditions).setOnClickListener(this);
        findViewById(R.id.tvSignOut).setOnClickListener(this);
        findViewById(R.id.tvDeleteAccount).setOnClickListener(this);
        // Registered here and removed in onDestroy, so the SDK can deliver logoutSuccess to this
        // screen only while it exists.
        TeamCircleSDK.getInstance().registerTeamCircleListener(teamCircleListener);
        // The privacy and terms rows are made visible only when the SDK has a non-empty address
        // for them; otherwise they keep the visibility set by the layout.
        if (!TextUtils.isEmpty(TeamCircleSDK.getInstance().getPrivacyPolicy())) {
            LinearLayout linearLayout = findViewById(R.id.llPrivacy);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(TeamCircleSDK.getInstance().getTermsAndConditions())) {
            LinearLayout linearLayout = findViewById(R.id.llTermAndConditions);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        TeamCircleSDK.getInstance().unRegisterTeamCircleListener(teamCircleListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.llManagerUser) {
            BlockedAccountActivity.start(this);
        } else if (v.getId() == R.id.llPrivacy) {
            AgentWebActivity.newInstance(this, TeamCircleSDK.getInstance().getPrivacyPolicy());
        } else if (v.getId() == R.id.llTermAndConditions) {
            AgentWebActivity.newInstance(this, TeamCircleSDK.getInstance().getTermsAndConditions());
        } else if (v.getId() == R.id.tvSignOut) {
            // The negative button has an empty handler, so Cancel only dismisses the dialog; the
            // dialog can also be cancelled by back or an outside tap.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(true);
            alertDialog.setMessage(getString(R.string.user_center_dialog_sign_out_tips));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CANCEL_), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.YES_), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The token is blanked before the SDK logout call, and closing the screen is
                    // left to the listener below.
                    UserRepository.getInstance().setApiAccessToken("");
                    TeamCircleSDK.getInstance().userLogout();
                }
            });
            alertDialog.show();
        } else if (v.getId() == R.id.tvDeleteAccount) {
            // Nothing here waits for a receiver; whatever listens for this action on the local
            // broadcast manager carries out the deletion.
            Intent intent = new Intent("tc.action.delete.account");
            intent.putExtra("tc.intent.param.access.token", UserRepository.getInstance().loadAccessToken());
            intent.putExtra("tc.intent.param.account.id", UserRepository.getInstance().loadAccountId());
            LocalBroadcastManager.getInstance(TeamCircleSDK.getInstance().getContext()).sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Called by the SDK after userLogout succeeds; it clears the repository's user state and then
     * closes this screen.
     */
    private final TeamCircleListener teamCircleListener = new TeamCircleListener() {
        @Override
        public void logoutSuccess() {
            UserRepository.getInstance().logout();
            finish();
        }
    };
}
