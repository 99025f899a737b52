// Stand-in for EaseIMKit's EaseShowBigImageActivity (io.hyphenate:ease-im-kit, copied into the SDK
// under im.*): shows a chat picture full screen, from the extra "uri", or else from the message named
// by "messageId" (its local file or its remote URL).
package com.melmefen.xkchrome.sdk.im.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.utils.EaseFileUtils;
import com.melmefen.xkchrome.sdk.im.widget.photoview.EasePhotoView;

public class EaseShowBigImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_big_image);
        EasePhotoView image = findViewById(R.id.image);
        ProgressBar loading = findViewById(R.id.pb_load_local);
        findViewById(R.id.ivDone).setOnClickListener(v -> finish());
        image.setOnClickListener(v -> finish());
        findViewById(R.id.ivSave).setVisibility(View.GONE);
        loading.setVisibility(View.GONE);

        Object source = getIntent().getParcelableExtra("uri");
        if (source == null) {
            String messageId = getIntent().getStringExtra("messageId");
            EMMessage message = messageId == null ? null : EMClient.getInstance().chatManager().getMessage(messageId);
            if (message != null && message.getBody() instanceof EMImageMessageBody) {
                EMImageMessageBody body = (EMImageMessageBody) message.getBody();
                Uri local = body.getLocalUri();
                // Unlike the kit, which downloads a missing picture through the chat manager and
                // shows its progress, this stub hands the remote URL straight to Glide and keeps
                // the loading bar hidden.
                source = EaseFileUtils.isFileExistByUri(this, local) ? local : body.getRemoteUrl();
            }
        }
        if (source == null) {
            finish();
            return;
        }
        Glide.with(this).load(source).into(image);
    }
}
