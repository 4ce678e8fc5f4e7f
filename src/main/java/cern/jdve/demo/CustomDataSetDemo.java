/*
 * Draws a bar chart of random bytes and colours each bar by its value. MyByteDataSet serves the
 * bytes as a read-only data set whose X is the point index. It is also registered as the
 * renderer's RenderingHint, so the renderer asks it for a style per displayed point: red above
 * 100, blue below -100 and green otherwise.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.utils.DisplayPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class CustomDataSetDemo extends JPanel {

    /**
     * Length of the byte series; generateY passes this constant to the generator.
     */
    private static final int NUMBER_OF_POINTS = 51;
    private MyByteDataSet dataset;
    /**
     * Styles indexed by getStyle: 0 is red for values above 100, 1 is green for the middle band
     * and 2 is blue for values below -100.
     */
    private final Style[] myStyle = new Style[] {new Style(Color.RED, Color.RED), new Style(Color.GREEN, Color.GREEN), new Style(Color.BLUE, Color.BLUE)};

    class MyByteDataSet extends AbstractDataSet implements RenderingHint {

        /**
         * Filled once in the constructor, with no way to change it afterwards: add and remove
         * throw.
         */
        private final byte[] data;

        protected MyByteDataSet(String name, int count) {
            super(name);
            
            data = generateY(count);
        }

        private byte[] generateY(int count) {
            return RandomDataGenerator.generateByteArray(NUMBER_OF_POINTS);
        }

        @Override
        public void add(int index, double x, double y) {
            throw new NotImplementedException();
        }

        @Override
        public int getDataCount() {
            return data.length;
        }

        @Override
        public double getX(int index) {
            // X equals the index, so bars sit at 0, 1, 2 and so on up to the count minus one.
            return index;
        }

        @Override
        public double getY(int index) {
            // An out-of-range index returns the data set's undefined value instead of throwing.
            if (index < 0 || index >= getDataCount()) {
                return getUndefValue();
            }
            
            return data[index];
        }

        @Override
        public void remove(int fromIndex, int toIndex) {
            throw new NotImplementedException();
        }

        /**
         * Picks the bar's style from its byte value. For example, 120 is above 100 and gets red,
         * -101 gets blue, and exactly 100 is not above 100 and gets green. With no data the
         * renderer's default style is returned.
         */
        public Style getStyle(DisplayPoint point, Style defaultStyle) {
            int index = point.getIndex();
            Style retval = defaultStyle;
            if (getDataCount() <= 0) {
                return retval;
            }

            // The byte is widened to double. Bytes span -128 to 127, so all three bands can occur.
            double val = data[index];

            if (val > 1e2) {
                retval = myStyle[0];
            } else if (val < -1e2) {
                retval = myStyle[2];
            } else {
                retval = myStyle[1];
            }
            return retval;
        }
    }

    /** Creates new instance of CustomDataSetDemo */
    public CustomDataSetDemo() {
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new Dimension(600, 300));
        setLayout(new BorderLayout());
        add(createChart(), BorderLayout.CENTER);
    }

    private Chart createChart() {
        Chart chart = new Chart();
        chart.setRenderingType(ChartRenderer.BAR);
        chart.setYScaleTitle("Random Values (bytes)");
        chart.setXScaleTitle("Data Index");

        dataset = new MyByteDataSet("ByteDataSet", 100);

        chart.setDataSet(dataset);
        // The data set itself is the rendering hint, so getStyle is consulted for each bar of
        // renderer 0.
        chart.getRenderer(0).setRenderingHint(dataset);
        return chart;
    }

    public static void main(String[] args) {
        JFrame f = new JFrame("CustomDataSetDemo");
        f.getContentPane().add(new CustomDataSetDemo());

        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

}
