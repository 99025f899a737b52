/*
 * Gives typed access to the views of the activity_store layout. Either inflate overload builds the
 * layout and passes its root to bind, which looks up each required child by ID and hands them to
 * the private constructor. bind can also be called on a view tree that already exists. The fields
 * are final, so a binding stays tied to the one tree it was built from.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.StoreTabLayout;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular contact;

  @NonNull
  public final NetworkErrorView networkError;

  @NonNull
  public final StoreTabLayout tabs;

  @NonNull
  public final ViewPager viewPager;

  private ActivityStoreBinding(@NonNull LinearLayout rootView, @NonNull TextViewRegular contact,
      @NonNull NetworkErrorView networkError, @NonNull StoreTabLayout tabs,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.contact = contact;
    this.networkError = networkError;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here and is never attached to. Attaching is done
    // below by addView, so a non-null parent is required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so breaking out of this block leaves it holding the first
    // absent view's ID. Lookups run contact, network_error, tabs, then viewPager.
    missingId: {
      id = R.id.contact;
      TextViewRegular contact = rootView.findViewById(id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.network_error;
      NetworkErrorView networkError = rootView.findViewById(id);
      if (networkError == null) {
        break missingId;
      }

      id = R.id.tabs;
      StoreTabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws ClassCastException
      // here.
      return new ActivityStoreBinding((LinearLayout) rootView, contact, networkError, tabs,
          viewPager);
    }
    // Resolves the numeric ID to its resource name so the message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
