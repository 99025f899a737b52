/*
 * Binds the views of the feed post row layout to typed fields, so callers reach each child without
 * repeated lookups. The two inflate methods build the view tree and pass it to bind. bind can also
 * take a tree inflated elsewhere. It resolves each required child by ID in a fixed order and only
 * then calls the private constructor. All fields are final and set once, so one binding stays tied
 * to one view tree. If a required view is absent, bind throws a NullPointerException naming the
 * first missing ID instead of returning a partly filled binding.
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
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.TagProductView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;
import com.melmefen.xkchrome.sdk.view.expandabletextview.ExpandableTextView;

import io.alterac.blurkit.RoundedImageView;

public final class FeedPostRowBinding implements ViewBinding {
  /**
   * The outer view of the row, returned by getRoot; it is the same object stored in flRootView.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout actions;

  @NonNull
  public final LinearLayout addComment;

  @NonNull
  public final CircleImageView addCommentProfile;

  @NonNull
  public final ExpandableTextView caption;

  /**
   * Not found by ID: bind stores the root view itself here, so this field and getRoot() refer to
   * the same FrameLayout.
   */
  @NonNull
  public final FrameLayout flRootView;

  @NonNull
  public final FrameLayout flShare;

  @NonNull
  public final TextViewRegular followButton;

  @NonNull
  public final RoundedImageView ivAppLogo;

  @NonNull
  public final ImageView ivDownloadIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPostComment;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextViewRegular likeNumber;

  @NonNull
  public final LinearLayout llDownloadShareJson;

  @NonNull
  public final LinearLayout llShareJson;

  @NonNull
  public final FrameLayout photosViewLayout;

  @NonNull
  public final FrameLayout postComment;

  @NonNull
  public final FrameLayout postFav;

  @NonNull
  public final ImageView postFavImage;

  @NonNull
  public final FrameLayout postLike;

  @NonNull
  public final ImageView postLikeImage;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies the lookup in bind and no
   * cast can fail for it.
   */
  @NonNull
  public final View processingView;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TagProductView tagProductView;

  @NonNull
  public final TextViewRegular time;

  @NonNull
  public final TextViewRegular tvAddAComment;

  @NonNull
  public final ExpandableTextView tvComment1;

  @NonNull
  public final ExpandableTextView tvComment2;

  @NonNull
  public final TextViewRegular tvDownloadNum;

  @NonNull
  public final TextViewRegular tvFavTips;

  @NonNull
  public final TextViewRegular tvLogoTips;

  @NonNull
  public final TextViewBold tvMark;

  @NonNull
  public final TextViewRegular tvVideoFavTips;

  @NonNull
  public final TextViewBold username;

  @NonNull
  public final FrameLayout videoItemPlayer;

  @NonNull
  public final TextViewRegular viewAllComments;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ViewPagerIndicator viewPagerIndicator;

  /**
   * Private, so instances come only from bind, where every argument has already passed its null
   * check; parameters follow the same order as the fields they fill.
   */
  private FeedPostRowBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout actions,
      @NonNull LinearLayout addComment, @NonNull CircleImageView addCommentProfile,
      @NonNull ExpandableTextView caption, @NonNull FrameLayout flRootView,
      @NonNull FrameLayout flShare, @NonNull TextViewRegular followButton,
      @NonNull RoundedImageView ivAppLogo, @NonNull ImageView ivDownloadIcon,
      @NonNull ImageView ivMore, @NonNull ImageView ivPostComment, @NonNull ImageView ivShare,
      @NonNull ImageView ivThumbnail, @NonNull TextViewRegular likeNumber,
      @NonNull LinearLayout llDownloadShareJson, @NonNull LinearLayout llShareJson,
      @NonNull FrameLayout photosViewLayout, @NonNull FrameLayout postComment,
      @NonNull FrameLayout postFav, @NonNull ImageView postFavImage,
      @NonNull FrameLayout postLike, @NonNull ImageView postLikeImage,
      @NonNull View processingView, @NonNull CircleImageView profileImage,
      @NonNull TagProductView tagProductView, @NonNull TextViewRegular time,
      @NonNull TextViewRegular tvAddAComment, @NonNull ExpandableTextView tvComment1,
      @NonNull ExpandableTextView tvComment2, @NonNull TextViewRegular tvDownloadNum,
      @NonNull TextViewRegular tvFavTips, @NonNull TextViewRegular tvLogoTips,
      @NonNull TextViewBold tvMark, @NonNull TextViewRegular tvVideoFavTips,
      @NonNull TextViewBold username, @NonNull FrameLayout videoItemPlayer,
      @NonNull TextViewRegular viewAllComments, @NonNull ViewPager viewPager,
      @NonNull ViewPagerIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.actions = actions;
    this.addComment = addComment;
    this.addCommentProfile = addCommentProfile;
    this.caption = caption;
    this.flRootView = flRootView;
    this.flShare = flShare;
    this.followButton = followButton;
    this.ivAppLogo = ivAppLogo;
    this.ivDownloadIcon = ivDownloadIcon;
    this.ivMore = ivMore;
    this.ivPostComment = ivPostComment;
    this.ivShare = ivShare;
    this.ivThumbnail = ivThumbnail;
    this.likeNumber = likeNumber;
    this.llDownloadShareJson = llDownloadShareJson;
    this.llShareJson = llShareJson;
    this.photosViewLayout = photosViewLayout;
    this.postComment = postComment;
    this.postFav = postFav;
    this.postFavImage = postFavImage;
    this.postLike = postLike;
    this.postLikeImage = postLikeImage;
    this.processingView = processingView;
    this.profileImage = profileImage;
    this.tagProductView = tagProductView;
    this.time = time;
    this.tvAddAComment = tvAddAComment;
    this.tvComment1 = tvComment1;
    this.tvComment2 = tvComment2;
    this.tvDownloadNum = tvDownloadNum;
    this.tvFavTips = tvFavTips;
    this.tvLogoTips = tvLogoTips;
    this.tvMark = tvMark;
    this.tvVideoFavTips = tvVideoFavTips;
    this.username = username;
    this.videoItemPlayer = videoItemPlayer;
    this.viewAllComments = viewAllComments;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  /**
   * Returns the outer FrameLayout, which the caller attaches to a parent or hands on as the item
   * view when inflation did not attach it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters are built without a parent to size
   * them against, and the row is left unattached.
   */
  @NonNull
  public static FeedPostRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only supplies layout parameters during inflation; attaching is done
   * separately below. When attachToParent is true the parent must be non-null, because addView is
   * called on it directly.
   */
  @NonNull
  public static FeedPostRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than the parent, and bind
    // needs the root to search from and to cast as the row's FrameLayout.
    View root = inflater.inflate(R.layout.feed_post_row, parent, false);
    // Adding the view only after inflation keeps the returned root the same whether or not it is
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the ID in id before the lookup. When a lookup returns null, the break leaves
   * id naming that view for the error message. For example, if actions is found but add_comment is
   * not, the loop breaks with id equal to R.id.add_comment. The steps after it never run.
   */
  @NonNull
  public static FeedPostRowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit. Passing every check reaches the return
    // inside the block, so the throw after it runs only after a break.
    missingId: {
      id = R.id.actions;
      // findViewById searches rootView and its descendants. The result is assigned to the declared
      // type, so a view with this ID but another class fails with a ClassCastException here rather
      // than through the missing-ID path.
      FrameLayout actions = rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.add_comment;
      LinearLayout addComment = rootView.findViewById(id);
      if (addComment == null) {
        break missingId;
      }

      id = R.id.add_comment_profile;
      CircleImageView addCommentProfile = rootView.findViewById(id);
      if (addCommentProfile == null) {
        break missingId;
      }

      id = R.id.caption;
      ExpandableTextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      // The root is cast, not looked up, so id is not updated here. If rootView is not a
      // FrameLayout, the ClassCastException is thrown at this point, before the remaining lookups
      // run.
      FrameLayout flRootView = (FrameLayout) rootView;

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

      id = R.id.ivDownloadIcon;
      ImageView ivDownloadIcon = rootView.findViewById(id);
      if (ivDownloadIcon == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPostComment;
      ImageView ivPostComment = rootView.findViewById(id);
      if (ivPostComment == null) {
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

      id = R.id.photos_view_layout;
      FrameLayout photosViewLayout = rootView.findViewById(id);
      if (photosViewLayout == null) {
        break missingId;
      }

      id = R.id.post_comment;
      FrameLayout postComment = rootView.findViewById(id);
      if (postComment == null) {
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

      id = R.id.processing_view;
      // The plain View type accepts whatever view carries processing_view; only a null result
      // stops binding.
      View processingView = rootView.findViewById(id);
      if (processingView == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.tag_product_view;
      TagProductView tagProductView = rootView.findViewById(id);
      if (tagProductView == null) {
        break missingId;
      }

      id = R.id.time;
      TextViewRegular time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tvAddAComment;
      TextViewRegular tvAddAComment = rootView.findViewById(id);
      if (tvAddAComment == null) {
        break missingId;
      }

      id = R.id.tvComment1;
      ExpandableTextView tvComment1 = rootView.findViewById(id);
      if (tvComment1 == null) {
        break missingId;
      }

      id = R.id.tvComment2;
      ExpandableTextView tvComment2 = rootView.findViewById(id);
      if (tvComment2 == null) {
        break missingId;
      }

      id = R.id.tvDownloadNum;
      TextViewRegular tvDownloadNum = rootView.findViewById(id);
      if (tvDownloadNum == null) {
        break missingId;
      }

      id = R.id.tvFavTips;
      TextViewRegular tvFavTips = rootView.findViewById(id);
      if (tvFavTips == null) {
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

      id = R.id.tvVideoFavTips;
      TextViewRegular tvVideoFavTips = rootView.findViewById(id);
      if (tvVideoFavTips == null) {
        break missingId;
      }

      id = R.id.username;
      TextViewBold username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.video_item_player;
      FrameLayout videoItemPlayer = rootView.findViewById(id);
      if (videoItemPlayer == null) {
        break missingId;
      }

      id = R.id.view_all_comments;
      TextViewRegular viewAllComments = rootView.findViewById(id);
      if (viewAllComments == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_pager_indicator;
      ViewPagerIndicator viewPagerIndicator = rootView.findViewById(id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. rootView is cast again for the
      // constructor's first parameter, which getRoot returns.
      return new FeedPostRowBinding((FrameLayout) rootView, actions, addComment, addCommentProfile,
          caption, flRootView, flShare, followButton, ivAppLogo, ivDownloadIcon, ivMore,
          ivPostComment, ivShare, ivThumbnail, likeNumber, llDownloadShareJson, llShareJson,
          photosViewLayout, postComment, postFav, postFavImage, postLike, postLikeImage,
          processingView, profileImage, tagProductView, time, tvAddAComment, tvComment1, tvComment2,
          tvDownloadNum, tvFavTips, tvLogoTips, tvMark, tvVideoFavTips, username, videoItemPlayer,
          viewAllComments, viewPager, viewPagerIndicator);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, giving a readable
    // message such as one ending in id/caption when the caption view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller ever holds a binding with an unfilled field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
