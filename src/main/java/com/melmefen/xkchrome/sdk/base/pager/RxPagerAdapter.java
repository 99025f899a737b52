/*
 * Fragment pager adapter over a caller-supplied list that never destroys its pages and keeps only
 * the primary page user-visible. instantiateItem reads the private fields mCurrentPrimaryItem and
 * mCurTransaction of FragmentPagerAdapter by reflection. When a newly added fragment is not the
 * primary one, it caps that fragment at CREATED and clears its visible hint. setPrimaryItem moves
 * the hint from the old primary to the new one before super records the change.
 */
package com.melmefen.xkchrome.sdk.base.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.lang.reflect.Field;
import java.util.List;

@Deprecated
public class RxPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {

    /**
     * Held by reference and indexed directly by position, so changes to the list need
     * notifyDataSetChanged to reach the pager.
     */
    private final List<F> fragments;

    /**
     * Optional, and used only when its size matches the fragment list.
     */
    private final List<String> titles;

    public RxPagerAdapter(FragmentManager fm, List<F> fragments) {
        this(fm, fragments, null);
    }

    public RxPagerAdapter(FragmentManager fm, List<F> fragments, List<String> titles) {
        // With this behaviour only the current fragment is moved to RESUMED; the others stop at
        // STARTED.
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
        // For example, 3 fragments with 2 titles falls back to the base title for every position.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public void destroyItem(View view, int i, Object o) {
        //不销毁Fragment
    }

    /**
     * Left empty so off-screen fragments are never detached, and their views and state stay in the
     * manager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁Fragment
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object != null && object instanceof Fragment) {
            Fragment f = (Fragment) object;
            try {
                // Reflection on a private library field; if it is renamed, the exception is
                // printed and the fragment is returned without the visibility cap.
                Field mCurrentPrimaryItemField = FragmentPagerAdapter.class.getDeclaredField("mCurrentPrimaryItem");
                mCurrentPrimaryItemField.setAccessible(true);
                Fragment fragment = (Fragment) mCurrentPrimaryItemField.get(this);

                //防止后面的fragment回调 setUserVisibleHint
                if (f != fragment) {
                    Field mCurTransactionField = FragmentPagerAdapter.class.getDeclaredField("mCurTransaction");
                    mCurTransactionField.setAccessible(true);
                    FragmentTransaction transaction = (FragmentTransaction) mCurTransactionField.get(this);
                    // super.instantiateItem has just opened this transaction, so it is non-null
                    // here, and the cap keeps the fragment from starting or resuming.
                    transaction.setMaxLifecycle(f, Lifecycle.State.CREATED);
                    f.setUserVisibleHint(false);
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        try {
            Field mCurrentPrimaryItemField = FragmentPagerAdapter.class.getDeclaredField("mCurrentPrimaryItem");
            mCurrentPrimaryItemField.setAccessible(true);
            // Read before super.setPrimaryItem overwrites the field, so this is still the previous
            // primary fragment.
            Fragment lastFragment = (Fragment) mCurrentPrimaryItemField.get(this);
            Fragment fragment = (Fragment) object;
            if (fragment != lastFragment) {
                // Null on the first call, when no page has been primary yet.
                if (lastFragment != null) {
                    lastFragment.setMenuVisibility(false);
                    lastFragment.setUserVisibleHint(false);
                }
                fragment.setUserVisibleHint(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Runs last so that the comparison above sees the old primary; super then stores the new
        // one and adjusts its menu visibility and lifecycle.
        super.setPrimaryItem(container, position, object);
    }

}
