package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.graphic.DefaultRenderingHint;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.DataRangePickerInteractor;
import cern.jdve.interactor.ScrollInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.utils.ButtonGroup;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.MouseInfo;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class AdvancedInteractorDemo extends JPanel {

	private final int NUMBER_OF_POINTS = 42;
	
	/** A popup that shows the label of a picked data point. */
	private final StatusPopUp fpopup = new StatusPopUp();	

	private Chart chart;

	private PolylineChartRenderer renderer;

	private DefaultDataSet reference;

	private DefaultDataSet other;	

	public AdvancedInteractorDemo() {
		initComponents();
	}

	private void initComponents() {
		setPreferredSize(new Dimension(500, 300));
		setLayout(new BorderLayout());
		add(createChart(), BorderLayout.CENTER);
	}	

	private double[] generateY() {
		return RandomDataGenerator.generateDoubleArray(0, 2, NUMBER_OF_POINTS);
	}	
	
	private DataSource createDataSource() {
		DefaultDataSource dataSource = new DefaultDataSource();
		String[] labels = new String[NUMBER_OF_POINTS];
		for (int i = 0; i < NUMBER_OF_POINTS; i++) {
			labels[i] = new StringBuilder("Label").append(i).toString();
		}
		reference = new DefaultDataSet("MyData", generateY());
		reference.setDataLabels(labels);
		dataSource.addDataSet(reference);		
		
		labels = new String[NUMBER_OF_POINTS];
		for (int i = 0; i < NUMBER_OF_POINTS; i++) {
			labels[i] = new StringBuilder("OtherLabel").append(i).toString();
		}
		other = new DefaultDataSet("MyOtherData", generateY());
		other.setDataLabels(labels);
		dataSource.addDataSet(other);
		
		return dataSource;
	}

	private Chart createChart() {
		chart = new Chart();
		renderer = new PolylineChartRenderer(MarkerFactory.getMarker(Marker.CIRCLE));
		renderer.setMarkerSize(5);
		renderer.setDataSource(createDataSource());
		chart.addRenderer(renderer);

		// Add a picker to the chart.
		final DataPickerInteractor dataPicker = new DataPickerInteractor();
		dataPicker.getPointCoordPane().getLabelRenderer().setBackground(
				new Color(204, 204, 255));

		// Add an event listener, showing a message box if the user
		// clicks on a data point marker.
		dataPicker.addChartInteractionListener(new ChartInteractionListener() {
			@Override
			public void interactionPerformed(ChartInteractionEvent evt) {
				DisplayPoint p = evt.getDisplayPoint();
				DataSet dataset = p.getDataSet();
				String label = dataset.getDataLabel(p.getIndex());
				String info = dataset.getName() + ": " + label;
				
				switch (evt.getMouseEvent().getButton()) {
					case MouseEvent.BUTTON1:
						JOptionPane.showMessageDialog(null, "pressed button 1 on:\n" + info);
						break;
					case MouseEvent.BUTTON2:
						JOptionPane.showMessageDialog(null, "pressed button 2 on:\n" + info);
						break;
					case MouseEvent.BUTTON3:
						// The right button opens the colour popup instead of a dialog. The popup
						// itself only appears if the event is a popup trigger.
						fpopup.ShowPopup(chart, evt.getMouseEvent(), p, info);
						break;						
					default:
						System.out.println("pressed unknown button " + evt.getMouseEvent().getButton());
				}							
			}
		});
		chart.addInteractor(dataPicker);

		DataRangePickerInteractor selectionInteractor = new DataRangePickerInteractor();
		selectionInteractor.addChartInteractionListener(new ChartInteractionListener() {

			@Override
			public void interactionPerformed(ChartInteractionEvent event) {
				DisplayPoint[] points = event.getDisplayPoints();
				if (points == null) {
					return;
				}
				// count only the points belonging to the reference DataSet
				int npoints = 0;
				for (int i = 0; i < points.length; i++) {
					if (points[i] != null) {
						if (points[i].getDataSet() == reference) {
							npoints++;
						}
					}
				}
				
				// The first pass only counts matches so the array can be sized exactly, and the
				// second pass fills it.
				DataPoint[] datapoint = new DataPoint[npoints];
				npoints = 0;
				for (int i = 0; i < points.length; i++) {
					if (points[i] != null) {
						if (points[i].getDataSet() == reference) {
							datapoint[npoints] = points[i];
							npoints++;
						}
					}
				}
				
				String selection = new String();
				int n = 0;
				for (int i = 0; i < datapoint.length; i++) {
					int index = datapoint[i].getIndex();
					selection += datapoint[i].getDataSet().getDataLabel(index)
							+ (n % 2 == 0 ? ", " : "\n");
					n++;
				}
				if (datapoint.length > 0) {
					JOptionPane.showMessageDialog(null,
							"Selected DataPoints\nwith Labels:\n" + selection);
				} else {
					JOptionPane.showMessageDialog(null,
							"No points from the reference\ndataset were selected");
				}
			}
		});
		chart.addInteractor(selectionInteractor);

		// Add a zoom interactor to the chart.
		ZoomInteractor zoomInteractor = new ZoomInteractor();
		chart.addInteractor(zoomInteractor);

		// Add a scroll interactor to the chart.
		ScrollInteractor scrollInteractor = new ScrollInteractor();
		chart.addInteractor(scrollInteractor);

		return chart;
	}

  	/**
	  * A popup which is shown when right clicking.
	  * It allows changing the color of a given item (a dot).
	  */	
	class StatusPopUp
	{
	private final JPopupMenu  fpopup = new JPopupMenu();
	private static final int CLOSING_DISTANCE = 50;
	
	/**
	 * init is guarded by this flag so calling it again does not add the panel and listeners a
	 * second time.
	 */
	private boolean	finit = false;
	private long fuptime = 0L;
	
	private JLabel				ftext;
	private JRadioButton		ftop;
	private JRadioButton		fbottom;
	
	private DisplayPoint		selectedPoint;

		public StatusPopUp()
		{
			init();

		}

		public void init()
		{
			if (finit) return;

			JPanel panel = new JPanel(new GridBagLayout());

			// Add a cell to the panel with the data label
			GridBagConstraints grid_c = new GridBagConstraints();
			
			// Add the label
			grid_c.gridx = 0;
			grid_c.gridy = 0;			
			panel.add(new JLabel("DataLabel: "),grid_c);
			
			grid_c.gridx = 1;
			grid_c.gridy = 0;
			ftext = new JLabel("??");
			panel.add(ftext,grid_c);

			// Now the switch buttons
			ButtonGroup bg = new ButtonGroup();
			ftop = new JRadioButton("change to a blue dot");
			bg.add(ftop);
			grid_c.gridx = 0;
			grid_c.gridy = 1;
			grid_c.gridwidth = 2;
			panel.add(ftop,grid_c);
			
			fbottom = new JRadioButton("change to a red  dot") ;
			bg.add(fbottom);
			grid_c.gridx = 0;
			grid_c.gridy = 2;
			panel.add(fbottom,grid_c);
			
			// create a new ItemListener
			ItemListener itemListener = new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent evt)
				{
					// just to be sure this was a push on a point
					if (selectedPoint == null) return;
					
					// This default is always overwritten by one of the branches below.
					RenderingHint hint = new DefaultRenderingHint(new Style(Color.black,Color.green));
					if (evt.getSource() == ftop) {
						hint = new DefaultRenderingHint(new Style(Color.BLUE,Color.BLUE));
					} else {
						hint = new DefaultRenderingHint(new Style(Color.RED,Color.RED));
					}
					
						
					// Either button applies its colour to the single point that was last
					// right-clicked.
					renderer.setRenderingHint(selectedPoint.getDataSet(),selectedPoint.getIndex(),hint);
				}	
			};
			ftop.addItemListener(itemListener);
			fbottom.addItemListener(itemListener);
			
		fpopup.add(panel);

		finit = true;

		}



		public void ShowPopup(Component invoker,MouseEvent e,DisplayPoint point,String device_name)
		{
			// check if the popup menu is fully initialized
			if (!finit) init();
			
			// Without a popup trigger nothing is shown and the selection is left unchanged.
			if (e.isPopupTrigger())
			{
				// The selection is cleared before the radio buttons are reset, so the listener
				// returns early instead of recolouring the point.
				selectedPoint = null;
				ftop.setSelected(false);
				fbottom.setSelected(false);			
				
				selectedPoint = point;
				ftext.setText(device_name);

				fpopup.show(invoker,e.getX(),e.getY());
				
				fuptime = System.currentTimeMillis();
				
				// lets create a thread that will hide the popup window
				// when the mouse goes out from the window 
				Thread thread = new Thread() {
					@Override
					public void run() {
						while (fpopup.isShowing()) {
							
							// get the position of the mouse
							double mouse_x = MouseInfo.getPointerInfo().getLocation().getX();
							double mouse_y = MouseInfo.getPointerInfo().getLocation().getY();
							
							// dimension of the window containing the view
							double width = fpopup.getWidth();
							double height = fpopup.getHeight();
							
							// position of the popup window
							double posx = fpopup.getLocationOnScreen().getX() + 0.5*width;
							double posy = fpopup.getLocationOnScreen().getY() + 0.5*height;									
							
							// distance from the popup window
							double distx = Math.abs(mouse_x - posx);
							double disty = Math.abs(mouse_y - posy);
							
							// Close the popup when the mouse is outside the closing area;
							// the hiding is scheduled on the event dispatch thread.
							if (distx > CLOSING_DISTANCE+width/2 || disty > CLOSING_DISTANCE+height/2) {		
								// Swing components must be changed on the event dispatch thread,
								// not on this polling thread.
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										fpopup.setVisible(false);
									}
								});			
							}
							
							// Refresh the last activity time while the mouse is over the popup
							if (distx <= width/2 && disty <= height/2) {
								fuptime = System.currentTimeMillis();
							}
							
							// Hide the popup after 10 seconds without the mouse over it
							long now = System.currentTimeMillis();
							long diff = now - fuptime;
							// The timeout is 10 s and is checked every 200 ms, so the popup can
							// close up to about 200 ms late.
							if (diff >= 10000L) {
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										fpopup.setVisible(false);
									}
								});															
							}								
							
							// Wait before checking again
							try {
			 					Thread.sleep(200L);
							} 
							catch(InterruptedException e) {
			  					e.printStackTrace();
							}																					
						}						
					}
				};
				thread.start();
			}
		}

	}

	/**
	 * This sample demonstrates how to use multiple interactors on a chart. Use
	 * the pickers, zoom, and scroll interactor simultaneously.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("AdvancedInteractorDemo");
		f.getContentPane().add(new AdvancedInteractorDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}

}
