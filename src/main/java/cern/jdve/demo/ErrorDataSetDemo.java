/*
 * Shows one random series whose X and Y error margins are drawn as a shaded surface around a
 * polyline, with a data picker and a zoom interactor. MyErrorDataSet keeps y values in an array,
 * uses the point index as x, and reports 0.1 for all four error sides; update replaces the array
 * and notifies listeners. createChart connects the set to the error renderer through a data source
 * and schedules an UpdateTask on a Timer only when UPDATE_RATE is positive. With a rate of 0 no
 * task runs, so the data stay as first generated.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.AbstractErrorDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSetError;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.DataSetEvent;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.renderer.ErrorDataSetRenderer;
import cern.jdve.renderer.PolylineChartRenderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Demo of an ErrorDataSetRenderer drawing a data set with X and Y errors as a surface.
 */
public class ErrorDataSetDemo extends JPanel {
    private final int NUMBER_OF_POINTS = 6;
    /**
     * 0 means no updates. A positive rate r gives a period of 1000/r ms by integer division, so 4
     * Hz gives 250 ms. A rate above 1000 gives a period of 0, which Timer.schedule rejects with
     * IllegalArgumentException.
     */
    private final int UPDATE_RATE = 0; // update rate in Hertz
    
    public ErrorDataSetDemo() {
        initComponents();
    }
    
    class MyErrorDataSet extends AbstractErrorDataSet implements DataSetError {
        private double[] data;
        
        protected MyErrorDataSet(String name, int count) {
            super(name);
            data = generateY(count);
            // getY returns this NaN for any index outside 0 to count-1.
            setUndefValue(Double.NaN);
        }

        private double[] generateY(int count) {
            return RandomDataGenerator.generateDoubleArray(0.0D, 0.01D, count);
        }

        /**
         * synchronized, so concurrent update calls run one at a time. The array is replaced with
         * one of the same length, and limits are recomputed before the change event so listeners
         * see the new value range.
         */
        synchronized public void update() {
            setAdjusting(true);
            data = generateY(data.length);
            setAdjusting(false);

            if (!isAdjusting()) {
                computeLimits();
                fireDataSetChanged(new DataSetEvent(this, DataSetEvent.PROPERTY_CHANGED));
            }
        }
        
        /**
         * The point count is fixed by the constructor; add and remove both throw instead of
         * resizing the array.
         */
        public void add(int index, double x, double y) {
            throw new RuntimeException("MyErrorDataSet::add(int,double,double) -- not implemented");
        }
        
        public int getDataCount() {
            return data.length;
        }
        
        public double getX(int index) {
            // The index is the x value, so six points lie at x = 0 to 5.
            return (double) index;
        }
        
        public double getY(int index) {
            if (index < 0 || index >= getDataCount()) {
                return getUndefValue();
            }
            
            return data[index];
        }
        
        public void remove(int fromIndex, int toIndex) {
            throw new RuntimeException("MyErrorDataSet::remove(int,int) -- not implemented");
        }

        /**
         * All four error getters return 0.1 whatever the index, so a point at (2, 0.5) spans x
         * from 1.9 to 2.1 and y from 0.4 to 0.6.
         */
        public double getXErrorNegative(int index) {
            return getXError();
        }

        public double getXErrorPositive(int index) {
            return getXError();
        }

        public double getYErrorNegative(int index) {
            return getYError();
        }

        public double getYErrorPositive(int index) {
            return getYError();
        }

        private double getXError() {
            return 0.1D;
        }

        private double getYError() {
            return 0.1D;
        }

        /**
         * Returns the reported error type (XY, XX, YY..)
         *
         * @return error type
         */
        public ErrorType getErrorType() {
            // Reported as asymmetric, although the negative and positive errors here are always
            // equal.
            return ErrorType.XY_ASYMMETRIC;
        }
    }

    private void initComponents() {
        setPreferredSize(new Dimension(600,300));
        setLayout(new BorderLayout());
        add(createChart(),BorderLayout.CENTER);
    }
    
    private Chart createChart() {
        Chart chart = new Chart();
        chart.setLegendVisible(true);
        chart.setXScaleTitle("X Values");
        chart.setYScaleTitle("Y Values");

        DataPickerInteractor dataPickerInteractor = new DataPickerInteractor(true,false,false);
        dataPickerInteractor.getPointCoordPane().getLabelRenderer().setBackground(new Color(204,204,255));
        chart.addInteractor(dataPickerInteractor);
        // Zoom interactor
        chart.addInteractor(ChartInteractor.ZOOM);

        ErrorDataSetRenderer errorRenderer = new ErrorDataSetRenderer();
        // Style for data set index 0: a blue outline and a red fill at alpha 128, so the error
        // surface is half transparent.
        errorRenderer.setStyle(0, new Style(Color.blue,new Color(255,0,0,128)));
        Style hatching = new Style(Color.blue,new Color(255,0,0), Style.FillPattern.HATCH0);
        hatching.setHatchingSpacing(5f);
        hatching.setHatchingAngle(-30);
        float[] dash = {3.f};
        BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.f, dash, 0.f);
        errorRenderer.setDrawPolyLine(true);
        errorRenderer.setDrawBars(false);
        // The error band is drawn as a surface with the polyline on top, and error bars are turned
        // off.
        errorRenderer.setErrorType(ErrorDataSetRenderer.ErrorStyle.ESTYLE_SURFACE);
             
        ChartRenderer polyRenderer = new PolylineChartRenderer();

        MyErrorDataSet dataset = new MyErrorDataSet("Test", NUMBER_OF_POINTS);
        // The data source wraps the single data set, so the renderer's style index 0 applies to
        // it.
        DataSource dataSource = new DefaultDataSource(new DataSet[] {dataset});

        errorRenderer.setDataSource(dataSource);
        polyRenderer.setDataSource(dataSource);

        chart.addRenderer(errorRenderer);

        UpdateTask updateTask = new UpdateTask(dataset);
        Timer timer = new Timer();
        // The task and timer are always created, but the task is scheduled only for a positive
        // rate; when scheduled, the first run comes after a 2 s delay.
        if (UPDATE_RATE > 0) {
            timer.schedule(updateTask, 2000L, 1000/UPDATE_RATE);
        }

        chart.setAntiAliasing(false);
        chart.setAntiAliasingText(false);
        chart.setDoubleBuffered(true);

        return chart;
    }
        
    public static void main(String[] args) {
        JFrame f = new JFrame("ErrorBarDemo");
        f.getContentPane().add(new ErrorDataSetDemo());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

    private class UpdateTask extends TimerTask {
        /**
         * The task runs on the Timer thread and calls the synchronized update method.
         */
        private final MyErrorDataSet dataSet;

        private int count = 0;

        private UpdateTask(MyErrorDataSet dataSet) {
            this.dataSet = dataSet;
        }

        @Override
        public void run() {
            dataSet.update();
            // Prints on every tenth run, which is when count is 0, 10, 20 and so on.
            if (count % 10 == 0) {
                System.err.printf("update #%d\n", count);
            }
            // Wrapping at 1000 keeps count between 0 and 999, so the printed numbers go 0, 10, …,
            // 990 and then start again at 0.
            count = (count+1) % 1000;
        }
    }
}
