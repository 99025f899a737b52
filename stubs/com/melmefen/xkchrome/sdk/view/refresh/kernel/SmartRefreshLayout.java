// Stands in for SmartRefreshLayout 2.x's SmartRefreshLayout (a library copy the tree lacks; the served
// io.github.scwang90 2.x artifacts are built on the support library, which is not served). Pull-to-refresh
// comes from SwipeRefreshLayout; load-more starts when the content is scrolled to or past its end.
package com.melmefen.xkchrome.sdk.view.refresh.kernel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshFooter;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshHeader;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.DefaultRefreshFooterCreator;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.DefaultRefreshHeaderCreator;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    // Named in full: inside this class the simple name is SwipeRefreshLayout's own listener type.
    private com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mLoading;
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;

    public SmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (sHeaderCreator != null) {
            // In this stub the created header and footer are kept in fields but never added as
            // child views. SmartRefreshLayout places them above and below the content.
            mRefreshHeader = sHeaderCreator.createRefreshHeader(context, this);
        }
        if (sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(context, this);
        }
        super.setOnRefreshListener(() -> {
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        });
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout setOnRefreshListener(
            com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // Both finish methods ignore the success flag here. SmartRefreshLayout passes it on so the
        // header or footer can show a finished or failed state.
        setRefreshing(false);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        mLoading = false;
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(GONE);
        }
        return this;
    }

    private void loadMoreIfAtEnd(View target, int dyUnconsumed) {
        if (dyUnconsumed <= 0 || mLoading || !mEnableLoadMore || mLoadMoreListener == null || isRefreshing()) {
            return;
        }
        boolean notFull = !target.canScrollVertically(-1) && !target.canScrollVertically(1);
        if (notFull && !mEnableLoadMoreWhenContentNotFull) {
            return;
        }
        mLoading = true;
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(VISIBLE);
        }
        // In this stub load-more starts only from scrolling. SmartRefreshLayout also lets the user
        // pull the footer up.
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Content that does not scroll nested (e.g. setNestedScrollingEnabled(false)) is watched directly:
        // a scroll down that reaches the end starts load-more.
        child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (!v.canScrollVertically(1)) {
                loadMoreIfAtEnd(v, y - oldY);
            }
        });
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        loadMoreIfAtEnd(target, dyUnconsumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        loadMoreIfAtEnd(target, dyUnconsumed);
    }
}
