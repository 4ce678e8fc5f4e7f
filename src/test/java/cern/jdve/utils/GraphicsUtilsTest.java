package cern.jdve.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class GraphicsUtilsTest {

    @Test
    void segmentsAreCutAtTheBordersOfTheRectangle() {
        Rectangle plot = new Rectangle(0, 0, 100, 100);

        // ends far off-screen, as after a deep zoom
        DisplayPoints line = GraphicsUtils.clipBoundaryPoints(
                new DisplayPoints(new int[] {-40000, 40100}, new int[] {-40000, 40100}), plot);
        assertArrayEquals(new int[] {0, 100}, line.getXValues());
        assertArrayEquals(new int[] {0, 100}, line.getYValues());

        // both ends outside, the middle inside
        DisplayPoints polyline = GraphicsUtils.clipFullPolygon(
                new DisplayPoints(new int[] {-50, 150}, new int[] {50, 50}), plot);
        assertArrayEquals(new int[] {0, 100}, polyline.getXValues());
        assertArrayEquals(new int[] {50, 50}, polyline.getYValues());

        // parallel to a border: visible inside it, not outside it
        assertNotNull(GraphicsUtils.clip(-50, 50, 150, 50, plot));
        assertNull(GraphicsUtils.clip(-50, 150, 150, 150, plot));
    }
}
