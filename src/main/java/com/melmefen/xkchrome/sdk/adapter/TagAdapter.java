/*
 * Binds tagged products into list rows with image, numbered name, price or price range and a
 * selection-dependent background. The constructor registers the show button, content area and
 * image for child clicks, so taps on those reach the adapter's child click handling rather than
 * the row click alone. Background colors come from the ThemeRepository singleton.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class TagAdapter extends BaseQuickAdapter<TagData, BaseViewHolder> {

    public TagAdapter() {
        super(R.layout.tag_list_item);
        // Registered in the constructor so the ids are in place before any holder is created.
        addChildClickViewIds(R.id.show_product, R.id.product_content, R.id.product_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagData item) {
        ImageView image = helper.getView(R.id.product_image);
        ImageUtils.loadMediaImage(item.productImage, image);

        TextView productName = helper.getView(R.id.product_name);
        // An empty data list shows the bare name; otherwise the name is passed to d_d with the
        // 1-based layout position, e.g. the third row passes 3 and the name.
        if (getData().size() == 0) {
            productName.setText(item.productName);
        } else {
            productName.setText(String.format(getContext().getString(R.string.d_d), helper.getLayoutPosition() + 1, item.productName));
        }

        TextView productPrice = helper.getView(R.id.product_price);
        // Prices are in hundredths: min 500 and max 500 pass 5.0 to percent2, min 500 and max 1200
        // pass 5.0 and 12.0 to percent2_2.
        if (item.minPrice == item.maxPrice) {
            productPrice.setText(String.format(getContext().getString(R.string.percent2), item.minPrice / 100f));
        } else {
            productPrice.setText(String.format(getContext().getString(R.string.percent2_2), item.minPrice / 100f, item.maxPrice / 100f));
        }

        ((FrameLayout) helper.getView(R.id.show_product)).setVisibility(View.VISIBLE);

        ((FrameLayout) helper.getView(R.id.delete)).setVisibility(View.GONE);

        FrameLayout tagContainer = helper.getView(R.id.tag_content);

        // Both branches set a background so a recycled row always reflects the current item's
        // isSelect flag.
        if (item.isSelect) {
            tagContainer.setBackgroundColor(ThemeRepository.getInstance().getFeedProductSelectedBackgroundColor());
        } else {
            tagContainer.setBackgroundColor(ThemeRepository.getInstance().getFeedProductBackgroundColor());
        }
    }
}
