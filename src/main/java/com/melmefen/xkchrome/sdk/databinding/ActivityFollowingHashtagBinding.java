/*
 * Builds typed references to the views of the activity_following_hashtag layout. Both inflate
 * methods create the view tree and pass its root to bind. bind finds a RecyclerView and a
 * SmartRefreshLayout by ID and stores them, with the root, in final fields. Callers show getRoot
 * as the content view and reach the children through the public fields, which are set once and
 * never change.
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
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

public final class ActivityFollowingHashtagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvHashtag;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  private ActivityFollowingHashtagBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvHashtag, @NonNull SmartRefreshLayout smartRefreshLayout) {
    this.rootView = rootView;
    this.rvHashtag = rvHashtag;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFollowingHashtagBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated without layout parameters from a container and
    // is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFollowingHashtagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters. Attaching is
    // always done by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_following_hashtag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFollowingHashtagBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block and reports the ID that was missing.
    int id;
    missingId: {
      id = R.id.rvHashtag;
      RecyclerView rvHashtag = rootView.findViewById(id);
      if (rvHashtag == null) {
        break missingId;
      }

      id = R.id.smartRefreshLayout;
      SmartRefreshLayout smartRefreshLayout = rootView.findViewById(id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a LinearLayout.
      return new ActivityFollowingHashtagBinding((LinearLayout) rootView, rvHashtag,
          smartRefreshLayout);
    }
    // If both IDs are missing, id still holds R.id.rvHashtag, so only the first failed lookup is
    // reported, in the form package:id/rvHashtag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
