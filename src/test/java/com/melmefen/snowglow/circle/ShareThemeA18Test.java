/*
 * Exercises theme sharing on the Circle feed in both directions. The first test opens a new post
 * from the Circle tab, then skips the photo picker's steps by building the ready-to-post screen
 * itself with a real 4 by 4 PNG, picks the first stored theme through the share row and checks the
 * POST sent to the SDK service. The second test has another server user post a theme of this app,
 * then downloads it from the feed row and again from the post's own screen, counting the stored
 * themes after each. circleTab opens the tab both tests start from, and both read the same theme
 * database the app uses.
 */
package com.melmefen.snowglow.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.adapter.StreamPostAdapter;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.ui.PostActivity;
import com.melmefen.xkchrome.sdk.ui.ReadyToPostActivity;
import com.melmefen.xkchrome.sdk.ui.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/**
 * A18: from the Circle tab's new post button, a theme is attached to the post through the SDK's share row and
 * posted with the app's id; a shared theme of the app that the user downloads, in the feed or on the post's
 * screen, lands in the Theme list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareThemeA18Test {

    @Test
    public void themeChosenFromTheShareRowIsPosted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeleteAccountA17Test.signedUpAndIn("share@snow.example", "share123", "sharer");
        // The test expects the chooser's row 0 to be this first stored theme.
        WavePatternHolder first = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication()).getWavePatterns().get(0);

        Finger.tap(circleTab(main).findViewById(com.melmefen.xkchrome.sdk.R.id.add_post));
        Intent picker = SdkTestHost.started(PhotoPickerActivity.class);
        // The picker must be opened in mode 1, the same value the ready-to-post intent below
        // carries.
        assertEquals(1, picker.getIntExtra("PHOTO_PICKER_TYPE", 0));
        // What the picker hands on once a photo is picked (its steps are NewPostS04Test's).
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.png");
        // try-with-resources closes the stream, so the PNG is fully written before the post screen
        // reads the file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The intent the picker would send: the same picker type and a PostParameterBean with one
        // PhotoData for the file and its 4 by 4 size.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReadyToPostActivity.class)
                .putExtra("PHOTO_PICKER_TYPE", 1)
                .putExtra("ready_post_parameter_bean", new PostParameterBean(Collections.singletonList(new PhotoData(photo.getPath(), 4, 4))));
        ReadyToPostActivity post = Robolectric.buildActivity(ReadyToPostActivity.class, start).setup().get();

        Finger.tap(post.findViewById(R.id.llShareJson));
        Intent share = shadowOf(post).getNextStartedActivity();
        // Resolving through the package manager checks which activity the share intent reaches,
        // even when it names no class.
        assertEquals(ChoosePatternActivity.class.getName(), post.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        ChoosePatternActivity choose = Robolectric.buildActivity(ChoosePatternActivity.class, share).setup().get();
        RecyclerView list = choose.findViewById(R.id.rvTheme);
        // Runs pending main-thread work so the list has bound its rows before row 0 is looked up.
        ShadowLooper.idleMainLooper();
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView);
        // The chosen title reaches the post screen later; waiting for a non-empty label keeps the
        // assertion from reading it early.
        SdkTestHost.waitFor(() -> ((android.widget.TextView) post.findViewById(R.id.tvShareJson)).getText().length() > 0);
        assertEquals(first.getTitle(), ((android.widget.TextView) post.findViewById(R.id.tvShareJson)).getText().toString());

        Finger.tap(post.findViewById(R.id.done));
        LocalServer server = LocalServer.get();
        // The post is sent in the background, so the test waits until a POST carrying shareJson
        // reaches the SDK service.
        SdkTestHost.waitFor(() -> List.copyOf(server.requests).stream().anyMatch(r -> r.startsWith("POST api.service.example") && r.contains("\"shareJson\"")));
        String request = List.copyOf(server.requests).stream().filter(r -> r.contains("\"shareJson\"")).findFirst().get();
        // The post must carry the app's id and the chosen theme's title.
        assertTrue(request.contains("\"appId\":\"com.melmefen.snowglow\""));
        assertTrue(request.contains(first.getTitle()));
    }

    @Test
    public void downloadedShareOfTheAppLandsInTheThemeList() {
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication());
        WavePatternHolder shared = db.getWavePatterns().get(0);
        // Counting first lets each download be checked as exactly one more stored theme.
        int before = db.getWavePatterns().size();
        // another user of the app has shared one of its themes
        JsonObject theme = new JsonObject();
        // The package name as appId marks the shared theme as one of this app's.
        theme.addProperty("appId", RuntimeEnvironment.getApplication().getPackageName());
        theme.addProperty("name", shared.getTitle());
        theme.addProperty("content", shared.toJson());
        // A separate server user posts the share, and its postId is read from resultData so the
        // feed row can be found.
        int post = ServerUser.signIn("a18-ann", "ann").answer("POST", "v1/post/share", "{\"description\":\"My theme\",\"postContents\":"
                + "[{\"imageUrl\":\"https://example-bucket.s3.amazonaws.com/p.jpg?size=100x100\",\"tags\":[]}],\"shareJson\":" + theme + "}")
                .getAsJsonObject("resultData").get("postId").getAsInt();
        // The downloader is signed in before the main screen is built.
        DeleteAccountA17Test.signedUpAndIn("dl@snow.example", "download1", "downloader");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // a tap on the theme's download in the Circle tab's feed
        RecyclerView feed = circleTab(main).findViewById(com.melmefen.xkchrome.sdk.R.id.recycler_view);
        StreamPostAdapter posts = (StreamPostAdapter) feed.getAdapter();
        SdkTestHost.waitFor(() -> posts.getData().stream().anyMatch(p -> p.postId == post));
        // at is the post's index in the adapter's data, which is also its adapter position.
        int at = posts.getData().indexOf(posts.getData().stream().filter(p -> p.postId == post).findFirst().get());
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(at, 0);
        SdkTestHost.waitFor(() -> feed.findViewHolderForAdapterPosition(at) != null);
        View row = feed.findViewHolderForAdapterPosition(at).itemView;
        Finger.tap(Finger.scrolledTo(feed, row.findViewById(com.melmefen.xkchrome.sdk.R.id.llDownloadShareJson)));
        // The download stores exactly one new theme.
        SdkTestHost.waitFor(() -> db.getWavePatterns().size() == before + 1);
        WavePatternHolder downloaded = db.getWavePatterns().stream().filter(WavePatternHolder::isDownloadedFromTC).findFirst().get();
        // The copy is titled with the download mark prefix followed by the shared title, while its
        // base name and palette count match the original.
        assertEquals(main.getString(R.string.pattern_download_mark) + shared.getTitle(), downloaded.getTitle());
        assertEquals(shared.getBaseName(), downloaded.getBaseName());
        assertEquals(shared.getColorPalettes().size(), downloaded.getColorPalettes().size());

        // and on the post's screen, opened by a tap on the post
        Finger.tap(Finger.scrolledTo(feed, row.findViewById(com.melmefen.xkchrome.sdk.R.id.time)));
        PostActivity screen = Robolectric.buildActivity(PostActivity.class, SdkTestHost.started(PostActivity.class)).setup().get();
        View download = screen.findViewById(com.melmefen.xkchrome.sdk.R.id.llDownloadShareJson);
        // The download control is awaited until shown before it is tapped.
        SdkTestHost.waitFor(download::isShown);
        Finger.tap(Finger.scrolledTo(screen.findViewById(com.melmefen.xkchrome.sdk.R.id.nestedScrollView), download));
        // A second download of the same theme adds another entry instead of replacing the first,
        // so the count becomes before + 2.
        SdkTestHost.waitFor(() -> db.getWavePatterns().size() == before + 2);
    }

    /** The Circle tab, opened by a tap on its tab. */
    private static View circleTab(MainActivity main) {
        // Pending main-thread work runs first so the tab layout exists before the tap.
        ShadowLooper.idleMainLooper();
        // The Circle tab sits at index 4 of the tab layout.
        Finger.tap(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).view);
        // the pager slides to the tab as it is drawn
        Finger.frames(main.getWindow().getDecorView(), 1000);
        // requireView throws if the Circle fragment has no view yet, so a tab that never opened
        // fails here.
        return ConnectedLight.tab(main, CircleFragment.class).requireView();
    }
}
