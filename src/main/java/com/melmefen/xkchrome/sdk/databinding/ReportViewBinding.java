/*
 * Wraps the report_view layout: a LinearLayout root with one EditTextRegular under R.id.notes.
 * inflate builds the tree and calls bind, which finds that child. bind either returns the binding
 * or throws NullPointerException naming the id.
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

public final class ReportViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child exposed; the binding keeps no copy of its text, so any input is read from this
   * view.
   */
  @NonNull
  public final EditTextRegular notes;

  private ReportViewBinding(@NonNull LinearLayout rootView, @NonNull EditTextRegular notes) {
    this.rootView = rootView;
    this.notes = notes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for LayoutParams; when attachToParent is true, a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.report_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.notes;
      // A view under R.id.notes that is not an EditTextRegular or a subclass throws
      // ClassCastException here, before any null check.
      EditTextRegular notes = rootView.findViewById(id);
      if (notes == null) {
        break missingId;
      }

      // The LinearLayout cast runs after notes is found; any other root type throws
      // ClassCastException.
      return new ReportViewBinding((LinearLayout) rootView, notes);
    }
    // Only reached after the notes lookup returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
