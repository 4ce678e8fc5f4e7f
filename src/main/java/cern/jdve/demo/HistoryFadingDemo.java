package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ZoomInteractor;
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
 * This demo is showing the history fading features. It is also demonstrating
 * data collection updates.
 */
public class HistoryFadingDemo extends JPanel {
	private static final long serialVersionUID = 960252772937676913L;

	/**
	 * Each data set added by the timer has this many points.
	 */
	private static final int NUMBER_OF_POINTS = 501;

	public HistoryFadingDemo() {
		initComponents();
	}

	private void initComponents() {
		setPreferredSize(new Dimension(600, 300));
		setLayout(new BorderLayout());
		add(createChart(), BorderLayout.CENTER);
	}

	private double[] generateY() {
		return RandomDataGenerator.generateDoubleArray(5.0, 1.0, NUMBER_OF_POINTS);
	}

	private Chart createChart() {
		Chart chart = new Chart();

		// we use DefaultDataSource so we can update data sets
		final DefaultDataSource dataSource = new DefaultDataSource();

		// create three divergent styles
		Style[] styles = new Style[3];
		// Blue stays at 255 while red and green go 0, 80, 160. This gives three shades from pure
		// blue to pale blue, one per data set held.
		for (int i = 0; i < styles.length; i++) {
			Color c = new Color(i * 80, i * 80, 255);
			styles[i] = new Style(new BasicStroke(1.5f), c, c);
		}

		// PolylineChartRenderer will use the above styles
		final PolylineChartRenderer r = new PolylineChartRenderer();
		r.setStyles(styles);
		r.setDataSource(dataSource);
		
		chart.addRenderer(r);
		
		// add Y scale title
		chart.getYScale().setTitle("Y Scale");

		// add data picker and zoom interactors
		DataPickerInteractor dataPicker = new DataPickerInteractor();
		dataPicker.getPointCoordPane().getLabelRenderer().setBackground(
				new Color(204, 204, 255));
		chart.addInteractor(dataPicker);
		chart.addInteractor(new ZoomInteractor());

		// data sets are added every 2 seconds (see schedule at the end of this
		// method).
		// once we have three data sets, the oldest one is removed
		final Timer timer = new Timer();
		// The first run is after 1000 ms, then one runs every 2000 ms. new Timer() creates a
		// non-daemon thread, so only the frame's EXIT_ON_CLOSE ends the process.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// mark the data source as being adjusted
				dataSource.setAdjusting(true);

				// remove the oldest data set
				if (dataSource.getDataSetsCount() == 3) {
					// New sets are always inserted at index 0, so the last index holds the oldest
					// set. This check keeps the count at no more than 3.
					dataSource.removeDataSet(dataSource.getDataSetsCount() - 1);
				}

				// add new data set to the top
				dataSource.addDataSet(0, new DefaultDataSet("ds: "
						+ (System.currentTimeMillis() / 1000),
						generateY()));// add y points only

				// notify other listeners that we are done
				dataSource.setAdjusting(false);

				// fire event indicating that we have updated the data source
				dataSource.fireDataSourceEvent(new DataSourceEvent(dataSource, DataSourceEvent.DATA_SET_ADDED));
				
				// re-apply the styles to the renderer after the data source changed
				r.setStyles(styles);
			}
		}, 1000, 2000);

		// The timer task holds references to dataSource, r and styles, so those objects stay in
		// use after this method returns.
		return chart;
	}

	/**
	 * Starts the demo application.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("History fading demo");
		f.getContentPane().add(new HistoryFadingDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
