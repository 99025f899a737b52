// Stand-in for XPopup's popup base (li-xiaojun XPopup, com.lxj.xpopup.core.BasePopupView): a
// full-screen view shown in its own dialog window. The first show inflates getImplLayoutId() and
// calls onCreate(); every show calls onShow(). dismiss() calls beforeDismiss(), closes the window,
// then doAfterDismiss(). Back press and taps outside the content dismiss unless turned off.
package com.melmefen.xkchrome.sdk.view.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private View implView;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Where the content sits in the full-screen popup. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** Builds the content once, before onCreate. */
    protected void initPopupContent() {
        if (getImplLayoutId() != 0) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            ((LayoutParams) implView.getLayoutParams()).gravity = getPopupGravity();
            addView(implView);
        }
    }

    /** The content; taps outside it count as outside the popup. */
    protected View getPopupContentView() {
        return implView;
    }

    protected void onCreate() {
    }

    protected void onShow() {
        doShowAnimation();
    }

    protected void doShowAnimation() {
    }

    protected void beforeDismiss() {
    }

    protected void doAfterDismiss() {
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (!created) {
            initPopupContent();
            created = true;
            onCreate();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setBackgroundColor(popupInfo.hasShadowBg || popupInfo.hasBlurBg ? SHADOW_COLOR : Color.TRANSPARENT);

        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                if (popupInfo.isDismissOnBackPressed) {
                    BasePopupView.this.dismiss();
                }
            }
        };
        dialog.setCancelable(false);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        final Dialog shown = dialog;
        dialog.setOnDismissListener(d -> onWindowDismissed(shown));
        dialog.show();
        showing = true;
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing || dialog == null) {
            return;
        }
        showing = false;
        beforeDismiss();
        dialog.dismiss();
    }

    private void onWindowDismissed(Dialog closed) {
        if (closed != dialog) {
            return;
        }
        if (showing) {
            // closed by its owner (e.g. the activity went away), not through dismiss()
            showing = false;
            beforeDismiss();
        }
        dialog = null;
        doAfterDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            removeAllViews();
            implView = null;
            created = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) {
            View content = getPopupContentView();
            Rect rect = new Rect();
            if (content == null || !content.getGlobalVisibleRect(rect)
                    || !rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                dismiss();
            }
        }
        return true;
    }
}
