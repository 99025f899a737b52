/*
 * Lets the user choose one product and returns its id to the caller through setResult. Category
 * tabs come from the StoreRepository cache or, when that is empty, from the network, and each tab
 * gets a SelectProductFragment. Typing in the search view swaps the tabs and pager for a flat
 * result list filled by a product query; clearing the text swaps them back. Pager visibility
 * serves as the mode flag that the text watcher, the back button and the done button all read, so
 * it decides both what back does and where done looks for the selection.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.ProductListAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.base.pager.RxPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.bean.CategoryBean;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.SelectProductFragment;
import com.melmefen.xkchrome.sdk.view.SearchView;
import com.melmefen.xkchrome.sdk.view.StoreTabLayout;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectProductActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the chosen product id is placed in the result intent.
	 */
	public static final String SELECT_PRODUCT_ID = "select_product_id";
	private StoreTabLayout tabLayout;
	private ViewPager viewPager;
	private RecyclerView mListView;
	private SearchView searchView;
	private ProductListAdapter mListAdapter;
	private List<String> titleList = new ArrayList<>();
	/**
	 * Filled only by updateTab, so it stays empty until categories arrive; the search watcher and
	 * the done button both check its size.
	 */
	private List<SelectProductFragment> fragmentList = new ArrayList<>();

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, SelectProductActivity.class);
		// The caller receives request code 0x10 back in onActivityResult.
		activity.startActivityForResult(intent, 0x10);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_product);
		FrameLayout back = findViewById(R.id.back);
		((ImageView) findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());
		FrameLayout done = findViewById(R.id.done);
		tabLayout = findViewById(R.id.tabs);
		viewPager = findViewById(R.id.viewPager);
		mListView = findViewById(R.id.product_list);
		searchView = findViewById(R.id.searchView);
		searchView.getInputEditText().setHint(getString(R.string.type_name_or_item_number));
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		tabLayout.setTabMode(TabLayout.MODE_AUTO);
		tabLayout.setSelectedTabIndicator(0);
		tabLayout.setOnTabClickListener(new StoreTabLayout.OnTabClickListener() {
			@Override
			public void onClick(View v, int position) {
				int childPosition = viewPager.getCurrentItem();
				// Tapping the tab that is already selected does nothing on this screen.
				if (position != childPosition) {
					viewPager.setCurrentItem(position);
				}
			}
		});
		tabLayout.setupWithViewPager(viewPager);
		mListAdapter = new ProductListAdapter();
		mListView.setLayoutManager(new LinearLayoutManager(this));
		mListView.setAdapter(mListAdapter);
		mListView.setVisibility(View.GONE);
		mListAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
				List<ProductBean> list = mListAdapter.getData();
				for (int i = 0; i < list.size(); i++) {
					// Keeps a single selection: the tapped row is set and every other row is
					// cleared. For example, tapping position 2 of five rows leaves only row 2 with
					// isSelect true.
					list.get(i).isSelect = i == position;
				}
				mListAdapter.notifyDataSetChanged();
			}
		});
		searchView.setTextChangedListener(new SearchView.TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = searchView.getText().toString();
				if (text.isEmpty()) {
					mListView.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					tabLayout.setVisibility(View.VISIBLE);
				} else {
					// A search runs only when the current page exists in fragmentList. Before
					// categories load, position 0 is not below a size of 0, so fragment is null
					// and the screen stays in tab mode.
					int childPosition = viewPager.getCurrentItem();
					Fragment fragment = childPosition < fragmentList.size() ? fragmentList.get(childPosition) : null;
					if (fragment instanceof SelectProductFragment) {
						mListView.setVisibility(View.VISIBLE);
						viewPager.setVisibility(View.GONE);
						tabLayout.setVisibility(View.GONE);
						// The request runs asynchronously with the typed text; the list becomes
						// visible at once and is filled when the reply arrives.
						ApiHelperImpl.getInstance().getProducts(0, 1, 100, text, new DataConversionApiCallback<List<ProductBean>>(SelectProductActivity.this) {
							@Override
							protected void success(@Nullable List<ProductBean> result) {
								// Drops a reply whose text no longer matches the input, so a slow
								// answer for "ab" cannot overwrite the results for "abc".
								if (!text.equals(searchView.getText().toString())) {
									return;
								}
								mListAdapter.setList(result);
								// The results are also written to StoreRepository alongside the
								// list shown here.
								StoreRepository.getInstance().putSearchProductDataSet(result);
							}
						});
					}
				}
			}
		});
		loadData();
	}

	private void loadData() {
		List<CategoryBean> beans = StoreRepository.getInstance().getCategoryBeans();
		// Uses the cached categories when there are any. Otherwise it fetches them and caches
		// them, so a later visit skips the request.
		if (beans != null && beans.size() > 0) {
			updateTab(beans);
		} else {
			ApiHelperImpl.getInstance().getCategories(new DataConversionApiCallback<List<CategoryBean>>(SelectProductActivity.this) {
				@Override
				protected void success(List<CategoryBean> result) {
					// A null or empty reply adds no tabs, which leaves the done button returning
					// early.
					if (result != null && result.size() > 0) {
						StoreRepository.getInstance().putCategoryBeans(result);
						updateTab(result);
					}
				}
			});
		}
	}

	/**
	 * Adds each category's tab, title and fragment in one loop so index i means the same category
	 * in all three, then sets a new adapter over the filled lists.
	 */
	private void updateTab(List<CategoryBean> categoryBeans) {
		for (CategoryBean bean : categoryBeans) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(bean.getCategoryName());
			tabLayout.addTab(tab);
			titleList.add(bean.getCategoryName());
			fragmentList.add(SelectProductFragment.newInstance(bean.getCategoryId()));
		}
		viewPager.setAdapter(new RxPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
		tabLayout.initTab(titleList);
	}

	private void loadMoreData() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			// In search mode, back clears the text instead of leaving; through the text watcher,
			// this restores the tabs and pager.
			if (viewPager.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				searchView.getInputEditText().setText("");
			}
		} else if (id == R.id.done) {
			if (fragmentList.size() == 0) {
				return;
			}
			ProductBean data;
			// In list mode, the first row flagged isSelect is used. In tab mode, the visible
			// fragment supplies its own selection.
			if (viewPager.getVisibility() != View.VISIBLE) {
				List<ProductBean> list = mListAdapter.getData();
				data = null;
				for (ProductBean bean : list) {
					if (bean.isSelect) {
						data = bean;
						break;
					}
				}
			} else {
				int childPosition = viewPager.getCurrentItem();
				Fragment fragment = fragmentList.get(childPosition);
				if (fragment instanceof SelectProductFragment) {
					data = ((SelectProductFragment) fragment).getProductData();
				} else {
					data = null;
				}
			}
			// With no selection, nothing is returned and the screen stays open.
			if (data != null) {
				Intent intent = new Intent();
				intent.putExtra(SELECT_PRODUCT_ID, data.getProductId());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
