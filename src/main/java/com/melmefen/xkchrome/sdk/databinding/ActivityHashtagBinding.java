/*
 * Binds the activity_hashtag layout. Both inflate methods inflate the layout and pass its root to
 * bind. bind finds seven child views in a fixed order and stores each one, with the LinearLayout
 * root, in a final field. The result is a holder for a hashtag screen: a bottom sheet, a follow
 * action view, a round image, two styled text views, and a list wrapped in a SmartRefreshLayout.
 * Callers use getRoot as the content view and reach the children only through these fields.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewForAction;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.bottomsheet.BottomSheetLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

public final class ActivityHashtagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Assigned once in the private constructor. That constructor is reached only through bind, so
   * the field is never null once an instance exists.
   */
  @NonNull
  public final BottomSheetLayout bottomsheet;

  @NonNull
  public final TextViewForAction followButton;

  @NonNull
  public final CircleImageView imageView;

  @NonNull
  public final TextViewRegular postNumber;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextViewBold tagName;

  private ActivityHashtagBinding(@NonNull LinearLayout rootView,
      @NonNull BottomSheetLayout bottomsheet, @NonNull TextViewForAction followButton,
      @NonNull CircleImageView imageView, @NonNull TextViewRegular postNumber,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout swipeRefreshLayout,
      @NonNull TextViewBold tagName) {
    this.rootView = rootView;
    this.bottomsheet = bottomsheet;
    this.followButton = followButton;
    this.imageView = imageView;
    this.postNumber = postNumber;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tagName = tagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHashtagBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates without a container, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHashtagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, with attachToRoot fixed at false. addView
    // below does the attaching, which is why a null parent together with attachToParent true fails
    // there.
    View root = inflater.inflate(R.layout.activity_hashtag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHashtagBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block and reports the ID that was missing.
    int id;
    missingId: {
      // The lookups run in the order the constructor takes its arguments. Each one uses
      // findViewById, which searches the root and all its descendants.
      id = R.id.bottomsheet;
      BottomSheetLayout bottomsheet = rootView.findViewById(id);
      if (bottomsheet == null) {
        break missingId;
      }

      id = R.id.follow_button;
      TextViewForAction followButton = rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.image_view;
      CircleImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.post_number;
      TextViewRegular postNumber = rootView.findViewById(id);
      if (postNumber == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The field is named swipeRefreshLayout but holds a SmartRefreshLayout, so it must be used
      // with that class's API.
      id = R.id.swipeRefreshLayout;
      SmartRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tag_name;
      TextViewBold tagName = rootView.findViewById(id);
      if (tagName == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind receives a root of any other
      // type.
      return new ActivityHashtagBinding((LinearLayout) rootView, bottomsheet, followButton,
          imageView, postNumber, recyclerView, swipeRefreshLayout, tagName);
    }
    // id holds the first ID whose lookup failed. If follow_button and tag_name are both missing,
    // only follow_button is named, as package:id/follow_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
