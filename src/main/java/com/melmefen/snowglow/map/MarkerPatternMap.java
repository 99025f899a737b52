/*
 * Keeps two parallel lists, so index i of keys and index i of values make up one entry. Every
 * method is synchronized on the map, so the two lists change together even when the map is used
 * from several threads. Lookups scan the keys linearly with equals.
 */
package com.melmefen.snowglow.map;

import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers that play each pattern, in the order the patterns were put. Patterns are matched
 * with WavePatternHolder.equals (id). Entries can also be read and removed by position.
 */
public class MarkerPatternMap {

    private final List<WavePatternHolder> keys = new ArrayList<>();
    private final List<List<WheelMarker>> values = new ArrayList<>();

    public synchronized void clear() {
        keys.clear();
        values.clear();
    }

    public synchronized int size() {
        return keys.size();
    }

    public synchronized boolean containsKey(WavePatternHolder pattern) {
        return keys.contains(pattern);
    }

    public synchronized List<WheelMarker> get(WavePatternHolder pattern) {
        // indexOf matches with equals; an absent pattern gives -1 and so null.
        int index = keys.indexOf(pattern);
        return index < 0 ? null : values.get(index);
    }

    public synchronized List<WheelMarker> put(WavePatternHolder pattern, List<WheelMarker> markers) {
        int index = keys.indexOf(pattern);
        // An existing pattern keeps its position and gets the new markers; the old list is
        // returned.
        if (index >= 0)
            return values.set(index, markers);
        keys.add(pattern);
        values.add(markers);
        return null;
    }

    public synchronized List<WheelMarker> get(int index) {
        // Only the upper bound is checked; an index past the end gives null, and a negative index
        // reaches ArrayList.get, which throws.
        return index < values.size() ? values.get(index) : null;
    }

    public synchronized WavePatternHolder getKey(int index) {
        return index < keys.size() ? keys.get(index) : null;
    }

    public synchronized List<WheelMarker> remove(int index) {
        // The key is removed first. If the index is out of range this throws before values is
        // touched, so the two lists stay aligned.
        keys.remove(index);
        return values.remove(index);
    }
}
