/*
 * Binds layout_photo_viewer: a FrameLayout root and one required ViewPagerIndicator found under
 * R.id.vpIndicator. Either inflate overload produces the tree and calls bind, which throws a
 * NullPointerException naming the id when the indicator is missing.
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
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;

public final class LayoutPhotoViewerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPagerIndicator vpIndicator;

    private LayoutPhotoViewerBinding(@NonNull FrameLayout rootView,
            @NonNull ViewPagerIndicator vpIndicator) {
        this.rootView = rootView;
        this.vpIndicator = vpIndicator;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the manual addView below is the only attachment, done only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_photo_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPhotoViewerBinding bind(@NonNull View rootView) {
        int id = R.id.vpIndicator;
        // findViewById searches the whole tree under rootView; a view with this id but another
        // class throws ClassCastException on the cast.
        ViewPagerIndicator vpIndicator = (ViewPagerIndicator) rootView.findViewById(id);
        if (vpIndicator == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root cast is checked last here, so a missing indicator is reported before a wrong
        // root type would be.
        return new LayoutPhotoViewerBinding((FrameLayout) rootView, vpIndicator);
    }
}
