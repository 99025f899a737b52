/*
 * Shows a bottom sheet with a delete item and a cancel item. Tapping delete calls the optional
 * OnDeleteActionListener's onReport and dismisses; cancel only dismisses. The listener is read
 * only at tap time, so it can be set after the sheet is built.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.xpopup.core.BottomPopupView;

public class DeleteActionDialog extends BottomPopupView {
    private OnDeleteActionListener onDeleteActionListener;

    public DeleteActionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_sheet_delete;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The local named report holds the delete_post item, and its tap is reported through
        // onReport.
        TextView report = findViewById(R.id.delete_post);
        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteActionListener != null) {
                    onDeleteActionListener.onReport();
                }
                DeleteActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteActionDialog.this.dismiss();
            }
        });
    }

    public interface OnDeleteActionListener {
        void onReport();
    }

    public void setOnDeleteActionListener(OnDeleteActionListener onDeleteActionListener) {
        this.onDeleteActionListener = onDeleteActionListener;
    }
}
