package com.melmefen.snowglow;

import static com.melmefen.snowglow.ConnectedLight.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.NewPatternColorsView;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.tabs.Pattern;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import device.controller.LightController;

/**
 * A09: the pattern the zones play is edited from the Theme tab (base shape, speed, an added colour,
 * name) with a live preview on the controller, saved, shown in the list and reloaded in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPatternA09Test {

    @After
    public void tearDown() {
        ConnectedLight.reset();
    }

    @Test
    public void editWithPreviewSaveAndReload() {
        LightController light = new LightController("00:11:22:33:44:88", LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        MainActivity activity = ConnectedLight.start(light).get();
        ConnectedLight.tapTab(activity, 1);
        idle(500);
        Pattern tab = ConnectedLight.tab(activity, Pattern.class);
        ListView list = tab.getView().findViewById(R.id.patternDesignList);
        WavePatternHolder first = (WavePatternHolder) list.getItemAtPosition(0);
        int count = first.getColorPalettes().size();
        ConnectedLight.tapRow(list.getChildAt(0));
        SdkTestHost.waitFor(() -> light.getZoneAnimation(1) != null);
        idle(100);

        Finger.tap(list.getChildAt(0).findViewById(R.id.info));
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        NewPattern editor = Robolectric.buildActivity(NewPattern.class, edit).setup().get();
        draw(editor);
        light.clearWrites();

        // Base shape "burst": the preview goes to both zones at once.
        ListView shapes = editor.findViewById(R.id.basicPatternListView);
        View burst = shapes.getChildAt(10);
        ((ScrollView) editor.findViewById(R.id.scrollView)).scrollTo(0, shapes.getTop() + burst.getTop());
        Finger.tap(burst);
        SdkTestHost.waitFor(() -> light.getCommandFrames().size() > 0);
        byte[] preview = light.getCommandFrames().get(0);
        assertEquals(3, preview[0]);
        assertEquals(5, preview[1]);
        // each frame waits until the next; the last one until the next pass's first, as long as the first pass's last
        assertEquals(preview[4 + 5 * 5], preview[preview.length - 5]);
        assertEquals(preview[4 + 5 * 5 + 1], preview[preview.length - 4]);
        draw(editor);
        int burstWidth = editor.findViewById(R.id.myPattern).getWidth();

        // Speed to 80, then a colour added with the palette's plus button.
        SeekBar speed = editor.findViewById(R.id.speedBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(speed).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(speed);
        speed.setProgress(80);
        listener.onStopTrackingTouch(speed);
        NewPatternColorsView colors = editor.findViewById(R.id.newPatternColor);
        float palette = editor.getResources().getDimension(R.dimen.new_pattern_palette_delete_height);
        View marker = ((ViewGroup) colors).getChildAt(1);
        tap(marker, colors.getWidth() - 2, colors.getHeight() - palette - palette / 2);
        draw(editor);
        assertEquals(count + 1, colors.getColorPalettes().size());
        int added = colors.getColorPalettes().get(count).getColor();
        byte[] rgb = {(byte) (added >> 16), (byte) (added >> 8), (byte) added};
        SdkTestHost.waitFor(() -> {
            for (byte[] frame : light.getCommandFrames())
                for (int i = 3; i + 3 <= frame.length; i++)
                    if (Arrays.equals(rgb, Arrays.copyOfRange(frame, i, i + 3)))
                        return true;
            return false;
        });

        ((EditText) editor.findViewById(R.id.title)).setText("My Burst");
        Finger.tap(editor.findViewById(R.id.save));
        assertTrue(editor.isFinishing());
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(500);

        WavePatternHolder saved = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication()).getWavePatternItem(first.getId());
        assertEquals("My Burst", saved.getTitle());
        assertEquals("burst", saved.getBaseName());
        assertEquals(0.8f, saved.getSpeed(), 0.001f);
        assertEquals(count + 1, saved.getColorPalettes().size());
        assertEquals("My Burst", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Opened again, the editor shows what was saved.
        NewPattern again = Robolectric.buildActivity(NewPattern.class, edit).setup().get();
        draw(again);
        assertEquals("My Burst", ((EditText) again.findViewById(R.id.title)).getText().toString());
        assertEquals(80, ((SeekBar) again.findViewById(R.id.speedBar)).getProgress());
        List<PatternColorPalettes> reloaded = ((NewPatternColorsView) again.findViewById(R.id.newPatternColor)).getColorPalettes();
        assertEquals(count + 1, reloaded.size());
        assertEquals(added, reloaded.get(count).getColor());
        // the shape view has the size of the shape picked after the screen was laid out
        assertEquals(burstWidth, again.findViewById(R.id.myPattern).getWidth());

        // the marker dragged out of the colour field sideways stays at its edge, at the finger's height
        NewPatternColorsView field = again.findViewById(R.id.newPatternColor);
        View fieldMarker = ((ViewGroup) field).getChildAt(1);
        drag(fieldMarker, field.getWidth() / 2f, field.getHeight() / 4f, field.getWidth() + 40f);
        draw(again);
        float[] hsv = new float[3];
        Color.colorToHSV(field.getColorPalettes().get(count).getColor(), hsv);
        assertTrue("saturation " + hsv[1], hsv[1] > 0.3f);
    }

    /** One frame of the screen, as the display draws it (real graphics: the colour view picks its colours there). */
    private static void draw(Activity activity) {
        idle(50);
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down on the view at (x, y), moved sideways to toX, and lifted, through the view's window. */
    private static void drag(View view, float x, float y, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + toX, at[1] + y, 0));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
