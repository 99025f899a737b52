/*
 * A FragmentPagerAdapter over a fixed list of fragments, with optional page titles. It uses
 * resume-only-current behavior and limits fragments that are not the current page to the CREATED
 * state. instantiateItem and setPrimaryItem read FragmentPagerAdapter's private fields
 * mCurrentPrimaryItem and mCurTransaction through reflection. They use them to cap lifecycles and
 * to switch the user-visible hint. If either field cannot be found or read, the exception is
 * printed and only the base behavior applies.
 */
package com.melmefen.snowglow;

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
public class MainPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {

  private final List<F> fragments;
  private final List<String> titles;

  public MainPagerAdapter(FragmentManager fm, List<F> fragments) {
    this(fm, fragments, null);
  }

  public MainPagerAdapter(FragmentManager fm, List<F> fragments, List<String> titles) {
    // With this behavior the base class lets only the current fragment reach RESUMED.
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
    // Titles are used only when there is exactly one per fragment; otherwise the base class
    // returns null.
    if (titles != null && titles.size() == fragments.size()) {
      return titles.get(position);
    } else {
      return super.getPageTitle(position);
    }
  }

  @Override
  public void destroyItem(View container, int position, Object object) {
      // do nothing
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The base call adds or attaches the fragment inside a pending transaction, so mCurTransaction
    // is non-null when it is read below.
    Object object = super.instantiateItem(container, position);
    if (object != null && object instanceof Fragment) {
      Fragment fragment = (Fragment) object;
      try {
        Field mCurrentPrimaryItemField =
          FragmentPagerAdapter.class.getDeclaredField("mCurrentPrimaryItem");
        mCurrentPrimaryItemField.setAccessible(true);
        Fragment mCurrentPrimaryItem =
          (Fragment) mCurrentPrimaryItemField.get(MainPagerAdapter.this);
        // The base caps a page that is not primary at STARTED; this lowers it to CREATED. For
        // example, a neighbouring page prepared beside the current one stays CREATED until it
        // becomes primary.
        if (fragment != mCurrentPrimaryItem) {
          Field mCurTransactionField =
            FragmentPagerAdapter.class.getDeclaredField("mCurTransaction");
          mCurTransactionField.setAccessible(true);
          FragmentTransaction mCurTransaction =
            (FragmentTransaction) mCurTransactionField.get(this);
          // setMaxLifecycle needs the fragment to be part of this transaction, which the super
          // call above ensures.
          mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.CREATED);
          fragment.setUserVisibleHint(false);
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
      Field mCurrentPrimaryItemField =
        FragmentPagerAdapter.class.getDeclaredField("mCurrentPrimaryItem");
      mCurrentPrimaryItemField.setAccessible(true);
      // This is read before super.setPrimaryItem updates the field, so it still holds the previous
      // primary page.
      Fragment mCurrentPrimaryItem = (Fragment) mCurrentPrimaryItemField.get(this);
      Fragment fragment = (Fragment) object;
      // Hints change only when the primary page changes. The old page loses its menu and visible
      // hint, and the new page gains the hint; super then moves their lifecycles.
      if (fragment != mCurrentPrimaryItem) {
        if (mCurrentPrimaryItem != null) {
          mCurrentPrimaryItem.setMenuVisibility(false);
          mCurrentPrimaryItem.setUserVisibleHint(false);
        }
        fragment.setUserVisibleHint(true);
      }
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    super.setPrimaryItem(container, position, object);
  }

}
