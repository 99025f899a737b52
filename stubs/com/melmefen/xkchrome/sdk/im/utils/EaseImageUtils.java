// Stand-in for EaseIMKit's EaseImageUtils (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): sizes and fills the thumbnail of a video message.
package com.melmefen.xkchrome.sdk.im.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

import java.util.Map;

public class EaseImageUtils {

    private static final int MAX_SIDE_DP = 180;

    /**
     * Gives the image view the thumbnail's size, fitted into a square of 180 dp (a square when the
     * video's size is not known), and loads the thumbnail into it. Returns the layout params set.
     */
    public static ViewGroup.LayoutParams showVideoThumb(Context context, ImageView imageView, EMMessage message) {
        int width = 0;
        int height = 0;
        String thumbnail = null;
        if (message.getBody() instanceof EMVideoMessageBody) {
            EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
            thumbnail = body.getThumbnailUrl();
            if (thumbnail == null && body.getLocalThumbUri() != null) {
                thumbnail = body.getLocalThumbUri().toString();
            }
        } else if (message.getBody() instanceof EMCustomMessageBody) {
            Map<String, String> params = ((EMCustomMessageBody) message.getBody()).getParams();
            width = parse(params.get("VIDEO_WIDTH"));
            height = parse(params.get("VIDEO_HEIGHT"));
            thumbnail = params.get("VIDEO_URL");
        }
        int max = Math.round(MAX_SIDE_DP * context.getResources().getDisplayMetrics().density);
        if (width <= 0 || height <= 0) {
            width = max;
            height = max;
        } else if (width >= height) {
            height = Math.max(1, Math.round(max * height / (float) width));
            width = max;
        } else {
            width = Math.max(1, Math.round(max * width / (float) height));
            height = max;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        if (!TextUtils.isEmpty(thumbnail)) {
            Glide.with(context).load(thumbnail).into(imageView);
        }
        return params;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
