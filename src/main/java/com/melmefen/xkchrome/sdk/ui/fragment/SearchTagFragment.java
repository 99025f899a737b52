/*
 * Shows the hashtag tab of the search screen: a paged list of hashtags for the keyword, or a
 * suggested list under a header when the keyword is empty. The flow matches the account tab.
 * requestData wires the adapter, header and listeners and loads page one, and refresh, load-more
 * and searchKeyword all run through loadData, which keeps the page number and loading flag. Unlike
 * the account tab, every returned item is shown without filtering. From onCreate to onDestroy the
 * fragment is subscribed to EventBus, and each HashTagEvent rewrites the follow status of the
 * matching hashtags already in the list.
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
import com.melmefen.xkchrome.sdk.adapter.SearchTagAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.model.bean.SearchTagBean;
import com.melmefen.xkchrome.sdk.model.event.HashTagEvent;
import com.melmefen.xkchrome.sdk.ui.HashTagActivity;
import com.melmefen.xkchrome.sdk.ui.SearchActivity;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索-Hashtag
 */
public class SearchTagFragment extends LazyLoadFragment {
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoResult;
    private TextView tvNoResultTips;

    private SearchTagAdapter mAdapter;
    /**
     * Page last requested; reset to 1 on refresh, raised before each load-more, and lowered again
     * if that load-more fails.
     */
    private int mPageNo = 1;
    /**
     * Keyword sent with each page; empty means the suggested list with its header.
     */
    private String mKeyword = "";
    //当前正在加载数据
    private volatile boolean isLoadingData;

    /**
     * Suggested header, built in requestData and shown only while the keyword is empty.
     */
    private View headView;

    public static SearchTagFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchTagFragment fragment = new SearchTagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in requestData means events can arrive before the adapter
        // exists, which is why onMessageEvent checks mAdapter for null.
        EventBus.getDefault().register(this);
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
        mAdapter = new SearchTagAdapter();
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

        // Inflated without a parent and attached before the first load; success removes it when
        // the keyword is not empty.
        headView = LayoutInflater.from(requireContext()).inflate(R.layout.search_section_header, null, false);
        TextView header_title = headView.findViewById(R.id.header_title);
        header_title.setText(R.string.suggested);
        mAdapter.addHeaderView(headView);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The whole tapped bean, not just its id, is handed to HashTagActivity.
                SearchTagBean item = mAdapter.getItem(position);
                HashTagActivity.start(requireActivity(), item);
            }
        });

        // Pull-down restarts from page one; pull-up appends the next page.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));

        // A tab first opened after typing searches the box's text (see SearchAccountFragment).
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
        // Cleared only in success or error; while set, searchKeyword ignores new keywords.
        isLoadingData = true;
        if (isRefresh) {
            // Example: with pages 1 and 2 shown, load-more asks for page 3; on failure error puts
            // the number back to 2, so a retry asks for 3 again.
            mPageNo = 1;
        } else {
            mPageNo++;
        }
        ApiHelperImpl.getInstance().searchHashTags(mKeyword, mPageNo, "",
                new DataConversionApiCallback<List<SearchTagBean>>(this) {
                    @Override
                    protected void success(List<SearchTagBean> data) {
                        isLoadingData = false;
                        updateRefresh(isRefresh, true);
                        // With no filtering here, a page of PAGE_SIZE or more items enables
                        // load-more and a shorter page turns it off.
                        boolean isMore = data.size() >= ApiHelperImpl.PAGE_SIZE;
                        mSwipeRefreshLayout.setEnableLoadMore(isMore);

                        // The hasHeaderLayout check keeps repeated empty-keyword loads from
                        // stacking several copies of the header.
                        if (TextUtils.isEmpty(mKeyword)) {
                            if (!mAdapter.hasHeaderLayout())
                                mAdapter.addHeaderView(headView);
                        } else {
                            mAdapter.removeHeaderView(headView);
                        }

                        if (isRefresh) {
                            // Only a refresh can show the no-result panel; an empty load-more page
                            // appends nothing and, through isMore, turns load-more off.
                            if (data.isEmpty()) {
                                llNoResult.setVisibility(View.VISIBLE);
                                tvNoResultTips.setText(String.format(getString(R.string.search_no_result), mKeyword));
                            } else {
                                llNoResult.setVisibility(View.GONE);
                            }
                            // setList replaces the content on refresh; addData appends it on
                            // load-more.
                            mAdapter.setList(data);
                        } else {
                            mAdapter.addData(data);
                        }
                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable throwable) {
                        // Base error handling runs first; then the flag and page number are
                        // restored, the running indicator ends as failed, and the fragment's
                        // onError runs.
                        super.error(throwable);
                        isLoadingData = false;
                        if (!isRefresh) {
                            mPageNo--;
                        }
                        updateRefresh(isRefresh, false);
                        SearchTagFragment.this.onError(throwable);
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
        // Pairs with the registration in onCreate, so the fragment receives no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重新搜索
     */
    public void searchKeyword(String keyword) {
        // A keyword arriving while isNeedLoad is set or a page is loading is dropped, not stored;
        // otherwise the list reloads from page one with it.
        if (isNeedLoad || isLoadingData)
            return;
        mKeyword = keyword;
        loadData(true);
    }

    /**
     * Delivered on the main thread, so the adapter's items can be changed and redrawn directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HashTagEvent event) {
        // Events that arrive before requestData has built the adapter are ignored.
        if (null == mAdapter) return;

        String hashTagId = event.getHashtagId();
        boolean status = event.isFollowStatus();
        List<SearchTagBean> list = mAdapter.getData();
        // Every item with the event's hashtag id gets the new status, so duplicates in the list
        // stay in step; TextUtils.equals also treats two null ids as equal.
        for (SearchTagBean bean : list) {
            if (TextUtils.equals(bean.getHashtagId(), hashTagId)) {
                bean.setFollowStatus(status);
            }
        }
        // The whole list is redrawn because the changed positions are not tracked.
        mAdapter.notifyDataSetChanged();
    }
}
