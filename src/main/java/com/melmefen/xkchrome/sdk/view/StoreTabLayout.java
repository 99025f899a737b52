/*
 * Replaces each tab's view with an inflated text view and restyles it when the selection changes:
 * bold 20sp in the theme's main text color when selected, plain 14sp in the theme's unselected-tab
 * color otherwise. Each constructor registers the selection listener. After tabs exist, the caller
 * passes the titles to initTab, which builds each tab's view through getTabView. Each view is
 * tagged with its tab index, and clicks on it are forwarded with that index to the
 * OnTabClickListener held in the one shared field.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

import java.util.List;

public class StoreTabLayout extends TabLayout {

    /**
     * Stays null until setOnTabClickListener is called, and clicks are dropped while it is null.
     */
    private OnTabClickListener onTabClickListener;

    public StoreTabLayout(@NonNull Context context) {
        super(context);
        initTabLayout();
    }

    public StoreTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTabLayout();
    }

    public StoreTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabLayout();
    }

    /**
     * The listener only touches tabs whose custom view is a TextView, so tabs that initTab has not
     * processed keep the stock TabLayout look.
     */
    private void initTabLayout() {
        this.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView instanceof TextView) {
                    //TextView内容设置为选中tab的Text
                    TextView textView = (TextView) tabView;
                    // Replaces the title set in getTabView with the tab's own text, so the view
                    // shows whatever the tab was given.
                    textView.setText(tab.getText());
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setTextSize(20);
                    textView.setTextColor(ThemeRepository.getInstance().getMainTextColor());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                // Mirrors the unselected branch of getTabView; the two styles must be changed
                // together or a tab will look different before and after its first deselection.
                View tabView = tab.getCustomView();
                if (tabView instanceof TextView) {
                    TextView textView = (TextView) tabView;
                    textView.setTypeface(Typeface.DEFAULT);
                    textView.setTextSize(14);
                    textView.setTextColor(ThemeRepository.getInstance().getThemeAttrResource(getContext(), R.attr.store_tab_unselected_text_color));
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Tabs must already be added, because the loop runs over getTabCount() rather than the list
     * size. The list needs at least that many entries, or list.get throws
     * IndexOutOfBoundsException; extra entries are ignored. Calling this again replaces every
     * custom view.
     */
    public void initTab(List<String> list) {
        for (int i = 0; i < this.getTabCount(); i++) {
            //获得每一个tab
            TabLayout.Tab tab = getTabAt(i);
            if (tab != null) {
                //给每一个tab设置view
                View tabView = getTabView(list, i);
                // The index is boxed into the tag here and unboxed by the (int) cast in onClick,
                // so nothing else may overwrite this tag.
                tabView.setTag(i);
                tab.setCustomView(tabView);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTabClickListener != null) {
                            int position = (int) v.getTag();
                            onTabClickListener.onClick(v, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * The layout is inflated with a null parent, so layout params declared on its root are not
     * applied. The title comes from list.get(position).
     */
    private View getTabView(@NonNull List<String> list, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout_text, null);
        //设置文字
        TextView textView = view.findViewById(R.id.tab_title);
        textView.setText(list.get(position));
        textView.setTextColor(getTabTextColors());
        // The style is chosen by position alone, not by the current selection: index 0 looks
        // selected and the others unselected until the listener restyles them.
        if (position == 0) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(20);
            textView.setTextColor(ThemeRepository.getInstance().getMainTextColor());
        } else {
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextSize(14);
            textView.setTextColor(ThemeRepository.getInstance().getThemeAttrResource(getContext(), R.attr.store_tab_unselected_text_color));
        }

        return view;
    }


    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);
    }

    /**
     * Receives the tapped custom view and its zero-based tab index, taken from the view's tag.
     */
    public interface OnTabClickListener {
        void onClick(View view, int position);
    }

    /**
     * The field is read at click time, so the listener may be set before or after initTab.
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }
}
