/*
 * Gives typed access to the nine children of the ease_row_received_video layout under a
 * LinearLayout root, including a content image, length and size texts, a status button image and a
 * data area. Callers get an instance from inflate, which inflates and then binds, or from bind
 * directly on an existing tree. bind checks the views one after another and stops at the first
 * absent one. It reports that view's resource name in a NullPointerException rather than returning
 * a half-filled binding.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.widget.EaseImageView;

public final class EaseRowReceivedVideoBinding implements ViewBinding {
  /**
   * Not public like the other fields; read it through getRoot.
   */
  private final LinearLayout rootView;

  public final RelativeLayout bubble;

  public final EaseImageView chattingContentIv;

  public final TextView chattingLengthIv;

  public final TextView chattingSizeIv;

  public final ImageView chattingStatusBtn;

  public final LinearLayout chattingVideoDataArea;

  public final EaseImageView ivUserhead;

  public final TextView timestamp;

  public final TextView tvUserid;

  /**
   * Stores the references only; every null check has already happened in bind, its only caller.
   */
  private EaseRowReceivedVideoBinding(LinearLayout rootView, RelativeLayout bubble,
      EaseImageView chattingContentIv, TextView chattingLengthIv, TextView chattingSizeIv,
      ImageView chattingStatusBtn, LinearLayout chattingVideoDataArea, EaseImageView ivUserhead,
      TextView timestamp, TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.chattingContentIv = chattingContentIv;
    this.chattingLengthIv = chattingLengthIv;
    this.chattingSizeIv = chattingSizeIv;
    this.chattingStatusBtn = chattingStatusBtn;
    this.chattingVideoDataArea = chattingVideoDataArea;
    this.ivUserhead = ivUserhead;
    this.timestamp = timestamp;
    this.tvUserid = tvUserid;
  }

  /**
   * The LinearLayout return type lets callers use the root without casting from View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EaseRowReceivedVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EaseRowReceivedVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the root's layout_width and layout_height
    // meaningful while leaving the attach decision to the flag below.
    View root = inflater.inflate(R.layout.ease_row_received_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EaseRowReceivedVideoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Nine lookups share one id variable, so the code after this block knows which one failed.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = rootView.findViewById(id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.chatting_content_iv;
      EaseImageView chattingContentIv = rootView.findViewById(id);
      if (chattingContentIv == null) {
        break missingId;
      }

      id = R.id.chatting_length_iv;
      TextView chattingLengthIv = rootView.findViewById(id);
      if (chattingLengthIv == null) {
        break missingId;
      }

      id = R.id.chatting_size_iv;
      TextView chattingSizeIv = rootView.findViewById(id);
      if (chattingSizeIv == null) {
        break missingId;
      }

      id = R.id.chatting_status_btn;
      ImageView chattingStatusBtn = rootView.findViewById(id);
      if (chattingStatusBtn == null) {
        break missingId;
      }

      id = R.id.chatting_video_data_area;
      LinearLayout chattingVideoDataArea = rootView.findViewById(id);
      if (chattingVideoDataArea == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      EaseImageView ivUserhead = rootView.findViewById(id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = rootView.findViewById(id);
      if (tvUserid == null) {
        break missingId;
      }

      // All nine checks passed; the root is cast to LinearLayout, which throws ClassCastException
      // for any other root type.
      return new EaseRowReceivedVideoBinding((LinearLayout) rootView, bubble, chattingContentIv,
          chattingLengthIv, chattingSizeIv, chattingStatusBtn, chattingVideoDataArea, ivUserhead,
          timestamp, tvUserid);
    }
    // Example: a tree lacking only chatting_status_btn stops at the fifth lookup, so the message
    // names chatting_status_btn and the four ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
