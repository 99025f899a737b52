/*
 * Binds mixed top search results into the shared search row, choosing presentation by the result's
 * type string. Hashtags show the media image, the hashtag indicator and a "#" prefixed name;
 * accounts use the avatar loader; any other type uses the media loader with the plain name and no
 * indicator.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.SearchTopBean;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;

public class SearchTopAdapter extends BaseQuickAdapter<SearchTopBean, BaseViewHolder> {

    public SearchTopAdapter() {
        super(R.layout.search_row);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTopBean searchTopBean) {
        ImageView avatarImageView = helper.getView(R.id.image);
        ImageView hashtageImageView = helper.getView(R.id.hashtag_image);
        TextView bubbleNameTextView = helper.getView(R.id.name);

        // Calling equalsIgnoreCase on the literal means a null type compares false and falls into
        // the non-hashtag branch instead of throwing.
        if ("HASHTAG".equalsIgnoreCase(searchTopBean.getTopType())) {
            ImageUtils.loadMediaImage(searchTopBean.getImageUrl(), avatarImageView);
            hashtageImageView.setVisibility(View.VISIBLE);

            bubbleNameTextView.setText("#" + searchTopBean.getTopName());
        } else {
            // Logs the image URL at error level for every non-hashtag row that is bound.
            XLog.e("searchTopBean.getImageUrl()" + searchTopBean.getImageUrl());
            // Only "ACCOUNT" (any case) gets the avatar loader; every other non-hashtag type is
            // loaded as media.
            if ("ACCOUNT".equalsIgnoreCase(searchTopBean.getTopType()))
                ImageUtils.loadAvatar(searchTopBean.getImageUrl(), avatarImageView);
            else
                ImageUtils.loadMediaImage(searchTopBean.getImageUrl(), avatarImageView);

            bubbleNameTextView.setText(searchTopBean.getTopName());
            // Hidden here because the row may be recycled from a hashtag result that made the
            // indicator visible.
            hashtageImageView.setVisibility(View.GONE);
        }
    }

}
