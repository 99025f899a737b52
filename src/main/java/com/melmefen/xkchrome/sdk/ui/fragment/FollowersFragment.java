/*
 * Lists the followers of the account passed through newInstance, with paging, keyword search and
 * follow toggling on each row. LazyLoadFragment calls requestData, which reads the account id,
 * builds the adapter and listeners, and starts loadData. loadData asks the API for the page after
 * the last shown account id, drops the viewed account itself, and replaces or appends the rows. A
 * follow tap toggles local state and posts a PersonalFollowStatusEvent, which onMessageEvent
 * applies to every matching row, but only when the viewed account is the current user's. EventBus
 * and the TeamCircleSDK listener are registered in onCreate and removed in onDestroy.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.adapter.FollowersAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.bean.FollowersBean;
import com.melmefen.xkchrome.sdk.model.event.PersonalFollowStatusEvent;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.FollowActivity;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.view.SearchView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 列表
 */
public class FollowersFragment extends LazyLoadFragment {
    //SwipeRefreshLayout
    private SmartRefreshLayout mSwipeRefreshLayout;

    //RecyclerView
    private RecyclerView mRecyclerView;
    //Adapter
    private FollowersAdapter mAdapter;
    //当前账号AccountId
    private String mAccountId;
    /**
     * Search input; its text drives searchKeyword and isSearch, and dragging the list hides its
     * keyboard.
     */
    private SearchView searchView;
    //是否是搜索状态
    private boolean isSearch;
    //搜索的关键词
    private String searchKeyword = "";
    /**
     * Panel shown only when a refreshed search returns no rows; tvNoResultTips shows the keyword
     * in it.
     */
    private LinearLayout llNoResult;
    private TextView tvNoResultTips;

    private TeamCircleListener teamCircleListener = new TeamCircleListener() {
        @Override
        public void loginSuccess(String token) {
            // After a login, reloads from the first page when the inherited isNeedLoad flag is
            // false.
            if (!isNeedLoad) {
                //初始化
                loadData(true);
            }
        }
    };

