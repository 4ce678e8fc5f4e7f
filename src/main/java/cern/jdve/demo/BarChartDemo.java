/*
 * Builds a Swing panel holding a bar chart of one fixed data set, with point picking and zooming,
 * plus a main method that shows it in a frame. createChart takes its data from the no-argument
 * createDataSource, while the prefixed variant builds sets from the x and y generators.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.BarChartRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BarChartDemo extends JPanel {

	private final int NUMBER_OF_POINTS = 7;

	private final String[] dataLabels = new String[] { "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	
	// Fixed x and y values of the displayed data set
	private final double[][] data1 = {{0,1,2,8,9,10},{1,1,1,1,1,1}};

	public BarChartDemo() {
		initComponents();
	}

	private void initComponents() {
		setPreferredSize(new Dimension(500, 300));
		setLayout(new BorderLayout());
		add(createChart(), BorderLayout.CENTER);
	}

	private double[] generateY() {
		return RandomDataGenerator.generateDoubleArray(0.5, 1,
				NUMBER_OF_POINTS);
	}

	/**
	 * Each x is the square of its index, so seven points give 0, 1, 4, 9, 16, 25 and 36, spacing
	 * the bars ever wider apart.
	 */
	private double[] generateX() {
		double[] x = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < x.length; i++) {
			x[i] = i*i;
		}
		return x;
	}

	/**
	 * Creates dataSetCnt sets named by the prefix plus their index, e.g. prefix "Set" and a count
	 * of 2 give "Set0" and "Set1", each with squared x-values and fresh random y-values.
	 */
	private DataSource createDataSource(String namePrefix, int dataSetCnt) {
		DefaultDataSource dataSource = new DefaultDataSource();
		for (int i = 0; i < dataSetCnt; i++) {
			DefaultDataSet dataSet = new DefaultDataSet(new StringBuilder(
					namePrefix).append(i).toString(), generateX(), generateY());
			dataSource.addDataSet(dataSet);
		}
		return dataSource;
	}	
	
	private DataSource createDataSource() {
		DefaultDataSource dataSource = new DefaultDataSource();
		// The six x-values 0, 1, 2, 8, 9 and 10 leave a gap between 2 and 8, and every bar has
		// height 1.
		DefaultDataSet dataSet1 = new DefaultDataSet("Set1", data1[0], data1[1]);
		dataSource.addDataSet(dataSet1);
		return dataSource;
	}

	private Chart createChart() {
		Chart chart = new Chart();
		BarChartRenderer barChartRenderer = new BarChartRenderer();
		barChartRenderer.setDataSource(createDataSource());
		barChartRenderer.setStyles(new Style[] { new Style(Color.magenta),
				new Style(Color.yellow) });
		barChartRenderer.setWidthPercent(75);
		chart.addRenderer(barChartRenderer);
		chart.setYScaleTitle("Random Values");
		chart.getXScale().setLabelRotation(45);
		chart.getXScale().setLabelFont(new Font("Dialog", 0, 12));
		chart.setAntiAliasingText(true);
		chart.setLegendVisible(true);
		chart.setLegendTitle("Legend");
		chart.setAntiAliasing(true);

		chart.addInteractor(new DataPickerInteractor());
		ZoomInteractor zoomInteractor = new ZoomInteractor();
		zoomInteractor.setAnimationStep(0);
		chart.addInteractor(zoomInteractor);

		return chart;
	}

	/**
	 * Opens the demo in a packed frame whose closing ends the program.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("BarChartDemo");
		f.getContentPane().add(new BarChartDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}

}
