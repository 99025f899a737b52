/*
 * Binds account search results into the shared search row layout, showing the avatar and account
 * name. The hashtag indicator in that layout is always hidden for accounts.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.SearchAccountBean;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class SearchAccountAdapter extends BaseQuickAdapter<SearchAccountBean, BaseViewHolder> {

    public SearchAccountAdapter() {
        super(R.layout.search_row);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchAccountBean item) {
        ImageView avatarImageView = helper.getView(R.id.image);
        ImageView hashtageImageView = helper.getView(R.id.hashtag_image);
        TextView bubbleNameTextView = helper.getView(R.id.name);
        // search_row is also used for hashtag results, so the indicator is hidden on every bind
        // rather than relying on the layout default.
        hashtageImageView.setVisibility(View.GONE);
        // ImageUtils.loadAvatar is used here, unlike the media loader the tag adapter uses for the
        // same image view.
        ImageUtils.loadAvatar(item.getAvatarUrl(), avatarImageView);
        bubbleNameTextView.setText(item.getAccountName());
    }

}
