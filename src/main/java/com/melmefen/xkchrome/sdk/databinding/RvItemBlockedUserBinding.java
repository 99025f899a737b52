/*
 * Wraps the rv_item_blocked_user layout: a LinearLayout root with a CircleImageView and two
 * TextViewBold views, plus the root again as llRootView. inflate builds the tree and calls bind.
 * bind looks up image, name and tvBlock by id and throws NullPointerException naming the first one
 * that is absent.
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

public final class RvItemBlockedUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView image;

  /**
   * The same object as rootView and getRoot(); bind casts the root into this field rather than
   * looking up a child.
   */
  @NonNull
  public final LinearLayout llRootView;

  @NonNull
  public final TextViewBold name;

  @NonNull
  public final TextViewBold tvBlock;

  private RvItemBlockedUserBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView image,
      @NonNull LinearLayout llRootView, @NonNull TextViewBold name,
      @NonNull TextViewBold tvBlock) {
    this.rootView = rootView;
    this.image = image;
    this.llRootView = llRootView;
    this.name = name;
    this.tvBlock = tvBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives LayoutParams only; with attachToParent true it must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.rv_item_blocked_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemBlockedUserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.image;
      CircleImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // This cast sits between the image and name lookups. A root that is not a LinearLayout
      // therefore throws ClassCastException only once image has been found, and before name or
      // tvBlock are checked.
      LinearLayout llRootView = (LinearLayout) rootView;

      // If image is found but name is not, id now holds R.id.name and the error names it even if
      // tvBlock is also missing.
      id = R.id.name;
      TextViewBold name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvBlock;
      TextViewBold tvBlock = rootView.findViewById(id);
      if (tvBlock == null) {
        break missingId;
      }

      // rootView and llRootView are the same LinearLayout here, cast twice; both casts succeed or
      // fail together.
      return new RvItemBlockedUserBinding((LinearLayout) rootView, image, llRootView, name, tvBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
