/*
 * Checks that starting the application twice leaves the default themes and music palettes in the
 * database only once. The application Robolectric has already started is checked first. Then
 * onCreate runs a second time on the same database, and the counts and titles are read again.
 */
package com.melmefen.snowglow;

import static org.junit.Assert.assertEquals;

import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.util.BasicPattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A01 (first half): the application starts on an empty DB and puts the default themes and music palettes in once. */
@RunWith(RobolectricTestRunner.class)
public class MelmeFenA01Test {

    @Test
    public void firstStartInsertsTheDefaultsOnce() {
        MelmeFen app = (MelmeFen) RuntimeEnvironment.getApplication();
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(app);
        // The titles come back in stored order, so this checks the order the defaults were put in
        // as well as their names.
        assertEquals(List.of("Ocean Wave", "Sunset", "Rainbow", "Police", "Heartbeat", "Fireworks", "Forest", "Candy"), titles(db));
        assertEquals(3, db.getMusicMultiColorList().size());
        assertEquals(13, BasicPattern.basePatternUIs.size());

        // This is a second start on the same database. If the defaults were added on every start,
        // the counts below would become 8 + 8 = 16 and 3 + 3 = 6.
        app.onCreate();

        assertEquals(8, db.getWavePatterns().size());
        List<String> palettes = new ArrayList<>();
        for (MusicMultiColorListItemHolder holder : db.getMusicMultiColorList()) {
            palettes.add(holder.getTitle());
        }
        assertEquals(List.of("Fire", "Ice", "Party"), palettes);
    }

    /**
     * Collects the titles in the order getWavePatterns returns them, so that list comparisons also
     * check order.
     */
    private static List<String> titles(MelmeFenDBAdapter db) {
        List<String> titles = new ArrayList<>();
        for (WavePatternHolder holder : db.getWavePatterns()) {
            titles.add(holder.getTitle());
        }
        return titles;
    }
}
