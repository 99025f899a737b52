/*
 * Centre popup that inflates the dialog_force_upload layout and registers a click listener on its
 * tvConfirm view.
 */
package com.melmefen.xkchrome.sdk.base.force;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.xpopup.core.CenterPopupView;

public class ForceUploadDialog extends CenterPopupView {

    private static final String GOOGLE_PLAY = "com.android.vending";

    private final Context context;

    public ForceUploadDialog(Context context) {
        super(context);
        // The context is kept in its own field as well as being handed to the popup base class.
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_force_upload;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // tvConfirm must exist in the layout returned by getImplLayoutId, or setOnClickListener
        // throws.
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
