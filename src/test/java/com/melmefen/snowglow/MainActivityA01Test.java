package com.melmefen.snowglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmefen.snowglow.ble.ControllerTestHost;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.ui.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A01: the app opens MainActivity with its five tabs (the community feed the fifth) and the device drawer; the
 * tabs switch the pages. It leaves a picture of the first screen in target/screenshots/start.png (the README's
 * start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityA01Test {

    @Test
    public void opensWithFiveTabsAndTheDrawer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        assertEquals(List.of("Palette", "Theme", "Music", "Motion", "Circle"), names);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        Finger.tap(tabs.getTabAt(4).view);
        assertEquals(4, pager.getCurrentItem());
        // the first tab change asks to pair a controller: not now
        Finger.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CircleFragment && f.isAdded()));
        Finger.tap(tabs.getTabAt(1).view);
        assertEquals(1, pager.getCurrentItem());
        Finger.tap(tabs.getTabAt(0).view);
        screenshot(activity.getWindow().getDecorView(), new File("target/screenshots/start.png"));

        // the drawer opens on a tap on its icon
        ControllerTestHost.drawerList(activity);
    }

    private static void screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
