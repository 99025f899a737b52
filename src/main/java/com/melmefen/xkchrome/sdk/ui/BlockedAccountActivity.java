/*
 * Lists the accounts the user has blocked, page by page, with pull-to-refresh and load-more. Each
 * load-more request sends the account id of the last loaded row as a cursor, and the size of the
 * returned page decides whether load-more stays enabled. Tapping a row's avatar or name opens that
 * account, and tapping its block button calls the block API and drops the row on success. A
 * PersonalBlockedStatusEvent posted on EventBus also removes the matching row and takes that user
 * off the EMClient blacklist; the activity registers for events in onCreate and unregisters in
 * onDestroy.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.BlockedUserAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.bean.BlockedUserBean;
import com.melmefen.xkchrome.sdk.model.event.PersonalBlockedStatusEvent;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlockedAccountActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private BlockedUserAdapter mAdapter;
    /**
     * Reset to 1 on refresh and incremented on each load-more.
     */
    private int mPageNo = 1;
    private SmartRefreshLayout mSwipeRefreshLayout;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BlockedAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_account);
        EventBus.getDefault().register(this);
        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setImageResource(ThemeRepository.getInstance().getIconBack());
        imageView.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mAdapter = new BlockedUserAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Only these three child ids are dispatched to the listener below; taps on other views in
        // the row do not reach it.
        mAdapter.addChildClickViewIds(R.id.image, R.id.name, R.id.tvBlock);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BlockedUserBean blockedUserBean = mAdapter.getItem(position);
                if (view.getId() == R.id.image || view.getId() == R.id.name) {
                    AccountActivity.start(BlockedAccountActivity.this, blockedUserBean.getAccountId());
                } else if (view.getId() == R.id.tvBlock) {
                    // The block endpoint is called with the row's account id, and the row leaves
                    // the list only after the call succeeds.
                    ApiHelperImpl.getInstance().accountBlock(blockedUserBean.getAccountId(), new DataConversionApiCallback(BlockedAccountActivity.this) {
                        @Override
                        protected void success(Object o) {
                            // Removes the bean of the tapped row, not the index captured when
                            // it was tapped.
                            mAdapter.getData().remove(blockedUserBean);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        loadData(true);
    }

    /**
     * When isRefresh is true the request starts over with an empty cursor; when false it continues
     * after the last row now in the adapter.
     */
    private void loadData(boolean isRefresh) {
        String nextId = "";
        if (isRefresh) {
            mPageNo = 1;
        } else {
            BlockedUserBean lastItem = CommonUtils.getAdapterLast(mAdapter);
            // An empty adapter gives a null last item, so the cursor stays empty and the request
            // asks for a first page.
            nextId = lastItem == null ? nextId : lastItem.getAccountId();
            mPageNo++;
        }
        ApiHelperImpl.getInstance().fetchBlockedAccounts(nextId,
                new DataConversionApiCallback<List<BlockedUserBean>>
                        (BlockedAccountActivity.this) {

                    @Override
                    protected void success(List<BlockedUserBean> datas) {
                        updateRefresh(isRefresh, true);
                        // Ten or more rows means another page may exist: a page of 10 keeps
                        // load-more on, while a page of 7 turns it off.
                        final boolean hasMore = datas.size() >= 10;
                        mSwipeRefreshLayout.setEnableLoadMore(hasMore);
                        // A refresh replaces the whole list, and a load-more appends to it.
                        if (isRefresh) {
                            mAdapter.setList(datas);
                        } else {
                            mAdapter.addData(datas);
                        }
                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable error) {
                        super.error(error);
                        // The indicator is stopped before the activity's own onError, so the
                        // spinner ends even though the request failed.
                        updateRefresh(isRefresh, false);
                        BlockedAccountActivity.this.onError(error);
                    }
                });
    }

    /**
     * Must be passed the same isRefresh as the request, because a refresh and a load-more each
     * have their own indicator to finish.
     */
    private void updateRefresh(boolean isRefresh, boolean success) {
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonalBlockedStatusEvent event) {
        // Guards against an event delivered before mAdapter is assigned, since registration
        // happens earlier in onCreate.
        if (mAdapter == null) return;
        String accountId = event.getAccountId();
        boolean blockStatus = event.isBlockedStatus();
        BlockedUserBean blockedUserBean = null;
        List<BlockedUserBean> data = mAdapter.getData();
        // Only the first row with a matching account id is updated, and the loop stops there.
        for (BlockedUserBean bean : data) {
            if (TextUtils.equals(bean.getAccountId(), accountId)) {
                bean.setBlockStatus(blockStatus);
                blockedUserBean = bean;
                break;
            }
        }
        // The row is removed whatever the new block status is, and the EMClient blacklist entry
        // for that user's EM user name is removed; a failure there is only printed.
        if (blockedUserBean != null) {
            data.remove(blockedUserBean);
            try {
                EMClient.getInstance().contactManager().removeUserFromBlackList(blockedUserBean.getEmUserName());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        // Runs even when no row matched, in which case the list is redrawn unchanged.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
