/*
 * State-saving pager adapter over a caller-supplied fragment list with optional titles. Unlike
 * RxPagerAdapter it keeps the base destroyItem, so off-screen fragments can be removed and their
 * state saved. Only the current fragment is resumed.
 */
package com.melmefen.xkchrome.sdk.base.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

@Deprecated
public class RxStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    private final List<String> titles;

    public RxStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public RxStatePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when both lists have the same size; otherwise the base class title
        // applies.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

}
