/*
 * Horizontal strip of thumbnails for one product's posts, loaded through ApiHelperImpl and shown
 * by a PhotoGalleryHorizontalAdapter in a RecyclerView built in code. Callers may set a
 * DataLoadStateListener and then call initCustomerPostBar, which stores the product id and starts
 * the request. On success the adapter gets one thumbnail per post that has content, and the
 * listener gets the raw post list. The view is also the LifecycleProvider for its API callback: it
 * reports CREATE until it is detached from the window and DESTROY after that.
 */
package com.melmefen.xkchrome.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.PhotoGalleryHorizontalAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleEvent;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleProvider;
import com.melmefen.xkchrome.sdk.model.bean.FeaturedPostBean;
import com.melmefen.xkchrome.sdk.model.bean.PostBean;
import com.melmefen.xkchrome.sdk.model.bean.PostContentBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.CustomerPhotoActivity;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 发表的post item
 */
public class CustomerPostBarView extends LinearLayout implements LifecycleProvider {
    /**
     * 扩展Adapter
     */
    private final PhotoGalleryHorizontalAdapter mAdapter;
    private int productId;

    protected LifecycleEvent mLifecycleEvent = LifecycleEvent.CREATE;

    public CustomerPostBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ThemeRepository.getInstance().getSystemBackgroundColor());
        int width = DisplayUtils.getScreenWidth(context);
        // Item width and strip height are the screen width divided by about 3.13, so just over
        // three thumbnails fit across; e.g. a 1080 px screen gives 344 px after truncation.
        int itemWidth = (int) (width / 3.1333333432674406);
        int itemHeight = itemWidth;
        RecyclerView recyclerView = new RecyclerView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        recyclerView.setLayoutParams(params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.recyclerview_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new PhotoGalleryHorizontalAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The construction context is cast to Activity, so the view must be inflated with
                // an Activity context; the stored productId and the adapter position are passed
                // on.
                CustomerPhotoActivity.start((Activity) context, productId, position);
            }
        });
        addView(recyclerView);
    }


    public PhotoGalleryHorizontalAdapter getAdapter() {
        return mAdapter;
    }

    public void initCustomerPostBar(int productId) {
        this.productId = productId;
        // The id is stored first because item clicks read the field, while loadData uses only its
        // argument; calling loadData directly with another id leaves clicks pointing at the stored
        // one.
        loadData(productId);
    }


    public void loadData(int productId) {
        // The callback is given this view as its LifecycleProvider, and the request always passes
        // 1 as its second argument.
        ApiHelperImpl.getInstance().getPostsForProduct(productId, 1, new DataConversionApiCallback<List<PostBean>>(this) {
            @Override
            protected void success(List<PostBean> posts) {
                // A null list leaves the adapter untouched, and the listener is not called.
                if (posts != null) {
                    List<FeaturedPostBean> featuredList = new ArrayList<>();
                    for (PostBean bean : posts) {
                        FeaturedPostBean featuredPostBean = new FeaturedPostBean();
                        List<PostContentBean> content = bean.getPostContents();
                        // Posts without contents are skipped, so adapter positions can differ from
                        // indices in the list the listener gets; each kept post uses its first
                        // content's image URL and video duration.
                        if (content != null && content.size() > 0) {
                            featuredPostBean.setThumbnailUrl(content.get(0).getImageUrl());
                            featuredPostBean.setVideoDuration((content.get(0)).getVideoDuration());
                            featuredList.add(featuredPostBean);
                        }

                    }
                    mAdapter.setList(featuredList);
                    if (dataLoadStateListener != null) {
                        dataLoadStateListener.onDataLoadSuccess(posts);
                    }
                }
            }

            @Override
            protected void error(TeamCircleGeneralThrowable e) {
                super.error(e);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LifecycleEvent bindToLifecycle() {
        return mLifecycleEvent;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before the superclass detach runs, so bindToLifecycle reports DESTROY to any
        // callback still pending.
        mLifecycleEvent = LifecycleEvent.DESTROY;
        super.onDetachedFromWindow();
    }

    private DataLoadStateListener dataLoadStateListener;

    public void setDataLoadStateListener(DataLoadStateListener listener) {
        dataLoadStateListener = listener;
    }

    public interface DataLoadStateListener {
        void onDataLoadSuccess(List<PostBean> postList);
    }

}
