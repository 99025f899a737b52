/*
 * Binds ease_activity_show_big_image, a RelativeLayout root holding an EasePhotoView, two
 * ImageViews and a ProgressBar. Both inflate overloads end in bind, which looks up image, ivDone,
 * ivSave and pb_load_local in that order. It throws a NullPointerException naming the first ID not
 * found. rlRootView is not looked up by ID, so it can never cause that error.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.widget.photoview.EasePhotoView;

public final class EaseActivityShowBigImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EasePhotoView image;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ProgressBar pbLoadLocal;

  /**
   * The same object as rootView and getRoot(): bind fills it by casting the passed root, not by a
   * lookup.
   */
  @NonNull
  public final RelativeLayout rlRootView;

  private EaseActivityShowBigImageBinding(@NonNull RelativeLayout rootView,
      @NonNull EasePhotoView image, @NonNull ImageView ivDone, @NonNull ImageView ivSave,
      @NonNull ProgressBar pbLoadLocal, @NonNull RelativeLayout rlRootView) {
    this.rootView = rootView;
    this.image = image;
    this.ivDone = ivDone;
    this.ivSave = ivSave;
    this.pbLoadLocal = pbLoadLocal;
    this.rlRootView = rlRootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EaseActivityShowBigImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EaseActivityShowBigImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.ease_activity_show_big_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EaseActivityShowBigImageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves in it the first missing ID of the four.
    missingId: {
      id = R.id.image;
      EasePhotoView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = rootView.findViewById(id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = rootView.findViewById(id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.pb_load_local;
      ProgressBar pbLoadLocal = rootView.findViewById(id);
      if (pbLoadLocal == null) {
        break missingId;
      }

      // Cast only after all four lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout rlRootView = (RelativeLayout) rootView;

      return new EaseActivityShowBigImageBinding((RelativeLayout) rootView, image, ivDone, ivSave,
          pbLoadLocal, rlRootView);
    }
    // getResourceName gives the full name of the missing ID, so a missing pb_load_local is
    // reported by name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
