/*
 * Binds hashtag search results into the shared search row, loading the tag logo with the media
 * image loader and showing the tag name with a leading "#".
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.SearchTagBean;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class SearchTagAdapter extends BaseQuickAdapter<SearchTagBean, BaseViewHolder> {

    public SearchTagAdapter() {
        super(R.layout.search_row);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTagBean item) {
        ImageView avatarImageView = helper.findView(R.id.image);
        TextView hashtagTextView = helper.getView(R.id.name);
        ImageUtils.loadMediaImage(item.getLogoUrl(), avatarImageView);
        // The "#" is prepended here, so getHashtag is expected to return the tag without it.
        hashtagTextView.setText("#" + item.getHashtag());
    }

}
