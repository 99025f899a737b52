/*
 * Implements a map as a list of entries searched with equals, so lookups take time linear in the
 * number of entries and never use hashCode. put, get, containsKey, remove, clear and size are
 * synchronized on the map. Every other operation AbstractMap provides, such as keySet, values and
 * iteration, goes through entrySet. entrySet copies the entries under the lock, so iterating it
 * sees neither later puts nor later removals and does not fail when the map changes meanwhile.
 */
package com.melmefen.snowglow.map;

import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Which wave pattern each zone (wheel marker) plays. Keys are matched with WheelMarker.equals
 * (device address and zone), not by hash, so a freshly built marker finds the entry of an equal
 * one. Entries keep the order they were put in.
 */
public class PatternZoneMap extends AbstractMap<WheelMarker, WavePatternHolder> {

    /**
     * The snapshot from entrySet holds these same entry objects, so setValue on an entry taken
     * from it writes straight into the map's entry, without the map's lock.
     */
    public static class MyMapEntry implements Entry<WheelMarker, WavePatternHolder> {
        private final WheelMarker key;
        private WavePatternHolder value;

        public MyMapEntry(WheelMarker key, WavePatternHolder value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public WheelMarker getKey() {
            return key;
        }

        @Override
        public WavePatternHolder getValue() {
            return value;
        }

        @Override
        public WavePatternHolder setValue(WavePatternHolder value) {
            WavePatternHolder old = this.value;
            this.value = value;
            return old;
        }
    }

    /**
     * Kept in insertion order; a key appears at most once because put replaces the value of a
     * matching entry.
     */
    private final List<MyMapEntry> entries = new ArrayList<>();

    private MyMapEntry find(Object key) {
        for (MyMapEntry entry : entries) {
            // A null key matches only an entry whose key is null; otherwise the stored key's
            // equals decides.
            if (entry.key == null ? key == null : entry.key.equals(key))
                return entry;
        }
        return null;
    }

    @Override
    public synchronized WavePatternHolder put(WheelMarker key, WavePatternHolder value) {
        MyMapEntry entry = find(key);
        // When an equal key is already there, its value is replaced and the key object first
        // stored is kept, not the one passed in. The old value is returned.
        if (entry != null)
            return entry.setValue(value);
        entries.add(new MyMapEntry(key, value));
        return null;
    }

    @Override
    public synchronized WavePatternHolder get(Object key) {
        MyMapEntry entry = find(key);
        return entry == null ? null : entry.value;
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return find(key) != null;
    }

    @Override
    public synchronized WavePatternHolder remove(Object key) {
        MyMapEntry entry = find(key);
        if (entry == null)
            return null;
        // MyMapEntry does not override equals, so this removes exactly the entry that was found,
        // by identity.
        entries.remove(entry);
        return entry.value;
    }

    @Override
    public synchronized void clear() {
        entries.clear();
    }

    @Override
    public synchronized int size() {
        return entries.size();
    }

    /**
     * A snapshot of the entries, each a MyMapEntry; removing through its iterator removes from
     * the map.
     */
    @Override
    public synchronized Set entrySet() {
        // Copied while the map's lock is held (entrySet is synchronized), so the snapshot is a
        // consistent view even if puts run on other threads.
        final List<MyMapEntry> snapshot = new ArrayList<>(entries);
        return new AbstractSet<MyMapEntry>() {
            @Override
            public Iterator<MyMapEntry> iterator() {
                final Iterator<MyMapEntry> it = snapshot.iterator();
                return new Iterator<MyMapEntry>() {
                    MyMapEntry last;

                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public MyMapEntry next() {
                        last = it.next();
                        return last;
                    }

                    @Override
                    public void remove() {
                        // Removes the entry from the snapshot first; called before next, this
                        // throws IllegalStateException and the map is left unchanged. Then it
                        // removes the same entry object from the live map under the map's lock.
                        it.remove();
                        synchronized (PatternZoneMap.this) {
                            entries.remove(last);
                        }
                    }
                };
            }

            @Override
            public int size() {
                // Reports the snapshot's size, which can differ from the live map's size after
                // later changes.
                return snapshot.size();
            }
        };
    }
}
