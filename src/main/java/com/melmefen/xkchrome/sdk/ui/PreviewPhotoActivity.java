/*
 * Shows a swipeable set of photos starting at a chosen index, with a dot indicator, and below them
 * an optional single comment that can be liked. start passes the post id, photo list, index,
 * comment and parent id as intent extras, and onCreate reads them back. The pager is sized to
 * screen width by four thirds of that width. A page listener keeps the indicator's current dot
 * matched to the selected page. Toggling a like updates the local comment, broadcasts the new
 * state on EventBus and posts it to the server.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.adapter.PreviewPhotoPagerAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.event.LikeCommentStatusEvent;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PreviewPhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String PREVIEW_PHOTOS = "preview_photos";
    private static final String PREVIEW_INDEX = "preview_index";
    private static final String PREVIEW_COMMENT = "preview_comment";
    private static final String PREVIEW_POST_ID = "preview_post_id";
    private static final String PREVIEW_PARENT_ID = "preview_parent_id";

    /**
     * The photo list travels as a Parcelable ArrayList, and index selects the page shown first.
     */
    public static void start(Activity activity, int post_id, ArrayList<PhotoResult> photos,
                             int index, CommentData comment, int parent_id) {
        Intent intent = new Intent(activity, PreviewPhotoActivity.class);
        intent.putExtra(PREVIEW_POST_ID, post_id);
        intent.putExtra(PREVIEW_PHOTOS, photos);
        intent.putExtra(PREVIEW_INDEX, index);
        intent.putExtra(PREVIEW_COMMENT, comment);
        intent.putExtra(PREVIEW_PARENT_ID, parent_id);
        activity.startActivity(intent);
    }

    /**
     * Held as a field so the anonymous page listener can update it.
     */
    private ViewPagerIndicator viewPagerIndicator;
    private ArrayList<PhotoResult> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPagerIndicator = findViewById(R.id.view_pager_indicator);
        // The caller must supply this list, because size() is called on it below without a null
        // check.
        photos = getIntent().getParcelableArrayListExtra(PREVIEW_PHOTOS);
        // Defaults to the first page when no index is passed.
        final int index = getIntent().getIntExtra(PREVIEW_INDEX, 0);
        FrameLayout frameLayoutBack = findViewById(R.id.back);
        ImageView iv = findViewById(R.id.iv_back);
        iv.setImageResource(ThemeRepository.getInstance().getIconBack());
        frameLayoutBack.setOnClickListener(this);
        int wdith = DisplayUtils.getScreenWidth(PreviewPhotoActivity.this);
        DisplayUtils.getScreenHeight(this);
        // Same sizing as the pager's height: width 720 gives 720 * 4 / 3 = 960 pixels.
        int bitMapHeight = wdith * 4 / 3;
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                bitMapHeight);
        viewPager.setLayoutParams(layoutparam);
        PreviewPhotoPagerAdapter pagerAdapter = new PreviewPhotoPagerAdapter(this, photos);
        viewPager.setAdapter(pagerAdapter);
        // Removing earlier listeners first leaves this one as the only listener that drives the
        // indicator.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the page the user swiped to.
                PreviewPhotoActivity.this.viewPagerIndicator.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // One dot per photo. With zero or one photo the indicator is hidden, because there is
        // nothing to swipe between.
        viewPagerIndicator.setDotsCount(photos.size());
        if (photos.size() > 1) {
            viewPagerIndicator.setVisibility(View.VISIBLE);
        } else {
            viewPagerIndicator.setVisibility(View.GONE);
        }
        // Called after the listener is attached, so a non-zero index fires onPageSelected and
        // moves the indicator; index 0 is already current and fires nothing.
        viewPager.setCurrentItem(index);

        CommentData commentData = getIntent().getParcelableExtra(PREVIEW_COMMENT);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A missing comment extra hides the list and skips the like handler.
        if (commentData != null) {
            commentData.leftMargin = true;
            CommentAdapter commentAdapter = new CommentAdapter(2);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(commentAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            commentAdapter.addData(commentData);
            // Only clicks on the like child view are handled; other child views are ignored.
            commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                CommentData data = commentAdapter.getItem(position);
                if (view.getId() == R.id.like) {
                    // When sign-in is required, the click leaves the comment untouched.
                    if (!UserRepository.getInstance().checkIfNeedSignIn()) {
                        data.isLiked = !data.isLiked;
                        // Example: liked state true with 3 likes becomes false with 2.
                        data.likeNumber = data.isLiked ? (data.likeNumber + 1) : (data.likeNumber - 1);
                        commentAdapter.notifyDataSetChanged();
                        // Other screens get the post id and parent id from the intent (0 if
                        // absent), plus the comment id and new state.
                        EventBus.getDefault().post(new LikeCommentStatusEvent(getIntent().getIntExtra(PREVIEW_POST_ID,0), data.commentId, getIntent().getIntExtra(PREVIEW_PARENT_ID,0), data.isLiked, data.likeNumber));
                        // The request is sent after the local change, and success does nothing, so
                        // the screen keeps the toggled state whatever the server returns.
                        ApiHelperImpl.getInstance().postCommentsLike(data.commentId, new DataConversionApiCallback<Object>(this) {
                            @Override
                            protected void success(Object data) {

                            }
                        });
                    }
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The back frame is the only view wired to this listener.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
