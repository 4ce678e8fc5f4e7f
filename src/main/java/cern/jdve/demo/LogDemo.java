/*
 * Builds a Swing panel holding one chart that plots the parabola y = x² − 4x + 3 with a base-2
 * logarithmic X scale and a base-10 logarithmic Y scale. The constructor calls initComponents,
 * which places the chart from createChart in the centre; createChart pairs the arrays from
 * generateX and generateY into a single data set.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.interactor.ZoomInteractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Logarithmic demo.
 * Uses a parabola.
 */
public class LogDemo extends JPanel
{
	private final int NUMBER_OF_POINTS = 31;

	public LogDemo()
	{
		initComponents();
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(600, 300));
		setLayout(new BorderLayout());
		add(createChart(), BorderLayout.CENTER);
	}

	private double[] generateY()
	{
		// x steps by 0.2 from 0, so y[0] is 3 and values turn negative between x = 1 and x = 3; at
		// x = 2 the value is 4 − 8 + 3 = −1.
		double[] y = new double[NUMBER_OF_POINTS];
		double x=0;
		for (int i = 0; i < y.length; i++) 
		{
			y[i] = (x*x) - 4*x + 3;
			x += 0.2;
		}
		return y;
	}

	private double[] generateX()
	{
		double[] x = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < x.length; i++) 
		{
			// x[i] runs from 0.2 up to 30 * 0.2 + 0.2 = 6.2, so every x is positive, as the
			// logarithmic X scale needs.
			x[i] = i * 0.2 + 0.2;
		}
		return x;
	}

	private Chart createChart()
	{
		Chart chart = new Chart();
		chart.setAntiAliasing(true);
		chart.setRenderingType(ChartRenderer.POLYLINE_WITH_MARKERS);

		DefaultDataSet ds = new DefaultDataSet("Logarighmic data set", generateX(), generateY());
		ds.setUndefValue(new Double(Double.NaN));
		chart.setDataSet(ds);

		// add x scale title
		chart.setXScaleTitle("Scale X");
		
		// switch scale to logarithmic
		chart.getXScale().setLogarithmic(2.0);

		// add x grid
		chart.getXGrid().setMinorLineVisible(true);
		chart.getXGrid().setMinorColor(new Color(220 ,220 ,220));

		// add y scale title
		chart.setYScaleTitle("Scale Y");
		
		// The lower bound stays positive because a logarithmic Y scale cannot show zero or the
		// negative part of the parabola.
		chart.getYAxis().setMin(0.01);

		// switch scale to logarithmic
		chart.getYScale().setLogarithmic(10.0);

		// add y grid
		chart.getYGrid().setMinorLineVisible(true);
		chart.getYGrid().setMinorColor(new Color(230, 230, 230));

		// add interactors
		chart.addInteractor(ChartInteractor.DATA_PICKER);
		chart.addInteractor(new ZoomInteractor(true, true));
		return chart;
	}

	/**
	 * Starts the demo application.
	 */
	public static void main(String[] args)
	{
		JFrame f = new JFrame("Logarithmic demo");
		f.getContentPane().add(new LogDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
