/*
 * Shows the account tab of the search screen: a paged list of accounts matching the keyword, or a
 * suggested list under a header when the keyword is empty. requestData builds the adapter, header,
 * click, scroll and refresh listeners and then loads page one. Pull-to-refresh, load-more and
 * searchKeyword all go through loadData, which keeps the page number and a loading flag and hands
 * the server result to success or error. Accounts whose block status is set are dropped before
 * they reach the list. The search box is read from the hosting SearchActivity, so the fragment
 * only works inside that activity.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.SearchAccountAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.model.bean.SearchAccountBean;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.SearchActivity;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索-账号
 */
public class SearchAccountFragment extends LazyLoadFragment {
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoResult;
    private TextView tvNoResultTips;

    private SearchAccountAdapter mAdapter;
    /**
     * Page last requested, starting at 1; refresh resets it, load-more raises it before the call,
     * and a failed load-more lowers it back.
     */
    private int mPageNo = 1;
    /**
     * Keyword sent with each page; an empty value keeps the suggested header on screen.
     */
    private String mKeyword = "";
    //当前正在加载数据
    private volatile boolean isLoadingData;
    /**
     * Suggested header, created in requestData and then added or removed after each successful
     * load depending on whether the keyword is empty.
     */
    private View headView;

    /**
     * The arguments bundle carries nothing; the keyword comes from the search box or from
     * searchKeyword instead.
     */
    public static SearchAccountFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchAccountFragment fragment = new SearchAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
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
        mAdapter = new SearchAccountAdapter();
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

        // Inflated without a parent and attached at once, so the first load starts with the
        // header; success removes it again if the keyword is not empty.
        headView = LayoutInflater.from(requireContext()).inflate(R.layout.search_section_header, null, false);
        TextView header_title = headView.findViewById(R.id.header_title);
        header_title.setText(R.string.suggested);
        mAdapter.addHeaderView(headView);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped bean's account id is passed to AccountActivity.
                SearchAccountBean item = mAdapter.getItem(position);
                AccountActivity.start(requireActivity(), item.getAccountId());
            }
        });

        // Pull-down restarts from page one; pull-up appends the next page.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));

        // The first page is fetched with the search box's text: empty before any search, so the
        // suggested list shows; a tab first opened after typing shows that search (the selection
        // comes while this load is in flight, so searchKeyword drops it).
        mKeyword = getSearchEditText().getText().toString();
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
        // Stays true until success or error clears it, and searchKeyword ignores new keywords
        // while it is set.
        isLoadingData = true;
        if (isRefresh) {
            // Example: after pages 1 to 3, load-more asks for page 4; if that fails, error sets
            // the number back to 3, so the next pull-up asks for page 4 again.
            mPageNo = 1;
        } else {
            mPageNo++;
        }
        ApiHelperImpl.getInstance().searchAccounts(mKeyword, mPageNo, new DataConversionApiCallback<List<SearchAccountBean>>(this) {
            @Override
            protected void success(List<SearchAccountBean> data) {
                isLoadingData = false;
                updateRefresh(isRefresh, true);
                // Paging is judged on the raw server count, before blocked accounts are removed,
                // so a full page that contains blocked entries still allows load-more.
                boolean isMore = data.size() >= ApiHelperImpl.PAGE_SIZE;
                mSwipeRefreshLayout.setEnableLoadMore(isMore);

                if (null != mAdapter) {
                    // The hasHeaderLayout check stops a second copy of the header being added when
                    // several empty-keyword loads succeed in a row.
                    if (TextUtils.isEmpty(mKeyword)) {
                        if (!mAdapter.hasHeaderLayout())
                            mAdapter.addHeaderView(headView);
                    } else {
                        mAdapter.removeHeaderView(headView);
                    }
                }

                // Only accounts whose block status is false are kept.
                List<SearchAccountBean> list = new ArrayList<>();
                for (SearchAccountBean bean : data) {
                    if (!bean.isBlockStatus()) {
                        list.add(bean);
                    }
                }

                if (isRefresh) {
                    // Only a refresh touches the no-result panel, and it tests the filtered list,
                    // so a first page made up solely of blocked accounts still shows the no-result
                    // text with the keyword filled in.
                    if (list.isEmpty()) {
                        llNoResult.setVisibility(View.VISIBLE);
                        tvNoResultTips.setText(String.format(getString(R.string.search_no_result), mKeyword));
                    } else {
                        llNoResult.setVisibility(View.GONE);
                    }
                    // setList replaces the content on refresh; addData appends it on load-more.
                    mAdapter.setList(list);
                } else {
                    mAdapter.addData(list);
                }
            }

            @Override
            protected void error(TeamCircleGeneralThrowable throwable) {
                // The base callback's error handling runs first; then the flag and page number are
                // restored, the running indicator ends as failed, and the fragment's onError runs.
                super.error(throwable);
                isLoadingData = false;
                if (!isRefresh) {
                    mPageNo--;
                }
                updateRefresh(isRefresh, false);
                SearchAccountFragment.this.onError(throwable);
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

    /**
     * 重新搜索
     */
    public void searchKeyword(String keyword) {
        // A new keyword is dropped, not stored, while isNeedLoad is set or a page is loading;
        // otherwise it replaces mKeyword and the list reloads from page one.
        if (isNeedLoad || isLoadingData) {
            return;
        }
        mKeyword = keyword;
        loadData(true);
    }
}
