/*
 * Binds the activity_preview_photo layout, with a LinearLayout root, to an inner LinearLayout, a
 * RecyclerView, an androidx ViewPager and a ViewPagerIndicator. Both inflate overloads end in
 * bind, which looks up the four views in order and returns a binding only when all four exist;
 * otherwise it throws naming the first absent id.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;

public final class ActivityPreviewPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from R.id.layout, not from an id named layout_2.
   */
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The plain androidx ViewPager, bound from the snake-case id view_pager.
   */
  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ViewPagerIndicator viewPagerIndicator;

  private ActivityPreviewPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout_2, @NonNull RecyclerView recyclerView,
      @NonNull ViewPager viewPager, @NonNull ViewPagerIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.layout_2 = layout_2;
    this.recyclerView = recyclerView;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the layout root comes back and parent only
    // supplies layout params. addView below needs parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_preview_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run layout, recycler_view, view_pager, view_pager_indicator. For example, a layout
    // lacking view_pager stops at the third lookup with id set to R.id.view_pager, and the
    // indicator is not checked.
    missingId: {
      id = R.id.layout;
      LinearLayout layout_2 = rootView.findViewById(id);
      if (layout_2 == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_pager_indicator;
      ViewPagerIndicator viewPagerIndicator = rootView.findViewById(id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // The LinearLayout cast runs last. A wrong root type gives ClassCastException instead of the
      // missing-id message.
      return new ActivityPreviewPhotoBinding((LinearLayout) rootView, layout_2, recyclerView,
          viewPager, viewPagerIndicator);
    }
    // getResourceName turns the stored id into a name such as package:id/view_pager for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
