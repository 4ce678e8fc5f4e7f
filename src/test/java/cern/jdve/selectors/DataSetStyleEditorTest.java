/*
 * Attaches a DataSetStyleEditor to the data set drawn by a polyline-with-markers chart and walks
 * the editor's component tree to find its HSB sliders, the marker size slider and the Apply
 * button. It picks pure red and marker size 9, applies the change, then checks the data set's
 * style and marker properties and counts the coloured pixels of a fresh paint.
 */
package cern.jdve.selectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.TestCharts;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.graphic.AbstractMarker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class DataSetStyleEditorTest {

    /**
     * Walks depth first, adding each component before its children. This order decides which
     * GradientSlider comes first, and the test relies on it to find the line's colour chooser.
     */
    private static void collect(Component c, List<Component> all) {
        all.add(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, all);
            }
        }
    }

    /**
     * Compares only the RGB bits, masked with 0xFFFFFF, so alpha is ignored, and counts exact
     * matches only, so blended edge pixels are not counted.
     */
    private static int count(BufferedImage image, Color color) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                n += (image.getRGB(x, y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void theStyleEditorsChangeReachesTheDataSetAndTheChart() {
        DefaultDataSet ds = new DefaultDataSet("DS", new double[] {1, 3, 2, 5, 4, 6});
        Chart chart = new Chart();
        chart.setRenderingType(ChartRenderer.POLYLINE_WITH_MARKERS);
        chart.setDataSet(ds);
        DataSetStyleEditor editor = new DataSetStyleEditor(ds);
        List<Component> all = new ArrayList<>();
        collect(editor, all);
        List<GradientSlider> hsb = new ArrayList<>();
        for (Component c : all) {
            if (c instanceof GradientSlider) {
                hsb.add((GradientSlider) c);
            } else if (c instanceof FlatSlider && " Marker size ".equals(((FlatSlider) c).getValueTooltipPrefix())) {
                ((FlatSlider) c).setValue(9);
            }
        }
        // the first colour chooser is the line's: hue 0, full saturation and brightness
        hsb.get(0).setValue(0);
        // With hue 0 and saturation and brightness at their maximum, the HSB colour is (255, 0,
        // 0), which equals Color.red.
        hsb.get(1).setValue(hsb.get(1).getMaximum());
        hsb.get(2).setValue(hsb.get(2).getMaximum());
        for (Component c : all) {
            // Every button with this text is clicked; the values set on the sliders reach the data
            // set only through this apply step.
            if (c instanceof JButton && "Apply changes".equals(((JButton) c).getText())) {
                ((JButton) c).doClick();
            }
        }

        assertEquals(Color.red, ((Style) ds.getProperty("style")).getStrokeColor());
        AbstractMarker marker = (AbstractMarker) ds.getProperty("marker");
        assertEquals(9, marker.getSize());
        BufferedImage image = TestCharts.paint(chart, 300, 200);
        // More than 50 exactly red pixels in the 300 by 200 image show that the applied stroke
        // colour is used when the chart draws.
        assertTrue(count(image, Color.red) > 50, "the line keeps its colour");
        // the editor's default marker is blue
        assertTrue(count(image, marker.getStyle().getFillColor()) > 6 * 40, "the markers are not the data set's");
    }
}
