package com.melmefen.snowglow.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.ui.ReadyToPostActivity;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/**
 * A18: a theme is attached to a new post through the SDK's share row and posted with the app's id; a shared
 * theme the user downloads lands in the Theme list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareThemeA18Test {

    @Test
    public void themeChosenFromTheShareRowIsPosted() throws Exception {
        DeleteAccountA17Test.signedUpAndIn("share@snow.example", "share123", "sharer");
        WavePatternHolder first = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication()).getWavePatterns().get(0);

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ReadyToPostActivity.newPostCallback = item -> TeamCircleSDK.getInstance().sendPost(item, null);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReadyToPostActivity.class)
                .putExtra("PHOTO_PICKER_TYPE", 1)
                .putExtra("ready_post_parameter_bean", new PostParameterBean(Collections.singletonList(new PhotoData(photo.getPath(), 4, 4))));
        ReadyToPostActivity post = Robolectric.buildActivity(ReadyToPostActivity.class, start).setup().get();

        post.findViewById(R.id.llShareJson).performClick();
        Intent share = shadowOf(post).getNextStartedActivity();
        assertEquals(ChoosePatternActivity.class.getName(), post.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        ChoosePatternActivity choose = Robolectric.buildActivity(ChoosePatternActivity.class, share).setup().visible().get();
        RecyclerView list = choose.findViewById(R.id.rvTheme);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SdkTestHost.waitFor(() -> ((android.widget.TextView) post.findViewById(R.id.tvShareJson)).getText().length() > 0);
        assertEquals(first.getTitle(), ((android.widget.TextView) post.findViewById(R.id.tvShareJson)).getText().toString());

        post.findViewById(R.id.done).performClick();
        LocalServer server = LocalServer.get();
        SdkTestHost.waitFor(() -> List.copyOf(server.requests).stream().anyMatch(r -> r.startsWith("POST api.service.example") && r.contains("\"shareJson\"")));
        String request = List.copyOf(server.requests).stream().filter(r -> r.contains("\"shareJson\"")).findFirst().get();
        assertTrue(request.contains("\"appId\":\"com.melmefen.snowglow\""));
        assertTrue(request.contains(first.getTitle()));
    }

    @Test
    public void downloadedShareOfTheAppLandsInTheThemeList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(main);
        WavePatternHolder shared = db.getWavePatterns().get(0);
        int before = db.getWavePatterns().size();
        // What the SDK's post screen does on its download button.
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.content", shared.toJson());
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.appid", main.getPackageName());
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("tc.action.download.share.json.success"));

        SdkTestHost.waitFor(() -> db.getWavePatterns().size() == before + 1);
        WavePatternHolder downloaded = db.getWavePatterns().stream().filter(WavePatternHolder::isDownloadedFromTC).findFirst().get();
        assertEquals(main.getString(R.string.pattern_download_mark) + shared.getTitle(), downloaded.getTitle());
        assertEquals(shared.getBaseName(), downloaded.getBaseName());
        assertEquals(shared.getColorPalettes().size(), downloaded.getColorPalettes().size());
    }
}
