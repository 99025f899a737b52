/*
 * Binds the image-picker grid cell, whose whole layout is a single ImagePickerSheetImageView. Both
 * the root and the thumb field refer to that one view, so no child lookup is needed. inflate
 * builds the view and passes it to bind.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.bottomsheet.common.ImagePickerSheetImageView;

public final class SheetImageGridItemBinding implements ViewBinding {
  @NonNull
  private final ImagePickerSheetImageView rootView;

  /**
   * This is the same object as rootView, exposed under a descriptive name.
   */
  @NonNull
  public final ImagePickerSheetImageView thumb;

  private SheetImageGridItemBinding(@NonNull ImagePickerSheetImageView rootView,
      @NonNull ImagePickerSheetImageView thumb) {
    this.rootView = rootView;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public ImagePickerSheetImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetImageGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetImageGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, the view is added
    // explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sheet_image_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetImageGridItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null. This check makes a null root fail at
    // once instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the thumbnail. A root of any other type throws ClassCastException here.
    ImagePickerSheetImageView thumb = (ImagePickerSheetImageView) rootView;

    return new SheetImageGridItemBinding((ImagePickerSheetImageView) rootView, thumb);
  }
}
