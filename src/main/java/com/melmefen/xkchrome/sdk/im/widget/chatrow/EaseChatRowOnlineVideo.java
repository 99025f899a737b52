/*
 * Shows a custom-body video message as a thumbnail. The layout is chosen by direction, and the
 * image is loaded from the VIDEO_URL parameter, which may carry a separate photo URL. For sent
 * messages the progress bar follows the IS_SEND_FINISH attribute. The status callbacks from the
 * parent row then toggle the status, acked, delivered and percentage views by send state.
 */
package com.melmefen.xkchrome.sdk.im.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.utils.EaseImageUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;

import java.util.Map;

public class EaseChatRowOnlineVideo extends EaseChatRowFile {

    private static final String TAG = "EaseChatRowOnlineVideo";
    private ImageView imageView;
    private TextView sizeView;
    private TextView timeLengthView;
    private ImageView playView;

    @Override
    protected void onInflateView() {
        // When showSenderType is false the received layout is inflated, otherwise the sent one.
        inflater.inflate(!showSenderType ? R.layout.ease_row_received_video : R.layout.ease_row_sent_video, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = findViewById(R.id.chatting_content_iv);
        sizeView =  findViewById(R.id.chatting_size_iv);
        timeLengthView =  findViewById(R.id.chatting_length_iv);
        playView =  findViewById(R.id.chatting_status_btn);

        // percentageView is an inherited field bound here from this layout, which lets
        // onMessageSuccess hide it later.
        percentageView = findViewById(R.id.percentage);
    }

    public EaseChatRowOnlineVideo(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowOnlineVideo(Context context,
                                  EMMessage message,
                                  int position,
                                  Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {

        // The bubble background is removed so the thumbnail is shown without a bubble behind it.
        if (bubbleLayout != null) {
            bubbleLayout.setBackground(null);
        }

        EMCustomMessageBody customMessageBody = (EMCustomMessageBody) message.getBody();
        Map<String, String> params = customMessageBody.getParams();
        String videoUrl = params.get("VIDEO_URL");
        // The thumbnail URL may be appended to the video URL as "&photoUrl=..."
        if (videoUrl.startsWith("http") && videoUrl.contains("&photoUrl")) {
            String[] split = videoUrl.split("&photoUrl=");
            if (split.length > 1) {
                ImageUtils.loadImage(split[1], imageView);
            } else {
                ImageUtils.loadImage(videoUrl, imageView);
            }
        } else {
            ImageUtils.loadImage(videoUrl, imageView);
        }


        // Received messages leave the progress bar as the layout set it.
        if (message.direct() == EMMessage.Direct.SEND) {
            // The attribute defaults to false, so the bar stays visible until it is set to true.
            boolean isSendFinish = message.getBooleanAttribute("IS_SEND_FINISH", false);
            if (isSendFinish) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sizes the bubble to the width and height that EaseImageUtils returns for the thumbnail.
     */
    private void showVideoThumbView(EMMessage message) {
        ViewGroup.LayoutParams layoutParams = EaseImageUtils.showVideoThumb(context, imageView, message);
        setBubbleView(layoutParams.width, layoutParams.height);
    }

    private void setBubbleView(int width, int height) {
        ViewGroup.LayoutParams layoutParams = bubbleLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    @Override
    protected void onMessageCreate() {
        // Each status callback null-checks its views before changing visibility.
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMessageSuccess() {
        if (percentageView != null) {
            percentageView.setVisibility(View.INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMessageError() {
        if (ackedView != null) {
            ackedView.setVisibility(View.INVISIBLE);
        }
        if (deliveredView != null) {
            deliveredView.setVisibility(View.INVISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMessageInProgress() {
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
    }
}
