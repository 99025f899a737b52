package com.melmefen.snowglow.tabs;

import static com.melmefen.snowglow.ConnectedLight.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import device.controller.LightController;

/**
 * A08: on the Theme tab a pattern is chosen for the selected zones and played on the controller;
 * it is stored as custom theme 1, the list is reordered by dragging and a pattern deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternA08Test {

    @After
    public void tearDown() {
        ConnectedLight.reset();
    }

    @Test
    public void chooseStoreReorderDelete() {
        LightController light = new LightController("00:11:22:33:44:77", LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        MainActivity activity = ConnectedLight.start(light).get();
        ConnectedLight.tapTab(activity, 1);
        idle(500);
        Pattern tab = ConnectedLight.tab(activity, Pattern.class);
        ListView list = tab.getView().findViewById(R.id.patternDesignList);
        LinearLayout chips = tab.getView().findViewById(R.id.markerLayout);
        assertEquals(8, list.getCount());
        assertEquals(2, chips.getChildCount());

        // Zone 2 deselected, then "Rainbow" (line2, six colours) chosen: zone 1 alone plays it.
        Finger.tap(chips.getChildAt(1));
        light.clearWrites();
        int rainbow = indexOf(list, "Rainbow");
        ConnectedLight.tapRow(row(list, rainbow));
        SdkTestHost.waitFor(() -> light.getZoneAnimation(1) != null);
        assertNull(light.getZoneAnimation(2));
        byte[] payload = light.getZoneAnimation(1);
        assertEquals((byte) (0x80 | 6), payload[0]);
        assertArrayEquals(new byte[]{(byte) 255, 0, 0}, new byte[]{payload[3], payload[4], payload[5]});
        assertArrayEquals(new byte[]{127, 0, (byte) 255}, new byte[]{payload[28], payload[29], payload[30]});
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication());
        assertTrue(db.getWavePatterns().get(rainbow).isLastSelected());
        LinearLayout rowZones = row(list, rainbow).findViewById(R.id.zoneLayout);
        assertEquals(1, rowZones.getChildCount());
        assertEquals("1", ((TextView) rowZones.getChildAt(0)).getText().toString());

        // Store it on the controller as custom theme 1.
        Finger.tap(row(list, rainbow).findViewById(R.id.setDefault));
        Finger.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idle(100);
        Dialog slots = ShadowDialog.getLatestDialog();
        Finger.tap(slots.findViewById(R.id.customTheme1));
        SdkTestHost.waitFor(() -> light.getStoredDefault(1) != null);
        byte[] stored = light.getStoredDefault(1);
        assertEquals(1, stored[0]);
        assertEquals(payload.length + 1, stored.length);

        // Long press on "Rainbow": drag mode; the last row is dragged to the top,
        // then "Sunset", above "Rainbow", is deleted.
        Finger.longPress(row(list, rainbow));
        idle(ViewConfiguration.getPressedStateDuration() + 100);
        String last = db.getWavePatterns().get(7).getTitle();
        ((com.mobeta.android.dslv.DragSortListView) list).moveItem(7, 0);
        SdkTestHost.waitFor(() -> db.getWavePatterns().get(0).getTitle().equals(last));
        idle(100);
        int sunset = indexOf(list, "Sunset");
        Finger.tap(row(list, sunset).findViewById(R.id.checkBox));
        TextView delete = tab.getView().findViewById(R.id.newPattern);
        assertEquals("Delete", delete.getText().toString());
        Finger.tap(delete);
        List<WavePatternHolder> left = db.getWavePatterns();
        assertEquals(7, left.size());
        assertEquals(last, left.get(0).getTitle());
        assertEquals(7, list.getCount());
        // Delete pressed again with nothing checked asks for a pattern.
        Finger.tap(delete);
        assertEquals("Please select pattern to delete", ShadowToast.getTextOfLatestToast());

        // The selection stays on "Rainbow": zone 2 selected again joins zone 1 there (the rows show it once drag mode is left).
        Finger.tap(chips.getChildAt(1));
        activity.onBackPressed();
        idle(100);
        assertEquals(2, ((LinearLayout) row(list, indexOf(list, "Rainbow")).findViewById(R.id.zoneLayout)).getChildCount());
    }

    /** The list scrolled, as a user scrolls it, until the row is shown. */
    private static View row(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle(100);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++)
            if (((WavePatternHolder) list.getItemAtPosition(i)).getTitle().equals(title))
                return i;
        throw new AssertionError(title + " not listed");
    }
}
