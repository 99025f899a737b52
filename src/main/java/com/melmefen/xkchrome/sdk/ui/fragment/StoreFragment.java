/*
 * Lists a category's products in a paged two-column grid, with an optional header of subcategory
 * chips that switch the grid to a subcategory, and opens the product screen when an item is
 * tapped. requestData, which overrides the base class hook, reads the CategoryBean, builds both
 * adapters and the header, and starts the first refresh for the parent category. It relies on the
 * views bound in onCreateView. mCategoryId holds whichever id is loaded, parent or subcategory,
 * and the isChoose flags on the parent and on the chips record which one that is. onClickTab
 * switches back to the parent, and loadData's callbacks check whether the id changed while their
 * request was running.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.ProductAdapter;
import com.melmefen.xkchrome.sdk.adapter.ProductHeadAdapter;
import com.melmefen.xkchrome.sdk.adapter.RecycleGridDivider;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.model.SubCategoryBean;
import com.melmefen.xkchrome.sdk.model.bean.CategoryBean;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;
import com.melmefen.xkchrome.sdk.ui.ProductActivity;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

public class StoreFragment extends LazyLoadFragment {
    private static final String ARGS_CATEGORY = "args_category";
    /**
     * Number of chips shown before the more row is tapped: with 12 subcategories the head shows 8
     * plus the more row, and with 8 or fewer it shows all of them and no more row.
     */
    private static final int DEFAULT_SHOW_NUM = 8;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView, mRecyclerHead;
    private ProductAdapter mAdapter;
    private ProductHeadAdapter mHeadAdapter;
    private RecycleGridDivider recycleGridDivider;
    /**
     * Page of the next request: it is reset to 1 on refresh and raised by one on load-more.
     */
    private int pageNo = 1;
    /**
     * Id currently loaded in the grid. It changes on a chip tap and in onClickTab, and each reply
     * is compared against it when it arrives.
     */
    private int mCategoryId;
    private CategoryBean mCategoryBean;
    private List<SubCategoryBean> subCategory;
    private LinearLayout llMoreComment, llHeadLayout;
    private View occupationView;

    public static StoreFragment newInstance(CategoryBean categoryBean) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_CATEGORY, categoryBean);
        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerHead = view.findViewById(R.id.recycler_head);
        llMoreComment = view.findViewById(R.id.llMoreComment);
        llHeadLayout = view.findViewById(R.id.llHeadLayout);
        occupationView = view.findViewById(R.id.occupationView);
        int padding = DisplayUtils.dpToPx(getContext(), 12.0F);
        recycleGridDivider = new RecycleGridDivider(padding);
        mRecyclerView.addItemDecoration(recycleGridDivider);
        return view;
    }

    @Override
    protected void requestData() {
        mCategoryBean = getArguments().getParcelable(ARGS_CATEGORY);
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false));
        mAdapter = new ProductAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // A change duration of 0 makes the range rebinds after a load-more apply at once, without
        // a change animation.
        if (mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.getItemAnimator().setChangeDuration(0);
        }
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ProductBean productBean = mAdapter.getItem(position);
                // Opens the product screen with the tapped item's product id.
                ProductActivity.start(requireActivity(), productBean.getProductId());
            }
        });

        StaggeredGridLayoutManager headGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        mRecyclerHead.setLayoutManager(headGridLayoutManager);
        mHeadAdapter = new ProductHeadAdapter();
        mRecyclerHead.setAdapter(mHeadAdapter);
        subCategory = mCategoryBean.getSubCategories();
        // With subcategories, the header is shown and the divider skips the grid's top edge.
        // Without them, the header is hidden and the top edge is drawn.
        if (subCategory != null && subCategory.size() > 0) {
            recycleGridDivider.setDrawTop(false);
            llHeadLayout.setVisibility(View.VISIBLE);
            if (subCategory.size() > DEFAULT_SHOW_NUM) {
                setMoreVisibility(true);
                // subList(0, 8) is a view of the first 8 entries of the same list, not a copy.
                List<SubCategoryBean> list = subCategory.subList(0, DEFAULT_SHOW_NUM);
                mHeadAdapter.setList(list);
            } else {
                setMoreVisibility(false);
                mHeadAdapter.setList(subCategory);
            }
        } else {
            llHeadLayout.setVisibility(View.GONE);
            recycleGridDivider.setDrawTop(true);
        }
        mHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Clears every chip's mark before setting the tapped one, so only one chip is
                // chosen. The parent's isChoose is also cleared, which lets onClickTab later
                // reload the parent.
                for (SubCategoryBean datum : mHeadAdapter.getData()) {
                    datum.isChoose = false;
                }
                SubCategoryBean subCategoryBean = mHeadAdapter.getItem(position);
                subCategoryBean.isChoose = true;
                mHeadAdapter.notifyDataSetChanged();

                mCategoryId = subCategoryBean.getCategoryId();
                mCategoryBean.isChoose = false;
                loadData(true);
            }
        });

        llMoreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the truncated list for the full one and hides the more row, showing
                // occupationView in its place.
                if (subCategory != null) {
                    setMoreVisibility(false);
                    mHeadAdapter.setList(subCategory);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        // The parent category is loaded first and marked as chosen, so an onClickTab before any
        // chip tap does nothing.
        mCategoryId = mCategoryBean.getCategoryId();
        mCategoryBean.isChoose = true;
        loadData(true);
    }

    /**
     * llMoreComment and occupationView are always shown opposite each other.
     */
    private void setMoreVisibility(boolean isShow) {
        llMoreComment.setVisibility(isShow ? View.VISIBLE : View.GONE);
        occupationView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Only a load-more can be served from the cache: if the cached list for mCategoryId is
     * non-empty, it replaces the grid and load-more is switched off. Otherwise getProducts is
     * called for the current page with an empty string.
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
            // Id captured when the request is sent. If a chip or tab tap changes mCategoryId
            // before the reply arrives, this reply is stale.
            final int requestCategoryId = mCategoryId;
            ApiHelperImpl.getInstance()
                    .getProducts(mCategoryId, pageNo, "",
                            new DataConversionApiCallback<List<ProductBean>>(this) {
                                @Override
                                protected void success(List<ProductBean> shareDetailBeans) {
                                    // Fewer than 10 items marks the last page: load-more is
                                    // switched off and the full list is cached.
                                    boolean enableRefresh = shareDetailBeans.size() < 10;
                                    // The indicator is finished before the staleness check, so a
                                    // stale reply still stops the spinner. Its items are then
                                    // dropped rather than mixed into the new category's grid.
                                    updateRefresh(isRefresh, true);
                                    if (requestCategoryId != mCategoryId) {
                                        return;
                                    }
                                    mSwipeRefreshLayout.setEnableLoadMore(!enableRefresh);
                                    if (isRefresh) {
                                        mAdapter.setList(shareDetailBeans);
                                    } else {
                                        // With 10 items already shown, positions 8 and 9, just
                                        // before the new page, are rebound.
                                        int listSize = mAdapter.getData().size();
                                        mAdapter.addData(shareDetailBeans);
                                        if (listSize >= 2) {
                                            mAdapter.notifyItemRangeChanged(listSize - 2, 2); //尝试重绘上一张图片
                                        }
                                    }
                                    // The cache is written only after the last page, and it holds
                                    // every item loaded for the current id.
                                    if (enableRefresh) {
                                        StoreRepository.getInstance().putProductDataList(mCategoryId, mAdapter.getData());
                                    }
                                    // Each page accepted for the current id is passed to the
                                    // search set.
                                    StoreRepository.getInstance().putSearchProductDataSet(shareDetailBeans);
                                }

                                @Override
                                protected void error(TeamCircleGeneralThrowable e) {
                                    super.error(e);
                                    updateRefresh(isRefresh, false);
                                    // pageNo steps back only for a failed load-more of the id that
                                    // is still current. A tap that switched ids has already reset
                                    // pageNo to 1 through its own refresh.
                                    if (!isRefresh && requestCategoryId == mCategoryId) {
                                        pageNo--;
                                    }
                                    StoreFragment.this.onError(e);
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
     * Called from outside to show the parent category again. It does nothing before requestData
     * has set mCategoryBean or while the parent is already chosen. Otherwise it marks the parent,
     * clears every chip and refreshes with the parent's id.
     */
    public void onClickTab() {
        if (mCategoryBean == null) {
            return;
        }
        if (!mCategoryBean.isChoose) {
            mCategoryBean.isChoose = true;
            for (SubCategoryBean datum : mHeadAdapter.getData()) {
                datum.isChoose = false;
            }
            mHeadAdapter.notifyDataSetChanged();
            mCategoryId = mCategoryBean.getCategoryId();
            loadData(true);
        }
    }
}
