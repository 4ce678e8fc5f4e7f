package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.DefaultIntervalDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.renderer.HiLoRenderer;
import cern.jdve.renderer.ScatterChartRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * HiLo plot demo.
 * 
 * @see HiLoRenderer
 */
public class HiLoDemo extends JPanel {

	/**
	 * Each of the three data sets built in createChart has this many points.
	 */
	private final int NUMBER_OF_POINTS = 51;

	private final Random rnd = new Random(System.currentTimeMillis());

	public HiLoDemo() {
		initComponents();
	}

	private void initComponents() {
		setPreferredSize(new Dimension(600, 300));
		setLayout(new BorderLayout());
		add(createChart(), BorderLayout.CENTER);
	}

	private double[] generateY() {
		return RandomDataGenerator.generateDoubleArray(10.0, 1.0, NUMBER_OF_POINTS);
	}

	/**
	 * Adds 0.00 to 0.99 in steps of 0.01 to every element (nextInt(100) gives 0..99), so the
	 * output is never below the input at any index.
	 */
	private double[] generateYWithDelta(double[] src) {
		double[] out = new double[src.length];
		for (int i = 0; i < src.length; i++)
			out[i] = src[i] + rnd.nextInt(100)/100d;
		return out;
	}
	
	private Chart createChart() {
		Chart chart = new Chart();
		chart.setLegendVisible(true);
		chart.setXScaleTitle("X Values");
		chart.setYScaleTitle("Y Values");

		DataPickerInteractor dataPickerInteractor = new DataPickerInteractor(true, false, false);
		dataPickerInteractor.getPointCoordPane().getLabelRenderer().setBackground(
				new Color(204, 204, 255));
		chart.addInteractor(dataPickerInteractor);

		// 1. create the renderer
		HiLoRenderer hiLoRenderer = new HiLoRenderer();
		
		// 1.1 style of the renderer
		hiLoRenderer.setStyle(0, new Style (Color.red, Color.red));
				
		// create the data
		double[] yLo = generateY();
		double[] yValues = generateYWithDelta(yLo);
		// Chaining the deltas gives yLo <= yValues <= yHi at every index. The total spread is at
		// most 1.98, for example 10.3 -> 10.8 -> 11.7.
		double[] yHi = generateYWithDelta(yValues);
		
		// 2. interval data set for the values (not passed to any renderer)
		DataSet ds = new DefaultIntervalDataSet("ErrorBar", yValues, .2, .5);

		// 2.1 create the two extra datasets (for the two lines of the HiLoPlot)
		DataSet dsLo = new DefaultDataSet("ErrorBar", yLo);
		// All three sets share the name "ErrorBar"; only the scatter set below has a distinct
		// legend name.
		DataSet dsHi = new DefaultDataSet("ErrorBar", yHi);

		// 3. create the data source from the datasets in the needed order
		//   renderer will receive the 2 datasets in this order (dsLo, dsHi)
		hiLoRenderer.setDataSource(new DefaultDataSource(new DataSet[] {dsLo, dsHi}));
		
		// The HiLo renderer is added before the scatter renderer, which is the order the chart
		// receives them in.
		chart.addRenderer(hiLoRenderer);
		
		// The markers sit on yValues, which lie between the low and high lines drawn by the HiLo
		// renderer.
		ScatterChartRenderer scatterChartRenderer= new ScatterChartRenderer();
		scatterChartRenderer.setStyle(0, new Style(Color.blue, new Color(0, 134, 198)));
		scatterChartRenderer.setDataSet(new DefaultDataSet("Values", yValues));
		chart.addRenderer(scatterChartRenderer);

		return chart;
	}

	/**
	 * Starts the demo application.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("HiLoDemo");
		f.getContentPane().add(new HiLoDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
