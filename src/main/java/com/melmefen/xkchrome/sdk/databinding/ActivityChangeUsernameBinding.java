/*
 * Binds the change-username layout from R.layout.activity_change_username, exposing a done
 * container with its own label, the input field and an error text view. Inflating always goes
 * through bind. bind requires all four ids under a LinearLayout root and fails on the first
 * missing one with a NullPointerException that names it.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.EditTextRegular;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityChangeUsernameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout done;

  @NonNull
  public final TextViewRegular doneText;

  @NonNull
  public final EditTextRegular editText;

  @NonNull
  public final TextViewRegular errorMessage;

  /**
   * Private, so fields are set only from bind after every lookup has returned a non-null view.
   */
  private ActivityChangeUsernameBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout done,
      @NonNull TextViewRegular doneText, @NonNull EditTextRegular editText,
      @NonNull TextViewRegular errorMessage) {
    this.rootView = rootView;
    this.done = done;
    this.doneText = doneText;
    this.editText = editText;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is created standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent given and false passed, the root gets parent-based layout params but is attached
    // only by the addView below. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_change_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeUsernameBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Order is done, done_text, edit_text, error_message. For example, if done_text is missing,
    // the error names done_text and edit_text is never looked up.
    missingId: {
      id = R.id.done;
      FrameLayout done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = R.id.done_text;
      TextViewRegular doneText = rootView.findViewById(id);
      if (doneText == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditTextRegular editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextViewRegular errorMessage = rootView.findViewById(id);
      if (errorMessage == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; any other type throws ClassCastException.
      return new ActivityChangeUsernameBinding((LinearLayout) rootView, done, doneText, editText,
          errorMessage);
    }
    // Only a break reaches this point, so id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
