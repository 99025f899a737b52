/*
 * Renders sub-category names as a row of text tabs, styling the chosen one differently. Colors
 * come from the ThemeRepository singleton, so the look follows the current theme.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.SubCategoryBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class ProductHeadAdapter extends BaseQuickAdapter<SubCategoryBean, BaseViewHolder> {


    public ProductHeadAdapter() {
        super(R.layout.item_product_head);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SubCategoryBean categoryBean) {

        TextView tv = baseViewHolder.getView(R.id.tv_product);

        // Every bind sets both color and typeface, since a recycled view may still carry the bold
        // style of a previously chosen category.
        if (categoryBean.isChoose) {
            tv.setTextColor(ThemeRepository.getInstance().getMainTextColor());
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            // The unchosen color is resolved from the store_category_text_color theme attribute
            // against the adapter's context.
            tv.setTextColor(ThemeRepository.getInstance().getThemeAttrResource(getContext(), R.attr.store_category_text_color));
            tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }

        tv.setText(categoryBean.getCategoryName());
    }
}
