/*
 * Binds the fragment_account_post layout, a FrameLayout root with three required children, and
 * exposes them as final fields. Inflation and direct binding both go through bind. bind resolves
 * llNoPost, recycler_view and tvCreatePost in that order, and stops and throws at the first one it
 * cannot find. A binding instance therefore exists only when all three views are present under the
 * root.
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
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class FragmentAccountPostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llNoPost;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextViewRegular tvCreatePost;

  private FragmentAccountPostBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llNoPost,
      @NonNull RecyclerView recyclerView, @NonNull TextViewRegular tvCreatePost) {
    this.rootView = rootView;
    this.llNoPost = llNoPost;
    this.recyclerView = recyclerView;
    this.tvCreatePost = tvCreatePost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and its layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens in the next step
    // so the returned view is this layout's root. With attachToParent true and a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_account_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountPostBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.llNoPost;
      // The result of findViewById is assigned to LinearLayout, so a view of another type under
      // this id throws ClassCastException rather than returning null.
      LinearLayout llNoPost = rootView.findViewById(id);
      if (llNoPost == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvCreatePost;
      TextViewRegular tvCreatePost = rootView.findViewById(id);
      if (tvCreatePost == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException at this cast.
      return new FragmentAccountPostBinding((FrameLayout) rootView, llNoPost, recyclerView,
          tvCreatePost);
    }
    // Only a break reaches this line, so id names the missing view; e.g. if recycler_view is
    // absent, the message reports recycler_view and tvCreatePost is not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
