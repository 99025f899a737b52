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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;
import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle(500);
        Pattern tab = ConnectedLight.tab(activity, Pattern.class);
        ListView list = tab.getView().findViewById(R.id.patternDesignList);
        LinearLayout chips = tab.getView().findViewById(R.id.markerLayout);
        assertEquals(8, list.getCount());
        assertEquals(2, chips.getChildCount());

        // Zone 2 deselected, then "Rainbow" (line2, six colours) chosen: zone 1 alone plays it.
        chips.getChildAt(1).performClick();
        light.clearWrites();
        int rainbow = indexOf(list, "Rainbow");
        list.performItemClick(list.getChildAt(rainbow), rainbow, rainbow);
        SdkTestHost.waitFor(() -> light.getZoneAnimation(1) != null);
        assertNull(light.getZoneAnimation(2));
        byte[] payload = light.getZoneAnimation(1);
        assertEquals((byte) (0x80 | 6), payload[0]);
        assertArrayEquals(new byte[]{(byte) 255, 0, 0}, new byte[]{payload[3], payload[4], payload[5]});
        assertArrayEquals(new byte[]{127, 0, (byte) 255}, new byte[]{payload[28], payload[29], payload[30]});
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication());
        assertTrue(db.getWavePatterns().get(rainbow).isLastSelected());
        LinearLayout rowZones = list.getChildAt(rainbow).findViewById(R.id.zoneLayout);
        assertEquals(1, rowZones.getChildCount());
        assertEquals("1", ((TextView) rowZones.getChildAt(0)).getText().toString());

        // Store it on the controller as custom theme 1.
        list.getChildAt(rainbow).findViewById(R.id.setDefault).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Dialog slots = ShadowDialog.getLatestDialog();
        slots.findViewById(R.id.customTheme1).performClick();
        SdkTestHost.waitFor(() -> light.getStoredDefault(1) != null);
        byte[] stored = light.getStoredDefault(1);
        assertEquals(1, stored[0]);
        assertEquals(payload.length + 1, stored.length);

        // Long press: drag mode; the last row is dragged to the top, then "Sunset" is deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        idle(100);
        String last = db.getWavePatterns().get(7).getTitle();
        ((com.mobeta.android.dslv.DragSortListView) list).moveItem(7, 0);
        SdkTestHost.waitFor(() -> db.getWavePatterns().get(0).getTitle().equals(last));
        idle(100);
        int sunset = indexOf(list, "Sunset");
        list.getChildAt(sunset).findViewById(R.id.checkBox).performClick();
        TextView delete = tab.getView().findViewById(R.id.newPattern);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        List<WavePatternHolder> left = db.getWavePatterns();
        assertEquals(7, left.size());
        assertEquals(last, left.get(0).getTitle());
        assertEquals(7, list.getCount());
    }

    private static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++)
            if (((WavePatternHolder) list.getItemAtPosition(i)).getTitle().equals(title))
                return i;
        throw new AssertionError(title + " not listed");
    }
}
