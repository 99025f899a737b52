package com.melmefen.snowglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.ui.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        tabs.getTabAt(4).select();
        ShadowLooper.idleMainLooper();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CircleFragment && f.isAdded()));
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        screenshot(activity.getWindow().getDecorView(), new File("target/screenshots/start.png"));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View drawerContent = activity.findViewById(R.id.drawer_content);
        Finger.tap(activity.findViewById(R.id.drawerIcon));
        // the drawer slides in frame by frame as it is drawn
        View window = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40 && !drawer.isDrawerOpen(drawerContent); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(frame));
        }
        assertTrue(drawer.isDrawerOpen(drawerContent));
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
