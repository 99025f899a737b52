/*
 * Exposes the views of the fragment_store layout: a SmartRefreshLayout root with two
 * RecyclerViews, two LinearLayouts, a TextView and a plain View. inflate builds the tree and bind
 * resolves six children by id, reusing the root as swipeRefreshLayout. The binding is created only
 * when every lookup succeeds. Otherwise a NullPointerException names the first missing id.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

public final class FragmentStoreBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final LinearLayout llHeadLayout;

  @NonNull
  public final LinearLayout llMoreComment;

  /**
   * Held as a plain View, so any view class carrying the occupationView id satisfies bind. Callers
   * need a cast to use subtype methods.
   */
  @NonNull
  public final View occupationView;

  @NonNull
  public final RecyclerView recyclerHead;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvMoreComment;

  private FragmentStoreBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull LinearLayout llHeadLayout, @NonNull LinearLayout llMoreComment,
      @NonNull View occupationView, @NonNull RecyclerView recyclerHead,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvMoreComment) {
    this.rootView = rootView;
    this.llHeadLayout = llHeadLayout;
    this.llMoreComment = llMoreComment;
    this.occupationView = occupationView;
    this.recyclerHead = recyclerHead;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvMoreComment = tvMoreComment;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached using the parent's layout params. Attaching happens only on request, and
    // then the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order here decides which id is reported when more than one is missing: llHeadLayout is
      // checked first and tvMoreComment last.
      id = R.id.llHeadLayout;
      LinearLayout llHeadLayout = rootView.findViewById(id);
      if (llHeadLayout == null) {
        break missingId;
      }

      id = R.id.llMoreComment;
      LinearLayout llMoreComment = rootView.findViewById(id);
      if (llMoreComment == null) {
        break missingId;
      }

      id = R.id.occupationView;
      View occupationView = rootView.findViewById(id);
      if (occupationView == null) {
        break missingId;
      }

      id = R.id.recycler_head;
      RecyclerView recyclerHead = rootView.findViewById(id);
      if (recyclerHead == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast between lookups. A non-SmartRefreshLayout root therefore throws
      // ClassCastException only after the first five lookups pass, and a missing view earlier in
      // the order is reported as the NullPointerException instead.
      SmartRefreshLayout swipeRefreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.tvMoreComment;
      TextView tvMoreComment = rootView.findViewById(id);
      if (tvMoreComment == null) {
        break missingId;
      }

      return new FragmentStoreBinding((SmartRefreshLayout) rootView, llHeadLayout, llMoreComment,
          occupationView, recyclerHead, recyclerView, swipeRefreshLayout, tvMoreComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
