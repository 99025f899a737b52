/*
 * Binds the account screen layout so callers get typed references to its views instead of looking
 * each one up. Both inflate overloads build the view tree from R.layout.activity_account and pass
 * it to bind. bind finds nine child views by id and wraps them, together with the LinearLayout
 * root, in one holder whose fields are all final. Because every path ends in bind, a layout that
 * lacks any of these ids fails when the binding is created rather than later. An instance keeps no
 * state beyond these references, so each inflated tree needs its own binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.AnimatedStripe;
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;
import com.melmefen.xkchrome.sdk.view.tablayout.CommonTabLayout;

public final class ActivityAccountBinding implements ViewBinding {
  /**
   * Returned by getRoot and typed LinearLayout because bind casts the view it is given to that
   * class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout actions;

  @NonNull
  public final ImageView addPost;

  @NonNull
  public final AnimatedStripe animation;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CommonTabLayout commonTabLayout;

  @NonNull
  public final NetworkErrorView networkError;

  @NonNull
  public final SmartRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextViewBold username;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so the only way to get an instance is through bind, and only after every lookup has
   * returned a non-null view.
   */
  private ActivityAccountBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout actions,
      @NonNull ImageView addPost, @NonNull AnimatedStripe animation,
      @NonNull AppBarLayout appbarLayout, @NonNull CommonTabLayout commonTabLayout,
      @NonNull NetworkErrorView networkError, @NonNull SmartRefreshLayout swipeRefreshLayout,
      @NonNull TextViewBold username, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.actions = actions;
    this.addPost = addPost;
    this.animation = animation;
    this.appbarLayout = appbarLayout;
    this.commonTabLayout = commonTabLayout;
    this.networkError = networkError;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.username = username;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the root's layout attributes have no container
   * to produce layout params from.
   */
  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while leaving
    // the attaching to the explicit addView below. If attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Labeled block: on success the code returns from inside it, and any null breaks out to the
    // throw below with id holding the lookup that failed. For example, if actions is found but
    // add_post is not, id is R.id.add_post when the block exits, and the later lookups never run.
    missingId: {
      id = R.id.actions;
      FrameLayout actions = rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.add_post;
      ImageView addPost = rootView.findViewById(id);
      if (addPost == null) {
        break missingId;
      }

      id = R.id.animation;
      AnimatedStripe animation = rootView.findViewById(id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.commonTabLayout;
      CommonTabLayout commonTabLayout = rootView.findViewById(id);
      if (commonTabLayout == null) {
        break missingId;
      }

      id = R.id.network_error;
      NetworkErrorView networkError = rootView.findViewById(id);
      if (networkError == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SmartRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.username;
      TextViewBold username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; binding a view of any other type
      // throws ClassCastException.
      return new ActivityAccountBinding((LinearLayout) rootView, actions, addPost, animation,
          appbarLayout, commonTabLayout, networkError, swipeRefreshLayout, username, viewPager);
    }
    // The throw is reached only through a break, so id always names the view that came back null;
    // getResourceName turns that int into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
