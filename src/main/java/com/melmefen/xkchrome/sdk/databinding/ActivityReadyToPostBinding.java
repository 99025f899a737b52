/*
 * Gives typed access to the twenty-two required child views of the activity_ready_to_post layout,
 * whose root is a FrameLayout rather than a LinearLayout. The inflate overloads both route into
 * bind, and bind can also wrap a root inflated elsewhere. bind walks the ids in a fixed order,
 * keeping the current one in id; the first failed lookup aborts the whole binding with a
 * NullPointerException that names that id, so a binding never holds a partial set of views.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.EditTextRegular;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityReadyToPostBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so bind requires the layout's top view to be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditTextRegular captionText;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final CheckBox checkbox2;

  /**
   * done is a FrameLayout and doneText a separate TextViewRegular, each under its own id, so both
   * must exist in the layout for bind to succeed.
   */
  @NonNull
  public final FrameLayout done;

  @NonNull
  public final TextViewRegular doneText;

  @NonNull
  public final EditTextRegular emailEdit;

  @NonNull
  public final FrameLayout emailLayout;

  @NonNull
  public final ImageView ivShareJsonIcon;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final LinearLayout llShareJson;

  @NonNull
  public final ImageView multi;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final LinearLayout postLayout;

  @NonNull
  public final TextViewRegular productNumber;

  /**
   * Uses the SDK's SearchResultRecyclerView type, so the view under R.id.search_result must be
   * that class or a subclass for the cast in bind to pass.
   */
  @NonNull
  public final SearchResultRecyclerView searchResult;

  @NonNull
  public final LinearLayout tagProduct;

  @NonNull
  public final TextViewRegular termsAndConditions;

  @NonNull
  public final TextViewRegular tvShareJson;

  @NonNull
  public final TextViewRegular tvShareJsonTitle;

  /**
   * Declared as plain View, so any kind of view under R.id.vShareJsonSplit satisfies the lookup;
   * only its absence fails.
   */
  @NonNull
  public final View vShareJsonSplit;

  @NonNull
  public final ImageView videoPlay;

  /**
   * Private, so instances come only from bind. The twenty-three arguments are positional and many
   * repeat a type, such as the five ImageView and five TextViewRegular views and the two CheckBox
   * views, so a swap still compiles but wires fields to the wrong widgets.
   */
  private ActivityReadyToPostBinding(@NonNull FrameLayout rootView,
      @NonNull EditTextRegular captionText, @NonNull LinearLayout checkLayout,
      @NonNull CheckBox checkbox, @NonNull CheckBox checkbox2, @NonNull FrameLayout done,
      @NonNull TextViewRegular doneText, @NonNull EditTextRegular emailEdit,
      @NonNull FrameLayout emailLayout, @NonNull ImageView ivShareJsonIcon,
      @NonNull ImageView ivTag, @NonNull LinearLayout llShareJson, @NonNull ImageView multi,
      @NonNull ImageView photo, @NonNull LinearLayout postLayout,
      @NonNull TextViewRegular productNumber, @NonNull SearchResultRecyclerView searchResult,
      @NonNull LinearLayout tagProduct, @NonNull TextViewRegular termsAndConditions,
      @NonNull TextViewRegular tvShareJson, @NonNull TextViewRegular tvShareJsonTitle,
      @NonNull View vShareJsonSplit, @NonNull ImageView videoPlay) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.checkLayout = checkLayout;
    this.checkbox = checkbox;
    this.checkbox2 = checkbox2;
    this.done = done;
    this.doneText = doneText;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.ivShareJsonIcon = ivShareJsonIcon;
    this.ivTag = ivTag;
    this.llShareJson = llShareJson;
    this.multi = multi;
    this.photo = photo;
    this.postLayout = postLayout;
    this.productNumber = productNumber;
    this.searchResult = searchResult;
    this.tagProduct = tagProduct;
    this.termsAndConditions = termsAndConditions;
    this.tvShareJson = tvShareJson;
    this.tvShareJsonTitle = tvShareJsonTitle;
    this.vShareJsonSplit = vShareJsonSplit;
    this.videoPlay = videoPlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the top view narrowed to FrameLayout.
    return rootView;
  }

  @NonNull
  public static ActivityReadyToPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadyToPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater; the parent, when given, only shapes the root's layout
    // params, and attachment happens below via addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ready_to_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadyToPostBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Checks run in declaration order, so with several views missing the error names the earliest:
    // if both email_edit and video_play were absent, the message would name email_edit.
    missingId: {
      id = R.id.caption_text;
      // The generic findViewById result is cast to the declared type, so a view of another class
      // under an id throws ClassCastException before the null check.
      EditTextRegular captionText = rootView.findViewById(id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.check_layout;
      LinearLayout checkLayout = rootView.findViewById(id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox2;
      CheckBox checkbox2 = rootView.findViewById(id);
      if (checkbox2 == null) {
        break missingId;
      }

      id = R.id.done;
      FrameLayout done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = R.id.done_text;
      TextViewRegular doneText = rootView.findViewById(id);
      if (doneText == null) {
        break missingId;
      }

      id = R.id.email_edit;
      EditTextRegular emailEdit = rootView.findViewById(id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.email_layout;
      FrameLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.ivShareJsonIcon;
      ImageView ivShareJsonIcon = rootView.findViewById(id);
      if (ivShareJsonIcon == null) {
        break missingId;
      }

      id = R.id.ivTag;
      ImageView ivTag = rootView.findViewById(id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.llShareJson;
      LinearLayout llShareJson = rootView.findViewById(id);
      if (llShareJson == null) {
        break missingId;
      }

      id = R.id.multi;
      ImageView multi = rootView.findViewById(id);
      if (multi == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.post_layout;
      LinearLayout postLayout = rootView.findViewById(id);
      if (postLayout == null) {
        break missingId;
      }

      id = R.id.product_number;
      TextViewRegular productNumber = rootView.findViewById(id);
      if (productNumber == null) {
        break missingId;
      }

      id = R.id.search_result;
      SearchResultRecyclerView searchResult = rootView.findViewById(id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.tag_product;
      LinearLayout tagProduct = rootView.findViewById(id);
      if (tagProduct == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions;
      TextViewRegular termsAndConditions = rootView.findViewById(id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.tvShareJson;
      TextViewRegular tvShareJson = rootView.findViewById(id);
      if (tvShareJson == null) {
        break missingId;
      }

      id = R.id.tvShareJsonTitle;
      TextViewRegular tvShareJsonTitle = rootView.findViewById(id);
      if (tvShareJsonTitle == null) {
        break missingId;
      }

      id = R.id.vShareJsonSplit;
      View vShareJsonSplit = rootView.findViewById(id);
      if (vShareJsonSplit == null) {
        break missingId;
      }

      id = R.id.video_play;
      ImageView videoPlay = rootView.findViewById(id);
      if (videoPlay == null) {
        break missingId;
      }

      // Reached only once all twenty-two lookups succeed; the cast needs the root to be a
      // FrameLayout, matching getRoot.
      return new ActivityReadyToPostBinding((FrameLayout) rootView, captionText, checkLayout,
          checkbox, checkbox2, done, doneText, emailEdit, emailLayout, ivShareJsonIcon, ivTag,
          llShareJson, multi, photo, postLayout, productNumber, searchResult, tagProduct,
          termsAndConditions, tvShareJson, tvShareJsonTitle, vShareJsonSplit, videoPlay);
    }
    // id still holds the failed lookup's value; getResourceName turns it into a name of the form
    // package:id/email_edit for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a layout mismatch must catch NullPointerException, the type
    // thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
