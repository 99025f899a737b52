/*
 * Shows chat media grouped by date. Each row has a date label and a nested four-column grid of
 * messages, bound by a DateMediaItemAdapter. A tap on a cell's image is routed by message type to
 * showImage, showVideo or showCustomVideo, and each of these starts a viewer activity. The nested
 * adapter, its click listener and its divider are created once per row view and reused when the
 * row is bound again.
 */
package com.melmefen.xkchrome.sdk.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMFileHelper;
import com.hyphenate.util.EMLog;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.RecycleGridDivider;
import com.melmefen.xkchrome.sdk.im.model.DateMediaBean;
import com.melmefen.xkchrome.sdk.im.ui.EaseShowBigImageActivity;
import com.melmefen.xkchrome.sdk.im.ui.EaseShowVideoActivity;
import com.melmefen.xkchrome.sdk.im.utils.EaseFileUtils;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.ui.PreviewVideoActivity;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;

import java.util.Map;

public class DateMediaAdapter extends BaseQuickAdapter<DateMediaBean, BaseViewHolder> {
    /**
     * The constructor context, handed to each nested adapter and used to size the divider. The
     * viewer activities are started from getContext() instead.
     */
    private Context context;

    public DateMediaAdapter(Context context) {
        super(R.layout.rv_item_im_media);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, DateMediaBean dateMediaBean) {

        RecyclerView rvPhoto = holder.getView(R.id.rvPhoto);
        // Row views are recycled, so the layout manager and nested adapter are created only when
        // the view has none yet.
        if (rvPhoto.getLayoutManager() == null) {
            rvPhoto.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        DateMediaItemAdapter itemAdapter = (DateMediaItemAdapter) rvPhoto.getAdapter();
        if (itemAdapter == null) {
            itemAdapter = new DateMediaItemAdapter(context);
            itemAdapter.addChildClickViewIds(R.id.ivImage);
            rvPhoto.setAdapter(itemAdapter);
            // Added only together with a new adapter, so binding a recycled row again does not
            // stack extra 1dp dividers.
            rvPhoto.addItemDecoration(new RecycleGridDivider(DisplayUtils.dpToPx(context, 1)));

            itemAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    // The nested adapter holds EMMessage items. A tap on any type other than
                    // image, video or custom does nothing.
                    EMMessage message = (EMMessage) adapter.getData().get(position);
                    if (message.getType() == EMMessage.Type.IMAGE) {
                        showImage(message);
                    } else if (message.getType() == EMMessage.Type.VIDEO) {
                        showVideo(message);
                    } else if (message.getType() == EMMessage.Type.CUSTOM) {
                        showCustomVideo(message);
                    }
                }
            });
        }
        // Each bind gives the reused nested adapter the new group's messages.
        itemAdapter.setList(dateMediaBean.getMediaList());
        holder.setText(R.id.tvDate, dateMediaBean.getDate());

    }

    private void showImage(EMMessage message) {
        Intent intent = new Intent(getContext(), EaseShowBigImageActivity.class);
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        Uri uri = imgBody.getLocalUri();
        // Called before the existence check and the log line, which both read this URI.
        EaseFileUtils.takePersistableUriPermission(getContext(), uri);
        EMLog.e("Tag", "big image uri: " + uri + "  exist: " + EaseFileUtils.isFileExistByUri(getContext(), uri));
        // When the full-size file exists locally, the viewer gets its URI. Otherwise it gets the
        // message id and file name instead.
        if (EaseFileUtils.isFileExistByUri(getContext(), uri)) {
            intent.putExtra("uri", uri);
        } else {
            // The local full size pic does not exist yet.

            intent.putExtra("messageId", message.getMsgId());
            intent.putExtra("filename", imgBody.getFileName());
        }
        getContext().startActivity(intent);
    }

    private void showVideo(EMMessage message) {
        XLog.e("showVideo");
        Intent intent = new Intent(getContext(), EaseShowVideoActivity.class);
        // The whole message is passed to the viewer as an extra.
        intent.putExtra("msg", message);
        getContext().startActivity(intent);
    }
    private void showCustomVideo(EMMessage message) {
        EMCustomMessageBody videoBody = (EMCustomMessageBody) message.getBody();
        Map<String, String> params = videoBody.getParams();
        String url = null;
        // A sent message uses the sender's local copy if it still exists, and otherwise falls back
        // to the remote VIDEO_URL. A received message always uses VIDEO_URL.
        if (message.direct() == EMMessage.Direct.SEND) {
            String localUrl = params.get("LOCAL_VIDEO_URL");
            Uri localUri = EMFileHelper.getInstance().formatOutUri(localUrl);
            if (EaseFileUtils.isFileExistByUri(getContext(), localUri)) {
                url = localUrl;
            } else {
                url = params.get("VIDEO_URL");
            }
        } else {
            url = params.get("VIDEO_URL");
        }
        String width = params.get("VIDEO_WIDTH");
        // A missing or empty width or height falls back to 720 by 1280. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        int widthVal = 720;
        if (!TextUtils.isEmpty(width)) {
            widthVal = Integer.parseInt(width);
        }
        String height = params.get("VIDEO_HEIGHT");
        int heightVal = 1280;
        if (!TextUtils.isEmpty(height)) {
            heightVal = Integer.parseInt(height);
        }
        VideoData item = new VideoData(url, widthVal, heightVal);
        String durationStr = params.get("VIDEO_DURATION");
        item.duration = 0;
        if (!TextUtils.isEmpty(durationStr)) {
            item.duration = Integer.parseInt(durationStr);
        }
        // Crop start and end are read only for sent messages, and each is 0 when missing.
        if (message.direct() == EMMessage.Direct.SEND) {
            String cropStartStr = params.get("VIDEO_START_DURATION");
            item.start = 0;
            if (!TextUtils.isEmpty(cropStartStr)) {
                item.start = Integer.parseInt(cropStartStr);
            }
            String cropEndStr = params.get("VIDEO_END_DURATION");
            item.end = 0;
            if (!TextUtils.isEmpty(cropEndStr)) {
                item.end = Integer.parseInt(cropEndStr);
            }
        }
        XLog.e("showCustomVideo");
        // getContext() must be an Activity here, or the cast throws ClassCastException.
        PreviewVideoActivity.start((Activity) getContext(), 0, item, null, 0);
    }
}
