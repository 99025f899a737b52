// Stands in for BaseRecyclerViewAdapterHelper 3.x's module.BaseLoadMoreModule (a library copy the tree lacks):
// the load-more row at the end of the list, its states, and auto load-more when the row comes into view.
package com.melmefen.xkchrome.sdk.view.baseadapter.module;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnLoadMoreListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

/**
 * This module has no preload count, no check that turns load-more off when the list doesn't fill
 * the page, and no replaceable load-more view. The library offers these through preLoadNumber,
 * checkDisableLoadMoreIfNotFullPage and loadMoreView. Auto load-more here starts only when the
 * load-more row itself is bound.
 */
public class BaseLoadMoreModule {
    enum Status { COMPLETE, LOADING, FAIL, END }

    private final BaseQuickAdapter<?, ?> adapter;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore;
    private boolean autoLoadMore = true;
    private boolean loadEndGone;
    private Status status = Status.COMPLETE;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        setEnableLoadMore(true);
    }

    public void setEnableLoadMore(boolean enable) {
        boolean had = hasLoadMoreView();
        enableLoadMore = enable;
        boolean has = hasLoadMoreView();
        if (had && !has) {
            adapter.notifyItemRemoved(getLoadMoreViewPosition());
        } else if (!had && has) {
            status = Status.COMPLETE;
            adapter.notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public boolean isLoading() {
        return status == Status.LOADING;
    }

    public void loadMoreComplete() {
        if (!hasLoadMoreView()) {
            return;
        }
        status = Status.COMPLETE;
        adapter.notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        if (!hasLoadMoreView()) {
            return;
        }
        loadEndGone = gone;
        status = Status.END;
        if (gone) {
            adapter.notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            adapter.notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    public void loadMoreFail() {
        if (!hasLoadMoreView()) {
            return;
        }
        status = Status.FAIL;
        adapter.notifyItemChanged(getLoadMoreViewPosition());
    }

    /** The list was replaced: ready to load the next page again. */
    public void reset() {
        if (loadMoreListener != null) {
            status = Status.COMPLETE;
            loadEndGone = false;
        }
    }

    public boolean hasLoadMoreView() {
        return loadMoreListener != null && enableLoadMore
                && !(status == Status.END && loadEndGone)
                && !adapter.getData().isEmpty();
    }

    public int getLoadMoreViewPosition() {
        return adapter.getHeaderLayoutCount() + adapter.getData().size();
    }

    /**
     * This builds a plain padded TextView that bindLoadMoreView fills with fixed English texts.
     * The library inflates the layout of its BaseLoadMoreView, with a progress bar.
     */
    public BaseViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            if (status == Status.FAIL || status == Status.COMPLETE) {
                loadMoreToLoading();
            }
        });
        return holder;
    }

    public void bindLoadMoreView(BaseViewHolder holder) {
        TextView view = (TextView) holder.itemView;
        switch (status) {
            case LOADING:
                view.setText("Loading…");
                break;
            case FAIL:
                view.setText("Loading failed, tap to retry");
                break;
            case END:
                view.setText("No more data");
                break;
            default:
                view.setText(autoLoadMore ? "" : "Tap to load more");
                break;
        }
        if (autoLoadMore && status == Status.COMPLETE) {
            // Load the next page once the row is shown, outside the layout pass.
            view.post(this::loadMoreToLoading);
        }
    }

    private void loadMoreToLoading() {
        if (status == Status.LOADING || status == Status.END || !hasLoadMoreView()) {
            return;
        }
        status = Status.LOADING;
        adapter.notifyItemChanged(getLoadMoreViewPosition());
        loadMoreListener.onLoadMore();
    }
}
