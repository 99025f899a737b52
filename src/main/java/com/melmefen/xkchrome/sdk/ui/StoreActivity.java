/*
 * Shows store categories as tabs, each backed by a StoreFragment, with a back button and a contact
 * button. The categories come from the StoreRepository cache or, when that is empty, from the
 * category-tree request, and are cached after fetching. Tapping a tab switches pages; tapping the
 * tab that is already current is passed to that fragment through onClickTab instead. The tab list
 * and fragment list are built in the same loop, so a tab position is also a valid fragment index.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.base.pager.RxPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.bean.CategoryBean;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.StoreFragment;
import com.melmefen.xkchrome.sdk.view.StoreTabLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity implements View.OnClickListener {

	private StoreTabLayout tabLayout;
	private FrameLayout back;
	private ViewPager viewPager;
	private final List<String> titleList = new ArrayList<>();
	private final List<StoreFragment> fragmentList = new ArrayList<>();

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, StoreActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * A plain Context has no task, so FLAG_ACTIVITY_NEW_TASK is added before starting.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, StoreActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		back = findViewById(R.id.back);
		((ImageView) findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());
		back.setOnClickListener(this);
		TextView contact = findViewById(R.id.contact);
		contact.setOnClickListener(this);
		tabLayout = findViewById(R.id.tabs);
		tabLayout.setTabMode(TabLayout.MODE_AUTO);
		tabLayout.setSelectedTabIndicator(0);
		viewPager = findViewById(R.id.viewPager);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setOnTabClickListener(new StoreTabLayout.OnTabClickListener() {
			@Override
			public void onClick(View v, int position) {
				int childPosition = viewPager.getCurrentItem();
				// A tap on the current tab is forwarded to its fragment rather than ignored. The
				// index is valid because updateTab adds a tab and a fragment for each category
				// together.
				if (position == childPosition) {
					StoreFragment stf = fragmentList.get(childPosition);
					stf.onClickTab();
				} else {
					viewPager.setCurrentItem(position);
				}
			}
		});
		loadData();
	}

	private void loadData() {
		List<CategoryBean> beans = StoreRepository.getInstance().getCategoryBeans();
		// The cached list is the same one SelectProductActivity reads and writes, so categories
		// loaded by either screen fill the other's tabs.
		if (beans != null && beans.size() > 0) {
			updateTab(beans);
		} else {
			ApiHelperImpl.getInstance().getCategoriesTree(new DataConversionApiCallback<List<CategoryBean>>(StoreActivity.this) {
				@Override
				protected void success(@Nullable List<CategoryBean> result) {
					// A null or empty reply adds no tabs and leaves the cache untouched.
					if (result != null && result.size() > 0) {
						StoreRepository.getInstance().putCategoryBeans(result);
						updateTab(result);
					}
				}
			});
		}
	}

	private void updateTab(List<CategoryBean> result) {
		for (CategoryBean bean : result) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(bean.getCategoryName());
			tabLayout.addTab(tab);
			titleList.add(bean.getCategoryName());
			// Each fragment receives the whole category bean, not just its id.
			fragmentList.add(StoreFragment.newInstance(bean));
		}
		viewPager.setAdapter(new RxPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
		tabLayout.initTab(titleList);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.contact) {
			// The contact button opens the customer service screen on top of this one, which stays
			// open.
			CustomerServiceActivity.start(this);
		}
	}
}
