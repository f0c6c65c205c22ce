/*
 * Collects non-null message strings in a synchronized list that several threads may add to or
 * clear. getEntries returns a snapshot copy, so callers can iterate without racing later adds.
 */
package com.ralrazo.Module.gps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationTracker {
    private final List<String> entries;

    public LocationTracker() {
        entries = Collections.synchronizedList(new ArrayList<String>());
    }

    public void add(String msg) {
        if (msg != null)
            entries.add(msg);
    }

    public void clear() {
        entries.clear();
    }

    public List<String> getEntries() {
        List<String> out;
        // Copying iterates the list, and a synchronizedList must be iterated while holding its own
        // monitor.
        synchronized (entries) {
            out = new ArrayList<String>(entries);
        }
        return out;
    }
}
