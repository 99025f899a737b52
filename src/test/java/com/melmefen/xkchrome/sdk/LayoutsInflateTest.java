package com.melmefen.xkchrome.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Issue 3: every layout of both R classes that the project's res holds inflates with the app's
 * theme. (The R classes also carry the libraries' layouts; those are inflated by their own code
 * under their own themes.)
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Set<String> own = new TreeSet<>();
        String[] files = new File("src/main/res/layout").list();
        for (String file : files != null ? files : new String[0]) {
            own.add(file.substring(0, file.lastIndexOf('.')));
        }

        // an activity's inflater, so that FragmentContainerView finds its FragmentManager
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(com.melmefen.snowglow.R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();

        List<String> failures = new ArrayList<>();
        Set<String> done = new TreeSet<>();
        for (Class<?> layouts : new Class<?>[]{com.melmefen.xkchrome.sdk.R.layout.class,
                com.melmefen.snowglow.R.layout.class}) {
            for (Field field : layouts.getFields()) {
                if (!own.contains(field.getName()) || !done.add(field.getName())) {
                    continue;
                }
                // a parent that takes the layout in, so that <merge> layouts inflate too
                FrameLayout parent = new FrameLayout(activity);
                try {
                    inflater.inflate(field.getInt(null), parent, true);
                } catch (Throwable e) {
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    failures.add(field.getName() + ": " + cause);
                }
                // fragments that a layout declares go again, so that the next one may declare the same id
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
                }
            }
        }
        assertTrue("no layouts found", done.size() > 0);
        if (!failures.isEmpty()) {
            fail(failures.size() + " of " + done.size() + " layouts do not inflate:\n" + String.join("\n", failures));
        }
    }
}
