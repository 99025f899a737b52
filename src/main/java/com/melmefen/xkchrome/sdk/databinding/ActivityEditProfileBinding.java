/*
 * Binds the activity_edit_profile layout, exposing its LinearLayout root and eight children. These
 * are bold text views for bio, email and username, the change_bio, change_password, change_profile
 * and change_username views, and a circular profile image. The inflate overloads build the tree
 * and hand its root to bind. bind finds the eight children by id in a fixed order and returns the
 * binding or throws, naming the first missing id.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewBold bioText;

  /**
   * changeBio and changeUsername are typed LinearLayout and changePassword FrameLayout; bind
   * assigns the findViewById results to these types, so the layout elements must match or the
   * assignment throws ClassCastException.
   */
  @NonNull
  public final LinearLayout changeBio;

  @NonNull
  public final FrameLayout changePassword;

  @NonNull
  public final TextViewRegular changeProfile;

  @NonNull
  public final LinearLayout changeUsername;

  @NonNull
  public final TextViewBold emailText;

  /**
   * CircleImageView comes from the de.hdodenhof library, so this view must be declared with that
   * class in the layout for bind's assignment to succeed.
   */
  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextViewBold usernameText;

  /**
   * Private; instances are made only by bind once all eight lookups have succeeded.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull TextViewBold bioText,
      @NonNull LinearLayout changeBio, @NonNull FrameLayout changePassword,
      @NonNull TextViewRegular changeProfile, @NonNull LinearLayout changeUsername,
      @NonNull TextViewBold emailText, @NonNull CircleImageView profileImage,
      @NonNull TextViewBold usernameText) {
    this.rootView = rootView;
    this.bioText = bioText;
    this.changeBio = changeBio;
    this.changePassword = changePassword;
    this.changeProfile = changeProfile;
    this.changeUsername = changeUsername;
    this.emailText = emailText;
    this.profileImage = profileImage;
    this.usernameText = usernameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root; a requested attach then
    // needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The eight lookups run in the order bio_text, change_bio, change_password, change_profile,
      // change_username, email_text, profile_image, username_text; the first null skips the rest,
      // so only that id is reported.
      id = R.id.bio_text;
      TextViewBold bioText = rootView.findViewById(id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.change_bio;
      LinearLayout changeBio = rootView.findViewById(id);
      if (changeBio == null) {
        break missingId;
      }

      id = R.id.change_password;
      FrameLayout changePassword = rootView.findViewById(id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.change_profile;
      TextViewRegular changeProfile = rootView.findViewById(id);
      if (changeProfile == null) {
        break missingId;
      }

      id = R.id.change_username;
      LinearLayout changeUsername = rootView.findViewById(id);
      if (changeUsername == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextViewBold emailText = rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.username_text;
      TextViewBold usernameText = rootView.findViewById(id);
      if (usernameText == null) {
        break missingId;
      }

      return new ActivityEditProfileBinding((LinearLayout) rootView, bioText, changeBio,
          changePassword, changeProfile, changeUsername, emailText, profileImage, usernameText);
    }
    // Runs only after a break, with id still holding the failed lookup; for example, a layout
    // lacking username_text reaches here after the other seven lookups succeeded, and the message
    // names username_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
