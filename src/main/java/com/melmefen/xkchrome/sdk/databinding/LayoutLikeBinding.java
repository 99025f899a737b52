/*
 * Wraps layout_like, whose root is a FrameLayout with no child views bound, so the binding carries
 * only the root.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;

import java.util.Objects;

public final class LayoutLikeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private LayoutLikeBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLikeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLikeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false; the view is added to parent only when attachToParent is true,
        // which then requires parent to be non-null.
        View root = inflater.inflate(R.layout.layout_like, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLikeBinding bind(@NonNull View rootView) {
        // With no child lookups there is nothing else that would fail on a null argument, so it is
        // rejected here with a NullPointerException whose message is rootView, before the cast.
        Objects.requireNonNull(rootView, "rootView");

        // The cast throws ClassCastException when the root is not a FrameLayout.
        return new LayoutLikeBinding((FrameLayout) rootView);
    }
}
