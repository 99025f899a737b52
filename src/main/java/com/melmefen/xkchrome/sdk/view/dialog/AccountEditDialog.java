/*
 * Shows a bottom sheet of account actions and passes each tap to an optional OnAccountEditListener
 * before closing the sheet. The listener field is read only when an item is tapped, so it can be
 * set before or after the sheet is created. With no listener set, every item just dismisses. The
 * privacy policy row appears only when the SDK singleton reports a non-empty policy value.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.view.xpopup.core.BottomPopupView;

public class AccountEditDialog extends BottomPopupView {
    private OnAccountEditListener onAccountEditListener;

    private TextView edit;
    private TextView out;

    public AccountEditDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_sheet;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // TextUtils.isEmpty treats both null and "" as absent, so in either case the row and its
        // divider keep the layout's default visibility.
        if (!TextUtils.isEmpty(TeamCircleSDK.getInstance().getPrivacyPolicy())) {
            TextView tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
            tvPrivacyPolicy.setVisibility(View.VISIBLE);
            findViewById(R.id.vPrivacyPolicy).setVisibility(View.VISIBLE);
            // The listener is notified first and the sheet is dismissed afterwards, so the
            // callback runs while the popup is still showing.
            tvPrivacyPolicy.setOnClickListener(v -> {
                if (onAccountEditListener != null) {
                    onAccountEditListener.onPrivacyPolicy();
                }
                AccountEditDialog.this.dismiss();
            });
        }

        edit = findViewById(R.id.edit_profile);
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAccountEditListener != null) {
                    onAccountEditListener.onEdit();
                }
                AccountEditDialog.this.dismiss();
            }
        });

        // The sign_out item reports its tap through onSettings; the listener has no separate
        // sign-out callback.
        out = findViewById(R.id.sign_out);
        out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAccountEditListener != null) {
                    onAccountEditListener.onSettings();
                }
                AccountEditDialog.this.dismiss();
            }
        });

        TextView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountEditDialog.this.dismiss();
            }
        });
    }

    public interface OnAccountEditListener {
        void onEdit();

        void onSettings();

        void onPrivacyPolicy();
    }

    public void setOnAccountEditListener(OnAccountEditListener onAccountEditListener) {
        this.onAccountEditListener = onAccountEditListener;
    }
}
