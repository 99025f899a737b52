/*
 * Binds the activity_photo_picker layout, with a LinearLayout root, to eight final fields: three
 * FrameLayouts, a TextViewRegular, two ImageViews, a LinearLayout and a NoScrollViewPager.
 * Inflation always runs through bind, which checks each view in a fixed order and either builds
 * the binding with every field set or throws naming the first absent id.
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

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.NoScrollViewPager;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout next;

  @NonNull
  public final TextViewRegular nextText;

  @NonNull
  public final FrameLayout photo;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final LinearLayout selections;

  @NonNull
  public final FrameLayout video;

  @NonNull
  public final ImageView videoImage;

  @NonNull
  public final NoScrollViewPager viewPager;

  private ActivityPhotoPickerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout next,
      @NonNull TextViewRegular nextText, @NonNull FrameLayout photo, @NonNull ImageView photoImage,
      @NonNull LinearLayout selections, @NonNull FrameLayout video, @NonNull ImageView videoImage,
      @NonNull NoScrollViewPager viewPager) {
    this.rootView = rootView;
    this.next = next;
    this.nextText = nextText;
    this.photo = photo;
    this.photoImage = photoImage;
    this.selections = selections;
    this.video = video;
    this.videoImage = videoImage;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false leaves the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only shapes layout params and the root view is
    // returned. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its findViewById, so a break leaves id on the missing view. If
    // next_text and video are both absent, only next_text is reported, because the second lookup
    // breaks first.
    missingId: {
      id = R.id.next;
      FrameLayout next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.next_text;
      TextViewRegular nextText = rootView.findViewById(id);
      if (nextText == null) {
        break missingId;
      }

      id = R.id.photo;
      FrameLayout photo = rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.photo_image;
      ImageView photoImage = rootView.findViewById(id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.selections;
      LinearLayout selections = rootView.findViewById(id);
      if (selections == null) {
        break missingId;
      }

      id = R.id.video;
      FrameLayout video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_image;
      ImageView videoImage = rootView.findViewById(id);
      if (videoImage == null) {
        break missingId;
      }

      // The id here is viewPager in camel case, unlike the snake-case ids before it, so the layout
      // must use that exact spelling.
      id = R.id.viewPager;
      NoScrollViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all eight lookups succeed. A root of another type
      // gives ClassCastException rather than the missing-id message.
      return new ActivityPhotoPickerBinding((LinearLayout) rootView, next, nextText, photo,
          photoImage, selections, video, videoImage, viewPager);
    }
    // Only reached by a break. The message ends with the readable resource name of id, such as
    // package:id/selections.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
