/*
 * Shows a centered dialog where the user types the text of a report. Report passes non-empty text
 * to the optional ReportListener and dismisses. Empty text recolors the tip label and keeps the
 * dialog open. beforeDismiss clears the field on each dismissal, so a reopened dialog starts
 * empty.
 */
package com.melmefen.xkchrome.sdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.view.EditTextRegular;
import com.melmefen.xkchrome.sdk.view.xpopup.core.CenterPopupView;

public class ReportDialog extends CenterPopupView {
    private ReportListener reportListener;
    private EditTextRegular etContent;

    public ReportDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_report_user;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etContent = findViewById(R.id.etContent);
        findViewById(R.id.tvCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                etContent.setText("");
            }
        });

        findViewById(R.id.tvReport).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // TextUtils.isEmpty rejects only zero-length text, so text made only of spaces
                // still reaches onReport.
                if (TextUtils.isEmpty(content)) {
                    ((TextView) findViewById(R.id.tvReportTips)).setTextColor(ThemeRepository.getInstance().getAssistColor1());
                    return;
                }
                if (reportListener != null) {
                    reportListener.onReport(content);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void beforeDismiss() {
        super.beforeDismiss();
        // This runs on every dismissal, including after a successful report. That case works
        // because the text was already copied into content before dismiss clears it.
        etContent.setText("");
    }

    public interface ReportListener {
        void onReport(String content);
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }
}
