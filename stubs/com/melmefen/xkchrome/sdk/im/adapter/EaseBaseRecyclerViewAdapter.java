// Stand-in for EaseIMKit's EaseBaseRecyclerViewAdapter (io.hyphenate:ease-im-kit, copied into the
// SDK under im.*): a list adapter holding its items, with a tap listener and an optional layout shown
// while the list is empty. Subclasses give the row holders.
package com.melmefen.xkchrome.sdk.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.im.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * While the list is empty and an empty layout id is set, one placeholder row of view type -1 is
 * shown. Otherwise each row is bound through the subclass's holder. A tap reports the row's
 * position at the moment of the tap, so a row that has moved reports its current index.
 */
public abstract class EaseBaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<EaseBaseRecyclerViewAdapter.ViewHolder> {
    private static final int VIEW_TYPE_EMPTY = -1;

    protected final List<T> mData = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private int emptyLayoutId;

    public abstract ViewHolder getViewHolder(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(emptyLayoutId, parent, false);
            return new EmptyViewHolder(view);
        }
        return getViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            return;
        }
        holder.setData(getItem(position), position);
        holder.itemView.setOnClickListener(v -> {
            int current = holder.getBindingAdapterPosition();
            if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.isEmpty() && emptyLayoutId != 0 ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.isEmpty() ? VIEW_TYPE_EMPTY : getItemNotEmptyViewType(position);
    }

    /** The view type of a row when the list is not empty. */
    public int getItemNotEmptyViewType(int position) {
        return 0;
    }

    public void setEmptyLayoutId(int emptyLayoutId) {
        this.emptyLayoutId = emptyLayoutId;
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        public abstract void initView(View itemView);

        public abstract void setData(T item, int position);
    }

    private static class EmptyViewHolder extends ViewHolder<Object> {
        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
        }

        @Override
        public void setData(Object item, int position) {
        }
    }
}
