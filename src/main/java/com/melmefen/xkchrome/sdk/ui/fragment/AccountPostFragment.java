/*
 * Shows one account's posts, or the posts it has collected, as a three-column grid chosen by the
 * position argument, and keeps that grid in step with upload, delete, report and collect events.
 * newInstance puts the account id and position into the arguments. onCreateView reads the position
 * and wires the empty-state view. requestData builds the adapter and calls loadData(true), which
 * pages through one of two endpoints with a post-id cursor and reports refresh, load-more and
 * empty state to the host, cast to AccountActivity. Upload placeholders go in through
 * updatePrepare and are found by uuid, then removed by removePrepare or filled in by updateReal.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.PostGridAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.model.bean.SimplePostBean;
import com.melmefen.xkchrome.sdk.model.event.CollectStatus;
import com.melmefen.xkchrome.sdk.model.event.PostDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ReportDeleteEvent;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.ui.PostActivity;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountPostFragment extends LazyLoadFragment {

    /**
     * Values of the position argument: 0 selects the account's own posts and 1 its collected
     * posts; loadData sends no request for any other value.
     */
    public static final int ACCOUNT_POST_POST = 0;
    public static final int ACCOUNT_POST_COLLECT = 1;
    /**
     * Bundle key for the position; the account id is stored under a literal key that requestData
     * reads back.
     */
    private static final String ACCOUNT_POST_POSITION = "account_post_position";

    /**
     * The fragment reads both values from getArguments later, so they must go in the bundle rather
     * than in fields.
     */
    public static AccountPostFragment newInstance(String accountId, int position, ViewPager viewPager) {
        Bundle args = new Bundle();
        args.putString("account_account_id", accountId);
        args.putInt(ACCOUNT_POST_POSITION, position);
        AccountPostFragment fragment = new AccountPostFragment(viewPager);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, and the arguments
     * bundle is restored with them.
     */
    public AccountPostFragment() {}

    // The pager is accepted but not kept.
    public AccountPostFragment(ViewPager viewPager) {}

    private RecyclerView mRecyclerView;
    private PostGridAdapter mAdapter;
    /**
     * Copied from the arguments in onCreateView; it chooses the endpoint in loadData and which
     * event handlers act.
     */
    private int mPosition;
    private String mAccountId;
    private LinearLayout llNoPost;
    /**
     * Written only by a successful page on the posts tab; the collect tab keeps its load-more flag
     * in a local, so this field stays false there.
     */
    private boolean isCanLoadMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view exists, so
        // every handler returns early while mAdapter is still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_post, container, false);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        // Assumes arguments were set, as newInstance does.
        mPosition = getArguments().getInt(ACCOUNT_POST_POSITION);
        initNoPostView(root);
        return root;
    }

    private void initNoPostView(View root) {
        llNoPost = root.findViewById(R.id.llNoPost);
        View tvCreatePost = llNoPost.findViewById(R.id.tvCreatePost);
        tvCreatePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking for null or empty first keeps equals off a null status; a banned user
                // only sees a toast, and anyone else gets the photo picker with 1.
                if (!AppUtils.isNullOrEmpty(UserRepository.getInstance().getMe().getMergeStatus()) && UserRepository.getInstance().getMe().getMergeStatus().equals("BAN_ALL_ACTIVITIES")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.ban_all_activities), Toast.LENGTH_SHORT).show();
                } else {
                    PhotoPickerActivity.start(getActivity(), 1);
                }
            }
        });
    }

    @Override
    protected void requestData() {
        mAccountId = getArguments().getString("account_account_id");
        // Until this runs mAdapter is null, and updatePrepare, removePrepare, updateReal and the
        // event handlers all do nothing.
        mAdapter = new PostGridAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Lets the shared pool hold up to 10 spare views of view type 0.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        mAdapter.addChildClickViewIds(R.id.image);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SimplePostBean simplePostBean = mAdapter.getItem(position);
                if (view.getId() == R.id.image) {
                    // Placeholders still marked as processing ignore taps; other posts open, with
                    // true passed when the content type is "IMAGE" in any case.
                    if (!simplePostBean.isProcessing) {
                        PostActivity.start(requireActivity(), simplePostBean.getPostId(), "IMAGE".equalsIgnoreCase(simplePostBean.getPostContentType()));
                    }
                }
            }
        });
        // Visit counts show only on the viewer's own account and never on the collect tab.
        if (UserRepository.getInstance().isSelf(mAccountId) && mPosition != 1) {
            mAdapter.setShowVisitNum(true);
        }
        loadData(true);
    }

    /**
     * A refresh sends cursor 0; loading more sends the post id of the last item in the grid, so if
     * that item has id 512 the next request passes 512, and an empty grid falls back to 0.
     */
    public void loadData(boolean isRefresh) {
        int lastId = 0;
        if (!isRefresh) {
            SimplePostBean last = CommonUtils.getAdapterLast(mAdapter);
            if (last != null) {
                lastId = last.getPostId();
            }
        }
        if (mPosition == ACCOUNT_POST_POST) {
            ApiHelperImpl.getInstance().accountPosts(mAccountId, lastId,
                    new DataConversionApiCallback<List<SimplePostBean>>(this) {
                        @Override
                        protected void success(List<SimplePostBean> data) {
                            updateRefresh(isRefresh, true);
                            // A full page of 10 or more leaves load-more on; a page of 7 turns it
                            // off, and a last page of exactly 10 costs one extra request that
                            // comes back short.
                            isCanLoadMore = data.size() >= 10;
                            setEnableLoadMore(isCanLoadMore);
                            for (SimplePostBean bean : data) {
                                // Each item shows its thumbnail as its default image.
                                bean.setDefaultImageUrl(bean.getThumbnailUrl());
                            }
                            if (mAdapter != null) {
                                if (isRefresh) {
                                    mAdapter.setList(data);
                                } else {
                                    mAdapter.addData(data);
                                }
                            }

                            // Only the account owner sees the no-post view or the add-post icon;
                            // for other accounts their visibility is left as it was.
                            if (UserRepository.getInstance().isSelf(mAccountId)) {
                                if (mAdapter.getData().size() == 0) {
                                    llNoPost.setVisibility(View.VISIBLE);
                                } else {
                                    setAddPostIconVisible(true);
                                    llNoPost.setVisibility(View.GONE);
                                }
                            }
                            if (isRefresh) {
                                // Only a refresh reports the first page's size to the host.
                                fragmentLoadComplete(data.size());
                            }
                        }

                        @Override
                        protected void error(TeamCircleGeneralThrowable e) {
                            super.error(e);
                            // The host is told the request failed, so it can end its refresh or
                            // load-more state, before the base class handles the error.
                            updateRefresh(isRefresh, false);
                            onError(e);
                        }
                    });
        } else if (mPosition == ACCOUNT_POST_COLLECT) {
            ApiHelperImpl.getInstance().accountCollectionPosts(mAccountId, lastId,
                    new DataConversionApiCallback<List<SimplePostBean>>(this) {
                        @Override
                        protected void success(List<SimplePostBean> data) {
                            updateRefresh(isRefresh, true);
                            boolean canLoadMore = data.size() >= 10;
                            setEnableLoadMore(canLoadMore);
                            if (isRefresh) {
                                mAdapter.setList(data);
                            } else {
                                mAdapter.addData(data);
                            }
                        }

                        @Override
                        protected void error(TeamCircleGeneralThrowable e) {
                            super.error(e);
                            updateRefresh(isRefresh, false);
                            onError(e);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void fragmentLoadComplete(int num) {
        // requireActivity throws once the fragment is detached, so this and the other host helpers
        // return silently in that case; a host other than AccountActivity would fail the cast.
        if (!isAdded()) {
            return;
        }
        AccountActivity activity = (AccountActivity) requireActivity();
        activity.fragmentLoadComplete(num);
    }

    private void updateRefresh(boolean isRefresh, boolean isSuccess) {
        if (!isAdded()) {
            return;
        }
        AccountActivity activity = (AccountActivity) requireActivity();
        activity.updateRefresh(isRefresh, isSuccess);
    }

    private void setEnableLoadMore(boolean isCanLoadMore) {
        if (!isAdded()) {
            return;
        }
        AccountActivity activity = (AccountActivity) requireActivity();
        activity.setEnableLoadMore(isCanLoadMore);
    }

    /**
     * Puts a new upload's placeholder first in the grid, scrolls to it and swaps the empty view
     * for the add-post icon.
     */
    public void updatePrepare(SimplePostBean simplePostBean) {
        if (mAdapter == null) return;
        mAdapter.addData(0, simplePostBean);
        mRecyclerView.scrollToPosition(0);
        llNoPost.setVisibility(View.GONE);
        setAddPostIconVisible(true);
    }

    /**
     * Removes only the first item whose uuid matches; TextUtils.equals also counts two nulls as
     * equal.
     */
    public void removePrepare(String uuid) {
        if (mAdapter == null) return;
        int position = -1;
        List<SimplePostBean> resultsBeans = mAdapter.getData();
        for (int i = 0; i < resultsBeans.size(); i++) {
            SimplePostBean simplePostBean = resultsBeans.get(i);
            if (TextUtils.equals(simplePostBean.uuid, uuid)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mAdapter.removeAt(position);
        }
    }

    /**
     * Fills the placeholder in place from the server's post, so its cell keeps its position.
     */
    public void updateReal(String uuid, SimplePostBean simplePostBean) {
        if (mAdapter == null) return;
        int position = -1;
        List<SimplePostBean> resultsBeans = mAdapter.getData();
        for (int i = 0; i < resultsBeans.size(); i++) {
            SimplePostBean simplePostBean1 = resultsBeans.get(i);
            if (TextUtils.equals(simplePostBean1.uuid, uuid)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            SimplePostBean data = mAdapter.getItem(position);
            data.setPostId(simplePostBean.getPostId());
            data.setPostContentType(simplePostBean.getPostContentType());
            data.setDefaultImageUrl(simplePostBean.getDefaultImageUrl());
            data.setVideoDuration(simplePostBean.getVideoDuration());
            data.setMultipleStatus(simplePostBean.isMultipleStatus());
            // Clearing the flag makes the cell open on tap, and the empty uuid stops later uuid
            // lookups from matching this item again.
            data.isProcessing = false;
            data.uuid = "";
            mAdapter.notifyItemChanged(position);
        }
    }

    private void setAddPostIconVisible(boolean isShow) {
        if (!isAdded()) {
            return;
        }
        AccountActivity activity = (AccountActivity) requireActivity();
        activity.setAddPostIconVisible(isShow);
    }

    /**
     * Sticky, so an event posted before registration still arrives; at that point mAdapter is null
     * and it is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(PostDeleteEvent event) {
        int postId = event.getPostId();
        if (mAdapter == null) {
            return;
        }
        int position = -1;
        List<SimplePostBean> resultsBeans = mAdapter.getData();
        for (int i = 0; i < resultsBeans.size(); i++) {
            SimplePostBean simplePostBean = resultsBeans.get(i);
            if (simplePostBean.getPostId() == postId) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mAdapter.removeAt(position);
            // Only the posts tab lowers the host's post count by one.
            if (mPosition == ACCOUNT_POST_POST) {
                if (isAdded()) {
                    ((AccountActivity) requireActivity()).updatePostNum(-1);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        // Runs even when no item matched, so an already empty grid still shows the no-post view
        // and hides the add-post icon.
        if (mAdapter.getData().size() == 0) {
            llNoPost.setVisibility(View.VISIBLE);
            setAddPostIconVisible(false);
        }
    }

    /**
     * Removes posts the same way as a delete event but leaves the empty view and add-post icon
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(ReportDeleteEvent event) {
        int postId = event.getPostId();
        if (mAdapter == null) {
            return;
        }
        int position = -1;
        List<SimplePostBean> resultsBeans = mAdapter.getData();
        for (int i = 0; i < resultsBeans.size(); i++) {
            SimplePostBean simplePostBean = resultsBeans.get(i);
            if (simplePostBean.getPostId() == postId) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mAdapter.removeAt(position);
            if (mPosition == ACCOUNT_POST_POST) {
                if (isAdded()) {
                    ((AccountActivity) requireActivity()).updatePostNum(-1);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isCanLoadMore() {
        return isCanLoadMore;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectStatus event) {
        if (mPosition == ACCOUNT_POST_COLLECT) {
            if (mAdapter == null) {
                return;
            }
            SimplePostBean simplePostBean = event.getSimplePostBean();
            int postId = simplePostBean.getPostId();
            if (event.isCollect()) {
                mAdapter.addData(0, simplePostBean);
            } else {
                SimplePostBean targetData = new SimplePostBean(postId);
                List<SimplePostBean> resultsBeans = mAdapter.getData();
                int index = resultsBeans.indexOf(targetData);
                if (index >= 0) {
                    SimplePostBean bean = resultsBeans.get(index);
                    mAdapter.remove(bean);
                }
            }
        }
    }
}
