/*
 * Binds each product into a tag-list row that shows its image, name and price, with the delete
 * control shown and the show-product control hidden.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class AddProductTagAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    public AddProductTagAdapter() {
        super(R.layout.item_tag_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        ImageView productImage = (ImageView) helper.findView(R.id.product_image);
        TextView productName = (TextView) helper.findView(R.id.product_name);
        TextView productPrice = (TextView) helper.findView(R.id.product_price);
        FrameLayout btnDelete = (FrameLayout) helper.findView(R.id.delete);
        FrameLayout btnShow = (FrameLayout) helper.findView(R.id.show_product);
        // Both visibilities are set on every bind, so a recycled row never keeps the controls from
        // another state.
        btnShow.setVisibility(View.GONE);
        btnDelete.setVisibility(View.VISIBLE);
        ImageUtils.loadMediaImage(item.getDefaultImageUrl(), productImage);
        productName.setText(item.getProductName());

        // Prices are held in hundredths and divided by 100 before formatting; equal min and max
        // show one price, otherwise the range format takes both.
        if (item.getMinPrice() == item.getMaxPrice()) {
            // For example, a minPrice of 1999 is passed to the format as 19.99f.
            productPrice.setText(String.format(getContext().getString(R.string.percent2), item.getMinPrice() / 100f));
        } else {
            productPrice.setText(String.format(getContext().getString(R.string.percent2_2), item.getMinPrice() / 100f, item.getMaxPrice() / 100f));
        }
    }
}
