/*
 * Binds the views of layout_custom_chat_input_primary_menu. An inflate overload produces the tree,
 * bind looks up five children by id and checks each one, and the constructor stores them with the
 * root. The root itself fills the llRootView slot, so rootView and llRootView refer to the same
 * LinearLayout. A missing child stops bind with a NullPointerException naming the absent id.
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
import com.melmefen.xkchrome.sdk.im.modules.chat.EaseInputEditText;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class LayoutCustomChatInputPrimaryMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout btnPressToSpeak;

    @NonNull
    public final FrameLayout edittextLayout;

    @NonNull
    public final EaseInputEditText etSendMessage;

    @NonNull
    public final ImageView ivAlbum;

    @NonNull
    public final ImageView ivVoice;

    /**
     * Same object as rootView; bind takes it from a cast of the root rather than from a lookup.
     */
    @NonNull
    public final LinearLayout llRootView;

    @NonNull
    public final TextViewRegular tvVoiceTips;

    private LayoutCustomChatInputPrimaryMenuBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout btnPressToSpeak, @NonNull FrameLayout edittextLayout,
            @NonNull EaseInputEditText etSendMessage, @NonNull ImageView ivAlbum,
            @NonNull ImageView ivVoice, @NonNull LinearLayout llRootView,
            @NonNull TextViewRegular tvVoiceTips) {
        this.rootView = rootView;
        this.btnPressToSpeak = btnPressToSpeak;
        this.edittextLayout = edittextLayout;
        this.etSendMessage = etSendMessage;
        this.ivAlbum = ivAlbum;
        this.ivVoice = ivVoice;
        this.llRootView = llRootView;
        this.tvVoiceTips = tvVoiceTips;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCustomChatInputPrimaryMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and attaches by hand only when attachToParent is true;
     * parent must then be non-null.
     */
    @NonNull
    public static LayoutCustomChatInputPrimaryMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_custom_chat_input_primary_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCustomChatInputPrimaryMenuBinding bind(@NonNull View rootView) {
        int id;
        // A break out of this block carries the failed id to the error path after it, while
        // success returns from inside.
        missingId: {
            id = R.id.btn_press_to_speak;
            FrameLayout btnPressToSpeak = (FrameLayout) rootView.findViewById(id);
            if (btnPressToSpeak == null) {
                break missingId;
            }

            id = R.id.edittext_layout;
            FrameLayout edittextLayout = (FrameLayout) rootView.findViewById(id);
            if (edittextLayout == null) {
                break missingId;
            }

            id = R.id.etSendMessage;
            EaseInputEditText etSendMessage = (EaseInputEditText) rootView.findViewById(id);
            if (etSendMessage == null) {
                break missingId;
            }

            id = R.id.ivAlbum;
            ImageView ivAlbum = (ImageView) rootView.findViewById(id);
            if (ivAlbum == null) {
                break missingId;
            }

            id = R.id.ivVoice;
            ImageView ivVoice = (ImageView) rootView.findViewById(id);
            if (ivVoice == null) {
                break missingId;
            }

            // No lookup and no null check: the root is cast directly, so a root that is not a
            // LinearLayout throws ClassCastException here, before tvVoiceTips is searched.
            LinearLayout llRootView = (LinearLayout) rootView;

            // id is reassigned only for real lookups, which keeps the id of the failing lookup
            // right for the error message.
            id = R.id.tvVoiceTips;
            TextViewRegular tvVoiceTips = (TextViewRegular) rootView.findViewById(id);
            if (tvVoiceTips == null) {
                break missingId;
            }

            return new LayoutCustomChatInputPrimaryMenuBinding((LinearLayout) rootView,
                    btnPressToSpeak, edittextLayout, etSendMessage, ivAlbum, ivVoice, llRootView,
                    tvVoiceTips);
        }
        // Reached only through a break; id is the first absent view in lookup order, turned into
        // its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
