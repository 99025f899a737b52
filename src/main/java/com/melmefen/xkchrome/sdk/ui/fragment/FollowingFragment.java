/*
 * Shows a paged, searchable list of the accounts that a given account follows, with a hashtags
 * entry at the top of unfiltered first pages, and lets the user follow or unfollow from each row.
 * The account id comes from the fragment arguments set in newInstance. requestData wires the
 * adapter, refresh, load-more and search listeners, then calls loadData, which fetches a page
 * through ApiHelperImpl and either replaces or appends the adapter's data. Follow changes are
 * broadcast as PersonalFollowStatusEvent through EventBus. This fragment also subscribes to that
 * event between onCreate and onDestroy, alongside a TeamCircleSDK login listener that reloads the
 * list.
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
import com.melmefen.xkchrome.sdk.adapter.FollowingAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.bean.FollowingBean;
import com.melmefen.xkchrome.sdk.model.event.PersonalFollowStatusEvent;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.FollowActivity;
import com.melmefen.xkchrome.sdk.ui.FollowingHashtagActivity;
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

public class FollowingFragment extends LazyLoadFragment {
    /**
     * Bundle key under which newInstance stores, and requestData reads back, the account whose
     * followings are listed.
     */
    private static final String ACCOUNT_ACCOUNT_ID = "account_account_id";
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private FollowingAdapter mAdapter;
    private SearchView searchView;
    private LinearLayout llNoResult;
    private TextView tvNoResultTips;
    /**
     * Current search text. It starts empty so the first load is unfiltered, and each text change
     * overwrites it before reloading.
     */
    private String searchKeyword = "";
    /**
     * Set only in requestData, so it is null before that runs. It serves as the owner of the list,
     * as the id of the synthetic hashtag entry and as the id filtered out of results.
     */
    private String mAccountId;


    /**
     * Creates the fragment with the account id stored in its arguments rather than passed through
     * a constructor.
     */
    public static FollowingFragment newInstance(String accountId) {
        Bundle arguments = new Bundle();
        arguments.putString(ACCOUNT_ACCOUNT_ID, accountId);
        FollowingFragment fragment = new FollowingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here rather than when data loads, so events and login callbacks can
        // arrive before requestData has built the adapter; the event handler checks mAdapter for
        // that reason.
        EventBus.getDefault().register(this);
        TeamCircleSDK.getInstance().registerTeamCircleListener(teamCircleListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        searchView = view.findViewById(R.id.searchView);
        llNoResult = view.findViewById(R.id.llNoResult);
        tvNoResultTips = view.findViewById(R.id.tvNoResultTips);
        // Hides the soft keyboard as soon as the user starts dragging the list while the search
        // field has focus; other scroll states are ignored.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING  && searchView.getInputEditText().isFocused()) {
                    KeyboardUtils.hideSoftKeyboard(getContext(), searchView.getInputEditText());
                }
            }
        });
        return view;
    }

    /**
     * Reads the account id, builds the adapter and all listeners, then starts the first refresh.
     * mAdapter is null until this runs.
     */
    @Override
    protected void requestData() {
        mAccountId = getArguments().getString(ACCOUNT_ACCOUNT_ID);
        mAdapter = new FollowingAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Rows built as hashtag entries open the hashtag screen with the list owner's id;
                // every other row opens that account's profile.
                FollowingBean followingBean = mAdapter.getItem(position);
                if(!followingBean.isHashTag()){
                    AccountActivity.start(requireActivity(), followingBean.getAccountId());
                }else {
                    FollowingHashtagActivity.start(requireActivity(), followingBean.getAccountId());
                }

            }
        });
        mAdapter.addChildClickViewIds(R.id.follow_button);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stops here when the repository reports that the user must sign in first, so no
                // follow request is sent.
                if (UserRepository.getInstance().checkIfNeedSignIn()) return;
                FollowingBean followingBean = mAdapter.getItem(position);
                if (view.getId() == R.id.follow_button) {
                    // The same call serves both following and unfollowing. The row's local status
                    // is flipped only in success, so a failed call leaves the button as it was.
                    ApiHelperImpl.getInstance().accountFollow(followingBean.getAccountId(),
                            new DataConversionApiCallback(FollowingFragment.this) {
                                @Override
                                protected void success(Object data) {
                                    followingBean.setFollowStatus(!followingBean.isFollowStatus());
                                    // Passes the new status so the repository can adjust the
                                    // signed-in user's following count in the matching direction.
                                    UserRepository.getInstance().followingNumber(followingBean.isFollowStatus());
                                    // After redrawing the row, the change is broadcast. If the
                                    // fragment is still attached and lists the signed-in user's
                                    // own followings, the host's counter also moves by +1 for a
                                    // follow or -1 for an unfollow; the cast assumes the host is
                                    // FollowActivity.
                                    mAdapter.notifyItemChanged(position);

                                    //关注按钮操作，发出通知
                                    EventBus.getDefault().post(new PersonalFollowStatusEvent(followingBean.getAccountId(), followingBean.isFollowStatus(), followingBean.getAccountName(), followingBean.getAvatarUrl()));
                                    //若当前登录用户主页的关注人数
                                    if (FollowingFragment.this.isAdded() && UserRepository.getInstance().isSelf(mAccountId)) {
                                        ((FollowActivity) requireActivity()).updateFollowingCount(followingBean.isFollowStatus() ? 1 : -1);
                                    }
                                }
                            });
                }
            }
        });
        // Pull-to-refresh reloads from the start; pulling up at the end appends the next page
        // after the last loaded row.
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
                // Every edit, including clearing the field, restarts from the first page. An empty
                // keyword turns search mode off, so the hashtag entry returns and the no-result
                // panel stays hidden.
                searchKeyword = s.toString();
                isSearch = !TextUtils.isEmpty(searchKeyword);
                loadData(true);
            }
        });

        loadData(true);
    }

    /**
     * True while the search field holds text; decides whether an empty refreshed page shows the
     * no-result message.
     */
    private boolean isSearch;

    /**
     * 获取数据
     */
    private void loadData(boolean isRefresh) {
        //查询列表最后一条id
        FollowingBean lastPost = isRefresh ? null : CommonUtils.getAdapterLast(mAdapter);
        // The paging cursor is the account id of the last row already shown; a refresh sends an
        // empty cursor to start from the top.
        String inId = lastPost == null ? "" : lastPost.getAccountId();
        // Captures the keyword this request was made with, so the callback can tell whether the
        // user typed again before the response arrived.
        final String requestKeyword = searchKeyword;
        ApiHelperImpl.getInstance().accountFollowings(mAccountId, inId, requestKeyword,
                new DataConversionApiCallback<List<FollowingBean>>(FollowingFragment.this) {

                    @Override
                    protected void success(List<FollowingBean> data) {
                        List<FollowingBean> followingBeans = new ArrayList<>();
                        // Only an unfiltered refresh gets the synthetic hashtag row first, using
                        // the list owner's id and a localized label; load-more pages and search
                        // results never include it.
                        if(TextUtils.isEmpty(requestKeyword)&&isRefresh){
                            FollowingBean followingHashtag = new FollowingBean();
                            followingHashtag.setAccountId(mAccountId);
                            followingHashtag.setAccountName(getString(R.string.circle_sdk_common_hashtags));
                            followingHashtag.setHashTag(true);
                            followingBeans.add(followingHashtag);
                        }

                        // Copies the page into the new list, dropping the list owner's own
                        // account.
                        for(FollowingBean followingBean:data){
                            // 如果是本人，则不显示
                            if(TextUtils.equals(mAccountId,followingBean.getAccountId())) continue;
                            followingBeans.add(followingBean);
                        }
                        // The refresh or load-more indicator is finished before the staleness
                        // check, so it stops even when the page is discarded.
                        updateRefresh(isRefresh, true);
                        // A response whose keyword no longer matches the search field is
                        // discarded. For example, typing "ab" after "a" makes the reply for "a"
                        // return here, and only the reply for "ab" reaches the adapter.
                        if (!TextUtils.equals(requestKeyword, searchKeyword)) return;

                        // 判断是否还有加载更多
                        boolean hasMore = data.size() >= 10;
                        // Load-more stays enabled when the server returned at least 10 items. The
                        // count is taken before the owner's own account is removed, so 10 results
                        // that include the owner still allow another page.
                        mSwipeRefreshLayout.setEnableLoadMore(hasMore);
                        if (isRefresh) {
                            // A refresh replaces the whole list and shows the no-result message
                            // with the keyword only when a search yielded nothing; load-more only
                            // appends.
                            if(isSearch&&followingBeans.isEmpty()){
                                llNoResult.setVisibility(View.VISIBLE);
                                tvNoResultTips.setText(String.format(getString(R.string.search_no_result),requestKeyword));
                            }else {
                                llNoResult.setVisibility(View.GONE);
                            }
                            mAdapter.setList(followingBeans);
                        } else {
                            mAdapter.addData(followingBeans);
                        }
                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable throwable) {
                        super.error(throwable);
                        // Ends the matching indicator as failed, then passes the error on to the
                        // inherited onError.
                        updateRefresh(isRefresh, false);
                        onError(throwable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in onCreate so the destroyed fragment stops receiving
        // events and login callbacks.
        EventBus.getDefault().unregister(this);
        TeamCircleSDK.getInstance().unRegisterTeamCircleListener(teamCircleListener);
    }

    /**
     * 上拉加载或下拉刷新结束后，更新刷新状态
     */
    private void updateRefresh(boolean isRefresh, boolean success) {
        // Stops the indicator that started the load, marking it as finished successfully or not.
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonalFollowStatusEvent event) {
        // Events can arrive before requestData has created the adapter; they are ignored then.
        if (mAdapter == null) {
            return;
        }
        // Only the signed-in user's own followings list mirrors follow changes made elsewhere;
        // lists of other accounts keep the state they loaded with.
        if (!UserRepository.getInstance().isSelf(mAccountId)){
            return;
        }
        String accountId = event.getAccountId();
        boolean followStatus = event.isFollowStatus();
        List<FollowingBean> followingBeans = mAdapter.getData();
        // Every row with the event's account id takes the new status, then the whole list is
        // redrawn because positions are not tracked.
        for (FollowingBean behavior : followingBeans) {
            if (TextUtils.equals(behavior.getAccountId(), accountId)) {
                behavior.setFollowStatus(followStatus);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * On login, reloads from the first page when the inherited isNeedLoad flag is false.
     */
    private TeamCircleListener teamCircleListener = new TeamCircleListener() {
        @Override
        public void loginSuccess(String userId) {
            if (!isNeedLoad) {
                loadData(true);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes the keyboard opened from the search field when the page is hidden; searchView is
        // null until the view is created, hence the check.
        if (!isVisibleToUser && searchView != null ) {
            KeyboardUtils.hideSoftKeyboard(requireContext(), searchView.getInputEditText());
        }
    }
}
