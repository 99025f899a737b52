/*
 * Wraps the search section header layout, whose only tracked child is a bold title view. inflate
 * creates the tree and passes it to bind. bind finds the title or throws naming its id.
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
import com.melmefen.xkchrome.sdk.view.TextViewBold;

public final class SearchSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewBold headerTitle;

  private SearchSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewBold headerTitle) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only to build layout params. Attaching waits for the check below,
    // and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.search_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSectionHeaderBinding bind(@NonNull View rootView) {
    // With one required view there is nothing to break out of, so the lookup and throw are inline.
    int id = R.id.header_title;
    TextViewBold headerTitle = rootView.findViewById(id);
    if (headerTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new SearchSectionHeaderBinding((LinearLayout) rootView, headerTitle);
  }
}
