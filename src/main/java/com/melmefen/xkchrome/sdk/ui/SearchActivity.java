/*
 * Hosts a three-tab search screen whose pager holds a top-results fragment, an accounts fragment
 * and a tags fragment, and pushes the current query into whichever one is showing. onCreate builds
 * the tab titles, fragments and adapter in the same order. It then wires two triggers to
 * switchFragment: a page change to a different tab, and every edit of the search text.
 * switchFragment reads the text and the pager position at call time, so a fragment gets the query
 * when it becomes current or when the text changes while it is shown. A network callback shows or
 * hides an error view, and the cancel button closes the screen.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.agent.TeamCircleAgent;
import com.melmefen.xkchrome.sdk.base.pager.RxPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.ui.fragment.SearchAccountFragment;
import com.melmefen.xkchrome.sdk.ui.fragment.SearchTagFragment;
import com.melmefen.xkchrome.sdk.ui.fragment.SearchTopFragment;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.SearchView;
import com.melmefen.xkchrome.sdk.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private SearchView searchView;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private NetworkErrorView mNetworkErrorView;
    private int currentTabPos = 0;
    private final List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> tabTitleList = new ArrayList<>();

    /**
     * Launches from an existing activity, which already has a task, so no new-task flag is added.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A plain Context has no task of its own to start into, so FLAG_ACTIVITY_NEW_TASK is needed
     * for startActivity to succeed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        tabTitleList.add(getString(R.string.common_search_top_tab));
        tabTitleList.add(getString(R.string.ACCOUNTS));
        tabTitleList.add(getString(R.string.TAGS));
        // Index order here must match fragmentList below (0 top, 1 accounts, 2 tags), because the
        // tab strip, the adapter and switchFragment all address pages by position.
        String[] tabStrings = {tabTitleList.get(0), tabTitleList.get(1), tabTitleList.get(2)};
        TextView cancel = findViewById(R.id.tvCancel);
        searchView = findViewById(R.id.searchView);
        viewPager = findViewById(R.id.viewPager);
        mNetworkErrorView = findViewById(R.id.network_error);
        cancel.setOnClickListener(this);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        slidingTabLayout.setTabData(tabStrings);
        fragmentList.add(SearchTopFragment.newInstance());
        fragmentList.add(SearchAccountFragment.newInstance());
        fragmentList.add(SearchTagFragment.newInstance());
        viewPager.setAdapter(new RxPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitleList));
        // With three pages, a limit of 2 keeps every fragment attached while the user swipes, so
        // results already shown in another tab stay in place.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);// 默认显示第一页
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // only re-run the search when the selected tab actually changes
                if (currentTabPos != i) {
                    // currentTabPos starts at 0 to match setCurrentItem(0), so settling back on
                    // the first tab without a real change does not search again.
                    currentTabPos = i;
                    switchFragment();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        slidingTabLayout.setViewPager(viewPager);
        searchView.setTextChangedListener(new SearchView.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deleting back to an empty string, which is
                // passed on to the fragment unchanged.
                switchFragment();
            }
        });
        // Focuses the input and raises the keyboard as soon as the screen is built.
        KeyboardUtils.showSoftKeyboardFocus(SearchActivity.this, searchView.getInputEditText());
    }

    //切换Fragment
    private void switchFragment() {
        String searchText = searchView.getText();
        // The position comes from the pager rather than currentTabPos, so the text-change path
        // also targets the visible tab.
        int childPosition = viewPager.getCurrentItem();
        Fragment currentFrag = fragmentList.get(childPosition);
        // Each branch checks the type before casting. If the list order ever differs, the search
        // is skipped instead of throwing; for example, position 2 searches only if index 2 holds a
        // SearchTagFragment.
        if (childPosition == 0) {
            if (currentFrag instanceof SearchTopFragment) {
                ((SearchTopFragment) currentFrag).searchKeyword(searchText);
            }
        } else if (childPosition == 1) {
            if (currentFrag instanceof SearchAccountFragment) {
                ((SearchAccountFragment) currentFrag).searchKeyword(searchText);
            }
        } else {
            if (currentFrag instanceof SearchTagFragment) {
                ((SearchTagFragment) currentFrag).searchKeyword(searchText);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page start named SEARCH each time the activity becomes visible, not just once
        // at creation.
        TeamCircleAgent.getInstance().pageStart("SEARCH");
    }

    @Override
    protected void onActivityConnected(NetworkUtils.NetworkType netType) {
        // The error view is shown only for NETWORK_NO; every other network type hides it.
        mNetworkErrorView.setVisibility(netType == NetworkUtils.NetworkType.NETWORK_NO ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvCancel) {
            finish();
        }
    }

    /**
     * Gives code outside the activity access to the search input field.
     */
    public EditText getInputEditText() {
        return searchView.getInputEditText();
    }
}
