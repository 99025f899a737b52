/*
 * Wraps a view tree inflated from ease_row_received_message, whose root must be a LinearLayout,
 * and exposes eight of its children as typed final fields. Both inflate overloads produce the root
 * and pass it to bind. bind looks each child up by id in a fixed order, then either calls the
 * private constructor or throws naming the first id it could not find. A binding stays tied to the
 * one tree it was built from.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.widget.EaseImageView;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class EaseRowReceivedMessageBinding implements ViewBinding {
  /**
   * Same object bind received, cast to LinearLayout; only getRoot exposes it.
   */
  private final LinearLayout rootView;

  public final RelativeLayout bubble;

  public final EaseImageView ivUserhead;

  public final RelativeLayout subBubble;

  public final TextView timestamp;

  public final EaseImageView translationStatus;

  public final TextViewRegular tvChatcontent;

  public final TextViewRegular tvSubContent;

  public final TextView tvUserid;

  private EaseRowReceivedMessageBinding(LinearLayout rootView, RelativeLayout bubble,
      EaseImageView ivUserhead, RelativeLayout subBubble, TextView timestamp,
      EaseImageView translationStatus, TextViewRegular tvChatcontent,
      TextViewRegular tvSubContent, TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.ivUserhead = ivUserhead;
    this.subBubble = subBubble;
    this.timestamp = timestamp;
    this.translationStatus = translationStatus;
    this.tvChatcontent = tvChatcontent;
    this.tvSubContent = tvSubContent;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes have no parent to resolve against, and the
   * view stays detached.
   */
  @NonNull
  public static EaseRowReceivedMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EaseRowReceivedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build fitting layout params; attaching is done by
    // hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ease_row_received_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EaseRowReceivedMessageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Control reaches the lines after this block only through a break, with id still holding the
    // lookup that returned null.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = rootView.findViewById(id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      EaseImageView ivUserhead = rootView.findViewById(id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.subBubble;
      RelativeLayout subBubble = rootView.findViewById(id);
      if (subBubble == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.translation_status;
      EaseImageView translationStatus = rootView.findViewById(id);
      if (translationStatus == null) {
        break missingId;
      }

      id = R.id.tv_chatcontent;
      TextViewRegular tvChatcontent = rootView.findViewById(id);
      if (tvChatcontent == null) {
        break missingId;
      }

      id = R.id.tv_subContent;
      TextViewRegular tvSubContent = rootView.findViewById(id);
      if (tvSubContent == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = rootView.findViewById(id);
      if (tvUserid == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when every lookup
      // succeeded.
      return new EaseRowReceivedMessageBinding((LinearLayout) rootView, bubble, ivUserhead,
          subBubble, timestamp, translationStatus, tvChatcontent, tvSubContent, tvUserid);
    }
    // Example: if only tv_userid is absent, seven lookups pass, id ends as R.id.tv_userid, and the
    // message ends with its full package:id/tv_userid name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
