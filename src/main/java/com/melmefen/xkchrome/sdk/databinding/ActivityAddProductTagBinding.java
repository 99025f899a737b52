/*
 * Binds the add-product-tag layout from R.layout.activity_add_product_tag. Both inflate overloads
 * create the view tree and hand it to bind. bind finds six required children, among them a
 * RecyclerView and a PlayVideoLayout, and stores them with the LinearLayout root. Binding is
 * all-or-nothing: the first child that cannot be found raises a NullPointerException naming its
 * id, and no partial instance is ever returned.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.PlayVideoLayout;

public final class ActivityAddProductTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout addTag;

  @NonNull
  public final FrameLayout done;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final PlayVideoLayout videoView;

  @NonNull
  public final FrameLayout videoViewLayout;

  /**
   * Private, so fields are set only with views that bind has already checked for null.
   */
  private ActivityAddProductTagBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout addTag,
      @NonNull FrameLayout done, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout tagsLayout, @NonNull PlayVideoLayout videoView,
      @NonNull FrameLayout videoViewLayout) {
    this.rootView = rootView;
    this.addTag = addTag;
    this.done = done;
    this.recyclerView = recyclerView;
    this.tagsLayout = tagsLayout;
    this.videoView = videoView;
    this.videoViewLayout = videoViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddProductTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the root is returned unattached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddProductTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView separately still gives the root layout params
    // from parent. addView on a null parent throws when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_product_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddProductTagBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Ids are checked in the order add_tag, done, recycler_view, tags_layout, video_view,
    // video_view_layout. For example, if only video_view is missing, the first four lookups
    // succeed and the error names video_view.
    missingId: {
      id = R.id.add_tag;
      FrameLayout addTag = rootView.findViewById(id);
      if (addTag == null) {
        break missingId;
      }

      id = R.id.done;
      FrameLayout done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      LinearLayout tagsLayout = rootView.findViewById(id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayVideoLayout videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.video_view_layout;
      FrameLayout videoViewLayout = rootView.findViewById(id);
      if (videoViewLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityAddProductTagBinding((LinearLayout) rootView, addTag, done, recyclerView,
          tagsLayout, videoView, videoViewLayout);
    }
    // getResourceName converts the failing int id into its resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
