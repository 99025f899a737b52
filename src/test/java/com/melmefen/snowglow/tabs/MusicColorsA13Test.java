package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.MusicMultiColorListDialog;
import com.melmefen.snowglow.MusicSingleColorPicker;
import com.melmefen.snowglow.NewMusicMultiColorPattern;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.graphics.MusicPlayerWheel;
import com.melmefen.snowglow.graphics.NewPatternColorsView;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGPreference;
import com.melmefen.snowglow.util.XKGUtil;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.ArrayList;
import java.util.List;

import device.audio.DeviceVisualizer;
import device.controller.LightController;

/**
 * A13: music colours from the Music tab's wheel: a new palette made and edited (scale) and chosen from the list, and a
 * single colour picked per zone; the music then drives the lights with them. Then the rules: music level to colour and
 * brightness, and the palette's scale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MusicColorsA13Test {

    LightController light;
    MainActivity activity;
    Music music;
    MelmeFenDBAdapter db;

    @After
    public void leave() {
        ConnectedLight.close();
    }

    /** The app opens on the Palette tab (its wheel places the zone markers); the user turns to the Music tab. */
    void openMusicTab(String address) {
        light = ConnectedLight.pairedBefore(address);
        db = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication());
        activity = ConnectedLight.openOnTab(light, 0);
        PaletteScreen.frame(activity);
        ConnectedLight.tapTab(activity, 2);
        PaletteScreen.frame(activity);
        music = ConnectedLight.tab(activity, Music.class);
    }

    /** The plus button in the middle of the music wheel (drawn from its bottom-right corner). */
    void tapPlus() {
        View wheel = music.getView().findViewById(R.id.musicPlayerWheel);
        PaletteScreen.touch(wheel, MotionEvent.ACTION_DOWN, new PointF(5, 5));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The colour with its HSV value set to the brightness, as the music senders make it. */
    static int atBrightness(int color, float brightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = brightness;
        return Color.HSVToColor(hsv);
    }

    void waitForZone(int zone, int color, Runnable feed) {
        SdkTestHost.waitFor(() -> {
            feed.run();
            Integer shown = light.getZoneColor(zone);
            return shown != null && shown == color;
        });
    }

    @Test
    public void newEditChooseAndSingleColour() {
        MusicA10Test.songInPlaylist();
        openMusicTab("00:11:22:33:44:7A");
        int lists = db.getMusicMultiColorList().size();

        // multi colour: the plus button lists the palettes; "add new" opens the editor; a colour added, named, scale 80
        tapPlus();
        MusicMultiColorListDialog dialog = ConnectedLight.tab(activity, MusicMultiColorListDialog.class);
        Finger.tap(dialog.getView().findViewById(R.id.add_new));
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        NewMusicMultiColorPattern editor = Robolectric.buildActivity(NewMusicMultiColorPattern.class, create).setup().get();
        PaletteScreen.frame(editor);
        NewPatternColorsView colors = editor.findViewById(R.id.newPatternColor);
        int count = colors.getColorPalettes().size();
        float palette = editor.getResources().getDimension(R.dimen.new_pattern_palette_delete_height);
        tap(((ViewGroup) colors).getChildAt(1), colors.getWidth() - 2, colors.getHeight() - palette - palette / 2);
        PaletteScreen.frame(editor);
        // the preview strip above shows every colour, the new one too, each in its own band
        Bitmap strip = Bitmap.createBitmap(colors.getWidth(), 4, Bitmap.Config.ARGB_8888);
        editor.findViewById(R.id.colorSectors).draw(new Canvas(strip));
        for (int i = 0; i <= count; i++)
            assertEquals(colors.getColorPalettes().get(i).getColor(), strip.getPixel((2 * i + 1) * strip.getWidth() / (2 * count + 2), 1));
        ((EditText) editor.findViewById(R.id.title)).setText("Disco");
        ((SeekBar) editor.findViewById(R.id.scaleBar)).setProgress(80);
        Finger.tap(editor.findViewById(R.id.save));
        shadowOf(activity).receiveResult(create, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        List<MusicMultiColorListItemHolder> stored = db.getMusicMultiColorList();
        assertEquals(lists + 1, stored.size());
        MusicMultiColorListItemHolder disco = stored.get(0);
        assertEquals("Disco", disco.getTitle());
        assertEquals(0.8f, disco.getScale(), 0.001f);
        assertEquals(count + 1, disco.getColorPalettes().size());

        // chosen from the list: it is the music's palette and its id is kept
        ListView list = dialog.getView().findViewById(R.id.multiColorList);
        ConnectedLight.tapRow(list.getChildAt(0));
        assertEquals(disco.getId(), AppGlobal.musicMultiColorPattern.getId());
        assertEquals(disco.getId(), activity.getSharedPreferences(XKGPreference.MelmeFenPreference, 0).getInt("MusicColorId", -1));

        // edited from its info icon: scale 0 is saved and applied
        Finger.tap(list.getChildAt(0).findViewById(R.id.info));
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(NewMusicMultiColorPattern.class, edit).setup().get();
        assertEquals(80, ((SeekBar) editor.findViewById(R.id.scaleBar)).getProgress());
        ((SeekBar) editor.findViewById(R.id.scaleBar)).setProgress(0);
        Finger.tap(editor.findViewById(R.id.save));
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, db.getMusicMultiColorListItem(disco.getId()).getScale(), 0.001f);
        assertEquals(0f, AppGlobal.musicMultiColorPattern.getScale(), 0.001f);
        Finger.tap(dialog.getView().findViewById(R.id.close));

        // single colour: the plus button opens the picker; the marker at zone 1's spot dragged (zone 2's, placed at random,
        // may lie on top there and is then the one the finger takes): sent live and saved
        Finger.tap(music.getView().findViewById(R.id.single_color_layout));
        PaletteScreen.frame(activity);
        tapPlus();
        MusicSingleColorPicker picker = Robolectric.buildActivity(MusicSingleColorPicker.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        PaletteScreen.frame(picker);
        View wheel = picker.findViewById(R.id.musicSingleColorPicker);
        PointF from = db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 1).getCenter();
        PointF to = XKGUtil.getPointFromAngle(30, ColorWheel.wheelRadius * 0.8f);
        PaletteScreen.touch(wheel, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 5; i++)
            PaletteScreen.touch(wheel, MotionEvent.ACTION_MOVE, new PointF(from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5));
        PaletteScreen.touch(wheel, MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idle();
        int zone = from.equals(db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 1).getCenter()) ? 2 : 1;
        int chosen = db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), zone).getColor();
        assertEquals(chosen, (int) light.getZoneColor(zone));
        PaletteScreen.touch(wheel, MotionEvent.ACTION_DOWN, new PointF(wheel.getWidth() - 3, wheel.getHeight() - 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());

        // the song plays loud: the zone shows the chosen colour at full brightness
        Finger.tap(music.getView().findViewById(R.id.playPause));
        ShadowVisualizer visualizer = shadowOf(music.visualizer);
        visualizer.setSource(MusicA10Test.waveform(100, 1));
        waitForZone(zone, atBrightness(chosen, 1f), visualizer::triggerDataCapture);

        // back to multi colour: the edited palette's top colour; with scale 0 a quiet song does not dim it
        Finger.tap(music.getView().findViewById(R.id.multi_color_layout));
        List<PatternColorPalettes> discoColors = AppGlobal.musicMultiColorPattern.getColorPalettes();
        waitForZone(1, atBrightness(discoColors.get(discoColors.size() - 1).getColor(), 1f), visualizer::triggerDataCapture);
        visualizer.setSource(MusicA10Test.waveform(100, 512));
        SdkTestHost.waitFor(() -> {
            visualizer.triggerDataCapture();
            float[] hsv = new float[3];
            Color.colorToHSV(light.getZoneColor(1), hsv);
            return hsv[2] == 1f && light.getZoneColor(1) != atBrightness(discoColors.get(discoColors.size() - 1).getColor(), 1f);
        });
    }

    static PatternColorPalettes colour(int color) {
        PatternColorPalettes palette = new PatternColorPalettes();
        palette.setColor(color);
        return palette;
    }

    /** A palette dragged past the chosen one: the chosen one keeps its mark where it now stands. */
    @Test
    public void dragPastTheChosenPaletteKeepsItMarked() {
        openMusicTab("00:11:22:33:44:7C");
        tapPlus();
        MusicMultiColorListDialog dialog = ConnectedLight.tab(activity, MusicMultiColorListDialog.class);
        ListView list = dialog.getView().findViewById(R.id.multiColorList);
        ConnectedLight.tapRow(list.getChildAt(1));
        String chosen = ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString();

        // a long press for edit mode, then the first palette dragged to the end
        Finger.longPress(list.getChildAt(0));
        ((DragSortListView) list).moveItem(0, 2);
        ConnectedLight.idle(100);
        assertEquals(chosen, ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(Color.parseColor("#595E63"), ((ColorDrawable) list.getChildAt(0).findViewById(R.id.mainLayout).getBackground()).getColor());
        assertEquals(Color.parseColor("#30363C"), ((ColorDrawable) list.getChildAt(1).findViewById(R.id.mainLayout).getBackground()).getColor());
    }

    /** The music level drives the lights: colour from the palette at the level, brightness 1 - scale + scale * level. */
    @Test
    public void levelToColourAndBrightness() {
        openMusicTab("00:11:22:33:44:7B");
        MusicMultiColorListItemHolder rgb = new MusicMultiColorListItemHolder();
        List<PatternColorPalettes> palettes = new ArrayList<>();
        palettes.add(colour(Color.RED));
        palettes.add(colour(Color.GREEN));
        palettes.add(colour(Color.BLUE));
        rgb.setColorPalettes(palettes);
        rgb.setScale(0.5f);
        AppGlobal.musicMultiColorPattern = rgb;
        Finger.tap(music.getView().findViewById(R.id.multi_color_layout));

        // half level: the middle colour at 0.75; full level: the top colour at 1
        waitForZone(2, atBrightness(Color.GREEN, 0.75f), () -> music.musicSensitivity.updateMicMusicLed(0.5f));
        waitForZone(2, Color.BLUE, () -> music.musicSensitivity.updateMicMusicLed(1f));
        // scale 0: the level picks the colour only; scale 1: silence is dark
        rgb.setScale(0f);
        waitForZone(2, Color.GREEN, () -> music.musicSensitivity.updateMicMusicLed(0.5f));
        rgb.setScale(1f);
        waitForZone(2, Color.BLACK, () -> music.musicSensitivity.updateMicMusicLed(0f));

        // single colour: the zone's own colour, silence at the plus button's share of the wheel, full level at 1
        Finger.tap(music.getView().findViewById(R.id.single_color_layout));
        WheelMarker marker = db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 2);
        waitForZone(2, atBrightness(marker.getColor(), MusicPlayerWheel.plusButtonBackRad / MusicPlayerWheel.colorWheelBackRad),
                () -> music.musicSensitivity.updateMicMusicLed(0f));
        waitForZone(2, atBrightness(marker.getColor(), 1f), () -> music.musicSensitivity.updateMicMusicLed(1f));
    }
}
