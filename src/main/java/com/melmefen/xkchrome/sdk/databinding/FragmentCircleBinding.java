/*
 * Binds the fragment_circle layout, whose FrameLayout root holds fourteen required child views,
 * and exposes them as final typed fields. The inflate overloads both end in bind. bind looks up
 * each child by id in a fixed order and returns a binding only when every lookup succeeds; the
 * first miss ends the search and is reported by resource name. One field, flRootView, is not
 * looked up at all: it is the root itself, so rootView and flRootView always refer to the same
 * object. Fields are assigned once in the private constructor and never change.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.ui.FeedView;

public final class FragmentCircleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addPost;

  @NonNull
  public final FeedView feedView;

  @NonNull
  public final FrameLayout flRootView;

  @NonNull
  public final FrameLayout flStore;

  @NonNull
  public final FrameLayout im;

  @NonNull
  public final ImageView ivFavouriteThumb;

  @NonNull
  public final ImageView ivIm;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivStore;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FrameLayout me;

  @NonNull
  public final RelativeLayout notificationIcon;

  @NonNull
  public final TextView notificationNumber;

  @NonNull
  public final RelativeLayout rlMessage;

  @NonNull
  public final TextView tvMessageNum;

  private FragmentCircleBinding(@NonNull FrameLayout rootView, @NonNull ImageView addPost,
      @NonNull FeedView feedView, @NonNull FrameLayout flRootView, @NonNull FrameLayout flStore,
      @NonNull FrameLayout im, @NonNull ImageView ivFavouriteThumb, @NonNull ImageView ivIm,
      @NonNull ImageView ivProfile, @NonNull ImageView ivStore, @NonNull ImageView logo,
      @NonNull FrameLayout me, @NonNull RelativeLayout notificationIcon,
      @NonNull TextView notificationNumber, @NonNull RelativeLayout rlMessage,
      @NonNull TextView tvMessageNum) {
    this.rootView = rootView;
    this.addPost = addPost;
    this.feedView = feedView;
    this.flRootView = flRootView;
    this.flStore = flStore;
    this.im = im;
    this.ivFavouriteThumb = ivFavouriteThumb;
    this.ivIm = ivIm;
    this.ivProfile = ivProfile;
    this.ivStore = ivStore;
    this.logo = logo;
    this.me = me;
    this.notificationIcon = notificationIcon;
    this.notificationNumber = notificationNumber;
    this.rlMessage = rlMessage;
    this.tvMessageNum = tvMessageNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so the inflater returns this layout's root, not the parent,
    // while the parent still supplies layout params. attachToParent true requires a non-null
    // parent; with null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCircleBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.add_post;
      // Each lookup searches the root and all of its descendants; if the view under an id is not
      // of the declared type, the assignment throws ClassCastException instead of taking the
      // break.
      ImageView addPost = rootView.findViewById(id);
      if (addPost == null) {
        break missingId;
      }

      id = R.id.feedView;
      FeedView feedView = rootView.findViewById(id);
      if (feedView == null) {
        break missingId;
      }

      // Taken from the root itself with no id assigned, so id still holds feedView's value at this
      // point. The cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout flRootView = (FrameLayout) rootView;

      id = R.id.flStore;
      FrameLayout flStore = rootView.findViewById(id);
      if (flStore == null) {
        break missingId;
      }

      id = R.id.im;
      FrameLayout im = rootView.findViewById(id);
      if (im == null) {
        break missingId;
      }

      id = R.id.ivFavouriteThumb;
      ImageView ivFavouriteThumb = rootView.findViewById(id);
      if (ivFavouriteThumb == null) {
        break missingId;
      }

      id = R.id.ivIm;
      ImageView ivIm = rootView.findViewById(id);
      if (ivIm == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = rootView.findViewById(id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.ivStore;
      ImageView ivStore = rootView.findViewById(id);
      if (ivStore == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.me;
      FrameLayout me = rootView.findViewById(id);
      if (me == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      // By this point eleven lookups have succeeded; a failure here reports notification_icon, and
      // the three lookups after it are never run.
      RelativeLayout notificationIcon = rootView.findViewById(id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notification_number;
      TextView notificationNumber = rootView.findViewById(id);
      if (notificationNumber == null) {
        break missingId;
      }

      id = R.id.rlMessage;
      RelativeLayout rlMessage = rootView.findViewById(id);
      if (rlMessage == null) {
        break missingId;
      }

      id = R.id.tvMessageNum;
      TextView tvMessageNum = rootView.findViewById(id);
      if (tvMessageNum == null) {
        break missingId;
      }

      // rootView is cast again here and passed both as the private root and, through flRootView,
      // as a public field, so both fields end up holding the same view.
      return new FragmentCircleBinding((FrameLayout) rootView, addPost, feedView, flRootView,
          flStore, im, ivFavouriteThumb, ivIm, ivProfile, ivStore, logo, me, notificationIcon,
          notificationNumber, rlMessage, tvMessageNum);
    }
    // id holds the value from the last assignment before the break, which is the lookup that
    // returned null; e.g. a tree lacking only tvMessageNum reaches here after thirteen successful
    // lookups and names tvMessageNum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
