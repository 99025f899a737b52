/*
 * Binds the sheet list subheader, whose whole layout is a single TextView root with no children to
 * look up. inflate builds it and hands it to bind, which null-checks and casts it.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;

public final class SheetListItemSubheaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SheetListItemSubheaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetListItemSubheaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetListItemSubheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives matching layout params. Attachment only happens when
    // attachToParent is true, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.sheet_list_item_subheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetListItemSubheaderBinding bind(@NonNull View rootView) {
    // Without this check a null root would cast without error and be stored. This makes the
    // failure immediate.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SheetListItemSubheaderBinding((TextView) rootView);
  }
}
