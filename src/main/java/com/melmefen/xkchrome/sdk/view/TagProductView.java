/*
 * Builds a vertical list of product rows from TagData. Each row holds a square thumbnail, a column
 * with the name and the price, and an arrow icon. setTagData clears everything and rebuilds one
 * row per item. It keeps tagDataList and itemList as parallel lists with matching indexes, which
 * select relies on to highlight one row and set each item's isSelect flag. Taps on the thumbnail
 * go to onClickImage, and taps on the name, price or arrow go to onClickItem, each with the row's
 * zero-based position.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TagProductView extends LinearLayout {

    /**
     * addAll copies references only, so select changes isSelect on the same TagData objects the
     * caller passed in.
     */
    private List<TagData> tagDataList = new ArrayList<>();
    /**
     * Holds the row layouts in the same order as tagDataList, so index i in one list matches index
     * i in the other.
     */
    private List<View> itemList = new ArrayList<>();

    /**
     * Pixel value of 70dp, set in init. It is used as the row height and as both sides of the
     * square thumbnail.
     */
    private int tagItemHeight;

    private OnTagProductClickListener onTagProductClickListener;

    public TagProductView(Context context) {
        super(context);
        init(context);
    }

    public TagProductView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagProductView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TagProductView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        tagItemHeight = DisplayUtils.dpToPx(context, 70);
    }

    /**
     * Clearing happens before the null/empty check, so passing null or an empty list leaves the
     * view blank. tagDataList is filled before any row is created, which the numbering check in
     * createProductItem depends on.
     */
    public void setTagData(List<TagData> list) {
        tagDataList.clear();
        itemList.clear();
        this.removeAllViews();
        if (list == null || list.isEmpty())
            return;
        tagDataList.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            TagData tagData = list.get(i);
            createProductItem(tagData, i);
        }
    }

    /**
     * A position outside 0..size-1, for example -1, gives every row the normal background and sets
     * every isSelect flag to false.
     */
    public void select(int position) {
        for (int i = 0; i < itemList.size(); i++) {
            if (position == i) {
                itemList.get(i).setBackgroundColor(ThemeRepository.getInstance().getFeedProductSelectedBackgroundColor());
                tagDataList.get(i).isSelect = true;
            } else {
                itemList.get(i).setBackgroundColor(ThemeRepository.getInstance().getFeedProductBackgroundColor());
                tagDataList.get(i).isSelect = false;
            }
        }
    }

    /**
     * The position captured by both click lambdas is the zero-based index into the list given to
     * setTagData.
     */
    private void createProductItem(TagData tagData, int position) {
        LinearLayout layout_item = new LinearLayout(getContext());
        layout_item.setOrientation(LinearLayout.HORIZONTAL);

        layout_item.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                tagItemHeight));
        layout_item.setBackgroundColor(ThemeRepository.getInstance().getFeedProductBackgroundColor());

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(tagItemHeight, tagItemHeight));
        imageView.setOnClickListener(v -> {
            if (onTagProductClickListener != null) {
                onTagProductClickListener.onClickImage(tagData, position);
            }
        });
        ImageUtils.loadMediaImage(tagData.productImage, imageView);
        layout_item.addView(imageView);

        LinearLayout layout_data = new LinearLayout(getContext());
        // Zero width with weight 1 makes this column take whatever width is left between the 70dp
        // thumbnail and the 60dp arrow, after 15dp margins on each side.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        layoutParams.leftMargin = DisplayUtils.dpToPx(getContext(), 15);
        layoutParams.rightMargin = layoutParams.leftMargin;
        layout_data.setOrientation(LinearLayout.VERTICAL);
        layout_data.setLayoutParams(layoutParams);

        layout_item.addView(layout_data);

        TextViewForProductName productName = new TextViewForProductName(getContext());
        LayoutParams param_productName = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(getContext(), 35));
        productName.setEllipsize(TextUtils.TruncateAt.END);
        productName.setMaxLines(2);
        productName.setTextColor(ThemeRepository.getInstance().getMainTextColor());
        productName.setTextSize(12);
        param_productName.topMargin = DisplayUtils.dpToPx(getContext(), 5);
        productName.setLayoutParams(param_productName);
        // When called from setTagData the list is already non-empty, so the numbered format is
        // used with position + 1; for example, row 0 is shown as number 1.
        if (tagDataList.size() == 0) {
            productName.setText(tagData.productName);
        } else {
            productName.setText(String.format(getContext().getString(R.string.d_d), position + 1, tagData.productName));
        }

        layout_data.addView(productName);

        TextViewForProductPrice tagPrice = new TextViewForProductPrice(getContext());
        // The theme font is applied only when the theme provides one; otherwise the view keeps its
        // default typeface.
        if (ThemeRepository.getInstance().getTextFontProductPrice() != null) {
            tagPrice.setTypeface(ThemeRepository.getInstance().getTextFontProductPrice());
        }
        // A color of 0 counts as unset, so a fully transparent price color cannot be chosen; the
        // check below then falls back to the secondary text color.
        if (ThemeRepository.getInstance().getTextColorProductPrice() != 0) {
            tagPrice.setTextColor(ThemeRepository.getInstance().getTextColorProductPrice());
        }

        LayoutParams param_tagPrice = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 30));

        tagPrice.setEllipsize(TextUtils.TruncateAt.END);
        if (ThemeRepository.getInstance().getTextColorProductPrice() == 0) {
            tagPrice.setTextColor(ThemeRepository.getInstance().getSecondaryTextColor());
        }
        tagPrice.setTextSize(12);
        tagPrice.setGravity(Gravity.CENTER_VERTICAL);
        param_tagPrice.gravity = Gravity.CENTER_VERTICAL;

        tagPrice.setLayoutParams(param_tagPrice);

        // Prices are stored as integer hundredths and divided by 100f; for example, minPrice 1999
        // becomes 19.99. Equal bounds use the single-price string and different bounds use the
        // range string.
        if (tagData.minPrice == tagData.maxPrice) {
            tagPrice.setText(String.format(getContext().getString(R.string.percent2),
                    tagData.minPrice / 100f));
        } else {
            tagPrice.setText(String.format(getContext().getString(R.string.percent2_2),
                    tagData.minPrice / 100f, tagData.maxPrice / 100f));
        }
        layout_data.addView(tagPrice);

        ImageView linearLayout_detail = new ImageView(getContext());
        LayoutParams linearLayout_detailParam = new LayoutParams(DisplayUtils.dpToPx(getContext(), 60), ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout_detail.setScaleType(ImageView.ScaleType.CENTER);
        linearLayout_detail.setImageResource(R.drawable.light_circle_enter);
        linearLayout_detail.setLayoutParams(linearLayout_detailParam);

        layout_item.addView(linearLayout_detail);

        // One listener is shared by the name, price and arrow. The thumbnail has its own listener,
        // and taps on the row's bare margins reach neither.
        OnClickListener onClickListener = v -> {
            if (onTagProductClickListener != null) {
                onTagProductClickListener.onClickItem(tagData, position);
            }
        };

        productName.setOnClickListener(onClickListener);
        tagPrice.setOnClickListener(onClickListener);
        linearLayout_detail.setOnClickListener(onClickListener);

        // Added in list order, which keeps itemList aligned with tagDataList for select.
        itemList.add(layout_item);
        addView(layout_item);
    }


    public interface OnTagProductClickListener {
        void onClickItem(TagData tagData, int position);

        void onClickImage(TagData tagData, int position);
    }

    /**
     * The field is read at click time, so the listener may be set before or after setTagData.
     */
    public void setOnTagProductClickListener(OnTagProductClickListener onTagProductClickListener) {
        this.onTagProductClickListener = onTagProductClickListener;
    }
}
