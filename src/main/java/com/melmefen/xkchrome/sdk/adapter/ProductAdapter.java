/*
 * Binds each ProductBean into a two-column product card. The card holds a square image with a
 * PriceView laid over it. For products whose display status is NEW or FEATURE, it also holds a
 * narrow ProductFeatureView badge at the left edge, which pushes the price strip over. The image
 * frame is rebuilt on every bind, so recycled cards never stack extra price views or badges.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.PriceView;
import com.melmefen.xkchrome.sdk.view.ProductFeatureView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class ProductAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    public ProductAdapter() {
        super(R.layout.item_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        FrameLayout rootLayout = helper.getView(R.id.image_layout);
        ImageView imageView = helper.getView(R.id.image);
        TextView titleName = helper.getView(R.id.name);

        // Half the screen width minus 18dp. With a 1080-wide screen at 3 pixels per dp, 540 - 54
        // gives a 486 square.
        int itemWidth = (DisplayUtils.getScreenWidth(getContext()) / 2 - DisplayUtils.dpToPx(getContext(), 18));
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        imageView.setLayoutParams(layoutParams);

        String imgUrl = item.getDefaultImageUrl();
        // Passing one value to override asks Glide for an itemWidth square, and centreCrop fills
        // it.
        Glide.with(getContext())
                .load(imgUrl)
                .centerCrop()
                .override(itemWidth)
                .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                .error(R.drawable.error)
                .into(imageView);

        // removeAllViews also detaches the image view, so it is added back first and stays beneath
        // the overlays added after it.
        rootLayout.removeAllViews();
        rootLayout.addView(imageView);

        PriceView priceView = new PriceView(getContext(), item.getDefaultPrice(), item.getMinPrice(), item.getMaxPrice());
        rootLayout.addView(priceView);

        // The price strip is 40dp tall across the card. It gets a 15dp left margin only when a
        // badge occupies that space.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 40));

        if (TextUtils.equals(item.getDisplayStatus(), "NEW") || TextUtils.equals(item.getDisplayStatus(), "FEATURE")) {
            flp.leftMargin = DisplayUtils.dpToPx(getContext(), 15);
            ProductFeatureView productFeatureView = new ProductFeatureView(getContext(), item.getDisplayStatus());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 15), DisplayUtils.dpToPx(getContext(), 40));
            productFeatureView.setLayoutParams(params);
            rootLayout.addView(productFeatureView);
        }

        // The params are applied after the badge check so that the margin, when set, takes effect.
        priceView.setLayoutParams(flp);
        titleName.setText(item.getProductName());
    }
}
