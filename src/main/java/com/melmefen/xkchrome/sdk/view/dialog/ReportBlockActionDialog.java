/*
 * Shows a bottom sheet of actions on a post: report, hide post, an optional unfollow item, and
 * cancel. The isFollow flag given to the constructor decides, once in onCreate, whether unfollow
 * and its divider are shown. Each action item notifies the optional OnReportActionListener and
 * then dismisses the sheet; cancel only dismisses.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.view.xpopup.core.BottomPopupView;

public class ReportBlockActionDialog extends BottomPopupView {
    /**
     * The field is final, so a dialog built for one follow state cannot switch to the other; a new
     * dialog is needed when that state changes.
     */
    private final boolean isFollow;
    private OnReportActionListener onReportActionListener;

    public ReportBlockActionDialog(Context context, boolean isFollow) {
        super(context);
        this.isFollow = isFollow;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_sheet_report_block;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView report = findViewById(R.id.report_post);
        // The report item takes the theme's first assist color when onCreate runs.
        report.setTextColor(ThemeRepository.getInstance().getAssistColor1());

        TextView unfollow = findViewById(R.id.tvUnFollow);
        unfollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onReportActionListener != null) {
                    onReportActionListener.onUnFollow();
                }
                ReportBlockActionDialog.this.dismiss();
            }
        });

        View vUnFollowSplit = findViewById(R.id.vUnFollowSplit);
        // The divider is shown or hidden together with the unfollow item, so no stray separator
        // remains when that item is GONE.
        if (isFollow) {
            unfollow.setVisibility(View.VISIBLE);
            vUnFollowSplit.setVisibility(View.VISIBLE);
        } else {
            unfollow.setVisibility(View.GONE);
            vUnFollowSplit.setVisibility(View.GONE);
        }

        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onReportActionListener != null) {
                    onReportActionListener.onReport();
                }
                ReportBlockActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportBlockActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.tvHidePost).setOnClickListener(v -> {
            if (onReportActionListener != null) {
                onReportActionListener.onHidePost();
            }
            ReportBlockActionDialog.this.dismiss();
        });
    }

    public interface OnReportActionListener {
        void onReport();

        /**
         * This default is a no-op, so a listener whose sheet never shows unfollow only has to
         * implement onReport and onHidePost.
         */
        default void onUnFollow() {

        }

        void onHidePost();
    }

    public void setOnReportActionListener(OnReportActionListener onReportActionListener) {
        this.onReportActionListener = onReportActionListener;
    }
}
