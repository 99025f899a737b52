/*
 * Shows one GIF at full screen width with a height of four thirds of that width, and below it an
 * optional single comment whose like button can be toggled. The caller uses start, which packs the
 * post id, GIF url, comment and parent id into the intent, and onCreate reads them back. A like is
 * applied to the local comment first, then broadcast on EventBus with the post and parent ids, and
 * then posted to the server.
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

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.event.LikeCommentStatusEvent;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

public class PreviewGifActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys written by start and read by onCreate; both sides must use the same strings.
     */
    private static final String PREVIEW_GIF_URL = "preview_gif_url";
    private static final String PREVIEW_COMMENT = "preview_comment";
    private static final String PREVIEW_POST_ID = "preview_post_id";
    private static final String PREVIEW_PARENT_ID = "preview_parent_id";

    /**
     * The comment must be Parcelable to travel as an extra. The post and parent ids are only read
     * when a like is toggled, and default to 0 if absent.
     */
    public static void start(Activity activity, int post_id, String url, CommentData comment, int parent_id) {
        Intent intent = new Intent(activity, PreviewGifActivity.class);
        intent.putExtra(PREVIEW_POST_ID, post_id);
        intent.putExtra(PREVIEW_GIF_URL, url);
        intent.putExtra(PREVIEW_COMMENT, comment);
        intent.putExtra(PREVIEW_PARENT_ID, parent_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_gif);

        String url = getIntent().getStringExtra(PREVIEW_GIF_URL);
        final ImageView imageView = findViewById(R.id.image_view);
        FrameLayout frameLayoutBack = findViewById(R.id.back);
        ImageView iv = findViewById(R.id.iv_back);
        iv.setImageResource(ThemeRepository.getInstance().getIconBack());
        frameLayoutBack.setOnClickListener(this);
        int wdith = DisplayUtils.getScreenWidth(PreviewGifActivity.this);
        DisplayUtils.getScreenHeight(this);
        // Integer math: a 1080-pixel-wide screen gives 1080 * 4 / 3 = 1440 pixels of height.
        int bitMapHeight = wdith * 4 / 3;
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                bitMapHeight);
        imageView.setLayoutParams(layoutparam);
        // asGif makes Glide decode the url as an animated GIF rather than a static image.
        Glide.with(this)
                .asGif()
                .load(url)
                .into(imageView);


        CommentData commentData = getIntent().getParcelableExtra(PREVIEW_COMMENT);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Without a comment extra the list is hidden and no like handler is installed.
        if (commentData != null) {
            commentData.leftMargin = true;
            CommentAdapter commentAdapter = new CommentAdapter(2);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(commentAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            commentAdapter.addData(commentData);
            // Fires for child views inside a row; only the like view is acted on.
            commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                CommentData data = commentAdapter.getItem(position);
                if (view.getId() == R.id.like) {
                    // If checkIfNeedSignIn returns true, the like state and count stay unchanged.
                    if (!UserRepository.getInstance().checkIfNeedSignIn()) {
                        data.isLiked = !data.isLiked;
                        // The count follows the new state: liking a comment with 5 likes gives 6,
                        // and unliking it again gives 5.
                        data.likeNumber = data.isLiked ? (data.likeNumber + 1) : (data.likeNumber - 1);
                        commentAdapter.notifyDataSetChanged();
                        // Subscribers receive the post id and parent id from the intent (0 when
                        // missing), plus the comment id and new state, so they can update their
                        // copies.
                        EventBus.getDefault().post(new LikeCommentStatusEvent(getIntent().getIntExtra(PREVIEW_POST_ID,0), data.commentId, getIntent().getIntExtra(PREVIEW_PARENT_ID,0), data.isLiked, data.likeNumber));
                        // The success callback is empty, so the toggled state shown on screen is
                        // never reconciled with the server reply.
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
        // Only the back frame is registered with this listener, and it closes the screen.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
