/*
 * Binds followed entries into the same follow row layout, where an entry is either an account or a
 * hashtag. Accounts get an avatar and, unless the account is reported as self, a follow button
 * styled by follow state as in the followers list. Hashtags get a fixed hashtag icon and no
 * button.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.FollowingBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class FollowingAdapter extends BaseQuickAdapter<FollowingBean, BaseViewHolder> {

    public FollowingAdapter() {
        super(R.layout.item_follow_row);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowingBean item) {
        ImageView image = (ImageView) helper.getView(R.id.image);
        TextView name = (TextView) helper.getView(R.id.name);
        TextView followButton = (TextView) helper.getView(R.id.follow_button);

        // Account rows set the button's visibility on both branches and fully restyle it, so a
        // recycled hashtag or self row shows no stale state.
        if (!item.isHashTag()) {
            ImageUtils.loadAvatar(item.getAvatarUrl(), image);
            if(UserRepository.getInstance().isSelf(item.getAccountId())){
                followButton.setVisibility(View.GONE);
            }else {
                followButton.setVisibility(View.VISIBLE);
                if (item.isFollowStatus()) {
                    followButton.setTextColor(ThemeRepository.getInstance().getMainTextColor());
                    followButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_text_view_border_button));
                    followButton.setText(R.string.following);
                } else {
                    followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    followButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_text_view_button));
                    followButton.setText(R.string.follow);
                }
            }
        } else {
            // Hashtag rows hide the button and set the image from a drawable, which replaces
            // whatever image the recycled row held.
            followButton.setVisibility(View.GONE);
            image.setImageResource(R.drawable.hashtag);
        }

        // The name text is set for both kinds of entry from the account name field.
        name.setText(item.getAccountName());
    }
}
