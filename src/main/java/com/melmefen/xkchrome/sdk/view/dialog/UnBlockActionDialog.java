/*
 * Shows a bottom sheet with report, unblock and cancel actions, built from the unblock layout. A
 * caller registers an OnUnBlockActionListener. The report and unblock buttons forward their taps
 * to that listener when one is set and then dismiss the sheet, while cancel only dismisses.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.xpopup.core.BottomPopupView;

/**
 * 取消屏蔽用户
 */
public class UnBlockActionDialog extends BottomPopupView {

    /**
     * May stay null. Taps then just close the sheet without any callback.
     */
    private OnUnBlockActionListener onUnBlockActionListener;

    public UnBlockActionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_sheet_unblock;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // These lookups run after super.onCreate(), and the views come from the layout named in
        // getImplLayoutId.
        TextView textView = findViewById(R.id.tvReportUser);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnBlockActionListener != null) {
                    onUnBlockActionListener.onReportUser();
                }
                dismiss();
            }
        });

        TextView unBlockTv = findViewById(R.id.block_user);
        unBlockTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnBlockActionListener != null) {
                    onUnBlockActionListener.onUnBlockUser();
                }
                dismiss();
            }
        });

        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> dismiss());
    }

    public interface OnUnBlockActionListener {
        /**
         * 举报用户
         */
        void onReportUser();

        /**
         * 取消屏蔽用户
         */
        void onUnBlockUser();
    }

    /**
     * The click handlers read the field at tap time, so setting it after the sheet is built still
     * takes effect.
     */
    public void setOnUnBlockActionListener(OnUnBlockActionListener onUnBlockActionListener) {
        this.onUnBlockActionListener = onUnBlockActionListener;
    }

}
