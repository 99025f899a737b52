/*
 * Binds the activity_customer_photos layout. The LinearLayout root is held in the private root
 * field and returned by getRoot, while its child with id root_view is exposed as the FrameLayout
 * field rootView. Inflation feeds bind, which requires that one child and throws with its resource
 * name if it is absent.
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

public final class ActivityCustomerPhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Despite its name this is a child FrameLayout found by R.id.root_view, not the binding's root;
   * callers that want the top view must use getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  private ActivityCustomerPhotosBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout rootView) {
    this.root = root;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityCustomerPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_customer_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerPhotosBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.root_view;
      // The trailing underscore keeps this local apart from the rootView parameter, which is the
      // LinearLayout passed in.
      FrameLayout rootView_ = rootView.findViewById(id);
      if (rootView_ == null) {
        break missingId;
      }

      // The parameter becomes the private root and the found child becomes the public rootView, so
      // the two names swap meaning across this call.
      return new ActivityCustomerPhotosBinding((LinearLayout) rootView, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
