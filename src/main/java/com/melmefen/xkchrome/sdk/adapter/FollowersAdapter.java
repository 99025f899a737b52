/*
 * Binds each follower into the shared follow row: the avatar, the account name, and a follow
 * button whose look reflects the current follow state. The button is hidden when the user
 * repository reports the account as self. In the following state, its text color comes from the
 * theme repository.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.FollowersBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class FollowersAdapter extends BaseQuickAdapter<FollowersBean, BaseViewHolder> {

    public FollowersAdapter() {
        super(R.layout.item_follow_row);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowersBean item) {
        ImageView image = (ImageView)helper.findView(R.id.image);
        TextView name = (TextView)helper.findView(R.id.name);
        TextView followButton = (TextView)helper.findView(R.id.follow_button);

        ImageUtils.loadAvatar(item.getAvatarUrl(), image);
        name.setText(item.getAccountName());

        // Visibility is set on both branches because recycled rows keep whatever was set for a
        // previous item.
        if(UserRepository.getInstance().isSelf(item.getAccountId())){
            followButton.setVisibility(View.GONE);
        }else {
            followButton.setVisibility(View.VISIBLE);
            // Following uses the bordered background with the theme text color; not following uses
            // the filled background with white text. Each branch sets color, background and text,
            // so no earlier row's style carries over.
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
    }
}
