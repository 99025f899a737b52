/*
 * Lists the hashtags an account follows in a refreshable, paged list and opens a hashtag's page on
 * tap. Pages are requested by the id of the last loaded hashtag, and every returned item is marked
 * as followed. A page of fewer than 10 items turns load-more off. The activity is registered with
 * EventBus from onCreate to onDestroy, so a HashTagEvent, such as the one HashTagActivity posts
 * after a follow toggle, updates the follow flag of matching items.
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

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.SearchTagAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.bean.SearchTagBean;
import com.melmefen.xkchrome.sdk.model.event.HashTagEvent;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowingHashtagActivity extends BaseActivity {
    private static final String ACCOUNT_ID = "accountId";
    private String accountId;
    private SearchTagAdapter tagAdapter;
    private RecyclerView rvHashtag;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Launches a plain (not for-result) screen for the given account id.
     */
    public static void start(Activity activity, String accountId) {
        Intent intent = new Intent(activity, FollowingHashtagActivity.class);
        intent.putExtra(ACCOUNT_ID, accountId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before initView, so onMessageEvent has to cope with tagAdapter
        // still being null.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_following_hashtag);
        accountId = getIntent().getStringExtra(ACCOUNT_ID);
        initView();
        loadData(true);
    }

    private void initView() {
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setImageResource(ThemeRepository.getInstance().getIconBack());
        // Pull-to-refresh reloads from the first page, and load-more appends the next page.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));

        tagAdapter = new SearchTagAdapter();
        rvHashtag = findViewById(R.id.rvHashtag);
        rvHashtag.setLayoutManager(new LinearLayoutManager(this));
        rvHashtag.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Passes the tapped bean to HashTagActivity, which reads its follow flag to style
                // its button.
                SearchTagBean searchTagBean = tagAdapter.getItem(position);
                HashTagActivity.start(FollowingHashtagActivity.this, searchTagBean);
            }
        });
        View backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * When refresh is true, lastId stays empty to ask for the first page. Otherwise it is the
     * hashtag id of the adapter's last item, and it stays empty if the adapter has no items.
     */
    public void loadData(boolean refresh) {
        String lastId = "";
        if (!refresh) {
            SearchTagBean member = CommonUtils.getAdapterLast(tagAdapter);
            if (member != null)
                lastId = member.getHashtagId();
        }
        ApiHelperImpl.getInstance().accountHashtags(accountId, lastId, new DataConversionApiCallback<List<SearchTagBean>>(this) {
            @Override
            protected void success(List<SearchTagBean> data) {
                updateRefresh(refresh, true);
                // A page of at least 10 items keeps load-more on; e.g. 7 items turns it off.
                boolean enableLoadMore = data.size() >= 10;
                smartRefreshLayout.setEnableLoadMore(enableLoadMore);
                // Every returned item is marked as followed before it reaches the adapter.
                for (SearchTagBean searchTagBean : data) {
                    searchTagBean.setFollowStatus(true);
                }
                // A refresh replaces the list, and load-more appends to it.
                if (refresh) {
                    tagAdapter.setList(data);
                } else {
                    tagAdapter.addData(data);
                }
            }

            @Override
            protected void error(TeamCircleGeneralThrowable e) {
                super.error(e);
                // Stops whichever indicator this load started, reporting failure, before handing
                // the error to the activity.
                updateRefresh(refresh, false);
                FollowingHashtagActivity.this.onError(e);
            }
        });
    }

    /**
     * Ends the refresh or the load-more animation, whichever matches the request type, with the
     * given outcome.
     */
    private void updateRefresh(boolean refresh, boolean success) {
        if (refresh) {
            smartRefreshLayout.finishRefresh(success);
        } else {
            smartRefreshLayout.finishLoadMore(success);
        }
    }

    /**
     * Runs on the main thread. TextUtils.equals also matches when both ids are null, and every
     * item with a matching id gets the new flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HashTagEvent hashTagEvent) {
        if (tagAdapter == null) return;
        String hashTagId = hashTagEvent.getHashtagId();
        boolean followStatus = hashTagEvent.isFollowStatus();
        for (SearchTagBean searchTagBean : tagAdapter.getData()) {
            if (TextUtils.equals(searchTagBean.getHashtagId(), hashTagId)) {
                searchTagBean.setFollowStatus(followStatus);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the register call in onCreate, so the destroyed activity receives no more events.
        EventBus.getDefault().unregister(this);
    }
}
