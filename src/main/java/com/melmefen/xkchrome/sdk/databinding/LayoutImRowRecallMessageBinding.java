/*
 * Gives typed access to layout_im_row_recall_message, whose root is a RelativeLayout holding three
 * required children. Either inflate overload builds the tree and delegates to bind. bind finds
 * layoutBubble, textContent and timestamp in that order and passes them with the root to the
 * private constructor. The first one not found makes bind throw a NullPointerException naming its
 * id.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;

public final class LayoutImRowRecallMessageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout layoutBubble;

    @NonNull
    public final TextView textContent;

    @NonNull
    public final TextView timestamp;

    /**
     * Private; only bind calls it, after every view has been checked for null.
     */
    private LayoutImRowRecallMessageBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout layoutBubble, @NonNull TextView textContent,
            @NonNull TextView timestamp) {
        this.rootView = rootView;
        this.layoutBubble = layoutBubble;
        this.textContent = textContent;
        this.timestamp = timestamp;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutImRowRecallMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only lends layout parameters during inflation; attaching is done afterwards with
     * addView when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static LayoutImRowRecallMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_im_row_recall_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutImRowRecallMessageBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id still set to that view's id, so if both text_content
        // and timestamp are absent the message names text_content, the earlier one.
        missingId: {
            id = R.id.layout_bubble;
            LinearLayout layoutBubble = (LinearLayout) rootView.findViewById(id);
            if (layoutBubble == null) {
                break missingId;
            }

            id = R.id.text_content;
            TextView textContent = (TextView) rootView.findViewById(id);
            if (textContent == null) {
                break missingId;
            }

            id = R.id.timestamp;
            TextView timestamp = (TextView) rootView.findViewById(id);
            if (timestamp == null) {
                break missingId;
            }

            // The RelativeLayout cast throws ClassCastException if the inflated root is of another
            // type.
            return new LayoutImRowRecallMessageBinding((RelativeLayout) rootView, layoutBubble,
                    textContent, timestamp);
        }
        // getResourceName gives the readable id name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
