/*
 * Binds the ease_item_row_chat_history row layout, a ConstraintLayout root holding an avatar,
 * name, message, time, a mention label, a message-state icon, unread counters and dots, a mark
 * label, two RelativeLayout containers and a split view. The inflate overloads create the row and
 * delegate to bind. bind takes the root by cast as listIteaseLayout and finds the thirteen other
 * views by ID in a fixed order. The first view not found stops binding with an exception naming
 * its resource ID, so no instance is ever built with a null field.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

import de.hdodenhof.circleimageview.CircleImageView;

public final class EaseItemRowChatHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * CircleImageView comes from the de.hdodenhof library; the view at the avatar ID must be that
   * class or a subclass, or the lookup's cast fails.
   */
  @NonNull
  public final CircleImageView avatar;

  /**
   * Refers to the root ConstraintLayout itself, the same object returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout listIteaseLayout;

  @NonNull
  public final TextView mentioned;

  /**
   * Typed as the project's TextViewRegular, so the layout must declare that class, or a subclass
   * of it, at the message ID. The same applies to name.
   */
  @NonNull
  public final TextViewRegular message;

  @NonNull
  public final ImageView msgState;

  @NonNull
  public final TextViewRegular name;

  @NonNull
  public final RelativeLayout rlMuteUnread;

  @NonNull
  public final RelativeLayout rlUnreadRight;

  @NonNull
  public final TextView time;

  /**
   * Must be a TextViewBold in the layout, for the same casting reason as the TextViewRegular
   * fields.
   */
  @NonNull
  public final TextViewBold tvMark;

  @NonNull
  public final TextView unreadMsgNumber;

  @NonNull
  public final TextView unreadMsgNumberRight;

  /**
   * Typed as a plain View, so any widget may sit at this ID without breaking bind.
   */
  @NonNull
  public final View vSplit;

  /**
   * Must be a TextView in the layout, despite being treated as a dot indicator.
   */
  @NonNull
  public final TextView vUnreadDot;

  private EaseItemRowChatHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatar, @NonNull ConstraintLayout listIteaseLayout,
      @NonNull TextView mentioned, @NonNull TextViewRegular message, @NonNull ImageView msgState,
      @NonNull TextViewRegular name, @NonNull RelativeLayout rlMuteUnread,
      @NonNull RelativeLayout rlUnreadRight, @NonNull TextView time, @NonNull TextViewBold tvMark,
      @NonNull TextView unreadMsgNumber, @NonNull TextView unreadMsgNumberRight, @NonNull View vSplit,
      @NonNull TextView vUnreadDot) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.listIteaseLayout = listIteaseLayout;
    this.mentioned = mentioned;
    this.message = message;
    this.msgState = msgState;
    this.name = name;
    this.rlMuteUnread = rlMuteUnread;
    this.rlUnreadRight = rlUnreadRight;
    this.time = time;
    this.tvMark = tvMark;
    this.unreadMsgNumber = unreadMsgNumber;
    this.unreadMsgNumberRight = unreadMsgNumberRight;
    this.vSplit = vSplit;
    this.vUnreadDot = vUnreadDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EaseItemRowChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EaseItemRowChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against its parent for layout parameters but not attached. Attaching
    // happens only through addView when the caller asks for it.
    View root = inflater.inflate(R.layout.ease_item_row_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EaseItemRowChatHistoryBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up. After a break it names the first missing view; for example,
    // if time and tvMark are both absent, the message reports time because it is checked first.
    int id;
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      // Taken from the root by a cast, so this step cannot fail the missing-ID check and leaves id
      // at R.id.avatar.
      ConstraintLayout listIteaseLayout = (ConstraintLayout) rootView;

      id = R.id.mentioned;
      TextView mentioned = rootView.findViewById(id);
      if (mentioned == null) {
        break missingId;
      }

      id = R.id.message;
      TextViewRegular message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.msg_state;
      ImageView msgState = rootView.findViewById(id);
      if (msgState == null) {
        break missingId;
      }

      id = R.id.name;
      TextViewRegular name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // Each of these lookups searches the whole subtree from the root, so a view nested inside a
      // RelativeLayout container is still found by its ID.
      id = R.id.rlMuteUnread;
      RelativeLayout rlMuteUnread = rootView.findViewById(id);
      if (rlMuteUnread == null) {
        break missingId;
      }

      id = R.id.rl_unread_right;
      RelativeLayout rlUnreadRight = rootView.findViewById(id);
      if (rlUnreadRight == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tvMark;
      TextViewBold tvMark = rootView.findViewById(id);
      if (tvMark == null) {
        break missingId;
      }

      id = R.id.unread_msg_number;
      TextView unreadMsgNumber = rootView.findViewById(id);
      if (unreadMsgNumber == null) {
        break missingId;
      }

      id = R.id.unread_msg_number_right;
      TextView unreadMsgNumberRight = rootView.findViewById(id);
      if (unreadMsgNumberRight == null) {
        break missingId;
      }

      id = R.id.vSplit;
      View vSplit = rootView.findViewById(id);
      if (vSplit == null) {
        break missingId;
      }

      id = R.id.vUnreadDot;
      TextView vUnreadDot = rootView.findViewById(id);
      if (vUnreadDot == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Several are plain
      // TextViews, so swapping two of them would still compile but bind each field to the wrong
      // view.
      return new EaseItemRowChatHistoryBinding((ConstraintLayout) rootView, avatar,
          listIteaseLayout, mentioned, message, msgState, name, rlMuteUnread, rlUnreadRight, time,
          tvMark, unreadMsgNumber, unreadMsgNumberRight, vSplit, vUnreadDot);
    }
    // Reached only after a break, with id holding one of the thirteen looked-up IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
