/*
 * Binds the activity_notification layout, a LinearLayout root holding two FrameLayouts, two
 * ImageViews and a NoScrollViewPager, to typed final fields. Both inflate overloads end in bind,
 * which finds and checks every view once, so each public field is non-null on any instance that
 * exists. Nothing is looked up again after construction.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.NoScrollViewPager;

public final class ActivityNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout heart;

  @NonNull
  public final ImageView heartImage;

  @NonNull
  public final FrameLayout history;

  @NonNull
  public final ImageView historyImage;

  @NonNull
  public final NoScrollViewPager viewPager;

  private ActivityNotificationBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout heart,
      @NonNull ImageView heartImage, @NonNull FrameLayout history,
      @NonNull ImageView historyImage, @NonNull NoScrollViewPager viewPager) {
    this.rootView = rootView;
    this.heart = heart;
    this.heartImage = heartImage;
    this.history = history;
    this.historyImage = historyImage;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout params and the
    // returned view is the layout root itself. Attaching is done by hand below, and then parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break out of this labelled block, it still
    // holds the view that failed. Lookups run in this order and only the first missing one is
    // reported.
    missingId: {
      id = R.id.heart;
      FrameLayout heart = rootView.findViewById(id);
      if (heart == null) {
        break missingId;
      }

      id = R.id.heart_image;
      ImageView heartImage = rootView.findViewById(id);
      if (heartImage == null) {
        break missingId;
      }

      id = R.id.history;
      FrameLayout history = rootView.findViewById(id);
      if (history == null) {
        break missingId;
      }

      id = R.id.history_image;
      ImageView historyImage = rootView.findViewById(id);
      if (historyImage == null) {
        break missingId;
      }

      id = R.id.viewPager;
      NoScrollViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityNotificationBinding((LinearLayout) rootView, heart, heartImage, history,
          historyImage, viewPager);
    }
    // Reached only through a break. getResourceName turns the number into a name such as
    // package:id/history_image, so the message is readable rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
