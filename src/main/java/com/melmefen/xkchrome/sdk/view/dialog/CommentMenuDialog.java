/*
 * Shows a bottom sheet for acting on a comment, with delete, hide or unhide, and cancel items.
 * Callers pass the comment's state through setCommentInfo. Each time the sheet appears, onShow
 * reads those flags to set the hide item's label and visibility. Delete and hide notify the
 * optional listener and then dismiss. Every dismissal ends in doAfterDismiss, which sends
 * onDismiss, so a delete or hide tap yields its own callback followed by onDismiss.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.xpopup.core.BottomPopupView;

public class CommentMenuDialog extends BottomPopupView {
    /**
     * Both flags default to false, so without setCommentInfo the hide item reads hide_comment and
     * is GONE.
     */
    private boolean isHidden;
    private boolean isVisibility;

    private OnCommentMenuListener onCommentMenuListener;
    private TextView delete;
    private TextView hide;

    public CommentMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_sheet_edit_comment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        delete = findViewById(R.id.delete_comment);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCommentMenuListener != null) {
                    onCommentMenuListener.onDelete();
                }
                CommentMenuDialog.this.dismiss();
            }
        });

        hide = findViewById(R.id.hide_comment);
        hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCommentMenuListener != null) {
                    onCommentMenuListener.onHide();
                }
                CommentMenuDialog.this.dismiss();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentMenuDialog.this.dismiss();
            }
        });

        // A tap anywhere on the root view also closes the sheet, not only a tap on cancel.
        findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentMenuDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        // This runs before super.onShow, so the label and visibility are already set when the
        // sheet appears. It reads hide, which is assigned in onCreate, so onCreate must have run
        // first.
        if (isHidden) {
            hide.setText(R.string.unhide_comment);
        } else {
            hide.setText(R.string.hide_comment);
        }

        if (isVisibility) {
            hide.setVisibility(View.VISIBLE);
        } else {
            hide.setVisibility(View.GONE);
        }

        super.onShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void doAfterDismiss() {
        super.doAfterDismiss();
        if (onCommentMenuListener != null) {
            onCommentMenuListener.onDismiss();
        }
    }

    public interface OnCommentMenuListener {
        void onDelete();

        void onHide();

        void onDismiss();
    }

    /**
     * Call this before showing, because the values are applied only in onShow. isHidden selects
     * the unhide label, and isVisibility decides whether the hide item appears at all.
     */
    public void setCommentInfo(boolean isHidden, boolean isVisibility) {
        this.isHidden = isHidden;
        this.isVisibility = isVisibility;
    }

    public void setOnCommentMenuListener(OnCommentMenuListener onCommentMenuListener) {
        this.onCommentMenuListener = onCommentMenuListener;
    }
}
