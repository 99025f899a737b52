/*
 * Shows a bottom sheet offering to unfollow a user or cancel. The unfollow button notifies the
 * registered OnUnFollowListener, if any, and then dismisses the sheet. Cancel dismisses without a
 * callback.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.xpopup.core.BottomPopupView;

/**
 * 取消关注用户
 */
public class UnFollowDialog extends BottomPopupView {

    /**
     * Optional. When it is null, tapping unfollow only closes the sheet.
     */
    private OnUnFollowListener onUnFollowListener;

    public UnFollowDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_sheet_follow;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.unfollow);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnFollowListener != null) {
                    onUnFollowListener.onUnFollow();
                }
                // Dismissal happens whether or not a listener exists, so the sheet never stays
                // open after unfollow is tapped.
                dismiss();
            }
        });

        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UnFollowDialog.this.dismiss();
            }
        });
    }

    public interface OnUnFollowListener {
        /**
         * 取消关注
         */
        void onUnFollow();
    }

    /**
     * The field is read when the button is tapped, so setting it after onCreate still takes
     * effect.
     */
    public void setOnUnFollowListener(OnUnFollowListener onUnFollowListener) {
        this.onUnFollowListener = onUnFollowListener;
    }

}
