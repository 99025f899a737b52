/*
 * Holds typed references to the views of the layout_account_top layout, so callers reach them as
 * fields instead of repeated lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind finds each of twenty child views by id, checks it for null, and passes them all with
 * the root to the private constructor. The root must be a LinearLayout and every listed id must
 * resolve to a view of the declared type, or bind throws. The fields are final, so each keeps
 * pointing at the same view for the life of the binding.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.CircleFilletTextView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewForAction;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class LayoutAccountTopBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and exposed only through getRoot as the ViewBinding
     * interface requires.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field from here down holds the child view that bind found under the matching
     * R.id entry, for example editProfile from R.id.edit_profile; none is null once the
     * constructor has run.
     */
    @NonNull
    public final TextViewRegular bio;

    @NonNull
    public final LinearLayout editProfile;

    @NonNull
    public final FrameLayout flAvatar;

    @NonNull
    public final TextViewForAction followButton;

    @NonNull
    public final TextViewBold followerNum;

    @NonNull
    public final LinearLayout followersLayout;

    @NonNull
    public final LinearLayout followingLayout;

    @NonNull
    public final TextViewBold followingNum;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final LinearLayout llAction;

    @NonNull
    public final LinearLayout llPostNum;

    @NonNull
    public final LinearLayout meLayout;

    @NonNull
    public final LinearLayout notification;

    @NonNull
    public final RelativeLayout notificationIcon;

    @NonNull
    public final CircleFilletTextView notificationNumber;

    @NonNull
    public final TextViewBold postNumber;

    @NonNull
    public final CircleImageView profileImage;

    @NonNull
    public final TextViewBold tvMark;

    @NonNull
    public final TextViewForAction tvSendMessage;

    @NonNull
    public final TextViewBold tvUserName;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null; it only stores the references.
     */
    private LayoutAccountTopBinding(@NonNull LinearLayout rootView, @NonNull TextViewRegular bio,
            @NonNull LinearLayout editProfile, @NonNull FrameLayout flAvatar,
            @NonNull TextViewForAction followButton, @NonNull TextViewBold followerNum,
            @NonNull LinearLayout followersLayout, @NonNull LinearLayout followingLayout,
            @NonNull TextViewBold followingNum, @NonNull ImageView ivAvatar,
            @NonNull LinearLayout llAction, @NonNull LinearLayout llPostNum,
            @NonNull LinearLayout meLayout, @NonNull LinearLayout notification,
            @NonNull RelativeLayout notificationIcon,
            @NonNull CircleFilletTextView notificationNumber, @NonNull TextViewBold postNumber,
            @NonNull CircleImageView profileImage, @NonNull TextViewBold tvMark,
            @NonNull TextViewForAction tvSendMessage, @NonNull TextViewBold tvUserName) {
        this.rootView = rootView;
        this.bio = bio;
        this.editProfile = editProfile;
        this.flAvatar = flAvatar;
        this.followButton = followButton;
        this.followerNum = followerNum;
        this.followersLayout = followersLayout;
        this.followingLayout = followingLayout;
        this.followingNum = followingNum;
        this.ivAvatar = ivAvatar;
        this.llAction = llAction;
        this.llPostNum = llPostNum;
        this.meLayout = meLayout;
        this.notification = notification;
        this.notificationIcon = notificationIcon;
        this.notificationNumber = notificationNumber;
        this.postNumber = postNumber;
        this.profileImage = profileImage;
        this.tvMark = tvMark;
        this.tvSendMessage = tvSendMessage;
        this.tvUserName = tvUserName;
    }

    /**
     * Returns the root as a LinearLayout rather than a plain View, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout attributes are not resolved against any
     * container and the caller must add the view to one itself.
     */
    @NonNull
    public static LayoutAccountTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAccountTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so parent only supplies layout parameters
        // during inflation.
        View root = inflater.inflate(R.layout.layout_account_top, parent, false);
        // Attachment is done by hand here; a null parent with attachToParent true fails at addView
        // with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding is built from the new root whether or not it was attached.
        return bind(root);
    }

    /**
     * Looks up every required child in a fixed order; when several are absent, the first missing
     * one ends the search and is the one reported.
     */
    @NonNull
    public static LayoutAccountTopBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that its last value survives a break and
        // names the view that was not found.
        int id;
        // Labeled block: a failed lookup breaks out to the error path below, and full success
        // returns from inside, so the code after the block runs only on failure.
        missingId: {
            // Setting id before each findViewById is what makes the error point at the right view;
            // if R.id.follower_num is absent, id still holds that value when the break runs.
            id = R.id.bio;
            // findViewById searches rootView and its descendants; a view found with a different
            // class makes the cast throw ClassCastException instead of reaching the null check.
            TextViewRegular bio = (TextViewRegular) rootView.findViewById(id);
            if (bio == null) {
                break missingId;
            }

            id = R.id.edit_profile;
            LinearLayout editProfile = (LinearLayout) rootView.findViewById(id);
            if (editProfile == null) {
                break missingId;
            }

            id = R.id.flAvatar;
            FrameLayout flAvatar = (FrameLayout) rootView.findViewById(id);
            if (flAvatar == null) {
                break missingId;
            }

            id = R.id.follow_button;
            TextViewForAction followButton = (TextViewForAction) rootView.findViewById(id);
            if (followButton == null) {
                break missingId;
            }

            id = R.id.follower_num;
            TextViewBold followerNum = (TextViewBold) rootView.findViewById(id);
            if (followerNum == null) {
                break missingId;
            }

            id = R.id.followers_layout;
            LinearLayout followersLayout = (LinearLayout) rootView.findViewById(id);
            if (followersLayout == null) {
                break missingId;
            }

            id = R.id.following_layout;
            LinearLayout followingLayout = (LinearLayout) rootView.findViewById(id);
            if (followingLayout == null) {
                break missingId;
            }

            id = R.id.following_num;
            TextViewBold followingNum = (TextViewBold) rootView.findViewById(id);
            if (followingNum == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            ImageView ivAvatar = (ImageView) rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.llAction;
            LinearLayout llAction = (LinearLayout) rootView.findViewById(id);
            if (llAction == null) {
                break missingId;
            }

            id = R.id.llPostNum;
            LinearLayout llPostNum = (LinearLayout) rootView.findViewById(id);
            if (llPostNum == null) {
                break missingId;
            }

            id = R.id.me_layout;
            LinearLayout meLayout = (LinearLayout) rootView.findViewById(id);
            if (meLayout == null) {
                break missingId;
            }

            id = R.id.notification;
            LinearLayout notification = (LinearLayout) rootView.findViewById(id);
            if (notification == null) {
                break missingId;
            }

            id = R.id.notification_icon;
            RelativeLayout notificationIcon = (RelativeLayout) rootView.findViewById(id);
            if (notificationIcon == null) {
                break missingId;
            }

            id = R.id.notification_number;
            CircleFilletTextView notificationNumber = (CircleFilletTextView) rootView.findViewById(id);
            if (notificationNumber == null) {
                break missingId;
            }

            id = R.id.post_number;
            TextViewBold postNumber = (TextViewBold) rootView.findViewById(id);
            if (postNumber == null) {
                break missingId;
            }

            id = R.id.profile_image;
            CircleImageView profileImage = (CircleImageView) rootView.findViewById(id);
            if (profileImage == null) {
                break missingId;
            }

            id = R.id.tvMark;
            TextViewBold tvMark = (TextViewBold) rootView.findViewById(id);
            if (tvMark == null) {
                break missingId;
            }

            id = R.id.tvSendMessage;
            TextViewForAction tvSendMessage = (TextViewForAction) rootView.findViewById(id);
            if (tvSendMessage == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextViewBold tvUserName = (TextViewBold) rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, so a tree whose top view is another type
            // throws ClassCastException even after all children were found.
            return new LayoutAccountTopBinding((LinearLayout) rootView, bio, editProfile, flAvatar,
                    followButton, followerNum, followersLayout, followingLayout, followingNum,
                    ivAvatar, llAction, llPostNum, meLayout, notification, notificationIcon,
                    notificationNumber, postNumber, profileImage, tvMark, tvSendMessage,
                    tvUserName);
        }
        // getResourceName turns the integer id into its package:type/entry form for the message;
        // an id unknown to the resources would throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException signals the missing view, in line with the non-null contract of
        // the fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
