/*
 * Paints the simple demo headless into a 600 by 300 image and checks its chart. The chart's data
 * set must hold 51 points. Each point, mapped through the chart's coordinate system, must fall
 * inside the plot rectangle. The painted image must also show the first renderer style's stroke
 * colour within one pixel of each point.
 */
package cern.jdve.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.CoordinateSystem;
import cern.jdve.TestCharts;
import cern.jdve.data.DataSet;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SimpleDemoTest {

    @Test
    void showsItsFiftyOnePointsInsideThePlotArea() {
        SimpleDemo demo = new SimpleDemo();
        BufferedImage image = TestCharts.paint(demo, 600, 300);
        Chart chart = (Chart) demo.getComponent(0);
        DataSet ds = chart.getDataSet();
        assertEquals(51, ds.getDataCount());

        Rectangle plot = chart.getArea().getPlotRect();
        // the last point lies on the right edge of the plot, which Rectangle.contains excludes
        Rectangle inside = new Rectangle(plot.x, plot.y, plot.width + 1, plot.height + 1);
        CoordinateSystem cs = chart.getCoordinateSystem();
        int line = chart.getRenderer(0).getStyle(0).getStrokeColor().getRGB();
        for (int i = 0; i < ds.getDataCount(); i++) {
            Point p = new Point(cs.xToDisplay(ds.getX(i)), cs.yToDisplay(ds.getY(i)));
            assertTrue(inside.contains(p), "point " + i + " at " + p + " outside " + plot);
            // The image is painted from the whole demo, so the point is moved from the chart
            // area's coordinates into the demo's before sampling.
            p = SwingUtilities.convertPoint(chart.getArea(), p, demo);
            assertTrue(hasColourAround(image, p, line), "no line colour at point " + i);
        }
    }

    /** The scale's axis line covers the centre of the first marker, not the whole marker. */
    private static boolean hasColourAround(BufferedImage image, Point p, int rgb) {
        // Scans the 3 by 3 square centred on p and stops at the first exact match; p must lie at
        // least one pixel inside the image, or getRGB throws.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (image.getRGB(p.x + dx, p.y + dy) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }
}
