/*
 * Binds VideoBean items into square grid cells, four per row, in a list that uses the load-more
 * module. The cell side is computed once when the adapter is attached to a RecyclerView, and
 * convert sizes every cell from it. An item flagged isCamera shows only the video frame. Other
 * items show a Glide thumbnail, a selection overlay and a minutes:seconds duration.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.VideoBean;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.module.LoadMoreModule;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class VideoGalleryAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Holds the cell side, screen width divided by CELL_NUMBER_IN_ROW, e.g. 1080 / 4 = 270 px; it
     * stays 0 until onAttachedToRecyclerView runs.
     */
    private int mScreenWidth;
    public static final int CELL_NUMBER_IN_ROW = 4;

    public VideoGalleryAdapter() {
        super(R.layout.video_gallery_item);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mScreenWidth = DisplayUtils.getScreenWidth(getContext()) / CELL_NUMBER_IN_ROW;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoBean item) {
        FrameLayout frameLayout = (FrameLayout) holder.findView(R.id.root_view);
        ImageView imageView = (ImageView) holder.findView(R.id.image);
        View selected = holder.findView(R.id.selected);
        TextView videoTime = (TextView) holder.findView(R.id.video_time);
        FrameLayout video = (FrameLayout) holder.findView(R.id.video);

        // Forces every cell to be a square of the computed side.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth, mScreenWidth));

        // A camera cell hides the thumbnail, time and selection mark and shows only the video
        // frame.
        if (item.isCamera) {
            selected.setVisibility(View.GONE);
            videoTime.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
        } else {
            videoTime.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            Glide.with(getContext()).load(item.getPath()).into(imageView);
            if (item.isSelect) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }
            // Duration is treated as milliseconds, e.g. 125000 gives min 2 and second 5.
            int duration = item.getDuration();
            int min = duration / 1000 / 60;
            int second = duration / 1000 % 60;
            String str = String.format("%d:%d", min, second);
            // Seconds under 10 get a leading zero, so 125000 shows as 2:05; minutes are not padded
            // and are not capped at 59, so 3725000 shows as 62:05.
            if (second < 10) {
                str = String.format("%d:0%d", min, second);
            }
            videoTime.setText(str);
        }
    }



}
