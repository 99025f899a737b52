/*
 * Binds featured-post thumbnails in a horizontal list. When creating a holder, onCreateViewHolder
 * applies a theme to the context that matches the SDK's dark or light setting, then forces the
 * cell to a square whose edge equals the parent's measured height. convert then loads the
 * thumbnail, shows the video duration when there is one, and shows a multi-item marker when the
 * post has several items.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.bean.FeaturedPostBean;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;

public class PhotoGalleryHorizontalAdapter extends BaseQuickAdapter<FeaturedPostBean, BaseViewHolder> {


    public PhotoGalleryHorizontalAdapter() {
        super(R.layout.item_photo);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The theme is set before super.onCreateViewHolder inflates the item, so the layout's
        // attributes resolve against it.
        if (TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.DARK) {
            getContext().setTheme(R.style.DefaultTheme);
        } else {
            getContext().setTheme(R.style.LightTheme);
        }
        BaseViewHolder vh = super.onCreateViewHolder(viewGroup, viewType);

        // Square cells sized to the parent's height
        int featuredHeight = viewGroup.getMeasuredHeight();
        // The parent's measured height, used for both sides. For a 300px-tall list each cell is
        // 300x300. If the parent has not been measured yet, the value is 0.
        int width = featuredHeight;

        View rootView = vh.findView(R.id.root_view);

        // The cast requires the root_view to carry RecyclerView.LayoutParams, meaning it must be
        // the item's top-level view.
        RecyclerView.LayoutParams rootLP = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        rootLP.width = width;
        rootLP.height = featuredHeight;
        rootView.setLayoutParams(rootLP);

        return vh;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull FeaturedPostBean item) {
        ImageView imageView = holder.findView(R.id.image_view);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView videoTime = holder.findView(R.id.video_time);
        ImageView multi = holder.findView(R.id.multi);


        // The thumbnail decode width is the screen width divided by this constant. For example,
        // 1080px gives 344.
        int featuredWidth = (int) (DisplayUtils.getScreenWidth(getContext()) / 3.1333333432674406);

        Glide.with(getContext())
                .load(item.getThumbnailUrl())
                .centerCrop()
                .override(featuredWidth)
                .into(imageView);

        // Both indicators are hidden first, so a recycled cell never keeps them from an earlier
        // item.
        videoTime.setVisibility(View.GONE);
        multi.setVisibility(View.GONE);
        // Logs every bind's thumbnail URL at error level.
        XLog.e("loadData----------" + item.getThumbnailUrl());

        if (!TextUtils.isEmpty(item.getVideoDuration())){
            videoTime.setText(item.getVideoDuration());
            videoTime.setVisibility(View.VISIBLE);
        }

        if (item.isMultipleStatus()) {
            multi.setVisibility(View.VISIBLE);
        }
    }
}
