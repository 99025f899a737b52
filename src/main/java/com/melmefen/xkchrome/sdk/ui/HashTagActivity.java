/*
 * Shows one hashtag's header (logo, post count, follow button) above a three-column grid of its
 * posts, with pull-to-refresh and paged loading. The SearchTagBean passed to start is the shared
 * state: its id drives the post queries, and its follow flag decides both the button's look and
 * what a click does. Following happens directly, while unfollowing goes through a bottom sheet
 * first. Both paths call the same request, and on success the flag is flipped and a HashTagEvent
 * is posted so other screens can update their copies.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.PostGridAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.bean.SearchTagBean;
import com.melmefen.xkchrome.sdk.model.bean.SimplePostBean;
import com.melmefen.xkchrome.sdk.model.event.HashTagEvent;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.bottomsheet.BottomSheetLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HashTagActivity extends BaseActivity implements View.OnClickListener {

    private PostGridAdapter mAdapter;
    /**
     * Number of columns in the post grid.
     */
    public static final int CELL_NUMBER_IN_ROW = 3;

    private TextView mPostNumberText;
    private CircleImageView mImageView;
    private SearchTagBean hashTagBean;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private BottomSheetLayout mBottomSheetLayout;
    private TextView tvFollow;
    private static final String HASH_TAG_BEAN = "hash_tag_bean";
    private static final String HASH_TAG = "hash_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag);
        // The bean extra is required; every later step reads it without a null check.
        hashTagBean = getIntent().getParcelableExtra(HASH_TAG_BEAN);

        FrameLayout backLayout = findViewById(R.id.back);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setImageResource(ThemeRepository.getInstance().getIconBack());
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        TextView mTagName = findViewById(R.id.tag_name);
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);

        mImageView = findViewById(R.id.image_view);
        mPostNumberText = findViewById(R.id.post_number);
        tvFollow = findViewById(R.id.follow_button);
        mBottomSheetLayout = findViewById(R.id.bottomsheet);

        // Both clicks are handled in onClick by view id.
        tvFollow.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        mTagName.setText(getString(R.string.tag) + hashTagBean.getHashtag());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, CELL_NUMBER_IN_ROW, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter = new PostGridAdapter());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                SimplePostBean simplePostBean = mAdapter.getItem(position);
                // Opens the post; the flag is true when the content type equals "IMAGE", ignoring
                // case.
                PostActivity.start(HashTagActivity.this, simplePostBean.getPostId(), "IMAGE".equalsIgnoreCase(simplePostBean.getPostContentType()));
            }
        });


        ImageUtils.loadMediaImage(hashTagBean.getLogoUrl(), mImageView);
        // The post count comes from the bean at launch and is not updated by loadData.
        mPostNumberText.setText(hashTagBean.getPostNum() + getString(R.string.space_posts));
        updateFollow();
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        loadData(true);
    }

    /**
     * lastId is 0 for a refresh, and also when the adapter is empty. Otherwise it is the post id
     * of the last loaded item.
     */
    public void loadData(boolean refresh) {
        int lastId = 0;
        if (!refresh) {
            SimplePostBean member = CommonUtils.getAdapterLast(mAdapter);
            if (member != null)
                lastId = member.getPostId();
        }
        ApiHelperImpl.getInstance().searchHashTagsPosts(hashTagBean.getHashtagId(), lastId, new DataConversionApiCallback<List<SimplePostBean>>(this) {
            @Override
            protected void success(List<SimplePostBean> data) {
                updateRefresh(refresh, true);
                // Load-more stays on only after a page of at least 10 posts.
                boolean enableLoadMore = data.size() >= 10;
                mSwipeRefreshLayout.setEnableLoadMore(enableLoadMore);
                if (refresh) {
                    mAdapter.setList(data);
                } else {
                    mAdapter.addData(data);
                }
            }

            @Override
            protected void error(TeamCircleGeneralThrowable e) {
                super.error(e);
                // Ends the indicator matching this request with failure, then passes the error to
                // the activity.
                updateRefresh(refresh, false);
                HashTagActivity.this.onError(e);
            }
        });
    }

    private void updateRefresh(boolean refresh, boolean success) {
        if (refresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) finish();
        else if (v.getId() == R.id.follow_button) {
            // A followed tag opens the unfollow sheet first; an unfollowed one is followed right
            // away.
            if (hashTagBean.isFollowStatus()) {
                showFollowActions();
            } else {
                followHashTag();
            }
        }
    }

    /**
     * The same request serves follow and unfollow. On success the local flag flips, e.g. true
     * becomes false after an unfollow. Only success is handled here, so after a failure the flag
     * and button stay as they were.
     */
    private void followHashTag() {
        ApiHelperImpl.getInstance().followHashTags(hashTagBean.getHashtagId(), new DataConversionApiCallback(this) {
            @Override
            protected void success(Object data) {
                hashTagBean.setFollowStatus(!hashTagBean.isFollowStatus());
                EventBus.getDefault().post(new HashTagEvent(hashTagBean.getHashtagId(), hashTagBean.isFollowStatus()));
                updateFollow();
            }
        });
    }

    /**
     * Followed shows a bordered button in the theme's main text colour with the following string;
     * not followed shows a filled button with white text and the follow string.
     */
    private void updateFollow() {
        if (hashTagBean.isFollowStatus()) {
            tvFollow.setTextColor(ThemeRepository.getInstance().getMainTextColor());
            tvFollow.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_text_view_border_button));
            tvFollow.setText(R.string.following);
        } else {
            tvFollow.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvFollow.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_text_view_button));
            tvFollow.setText(R.string.follow);
        }
    }

    private void showFollowActions() {
        // Inflated against the sheet layout but not attached, because showWithSheetView adds it.
        View sheetView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_follow, mBottomSheetLayout, false);
        sheetView.findViewById(R.id.unfollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after the sheet has been dismissed does nothing, so one sheet sends at
                // most one unfollow request.
                if (mBottomSheetLayout.isSheetShowing()) {
                    mBottomSheetLayout.dismissSheet();
                    followHashTag();
                }
            }
        });
        mBottomSheetLayout.showWithSheetView(sheetView);
    }

    /**
     * Accepts any Context and passes the bean as a Parcelable extra.
     */
    public static void start(Context context, SearchTagBean hashTagBean) {
        Intent intent = new Intent(context, HashTagActivity.class);
        intent.putExtra(HASH_TAG_BEAN, hashTagBean);
        context.startActivity(intent);
    }
}
