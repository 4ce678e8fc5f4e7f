package cern.jdve.interactor;

import cern.jdve.ChartInteractor;
import cern.jdve.Style;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DisplayPoint;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * Renders the point coordinates closest to the specified mouse location. If the
 * user selects a point of the chart an event is fired.
 * <br>This interactor can display:
 * <ul>
 * <li>the mouse pointer coordinates if {@link #isCursorCoordPainted()} returns true.</li>
 * <li>the coordinates of the chart point closest to the mouse location if {@link #isPointCoordPainted()} returns true.</li>
 * <li>the cross lines if {@link #isCrossPainted()} returns true.</li>
 * </ul>
 * Fires an event each time the user presses the mouse button.
 */
public class DataPickerInteractor extends ChartInteractor {
	/**
	 * Name of the bound property indicating that the cross is painted.
	 * {@link DataPickerInteractor#setCrossPainted(boolean)}.
	 */
	public static final String PROPERTY_CROSS_PAINTED = "crossPainted";

	/**
	 * Name of the bound property indicating that the cursor coordinates are
	 * painted, see {@link DataPickerInteractor#setCursorCoordPainted(boolean)}.
	 */
	public static final String PROPERTY_CURSOR_COORD_PAINTED = "cursorCoordPainted";

	/**
	 * Name of the bound property indicating that the point coordinates are
	 * painted, see {@link DataPickerInteractor#setPointCoordPainted(boolean)}.
	 */
	public static final String PROPERTY_POINT_COORD_PAINTED = "pointCoordPainted";

	/**
	 * Name of the bound property indicating the coordinate pane for the point
	 * coordinates, see {@link #setPointCoordPane(CoordinatesPane)}.
	 */
	public static final String PROPERTY_POINT_COORD_PANE = "pointCoordPane";

	/**
	 * Name of the bound property indicating the style for the cross, see
	 * {@link #setCrossStyle(Style)}.
	 */
	public static final String PROPERTY_CROSS_STYLE = "crossStyle";

	/**
	 * Name of the bound property indicating the coordinate pane for the cursor
	 * coordinates, see {@link #setCursorCoordPane(CoordinatesPane)}.
	 */
	public static final String PROPERTY_CURSOR_COORD_PANE = "cursorCoordPane";

	/**
	 * The coordinate label containing the coordinates of the point closest to
	 * the mouse location.
	 */
	private CoordinatesPane pointCoordPane;

	/**
	 * The offset in pixels to compute the position of the point coordinate pane relative to the mouse cursor.
	 */
	private final Point pointCoordDelta;

	/**
	 * Indicates whether the point coordinates are painted.
	 */
	private boolean pointCoordPainted = true;

	/**
	 *  The label containing the cursor coordinates.
	 */
	private CoordinatesPane cursorCoordPane;

	/**
	 * The offset in pixels to compute the position of the cursor coordinate pane relative to the mouse cursor.
	 */
	private final Point cursorCoordDelta;

	/**
	 * Indicates whether the cursor coordinates are painted.
	 */
	private boolean cursorCoordPainted = false;

	/**
	 * The panel used to display the cross at the mouse location.
	 */
	final CrossPanel crossPanel;

	/**
	 * Indicates whether the cross is painted.
	 */
	private boolean crossPainted = false;

	/**
	 * The style of the cross.
	 */
	private Style crossStyle;

	/**
	 * Creates a new <code>DataPicker</code> rendering only the chart point
	 * coordinates.
	 */
	public DataPickerInteractor() {
		this(true, false, false);
	}

	/**
	 * Creates a new <code>DataPicker</code> specifying whether the point
	 * coordinates are painted.
	 * @param pointCoordPainted if set to <code>true</code> displays the chart point
	 * coordinates closest to the mouse location.
	 * @param cursorCoordPainted if set to <code>true</code> displays the cursor
	 * coordinates.
	 * @param crossPainted if set to <code>true</code> displays a cross at the
	 * mouse location.
	 */
	public DataPickerInteractor(boolean pointCoordPainted,
			boolean cursorCoordPainted, boolean crossPainted) {
		this(0, pointCoordPainted, cursorCoordPainted, crossPainted);
	}

	/**
	 * Creates a new <code>DataPicker</code> specifying whether the point
	 * coordinates are painted.
	 * @param xAxis the x axis index.
	 * @param pointCoordPainted if set to <code>true</code> displays the chart point
	 * coordinates closest to the mouse location.
	 * @param cursorCoordPainted if set to <code>true</code> displays the cursor
	 * coordinates.
	 * @param crossPainted if set to <code>true</code> displays a cross at the
	 * mouse location.
	 */
	public DataPickerInteractor(int xAxis, boolean pointCoordPainted,
			boolean cursorCoordPainted, boolean crossPainted) {
		// Y axis index is always 0; only the X axis is configurable.
		super(xAxis, 0);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		crossPanel = initCrossPanel();

		CoordinatesPane p = new CoordinatesPane();
		p.getLabelRenderer().setBackground(new Color(255, 255, 128, 128));
		p.getLabelRenderer().setBorder(new LineBorder(Color.black));
		// The point pane is created before setDisplayDataSetName, which forwards to it and would
		// fail on a null pane.
		setPointCoordPane(p);
		setDisplayDataSetName(true);
		// Point pane sits 12 px right of the mouse, bottom edge near its Y; the cursor pane below
		// sits 12 px right and 2 px below.
		pointCoordDelta = new Point(12, -2);

		p = new CoordinatesPane();
		p.getLabelRenderer().setBackground(new Color(100, 190, 190, 128));
		p.getLabelRenderer().setBorder(new LineBorder(Color.black));
		setCursorCoordPane(p);
		cursorCoordDelta = new Point(12, 2);

		setPointCoordPainted(pointCoordPainted);
		setCursorCoordPainted(cursorCoordPainted);
		setCrossPainted(crossPainted);

		crossStyle = new Style(Color.black);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Returns the interactor type.
	 * @see cern.jdve.ChartInteractor#getType()
	 */
	public int getType() {
		// Fixed type identifier for this interactor kind.
		return DATA_PICKER;
	}

	/**
	 * @param x the mouse x coordinate.
	 * @param y the mouse y coordinates.
	 * @return <code>true</code>.
	 * @see cern.jdve.ChartInteractor#isHandling(int, int)
	 */
	public boolean isHandling(int x, int y) {
		// Claims every location so mouse events always reach it and the overlays can be hidden or
		// moved.
		return true;
	}

	/**
	 * Indicates whether the name of the data set is displayed in the coordinate pane.
	 * @return <code>true</code> if the data set name is displayed.
	 */
	public boolean isDisplayDataSetName() {
		return pointCoordPane.isDisplayDataSetName();
	}

	/**
	 * Specifies whether the name of the data set is displayed in the coordinate pane.
	 * @param displayDataSetName if set to <code>true</code> the data set name is displayed.
	 */
	public void setDisplayDataSetName(boolean displayDataSetName) {
		pointCoordPane.setDisplayDataSetName(displayDataSetName);
	}

	/**
	 * Indicates whether the cursor coordinates are painted.
	 * @return <code>true</code> if the cursor coordinates are painted.
	 */
	public boolean isCursorCoordPainted() {
		return cursorCoordPainted;
	}

	/**
	 * Specifies whether the cursor coordinates are painted at the mouse location.
	 * @param cursorCoordPainted if set to <code>true</code> displays the cursor coordinates.
	 */
	public void setCursorCoordPainted(boolean cursorCoordPainted) {
		boolean oldValue = this.cursorCoordPainted;
		this.cursorCoordPainted = cursorCoordPainted;
		propertyChangeSupport.firePropertyChange(PROPERTY_CURSOR_COORD_PAINTED,
				oldValue, this.cursorCoordPainted);
	}

	/**
	 * Returns the coordinate pane used to render the cursor coordinates.
	 * @return the coordinate pane.
	 */
	public CoordinatesPane getCursorCoordPane() {
		return cursorCoordPane;
	}

	/**
	 * Specifies the coordinate pane used to render the cursor coordinates.
	 * @param cursorCoordPane the coordinate pane.
	 */
	public void setCursorCoordPane(CoordinatesPane cursorCoordPane) {
		AssertUtils.notNull("coordinates pane", cursorCoordPane);
		// The old pane is detached and removed from the chart area before the new one is attached,
		// so only one cursor pane is ever on the chart.
		if (this.cursorCoordPane != null && getChart() != null) {
			this.cursorCoordPane.connectChart(null, null);
			getChart().getArea().remove(this.cursorCoordPane);
		}
		CoordinatesPane oldValue = this.cursorCoordPane;
		this.cursorCoordPane = cursorCoordPane;
		if (getChart() != null) {
			this.cursorCoordPane.connectChart(getChart(), getCoordinateSystem());
			getChart().getArea().add(this.cursorCoordPane);
		}
		propertyChangeSupport.firePropertyChange(PROPERTY_CURSOR_COORD_PANE,
				oldValue, this.cursorCoordPane);
	}

	/**
	 * Returns the coordinate pane used to render the nearest point coordinates.
	 * @return the coordinate pane.
	 */
	public CoordinatesPane getPointCoordPane() {
		return pointCoordPane;
	}

	/**
	 * Specifies the coordinate pane used to render the nearest point coordinates.
	 * @param pointCoordPane the coordinate pane.
	 */
	public void setPointCoordPane(CoordinatesPane pointCoordPane) {
		AssertUtils.notNull("coordinates pane", pointCoordPane);
		// Same swap as for the cursor pane: detach and remove the old one first so only one point
		// pane stays on the area.
		if (this.pointCoordPane != null && getChart() != null) {
			this.pointCoordPane.connectChart(null, null);
			getChart().getArea().remove(this.pointCoordPane);
		}
		CoordinatesPane oldValue = this.pointCoordPane;
		this.pointCoordPane = pointCoordPane;
		if (getChart() != null) {
			this.pointCoordPane.connectChart(getChart(), getCoordinateSystem());
			getChart().getArea().add(this.pointCoordPane);
		}
		propertyChangeSupport.firePropertyChange(PROPERTY_POINT_COORD_PANE,
				oldValue, this.pointCoordPane);
	}

	/**
	 * Indicates whether the closest point coordinates are painted.
	 * @return <code>true</code> if the closest point coordinates are painted.
	 */
	public boolean isPointCoordPainted() {
		return pointCoordPainted;
	}

	/**
	 * Specifies whether the closest point coordinates are displayed at the mouse location.
	 * @param pointCoordPainted if set to <code>true</code> displays the closest point coordinates.
	 */
	public void setPointCoordPainted(boolean pointCoordPainted) {
		boolean oldValue = this.pointCoordPainted;
		this.pointCoordPainted = pointCoordPainted;
		propertyChangeSupport.firePropertyChange(PROPERTY_POINT_COORD_PAINTED,
				oldValue, this.pointCoordPainted);
	}

	/**
	 * Indicates whether the cross is painted.
	 * @return <code>true</code> if the cross is painted.
	 */
	public boolean isCrossPainted() {
		return crossPainted;
	}

	/**
	 * Specifies whether cross is displayed at the mouse location.
	 * @param crossPainted if set to <code>true</code> displays the cross.
	 */
	public void setCrossPainted(boolean crossPainted) {
		boolean oldValue = this.crossPainted;
		this.crossPainted = crossPainted;
		propertyChangeSupport.firePropertyChange(PROPERTY_CROSS_PAINTED,
				oldValue, this.crossPainted);
	}

	/**
	 * Returns the style used to draw the cross.
	 * @return the style.
	 */
	public final Style getCrossStyle() {
		return crossStyle;
	}

	/**
	 * Sets the style used to draw the cross.
	 * @param crossStyle the style.
	 */
	public final void setCrossStyle(Style crossStyle) {
		if (crossStyle == null) {
			throw new IllegalArgumentException("Cross style cannot be null");
		}
		Style oldValue = this.crossStyle;
		this.crossStyle = crossStyle;
		propertyChangeSupport.firePropertyChange(PROPERTY_CROSS_STYLE,
				oldValue, this.crossStyle);
	}

	/**
	 * Processes mouse events occurring on this <code>MouseInteractor</code>.
	 * Called only if the interactor is activated, has a mouse event mask, and
	 * has overridden this method.
	 * @param evt the mouse event.
	 */
	public void processMouseEvent(MouseEvent evt) {
		//Hide all
		crossPanel.setVisible(false);
		// Every event first hides all overlays; only a mouse move inside the plot shows them
		// again, so leaving the plot or pressing clears them.
		pointCoordPane.setVisible(false);
		cursorCoordPane.setVisible(false);

		if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
			// A press with no pickable point fires nothing.
			DisplayPoint p = pickData(evt.getPoint());
			if (p == null) {
				return;
			}
			fireChartInteractionEvent(new ChartInteractionEvent(this, evt, null,
					new DisplayPoint[]
					{p}));
		}
	}

	/**
	 * The {@link CrossPanel} currently used by this interactor to render the cross.
	 * @return the cross panel.
	 */
	CrossPanel getCrossPanel() {
		return crossPanel;
	}

	/**
	 * Processes the mouse motion event occurring on this
	 * <code>MouseInteractor</code>. Called only if the interactor is
	 * activated, has a mouse motion event mask, and has overridden this method.
	 * @param evt the mouse motion event.
	 */
	public void processMouseMoutionEvent(MouseEvent evt) {
		//Hide all
		crossPanel.setVisible(false);
		pointCoordPane.setVisible(false);
		cursorCoordPane.setVisible(false);

		if (evt.getID() == MouseEvent.MOUSE_MOVED) {
			// Without a plot rectangle, location cannot be computed, so the overlays stay hidden.
			Rectangle plotRect = getPlotRect();
			if (plotRect == null) {
				return;
			}

			if (plotRect.contains(evt.getPoint())) {
				if (cursorCoordPainted) {
					drawCursorCoordinates(evt.getPoint());
				}
				if (pointCoordPainted) {
					DisplayPoint displayPoint = pickData(evt.getPoint());
					if (displayPoint != null) {
						drawPointCoordinates(displayPoint, evt.getPoint());
					}
				}
				if (crossPainted) {
					paintCross(evt.getPoint());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cern.jdve.ChartInteractor#chartConnected()
	 */
	protected void chartConnected() {
		getPointCoordPane().connectChart(getChart(), getCoordinateSystem());
		getCursorCoordPane().connectChart(getChart(), getCoordinateSystem());
		getChart().getArea().add(pointCoordPane);
		getChart().getArea().add(cursorCoordPane);
		getChart().getArea().add(crossPanel);
	}

	/**
	 * Computes the location of the coordinates to display relatively to the mouse location.
	 * @param mouseLocation the mouse location.
	 * @param labelSize the coordinates pane size.
	 * @return the location of the coordinates to display.
	 */
	protected Point computePointCoordinatesLocation(Point mouseLocation, Dimension labelSize) {
		int x = mouseLocation.x + pointCoordDelta.x;
		// Places the label's bottom near the mouse: e.g. mouse y 100, label height 20 gives y =
		// 100 - 2 - 20 + 2 = 80.
		int y = mouseLocation.y + pointCoordDelta.y - labelSize.height + 2;

		Rectangle plotRect = getPlotRect();
		//Coordinate panel must not be outside the plot
		if (x + labelSize.width > plotRect.x + plotRect.width) {
			// If the label would pass the plot's right edge, it flips to the left of the mouse,
			// mirrored by the same 12 px offset.
			x -= pointCoordDelta.x * 2 + labelSize.width;
		}
		// Above the top edge the label flips below the mouse; e.g. y -5 with height 20 becomes -5
		// + 20 + 4 = 19.
		if (y < 0) {
			y += labelSize.height - pointCoordDelta.y * 2;
		}

		return new Point(x, y);
	}

	/**
	 * Computes the location of the coordinates to display relatively to the mouse location.
	 * @param mouseLocation the mouse location.
	 * @param labelSize the coordinates pane size.
	 * @return the location of the coordinates to display.
	 */
	protected Point computeCursorCoordinatesLocation(Point mouseLocation, Dimension labelSize) {
		int x = mouseLocation.x + cursorCoordDelta.x;
		int y = mouseLocation.y + cursorCoordDelta.y;
		Rectangle plotRect = getPlotRect();
		//Coordinate panel must not be outside the plot
		if (x + labelSize.width > plotRect.x + plotRect.width) {
			// Only horizontal overflow is corrected for the cursor pane; it is never moved
			// vertically.
			x -= cursorCoordDelta.x * 2 + labelSize.width;
		}
		return new Point(x, y);
	}

	/**
	 * Paints the cross.
	 * @param mouseLocation the mouse location.
	 */
	void paintCross(Point mouseLocation) {
		Rectangle plotRect = getPlotRect();
		// The cross panel covers only the plot, so the mouse point is turned into panel-relative
		// coordinates.
		crossPanel.setBounds(plotRect);
		crossPanel.setMouseLocation(new Point(mouseLocation.x - plotRect.x,
				mouseLocation.y - plotRect.y));
		crossPanel.setVisible(true);
	}

	/**
	 * Draws the point coordinates.
	 * @param point the point to draw.
	 * @param mouseLocation the mouse location.
	 */
	private void drawPointCoordinates(DisplayPoint point, Point mouseLocation) {
		pointCoordPane.setPoint(point);
		Dimension labelSize = pointCoordPane.getPreferredSize();
		pointCoordPane.setSize(labelSize);
		pointCoordPane.setLocation(computePointCoordinatesLocation(mouseLocation,
				labelSize));
		pointCoordPane.setVisible(true);
	}

	/**
	 * Draws the cursor coordinates.
	 * @param mouseLocation the mouse location.
	 */
	private void drawCursorCoordinates(Point mouseLocation) {
		cursorCoordPane.setPoint(mouseLocation);
		Dimension labelSize = cursorCoordPane.getPreferredSize();
		cursorCoordPane.setSize(labelSize);
		cursorCoordPane.setLocation(computeCursorCoordinatesLocation(
				mouseLocation, labelSize));
		cursorCoordPane.setVisible(true);
	}

	/**
	 * <p>
	 * Creates the cross panel for this interactor. Can be overridden by
	 * subclasses but can't return <code>null</code>.
	 * </p>
	 * <p>
	 * Don't forget to call {@link CrossPanel#setOpaque(boolean)} so that the
	 * cross panel is transparent to other chart panels to make events pass
	 * trough it.
	 * </p>
	 * @return the cross panel.
	 */
	CrossPanel initCrossPanel() {
		return new CrossPanel();
	}

	/**
	 * The panel that is placed over the Chart area to render the cross.
	 */
	class CrossPanel extends JComponent {

		private static final long serialVersionUID = 3286804181717875544L;

		/**
		 * The mouse location.
		 */
		private Point mouseLocation;

		/**
		 * Constructor
		 */
		public CrossPanel() {
			super();
			// Non-opaque so the chart under it still shows and events pass through to other chart
			// panels.
			super.setOpaque(false); // Be transparent to events
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = ((Graphics2D)g);
			// Needs setMouseLocation to have been called before the panel is shown.
			crossStyle.drawLine(g2, 0, mouseLocation.y, getWidth(), mouseLocation.y);
			crossStyle.drawLine(g2, mouseLocation.x, 0, mouseLocation.x, getHeight());
		}

		/**
		 * Returns the last mouse location.
		 * @return the mouse location.
		 */
		Point getMouseLocation() {
			return mouseLocation;
		}

		/**
		 * Specifies the mouse location.
		 * @param mouseLocation the mouse location.
		 */
		void setMouseLocation(Point mouseLocation) {
			this.mouseLocation = mouseLocation;
		}

	}

}
