/*
 * Checks, in numbers, how the new-post screens turn gestures into the values they hand on. The
 * picker's video crop fractions are read from the intent that starts the trim screen. The trim
 * window comes back from the trim screen either as an activity result or inside the bean for the
 * ready-to-post screen. Tag positions come back from the tagging screen as fractions of the photo.
 * Videos and cameras are shadowed by `DeviceVideo`, and `MediaStoreRows` makes device media files;
 * `trimmed` builds a trim screen for each case and applies an optional drag.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.started;
import static com.melmefen.xkchrome.sdk.ui.NewPostS04Test.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.ui.fragment.VideoGalleryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.media.DeviceVideo;
import device.media.MediaStoreRows;

/**
 * The rules under a new post: the crop rectangle of a video, the trim window, a tag's place as fractions of the
 * photo. The screen is Robolectric's default, 320 px wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceVideo.Retriever.class, DeviceVideo.Camera.class, DeviceVideo.Recorder.class})
public class NewPostRulesTest {

    @Test
    public void aPortraitVideoIsCutToThreeByFourOrToItsMiddleSquare() throws Exception {
        // Granting the read permission lets the picker list the device videos that
        // `MediaStoreRows` makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreRows.install();
        MediaStoreRows.video("tall.mp4", 1080, 1920, 20000, Color.BLUE);
        SdkTestHost.signIn("tp-r1", "cutter", "cutter@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, 2);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        Finger.tap(picker.findViewById(R.id.video));
        RecyclerView grid = picker.findViewById(R.id.video_gallery);
        // The test moves on only once the grid has at least two items.
        SdkTestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);

        // Shown 3/4 of the screen wide (240 x 426 px): the middle 320 px of its height.
        Finger.tap(picker.findViewById(R.id.next_text));
        VideoData fit = started(TrimVideoActivity.class).getParcelableExtra(TrimVideoActivity.TRIM_VIDEO);
        assertEquals(0f, fit.startPercentX, 0f);
        assertEquals(1f, fit.endPercentX, 0f);
        // 3:4 on a 240 px width is 320 px tall; (426 − 320) / 2 = 53 and 53 + 320 = 373, taken as
        // fractions of the 426 px view.
        assertEquals(53 / 426f, fit.startPercentY, 1e-4);
        assertEquals(373 / 426f, fit.endPercentY, 1e-4);

        // The resize button of the video gallery fragment switches the crop to a square.
        Finger.tap(picker.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoGalleryFragment)
                .findFirst().get().requireView().findViewById(R.id.resize));
        Finger.tap(picker.findViewById(R.id.next_text));
        VideoData square = started(TrimVideoActivity.class).getParcelableExtra(TrimVideoActivity.TRIM_VIDEO);
        // The square is the full 1080 px width: (1920 − 1080) / 2 = 420 and 420 + 1080 = 1500, as
        // fractions of the 1920 px height.
        assertEquals(420 / 1920f, square.startPercentY, 1e-6);
        assertEquals(1500 / 1920f, square.endPercentY, 1e-6);
        assertEquals(0f, square.startPercentX, 0f);
        assertEquals(1f, square.endPercentX, 0f);
    }

    @Test
    public void theTrimWindowIsAtMost90sForAPostAnd120sForAChatAndFollowsTheCursors() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "long.mp4");
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The clip runs 150000 ms, longer than either cap.
        DeviceVideo.clip(file, frame, 150000, 0);

        // With no drag, type 5 keeps the window from 0 and ends it at its 120000 ms cap.
        VideoData chat = trimmed(file, 5, null);
        assertEquals(0, chat.start);
        assertEquals(120000, chat.end);

        // A post's 150 s strip runs 5 s a tick, 16 px a tick here (466 px for 150 s between 20 px margins): the left
        // cursor dragged 2 ticks right starts the window at 10 s; the right one, 280 px from the left margin (17.5
        // ticks), ends it 77.5 s later, cut to whole seconds.
        VideoData post = trimmed(file, 2, dragView -> {
            float y = dragView.getHeight() / 6f;
            touch(dragView, MotionEvent.ACTION_DOWN, 20, y);
            // A 32 px drag is 2 ticks of 16 px, 2 × 5 s = 10 s.
            touch(dragView, MotionEvent.ACTION_MOVE, 20 + 32, y);
            touch(dragView, MotionEvent.ACTION_UP, 20 + 32, y);
        });
        assertEquals(10000, post.start);
        // 10000 ms start + 77500 ms window, cut to 77000, gives 87000.
        assertEquals(87000, post.end);
    }

    // Carries the gesture a test makes on the trim view; null means no drag.
    private interface Drag {
        void on(View dragView);
    }

    /** The video the trim screen hands on, after an optional drag on its cursors. */
    private static VideoData trimmed(File file, int type, Drag drag) {
        VideoData video = new VideoData(file.getAbsolutePath(), 150000, 640, 480, 0f, 0f, 1f, 1f);
        // Before any drag the trim window covers the whole 150000 ms clip.
        video.end = video.duration;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimVideoActivity.class)
                .putExtra("PHOTO_PICKER_TYPE", type).putExtra(TrimVideoActivity.TRIM_VIDEO, video);
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class, intent).setup().get();
        // The trim view must be laid out before a drag, so the gesture's coordinates fall on its
        // measured size.
        ShadowLooper.idleMainLooper();
        if (drag != null) {
            // Child 1 of the trim view is the view that takes the cursor drags.
            drag.on(((ViewGroup) trim.findViewById(R.id.trim_video_view)).getChildAt(1));
        }
        Finger.tap(trim.findViewById(R.id.next_text));
        // Type 5 ends the trim screen with its video as the result; other types start
        // `ReadyToPostActivity` with a bean that holds it.
        if (type == 5) {
            return shadowOf(trim).getResultIntent().getParcelableExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE_VIDEO);
        }
        PostParameterBean bean = started(ReadyToPostActivity.class).getParcelableExtra(ReadyToPostActivity.READY_POST_PARAMETER_BEAN);
        return bean.getVideoData();
    }

    @Test
    public void aTagMovesAsFractionsOfThePhotoKeptOnItAndATapRemovesIt() throws Exception {
        SdkTestHost.customerLoggedIn();
        MediaStoreRows.install();
        File photo = MediaStoreRows.photo("tagged.jpg", 400, 400, Color.YELLOW);
        PhotoData data = new PhotoData(photo.getAbsolutePath(), 400, 400);
        // Tag 1001 sits at 0.8 across, 0.2 down; tag 1006 at the centre.
        data.tags.add(new TagData(1001, 0.8f, 0.2f, "", "Underglow kit 4 strips", 1999, 1999, 2999));
        data.tags.add(new TagData(1006, 0.5f, 0.5f, "", "Two-zone controller", 4999, 4999, 4999));
        List<PhotoData> photos = new ArrayList<>();
        photos.add(data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagProductActivity.class)
                .putExtra("ready_post_parameter_bean", new PostParameterBean(photos));
        TagProductActivity tagging = Robolectric.buildActivity(TagProductActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup tags = tagging.findViewById(R.id.tags_framelayout);
        // The photo is square, so one side length serves both axes.
        int side = tags.getWidth();

        // Dragged half the photo right and up: it stops at the edges, 1 across and 0 down.
        ViewGroup first = (ViewGroup) tags.getChildAt(0);
        View label = first.getChildAt(0);
        float x = label.getX() + label.getWidth() / 2f;
        float y = label.getY() + label.getHeight() / 2f;
        touch(first, MotionEvent.ACTION_DOWN, x, y);
        // Half a side right and up moves tag 1001 from about 0.8 to 1.3 across and from 0.2 to
        // −0.3 down; the screen holds it at 1 and 0.
        touch(first, MotionEvent.ACTION_MOVE, x + side / 2f, y - side / 2f);
        touch(first, MotionEvent.ACTION_UP, x + side / 2f, y - side / 2f);
        // Tapped without moving: removed.
        ViewGroup second = (ViewGroup) tags.getChildAt(1);
        View secondLabel = second.getChildAt(0);
        float sx = secondLabel.getX() + secondLabel.getWidth() / 2f;
        float sy = secondLabel.getY() + secondLabel.getHeight() / 2f;
        touch(second, MotionEvent.ACTION_DOWN, sx, sy);
        // A down and up at the same point, with no move between, removes the tag.
        touch(second, MotionEvent.ACTION_UP, sx, sy);

        Finger.tap(tagging.findViewById(R.id.done));
        // The result carries the bean back under the same key it came in with, holding only the
        // kept tag.
        PostParameterBean result = shadowOf(tagging).getResultIntent().getParcelableExtra("ready_post_parameter_bean");
        List<TagData> kept = result.getPhotos().get(0).tags;
        assertEquals(1, kept.size());
        assertEquals(1001, kept.get(0).productId);
        assertEquals(1f, kept.get(0).percentX, 0f);
        assertEquals(0f, kept.get(0).percentY, 0f);
        // The removed tag's view is gone from the frame as well.
        assertEquals(1, tags.getChildCount());
        assertEquals(Activity.RESULT_OK, shadowOf(tagging).getResultCode());
    }
}
