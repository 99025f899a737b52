/*
 * Wraps the single media-cell layout (image, loading indicator, time label) in typed references.
 * inflate builds the tree and hands the root to bind. bind checks the three ids in order and
 * returns a binding holding them with the RelativeLayout root.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class RvItemImMediaItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivImage;

  /**
   * This field is typed as a plain View. Callers can only toggle generic properties such as
   * visibility without casting it.
   */
  @NonNull
  public final View ivLoading;

  @NonNull
  public final TextViewRegular tvTime;

  private RvItemImMediaItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivImage,
      @NonNull View ivLoading, @NonNull TextViewRegular tvTime) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivLoading = ivLoading;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemImMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemImMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, the root is added to
    // the parent explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_im_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemImMediaItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      // Only presence is checked here. Any widget type carrying this id satisfies the lookup.
      id = R.id.ivLoading;
      View ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextViewRegular tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new RvItemImMediaItemBinding((RelativeLayout) rootView, ivImage, ivLoading, tvTime);
    }
    // The message names only the first missing id in the order ivImage, ivLoading, tvTime. For
    // example, with both ivLoading and tvTime absent, it names ivLoading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
