// Stand-in for EaseIMKit's EaseShowVideoActivity (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): plays the video of the chat message given in the extra "msg", from its local file when it
// is there, else from its remote URL.
package com.melmefen.xkchrome.sdk.im.ui;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.player.EasyVideoPlayer;
import com.melmefen.xkchrome.sdk.im.utils.EaseFileUtils;

public class EaseShowVideoActivity extends AppCompatActivity {
    private EasyVideoPlayer player;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_local_video);
        player = findViewById(R.id.evp_player);
        EMMessage message = getIntent().getParcelableExtra("msg");
        if (message == null || !(message.getBody() instanceof EMVideoMessageBody)) {
            finish();
            return;
        }
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        Uri local = body.getLocalUri();
        Uri source = EaseFileUtils.isFileExistByUri(this, local) ? local
                : body.getRemoteUrl() == null ? null : Uri.parse(body.getRemoteUrl());
        if (source == null) {
            finish();
            return;
        }
        player.setSource(source);
        player.start();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
