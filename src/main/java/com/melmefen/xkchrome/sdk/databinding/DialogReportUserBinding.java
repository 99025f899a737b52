/*
 * Binds dialog_report_user, a LinearLayout root with one EditTextRegular input and three
 * TextViewRegular views. Both inflate overloads end in bind, which finds etContent, tvCancel,
 * tvReport and tvReportTips in that order. It throws a NullPointerException naming the first ID
 * not found; otherwise it passes all four to the private constructor.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.EditTextRegular;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class DialogReportUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextRegular etContent;

  @NonNull
  public final TextViewRegular tvCancel;

  @NonNull
  public final TextViewRegular tvReport;

  @NonNull
  public final TextViewRegular tvReportTips;

  /**
   * Three parameters share the TextViewRegular type, so swapped arguments would compile; bind
   * passes them in the order it looks them up.
   */
  private DialogReportUserBinding(@NonNull LinearLayout rootView, @NonNull EditTextRegular etContent,
      @NonNull TextViewRegular tvCancel, @NonNull TextViewRegular tvReport,
      @NonNull TextViewRegular tvReportTips) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.tvCancel = tvCancel;
    this.tvReport = tvReport;
    this.tvReportTips = tvReportTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back for bind, while the parent still shapes
    // its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_report_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportUserBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is assigned to id before its lookup, so a break leaves the missing ID in id for the
    // message below.
    missingId: {
      id = R.id.etContent;
      EditTextRegular etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextViewRegular tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvReport;
      TextViewRegular tvReport = rootView.findViewById(id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.tvReportTips;
      TextViewRegular tvReportTips = rootView.findViewById(id);
      if (tvReportTips == null) {
        break missingId;
      }

      // The root cast to LinearLayout throws ClassCastException for any other root type.
      return new DialogReportUserBinding((LinearLayout) rootView, etContent, tvCancel, tvReport,
          tvReportTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
