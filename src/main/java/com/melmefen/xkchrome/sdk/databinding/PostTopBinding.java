/*
 * Wraps the post_top layout. The inflate overloads build the view tree from that layout and pass
 * its root to bind. bind finds forty required descendants by id and hands them, with the root, to
 * the private constructor. A caller can either inflate through this class or call bind on a tree
 * it already holds. Either way, every public field is non-null once an instance exists, because
 * bind throws rather than returning a partly filled object. The instance only holds view
 * references; all state lives in the views themselves.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.span.SpanTouchFixTextView;
import com.melmefen.xkchrome.sdk.player.SampleCoverVideo;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;

import io.alterac.blurkit.RoundedImageView;

/**
 * Every reference is final and set once in the constructor, so a re-inflated or re-bound layout
 * needs a new instance rather than an update to this one.
 */
public final class PostTopBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout; callers reach it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as SpanTouchFixTextView because bind assigns findViewById's result straight to this
   * type. A plain TextView under R.id.caption would therefore fail with ClassCastException, not
   * with the missing-view message.
   */
  @NonNull
  public final SpanTouchFixTextView caption;

  /**
   * Looked up under R.id.comment_view, so the id and the field name differ. Renaming the id in the
   * layout means changing the lookup in bind, not this field.
   */
  @NonNull
  public final LinearLayout commentView;

  /**
   * This FrameLayout and the next two are looked up one after another. A view under any of these
   * ids that is not a FrameLayout or a subclass fails at assignment in bind.
   */
  @NonNull
  public final FrameLayout flAction;

  @NonNull
  public final FrameLayout flComment;

  @NonNull
  public final FrameLayout flShare;

  /**
   * Looked up under R.id.follow_button and must be a TextViewRegular or a subclass, like the other
   * TextViewRegular fields here.
   */
  @NonNull
  public final TextViewRegular followButton;

  /**
   * Declared as the RoundedImageView from the blurkit library, so the layout must place that class
   * under R.id.ivAppLogo.
   */
  @NonNull
  public final RoundedImageView ivAppLogo;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivDownloadIcon;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivThumbnail;

  /**
   * Looked up under R.id.like_number; the id is snake case while the field is camel case, as with
   * several ids in this class.
   */
  @NonNull
  public final TextViewRegular likeNumber;

  @NonNull
  public final LinearLayout llCaption;

  @NonNull
  public final LinearLayout llDownloadShareJson;

  @NonNull
  public final LinearLayout llShareJson;

  /**
   * Looked up under R.id.my_comment_layout and declared as RecyclerView, so the view at that id
   * must be a RecyclerView or a subclass.
   */
  @NonNull
  public final RecyclerView myCommentLayout;

  @NonNull
  public final FrameLayout photosViewLayout;

  @NonNull
  public final FrameLayout postFav;

  @NonNull
  public final ImageView postFavImage;

  @NonNull
  public final FrameLayout postLike;

  @NonNull
  public final ImageView postLikeImage;

  /**
   * Resolved by id like the other children, not taken from rootView. findViewById also matches the
   * view it is called on, so this is the same object as getRoot() only when the root itself
   * carries R.id.postRootView.
   */
  @NonNull
  public final LinearLayout postRootView;

  /**
   * findViewById returns the first match in a depth-first search. If the layout repeated
   * R.id.profile_image, only that first view would be bound; profileImage2 uses the separate id
   * profile_image_2.
   */
  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final CircleImageView profileImage2;

  @NonNull
  public final RecyclerView tagsRecyclerView;

  @NonNull
  public final TextViewRegular time;

  @NonNull
  public final TextViewRegular tvDownloadNum;

  @NonNull
  public final TextViewRegular tvLogoTips;

  /**
   * The only TextViewBold here; a TextViewRegular under R.id.tvMark would not pass the assignment
   * in bind.
   */
  @NonNull
  public final TextViewBold tvMark;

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

  @NonNull
  public final TextViewRegular username;

  /**
   * Declared as SampleCoverVideo, so the view under R.id.video_item_player must be that class or a
   * subclass.
   */
  @NonNull
  public final SampleCoverVideo videoItemPlayer;

  /**
   * The pager and the indicator below are bound independently; nothing in this class connects one
   * to the other.
   */
  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ViewPagerIndicator viewPagerIndicator;

  /**
   * Private, so instances come only from bind. Many parameters share a type, so a swap, for
   * example flComment with flShare (both FrameLayout), would still compile. The argument order in
   * bind must therefore match this list exactly.
   */
  private PostTopBinding(@NonNull LinearLayout rootView, @NonNull SpanTouchFixTextView caption,
      @NonNull LinearLayout commentView, @NonNull FrameLayout flAction,
      @NonNull FrameLayout flComment, @NonNull FrameLayout flShare,
      @NonNull TextViewRegular followButton, @NonNull RoundedImageView ivAppLogo,
      @NonNull ImageView ivComment, @NonNull ImageView ivDownloadIcon, @NonNull ImageView ivShare,
      @NonNull ImageView ivThumbnail, @NonNull TextViewRegular likeNumber,
      @NonNull LinearLayout llCaption, @NonNull LinearLayout llDownloadShareJson,
      @NonNull LinearLayout llShareJson, @NonNull RecyclerView myCommentLayout,
      @NonNull FrameLayout photosViewLayout, @NonNull FrameLayout postFav,
      @NonNull ImageView postFavImage, @NonNull FrameLayout postLike,
      @NonNull ImageView postLikeImage, @NonNull LinearLayout postRootView,
      @NonNull CircleImageView profileImage, @NonNull CircleImageView profileImage2,
      @NonNull RecyclerView tagsRecyclerView, @NonNull TextViewRegular time,
      @NonNull TextViewRegular tvDownloadNum, @NonNull TextViewRegular tvLogoTips,
      @NonNull TextViewBold tvMark, @NonNull ImageView urlPhoto,
      @NonNull LinearLayout urlPhotoLayout, @NonNull LinearLayout urlPreview,
      @NonNull TextView urlTitle, @NonNull ImageView urlVideoPhoto,
      @NonNull LinearLayout urlVideoPreview, @NonNull TextView urlVideoTitle,
      @NonNull TextViewRegular username, @NonNull SampleCoverVideo videoItemPlayer,
      @NonNull ViewPager viewPager, @NonNull ViewPagerIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.caption = caption;
    this.commentView = commentView;
    this.flAction = flAction;
    this.flComment = flComment;
    this.flShare = flShare;
    this.followButton = followButton;
    this.ivAppLogo = ivAppLogo;
    this.ivComment = ivComment;
    this.ivDownloadIcon = ivDownloadIcon;
    this.ivShare = ivShare;
    this.ivThumbnail = ivThumbnail;
    this.likeNumber = likeNumber;
    this.llCaption = llCaption;
    this.llDownloadShareJson = llDownloadShareJson;
    this.llShareJson = llShareJson;
    this.myCommentLayout = myCommentLayout;
    this.photosViewLayout = photosViewLayout;
    this.postFav = postFav;
    this.postFavImage = postFavImage;
    this.postLike = postLike;
    this.postLikeImage = postLikeImage;
    this.postRootView = postRootView;
    this.profileImage = profileImage;
    this.profileImage2 = profileImage2;
    this.tagsRecyclerView = tagsRecyclerView;
    this.time = time;
    this.tvDownloadNum = tvDownloadNum;
    this.tvLogoTips = tvLogoTips;
    this.tvMark = tvMark;
    this.urlPhoto = urlPhoto;
    this.urlPhotoLayout = urlPhotoLayout;
    this.urlPreview = urlPreview;
    this.urlTitle = urlTitle;
    this.urlVideoPhoto = urlVideoPhoto;
    this.urlVideoPreview = urlVideoPreview;
    this.urlVideoTitle = urlVideoTitle;
    this.username = username;
    this.videoItemPlayer = videoItemPlayer;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  /**
   * Returns the same LinearLayout given to bind, narrowing ViewBinding's View return type so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout attributes are not turned into LayoutParams for any
   * container and nothing is attached.
   */
  @NonNull
  public static PostTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so that the root's layout attributes become LayoutParams for that
    // parent, but attachToRoot is always false. Attaching is left to addView below, so the binding
    // wraps the inflated root rather than the parent that inflate would return with true.
    View root = inflater.inflate(R.layout.post_top, parent, false);
    // attachToParent true needs a non-null parent; with a null parent, addView throws
    // NullPointerException after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing the exception comes when the root
    // is already inside parent.
    return bind(root);
  }

  /**
   * Looks up every child from rootView downward and wraps them. The first id not found, in the
   * order below, is reported, for example "Missing required view with ID:
   * com.melmefen.xkchrome.sdk:id/caption". rootView must itself be a LinearLayout, or the cast at
   * construction throws ClassCastException after all lookups pass.
   */
  @NonNull
  public static PostTopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    // Every successful lookup falls through to the return inside this labeled block. A break skips
    // that return and reaches the throw with id still set to the failing lookup.
    missingId: {
      id = R.id.caption;
      SpanTouchFixTextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      // If caption is found but comment_view is not, id now holds R.id.comment_view and the error
      // names it, even if later ids are also absent.
      id = R.id.comment_view;
      LinearLayout commentView = rootView.findViewById(id);
      if (commentView == null) {
        break missingId;
      }

      id = R.id.flAction;
      FrameLayout flAction = rootView.findViewById(id);
      if (flAction == null) {
        break missingId;
      }

      id = R.id.flComment;
      FrameLayout flComment = rootView.findViewById(id);
      if (flComment == null) {
        break missingId;
      }

      id = R.id.flShare;
      FrameLayout flShare = rootView.findViewById(id);
      if (flShare == null) {
        break missingId;
      }

      id = R.id.follow_button;
      TextViewRegular followButton = rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.ivAppLogo;
      RoundedImageView ivAppLogo = rootView.findViewById(id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.ivComment;
      ImageView ivComment = rootView.findViewById(id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.ivDownloadIcon;
      ImageView ivDownloadIcon = rootView.findViewById(id);
      if (ivDownloadIcon == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.like_number;
      TextViewRegular likeNumber = rootView.findViewById(id);
      if (likeNumber == null) {
        break missingId;
      }

      id = R.id.llCaption;
      LinearLayout llCaption = rootView.findViewById(id);
      if (llCaption == null) {
        break missingId;
      }

      id = R.id.llDownloadShareJson;
      LinearLayout llDownloadShareJson = rootView.findViewById(id);
      if (llDownloadShareJson == null) {
        break missingId;
      }

      id = R.id.llShareJson;
      LinearLayout llShareJson = rootView.findViewById(id);
      if (llShareJson == null) {
        break missingId;
      }

      id = R.id.my_comment_layout;
      RecyclerView myCommentLayout = rootView.findViewById(id);
      if (myCommentLayout == null) {
        break missingId;
      }

      // Lookups keep the field order, so the first absent id in that order is the only one
      // reported.
      id = R.id.photos_view_layout;
      FrameLayout photosViewLayout = rootView.findViewById(id);
      if (photosViewLayout == null) {
        break missingId;
      }

      id = R.id.post_fav;
      FrameLayout postFav = rootView.findViewById(id);
      if (postFav == null) {
        break missingId;
      }

      id = R.id.post_fav_image;
      ImageView postFavImage = rootView.findViewById(id);
      if (postFavImage == null) {
        break missingId;
      }

      id = R.id.post_like;
      FrameLayout postLike = rootView.findViewById(id);
      if (postLike == null) {
        break missingId;
      }

      id = R.id.post_like_image;
      ImageView postLikeImage = rootView.findViewById(id);
      if (postLikeImage == null) {
        break missingId;
      }

      // A root that itself carries this id satisfies this check, because findViewById searches the
      // view it is called on as well.
      id = R.id.postRootView;
      LinearLayout postRootView = rootView.findViewById(id);
      if (postRootView == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      // A separate id from profile_image above; both must resolve to CircleImageView.
      id = R.id.profile_image_2;
      CircleImageView profileImage2 = rootView.findViewById(id);
      if (profileImage2 == null) {
        break missingId;
      }

      id = R.id.tags_recycler_view;
      RecyclerView tagsRecyclerView = rootView.findViewById(id);
      if (tagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.time;
      TextViewRegular time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tvDownloadNum;
      TextViewRegular tvDownloadNum = rootView.findViewById(id);
      if (tvDownloadNum == null) {
        break missingId;
      }

      id = R.id.tvLogoTips;
      TextViewRegular tvLogoTips = rootView.findViewById(id);
      if (tvLogoTips == null) {
        break missingId;
      }

      id = R.id.tvMark;
      TextViewBold tvMark = rootView.findViewById(id);
      if (tvMark == null) {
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

      id = R.id.username;
      TextViewRegular username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.video_item_player;
      SampleCoverVideo videoItemPlayer = rootView.findViewById(id);
      if (videoItemPlayer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Last lookup, so passing it means all forty children were found.
      id = R.id.view_pager_indicator;
      ViewPagerIndicator viewPagerIndicator = rootView.findViewById(id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // The only path that yields an instance; each argument is a non-null local from the lookups
      // above.
      return new PostTopBinding((LinearLayout) rootView, caption, commentView, flAction, flComment,
          flShare, followButton, ivAppLogo, ivComment, ivDownloadIcon, ivShare, ivThumbnail,
          likeNumber, llCaption, llDownloadShareJson, llShareJson, myCommentLayout, photosViewLayout,
          postFav, postFavImage, postLike, postLikeImage, postRootView, profileImage, profileImage2,
          tagsRecyclerView, time, tvDownloadNum, tvLogoTips, tvMark, urlPhoto, urlPhotoLayout,
          urlPreview, urlTitle, urlVideoPhoto, urlVideoPreview, urlVideoTitle, username,
          videoItemPlayer, viewPager, viewPagerIndicator);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no throws clause; the message carries the
    // single missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
