/*
 * Binds layout_message_search, a FrameLayout root with one required child. bind reuses the root as
 * rlSearchRoot, finds tvSearch by id, and throws a NullPointerException naming the id if it is
 * absent. The inflate overloads build the tree and then call bind.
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
import com.melmefen.xkchrome.sdk.im.widget.EaseSearchTextView;

public final class LayoutMessageSearchBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Holds the same FrameLayout as rootView, set from the root cast in bind.
     */
    @NonNull
    public final FrameLayout rlSearchRoot;

    @NonNull
    public final EaseSearchTextView tvSearch;

    private LayoutMessageSearchBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout rlSearchRoot, @NonNull EaseSearchTextView tvSearch) {
        this.rootView = rootView;
        this.rlSearchRoot = rlSearchRoot;
        this.tvSearch = tvSearch;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMessageSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMessageSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; when attachToParent is true, parent must be non-null for the
        // addView that follows.
        View root = inflater.inflate(R.layout.layout_message_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMessageSearchBinding bind(@NonNull View rootView) {
        // The cast comes before the lookup, so a root of the wrong type throws ClassCastException
        // before a missing tv_search could be reported.
        FrameLayout rlSearchRoot = (FrameLayout) rootView;

        // With a single required view no labeled block is needed; the same id serves both the
        // lookup and the error message.
        int id = R.id.tv_search;
        EaseSearchTextView tvSearch = (EaseSearchTextView) rootView.findViewById(id);
        if (tvSearch == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new LayoutMessageSearchBinding((FrameLayout) rootView, rlSearchRoot, tvSearch);
    }
}
