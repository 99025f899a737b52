/*
 * Wraps the name-search result row in typed references: avatar image, bold name, and two regular
 * text views for follower and following figures. inflate builds the tree and hands the root to
 * bind. bind resolves the four ids in a fixed order and stores them with the LinearLayout root.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class SearchNameRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field comes from the layout id follower_num. The field name is derived from that id, so
   * searches for the id will not match the field.
   */
  @NonNull
  public final TextViewRegular followerNum;

  @NonNull
  public final TextViewRegular following;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextViewBold name;

  private SearchNameRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewRegular followerNum, @NonNull TextViewRegular following,
      @NonNull CircleImageView image, @NonNull TextViewBold name) {
    this.rootView = rootView;
    this.followerNum = followerNum;
    this.following = following;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchNameRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchNameRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to give the root layout params. It is attached afterwards, and only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.search_name_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchNameRowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order follower_num, following, image, name. Each is needed before the
    // next is tried, and one miss skips the rest.
    missingId: {
      id = R.id.follower_num;
      TextViewRegular followerNum = rootView.findViewById(id);
      if (followerNum == null) {
        break missingId;
      }

      id = R.id.following;
      TextViewRegular following = rootView.findViewById(id);
      if (following == null) {
        break missingId;
      }

      id = R.id.image;
      CircleImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextViewBold name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A layout with a different root type throws
      // ClassCastException rather than the missing-view exception.
      return new SearchNameRowBinding((LinearLayout) rootView, followerNum, following, image,
          name);
    }
    // id reports just the first failure. If image and name are both absent, the message names only
    // image, as package:id/image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
