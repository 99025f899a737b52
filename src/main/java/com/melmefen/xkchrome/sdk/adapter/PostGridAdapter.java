/*
 * Binds each SimplePostBean into a square grid cell one third of the screen wide. The post's
 * content type chooses between image display and video display with a duration label. A visit
 * count is shown optionally, and posts still processing are covered by an overlay that swallows
 * touches. The visibility of every overlay is set on each bind, so recycled cells keep none from
 * an earlier post.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.SimplePostBean;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class PostGridAdapter extends BaseQuickAdapter<SimplePostBean, BaseViewHolder> {

    /**
     * Read on each bind, so changing it affects only rows bound afterwards.
     */
    private boolean showVisitNum;

    public PostGridAdapter() {
        super(R.layout.photo_gallery_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimplePostBean item) {
        FrameLayout rootLayout = helper.getView(R.id.root_view);
        ImageView imageView = helper.getView(R.id.image);
        TextView videoTime = helper.getView(R.id.video_time);
        ImageView multiLogo = helper.getView(R.id.multi);
        View processingView = helper.getView(R.id.processing_view);

        // Three cells per row: a 1080-wide screen gives 360x360 cells.
        int width = DisplayUtils.getScreenWidth(getContext()) / 3;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, width);
        rootLayout.setLayoutParams(layoutParams);

        // Hidden first, so a recycled cell shows the multiple badge only for an IMAGE post whose
        // isMultipleStatus is true.
        multiLogo.setVisibility(View.GONE);

        String imgUrl = item.getDefaultImageUrl();
        if (item.getPostContentType().equals("IMAGE")) {
            videoTime.setVisibility(View.GONE);
            ImageUtils.loadMediaImage(imgUrl, imageView);
            if (item.isMultipleStatus()) {
                multiLogo.setVisibility(View.VISIBLE);
            }
        } else if (item.getPostContentType().equals("VIDEO")) {
            videoTime.setVisibility(View.VISIBLE);
            videoTime.setText(item.getVideoDuration());
            ImageUtils.loadMediaImage(imgUrl, imageView);
        } else {
            // Any content type other than IMAGE or VIDEO loads nothing and shows the error
            // drawable instead.
            videoTime.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.error);
        }

        // The count appears only when the option is enabled and the count is positive; setGone
        // with false shows the view.
        if (showVisitNum && item.getVisitNum() > 0) {
            helper.setGone(R.id.tvViewCount, false);
            helper.setText(R.id.tvViewCount, CommonUtils.formatNumberWithOneDecimal(item.getVisitNum()));
        }else {
            helper.setGone(R.id.tvViewCount, true);
        }

        // Block touches on the item while the post is still processing.
        if (item.isProcessing) {
            processingView.setVisibility(View.VISIBLE);
            // Returning true consumes every touch event on the overlay, so nothing beneath it
            // responds.
            processingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            processingView.setVisibility(View.GONE);
        }
    }

    public boolean isShowVisitNum() {
        return showVisitNum;
    }

    public void setShowVisitNum(boolean showVisitNum) {
        this.showVisitNum = showVisitNum;
    }
}
