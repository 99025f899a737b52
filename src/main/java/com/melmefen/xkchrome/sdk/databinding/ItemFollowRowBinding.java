/*
 * Binds the views of a follow row layout to typed fields: a follow button, a circular image and a
 * bold name. Both inflate overloads inflate R.layout.item_follow_row and pass the result to bind.
 * bind looks up the three children by ID and throws, naming the first one not found. The root is
 * held twice, privately as root for getRoot and publicly as rootView, both set from the same view
 * in bind.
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
import com.melmefen.xkchrome.sdk.view.TextViewForAction;

public final class ItemFollowRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextViewForAction followButton;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextViewBold name;

  /**
   * Same object as the one getRoot returns; bind passes the one root view for both parameters.
   */
  @NonNull
  public final LinearLayout rootView;

  private ItemFollowRowBinding(@NonNull LinearLayout root,
      @NonNull TextViewForAction followButton, @NonNull CircleImageView image,
      @NonNull TextViewBold name, @NonNull LinearLayout rootView) {
    this.root = root;
    this.followButton = followButton;
    this.image = image;
    this.name = name;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemFollowRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFollowRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.item_follow_row, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFollowRowBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the shared error below.
    int id;
    // id tracks the current lookup, so a break leaves it on the missing view's ID for the message
    // below.
    missingId: {
      id = R.id.follow_button;
      TextViewForAction followButton = rootView.findViewById(id);
      if (followButton == null) {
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

      // The cast throws ClassCastException if the root is not a LinearLayout; it runs only after
      // all three children were found.
      LinearLayout rootView_ = (LinearLayout) rootView;
      return new ItemFollowRowBinding((LinearLayout) rootView, followButton, image, name,
          rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
