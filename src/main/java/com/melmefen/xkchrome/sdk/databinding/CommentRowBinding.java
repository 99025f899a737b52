/*
 * Holds typed references to the views of the comment_row layout so callers can reach each one
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or passes an already inflated view straight to bind. bind looks
 * up thirty-one child views by resource ID in a fixed order. It stops at the first one not found
 * and throws a NullPointerException naming that ID. Only when every lookup succeeds does it call
 * the private constructor, and since all fields are final, a binding stays tied to the one view
 * tree it was built from.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.span.SpanTouchFixTextView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

/**
 * 评论列表的item布局
 */
public final class CommentRowBinding implements ViewBinding {
  /**
   * The layout root itself, returned by getRoot; bind casts the passed view to FrameLayout to get
   * it. It is a different view from the public rootView field, which is a child found by
   * R.id.root_view.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final FrameLayout backgroundView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final View bottomView;

  @NonNull
  public final CircleImageView commentProfile;

  @NonNull
  public final SpanTouchFixTextView commentText;

  @NonNull
  public final FrameLayout flFirstLevelComment;

  /**
   * Filled from the view with ID R.id.layout; the field name carries a suffix that the ID does
   * not.
   */
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final FrameLayout like;

  @NonNull
  public final ImageView likeImage;

  @NonNull
  public final TextViewRegular likeNumber;

  @NonNull
  public final LinearLayout llCommentContent;

  @NonNull
  public final LinearLayout llMoreComment;

  @NonNull
  public final LinearLayout mediaLayout;

  @NonNull
  public final HorizontalScrollView mediaScrollView;

  @NonNull
  public final TextView processingText;

  @NonNull
  public final View processingView;

  @NonNull
  public final LinearLayout repliesLayout;

