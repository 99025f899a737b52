/*
 * Gives typed access to the three required child views of the activity_show_photos layout. Both
 * inflate overloads end in bind, which finds photos, photos_view_pager and text in that order and
 * throws, naming the first missing id, if any lookup returns null.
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
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityShowPhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout photos;

  @NonNull
  public final ViewPager photosViewPager;

  @NonNull
  public final TextViewRegular text;

  /**
   * Private, so instances come only from bind after all three lookups succeed.
   */
  private ActivityShowPhotosBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout photos,
      @NonNull ViewPager photosViewPager, @NonNull TextViewRegular text) {
    this.rootView = rootView;
    this.photos = photos;
    this.photosViewPager = photosViewPager;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; addView below does it, and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_show_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowPhotosBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.photos;
      FrameLayout photos = rootView.findViewById(id);
      if (photos == null) {
        break missingId;
      }

      id = R.id.photos_view_pager;
      ViewPager photosViewPager = rootView.findViewById(id);
      if (photosViewPager == null) {
        break missingId;
      }

      id = R.id.text;
      TextViewRegular text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast needs the layout's root view to be a LinearLayout.
      return new ActivityShowPhotosBinding((LinearLayout) rootView, photos, photosViewPager, text);
    }
    // If only R.id.text is absent, id still holds it here, and the message ends with that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
