/*
 * Shows a paged list of the accounts that liked a post whose id comes from the intent. A refresh
 * resets to page 1, and load-more requests the next page, stepping back one page if that request
 * fails. Tapping a row's follow button calls the API, flips the local status and broadcasts a
 * follow event over EventBus. This activity subscribes to the same event, so follow changes made
 * here or elsewhere update the matching rows. Registration happens in onCreate and is undone in
 * onDestroy.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.PostLikeAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.bean.AccountLikeBean;
import com.melmefen.xkchrome.sdk.model.event.PersonalFollowStatusEvent;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostLikesActivity extends BaseActivity implements View.OnClickListener {
    private static final String POST_ID = "postId";

    //属性
    private int mPostId;
    private PostLikeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSwipeRefreshLayout;
    //分页
    private int mPageNo = 1;

    public static void start(Activity activity, int postId) {
        Intent starter = new Intent(activity, PostLikesActivity.class);
        starter.putExtra(POST_ID, postId);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_likes);
        EventBus.getDefault().register(this);
        // -1 marks a missing id. The activity finishes at once, but it is already registered with
        // EventBus, so onDestroy's unregister still has a matching register.
        mPostId = getIntent().getIntExtra(POST_ID, -1);
        if (mPostId == -1) {
            finish();
            return;
        }
        FrameLayout backLayout = findViewById(R.id.back);
        ImageView backImage = findViewById(R.id.iv_back);
        backImage.setImageResource(ThemeRepository.getInstance().getIconBack());
        backLayout.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mAdapter = new PostLikeAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.image, R.id.name, R.id.follow_button);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final AccountLikeBean accountLikeBean = mAdapter.getItem(position);
                if (view.getId() == R.id.image || view.getId() == R.id.name) {
                    AccountActivity.start(PostLikesActivity.this, accountLikeBean.getAccountId());
                } else if (view.getId() == R.id.follow_button) {
                    // The same call is made whatever the current state; on success the local flag
                    // is inverted and the following count is adjusted by the new status.
                    ApiHelperImpl.getInstance().accountFollow(accountLikeBean.getAccountId(), new DataConversionApiCallback(PostLikesActivity.this) {
                        @Override
                        protected void success(Object obj) {
                            accountLikeBean.setFollowStatus(!accountLikeBean.isFollowStatus());
                            UserRepository.getInstance().followingNumber(accountLikeBean.isFollowStatus());
                            mAdapter.notifyItemChanged(position);
                            // This event also reaches this activity's own onMessageEvent, which
                            // sets the same status on every row with that account id.
                            EventBus.getDefault().post(new PersonalFollowStatusEvent(accountLikeBean.getAccountId(), accountLikeBean.isFollowStatus(), accountLikeBean.getAccountName(), accountLikeBean.getAvatarUrl()));
                        }
                    });
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        //加载更多
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            mPageNo = 1;
        } else {
            mPageNo++;
        }
        ApiHelperImpl.getInstance().postLikes(mPostId, mPageNo, new DataConversionApiCallback<List<AccountLikeBean>>(this) {
            @Override
            protected void success(List<AccountLikeBean> accountLikeBeans) {
                updateRefresh(isRefresh, true);
                boolean needMore = false;
                // A page of at least 10 items is taken to mean more may follow; for example, 7
                // items disables load-more.
                if (accountLikeBeans.size() >= 10) {
                    needMore = true;
                }
                mSwipeRefreshLayout.setEnableLoadMore(needMore);

                // A refresh replaces the list, while load-more appends to it.
                if (isRefresh) {
                    mAdapter.setList(accountLikeBeans);
                } else {
                    mAdapter.addData(accountLikeBeans);
                }
            }

            @Override
            protected void error(TeamCircleGeneralThrowable e) {
                super.error(e);
                updateRefresh(isRefresh, false);
                // A failed load-more steps the page back; for example, if page 3 fails, mPageNo
                // returns to 2 and the next load-more requests page 3 again.
                if (!isRefresh) {
                    mPageNo--;
                }
                PostLikesActivity.this.onError(e);
            }
        });
    }

    private void updateRefresh(final boolean isRefresh, final boolean success) {
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonalFollowStatusEvent event) {
        // The adapter is still null if onCreate finished early because the id was missing, even
        // though the subscriber was already registered.
        if (mAdapter == null) {
            return;
        }
        final String accountId = event.getAccountId();
        final boolean followStatus = event.isFollowStatus();
        final List<AccountLikeBean> mDataList = mAdapter.getData();
        for (AccountLikeBean bean : mDataList) {
            // TextUtils.equals also treats two null ids as equal. All matching rows are updated,
            // and the whole list is redrawn.
            if (TextUtils.equals(bean.getAccountId(), accountId)) {
                bean.setFollowStatus(followStatus);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
