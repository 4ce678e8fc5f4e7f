package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.MountainDataSource;
import cern.jdve.data.MountainDataSourceContour;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.ContourChartRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * An example of how to use the ContourChartRenderer to create a Pseudo 3D Plot
 * 
 */
public class MountainDemo extends JPanel
{
	private static final int NUMBER_OF_TRACES = 10;

	private MountainDataSourceContour mdsc;

	private MountainDataSource mds1;

	private MountainDataSource mds2;

	Box internal = Box.createVerticalBox();

	/**
	 * Indexes 0..2 match the values of the which argument passed to createChart.
	 */
	private final Chart[] chart = new Chart[3];

	public MountainDemo()
	{
		initComponents();
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(600, 800));

		// The same first data set seeds all three sources, so the three charts start from
		// identical data.
		DataSet ds = getDS(0);
		mdsc = new MountainDataSourceContour(ds);// Final Contour Plot
		mds1 = new MountainDataSource(ds);// First Plot (no offset)
		mds1.setXOffset(0);
		mds1.setYOffset(0);
		mds2 = new MountainDataSource(ds);// Later Plot (offset, stacked in reverse order)
		mds2.setXOffset(2);
		mds2.setYOffset(2);
		mds2.setStackInReverseOrder(true);

		// Each source is capped at NUMBER_OF_TRACES data sets.
		mdsc.setMaxDataSetsCnt(NUMBER_OF_TRACES);
		mds1.setMaxDataSetsCnt(NUMBER_OF_TRACES);
		mds2.setMaxDataSetsCnt(NUMBER_OF_TRACES);

		setLayout(new BorderLayout());

		internal.add(createChart(0));
		internal.add(createChart(1));
		internal.add(createChart(2));

		add(internal, BorderLayout.CENTER);
	}

	private void addDataSet(int dsNew)
	{

		final DataSet ds = getDS(dsNew);
		mdsc.addDataSet(ds);
		mds1.addDataSet(ds);
		// chart[1] is null until createChart(1) has run.
		if (chart[1] != null)
		{// set the colour of the last style of the second chart to blue
			// Only the last style is recoloured, so the style for the newest set is also blue,
			// matching the loop in createChart.
			ChartRenderer R = chart[1].getRenderer(0);
			R.setStyle(R.getStyles().length - 1, new Style(Color.blue));
		}
		mds2.addDataSet(ds);
	}

	private DefaultDataSet getDS(int i)
	{
		// getNew1DGaussian must run before getGaussianX/getGaussianY, so that each set gets a new
		// curve.
		RandomDataGenerator.getNew1DGaussian();
		final DefaultDataSet ds = new DefaultDataSet("Mountain data set " + i,
				RandomDataGenerator.getGaussianX(), RandomDataGenerator.getGaussianY());
		return ds;
	}

	private Chart createChart(int which)
	{
		chart[which] = new Chart();// Create the "chart area"
		switch (which)
		{ // Chart type dependent steps
			case 0: // case 0: first chart in the display
				chart[which].setDataSource(mdsc);
				// plot a pseudo-3d contour plot where the X and Y axis represent position and
				// measurement number,
				// and the colour axis represents amplitude
				ContourChartRenderer contourChartRenderer = new ContourChartRenderer();
				contourChartRenderer.setColorPaletteAutoRange(true);
				contourChartRenderer.setDataSet(mdsc.getDataSet(0));
				chart[which].addRenderer(contourChartRenderer);
				break;
			case 1: // case 1: Second chart in the display
				chart[which].setDataSource(mds1);
				// This relies on setDataSource having given the chart a renderer at index 0.
				ChartRenderer R = chart[which].getRenderer(0);
				for (int i = 0; i < R.getStyles().length; i++)
				{
					R.setStyle(i, new Style(Color.blue)); // Set the timeseries to be blue
				}
				break;
			case 2: // 3rd Chart in the sequence
				chart[which].setDataSource(mds2); // Chart stuff get the data
				break;
		}
		// Chart stuff - add the predefined interactors
		chart[which].addInteractor(ChartInteractor.DATA_PICKER);
		// Chart stuff - allow the user to zoom
		final ZoomInteractor zoomInteractor = new ZoomInteractor(true, true);
		chart[which].addInteractor(zoomInteractor);
		// Chart stuff - label the axis
		chart[which].setXScaleTitle("Position through the beam");
		chart[which].setYScaleTitle("Measurement Number");
		return chart[which];
	}

	/**
	 * Starts the demo application.
	 */
	public static void main(String[] args)
	{
		JFrame f = new JFrame("3D Mountain Range Demo");
		final MountainDemo md = new MountainDemo();

		f.getContentPane().add(md);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
		// Live updates run only when the first argument is non-empty. Otherwise the display stays
		// on the initial set.
		if (args.length > 0 && args[0].length() > 0)
		{
			Thread t = new Thread()
			{
				// num starts at NUMBER_OF_TRACES, so the first added set is named "Mountain data
				// set 11".
				private int num = NUMBER_OF_TRACES;

				@Override
				public void run()
				{
					while (true)
					{
						try
						{
							sleep(1000);
							md.addDataSet(++num);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Any exception, including an interrupted sleep, ends the whole
							// application.
							System.exit(-1);
						}
					}
				}
			};
			t.start();
		}
	}
}
