/*
 * Exposes the LinearLayout root of the ease_row_sent_bigexpression layout and ten of its children,
 * including an image, a message status image, a progress bar and ack and delivered texts.
 * Instances come from bind, either directly or through inflate. bind refuses to build one unless
 * all ten ids resolve, throwing with the name of the first one that does not. The fields hold
 * references to the live views, so changes made through them show in the tree returned by getRoot.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.widget.EaseImageView;

public final class EaseRowSentBigexpressionBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RelativeLayout bubble;

  public final ImageView image;

  public final EaseImageView ivUserhead;

  public final LinearLayout llLoading;

  public final ImageView msgStatus;

  public final ProgressBar progressBar;

  public final TextView timestamp;

  public final TextView tvAck;

  public final TextView tvDelivered;

  public final TextView tvUserid;

  /**
   * Private; the ten-view argument list mirrors the lookup order in bind.
   */
  private EaseRowSentBigexpressionBinding(LinearLayout rootView, RelativeLayout bubble,
      ImageView image, EaseImageView ivUserhead, LinearLayout llLoading, ImageView msgStatus,
      ProgressBar progressBar, TextView timestamp, TextView tvAck, TextView tvDelivered,
      TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.image = image;
    this.ivUserhead = ivUserhead;
    this.llLoading = llLoading;
    this.msgStatus = msgStatus;
    this.progressBar = progressBar;
    this.timestamp = timestamp;
    this.tvAck = tvAck;
    this.tvDelivered = tvDelivered;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with parent null and attachToParent false, leaving the caller to add the root to a
   * container.
   */
  @NonNull
  public static EaseRowSentBigexpressionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EaseRowSentBigexpressionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, because the inflater would then
    // return the parent instead of the inflated row, and bind needs the row.
    View root = inflater.inflate(R.layout.ease_row_sent_bigexpression, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and needs parent non-null at that point.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EaseRowSentBigexpressionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Checked in field order: bubble, image, iv_userhead, ll_loading, msg_status, progress_bar,
    // timestamp, tv_ack, tv_delivered, tv_userid.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = rootView.findViewById(id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      EaseImageView ivUserhead = rootView.findViewById(id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.ll_loading;
      LinearLayout llLoading = rootView.findViewById(id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.msg_status;
      ImageView msgStatus = rootView.findViewById(id);
      if (msgStatus == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.tv_ack;
      TextView tvAck = rootView.findViewById(id);
      if (tvAck == null) {
        break missingId;
      }

      id = R.id.tv_delivered;
      TextView tvDelivered = rootView.findViewById(id);
      if (tvDelivered == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = rootView.findViewById(id);
      if (tvUserid == null) {
        break missingId;
      }

      // Every one of the ten lookups found a view; the remaining failure is a ClassCastException
      // if the root is not a LinearLayout.
      return new EaseRowSentBigexpressionBinding((LinearLayout) rootView, bubble, image,
          ivUserhead, llLoading, msgStatus, progressBar, timestamp, tvAck, tvDelivered, tvUserid);
    }
    // Example: with tv_ack and tv_delivered both absent, the eighth lookup breaks first, so the
    // message names tv_ack only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
