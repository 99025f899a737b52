/*
 * Wraps the search result row in typed references to two circular images, one for the hashtag and
 * one general, plus a bold name view. inflate creates the tree and passes its root to bind. bind
 * looks the three ids up in order and builds the binding.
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

public final class SearchRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and image are both CircleImageView, so the compiler cannot catch a mix-up between
   * them. The distinction rests on the ids hashtag_image and image.
   */
  @NonNull
  public final CircleImageView hashtagImage;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextViewBold name;

  private SearchRowBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView hashtagImage, @NonNull CircleImageView image,
      @NonNull TextViewBold name) {
    this.rootView = rootView;
    this.hashtagImage = hashtagImage;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Explicit attachment follows when attachToParent is
    // true, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.search_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The checks run in the order hashtag_image, image, name. A missing view stops the block at
    // once, and later ids are not checked.
    missingId: {
      id = R.id.hashtag_image;
      CircleImageView hashtagImage = rootView.findViewById(id);
      if (hashtagImage == null) {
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

      return new SearchRowBinding((LinearLayout) rootView, hashtagImage, image, name);
    }
    // If hashtag_image exists but image does not, id is R.id.image here. The message then reads
    // Missing required view with ID: package:id/image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
