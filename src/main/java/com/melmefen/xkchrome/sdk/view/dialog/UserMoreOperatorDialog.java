/*
 * Shows a bottom sheet with report, a block/unblock toggle and cancel, reusing the unblock layout.
 * The isBlocked flag chooses both the toggle's label and which listener callback a tap fires:
 * onBlockUser when the user is not blocked, onUnBlockUser when blocked. setBlocked keeps the flag
 * and label in step. The flag may be set before the sheet is built, and onCreate then applies it
 * to the label.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.xpopup.core.BottomPopupView;

/**
 * 用户相关
 */
public class UserMoreOperatorDialog extends BottomPopupView {

    private UserMoreOperatorListener userMoreOperatorListener;
    // 是否已经屏蔽
    private boolean isBlocked;
    /**
     * Null until onCreate runs, and setBlocked checks for that.
     */
    private TextView tvBlockUser;

    public UserMoreOperatorDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_sheet_unblock;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.tvReportUser);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMoreOperatorListener != null) {
                    userMoreOperatorListener.onReportUser();
                }
                dismiss();
            }
        });
        tvBlockUser = findViewById(R.id.block_user);
        // Applies a state set through setBlocked before this view existed, since that call could
        // only store the flag.
        tvBlockUser.setText(isBlocked ? R.string.unblock_user : R.string.block_user);
        tvBlockUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the flag is left unchanged and the tap only dismisses the
                // sheet.
                if (userMoreOperatorListener != null) {
                    if (isBlocked) {
                        // The flag flips before the callback. For example, a blocked user tapped
                        // here triggers onUnBlockUser and leaves isBlocked false. The tap also
                        // refreshes the label.
                        setBlocked(false);
                        userMoreOperatorListener.onUnBlockUser();
                    } else {
                        setBlocked(true);
                        userMoreOperatorListener.onBlockUser();
                    }
                }
                dismiss();
            }
        });

        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> dismiss());
    }

    /**
     * 设置是否已屏蔽，并更新按钮文字
     */
    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
        // Before onCreate the view is absent, so only the flag changes here and onCreate later
        // sets the label from it.
        if (tvBlockUser != null) {
            tvBlockUser.setText(blocked ? R.string.unblock_user : R.string.block_user);
        }
    }

    public interface UserMoreOperatorListener {
        /**
         * 举报用户
         */
        void onReportUser();

        /**
         * 取消屏蔽用户
         */
        void onUnBlockUser();

        /**
         * 屏蔽用户，拉黑
         */
        void onBlockUser();
    }

    public void setUserMoreOperatorListener(UserMoreOperatorListener userMoreOperatorListener) {
        this.userMoreOperatorListener = userMoreOperatorListener;
    }

}
