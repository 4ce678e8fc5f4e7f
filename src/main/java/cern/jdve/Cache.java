package cern.jdve;

import cern.jdve.utils.DisplayPoints;

import java.util.WeakHashMap;

/**
 * Objects cache. So far, it only stores DisplayPoints which are used in some
 * renderers for temporary computations.
 */
public final class Cache {
    private static WeakHashMap pool = new WeakHashMap();

    private Cache() {
        super();
    }

    public static synchronized DisplayPoints getDisplayPoints(int size) {
        Integer s = Integer.valueOf(size);

        // Keeps at most one pooled instance per size. A borrowed instance is taken out of the
        // pool, so two callers never share it until release.
        DisplayPoints displayPoints = (DisplayPoints) pool.get(s);
        if (displayPoints == null) {
            displayPoints = new DisplayPoints(size);
        } else {
            pool.remove(s);
        }

        return displayPoints;
    }

    public static synchronized void release(DisplayPoints displayPoints) {
        // If an instance of the same size is already pooled, this one replaces it.
        pool.put(Integer.valueOf(displayPoints.getSize()), displayPoints);
    }
}
