/*
 * Builds a Swing panel holding one chart that overlays a sampled Gaussian curve, drawn as a
 * polyline with circle markers, on a bar series of nine fixed negative values. It then decorates
 * the chart with a translucent text note, an X-range band, two value lines and per-point
 * annotations. createChart gets the two renderers from createPolylineRenderer and
 * createBarRenderer, and each renderer owns its data set and its per-index annotations or hints.
 * GaussianDataSet computes its y values from a normal density formula, and main shows the panel in
 * a frame.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.FunctionDataSet;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.graphic.ChartAnnotation;
import cern.jdve.graphic.DataIndicator;
import cern.jdve.graphic.DefaultDataAnnotation;
import cern.jdve.graphic.DefaultRenderingHint;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.interactor.CoordinatesPane;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DisplayPoint;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * This demo will show how to change the chart decorations and annotations.
 */
public class DecorationsAnnotationsDemo extends JPanel {
    /**
     * Sample count for the Gaussian curve only; the bar series defines its own nine points as
     * literals.
     */
    private static final int NUMBER_OF_POINTS = 9;
    
    public DecorationsAnnotationsDemo() {
        initComponents();
    }
    
    private void initComponents() {
        setPreferredSize(new Dimension(800,400));
        setLayout(new BorderLayout());
        add(createChart(), BorderLayout.CENTER);
    }
    
    private Chart createChart() {
        Chart chart = new Chart();
        chart.addRenderer(createPolylineRenderer());
        chart.addRenderer(createBarRenderer());
        chart.setAntiAliasing(true);

        chart.getYScale().setCrossingValue(0.0);
        // The range ±3.2 holds the Gaussian peak of about 0.40 and the lowest bar value of -2.2.
        chart.getYAxis().setRange(-3.2,3.2);

        // The embedded newline splits the note text over two lines.
        ChartAnnotation functionName = new ChartAnnotation("FunctionName:\nGaussian",10.0,10.0,false);
        functionName.getLabelRenderer().setBorder(new TitledBorder("My comments"));
        // Alpha 128 of 255 makes the note background about half transparent, so the plot stays
        // visible behind it.
        functionName.getLabelRenderer().setBackground(new Color(255,255,196,128));
        chart.addDecoration(functionName);
        
        // Marks the X interval from -1 to 1, which is one standard deviation either side of the
        // Gaussian mean of 0; null is passed where the other indicators pass label text.
        DataIndicator rangeIndicator = new DataIndicator(DataIndicator.X_RANGE,new DataRange(-1,1),null);
        rangeIndicator.getStyle().setStrokeColor(Color.magenta);
        chart.addDecoration(rangeIndicator);
           
        // A horizontal line at y = 0, which separates the positive Gaussian curve from the
        // negative bars.
        DataIndicator zeroLineIndicator = new DataIndicator(DataIndicator.Y_VALUE,0.0,"Y = 0");
        zeroLineIndicator.getLabelRenderer().setBackground(Color.white);
        zeroLineIndicator.getLabelRenderer().setBorder(new LineBorder(Color.black));
        chart.addDecoration(zeroLineIndicator);
        
        DataIndicator anotherIndicator = new DataIndicator(DataIndicator.X_VALUE,2.5,"X = 2.5");
        anotherIndicator.setTextLocation(0.9);
        anotherIndicator.getLabelRenderer().setBackground(Color.green);
        anotherIndicator.getLabelRenderer().setBorder(new LineBorder(Color.black));
        // The dash array {5,5} draws 5-unit dashes with 5-unit gaps, and the final 5f shifts where
        // the pattern starts; the stroke is 1 wide with butt caps and bevel joins.
        anotherIndicator.setStyle(new Style(
                new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1f,new float[]{5,5},5f),
                Color.yellow,Color.black));
        chart.addDecoration(anotherIndicator);
        
        /** Show the data picker and display point info on click **/
        DataPickerInteractor dataPickerInteractor = new DataPickerInteractor();
        // The picked point's X coordinate is shown as its data label rather than a number, so a
        // bar shows a name such as BLM4.
        dataPickerInteractor.getPointCoordPane().setXCoordDisplay(CoordinatesPane.DATA_LABEL);
        dataPickerInteractor.getPointCoordPane().getLabelRenderer().setBackground(new Color(153, 204, 204));
        // Each pick opens a modal dialog with the data set name and the point's x and y; a null
        // parent makes JOptionPane use a default frame.
        dataPickerInteractor.addChartInteractionListener(new ChartInteractionListener() {

            public void interactionPerformed(ChartInteractionEvent evt) {
                DisplayPoint p = evt.getDisplayPoint();
                JOptionPane.showMessageDialog(null,"You clicked on point "+p.getDataSet().getName()+": [" + p.getX() + ", " + p.getY()+ "]");
            }
        });
        chart.addInteractor(dataPickerInteractor);
        
        chart.getArea().setStyle(new Style(Color.cyan,new Color(128,128,224)));
        // With the X axis hidden, X positions can be read only from the indicator lines and the
        // data picker.
        chart.getXScale().setAxisVisible(false);
        
        chart.getArea().setBackground(new Color(255,255,128,128));

