/*
 * Binds ease_fragment_chat_list, a RelativeLayout root that contains an EaseChatLayout and a
 * ProgressBar. The inflate overloads create the tree and delegate to bind. bind finds each child
 * by ID in a fixed order and throws, naming the first missing one, if any lookup fails.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.modules.chat.EaseChatLayout;

public final class EaseFragmentChatListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Must be an EaseChatLayout, or a subclass of it, in the layout, because the lookup result is
   * cast to this type on assignment.
   */
  @NonNull
  public final EaseChatLayout layoutChat;

  @NonNull
  public final ProgressBar progress;

  private EaseFragmentChatListBinding(@NonNull RelativeLayout rootView,
      @NonNull EaseChatLayout layoutChat, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.layoutChat = layoutChat;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EaseFragmentChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EaseFragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent's layout parameters apply to the RelativeLayout root, yet the view is added to
    // the parent only by the explicit addView when requested.
    View root = inflater.inflate(R.layout.ease_fragment_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EaseFragmentChatListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The chat layout is checked before the progress bar. If both were missing, the exception
      // would report only layout_chat, and fixing that would then expose the progress ID on the
      // next run.
      id = R.id.layout_chat;
      EaseChatLayout layoutChat = rootView.findViewById(id);
      if (layoutChat == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The RelativeLayout cast assumes the layout's root element type; any other root throws
      // ClassCastException here.
      return new EaseFragmentChatListBinding((RelativeLayout) rootView, layoutChat, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
