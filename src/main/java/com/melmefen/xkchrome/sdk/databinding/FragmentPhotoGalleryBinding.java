/*
 * Binds the fragment_photo_gallery layout to typed fields: a FrameLayout root holding a UCropView,
 * the photo_gallery RecyclerView, and several FrameLayouts and a LinearLayout around them. inflate
 * builds the tree and routes it through bind. bind resolves eight children by id in a fixed order
 * and constructs the binding only once all of them are found. The final fields then stay tied to
 * the tree that was passed to bind for the life of the binding.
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
import com.melmefen.xkchrome.sdk.ins.UCropView;

public final class FragmentPhotoGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final FrameLayout imageLayout;

  /**
   * Typed as the UCropView from the sdk's ins package, so the view bind finds under mUCropView has
   * to be of that class for the assignment to succeed.
   */
  @NonNull
  public final UCropView mUCropView;

  @NonNull
  public final RecyclerView photoGallery;

  @NonNull
  public final FrameLayout resize;

  @NonNull
  public final FrameLayout toggleLayout;

  @NonNull
  public final FrameLayout togglePhotos;

  @NonNull
  public final ImageView togglePhotosImage;

  private FragmentPhotoGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull FrameLayout imageLayout,
      @NonNull UCropView mUCropView, @NonNull RecyclerView photoGallery,
      @NonNull FrameLayout resize, @NonNull FrameLayout toggleLayout,
      @NonNull FrameLayout togglePhotos, @NonNull ImageView togglePhotosImage) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.imageLayout = imageLayout;
    this.mUCropView = mUCropView;
    this.photoGallery = photoGallery;
    this.resize = resize;
    this.toggleLayout = toggleLayout;
    this.togglePhotos = togglePhotos;
    this.togglePhotosImage = togglePhotosImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the tree detached while still using the parent's
    // layout params. The tree is added to the parent only on request, and that step needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_photo_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoGalleryBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup. On the first null, the break skips construction, and
    // the code after the block turns id into its resource name for the exception. Example: if
    // imageLayout is absent, bottomLayout is found first, then id holds R.id.imageLayout, so the
    // message names that id and the remaining six views are never looked up.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.mUCropView;
      UCropView mUCropView = rootView.findViewById(id);
      if (mUCropView == null) {
        break missingId;
      }

      id = R.id.photo_gallery;
      RecyclerView photoGallery = rootView.findViewById(id);
      if (photoGallery == null) {
        break missingId;
      }

      id = R.id.resize;
      FrameLayout resize = rootView.findViewById(id);
      if (resize == null) {
        break missingId;
      }

      id = R.id.toggleLayout;
      FrameLayout toggleLayout = rootView.findViewById(id);
      if (toggleLayout == null) {
        break missingId;
      }

      id = R.id.toggle_photos;
      FrameLayout togglePhotos = rootView.findViewById(id);
      if (togglePhotos == null) {
        break missingId;
      }

      id = R.id.toggle_photos_image;
      ImageView togglePhotosImage = rootView.findViewById(id);
      if (togglePhotosImage == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root must be a FrameLayout, or this cast
      // throws ClassCastException.
      return new FragmentPhotoGalleryBinding((FrameLayout) rootView, bottomLayout, imageLayout,
          mUCropView, photoGallery, resize, toggleLayout, togglePhotos, togglePhotosImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
