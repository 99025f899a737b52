// Stand-in for EaseIMKit's EaseChatRowImage (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): a picture message; a tap opens the picture full screen.
package com.melmefen.xkchrome.sdk.im.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.ui.EaseShowBigImageActivity;
import com.melmefen.xkchrome.sdk.im.utils.EaseFileUtils;

import java.io.File;

public class EaseChatRowImage extends EaseChatRowFile {
    private ImageView imageView;

    public EaseChatRowImage(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(showSenderType ? R.layout.ease_row_sent_picture : R.layout.ease_row_received_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = findViewById(R.id.image);
        percentageView = findViewById(R.id.percentage);
    }

    @Override
    protected void onSetUpView() {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        Uri local = body.getLocalUri();
        // A bare path (no scheme) is loaded as the file it names.
        Object source = EaseFileUtils.isFileExistByUri(context, local) ? (local.getScheme() == null ? new File(local.getPath()) : local)
                : body.getThumbnailUrl() != null && !body.getThumbnailUrl().isEmpty() ? body.getThumbnailUrl()
                : body.getRemoteUrl();
        // This stub sets no size on the image view and loads the picture as it is, while EaseIMKit
        // first sizes the view from the picture's width and height.
        Glide.with(context).load(source).into(imageView);
    }

    @Override
    protected void onBubbleClick() {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        Intent intent = new Intent(context, EaseShowBigImageActivity.class);
        if (EaseFileUtils.isFileExistByUri(context, body.getLocalUri())) {
            intent.putExtra("uri", body.getLocalUri());
        } else {
            intent.putExtra("messageId", message.getMsgId());
            intent.putExtra("filename", body.getFileName());
        }
        context.startActivity(intent);
    }
}
