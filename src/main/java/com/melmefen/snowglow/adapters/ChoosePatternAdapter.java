/*
 * Binds each WavePatternHolder to a pattern-choice row: the background depends on whether the item
 * was last selected and on the SDK's dark or light theme, and the preview is drawn by
 * MyPatternView with the title below. The grid image's size is worked out from the grid drawable's
 * natural width, loaded once and cached in the fields. The theme frame is given that same size.
 */
package com.melmefen.snowglow.adapters;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.graphics.MyPatternView;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

import java.util.List;

public class ChoosePatternAdapter extends BaseQuickAdapter<WavePatternHolder, BaseViewHolder> {
    /**
     * Filled in on the first bind and reused for every row after that.
     */
    private int gridWidth = 0;
    private Drawable drawable;

    public ChoosePatternAdapter(List<WavePatternHolder> data) {
        super(R.layout.rv_item_choose_pattern, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WavePatternHolder item) {
        RelativeLayout rootLayout = helper.getView(R.id.rootView);
        // Two conditions pick one of four colors: selected or not, crossed with dark theme or not.
        if (item.isLastSelected()) {
            rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.DARK ? R.color.color_1F272F : R.color.color_F6F6F6));
        } else {
            rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.DARK ? R.color.color_1A1F25 : R.color.white));
        }

        TextView name = helper.getView(R.id.tvName);
        MyPatternView pattern = helper.getView(R.id.pattern);

        pattern.setBasePattern(item);
        name.setText(item.getTitle());

        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.grid);
            gridWidth = drawable.getIntrinsicWidth();
        }
        ImageView ivGrid = helper.getView(R.id.ivGrid);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivGrid.getLayoutParams();
        layoutParams.width = gridWidth;
        // Height is 18.5% of the grid width, truncated: a 200 px width gives 37 px, and 300 px
        // gives 55.
        layoutParams.height = (int) (gridWidth * 0.185);

        FrameLayout flTheme = helper.getView(R.id.flTheme);
        RelativeLayout.LayoutParams themeParams = (RelativeLayout.LayoutParams) flTheme.getLayoutParams();
        // The theme frame copies the grid's size, so both cover the same area.
        themeParams.height = layoutParams.height;
        themeParams.width = layoutParams.width;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not something taken from the item, so inserting or moving
        // items changes the ids of the rows after them.
        return position;
    }
}
