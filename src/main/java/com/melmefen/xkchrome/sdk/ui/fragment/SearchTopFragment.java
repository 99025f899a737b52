/*
 * Shows the top tab of the search screen: a mixed paged list whose items carry a type such as
 * HASHTAG or ACCOUNT, with a suggested header while the keyword is empty. requestData wires the
 * adapter, header and listeners and loads page one with the initial empty keyword. Later keywords
 * arrive through searchKeyword, and refresh, load-more and searchKeyword all use loadData, which
 * keeps the page number and loading flag. Pages are fixed at 10 items here instead of the shared
 * page size. Account items with block status set are dropped, items of any other type are kept,
 * and a tap opens the hashtag or account screen according to the item's type.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.SearchTopAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.model.bean.SearchTagBean;
import com.melmefen.xkchrome.sdk.model.bean.SearchTopBean;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.HashTagActivity;
import com.melmefen.xkchrome.sdk.ui.SearchActivity;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索-TOP
 */
public class SearchTopFragment extends LazyLoadFragment {
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoResult;
    private TextView tvNoResultTips;

    private SearchTopAdapter mAdapter;
    /**
     * Page last requested; reset to 1 on refresh, raised before each load-more, and lowered again
     * if that load-more fails.
     */
    private int mPageNo = 1;
    /**
     * Keyword sent with each page; stays empty until searchKeyword replaces it, and empty keeps
     * the suggested header.
     */
    private String mKeyword = "";
    //当前正在加载数据
    private volatile boolean isLoadingData;
    /**
     * Suggested header, built in requestData and shown only while the keyword is empty.
     */
    private View headView;

    public static SearchTopFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchTopFragment fragment = new SearchTopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        llNoResult = view.findViewById(R.id.llNoResult);
        tvNoResultTips = view.findViewById(R.id.tvNoResultTips);
        return view;
    }

    @Override
    protected void requestData() {
        mAdapter = new SearchTopAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change while the activity's search box has focus closes the
                // soft keyboard.
                if (getSearchEditText().isFocused()) {
                    hideKeyBoard();
                }
            }
        });

        // Attached before the first load, which always runs with an empty keyword, so the header
        // shows from the start.
        headView = LayoutInflater.from(requireContext()).inflate(R.layout.search_section_header, null, false);
        TextView header_title = headView.findViewById(R.id.header_title);
        header_title.setText(R.string.suggested);
        mAdapter.addHeaderView(headView);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                SearchTopBean item = mAdapter.getItem(position);
                String topType = item.getTopType();
                // Types are compared ignoring case. A HASHTAG item is copied into a new
                // SearchTagBean (follow status, name, id, logo from the image URL, post count from
                // the hot number), so HashTagActivity gets the same bean type the hashtag tab
                // passes.
                if ("HASHTAG".equalsIgnoreCase(topType)) {
                    SearchTagBean searchTagBean = new SearchTagBean();
                    searchTagBean.setFollowStatus(item.isFollowStatus());
                    searchTagBean.setHashtag(item.getTopName());
                    searchTagBean.setHashtagId(item.getTopId());
                    searchTagBean.setLogoUrl(item.getImageUrl());
                    searchTagBean.setPostNum(item.getHotNum());
                    HashTagActivity.start(requireActivity(), searchTagBean);
                } else if ("ACCOUNT".equalsIgnoreCase(topType)) {
                    AccountActivity.start(requireActivity(), item.getTopId());
                }
            }
        });

        // Pull-down restarts from page one; pull-up appends the next page.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));

        // Unlike the other tabs, this first load does not read the search box, so it uses the
        // empty initial keyword.
        loadData(true);
    }

    private void hideKeyBoard() {
        SearchActivity activity = (SearchActivity) requireActivity();
        KeyboardUtils.hideSoftKeyboard(activity, activity.getInputEditText());
    }

    private EditText getSearchEditText() {
        return ((SearchActivity) requireActivity()).getInputEditText();
    }

    /**
     * 加载数据
     */
    public void loadData(final boolean isRefresh) {
        // Cleared only in success or error; while set, searchKeyword ignores new keywords.
        isLoadingData = true;
        if (isRefresh) {
            mPageNo = 1;
        } else {
            mPageNo++;
        }
        // The page size of 10 given here is also the threshold in the isMore check below; the two
        // must match for paging to stop at the right place.
        ApiHelperImpl.getInstance().searchTop(mKeyword, mPageNo, 10,
                new DataConversionApiCallback<List<SearchTopBean>>(this) {
                    @Override
                    protected void success(List<SearchTopBean> data) {
                        isLoadingData = false;
                        updateRefresh(isRefresh, true);

                        // The hasHeaderLayout check keeps repeated empty-keyword loads from
                        // stacking several copies of the header.
                        if (TextUtils.isEmpty(mKeyword)) {
                            if (!mAdapter.hasHeaderLayout())
                                mAdapter.addHeaderView(headView);
                        } else {
                            mAdapter.removeHeaderView(headView);
                        }

                        List<SearchTopBean> list = new ArrayList<>();
                        for (SearchTopBean bean : data) {
                            // Only ACCOUNT items are checked for block status; hashtags and items
                            // of other types pass through unchanged.
                            if ("ACCOUNT".equalsIgnoreCase(bean.getTopType())) {
                                if (!bean.isBlockStatus()) {
                                    list.add(bean);
                                }
                            } else {
                                list.add(bean);
                            }
                        }

                        // The unfiltered count decides paging: 10 items with 3 blocked accounts
                        // leave 7 rows but still enable load-more, while 9 items turn it off.
                        boolean isMore = data.size() >= 10;
                        mSwipeRefreshLayout.setEnableLoadMore(isMore);
                        if (isRefresh) {
                            // Only a refresh can show the no-result panel, and it tests the
                            // filtered list, so a first page of only blocked accounts shows the
                            // no-result text with the keyword.
                            if (list.isEmpty()) {
                                llNoResult.setVisibility(View.VISIBLE);
                                tvNoResultTips.setText(String.format(getString(R.string.search_no_result), mKeyword));
                            } else {
                                llNoResult.setVisibility(View.GONE);
                            }
                            // setList replaces the content on refresh; addData appends it on
                            // load-more.
                            mAdapter.setList(list);
                        } else {
                            mAdapter.addData(list);
                        }
                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable throwable) {
                        // Here the flag and page number are restored before the base callback's
                        // error handling runs; then the indicator ends as failed and onError runs.
                        isLoadingData = false;
                        if (!isRefresh) {
                            // Example: after pages 1 to 3, a failed load-more of page 4 sets the
                            // number back to 3, so the next pull-up asks for page 4 again.
                            mPageNo--;
                        }
                        super.error(throwable);
                        updateRefresh(isRefresh, false);
                        SearchTopFragment.this.onError(throwable);
                    }
                });
    }

    private void updateRefresh(boolean isRefresh, boolean success) {
        if (isRefresh) {
            // Ends whichever indicator the load started, marking it as succeeded or failed.
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重新搜索
     */
    public void searchKeyword(String keyword) {
        // Ignored until requestData has built the adapter or while a page is loading. A keyword
        // dropped this way is never stored, so it is not used later.
        if (null == mAdapter || isLoadingData)
            return;
        mKeyword = keyword;
        loadData(true);
    }
}
