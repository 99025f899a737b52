/*
 * Checks two rules behind the Theme tab's pattern list. The first test builds animation payloads
 * straight from PatternModel for one base and one pair of colours at two speeds. It compares their
 * headers, their frame colours and their total frame time. The second test picks a pattern on a
 * two-zone controller and reads the zone map back from the database once the activity is
 * destroyed. It then starts again with a fresh connection and checks that both zones show on that
 * row. Each test ends with ConnectedLight.reset.
 */
package com.melmefen.snowglow.tabs;

import static com.melmefen.snowglow.ConnectedLight.idle;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.PatternModel;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.map.PatternZoneMap;
import com.melmefen.snowglow.util.XKGUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.controller.LightController;

/** The rules under the Theme tab: the payload of a base pattern at a speed, the zone map kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class PatternRulesTest {

    @After
    public void tearDown() {
        ConnectedLight.reset();
    }

    @Test
    public void payloadFramesAndCycleFollowBaseAndSpeed() {
        // Two opaque ARGB colours, red then blue; each call below gets its own copy of this list,
        // so both runs start from the same two colours.
        List<Integer> colors = new ArrayList<>(Arrays.asList(0xFFFF0000, 0xFF0000FF));
        List<Short> slow = new PatternModel().getAnimationPayload("wave", 0.2f, 1f, new ArrayList<>(colors));
        List<Short> fast = new PatternModel().getAnimationPayload("wave", 0.8f, 1f, new ArrayList<>(colors));
        // The header's low seven bits give the frame count n, and its top bit must be set; each
        // frame takes five entries, two of time and three of colour, so the size is 1 + 5n, e.g.
        // 21 for n = 4.
        int n = slow.get(0) & 0x7F;
        assertEquals(0x80, slow.get(0) & 0x80);
        assertEquals(1 + 5 * n, slow.size());
        // Equal headers mean the speed changes neither the frame count nor the flag bit.
        assertEquals(slow.get(0), fast.get(0));
        // Same frames and colours; every frame time shorter by the speed's scale.
        double ratio = XKGUtil.speedToScale(0.2f) / XKGUtil.speedToScale(0.8f);
        // The ratio of the two cycle times must match the ratio of the speed scales, within five
        // percent of that ratio.
        assertEquals(ratio, cycle(slow) / (double) cycle(fast), 0.05 * ratio);
        for (int i = 0; i < n; i++)
            assertEquals(slow.subList(3 + 5 * i, 6 + 5 * i), fast.subList(3 + 5 * i, 6 + 5 * i));
    }

    /**
     * Sums each frame's time: entry 1+5i holds the low part and the low seven bits of entry 2+5i
     * the high part; << binds tighter than |, so 0x20 and 0x01 give 0x120, 288.
     */
    private static int cycle(List<Short> payload) {
        int total = 0;
        for (int i = 1; i < payload.size(); i += 5)
            total += payload.get(i) | (payload.get(i + 1) & 0x7F) << 8;
        return total;
    }

    @Test
    public void zoneMapSurvivesRestart() {
        // A two-zone RGB controller; the loop below expects zones 1 and 2 both to end up mapped to
        // the tapped pattern.
        LightController light = new LightController("00:11:22:33:44:99", LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        ActivityController<MainActivity> first = ConnectedLight.start(light);
        ListView list = themeList(first.get());
        WavePatternHolder chosen = (WavePatternHolder) list.getItemAtPosition(1);
        ConnectedLight.tapRow(list.getChildAt(1));
        // Gives the tap's work 700 ms on the looper before the activity goes through pause, stop
        // and destroy.
        idle(700);
        first.pause().stop().destroy();

        PatternZoneMap stored = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication()).getPatternZoneMap();
        // The stored map is keyed by a marker built from the controller's address and a zone
        // number; each of zones 1 and 2 must point to the chosen pattern's id.
        for (int zone = 1; zone <= 2; zone++) {
            WheelMarker marker = new WheelMarker();
            marker.setDeviceAddress(light.getAddress());
            marker.setZoneType(zone);
            assertEquals(chosen.getId(), stored.get(marker).getId());
        }
        // A new process: nothing kept in memory, the controller found and reconnected again.
        light.dropConnection();
        ConnectedLight.reset();
        ListView again = themeList(ConnectedLight.start(light).get());
        // Row 1, the pattern chosen before, must show a chip for each of the two zones, now known
        // only from what was stored.
        LinearLayout zones = again.getChildAt(1).findViewById(R.id.zoneLayout);
        assertEquals(2, zones.getChildCount());
    }

    /**
     * Opens tab index 1, the Theme tab, and waits 500 ms; returns the list of the first Pattern
     * fragment found, and fails the test when there is none.
     */
    private static ListView themeList(MainActivity activity) {
        ConnectedLight.tapTab(activity, 1);
        idle(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof Pattern)
                return f.getView().findViewById(R.id.patternDesignList);
        throw new AssertionError("no Theme tab");
    }
}
