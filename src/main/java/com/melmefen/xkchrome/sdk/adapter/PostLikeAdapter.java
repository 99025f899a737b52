/*
 * Binds one row for each account that liked a post. A row shows the avatar, the name in the
 * theme's bold font and colour, and a follow button. The button is hidden when UserRepository
 * reports the account as self. Otherwise it is styled as following or follow according to
 * isFollowStatus.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.AccountLikeBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class PostLikeAdapter extends BaseQuickAdapter<AccountLikeBean, BaseViewHolder> {

    public PostLikeAdapter() {
        super(R.layout.post_like_row);
    }

    @Override
    protected void convert(BaseViewHolder holder, AccountLikeBean accountLikeBean) {
        CircleImageView avatar = holder.findView(R.id.image);
        TextView nameTextView = holder.getView(R.id.name);
        TextView followBtn = holder.getView(R.id.follow_button);

        ImageUtils.loadAvatar(accountLikeBean.getAvatarUrl(), avatar);
        nameTextView.setText(accountLikeBean.getAccountName());
        nameTextView.setTypeface(ThemeRepository.getInstance().getTextFontBold());
        nameTextView.setTextColor(ThemeRepository.getInstance().getTextColorBold());

        // Visibility is set in both branches, so a recycled row never keeps the button state of an
        // earlier account.
        boolean currentAccount = UserRepository.getInstance().isSelf(accountLikeBean.getAccountId());
        if (currentAccount) {
            followBtn.setVisibility(View.GONE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            // Each style sets text colour, background and text together, so a row that switches
            // state carries none of the other style's look over.
            if (accountLikeBean.isFollowStatus()) {
                followBtn.setTextColor(ThemeRepository.getInstance().getMainTextColor());
                followBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_text_view_border_button));
                followBtn.setText(R.string.following);
            } else {
                followBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                followBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_text_view_button));
                followBtn.setText(R.string.follow);
            }
        }
    }
}