    public static FollowersFragment newInstance(String accountId) {
        Bundle args = new Bundle();
        // This key must match the one read in requestData, which expects these arguments to exist.
        args.putString("account_account_id", accountId);
        FollowersFragment fragment = new FollowersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        TeamCircleSDK.getInstance().registerTeamCircleListener(teamCircleListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_followers, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        searchView = view.findViewById(R.id.searchView);
        llNoResult = view.findViewById(R.id.llNoResult);
        tvNoResultTips = view.findViewById(R.id.tvNoResultTips);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //if newState is scroll and focus in search input, then hide keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && searchView.getInputEditText().isFocused()) {
                    KeyboardUtils.hideSoftKeyboard(getContext(), searchView.getInputEditText());
                }
            }
        });
        return view;
    }

    @Override
    protected void requestData() {
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        mAccountId = arguments.getString("account_account_id");
        mAdapter = new FollowersAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(mAdapter);

        //条目点击
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                FollowersBean item = mAdapter.getItem(position);
                AccountActivity.start(requireActivity(), item.getAccountId());
            }
        });

        //关注
        mAdapter.addChildClickViewIds(R.id.follow_button);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // If sign-in is required the tap does nothing and no request is sent.
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                final FollowersBean followersBean = mAdapter.getItem(position);
                if (view.getId() == R.id.follow_button) {
                    //关注
                    ApiHelperImpl.getInstance().accountFollow(followersBean.getAccountId(), new DataConversionApiCallback(FollowersFragment.this) {
                        @Override
                        protected void success(Object o) {
                            // The new state is the local flip, not read from the response. A row
                            // with status true becomes false, the following count gets false, and
                            // the host count changes by -1.
                            followersBean.setFollowStatus(!followersBean.isFollowStatus());
                            //更新我的关注数量
                            UserRepository.getInstance().followingNumber(followersBean.isFollowStatus());
                            mAdapter.notifyItemChanged(position);
                            //通知关注状态改变
                            EventBus.getDefault().post(new PersonalFollowStatusEvent(followersBean.getAccountId(), followersBean.isFollowStatus()
                                    , followersBean.getAccountName(), followersBean.getAvatarUrl()));
                            // The host count is updated only while this fragment is attached and
                            // lists the current user's own followers; the host must be a
                            // FollowActivity for the cast.
                            if (FollowersFragment.this.isAdded() && UserRepository.getInstance().isSelf(mAccountId)) {
                                ((FollowActivity) requireActivity()).updateFollowingCount(followersBean.isFollowStatus() ? 1 : -1);
                            }
                        }
                    });
                }
            }
        });

        // Pull-to-refresh reloads page one; load-more appends the page after the last row.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));

        searchView.setTextChangedListener(new SearchView.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads from page one, and clearing the text leaves search mode.
                searchKeyword = s.toString();
                isSearch = !TextUtils.isEmpty(searchKeyword);
                loadData(true);
            }
        });

        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // Refresh sends an empty lastId; load-more sends the last row's account id, or an empty
        // one if the adapter is empty.
        String lastId = "";
        if (!isRefresh) {
            FollowersBean last = CommonUtils.getAdapterLast(mAdapter);
            if (last != null) {
                lastId = last.getAccountId();
            }
        }
        // The keyword is captured at request time so a response for an older keyword can be
        // recognised below.
        final String keyword = searchKeyword;
        ApiHelperImpl.getInstance().accountFollowers(mAccountId, lastId, keyword, new DataConversionApiCallback<List<FollowersBean>>(FollowersFragment.this) {
            @Override
            protected void success(List<FollowersBean> data) {
                List<FollowersBean> result = new ArrayList<>();
                //过滤自己数据
                for (FollowersBean followersBean : data) {
                    if (!TextUtils.equals(mAccountId, followersBean.getAccountId())) {
                        result.add(followersBean);
                    }
                }
                // The refresh or load-more indicator is finished before the staleness check, so it
                // stops even when the response is then dropped.
                updateRefresh(isRefresh, true);
                // If the search text changed while this request was pending, the result is dropped
                // and the newer request fills the list.
                if (!TextUtils.equals(keyword, searchKeyword)) {
                    return;
                }
                // The threshold applies to the server page before filtering, so removing the
                // viewed account does not disable load more.
                boolean isFirstPageFull = data.size() >= 10;
                mSwipeRefreshLayout.setEnableLoadMore(isFirstPageFull);
                if (isRefresh) {
                    // The no-result panel changes only on refresh, showing when a search yields no
                    // rows after filtering; load-more pages leave it as it is.
                    if (isSearch && result.isEmpty()) {
                        llNoResult.setVisibility(View.VISIBLE);
                        tvNoResultTips.setText(String.format(getString(R.string.search_no_result), searchKeyword));
                    } else {
                        llNoResult.setVisibility(View.GONE);
                    }
                    mAdapter.setList(result);
                } else {
                    // Load-more appends the filtered page after the rows already shown.
                    mAdapter.addData(result);
                }
            }

            @Override
            protected void error(TeamCircleGeneralThrowable throwable) {
                super.error(throwable);
                // On failure the indicator is finished as unsuccessful before the error goes to
                // onError.
                updateRefresh(isRefresh, false);
                onError(throwable);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        TeamCircleSDK.getInstance().unRegisterTeamCircleListener(teamCircleListener);
    }

    /**
     * 结束加载
     */
    private void updateRefresh(boolean isRefresh, boolean success) {
        // Refreshes end the top indicator and load-more requests end the bottom one, each marked
        // with the request's success.
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonalFollowStatusEvent event) {
        // A null adapter means requestData has not run yet, so there are no rows to update.
        if (mAdapter == null) {
            //代表未初始化，所以忽略
            return;
        }
        // Events are applied only when the viewed account is the current user's; lists of other
        // accounts keep their loaded state.
        if (!UserRepository.getInstance().isSelf(mAccountId)) {
            //判断是否是当前账号，如果是才予以处理
            return;
        }
        String accountId = event.getAccountId();
        boolean isFollowStatus = event.isFollowStatus();
        // Every row with the event's account id takes the new status, then the whole list is
        // redrawn.
        for (FollowersBean bean : mAdapter.getData()) {
            if (TextUtils.equals(bean.getAccountId(), accountId)) {
                bean.setFollowStatus(isFollowStatus);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes hidden the keyboard is dismissed; the null check covers calls
        // before onCreateView.
        if (!isVisibleToUser && searchView != null) {
            KeyboardUtils.hideSoftKeyboard(requireContext(), searchView.getInputEditText());
        }
    }

}