        return chart;
    }
    
    private ChartRenderer createPolylineRenderer() {
        // Arguments are name, minX, maxX, sample count, deviation and mean, so the curve is a
        // standard normal density sampled 9 times across [-3, 3].
        DataSet gaussDataSet = new GaussianDataSet("Gauss[X]",-3,3,NUMBER_OF_POINTS,1.0,0.0);
        
        PolylineChartRenderer renderer = new PolylineChartRenderer(MarkerFactory.getMarker(Marker.CIRCLE));
        renderer.setMarkerSize(5);
        renderer.setDataSet(gaussDataSet);

        DefaultDataAnnotation anno = new DefaultDataAnnotation("My favorite\npoint", 3,0);
        anno.getLabelRenderer().setBackground(new Color(255,255,128));
        anno.getLabelRenderer().setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        // Attaches the note only to point index 6 of the Gauss data set; other indices are
        // unaffected by this call.
        renderer.setDataAnnotation(gaussDataSet,6,anno);

        /** The same annotation for the pointIndex=[3..5] **/
        renderer.setDataLabelling(ChartRenderer.XY_VALUE_LABEL);
        renderer.setDataLabelLayout(ChartRenderer.OUTSIDE_LABEL_LAYOUT);
        DefaultDataAnnotation topPointsAnnotation = new DefaultDataAnnotation();
        // One annotation instance is shared by indices 3, 4 and 5, so changing its label renderer
        // changes all three points at once.
        renderer.setDataAnnotation(gaussDataSet, 3, topPointsAnnotation);
        renderer.setDataAnnotation(gaussDataSet,4,topPointsAnnotation);
        renderer.setDataAnnotation(gaussDataSet,5,topPointsAnnotation);
    
        return renderer;
    }
    
    private ChartRenderer createBarRenderer() {
        // The x values are 0.75 apart from -3 to 3, and every y is negative, reaching its lowest
        // value of -2.2 at x = 0, which draws an inverted bell.
        DefaultDataSet pseudoGaussDataSet = new DefaultDataSet("MyFunction",
                new double[]{-3.0, -2.25, -1.5, -0.75, 0.0, 0.75, 1.5, 2.25, 3.0},
                new double[]{-.2, -.4, -1.0, -1.4, -2.2, -2.0, -1.7, -1.2, -.6});
        
        // Nine labels, one per point in index order; the data picker shows these in place of X
        // numbers.
        pseudoGaussDataSet.setDataLabels(new String[]{"BLM0","BLM1","BLM2","BLM3","BLM4","BLM5","BLM6","BLM7","BLM8"});
        
        BarChartRenderer renderer = new BarChartRenderer();
        renderer.setDataSet(pseudoGaussDataSet);
        renderer.setWidthPercent(50);
        
        /****
         * Configure the data labelling and layout of the bars
         * and provide some default data annotation
         ****/
        renderer.setDataLabelling(ChartRenderer.Y_VALUE_LABEL);
        renderer.setDataLabelLayout(ChartRenderer.CENTERED_LABEL_LAYOUT);
        // This overload takes no data set or index, unlike the per-point calls in
        // createPolylineRenderer.
        renderer.setDataAnnotation(new DefaultDataAnnotation());
        
        /***********
         * Change the bars for two selected indices only
         ***********/
        RenderingHint myHint = new DefaultRenderingHint(new Style(Color.black,Color.green));
        // Index 2 is the bar at x = -1.5, y = -1.0, and index 6 is the bar at x = 1.5, y = -1.7;
        // both share one hint object.
        renderer.setRenderingHint(pseudoGaussDataSet,2,myHint);
        renderer.setRenderingHint(pseudoGaussDataSet,6,myHint);
        
        return renderer;
    }
    
    /**
     * A FunctionDataSet whose values come from callFunction, here the normal density with the
     * given deviation and mean.
     */
    private static class GaussianDataSet extends FunctionDataSet {
        private double deviation = 0.0;
        private double mi = 0.0;
        /**
         * sqrt(2π), about 2.5066, is computed once in the constructor and reused on every
         * callFunction call.
         */
        private final double PI2_SQRT;
        
        public GaussianDataSet(String name, double minX, double maxX, int dataCount, double deviation, double mi) {
            super(name, minX, maxX, dataCount);
            this.deviation = deviation;
            this.mi = mi;
            PI2_SQRT = Math.sqrt(2*Math.PI);
        }
        
        public double callFunction(double x) {
            // With deviation 1 and mean 0, x = 0 gives about 0.399 and x = ±1 gives about 0.242. A
            // deviation of zero makes the result infinite.
            return 1.0/(deviation*PI2_SQRT)*Math.exp(-Math.pow(x-mi,2)/(2*deviation*deviation));
        }
    }
    
    public static void main(String[] args) {
        JFrame f = new JFrame("Decorations/Annotations/DataPicker demo [click on points]");
        f.getContentPane().add(new DecorationsAnnotationsDemo());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack sizes the frame from the panel's preferred 800 by 400 size, and EXIT_ON_CLOSE ends
        // the JVM when the window closes.
        f.pack();
        f.setVisible(true);
    }
    
}
