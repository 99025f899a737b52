/*
 * Gives typed access to the twelve views of the add_a_comment layout. These are the
 * comment_edit_text field; the comment_gif, comment_img, comment_post_button and flInput frames;
 * the gif_img, photo_img and post_img ImageViews; a plain View named line; the llContentView
 * container; and the preview_layout with its preview_list RecyclerView. inflate creates the tree
 * and forwards its root to bind, which builds the binding only when all twelve are found. All
 * fields are final and non-null once constructed, so callers can use them without checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.CustomEditText;

public final class AddACommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText commentEditText;

  @NonNull
  public final FrameLayout commentGif;

  @NonNull
  public final FrameLayout commentImg;

  @NonNull
  public final FrameLayout commentPostButton;

  @NonNull
  public final FrameLayout flInput;

  @NonNull
  public final ImageView gifImg;

  /**
   * Declared as plain View, so only generic View methods are available without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llContentView;

  @NonNull
  public final ImageView photoImg;

  @NonNull
  public final ImageView postImg;

  @NonNull
  public final LinearLayout previewLayout;

  @NonNull
  public final RecyclerView previewList;

  /**
   * The four FrameLayout arguments and the three ImageView arguments share types, so their order
   * must match the call in bind exactly. The compiler will not catch a swap among them.
   */
  private AddACommentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomEditText commentEditText, @NonNull FrameLayout commentGif,
      @NonNull FrameLayout commentImg, @NonNull FrameLayout commentPostButton,
      @NonNull FrameLayout flInput, @NonNull ImageView gifImg, @NonNull View line,
      @NonNull LinearLayout llContentView, @NonNull ImageView photoImg, @NonNull ImageView postImg,
      @NonNull LinearLayout previewLayout, @NonNull RecyclerView previewList) {
    this.rootView = rootView;
    this.commentEditText = commentEditText;
    this.commentGif = commentGif;
    this.commentImg = commentImg;
    this.commentPostButton = commentPostButton;
    this.flInput = flInput;
    this.gifImg = gifImg;
    this.line = line;
    this.llContentView = llContentView;
    this.photoImg = photoImg;
    this.postImg = postImg;
    this.previewLayout = previewLayout;
    this.previewList = previewList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddACommentBinding inflate(@NonNull LayoutInflater inflater) {
    // A binding made this way has a detached root, which must be added to a parent before it can
    // be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddACommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of the parent. The manual addView
    // that follows needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.add_a_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddACommentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id is overwritten before each one, so only the first missing
    // view is reported even if several are absent. For example, with comment_gif and line both
    // missing, the message names comment_gif.
    missingId: {
      id = R.id.comment_edit_text;
      CustomEditText commentEditText = rootView.findViewById(id);
      if (commentEditText == null) {
        break missingId;
      }

      id = R.id.comment_gif;
      FrameLayout commentGif = rootView.findViewById(id);
      if (commentGif == null) {
        break missingId;
      }

      id = R.id.comment_img;
      FrameLayout commentImg = rootView.findViewById(id);
      if (commentImg == null) {
        break missingId;
      }

      id = R.id.comment_post_button;
      FrameLayout commentPostButton = rootView.findViewById(id);
      if (commentPostButton == null) {
        break missingId;
      }

      // flInput and llContentView use camel-case IDs, unlike the snake_case IDs around them, so
      // renames must match the R.id names exactly.
      id = R.id.flInput;
      FrameLayout flInput = rootView.findViewById(id);
      if (flInput == null) {
        break missingId;
      }

      id = R.id.gif_img;
      ImageView gifImg = rootView.findViewById(id);
      if (gifImg == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llContentView;
      LinearLayout llContentView = rootView.findViewById(id);
      if (llContentView == null) {
        break missingId;
      }

      id = R.id.photo_img;
      ImageView photoImg = rootView.findViewById(id);
      if (photoImg == null) {
        break missingId;
      }

      id = R.id.post_img;
      ImageView postImg = rootView.findViewById(id);
      if (postImg == null) {
        break missingId;
      }

      id = R.id.preview_layout;
      LinearLayout previewLayout = rootView.findViewById(id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.preview_list;
      RecyclerView previewList = rootView.findViewById(id);
      if (previewList == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; anything else throws ClassCastException even after
      // all lookups succeeded.
      return new AddACommentBinding((LinearLayout) rootView, commentEditText, commentGif,
          commentImg, commentPostButton, flInput, gifImg, line, llContentView, photoImg, postImg,
          previewLayout, previewList);
    }
    // getResourceName yields the full package:type/entry name of the ID, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
