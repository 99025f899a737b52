/*
 * Binds product rows into grid cells: each cell gets the product name, a square image loaded
 * through Glide and a selection overlay driven by the item's isSelect flag. Sizes come from the
 * screen width through DisplayUtils, and placeholder and selected icon come from the
 * ThemeRepository singleton. onAttachedToRecyclerView computes a cell size and margin once per
 * attach, while convert recomputes the image side on every bind.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class ProductGridAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    /**
     * Set in onAttachedToRecyclerView as a third of the screen width minus twice mMargin; the
     * shown binding code sizes images from its own calculation instead.
     */
    private int mItemSize;
    private int mMargin;

    public ProductGridAdapter() {
        super(R.layout.product_grid_item);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With a 1080 px wide screen, w is 360, and with the fixed 50 px margin mItemSize becomes
        // 360 - 100 = 260 px.
        int w = DisplayUtils.getScreenWidth(getContext()) / 3;
        mMargin = 50;
        mItemSize = w - (mMargin * 2);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        FrameLayout imageLayout = (FrameLayout) helper.getView(R.id.image_layout);
        ImageView ivImage = (ImageView) helper.getView(R.id.image);

        TextView textView = (TextView) helper.getView(R.id.name);
        textView.setText(item.getProductName());

        // Half the screen width minus 18dp, e.g. a 1080 px screen where 18dp converts to 54 px
        // gives a 486 px square.
        int imageSize = DisplayUtils.getScreenWidth(getContext()) / 2 - DisplayUtils.dpToPx(getContext(), 18f);
        ivImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

        String url = item.getDefaultImageUrl();
        Glide.with(getContext())
                .load(url)
                .centerCrop()
                .override(imageSize)
                .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                .error(R.drawable.error)
                .into(ivImage);

        // addView throws if ivImage still has another parent, so this only works when the image
        // view's parent is this frame or none; afterwards ivImage is the frame's only child.
        imageLayout.removeAllViews();
        imageLayout.addView(ivImage);

        // Both branches set the overlay visibility because holders are recycled; the icon is
        // replaced only when the theme supplies a nonzero resource, otherwise the layout's own
        // icon stays.
        if (item.isSelect) {
            if (ThemeRepository.getInstance().getIconTagSelected() != 0)
                helper.setImageResource(R.id.ivSelect, ThemeRepository.getInstance().getIconTagSelected());
            helper.getView(R.id.flChooseBackground).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.flChooseBackground).setVisibility(View.GONE);
        }
    }
}
