/*
 * A centered popup that loads a web page into the dialog's root frame and closes when the confirm
 * view is tapped; getImplLayoutId supplies the layout whose views onCreate then looks up.
 */
package com.melmefen.snowglow.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melmefen.snowglow.R;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.agentweb.AgentWeb;
import com.melmefen.xkchrome.sdk.view.xpopup.core.CenterPopupView;

/**
 * 隐私政策
 */
public class PrivacyPolicyDialog extends CenterPopupView {

    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //网页
        FrameLayout frameLayout = findViewById(R.id.flRootView);
        // The frame is the screen height minus 160 dp, so a 2000 px screen at 3x density gives
        // 2000 - 480 = 1520 px.
        frameLayout.getLayoutParams().height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dpToPx(getContext(),160);
        // The context is cast to Activity, so the dialog must be built with an Activity context or
        // this cast throws.
        AgentWeb.with((Activity) getContext())
                .setAgentWebParent(frameLayout, new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go("https://www.app-vendor.example/privacy-policy");
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_privacy_policy;
    }
}
