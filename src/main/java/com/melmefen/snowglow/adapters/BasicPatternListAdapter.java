/*
 * Backs a list of the basic pattern previews held in the static BasicPattern.basePatternUIs. Each
 * row measures the pattern's bitmaps to size a PatternView preview, and shows the selected row
 * with a highlight color and full opacity. Tapping a row stores its index and passes that pattern
 * to the hosting activity. The activity is cast to NewPattern or SmartSensorPattern depending on
 * `senderType`, so the context must be the matching activity.
 */
package com.melmefen.snowglow.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.melmefen.snowglow.NewPattern;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.SmartSensorPattern;
import com.melmefen.snowglow.graphics.NewPatternColorsView;
import com.melmefen.snowglow.graphics.PatternView;
import com.melmefen.snowglow.helper.BasePatternUI;
import com.melmefen.snowglow.util.BasicPattern;

public class BasicPatternListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;

    /**
     * -1 means no row is highlighted.
     */
    int selectedIndex = -1;
    NewPatternColorsView.SenderType senderType;

    public BasicPatternListAdapter(Context context,NewPatternColorsView.SenderType senderType) {
        mContext = context;
        this.senderType = senderType;

        mInflater = LayoutInflater.from(mContext);
    }

    public void setIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes straight from the static list, so anything that changes that list must
        // call notifyDataSetChanged.
        return BasicPattern.basePatternUIs.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed, so callers look up patterns in BasicPattern.basePatternUIs by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ListHolder holder;
        // Recycled rows reuse the ListHolder stored in their tag, which saves a view lookup on
        // each bind.
        if (view == null) {
            holder = new ListHolder();
            view = mInflater.inflate(R.layout.basic_pattern_list_layout_design, parent, false);
            holder.mainLayout = view.findViewById(R.id.mainLayout);
            holder.pattern = view.findViewById(R.id.pattern);

            view.setTag(holder);
        } else {
            holder = (ListHolder) view.getTag();
        }

        // The background is set in both branches because a recycled row keeps whatever color it
        // was given last.
        if (pos == selectedIndex) {
            holder.mainLayout.setBackgroundColor(Color.parseColor("#242A31"));
        } else {
            holder.mainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
        }

        final BasePatternUI basePatternUI = BasicPattern.basePatternUIs.get(pos);
        Resources res = mContext.getResources();
        int repeatCount = basePatternUI.getRepeats();
        Bitmap dotLeft, dotRight, bitmap;
        float dotLeftWidth, dotRightWidth, widthTile;
        int width, height, opacity;
        // The three bitmaps are decoded on every bind, only to measure them.
        dotLeft = BitmapFactory.decodeResource(res, basePatternUI.getDotLeft());
        dotRight = BitmapFactory.decodeResource(res, basePatternUI.getDotRight());
        bitmap = BitmapFactory.decodeResource(res, basePatternUI.getImage());
        dotLeftWidth = dotLeft.getWidth();
        dotRightWidth = dotRight.getWidth();
        widthTile = bitmap.getWidth();
        height = bitmap.getHeight();
        // Preview width is the left dot plus the tile repeated `repeatCount` times plus the right
        // dot: with 10 px dots, a 40 px tile and 3 repeats, that is 10+120+10 = 140 px. Height
        // comes from the tile alone.
        width = (int) (dotLeftWidth + (repeatCount * widthTile) + dotRightWidth);

        if (pos == selectedIndex)
            opacity = 255;
        else
            opacity = 125;

        holder.pattern.setBasePattern(basePatternUI, width, height, opacity);

        // The listener is replaced on each bind so that it captures this row's current `pos`, not
        // a stale position from a recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = pos;
                if (senderType == NewPatternColorsView.SenderType.Pattern){
                    ((NewPattern) mContext).setPattern(BasicPattern.basePatternUIs.get(pos));
                }
                else{
                    ((SmartSensorPattern) mContext).setPattern(BasicPattern.basePatternUIs.get(pos));
                }

                // Redraws all rows so the previously selected one loses its highlight and goes
                // back to opacity 125.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class ListHolder {
        RelativeLayout mainLayout;
        PatternView pattern;
    }
}
