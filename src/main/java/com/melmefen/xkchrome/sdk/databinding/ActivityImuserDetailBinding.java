/*
 * Binds the activity_imuser_detail layout, the largest holder here, with twelve children under a
 * LinearLayout root. Both inflate methods create the tree and pass its root to bind. bind looks up
 * each child by ID in a fixed order, stops at the first one missing, and otherwise passes all
 * twelve to the private constructor. There they become final public fields: a title frame, a round
 * avatar, three ImageViews, five LinearLayout rows and two styled text views. Callers set getRoot
 * as the content view and reach each row or icon through its field.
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

import com.melmefen.xkchrome.sdk.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityImuserDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flTitle;

  /**
   * Typed as CircleImageView, so the ivAvatar view in the layout must be that class or a subclass.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivSticky;

  /**
   * This field and the next four are LinearLayouts looked up inside the root, which is also a
   * LinearLayout. They are separate children, not the root itself.
   */
  @NonNull
  public final LinearLayout llBrowserMedia;

  @NonNull
  public final LinearLayout llClearHistory;

  @NonNull
  public final LinearLayout llMuteNotification;

  @NonNull
  public final LinearLayout llSearchHistory;

  @NonNull
  public final LinearLayout llUserDetail;

  /**
   * Two text fields are kept: tvUsername, a TextViewRegular, and username, a TextViewBold. They
   * come from distinct IDs and are not interchangeable.
   */
  @NonNull
  public final TextViewRegular tvUsername;

  @NonNull
  public final TextViewBold username;

  private ActivityImuserDetailBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flTitle, @NonNull CircleImageView ivAvatar, @NonNull ImageView ivBack,
      @NonNull ImageView ivMute, @NonNull ImageView ivSticky, @NonNull LinearLayout llBrowserMedia,
      @NonNull LinearLayout llClearHistory, @NonNull LinearLayout llMuteNotification,
      @NonNull LinearLayout llSearchHistory, @NonNull LinearLayout llUserDetail,
      @NonNull TextViewRegular tvUsername, @NonNull TextViewBold username) {
    this.rootView = rootView;
    this.flTitle = flTitle;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivMute = ivMute;
    this.ivSticky = ivSticky;
    this.llBrowserMedia = llBrowserMedia;
    this.llClearHistory = llClearHistory;
    this.llMuteNotification = llMuteNotification;
    this.llSearchHistory = llSearchHistory;
    this.llUserDetail = llUserDetail;
    this.tvUsername = tvUsername;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImuserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates detached, with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImuserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. If attachToParent is true, addView attaches it,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_imuser_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImuserDetailBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block and reports the ID that was missing.
    int id;
    missingId: {
      // Twelve lookups follow, each in the same order as the constructor's arguments. A missing
      // view stops the chain, so the views after it are never searched.
      id = R.id.flTitle;
      FrameLayout flTitle = rootView.findViewById(id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      CircleImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivMute;
      ImageView ivMute = rootView.findViewById(id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ivSticky;
      ImageView ivSticky = rootView.findViewById(id);
      if (ivSticky == null) {
        break missingId;
      }

      id = R.id.llBrowserMedia;
      LinearLayout llBrowserMedia = rootView.findViewById(id);
      if (llBrowserMedia == null) {
        break missingId;
      }

      id = R.id.llClearHistory;
      LinearLayout llClearHistory = rootView.findViewById(id);
      if (llClearHistory == null) {
        break missingId;
      }

      id = R.id.llMuteNotification;
      LinearLayout llMuteNotification = rootView.findViewById(id);
      if (llMuteNotification == null) {
        break missingId;
      }

      id = R.id.llSearchHistory;
      LinearLayout llSearchHistory = rootView.findViewById(id);
      if (llSearchHistory == null) {
        break missingId;
      }

      // llUserDetail is looked up like any other child. The root itself is returned only by
      // getRoot.
      id = R.id.llUserDetail;
      LinearLayout llUserDetail = rootView.findViewById(id);
      if (llUserDetail == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextViewRegular tvUsername = rootView.findViewById(id);
      if (tvUsername == null) {
        break missingId;
      }

      // username is the last lookup. If every earlier view is present and only this one is
      // missing, the message names id/username.
      id = R.id.username;
      TextViewBold username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // All twelve references are non-null at this point, which keeps the fields' @NonNull
      // promise. The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityImuserDetailBinding((LinearLayout) rootView, flTitle, ivAvatar, ivBack,
          ivMute, ivSticky, llBrowserMedia, llClearHistory, llMuteNotification, llSearchHistory,
          llUserDetail, tvUsername, username);
    }
    // getResourceName turns the failed ID into a name such as package:id/ivMute, so the error
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
