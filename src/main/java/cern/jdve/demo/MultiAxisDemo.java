/*
 * Stacks two charts vertically, each drawing its series against its own Y axis. The first shows
 * three random series, offset by 0, 20 and 40, with bar, scatter and diamond-marker polyline
 * renderers, and ties Y scales 1 and 2 to the chart's Y scale. The second plots two curves built
 * from sines, cosines and tanh on two independent Y axes with dashed grids. In both, each scale's
 * title, labels and foreground take the stroke colour of the first style of the renderer added for
 * that index.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.renderer.ScatterChartRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Multiple Y axes plotting demo.
 */
public class MultiAxisDemo extends JPanel
{
	/**
	 * Shared by every generator, so the X and Y arrays of each data set have the same length, 51.
	 */
	private final int NUMBER_OF_POINTS = 51;

	public MultiAxisDemo()
	{
		initComponents();
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(600, 500));
		// Zero rows and one column: each added chart gets its own row, and the two charts share
		// the height equally.
		setLayout(new GridLayout(0, 1));
		add(createChartWithSynchronizedScales());
		add(createChartWithNotSynchronizedScales());
	}

	private double[] generateY(final double y0)
	{
		// The first chart passes y0 = 0, 20 and 40 here for its three series.
		return RandomDataGenerator.generateDoubleArray(y0, 1.0, NUMBER_OF_POINTS);
	}

	private double[] generateX(final double x0)
	{
		final double[] x = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < x.length; i++)
		{
			// With x0 = 0 this gives 0, 1, ..., 50, the same X grid for every data set.
			x[i] = x0 + i;
		}
		return x;
	}

	private double[] generateY1(final double y0)
	{
		final double[] y = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < y.length; i++)
		{
			// x covers one period in steps of 2π / 51; i = 50 gives about 6.16, so 2π itself is
			// never reached.
			final double x = i / (double) NUMBER_OF_POINTS * 2 * Math.PI;
			// At i = 0 this gives y0 + 0 + 1 + 0 + 0 = y0 + 1.
			y[i] = y0 + Math.sin(x) + Math.cos(x * 8.) + Math.sin(x * 13.5) / 2. + Math.pow(x / 10., 1.3);
		}
		return y;
	}

	private double[] generateY2(final double y0)
	{
		final double[] y = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < y.length; i++)
		{
			final double x = i / (double) NUMBER_OF_POINTS * 2 * Math.PI;
			// At i = 0 this gives y0 + 0 + 0.25 + 0 + 0 = y0 + 0.25; tanh then rises toward 1 as x
			// grows.
			y[i] = y0 + Math.tanh(x) + Math.cos(x * 8.) / 4. + Math.sin(x * 6.) / 12. + Math.sin(x) / 2.;
		}
		return y;
	}

	private Chart createChartWithSynchronizedScales()
	{
		Chart chart = new Chart();
		chart.setHeaderText("Chart with synchronized scales");

		BarChartRenderer r0 = new BarChartRenderer();
		r0.setDataSet(new DefaultDataSet("DS1", generateX(0.), generateY(0.)));

		ScatterChartRenderer r1 = new ScatterChartRenderer();
		r1.setDataSet(new DefaultDataSet("DS2", generateX(0.), generateY(20.)));
		PolylineChartRenderer r2 = new PolylineChartRenderer(MarkerFactory.getMarker(Marker.DIAMOND));
		r2.setDataSet(new DefaultDataSet("DS3", generateX(0.), generateY(40.)));

		chart.addInteractor(ChartInteractor.DATA_PICKER);
		chart.addInteractor(new ZoomInteractor());

		// Two more Y axes are created, so the scales read through getYScale(1) and getYScale(2)
		// below are present.
		chart.addYAxis(true, false);
		chart.addYAxis(true, false);

		chart.addRenderer(r0);
		chart.addRenderer(1, r1);
		chart.addRenderer(2, r2);

		chart.getYAxis(0).setRange(-10., 80.);
		// The titles are the Greek capitals delta, sigma and omega, each drawn with rotation 0 in
		// bold 16-point Arial.
		chart.getYScale(0).setTitle("\u0394");
		chart.getYScale(0).getTitleRenderer().setRotation(0);
		chart.getYScale(0).getTitleRenderer().setFont(new Font("Arial", Font.BOLD, 16));
		// The same colour is applied to the scale's foreground, title and labels, so each axis
		// reads as belonging to its series.
		Color rendererStrokeColor = r0.getStyle(0).getStrokeColor();
		chart.getYScale(0).setForegroundColor(rendererStrokeColor);
		chart.getYScale(0).setTitleColor(rendererStrokeColor);
		chart.getYScale(0).getLabelRenderer().setForeground(rendererStrokeColor);

		chart.getYScale(1).setTitle("\u03A3");
		chart.getYScale(1).getTitleRenderer().setRotation(0);
		chart.getYScale(1).getTitleRenderer().setFont(new Font("Arial", Font.BOLD, 16));
		rendererStrokeColor = r1.getStyle(0).getStrokeColor();
		chart.getYScale(1).setForegroundColor(rendererStrokeColor);
		chart.getYScale(1).getLabelRenderer().setForeground(rendererStrokeColor);
		chart.getYScale(1).setTitleColor(rendererStrokeColor);
		// Scale 1, and scale 2 below, are synchronized with the scale returned by getYScale(); the
		// second chart leaves out this call.
		chart.getYScale(1).synchronizeWith(chart.getYScale(), true);

		chart.getYScale(2).setTitle("\u03A9");
		chart.getYScale(2).getTitleRenderer().setRotation(0);
		chart.getYScale(2).getTitleRenderer().setFont(new Font("Arial", Font.BOLD, 16));
		rendererStrokeColor = r2.getStyle(0).getStrokeColor();
		chart.getYScale(2).setForegroundColor(rendererStrokeColor);
		chart.getYScale(2).getLabelRenderer().setForeground(rendererStrokeColor);
		chart.getYScale(2).setTitleColor(rendererStrokeColor);
		chart.getYScale(2).synchronizeWith(chart.getYScale(), true);

		return chart;
	}

	private Chart createChartWithNotSynchronizedScales()
	{
		Chart chart = new Chart();

		// A JLabel header replaces setHeaderText so the header can have its own opaque background
		// and black border.
		JLabel header = new JLabel("Chart with NOT synchronized scales", SwingConstants.CENTER);
		header.setBackground(new Color(0xcc, 0xcc, 0xff));
		header.setOpaque(true);
		header.setBorder(new LineBorder(Color.black));
		chart.setHeader(header);

		PolylineChartRenderer r0 = new PolylineChartRenderer();
		r0.setDataSet(new DefaultDataSet("Current", generateX(0.), generateY1(0.)));

		ScatterChartRenderer r1 = new ScatterChartRenderer();
		r1.setDataSet(new DefaultDataSet("Voltage", generateX(0.), generateY2(0.)));

		chart.addInteractor(ChartInteractor.DATA_PICKER);
		chart.addInteractor(new ZoomInteractor());

		// One extra Y axis gives this chart two scales, indexes 0 and 1.
		chart.addYAxis(true, true);

		chart.addRenderer(r0);
		chart.addRenderer(1, r1);

		chart.getYScale(0).setTitle("I(t)");
		chart.getYScale(0).getTitleRenderer().setRotation(0);
		chart.getYScale(0).getTitleRenderer().setFont(new Font("Arial", Font.BOLD, 16));
		Color rendererStrokeColor = r0.getStyle(0).getStrokeColor();
		chart.getYScale(0).setForegroundColor(rendererStrokeColor);
		chart.getYScale(0).setTitleColor(rendererStrokeColor);
		chart.getYScale(0).getLabelRenderer().setForeground(rendererStrokeColor);
		// Each Y axis's major grid lines take that axis's colour as well.
		chart.getYGrid(0).setMajorColor(rendererStrokeColor);
		// Dashes are 4 pixels on and 4 off here against 2 on and 2 off for axis 1, so the two
		// grids can be told apart where they overlap.
		chart.getYGrid(0).setMajorStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f,
				new float[] {4f, 4f}, 1f));

		chart.getYScale(1).setTitle("V(t)");
		chart.getYScale(1).getTitleRenderer().setRotation(0);
		chart.getYScale(1).getTitleRenderer().setFont(new Font("Arial", Font.BOLD, 16));
		rendererStrokeColor = r1.getStyle(0).getStrokeColor();
		// Reads the same stroke colour that rendererStrokeColor already holds.
		chart.getYScale(1).setForegroundColor(r1.getStyle(0).getStrokeColor());
		chart.getYScale(1).getLabelRenderer().setForeground(rendererStrokeColor);
		chart.getYScale(1).setTitleColor(rendererStrokeColor);
		chart.getYGrid(1).setMajorColor(rendererStrokeColor);
		chart.getYGrid(1).setMajorStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f,
				new float[] {2f, 2f}, 2f));

		return chart;
	}

	/**
	 * Starts the demo application.
	 */
	public static void main(String[] args)
	{
		// The frame is titled "SimpleDemo" even though it shows this panel.
		JFrame f = new JFrame("SimpleDemo");
		f.getContentPane().add(new MultiAxisDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
