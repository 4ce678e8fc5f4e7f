package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ScrollInteractor;
import cern.jdve.interactor.ZoomInteractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Chart demo - Displays a chart with a bunch of data sets
 * using several interactors. Try modifying the interactors
 * to see how behaviour is changed.
 */
public class InteractorDemo extends JPanel
{
	/**
	 * With 5 sets, the chart holds 250,005 points.
	 */
	private final int NUMBER_OF_POINTS = 50001;

	public InteractorDemo()
	{
		initComponents();
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(500, 300));
		setLayout(new BorderLayout());
		add(createChart(), BorderLayout.CENTER);
	}

	private double[] generateY()
	{
		return RandomDataGenerator.generateDoubleArray(0.0, 2.0, NUMBER_OF_POINTS);
	}

	private DataSource createDataSource(final int dataSetCnt)
	{
		DefaultDataSource dataSource = new DefaultDataSource();
		for (int i = 0; i < dataSetCnt; i++)
		{
			DefaultDataSet dataSet = new DefaultDataSet("Data " + i, generateY());
			dataSource.addDataSet(dataSet);
		}
		return dataSource;
	}

	private Chart createChart()
	{
		Chart chart = new Chart();

		// set the rendering type of the chart
		chart.setRenderingType(ChartRenderer.POLYLINE_WITH_MARKERS);

		// Each call to generateY yields new data, so the five sets differ from one another.
		chart.setDataSource(createDataSource(5));

		// add zoom ability to our plot
		chart.addInteractor(new ZoomInteractor());

		// add scroll ability to our plot
		chart.addInteractor(new ScrollInteractor());

		// add data picker ability to our plot
		DataPickerInteractor dataPicker = new DataPickerInteractor();
		dataPicker.getPointCoordPane().getLabelRenderer().setBackground(
				new Color(204, 204, 255));
		chart.addInteractor(dataPicker);

		return chart;
	}

	/**
	 * Starts the demo application.
	 */
	public static void main(String[] args)
	{
		JFrame f = new JFrame("InteractorDemo");
		f.getContentPane().add(new InteractorDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
