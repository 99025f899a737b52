/*
 * Binds the activity_customer_service layout, exposing its LinearLayout root, four TextViewRegular
 * fields for email, phone, office hours and report issue, and three ImageView fields as final
 * references. Both inflate overloads produce the view tree and call bind. bind looks up all seven
 * children by id, in the order the fields are declared, and either constructs the binding or
 * throws, naming the first missing id.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityCustomerServiceBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; bind casts the view it is given to LinearLayout, so that
   * must be the layout's root element.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular companyEmail;

  @NonNull
  public final TextViewRegular companyPhone;

  @NonNull
  public final ImageView facebook;

  @NonNull
  public final ImageView instagram;

  @NonNull
  public final TextViewRegular officeHour;

  @NonNull
  public final TextViewRegular reportIssue;

  @NonNull
  public final ImageView melmefen;

  /**
   * Only bind calls this constructor, after confirming that each of the seven views is non-null.
   */
  private ActivityCustomerServiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewRegular companyEmail, @NonNull TextViewRegular companyPhone,
      @NonNull ImageView facebook, @NonNull ImageView instagram, @NonNull TextViewRegular officeHour,
      @NonNull TextViewRegular reportIssue, @NonNull ImageView melmefen) {
    this.rootView = rootView;
    this.companyEmail = companyEmail;
    this.companyPhone = companyPhone;
    this.facebook = facebook;
    this.instagram = instagram;
    this.officeHour = officeHour;
    this.reportIssue = reportIssue;
    this.melmefen = melmefen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root, which bind needs; when
    // attachToParent is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerServiceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.company_email;
      TextViewRegular companyEmail = rootView.findViewById(id);
      if (companyEmail == null) {
        break missingId;
      }

      id = R.id.company_phone;
      TextViewRegular companyPhone = rootView.findViewById(id);
      if (companyPhone == null) {
        break missingId;
      }

      id = R.id.facebook;
      // The facebook, instagram and melmefen views must be ImageViews in the layout. A different
      // class makes the assignment throw ClassCastException rather than break out.
      ImageView facebook = rootView.findViewById(id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.instagram;
      ImageView instagram = rootView.findViewById(id);
      if (instagram == null) {
        break missingId;
      }

      id = R.id.office_hour;
      TextViewRegular officeHour = rootView.findViewById(id);
      if (officeHour == null) {
        break missingId;
      }

      id = R.id.report_issue;
      TextViewRegular reportIssue = rootView.findViewById(id);
      if (reportIssue == null) {
        break missingId;
      }

      // The melmefen image is checked after the text views, so if it and report_issue are both
      // absent, the message names report_issue.
      id = R.id.melmefen;
      ImageView melmefen = rootView.findViewById(id);
      if (melmefen == null) {
        break missingId;
      }

      return new ActivityCustomerServiceBinding((LinearLayout) rootView, companyEmail, companyPhone,
          facebook, instagram, officeHour, reportIssue, melmefen);
    }
    // Reached only by a break; getResourceName turns the saved int id into its package:type/entry
    // name, so the NullPointerException message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
