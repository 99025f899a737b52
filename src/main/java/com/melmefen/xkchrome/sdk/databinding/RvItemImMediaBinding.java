/*
 * Wraps the media-group row layout, a date label plus a photo list, in typed view references.
 * inflate builds the tree and passes the root to bind. bind resolves the RecyclerView and date
 * view by id, or throws naming the first absent one.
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

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class RvItemImMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is only the RecyclerView found in the layout. Its adapter and layout manager must be set
   * by the caller.
   */
  @NonNull
  public final RecyclerView rvPhoto;

  @NonNull
  public final TextViewRegular tvDate;

  private RvItemImMediaBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPhoto,
      @NonNull TextViewRegular tvDate) {
    this.rootView = rootView;
    this.rvPhoto = rvPhoto;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemImMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemImMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root matching layout params without attaching it.
    // Adding it to the parent is done only when attachToParent is true, and that requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.rv_item_im_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemImMediaBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rvPhoto;
      RecyclerView rvPhoto = rootView.findViewById(id);
      if (rvPhoto == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextViewRegular tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      // This cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new RvItemImMediaBinding((LinearLayout) rootView, rvPhoto, tvDate);
    }
    // id is left at the first failing lookup. If rvPhoto is absent, the message names rvPhoto even
    // when tvDate is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
