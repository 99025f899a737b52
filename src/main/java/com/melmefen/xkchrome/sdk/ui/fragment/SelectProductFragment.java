/*
 * Shows the products of one category id in a paged two-column grid, lets the user mark exactly one
 * item, and hands that item back through getProductData. onCreateView inflates the views and adds
 * the divider. requestData, which overrides the base class hook, then reads the id, builds the
 * adapter and starts the first refresh, so it relies on onCreateView having run first. loadData
 * and its callback share pageNo and the adapter list, and they read and fill a per-category
 * product cache in StoreRepository.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.ProductGridAdapter;
import com.melmefen.xkchrome.sdk.adapter.RecycleGridDivider;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

public class SelectProductFragment extends LazyLoadFragment {
    /**
     * Bundle key under which newInstance stores the category id that requestData reads back.
     */
    private static final String ARGS_CATEGORY_ID = "args_category_id";
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProductGridAdapter mAdapter;
    private RecycleGridDivider recycleGridDivider;
    /**
     * Page sent with the next request: it is reset to 1 on refresh, raised by one on load-more,
     * and lowered again when a load-more fails, so going from 1 to 2 and failing leaves 1 and the
     * next load-more asks for page 2 again.
     */
    private int pageNo = 1;
    private int mCategoryId;

    /**
     * Passes the id through arguments, so requestData reads it from getArguments rather than from
     * a constructor field.
     */
    public static SelectProductFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt(ARGS_CATEGORY_ID, categoryId);
        SelectProductFragment fragment = new SelectProductFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_store, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Spacing of 12 dp converted to pixels, with setDrawTop asking the divider to cover the
        // grid's top edge as well.
        int padding = DisplayUtils.dpToPx(getContext(), 12.0F);
        recycleGridDivider = new RecycleGridDivider(padding);
        recycleGridDivider.setDrawTop(true);
        mRecyclerView.addItemDecoration(recycleGridDivider);
        return view;
    }

    @Override
    protected void requestData() {
        mCategoryId = getArguments().getInt(ARGS_CATEGORY_ID);
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false));
        mAdapter = new ProductGridAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List<ProductBean> data = mAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    ProductBean bean = data.get(i);
                    bean.isSelect = i == position;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Pull-down reloads from page 1, and pull-up asks for the next page.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        loadData(true);
    }

    /**
     * Only a load-more can be served from the cache: if StoreRepository holds a non-empty list for
     * this id, that list replaces the grid, the load-more is finished as a success and further
     * load-more is switched off. A refresh, or a load-more with no cached list, calls getProducts
     * with the current page and an empty string.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        List<ProductBean> productDataList = StoreRepository.getInstance().getProductDataList(mCategoryId);
        if (!isRefresh && productDataList != null && productDataList.size() > 0) {
            mAdapter.setList(productDataList);
            updateRefresh(false, true);
            mSwipeRefreshLayout.setEnableLoadMore(false);
        } else {
            ApiHelperImpl.getInstance()
                    .getProducts(mCategoryId, pageNo, "",
                            new DataConversionApiCallback<List<ProductBean>>(this) {
                                @Override
                                protected void success(List<ProductBean> shareDetailBeans) {
                                    // Fewer than 10 items marks the last page: a reply of 7 items
                                    // switches load-more off and triggers caching, while a reply
                                    // of 10 keeps load-more on.
                                    boolean enableRefresh = shareDetailBeans.size() < 10;
                                    updateRefresh(isRefresh, true);
                                    mSwipeRefreshLayout.setEnableLoadMore(!enableRefresh);
                                    if (isRefresh) {
                                        mAdapter.setList(shareDetailBeans);
                                    } else {
                                        // Size before appending: with 10 items already shown,
                                        // positions 8 and 9 are rebound.
                                        int listSize = mAdapter.getData().size();
                                        mAdapter.addData(shareDetailBeans);
                                        if (listSize >= 2) {
                                            mAdapter.notifyItemRangeChanged(listSize - 2, 2); //尝试重绘上一张图片
                                        }
                                    }
                                    // The whole adapter list is cached once the last page (fewer
                                    // than 10 items) is in, keyed by the current category.
                                    if (enableRefresh) {
                                        StoreRepository.getInstance().putProductDataList(mCategoryId, mAdapter.getData());
                                    }
                                    // Every page received, not just the last one, is passed to the
                                    // search set.
                                    StoreRepository.getInstance().putSearchProductDataSet(shareDetailBeans);
                                }

                                @Override
                                protected void error(TeamCircleGeneralThrowable e) {
                                    super.error(e);
                                    // A failed refresh leaves pageNo at 1, and only a failed
                                    // load-more steps back.
                                    if (!isRefresh) {
                                        pageNo--;
                                    }
                                    updateRefresh(isRefresh, false);
                                    SelectProductFragment.this.onError(e);
                                }
                            });
        }
    }

    private void updateRefresh(boolean isRefresh, boolean success) {
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    /**
     * Returns the item whose isSelect is set. It returns null before requestData has built the
     * adapter or when nothing has been tapped. If several flags are set, the last one in the list
     * wins.
     */
    public ProductBean getProductData() {
        ProductBean bean = null;
        if (mAdapter != null) {
            List<ProductBean> datas = mAdapter.getData();
            for (ProductBean data : datas) {
                if (data.isSelect) {
                    bean = data;
                }
            }
        }
        return bean;
    }

    /**
     * The value is read from arguments in requestData and stays 0 until then.
     */
    public int getCategoryId() {
        return mCategoryId;
    }
}
