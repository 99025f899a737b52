/*
 * Binds each blocked user into a row by loading the avatar into the circular image view and
 * showing the account name. Each bind overwrites both views, so recycled rows show only the
 * current item.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.BlockedUserBean;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class BlockedUserAdapter extends BaseQuickAdapter<BlockedUserBean, BaseViewHolder> {

    public BlockedUserAdapter() {
        super(R.layout.rv_item_blocked_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlockedUserBean item) {
        CircleImageView avatar = (CircleImageView) helper.findView(R.id.image);
        TextView userName = (TextView) helper.getView(R.id.name);

        ImageUtils.loadAvatar(item.getAvatarUrl(), avatar);
        userName.setText(item.getAccountName());
    }
}
