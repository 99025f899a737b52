/*
 * Binds one chat media message to a grid cell: an image, plus a duration label for videos. Image
 * and video messages load their thumbnail URL, or the remote URL when no thumbnail is set. Custom
 * video messages load a URL taken from their parameters.
 */
package com.melmefen.xkchrome.sdk.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

import java.util.Map;

public class DateMediaItemAdapter extends BaseQuickAdapter<EMMessage, BaseViewHolder> {
    private int imageHeight;

    public DateMediaItemAdapter(Context context) {
        super(R.layout.rv_item_im_media_item);
        // Cell height is a quarter of the screen width, matching the four-column grid. On a
        // 1080-pixel-wide screen, each image is 270 pixels tall.
        imageHeight = (int) (DisplayUtils.getScreenWidth(context) / 4f);
    }

    @Override
    protected void convert(BaseViewHolder holder, EMMessage item) {
        ImageView ivImage = holder.getView(R.id.ivImage);
        ivImage.getLayoutParams().height = imageHeight;
        TextView tvTime=holder.getView(R.id.tvTime);
        if (item.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody imgBody = (EMImageMessageBody) item.getBody();
            if (!TextUtils.isEmpty(imgBody.getThumbnailUrl())) {
                ImageUtils.loadMediaImage( imgBody.getThumbnailUrl(), ivImage);
            } else {
                ImageUtils.loadMediaImage( imgBody.getRemoteUrl(), ivImage);
            }
            // Visibility is set on every bind because cells are recycled between image and video
            // messages.
            tvTime.setVisibility(View.GONE);

            return;

        } else if (item.getType() == EMMessage.Type.VIDEO) {
            EMVideoMessageBody videoBody = (EMVideoMessageBody) item.getBody();
            tvTime.setVisibility(View.VISIBLE);
            // The built-in video duration is multiplied by 1000 before formatting, while the
            // custom VIDEO_DURATION value below is passed unscaled.
            tvTime.setText(TimeUtil.stringForTime2(videoBody.getDuration()*1000));
            if (!TextUtils.isEmpty(videoBody.getThumbnailUrl())) {
                ImageUtils.loadMediaImage( videoBody.getThumbnailUrl(), ivImage);
            } else {
                ImageUtils.loadMediaImage( videoBody.getRemoteUrl(), ivImage);
            }
            return;
        }else if(item.getType() == EMMessage.Type.CUSTOM){
            EMCustomMessageBody videoBody = (EMCustomMessageBody) item.getBody();
            tvTime.setVisibility(View.VISIBLE);
            Map<String, String> params = videoBody.getParams();
            String durationStr = params.get("VIDEO_DURATION");
            int time=0;
            if (!TextUtils.isEmpty(durationStr)) {
                // A missing or empty duration shows as 0. Non-numeric text throws
                // NumberFormatException.
                time = Integer.parseInt(durationStr);
            }
            tvTime.setText(TimeUtil.stringForTime2(time));
            String url=null;
            // When IS_SEND_FINISH is true, the uploaded VIDEO_URL is used. When it is false or
            // absent, the sender's LOCAL_VIDEO_URL is used.
            if(item.getBooleanAttribute("IS_SEND_FINISH",false)){
                url=params.get("VIDEO_URL");
            }else {
                url=params.get("LOCAL_VIDEO_URL");
            }
            ImageUtils.loadMediaImage(url, ivImage);
        }
    }

}
