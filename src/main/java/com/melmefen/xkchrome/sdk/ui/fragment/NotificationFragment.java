/*
 * Shows a paged list of notifications for the status passed to newInstance and routes taps to
 * post, comment or profile screens. requestData builds the adapter and its click, follow and post
 * listeners. loadData then fetches pages through ApiHelperImpl, replacing the list on refresh and
 * appending on load-more, with the last notification's id as cursor. Follow toggles from a row are
 * broadcast as PersonalFollowStatusEvent, and updateIntent lets the host force a fresh first page
 * once the adapter exists.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.NotificationAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.model.bean.NotificationBean;
import com.melmefen.xkchrome.sdk.model.event.PersonalFollowStatusEvent;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.CommentPostActivity;
import com.melmefen.xkchrome.sdk.ui.NotificationActivity;
import com.melmefen.xkchrome.sdk.ui.PostActivity;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationFragment extends LazyLoadFragment{
    /**
     * Bundle key for the notification status that newInstance stores and requestData reads back.
     */
    private static final String NOTIFICATION_NOTIFICATION_STATUS = "notification_notification_status";

    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private NotificationAdapter mAdapter;
    /**
     * Passed unchanged to each accountNotifications request; null until requestData runs.
     */
    private String mNotificationStatus;

    public static NotificationFragment newInstance(String notificationStatus){
        Bundle arguments = new Bundle();
        arguments.putString(NOTIFICATION_NOTIFICATION_STATUS,notificationStatus);
        NotificationFragment notificationFragment = new NotificationFragment();
        notificationFragment.setArguments(arguments);
        return notificationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    /**
     * Builds the adapter and listeners and starts the first refresh. mAdapter stays null until
     * this runs, which updateIntent checks.
     */
    @Override
    protected void requestData() {
        mNotificationStatus = getArguments().getString(NOTIFICATION_NOTIFICATION_STATUS);
        mAdapter = new NotificationAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                NotificationBean notificationBean = mAdapter.getItem(position);
                String notificationType = notificationBean.getNotificationType();
                int notificationId = notificationBean.getNotificationId();
                int postId = notificationBean.getPostId();
                int commentId = notificationBean.getCommentId();
                // Routes by the type string. A positive comment id opens the comment screen,
                // otherwise the post screen opens, and the image flag comes from a
                // case-insensitive "IMAGE" content type. Unmatched types do nothing.
                switch (notificationType) {
                    case "LIKE_POST":
                    case "LIKE_COMMENT":
                        // Like types pass true as the fourth flag. For example, a LIKE_COMMENT
                        // with commentId 7 opens the comment screen, while a LIKE_POST with
                        // commentId 0 opens the post.
                        if(commentId > 0){
                            CommentPostActivity.start(requireActivity(),notificationId, postId,commentId,true, "IMAGE".equalsIgnoreCase(notificationBean.getPostContentType()));
                        }else {
                            PostActivity.start(requireActivity(), postId, "IMAGE".equalsIgnoreCase(notificationBean.getPostContentType()));
                        }
                        break;
                    case "REPLY":
                    case "COMMENT":
                    case "FEATURED_POST":
                    case "POST_MENTION":
                    case "COMMENT_MENTION":
                        // Reply, comment, featured and mention types follow the same rule but pass
                        // false as the fourth flag.
                        if(commentId > 0){
                            CommentPostActivity.start(requireActivity(),notificationId, postId,commentId,false, "IMAGE".equalsIgnoreCase(notificationBean.getPostContentType()));
                        }else {
                            PostActivity.start(requireActivity(), postId, "IMAGE".equalsIgnoreCase(notificationBean.getPostContentType()));
                        }
                        break;
                    case "FOLLOW"://跳转个人主页
                        AccountActivity.start(requireActivity(), notificationBean.getAccountId());
                        break;
                    // This type always opens the post, whatever its comment id.
                    case "DOWNLOAD_JSON":
                        PostActivity.start(requireActivity(), postId, "IMAGE".equalsIgnoreCase(notificationBean.getPostContentType()));
                        break;
                }
            }
        });
        // Registers both the avatar and the follow button as child views, so taps on either reach
        // the child listener below.
        mAdapter.addChildClickViewIds(R.id.profile_image, R.id.follow_button);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NotificationBean notificationData = mAdapter.getItem(position);
                // The avatar opens the sender's profile. The follow button sends the same follow
                // call for both following and unfollowing, with a callback bound to the host
                // activity cast to NotificationActivity.
                if (view.getId() == R.id.profile_image) {
                    AccountActivity.start(requireActivity(),notificationData.getAccountId());
                } else if (view.getId() == R.id.follow_button) {
                    //关注或取消关注
                    ApiHelperImpl.getInstance().accountFollow(notificationData.getAccountId(),
                            new DataConversionApiCallback((NotificationActivity) requireActivity()) {
                        @Override
                        protected void success(Object data) {
                            // In success only, the row's status is flipped, the signed-in user's
                            // following count is adjusted in that direction, and the change is
                            // broadcast so other lists showing this account can update.
                            notificationData.setFollowStatus(!notificationData.isFollowStatus());
                            UserRepository.getInstance().followingNumber(notificationData.isFollowStatus());
                            mAdapter.notifyItemChanged(position);

                            //关注按钮操作，发出通知
                            EventBus.getDefault().post(new PersonalFollowStatusEvent(notificationData.getAccountId(),notificationData.isFollowStatus(),notificationData.getAccountName(),notificationData.getAvatarUrl()));
                        }
                    });

                }
            }
        });

        // Called by the adapter with a notification; every type except FOLLOW opens its post.
        mAdapter.setNotificationListener(new NotificationAdapter.NotificationListener() {
            @Override
            public void gotoPost(NotificationBean notificationBean) {
                if(!(notificationBean.getNotificationType().equals("FOLLOW"))) {
                    int  postId = notificationBean.getPostId();
                    PostActivity.start(requireActivity(),postId,"IMAGE".equalsIgnoreCase(notificationBean.getPostContentType()));
                }
            }
        });

        // Pull-to-refresh restarts from the first page; pulling up appends the page after the last
        // loaded notification.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        loadData(true);
    }

    /**
     * 获取数据
     */
    private void loadData(boolean isRefresh) {
        //查询列表最后一条id
        NotificationBean lastPost = isRefresh ? null : CommonUtils.getAdapterLast(mAdapter);
        // The cursor is the last shown notification's id, or 0 when refreshing.
        int inId = lastPost == null ? 0 : lastPost.getNotificationId();
        ApiHelperImpl.getInstance().accountNotifications(inId, mNotificationStatus,
                new DataConversionApiCallback<List<NotificationBean>>(NotificationFragment.this) {

                    @Override
                    protected void success(List<NotificationBean> data) {
                        // Finishes the indicator first, then enables load-more only if the page
                        // held at least 10 items; for example, 9 returned notifications end
                        // paging.
                        updateRefresh(isRefresh, true);
                        // 判断是否还有加载更多
                        boolean hasMore = data.size() >= 10;
                        mSwipeRefreshLayout.setEnableLoadMore(hasMore);
                        if (isRefresh) {
                            // A refresh replaces the whole list; load-more appends to it.
                            mAdapter.setList(data);
                        } else {
                            mAdapter.addData(data);
                        }

                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable throwable) {
                        super.error(throwable);
                        // Ends the matching indicator as failed and hands the error to the
                        // inherited onError.
                        updateRefresh(isRefresh, false);
                        onError(throwable);
                    }
                });
    }

    /**
     * 上拉加载或下拉刷新结束后，更新刷新状态
     */
    private void updateRefresh(boolean isRefresh, boolean success) {
        // Stops whichever indicator started the load, passing whether it succeeded.
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    /**
     * 若已加载，则刷新数据
     */
    public void updateIntent() {
        // Before requestData has run there is nothing to refresh, so the call is ignored;
        // afterwards it reloads from the first page.
        if(mAdapter == null) return;
        //更新数据
        loadData(true);
    }

}
