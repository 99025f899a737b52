/*
 * Binds products into list rows showing image, name, a price or price range and a selection
 * marker. Prices are stored in hundredths and converted for display, and the selected icon comes
 * from the ThemeRepository singleton.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class ProductListAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    public ProductListAdapter() {
        super(R.layout.tag_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        ImageView image = helper.getView(R.id.product_image);
        ImageUtils.loadMediaImage(item.getDefaultImageUrl(), image);

        TextView productName = helper.getView(R.id.product_name);
        productName.setText(item.getProductName());

        TextView productPrice = helper.getView(R.id.product_price);
        // Equal bounds show one price, otherwise a range; e.g. min 1999 and max 1999 pass 19.99 to
        // percent2, while min 1000 and max 2500 pass 10.0 and 25.0 to percent2_2.
        if (item.getMinPrice() == item.getMaxPrice()) {
            // Dividing by 100f makes the result a float, so the format resource receives a
            // floating value, not an integer.
            productPrice.setText(String.format(getContext().getString(R.string.percent2), item.getMinPrice() / 100f));
        } else {
            productPrice.setText(String.format(getContext().getString(R.string.percent2_2), item.getMinPrice() / 100f, item.getMaxPrice() / 100f));
        }

        FrameLayout selectedView = helper.getView(R.id.selected);
        // Visibility is set in both branches so a recycled row does not keep the marker of a
        // previously selected product; the icon is swapped only for a nonzero theme resource.
        if (item.isSelect) {
            if (ThemeRepository.getInstance().getIconTagSelected() != 0)
                helper.setImageResource(R.id.ivSelect, ThemeRepository.getInstance().getIconTagSelected());
            selectedView.setVisibility(View.VISIBLE);
        } else {
            selectedView.setVisibility(View.GONE);
        }
    }
}