  /**
   * Nested list inside the row; this class only finds it and sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView repliesRecyclerView;

  @NonNull
  public final TextViewRegular replyButton;

  /**
   * A LinearLayout child found by R.id.root_view, not the layout root; use getRoot for the
   * outermost view.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView site;

  @NonNull
  public final TextViewRegular time;

  @NonNull
  public final View topView;

  @NonNull
  public final TextView tvMoreComment;

  @NonNull
  public final ImageView urlPhoto;

  @NonNull
  public final LinearLayout urlPhotoLayout;

  @NonNull
  public final LinearLayout urlPreview;

  @NonNull
  public final TextView urlTitle;

  @NonNull
  public final ImageView urlVideoPhoto;

  @NonNull
  public final LinearLayout urlVideoPreview;

  @NonNull
  public final TextView urlVideoTitle;

  private CommentRowBinding(@NonNull FrameLayout rootView_, @NonNull FrameLayout backgroundView,
      @NonNull LinearLayout bottomLayout, @NonNull View bottomView,
      @NonNull CircleImageView commentProfile, @NonNull SpanTouchFixTextView commentText,
      @NonNull FrameLayout flFirstLevelComment, @NonNull LinearLayout layout_2,
      @NonNull FrameLayout like, @NonNull ImageView likeImage,
      @NonNull TextViewRegular likeNumber, @NonNull LinearLayout llCommentContent,
      @NonNull LinearLayout llMoreComment, @NonNull LinearLayout mediaLayout,
      @NonNull HorizontalScrollView mediaScrollView, @NonNull TextView processingText,
      @NonNull View processingView, @NonNull LinearLayout repliesLayout,
      @NonNull RecyclerView repliesRecyclerView, @NonNull TextViewRegular replyButton,
      @NonNull LinearLayout rootView, @NonNull CircleImageView site, @NonNull TextViewRegular time,
      @NonNull View topView, @NonNull TextView tvMoreComment, @NonNull ImageView urlPhoto,
      @NonNull LinearLayout urlPhotoLayout, @NonNull LinearLayout urlPreview,
      @NonNull TextView urlTitle, @NonNull ImageView urlVideoPhoto,
      @NonNull LinearLayout urlVideoPreview, @NonNull TextView urlVideoTitle) {
    // Plain one-to-one assignment in parameter order. Many parameters share a type, such as the
    // eleven LinearLayouts, so an argument swapped in bind would still compile but would bind the
    // wrong view.
    this.rootView_ = rootView_;
    this.backgroundView = backgroundView;
    this.bottomLayout = bottomLayout;
    this.bottomView = bottomView;
    this.commentProfile = commentProfile;
    this.commentText = commentText;
    this.flFirstLevelComment = flFirstLevelComment;
    this.layout_2 = layout_2;
    this.like = like;
    this.likeImage = likeImage;
    this.likeNumber = likeNumber;
    this.llCommentContent = llCommentContent;
    this.llMoreComment = llMoreComment;
    this.mediaLayout = mediaLayout;
    this.mediaScrollView = mediaScrollView;
    this.processingText = processingText;
    this.processingView = processingView;
    this.repliesLayout = repliesLayout;
    this.repliesRecyclerView = repliesRecyclerView;
    this.replyButton = replyButton;
    // Receives bind's local rootView2, the R.id.root_view child, while rootView_ above received
    // the outer FrameLayout.
    this.rootView = rootView;
    this.site = site;
    this.time = time;
    this.topView = topView;
    this.tvMoreComment = tvMoreComment;
    this.urlPhoto = urlPhoto;
    this.urlPhotoLayout = urlPhotoLayout;
    this.urlPreview = urlPreview;
    this.urlTitle = urlTitle;
    this.urlVideoPhoto = urlVideoPhoto;
    this.urlVideoPreview = urlVideoPreview;
    this.urlVideoTitle = urlVideoTitle;
  }

  /**
   * Returns the outermost FrameLayout, the view a caller adds to a parent or sets as content.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  /**
   * Passes no parent and no attach, so the root's layout_ attributes get no parent-specific
   * LayoutParams and the caller must attach getRoot() itself.
   */
  @NonNull
  public static CommentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater returns the parent instead
    // of the new root, and bind would then search and cast the wrong view. The parent is still
    // passed so the root gets LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.comment_row, parent, false);
    // The view is added before bind runs, so with attachToParent true it is already in the parent
    // if bind then throws for a missing ID.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all the needed IDs; findViewById searches the view itself
   * and all its descendants.
   */
  @NonNull
  public static CommentRowBinding bind(@NonNull View rootView) {
    // Each step assigns id before its lookup, so after a break this still holds the ID of the view
    // that was not found.
    int id;
    // A labeled block: break missingId jumps past the return to the error path below, and the
    // block can only be left normally through its return.
    missingId: {
      id = R.id.background_view;
      FrameLayout backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottomView;
      View bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.comment_profile;
      CircleImageView commentProfile = rootView.findViewById(id);
      if (commentProfile == null) {
        break missingId;
      }

      id = R.id.comment_text;
      SpanTouchFixTextView commentText = rootView.findViewById(id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.flFirstLevelComment;
      FrameLayout flFirstLevelComment = rootView.findViewById(id);
      if (flFirstLevelComment == null) {
        break missingId;
      }

      // The local is named layout but is passed into the field layout_2.
      id = R.id.layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.like;
      FrameLayout like = rootView.findViewById(id);
      if (like == null) {
        break missingId;
      }

      id = R.id.like_image;
      ImageView likeImage = rootView.findViewById(id);
      if (likeImage == null) {
        break missingId;
      }

      id = R.id.like_number;
      TextViewRegular likeNumber = rootView.findViewById(id);
      if (likeNumber == null) {
        break missingId;
      }

      id = R.id.llCommentContent;
      LinearLayout llCommentContent = rootView.findViewById(id);
      if (llCommentContent == null) {
        break missingId;
      }

      id = R.id.llMoreComment;
      LinearLayout llMoreComment = rootView.findViewById(id);
      if (llMoreComment == null) {
        break missingId;
      }

      id = R.id.media_layout;
      LinearLayout mediaLayout = rootView.findViewById(id);
      if (mediaLayout == null) {
        break missingId;
      }

      id = R.id.media_scroll_view;
      HorizontalScrollView mediaScrollView = rootView.findViewById(id);
      if (mediaScrollView == null) {
        break missingId;
      }

      id = R.id.processing_text;
      TextView processingText = rootView.findViewById(id);
      if (processingText == null) {
        break missingId;
      }

      id = R.id.processing_view;
      View processingView = rootView.findViewById(id);
      if (processingView == null) {
        break missingId;
      }

      id = R.id.repliesLayout;
      LinearLayout repliesLayout = rootView.findViewById(id);
      if (repliesLayout == null) {
        break missingId;
      }

      id = R.id.repliesRecyclerView;
      RecyclerView repliesRecyclerView = rootView.findViewById(id);
      if (repliesRecyclerView == null) {
        break missingId;
      }

      id = R.id.reply_button;
      TextViewRegular replyButton = rootView.findViewById(id);
      if (replyButton == null) {
        break missingId;
      }

      // Named rootView2 because the parameter already uses rootView; it becomes the public
      // rootView field.
      id = R.id.root_view;
      LinearLayout rootView2 = rootView.findViewById(id);
      if (rootView2 == null) {
        break missingId;
      }

      id = R.id.site;
      CircleImageView site = rootView.findViewById(id);
      if (site == null) {
        break missingId;
      }

      id = R.id.time;
      TextViewRegular time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvMoreComment;
      TextView tvMoreComment = rootView.findViewById(id);
      if (tvMoreComment == null) {
        break missingId;
      }

      id = R.id.url_photo;
      ImageView urlPhoto = rootView.findViewById(id);
      if (urlPhoto == null) {
        break missingId;
      }

      id = R.id.url_photo_layout;
      LinearLayout urlPhotoLayout = rootView.findViewById(id);
      if (urlPhotoLayout == null) {
        break missingId;
      }

      id = R.id.url_preview;
      LinearLayout urlPreview = rootView.findViewById(id);
      if (urlPreview == null) {
        break missingId;
      }

      id = R.id.url_title;
      TextView urlTitle = rootView.findViewById(id);
      if (urlTitle == null) {
        break missingId;
      }

      id = R.id.url_video_photo;
      ImageView urlVideoPhoto = rootView.findViewById(id);
      if (urlVideoPhoto == null) {
        break missingId;
      }

      id = R.id.url_video_preview;
      LinearLayout urlVideoPreview = rootView.findViewById(id);
      if (urlVideoPreview == null) {
        break missingId;
      }

      id = R.id.url_video_title;
      TextView urlVideoTitle = rootView.findViewById(id);
      if (urlVideoTitle == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if the passed root is another type.
      // Arguments must follow the constructor's parameter order exactly.
      return new CommentRowBinding((FrameLayout) rootView, backgroundView, bottomLayout, bottomView,
          commentProfile, commentText, flFirstLevelComment, layout, like, likeImage, likeNumber,
          llCommentContent, llMoreComment, mediaLayout, mediaScrollView, processingText,
          processingView, repliesLayout, repliesRecyclerView, replyButton, rootView2, site, time,
          topView, tvMoreComment, urlPhoto, urlPhotoLayout, urlPreview, urlTitle, urlVideoPhoto,
          urlVideoPreview, urlVideoTitle);
    }
    // getResourceName turns the int ID into its full resource name. For example, if
    // background_view is found but bottom_layout is not, id still holds R.id.bottom_layout and the
    // message names that entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
