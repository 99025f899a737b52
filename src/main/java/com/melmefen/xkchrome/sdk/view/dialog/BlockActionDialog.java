/*
 * Shows a single-action bottom sheet whose block_user item calls the optional
 * OnBlockActionListener's onBlockUser and then dismisses. The listener is read only when the item
 * is tapped, so setting it any time before the tap is enough. With no listener set, the tap only
 * closes the sheet.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.xpopup.core.BottomPopupView;

public class BlockActionDialog extends BottomPopupView {
    private OnBlockActionListener onBlockActionListener;

    public BlockActionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_sheet_block;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView block = findViewById(R.id.block_user);
        block.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBlockActionListener != null) {
                    onBlockActionListener.onBlockUser();
                }
                BlockActionDialog.this.dismiss();
            }
        });
    }

    public interface OnBlockActionListener {
        void onBlockUser();
    }

    public void setOnBlockActionListener(OnBlockActionListener onBlockActionListener) {
        this.onBlockActionListener = onBlockActionListener;
    }
}
