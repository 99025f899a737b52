// Stand-in for Flipboard's BottomSheetLayout (flipboard bottomsheet-core,
// com.flipboard.bottomsheet.BottomSheetLayout): a frame around the screen's content that shows a
// given sheet view at its bottom over a dimmed content, sliding up; a tap on the dimmed part
// dismisses it.
package com.melmefen.xkchrome.sdk.view.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private static final int DIM_COLOR = 0x7F000000;

    private View sheetView;
    private View dimView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    public void showWithSheetView(View sheet) {
        if (sheetView != null) {
            dismissSheet();
        }
        dimView = new View(getContext());
        dimView.setBackgroundColor(DIM_COLOR);
        dimView.setOnClickListener(v -> dismissSheet());
        addView(dimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams given = sheet.getLayoutParams();
        LayoutParams params = given == null
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : (LayoutParams) generateLayoutParams(given);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(sheet, params);
        sheetView = sheet;

        TranslateAnimation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideUp.setDuration(250);
        // In this stub the sheet simply slides in full. Flipboard's layout first shows it in a
        // peeked state, and the user can drag it up or down.
        sheet.startAnimation(slideUp);
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        // Here the sheet and the dim view are removed at once. Flipboard's dismissSheet animates
        // the sheet down before it removes it.
        removeView(sheetView);
        removeView(dimView);
        sheetView = null;
        dimView = null;
    }
}
