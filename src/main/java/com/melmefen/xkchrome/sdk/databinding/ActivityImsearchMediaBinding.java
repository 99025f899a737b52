/*
 * Binds the activity_imsearch_media layout. The inflate methods create the tree and pass its
 * LinearLayout root to bind. bind finds a FrameLayout, an ImageView, a RecyclerView and a
 * SmartRefreshLayout in that order and stores them in final fields, or throws naming the first
 * missing one. Callers attach getRoot and, through the fields, reach the list and the refresh
 * wrapper around it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

public final class ActivityImsearchMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvMedia;

  /**
   * Holds the SmartRefreshLayout with ID srfLayout. It is kept separately from rvMedia even though
   * both come from the same tree.
   */
  @NonNull
  public final SmartRefreshLayout srfLayout;

  private ActivityImsearchMediaBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flTitle, @NonNull ImageView ivBack, @NonNull RecyclerView rvMedia,
      @NonNull SmartRefreshLayout srfLayout) {
    this.rootView = rootView;
    this.flTitle = flTitle;
    this.ivBack = ivBack;
    this.rvMedia = rvMedia;
    this.srfLayout = srfLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImsearchMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout parameters from a container are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImsearchMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false. The parent matters here only for layout parameters unless
    // attachToParent asks addView to attach, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_imsearch_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImsearchMediaBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block and reports the ID that was missing.
    int id;
    missingId: {
      id = R.id.flTitle;
      FrameLayout flTitle = rootView.findViewById(id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      // findViewById searches the whole subtree under the root, so rvMedia may sit at any depth.
      id = R.id.rvMedia;
      RecyclerView rvMedia = rootView.findViewById(id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.srfLayout;
      SmartRefreshLayout srfLayout = rootView.findViewById(id);
      if (srfLayout == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The root must be a LinearLayout or the cast
      // throws.
      return new ActivityImsearchMediaBinding((LinearLayout) rootView, flTitle, ivBack, rvMedia,
          srfLayout);
    }
    // Reports only the first failed ID. If rvMedia and srfLayout are both absent, the message
    // names rvMedia.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
