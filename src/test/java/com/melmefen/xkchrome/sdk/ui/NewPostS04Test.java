/*
 * Drives the new-post flows end to end in Robolectric and checks them against the local server's
 * records. There are three of them: a two-photo post with a dragged product tag, a video post that
 * is cut square and trimmed, and camera captures started from the profile. The static helpers
 * carry state between screens. pickerFromTheAddButton stores the community tab in feed, and the
 * tests read it later for its upload stripe. Each started screen is built from the intent that
 * started(...) returns for it. Its result is handed back by hand through receiveResult, and shared
 * waits for the post/share request to reach the server.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melmefen.snowglow.MainActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.adapter.PostGridAdapter;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.ins.UCropView;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.ui.fragment.CircleFragment;
import com.melmefen.xkchrome.sdk.ui.fragment.VideoGalleryFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import device.media.DeviceVideo;
import device.media.MediaStoreRows;
import localserver.LocalServer;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewPostS04Test {

    /**
     * Photo post: red.jpg (800x600) then blue.jpg (600x600) are picked from the add button's
     * picker, the first is tagged, and the shared JSON, the uploaded files and the feed row are
     * checked.
     */
    @Test
    public void photoPostFromTheAddButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        MediaStoreRows.install();
        MediaStoreRows.photo("red.jpg", 800, 600, Color.RED);
        MediaStoreRows.photo("blue.jpg", 600, 600, Color.BLUE);
        SdkTestHost.signIn("tp-1", "poster", "poster@example.com");

        PhotoPickerActivity picker = pickerFromTheAddButton();
        RecyclerView grid = picker.findViewById(R.id.photo_gallery);
        // At least three items are awaited because the grid's first cell opens the camera (as the
        // last test shows); cells 1 and 2 are the two photos.
        SdkTestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 3);
        UCropView crop = picker.findViewById(R.id.mUCropView);
        // Cell 2 is tapped first, and the assertions below expect it to be red.jpg, so pick order
        // decides which photo is first in postContents. Each wait makes sure the crop view has
        // loaded the tapped photo before the next tap.
        Finger.tap(cell(grid, 2));
        SdkTestHost.waitFor(() -> crop.getCropImageView().getDrawable() != null);
        Finger.tap(cell(grid, 1));
        SdkTestHost.waitFor(() -> crop.getCropImageView().getDrawable() != null);
        Finger.tap(picker.findViewById(R.id.next_text));

        Intent readyIntent = started(ReadyToPostActivity.class);
        ReadyToPostActivity ready = Robolectric.buildActivity(ReadyToPostActivity.class, readyIntent).setup().get();
        // The multi-photo area must be both shown and laid out with a width, which shows a photo
        // post reached ReadyToPost.
        assertTrue(ready.findViewById(R.id.multi).isShown() && ready.findViewById(R.id.multi).getWidth() > 0);
        // A product tag on the first photo: a tap a quarter across and three quarters down, then dragged by a tenth
        // of the photo to the right and a fifth up.
        Finger.tap(ready.findViewById(R.id.tag_product));
        // The tag screen is built from the intent the tag_product tap started, and idling lets its
        // image lay out so getWidth() is real.
        Intent tagIntent = started(TagProductActivity.class);
        TagProductActivity tagging = Robolectric.buildActivity(TagProductActivity.class, tagIntent).setup().get();
        ShadowLooper.idleMainLooper();
        View photo = tagging.findViewById(R.id.image_view);
        // The photo's width is used for both axes, so offsets are fractions of one side. With a
        // 720px side the tap lands at (180, 540).
        int side = photo.getWidth();
        touch(photo, MotionEvent.ACTION_DOWN, side / 4f, side * 3 / 4f);
        touch(photo, MotionEvent.ACTION_UP, side / 4f, side * 3 / 4f);
        // Runs the main looper past the double-tap timeout, so any delayed single-tap handling for
        // the touch has run before the product screen is expected.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
        pickProduct(tagging, 0);
        ShadowLooper.idleMainLooper();
        // The first child of tags_framelayout is the tag just placed, and its first child is the
        // label that is dragged by its centre.
        ViewGroup tagView = (ViewGroup) ((ViewGroup) tagging.findViewById(R.id.tags_framelayout)).getChildAt(0);
        View label = tagView.getChildAt(0);
        float x = label.getX() + label.getWidth() / 2f;
        float y = label.getY() + label.getHeight() / 2f;
        touch(tagView, MotionEvent.ACTION_DOWN, x, y);
        // The drag moves by a tenth right and a fifth up. The tag goes from (0.25, 0.75) to (0.35,
        // 0.55), which are the abscissa and ordinate asserted below.
        touch(tagView, MotionEvent.ACTION_MOVE, x + side / 10f, y - side / 5f);
        touch(tagView, MotionEvent.ACTION_UP, x + side / 10f, y - side / 5f);
        Finger.tap(tagging.findViewById(R.id.done));
        // Robolectric does not chain activity results, so the tag screen's result intent is handed
        // to ReadyToPost by hand.
        shadowOf(ready).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tagging).getResultIntent());
        ((EditText) ready.findViewById(R.id.caption_text)).setText("Night glow #snowglow");
        // While it uploads, the progress stripe shows on the feed and on my profile; it goes once the post is out (the
        // upload runs out within the tap's frame, so each stripe is checked by the word it showed).
        ViewGroup[] stripes = {feed.findViewById(R.id.feedView).findViewById(R.id.animation),
                Robolectric.buildActivity(AccountActivity.class).setup().get().findViewById(R.id.animation)};
        // feed was set by pickerFromTheAddButton above, and stripes reads it, so that helper must
        // run before this. The stripes are kept as views so they can be read after the upload
        // ends.
        String share = shared(() -> Finger.tap(ready.findViewById(R.id.done)));
        // Both stripes end up gone. Child 2 still holds the text it last showed, which proves each
        // stripe was shown while the upload ran.
        SdkTestHost.waitFor(() -> stripes[0].getVisibility() == View.GONE && stripes[1].getVisibility() == View.GONE);
        for (ViewGroup stripe : stripes) {
            assertEquals("PROCESSING", ((TextView) stripe.getChildAt(2)).getText().toString());
        }
        LocalServer server = LocalServer.get();
        // The recorded request holds more than the body, so the JSON is parsed from the first '{'.
        JsonObject post = JsonParser.parseString(share.substring(share.indexOf('{'))).getAsJsonObject();
        assertEquals("Night glow #snowglow", post.get("description").getAsString());
        JsonArray contents = post.getAsJsonArray("postContents");
        assertEquals(2, contents.size());
        JsonArray tags = contents.get(0).getAsJsonObject().getAsJsonArray("tags");
        assertEquals(1, tags.size());
        assertEquals(1001, tags.get(0).getAsJsonObject().get("productId").getAsInt());
        // A tolerance of 0.01 absorbs the rounding of pixel positions to fractions of the photo
        // side.
        assertEquals(0.35, tags.get(0).getAsJsonObject().get("abscissaValue").getAsDouble(), 0.01);
        assertEquals(0.55, tags.get(0).getAsJsonObject().get("ordinateValue").getAsDouble(), 0.01);
        assertEquals(0, contents.get(1).getAsJsonObject().getAsJsonArray("tags").size());
        // In the order picked (red, then blue), each uploaded; the second is cut to the first one's 4:3 frame.
        String[] sizes = {"?size=800x600", "?size=600x450"};
        // The second photo is cut to the first one's 4:3 frame. Blue at 600 wide gives 600 * 3 / 4
        // = 450, which is why it is 600x450.
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            String url = contents.get(i).getAsJsonObject().get("imageUrl").getAsString();
            assertTrue(url, url.endsWith(sizes[i]));
            // The server's files map is keyed by the URL without its scheme and without the ?size
            // query, so both are stripped before the lookup.
            byte[] jpeg = server.files.get(url.substring("https://".length(), url.indexOf('?')));
            Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            int pixel = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
            // The centre pixel is checked within 40 per channel, because JPEG encoding shifts
            // colours slightly.
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colors[i])) < 40
                    && Math.abs(Color.blue(pixel) - Color.blue(colors[i])) < 40);
        }
        // The feed's row shows the first photo, from its thumbnail address (the uploaded picture).
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // Each poll draws 100 frames of the feed list, so the row binds and its image loads. The
        // pixel at (10, 10) must be strongly red, which means the first photo is shown.
        SdkTestHost.waitFor(() -> {
            Finger.frames(list, 100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            ImageView shown = row == null ? null : row.itemView.findViewById(R.id.image_view);
            return shown != null && shown.getDrawable() instanceof BitmapDrawable
                    && Color.red(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10)) > 200;
        });
    }

    /**
     * Video post: a 1920x1080, 120 s green clip is cut square, trimmed to the longest window,
     * tagged with product 1, and checked on the server and on the profile grid. The DeviceVideo
     * shadows stand in for retrieval, camera and recording.
     */
    @Test
    @Config(shadows = {DeviceVideo.Retriever.class, DeviceVideo.Camera.class, DeviceVideo.Recorder.class})
    public void videoPostWithAProductTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        MediaStoreRows.install();
        MediaStoreRows.video("ride.mp4", 1920, 1080, 120000, Color.GREEN);
        SdkTestHost.signIn("tp-2", "rider", "rider@example.com");

        PhotoPickerActivity picker = pickerFromTheAddButton();
        Finger.tap(picker.findViewById(R.id.video));
        RecyclerView grid = picker.findViewById(R.id.video_gallery);
        // The first video is selected as it loads (after the camera cell); the resize button cuts it square.
        SdkTestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        // The resize button lives in the VideoGalleryFragment's own view, so the fragment is
        // looked up among the picker's fragments instead of through the activity.
        Finger.tap(picker.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoGalleryFragment)
                .findFirst().get().requireView().findViewById(R.id.resize));
        Finger.tap(picker.findViewById(R.id.next_text));

        Intent trimIntent = started(TrimVideoActivity.class);
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class, trimIntent).setup().get();
        // The trim screen is passed with its default window, which gives the 90 s asserted below.
        Finger.tap(trim.findViewById(R.id.next_text));

        Intent readyIntent = started(ReadyToPostActivity.class);
        ReadyToPostActivity ready = Robolectric.buildActivity(ReadyToPostActivity.class, readyIntent).setup().get();
        assertTrue(ready.findViewById(R.id.video_play).isShown() && ready.findViewById(R.id.video_play).getWidth() > 0);
        Finger.tap(ready.findViewById(R.id.tag_product));
        Intent tagIntent = started(AddProductTagActivity.class);
        AddProductTagActivity tags = Robolectric.buildActivity(AddProductTagActivity.class, tagIntent).setup().get();
        // The video tag screen adds a tag with a button instead of a tap on the picture, then
        // picks product 1 the same way as the photo test.
        Finger.tap(tags.findViewById(R.id.add_tag));
        pickProduct(tags, 1);
        Finger.tap(tags.findViewById(R.id.done));
        shadowOf(ready).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        ((EditText) ready.findViewById(R.id.caption_text)).setText("Green ride #underglow");
        // my profile is open meanwhile (no posts yet)
        AccountActivity mine = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The profile is opened before sharing and must first show its empty state. This proves
        // the single cell checked later comes from this upload.
        SdkTestHost.waitFor(() -> !mine.getSupportFragmentManager().getFragments().isEmpty()
                && mine.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.llNoPost).isShown());
        RecyclerView myPosts = mine.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_view);
        shared(() -> Finger.tap(ready.findViewById(R.id.done)));
        // the post is out once the feed's upload stripe goes (the upload counters are the process's, shared with the next test)
        SdkTestHost.waitFor(() -> feed.findViewById(R.id.feedView).findViewById(R.id.animation).getVisibility() == View.GONE);
        // The post is read back from the feed endpoint rather than from the share request, so
        // server-side fields such as videoUrl and videoDuration are checked.
        LocalServer server = LocalServer.get();
        JsonObject post = ServerUser.me().get("v2/feed/posts").getAsJsonArray("resultData").get(0).getAsJsonObject();
        assertEquals("Green ride #underglow", post.get("description").getAsString());
        JsonObject content = post.getAsJsonArray("postContents").get(0).getAsJsonObject();
        // The clip's middle square (1080 of 1920 across), 90 s of its 120 (the longest window).
        String videoUrl = content.get("videoUrl").getAsString();
        // The crop fractions follow from a centred 1080 square in 1920. (1920 - 1080) / 2 = 420,
        // and 420 / 1920 = 0.21875. (420 + 1080) / 1920 = 0.78125. The full height gives 0 to 1.
        assertTrue(videoUrl, videoUrl.contains("?size=1920x1080x0.218750000x0.781250000x0.000000000x1.000000000"));
        assertEquals("01:30", content.get("videoDuration").getAsString());
        JsonObject tag = content.getAsJsonArray("tags").get(0).getAsJsonObject();
        assertEquals("Underglow kit 6 strips", tag.get("productName").getAsString());
        // The uploaded cover is the clip's picture cut to the same square.
        String cover = content.get("imageUrl").getAsString();
        // The cover URL has no query, so only the scheme is stripped to find its bytes.
        byte[] jpeg = server.files.get(cover.substring("https://".length()));
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1080, uploaded.getWidth());
        assertEquals(1080, uploaded.getHeight());
        int pixel = uploaded.getPixel(540, 540);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 40 && Color.blue(pixel) < 40);
        // The new cell on my profile shows that cover, not the clip.
        PostGridAdapter cells = (PostGridAdapter) myPosts.getAdapter();
        // The cell must be the only one and no longer processing before its image URL is compared
        // with the uploaded cover.
        SdkTestHost.waitFor(() -> cells.getItemCount() == 1 && !cells.getItem(0).isProcessing);
        assertEquals(cover, cells.getItem(0).getDefaultImageUrl());
    }

    /**
     * Camera captures from the profile's add button. A photo is taken and goes on to ReadyToPost
     * upright. A 5 s video is recorded and goes on to trimming. CAMERA and RECORD_AUDIO are
     * granted as well as storage.
     */
    @Test
    @Config(shadows = {DeviceVideo.Retriever.class, DeviceVideo.Camera.class, DeviceVideo.Recorder.class})
    public void cameraPhotoAndVideoFromMyProfile() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MediaStoreRows.install();
        // The camera sees an upright 600 x 800 scene (its sensor, turned, takes 800 x 600 pictures).
        Bitmap scene = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        // DeviceVideo.installCamera feeds this red upright scene to the camera, so the captured
        // photo's 600x800 size checks the rotation.
        scene.eraseColor(Color.RED);
        DeviceVideo.installCamera(scene);
        SdkTestHost.signIn("tp-3", "snapper", "snapper@example.com");

        AccountActivity me = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Finger.tap(me.findViewById(R.id.add_post));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started(PhotoPickerActivity.class)).setup().get();

        // A photo for a photo post: the picker goes on to ReadyToPost with it, upright.
        RecyclerView photos = picker.findViewById(R.id.photo_gallery);
        SdkTestHost.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() >= 1);
        // Cell 0 of the photo grid is the camera cell, so tapping it starts CameraActivity.
        Finger.tap(cell(photos, 0));
        Intent photoCamera = started(CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, photoCamera).setup().get();
        Finger.tap(camera.findViewById(R.id.start));
        SdkTestHost.waitFor(camera::isFinishing);
        // The camera's result goes back to the picker by hand. The picker then starts ReadyToPost,
        // and its parameter bean is read from that intent.
        shadowOf(picker).receiveResult(photoCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        PostParameterBean bean = started(ReadyToPostActivity.class).getParcelableExtra(ReadyToPostActivity.READY_POST_PARAMETER_BEAN);
        PhotoData photo = bean.getPhotos().get(0);
        assertEquals(600, photo.width);
        assertEquals(800, photo.height);
        // The file must exist and be non-empty, so a written capture is checked, not just a path.
        assertTrue(photo.photoUrl, new java.io.File(photo.photoUrl).length() > 0);

        // A video for a video post, recorded for 5 s: the picker goes on to trimming it.
        Finger.tap(picker.findViewById(R.id.video));
        RecyclerView videos = picker.findViewById(R.id.video_gallery);
        SdkTestHost.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() >= 1);
        // Cell 0 of the video grid is likewise the camera cell, now in recording mode.
        Finger.tap(cell(videos, 0));
        Intent videoCamera = started(CameraActivity.class);
        CameraActivity recorder = Robolectric.buildActivity(CameraActivity.class, videoCamera).setup().get();
        // Start is tapped twice, 5 s apart on the main looper, to begin and end recording.
        Finger.tap(recorder.findViewById(R.id.start));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Finger.tap(recorder.findViewById(R.id.start));
        SdkTestHost.waitFor(recorder::isFinishing);
        shadowOf(picker).receiveResult(videoCamera, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        VideoData video = started(TrimVideoActivity.class).getParcelableExtra(TrimVideoActivity.TRIM_VIDEO);
        assertEquals(5000, video.duration, 200); // the frames each tap waits for add a little
        assertEquals(600, video.width);
        assertEquals(800, video.height);
        assertTrue(video.videoUrl, new java.io.File(video.videoUrl).length() > 0);
    }

    /** The post/share request the action leads to (the uploads go first). */
    static String shared(Runnable action) {
        // Only requests recorded after this index are searched, so an earlier share request is
        // never returned.
        List<String> requests = LocalServer.get().requests;
        int before = requests.size();
        action.run();
        String[] share = new String[1];
        SdkTestHost.waitFor(() -> {
            // The list is locked while it is read, so the server cannot append to it during the
            // loop. The loop stops at the first match.
            synchronized (requests) {
                for (int i = before; i < requests.size() && share[0] == null; i++) {
                    if (requests.get(i).contains("/v1/post/share")) share[0] = requests.get(i);
                }
            }
            return share[0] != null;
        });
        return share[0];
    }

    /** Picks the product at a position of the first category in SelectProductActivity, for the screen that opened it. */
    static void pickProduct(Activity asking, int position) {
        // The selection screen is built from the intent SelectProductActivity was started with.
        // The helper waits until the list holds more than position items, so the cell exists.
        Intent selectIntent = started(SelectProductActivity.class);
        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class, selectIntent).setup().get();
        SdkTestHost.waitFor(() -> {
            RecyclerView products = select.findViewById(R.id.recycler_view);
            return products != null && products.getAdapter() != null && products.getAdapter().getItemCount() > position;
        });
        Finger.tap(cell(select.findViewById(R.id.recycler_view), position));
        Finger.tap(select.findViewById(R.id.done));
        // The chosen product reaches the asking screen only through this hand-delivered result, so
        // asking must be the activity that started the selection.
        shadowOf(asking).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /**
     * Sends one single-pointer event at view-local coordinates, with the down time equal to the
     * event time and no meta state. The event is recycled after dispatch.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The community tab the add button was pressed on. */
    static View feed;

    /** The picker the community tab's add button opens (through TeamCircleSDK.openNewPostActivity). */
    static PhotoPickerActivity pickerFromTheAddButton() {
        // MainActivity is the host app's screen. Tab 4 is the community tab, and it is selected
        // through its tab view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Finger.tap(((TabLayout) main.findViewById(com.melmefen.snowglow.R.id.tabLayout)).getTabAt(4).view);
        // the pages slide to the community tab frame by frame as the window is drawn
        Finger.frames(main.getWindow().getDecorView(), 1000);
        // The community tab is kept in the static feed for the tests to read later. It is
        // overwritten on each call.
        feed = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CircleFragment).findFirst().get()
                .requireView();
        Finger.tap(feed.findViewById(R.id.add_post));
        Intent pickerIntent = started(PhotoPickerActivity.class);
        return Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
    }

    /** The grid's cell at a position, after the layout pass that follows the adapter's changes. */
    static View cell(RecyclerView grid, int position) {
        // The grid is forced to an exact 2000px height and laid out again, so cells below the
        // visible part get view holders. A position beyond that height still has no holder and
        // throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getTop() + 2000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
