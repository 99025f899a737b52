/*
 * Binds user search results: avatar, account name, follower count text and a following label. The
 * label's visibility follows the user's follow status on every bind.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class SearchResultAdapter extends BaseQuickAdapter<UserData, BaseViewHolder> {

    public SearchResultAdapter() {
        super(R.layout.search_name_row);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserData item) {
        ImageView avatarImageView = helper.findView(R.id.image);
        TextView accountNameTextView = helper.findView(R.id.name);
        TextView followerNumTextView = helper.findView(R.id.follower_num);
        TextView followingTextView = helper.findView(R.id.following);

        // The number is concatenated directly with the space_followers string, e.g. a count of 12
        // yields "12" followed by that resource's text.
        followerNumTextView.setText(item.getFollowerNum() + getContext().getString(R.string.space_followers));

        // Both branches set visibility because recycled rows could otherwise keep the label of a
        // followed user.
        if (item.isFollowStatus()) {
            followingTextView.setVisibility(View.VISIBLE);
        } else {
            followingTextView.setVisibility(View.GONE);
        }

        ImageUtils.loadAvatar(item.getAvatarUrl(), avatarImageView);
        accountNameTextView.setText(item.getAccountName());
    }
}
