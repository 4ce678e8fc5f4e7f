package cern.jdve.interactor;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.Log;
import cern.jdve.utils.ToolBarButton;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * Defines a zoom interactor object. Default behavior is:
 * <ul>
 * <li>drag with left mouse button defines the zoom rectangle.</li>
 * <li>release mouse button performs the zoom of the drawn area from the
 * displayed data window.</li>
 * <li>single right mouse button click zooms out to the previous zoom
 * level.</li>
 * <li>simultaneous right and left mouse button click set to original zoom
 * level.</li>
 * </ul>
 * </p>
 */
public class ZoomInteractor extends SelectedAreaInteractor {

	/** Zoom in box */
	public static final String BOX_ZOOM = "Box";
	/** Zoom in horizontal mode */
	public static final String HORIZONTAL_ZOOM = "Horizontal";
	/** Zoom in vertical mode */
	public static final String VERTICAL_ZOOM = "Vertical";

	private static final double ZOOM_OUT_RATE = 0.2d;

	private boolean xZoomAllowed = true;
	private boolean yZoomAllowed = true;
	private int zoomInMouseButton;
	private int zoomOutMouseButton;
	private int zoomInMouseMask;
	private int zoomOutMouseMask;
	private int zoomOriginMouseButton;
	private int zoomOriginMouseMask;

	private ImageIcon iconBox;
	private ImageIcon iconHorizontal;
	private ImageIcon iconVertical;
	private JToggleButton btnZoom;
	/**
	 * Stack of per-axis visible windows keyed by Y axis index; index 0 is the top (most recent),
	 * and the last element is the window from before the first zoom in.
	 */
	final List<Map<Integer, DataWindow>> zoomList = new LinkedList<Map<Integer, DataWindow>>();
	private int animationStep = 10;
	private boolean outOfRangeZoomAllowed = false;
	private Component[] toolbarComponents;
	private final Cursor zoomInCursor;
	private final Cursor zoomOutCursor;
	private ZoomListener synchronisationListener;
	private List<ZoomInteractor> synchronizedZooms;
	private final PropertyChangeListener dataSourceChangeListener;
	private JMenu mZoomAround;
	private List<DataSet> dataSets;
	private Color drawingColor = Color.BLACK;

	/**
	 * Creates a new zoom interactor object.
	 */
	public ZoomInteractor() {
		this(true, true);
	}

	/**
	 * Creates a new zoom interactor object.
	 */
	public ZoomInteractor(boolean xZoomAllowed, boolean yZoomAllowed) {
		super.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		initDefaults();
		setXZoomAllowed(xZoomAllowed);
		setYZoomAllowed(yZoomAllowed);

		// Headless (charts painted into images) there are no cursors.
		boolean headless = java.awt.GraphicsEnvironment.isHeadless();
		zoomInCursor = headless ? null : Toolkit.getDefaultToolkit()
				.createCustomCursor(
						new ImageIcon(ZoomInteractor.class.getResource("zoomIn.gif")).getImage(),
						new Point(14, 14), "ZoomIn");

		zoomOutCursor = headless ? null : Toolkit.getDefaultToolkit().createCustomCursor(
				new ImageIcon(ZoomInteractor.class.getResource("zoomOut.gif")).getImage(),
				new Point(14, 14), "ZoomOut");

		dataSourceChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("dataSource".equals(evt.getPropertyName())) {
					updateDataSetList();
				}
			}
		};
	}

	private void initDefaults() {
		setZoomInMouseButton(MouseEvent.BUTTON1);
		setZoomOutMouseButton(MouseEvent.BUTTON3);
		setZoomOriginMouseButton(MouseEvent.BUTTON3);
		setZoomOriginMouseMask(InputEvent.BUTTON1_DOWN_MASK);
	}

	/**
	 * Gets animation interval for animating zooms in indexes. (TODO not
	 * implemented yet)
	 * 
	 * @return animation interval in milliseconds
	 */
	public int getAnimationStep() {
		return animationStep;
	}

	/**
	 * Sets animation interval for animating zooms in indexes. (TODO not
	 * implemented yet)
	 * 
	 * @param animationStep
	 *            animation interval in milliseconds
	 */
	public void setAnimationStep(int animationStep) {
		// Negative steps are rejected; zero is allowed.
		AssertUtils.gtEqThanZero("animation step", animationStep);
		this.animationStep = animationStep;
	}

	/**
	 * Returns whether the zoom out operations can show data that are outside of
	 * actual visible range. If true, it could be possible to see areas for
	 * which no values are defined.
	 * 
	 * @return true if out of range data can be displayed
	 */
	public boolean isOutOfRangeZoomAllowed() {
		return outOfRangeZoomAllowed;
	}

	/**
	 * Defines whether the zoom out operations can show data that are outside of
	 * actual visible range. If true, it could be possible to see areas for
	 * which no values are defined. By default it is false.
	 *
	 * @param outOfRangeZoomAllowed
	 *            new policy in using out of range data
	 */
	public void setOutOfRangeZoomAllowed(boolean outOfRangeZoomAllowed) {
		this.outOfRangeZoomAllowed = outOfRangeZoomAllowed;
	}

	/**
	 * Returns information about allowing zoom in x axis direction.
	 * 
	 * @return true if x zoom is allowed
	 */
	public boolean isXZoomAllowed() {
		return xZoomAllowed;
	}

	/**
	 * Defines zoom in x axis direction permission.
	 * 
	 * @param zoomAllowed
	 *            if true x zoom will be allowed
	 */
	public void setXZoomAllowed(boolean zoomAllowed) {
		xZoomAllowed = zoomAllowed;
	}

	/**
	 * Returns information about allowing zoom in Y axis direction.
	 * 
	 * @return true if Y zoom is allowed
	 */
	public boolean isYZoomAllowed() {
		return yZoomAllowed;
	}

	/**
	 * Defines zoom in Y axis direction permission.
	 * 
	 * @param zoomAllowed
	 *            if true Y zoom will be allowed
	 */
	public void setYZoomAllowed(boolean zoomAllowed) {
		yZoomAllowed = zoomAllowed;
	}

	/**
	 * Gets zoom in mouse button. See definitions in MouseEvent class.
	 * 
	 * @return active zoom in mouse button
	 */
	public int getZoomInMouseButton() {
		return zoomInMouseButton;
	}

	/**
	 * Sets zoom in mouse button. See definitions in MouseEvent class.
	 * 
	 * @param newButton
	 *            a button to be set as active zoom in mouse button
	 */
	public void setZoomInMouseButton(int newButton) {
		AssertUtils.isMouseButton(newButton);
		zoomInMouseButton = newButton;
	}

	/**
	 * Gets zoom in mouse mask. See definitions in {@link InputEvent}.
	 * 
	 * @return active zoom in mouse mask
	 */
	public int getZoomInMouseMask() {
		return zoomInMouseMask;
	}

	/**
	 * Sets zoom in mouse mask. See definitions in {@link InputEvent}.
	 * 
	 * @param newMask
	 *            a mask to be set as active zoom in mouse mask
	 */
	public void setZoomInMouseMask(int newMask) {
		zoomInMouseMask = newMask;
	}

	/**
	 * Gets zoom out mouse button. See definitions in MouseEvent class.
	 * 
	 * @return active zoom out mouse button
	 */
	public int getZoomOutMouseButton() {
		return zoomOutMouseButton;
	}

	/**
	 * Sets zoom out mouse button. See definitions in MouseEvent class.
	 * 
	 * @param newButton
	 *            a button to be set as active zoom out mouse button
	 */
	public void setZoomOutMouseButton(int newButton) {
		AssertUtils.isMouseButton(newButton);
		zoomOutMouseButton = newButton;
	}

	/**
	 * Gets zoom out mouse mask. See definitions in {@link InputEvent}.
	 * 
	 * @return active zoom out mouse mask
	 */
	public int getZoomOutMouseMask() {
		return zoomOutMouseMask;
	}

	/**
	 * Sets zoom out mouse mask. See definitions in {@link InputEvent}.
	 * 
	 * @param newMask
	 *            a mask to be set as active zoom out mouse mask
	 */
	public void setZoomOutMouseMask(int newMask) {
		zoomOutMouseMask = newMask;
	}

	/**
	 * Gets zoom origin mouse button. See definitions in MouseEvent class.
	 * 
	 * @return active zoom origin mouse button
	 */
	public int getZoomOriginMouseButton() {
		return zoomOriginMouseButton;
	}

	/**
	 * Sets zoom origin mouse button. See definitions in MouseEvent class.
	 * 
	 * @param newButton
	 *            a button to be set as active zoom origin mouse button
	 */
	public void setZoomOriginMouseButton(int newButton) {
		AssertUtils.isMouseButton(newButton);
		zoomOriginMouseButton = newButton;
	}

	/**
	 * Gets zoom origin mouse mask. See definitions in {@link InputEvent}.
	 * 
	 * @return active zoom origin mouse mask
	 */
	public int getZoomOriginMouseMask() {
		return zoomOriginMouseMask;
	}

	/**
	 * Sets zoom origin mouse mask. See definitions in {@link InputEvent}.
	 * 
	 * @param newMask
	 *            a mask to be set as active zoom origin mouse mask
	 */
	public void setZoomOriginMouseMask(int newMask) {
		zoomOriginMouseMask = newMask;
	}

	/**
	 * Registration is mutual: each side adds a listener to the other and then calls back into this
	 * method. The contains checks stop the recursion after one round trip.
	 */
	@Override
	public void synchronizeWith(ChartInteractor interactor, boolean sync) {
		ZoomInteractor zoom = (ZoomInteractor) interactor;
		if (synchronisationListener == null) {
			synchronisationListener = new ZoomListener();
			synchronizedZooms = new LinkedList<ZoomInteractor>();
		}

		if (sync && !synchronizedZooms.contains(zoom)) {
			zoom.addChartInteractionListener(synchronisationListener);
			synchronizedZooms.add(zoom);
			zoom.synchronizeWith(this, sync);
		} else if (!sync && synchronizedZooms.contains(zoom)) {
			zoom.removeChartInteractionListener(synchronisationListener);
			synchronizedZooms.remove(zoom);
			zoom.synchronizeWith(this, sync);
		}
	}

	@Override
	public int getType() {
		return ZOOM;
	}

	/**
	 * Clears zoom stack.
	 */
	public void clearZoomList() {
		zoomList.clear();
	}

	/**
	 * Returns true if zooming is currently performed.
	 * 
	 * @return true if zooming is currently performed
	 */
	public boolean isZooming() {
		if (zoomList.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void processMouseEvent(MouseEvent evt) {

		if (isZoomOriginEvent(evt)) {
			setCursor(zoomOutCursor);
			zoomOrigin();
			setCursor(null);
		}

		if (isStartZoomInEvent(evt)) {
			setCursor(zoomInCursor);
			setInOperation(true);
			initRect(evt.getPoint());
			drawSelectionRect(drawingColor);
		} else if (isEndZoomInEvent(evt)) {
			drawSelectionRect(drawingColor);
			zoomIn();
			setCursor(null);
			setInOperation(false);
		} else if (isZoomOutEvent(evt)) {
			setCursor(zoomOutCursor);
			zoomOut();
			setCursor(null);
		}
	}

	@Override
	public void processMouseMoutionEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
			if (isInOperation()) {
				// The rectangle is drawn once before and once after the update. This relies on the
				// selection drawing erasing itself when repeated on the same rectangle, so the
				// first call removes the old box.
				drawSelectionRect(drawingColor);
				setSelectionRect(computeRect(evt.getPoint()));
				drawSelectionRect(drawingColor);
			}
		}
	}

	@Override
	public Component[] getToolBarComponents() {
		// Built once and cached, so the button and popup are shared across all calls.
		if (toolbarComponents == null) {
			toolbarComponents = new Component[1];
			ToolBarButton btnToolbarZoom = new ToolBarButton(createButton(), createPopup());
			toolbarComponents[0] = btnToolbarZoom;
		}
		return toolbarComponents;
	}

	/**
	 * A disallowed axis always spans the full plot rectangle, so a horizontal zoom covers the full
	 * height and a vertical zoom the full width. A drag leftward or upward moves the origin to the
	 * new point, keeping width and height non-negative.
	 */
	@Override
	protected Rectangle computeRect(Point newPoint) {
		newPoint = limitPoint(newPoint);
		Rectangle zoomRect = getSelectionRect();
		Point zoomStartPoint = super.getFirstPoint();

		if (isXZoomAllowed()) {
			zoomRect.width = Math.abs(newPoint.x - zoomStartPoint.x);
			zoomRect.x = Math.min(newPoint.x, zoomStartPoint.x);
		} else {
			zoomRect.width = getPlotRect().width;
			zoomRect.x = getPlotRect().x;
		}

		if (isYZoomAllowed()) {
			zoomRect.height = Math.abs(newPoint.y - zoomStartPoint.y);
			zoomRect.y = Math.min(newPoint.y, zoomStartPoint.y);
		} else {
			zoomRect.height = getPlotRect().height;
			zoomRect.y = getPlotRect().y;
		}
		return zoomRect;
	}

	@Override
	protected void chartConnected() {
		getChart().addPropertyChangeListener(dataSourceChangeListener);
		updateDataSetList();
	}

	@Override
	protected void chartDisconnected(Chart previousChart) {
		previousChart.removePropertyChangeListener(dataSourceChangeListener);
		updateDataSetList();
	}

	private void loadIcons() {
		iconBox = new ImageIcon(ZoomInteractor.class.getResource("zoomBox.gif"));
		iconHorizontal = new ImageIcon(ZoomInteractor.class.getResource("zoomHorizontal.gif"));
		iconVertical = new ImageIcon(ZoomInteractor.class.getResource("zoomVertical.gif"));
	}

	private AbstractButton createButton() {
		loadIcons();
		btnZoom = new JToggleButton(iconBox);
		btnZoom.setActionCommand("zoom");
		btnZoom.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				setActive(btnZoom.isSelected());
			}
		});
		btnZoom.setToolTipText("<html><center><b>Zoom in/out</b></center>"
				+ "Usage:<br/>"
				+ "Zoom in - select area dragging left mouse button<br/>"
				+ "Zoom out - click right mouse button<br/>"
				+ "Zoom original - click both: left and right mouse button</html>");
		btnZoom.setPreferredSize(new Dimension(28, 28));
		return btnZoom;
	}

	private JPopupMenu createPopup() {
		JPopupMenu popup = new JPopupMenu();
		ZoomPopupListener listener = new ZoomPopupListener();
		ButtonGroup group = new ButtonGroup();
		JRadioButtonMenuItem miBox = new JRadioButtonMenuItem(BOX_ZOOM);
		miBox.addActionListener(listener);
		popup.add(miBox);
		group.add(miBox);
		JRadioButtonMenuItem miHorizontal = new JRadioButtonMenuItem(HORIZONTAL_ZOOM);
		miHorizontal.addActionListener(listener);
		popup.add(miHorizontal);
		group.add(miHorizontal);
		JRadioButtonMenuItem miVertical = new JRadioButtonMenuItem(VERTICAL_ZOOM);
		miVertical.addActionListener(listener);
		popup.add(miVertical);
		group.add(miVertical);

		// The initial icon and radio choice follow the allowed axes. If neither axis is allowed,
		// Vertical is shown.
		if (isXZoomAllowed() && isYZoomAllowed()) {
			btnZoom.setIcon(iconBox);
			miBox.setSelected(true);
		} else if (isXZoomAllowed()) {
			btnZoom.setIcon(iconHorizontal);
			miHorizontal.setSelected(true);
		} else {
			btnZoom.setIcon(iconVertical);
			miVertical.setSelected(true);
		}

		popup.addSeparator();

		mZoomAround = new JMenu("Zoom around..");
		popup.add(mZoomAround);
		// The data set list exists once a chart has been connected. Only then can the new menu be
		// filled now; otherwise it is filled on connect.
		if (dataSets != null) {
			updateDataSetList();
		}
		return popup;
	}

	protected void pushZoom(Map<Integer, DataWindow> dataWindows) {
		Log.log(getChart().hashCode() + " -> w=" + dataWindows);
		zoomList.add(0, dataWindows);
	}

	/**
	 * Returns null when the stack is empty; callers rely on this to detect the end of the zoom
	 * history.
	 */
	Map<Integer, DataWindow> popZoom() {
		Map<Integer, DataWindow> dataWindows = null;
		if (zoomList.size() > 0) {
			dataWindows = zoomList.get(0);
			zoomList.remove(0);
		}
		return dataWindows;
	}

	protected boolean isZoomOriginEvent(InputEvent evt) {
		MouseEvent mevt = (MouseEvent) evt;
		// The modifiers must match exactly, so any extra key held down causes no match.
		// getModifiersEx on a press includes the pressed button's own down mask, which is why it
		// is ORed in here. The default origin mask is BUTTON1_DOWN_MASK, so the gesture is a right
		// press while the left button is already held.
		if (isActive()
				&& mevt.getID() == MouseEvent.MOUSE_PRESSED
				&& mevt.getButton() == getZoomOriginMouseButton()
				&& mevt.getModifiersEx() == (getZoomOriginMouseMask() | getMaskForButton(getZoomOriginMouseButton()))) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isZoomOutEvent(MouseEvent evt) {
		if (isActive()
				&& evt.getID() == MouseEvent.MOUSE_PRESSED
				&& evt.getButton() == getZoomOutMouseButton()
				&& evt.getModifiersEx() == (getZoomOutMouseMask() | getMaskForButton(getZoomOutMouseButton()))) {

			return true;
		} else {
			return false;
		}
	}

	protected boolean isStartZoomInEvent(MouseEvent evt) {
		if (isActive()
				&& evt.getID() == MouseEvent.MOUSE_PRESSED
				&& evt.getButton() == getZoomInMouseButton()
				&& evt.getModifiersEx() == (getZoomInMouseMask() | getMaskForButton(getZoomInMouseButton()))) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * The end of a zoom in does not check isActive or the modifiers. A drag that has started
	 * always completes, even if the interactor is deactivated during the drag.
	 */
	protected boolean isEndZoomInEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_RELEASED && isInOperation()
				&& evt.getButton() == getZoomInMouseButton()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Restores the bottom stack entry, which holds the windows from before any zoom, then empties
	 * the stack. Does nothing when the stack is empty.
	 */
	protected void zoomOrigin() {
		if (zoomList.size() > 0) {
			Map<Integer, DataWindow> w = zoomList.get(zoomList.size() - 1);
			zoomList.clear();
			performZoom(getCurrentVisibleWindows(), w, false, true);
		}
	}

	/**
	 * Resets zoom stack and set original data window.
	 */
	public void resetZoom() {
		// Pops the whole stack, so the following zoomOut takes the empty-stack path and resets to
		// the data window rather than to any saved entry.
		while (popZoom() != null) {
			// empties the zoom stack
		}
		zoomOut();
	}

	/**
	 * Zooms in to the given data window
	 * 
	 * @param dataWindow
	 *            window of data to be displayed
	 */
	public void zoom(DataWindow dataWindow) {
		if (getChart() != null) {
			Map<Integer, DataWindow> currentVisibleWindows = new HashMap<Integer, DataWindow>();
			for (int i = 0; i < getChart().getYAxisCount(); i++) {
				CoordinateSystem coordinateSystem = getCoordinateSystem(i);

				if (!canZoom(i, dataWindow)) {
					return;
				}

				DataWindow visibleWindow = coordinateSystem.getVisibleDataWindow(null);
				currentVisibleWindows.put(i, visibleWindow);
			}
			pushZoom(currentVisibleWindows);
			getChart().zoom(dataWindow);
		}
	}

	protected void zoomIn() {
		Rectangle zoomRect = getSelectionRect();
		// Selections 10 pixels wide or high, or smaller, are ignored, so a plain click never
		// zooms. The bound is strict: a width of exactly 10 is not enough.
		if (zoomRect.width > 10 && zoomRect.height > 10) {
			Chart chart = getChart();
			Map<Integer, DataWindow> newVisibleWindows = new HashMap<Integer, DataWindow>();
			Map<Integer, DataWindow> currentVisibleWindows = new HashMap<Integer, DataWindow>();

			// Every Y axis must accept its window, otherwise the whole zoom is dropped and nothing
			// is pushed. The stack is only pushed after all axes pass the check.
			for (int i = 0; i < chart.getYAxisCount(); i++) {
				CoordinateSystem coordinateSystem = getCoordinateSystem(i);
				DataWindow w = null;
				try {
					w = coordinateSystem.toData(zoomRect);
				} catch (UnsupportedOperationException e) {
					// w stays null, so canZoom rejects this zoom
				}

				if (!canZoom(i, w)) {
					return;
				}

				DataWindow visibleWindow = coordinateSystem.getVisibleDataWindow(null);
				// The pixel rectangle maps to data on both axes. For a disallowed direction, the
				// visible range is copied back in, so that axis keeps exactly its current range.
				if (!isYZoomAllowed() || !isXZoomAllowed()) {
					if (!isYZoomAllowed()) {
						DataRange yRange = visibleWindow.getYRange();
						w.getYRange().set(yRange.getMin(), yRange.getMax());
					}

					if (!isXZoomAllowed()) {
						DataRange xRange = visibleWindow.getXRange();
						w.getXRange().set(xRange.getMin(), xRange.getMax());
					}
				}

				newVisibleWindows.put(i, w);
				currentVisibleWindows.put(i, visibleWindow);
			}

			pushZoom(currentVisibleWindows);
			performZoom(currentVisibleWindows, newVisibleWindows, true, false);
		}
	}

	protected void zoomOut() {
		Map<Integer, DataWindow> currentVisibleWindows = getCurrentVisibleWindows();
		Map<Integer, DataWindow> previousVisibleWindows = popZoom();

		// If we can't zoom out, then proceed depending on settings.
		if (previousVisibleWindows == null || previousVisibleWindows.size() <= 0) {
			if (!isOutOfRangeZoomAllowed()) {
				Iterator<Entry<Integer, DataWindow>> it = currentVisibleWindows.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<Integer, DataWindow> pairs = it.next();

					Integer axisIndex = pairs.getKey();
					DataWindow visibleDataWindow = pairs.getValue();

					DataWindow actualDataWindow = getChart().getDataWindow(axisIndex);
					if (!visibleDataWindow.equals(actualDataWindow)) {
						currentVisibleWindows.put(axisIndex, actualDataWindow);
					}
				}

				// The current windows are read again here because currentVisibleWindows has been
				// overwritten with the targets.
				performZoom(getCurrentVisibleWindows(), currentVisibleWindows, false, false);
			} else {
				Map<Integer, DataWindow> nextVisibleWindows = extendDataWindows(currentVisibleWindows);
				adjustAxisRanges(nextVisibleWindows);
				performZoom(currentVisibleWindows, nextVisibleWindows, false, false);
			}
		} else {
			performZoom(currentVisibleWindows, previousVisibleWindows, false, false);
		}
	}

	/**
	 * Updates axes ranges.
	 *
	 * @param nextVisibleWindows
	 *            windows for axes that was changed.
	 */
	private void adjustAxisRanges(Map<Integer, DataWindow> nextVisibleWindows) {
		Iterator<Entry<Integer, DataWindow>> it = nextVisibleWindows.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, DataWindow> pairs = it.next();

			Integer axisIndex = pairs.getKey();
			DataWindow dataWindow = pairs.getValue();

			// Only axis 0 also sets the shared X axis range. Each Y axis sets its own Y range.
			try {
				if (axisIndex.intValue() == 0) {
					getChart().getXAxis().setRange(dataWindow.getXRange());
				}
				getChart().getYAxis(axisIndex).setRange(dataWindow.getYRange());
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Extends data windows for chart axes.
	 *
	 * @return new data windows for each axis, extended by the zoom out rate
	 *         in the allowed directions.
	 */
	private Map<Integer, DataWindow> extendDataWindows(
			Map<Integer, DataWindow> dataWindowsToExtend) {
		Map<Integer, DataWindow> extendedWindows = new HashMap<Integer, DataWindow>();

		Iterator<Entry<Integer, DataWindow>> it = dataWindowsToExtend.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, DataWindow> pairs = it.next();

			DataWindow w = pairs.getValue();
			DataRange xRange = new DataRange(w.getXRange());
			DataRange yRange = new DataRange(w.getYRange());

			if (isXZoomAllowed()) {
				extendRange(xRange);
			}

			if (isYZoomAllowed()) {
				extendRange(yRange);
			}
			extendedWindows.put(pairs.getKey(), new DataWindow(xRange, yRange));
		}
		return extendedWindows;
	}

	/**
	 * Returns current visible data windows for chart axes.
	 * 
	 * @return current visible data windows defined for each axis based on
	 *         actual renderers.
	 */
	protected Map<Integer, DataWindow> getCurrentVisibleWindows() {
		Map<Integer, DataWindow> currentVisibleWindows = new HashMap<Integer, DataWindow>();
		for (int i = 0; i < getChart().getYAxisCount(); i++) {
			CoordinateSystem coordinateSystem = getCoordinateSystem(i);
			DataWindow visibleWindow = coordinateSystem.getVisibleDataWindow(null);
			currentVisibleWindows.put(i, visibleWindow);
		}
		return currentVisibleWindows;
	}

	/**
	 * The range grows by ZOOM_OUT_RATE of its length, split evenly between both ends. For example,
	 * [0, 10] becomes [-1, 11].
	 */
	private void extendRange(DataRange range) {
		double rangeLength = range.getLength();
		double extent = rangeLength * ZOOM_OUT_RATE;
		range.setMin(range.getMin() - extent / 2);
		range.setMax(range.getMax() + extent / 2);
	}

	/**
	 * Fires {@link ZoomInteractor.ZoomInteractionEvent}.
	 */
	protected void performZoom(Map<Integer, DataWindow> currentVisibleWindows,
			Map<Integer, DataWindow> newVisibleWindows, boolean zoomIn, boolean zoomOrigin) {
		DataWindow primaryAxisCurrentWindow = null;
		DataWindow primaryAxisNewWindow = null;
		if (currentVisibleWindows != null && currentVisibleWindows.size() > 0) {
			primaryAxisCurrentWindow = currentVisibleWindows.get(0);
		}
		if (newVisibleWindows != null && newVisibleWindows.size() > 0) {
			primaryAxisNewWindow = newVisibleWindows.get(0);
		}

		ZoomInteractor.ZoomInteractionEvent evt = new ZoomInteractor.ZoomInteractionEvent(this,
				primaryAxisCurrentWindow, primaryAxisNewWindow, zoomIn, zoomOrigin);

		// Listeners receive the same event twice: first with adjusting set, before the chart
		// changes, then without it, after the change. ZoomListener depends on this order.
		evt.setAdjusting(true);
		fireChartInteractionEvent(evt);

		// The animate flag is passed as true but performZoomImpl ignores it; each new window is
		// applied directly.
		performZoomImpl(currentVisibleWindows, newVisibleWindows, zoomIn, true);

		evt.setAdjusting(false);
		fireChartInteractionEvent(evt);

	}

	private void performZoomImpl(Map<Integer, DataWindow> currentVisibleWindows,
			Map<Integer, DataWindow> newVisibleWindows, boolean zoomIn, boolean animate) {
		// TODO animate transitions if animate == true
		Iterator<Entry<Integer, DataWindow>> it = newVisibleWindows.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, DataWindow> pairs = it.next();
			getChart().zoom(pairs.getKey(), pairs.getValue());
		}
		getChart().repaintChart();
	}

	/**
	 * Checks if the chart could zoom visible data range. It uses
	 * {@link ChartRenderer#acceptsRange(DataWindow)} to checks whether data
	 * range will be proper for underlying data.
	 * 
	 * @param yAxisIndex
	 *            index of a Y axis
	 * 
	 * @param dataWindow
	 *            new visible data range
	 * 
	 * @return true if the data window is defined and accepted by all renderers
	 *         of the given Y axis, false otherwise.
	 */
	protected boolean canZoom(int yAxisIndex, DataWindow dataWindow) {
		// An undefined or null window is never accepted. Renderers on other Y axes are not
		// consulted.
		if (dataWindow != null && dataWindow.isDefined()) {
			for (ChartRenderer r : getChart().getRenderers()) {
				if (r.getYAxisIndex() == yAxisIndex && !r.acceptsRange(dataWindow)) {
					return false;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Rebuilds the data set list and the "Zoom around" menu from the visible renderers, one check
	 * item per data set in the same order. getSelectedDataSets relies on that index alignment.
	 * Before any chart is connected, the list is simply empty.
	 */
	private synchronized void updateDataSetList() {
		if (dataSets == null) {
			dataSets = new LinkedList<DataSet>();
		}

		dataSets.clear();

		ChartRenderer[] renderers = new ChartRenderer[0];
		if (getChart() != null) {
			renderers = getChart().getRenderers();
		}

		for (ChartRenderer r : renderers) {
			if (r.isVisible()) {
				DataSource ds = r.getDataSource();
				if (ds != null) {
					dataSets.addAll(Arrays.asList(ds.getDataSets()));
				}
			}
		}
		if (mZoomAround != null) {
			mZoomAround.removeAll();
			for (DataSet ds : dataSets) {
				final JMenuItem mi = new JCheckBoxMenuItem(ds.getName());

				mZoomAround.add(mi);
				mi.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						zoomAroundDataSets();
					}
				});
			}
		}
	}

	/**
	 * Fits each Y axis to its selected data sets, or to all of its data sets if none are checked,
	 * while keeping the X range. When the view shows less than the full X range, only points
	 * inside it count. An undefined Y range aborts the whole operation without pushing. The result
	 * is padded by 10% of its length, for example a range of 0 to 50 grows by 5 in total.
	 */
	private void zoomAroundDataSets() {
		DataRange chartXRange = getChart().getDataRangePolicy().computeDataRange(getChart(),
				getXAxis(), null);

		Map<Integer, DataWindow> currentVisibleWindows = getCurrentVisibleWindows();
		Map<Integer, DataWindow> newVisibleWindows = getCurrentVisibleWindows();

		for (int yAxisIndex = 0; yAxisIndex < getChart().getYAxisCount(); yAxisIndex++) {
			DataWindow newWindow = newVisibleWindows.get(yAxisIndex);
			DataRange xRange = newWindow.getXRange();
			DataRange yRange = null;

			List<DataSet> selectedDataSets = getSelectedDataSets(yAxisIndex);
			if (selectedDataSets != null && selectedDataSets.size() > 0) {

				if (!chartXRange.equals(xRange)) {
					yRange = computeYRange(selectedDataSets, newWindow);
				} else {
					yRange = computeYRange(selectedDataSets);
				}

				if (!yRange.isDefined()) {
					return;
				}
				yRange.expand(yRange.getLength() * 0.1);
				newWindow = new DataWindow(newWindow.getXRange(), yRange);
				newVisibleWindows.put(yAxisIndex, newWindow);
			}
		}

		pushZoom(currentVisibleWindows);
		performZoom(currentVisibleWindows, newVisibleWindows, true, false);
	}

	/**
	 * Adapting happens only when the source interactor zooms in X alone. A source that is allowed
	 * to zoom in Y already set the Y range itself.
	 */
	private boolean shouldAdaptHorizontalZoom(ZoomInteractor.ZoomInteractionEvent evt) {
		ZoomInteractor srcInteractor;
		srcInteractor = (ZoomInteractor) evt.getSource();
		if (srcInteractor.isYZoomAllowed()) {
			return false;
		}
		return true;
	}

	private void adaptHorizontalZoomIfNecessary(ZoomInteractor.ZoomInteractionEvent evt) {
		if (!shouldAdaptHorizontalZoom(evt)) {
			return;
		}

		// The Y bound here is Double.MIN_VALUE, which is the smallest positive double, not the
		// most negative one. The window covers only positive Y values above it.
		DataWindow w = new DataWindow(evt.getDestDataWindow().getXRange(), new DataRange(
				Double.MIN_VALUE, Double.MAX_VALUE));
		List<DataSet> selectedDataSets = getSelectedDataSets(0);
		DataRange yDataRange = computeYRange(selectedDataSets, w);
		if (yDataRange.isDefined()) {
			Log.log(getChart().hashCode() + " -> adaptHorozontalZoomIfNecessary " + yDataRange);
			yDataRange.expand(yDataRange.getLength() * 0.1);
			getYAxis().setVisibleRange(yDataRange);
			Log.log(getChart().hashCode() + "   -> adaptHorozontalZoomIfNecessary " + yDataRange);
		}
	}

	/**
	 * Checked menu items are matched to data sets by position, so a mismatch in count or name
	 * throws. The counter includes checked sets on other axes, so if any item is checked anywhere,
	 * an axis with none checked gets an empty list rather than all of its sets.
	 */
	private List<DataSet> getSelectedDataSets(int yAxisIndex) {
		List<DataSet> selectedDataSets = new LinkedList<DataSet>();
		int selectedDataSetsCount = 0;

		if (dataSets != null && dataSets.size() > 0 && mZoomAround != null) {
			int dsCnt = mZoomAround.getMenuComponentCount();
			if (dsCnt != dataSets.size()) {
				throw new IllegalStateException(
						"Number of menu items doesn't correspond to the number of data sets!");
			}
			for (int i = 0; i < dsCnt; i++) {
				JCheckBoxMenuItem mi = (JCheckBoxMenuItem) mZoomAround.getMenuComponent(i);
				if (mi.isSelected()) {
					if (!dataSets.get(i).getName().equals(mi.getText())) {
						throw new IllegalStateException(
								"MenuItem dataset doesn't correspond to dataset from list!");
					}

					selectedDataSetsCount++;

					DataSet selDS = dataSets.get(i);
					ChartRenderer renderer = getChart().findRendererForDataSet(selDS);
					if (renderer.getYAxisIndex() != yAxisIndex) {
						continue;
					}
					selectedDataSets.add(selDS);
				}
			}
		}

		if (selectedDataSetsCount == 0) {
			for (DataSet dataSet : dataSets) {
				ChartRenderer renderer = getChart().findRendererForDataSet(dataSet);
				if (renderer.getYAxisIndex() != yAxisIndex) {
					continue;
				}
				selectedDataSets.add(dataSet);
			}

			return selectedDataSets;
		}

		return selectedDataSets;
	}

	/**
	 * Unions the full Y ranges of the given sets. An empty or null list gives an undefined range.
	 */
	protected static DataRange computeYRange(List<DataSet> dataSets) {
		DataRange yRange = new DataRange();

		if (dataSets != null && dataSets.size() > 0) {
			for (DataSet ds : dataSets) {
				yRange.add(ds.getYRange());
			}
		} else {
			return yRange;
		}

		return yRange;
	}

	/**
	 * Adds the Y values of the samples indexed inside the window. It then adds the values
	 * interpolated at both X edges, so that a line crossing the edges is included even when no
	 * sample lies near an edge. NaN interpolations are skipped.
	 */
	protected static DataRange computeYRange(List<DataSet> dataSets, DataWindow w) {
		DataRange yRange = new DataRange();

		if (dataSets == null || dataSets.size() == 0) {
			return yRange;
		}

		DataRange xRange = w.getXRange();
		IndexWindow indexWindow = new IndexWindow();

		for (DataSet ds : dataSets) {
			indexWindow = ds.getIndexWindow(w, false, indexWindow);
			int minIndex = indexWindow.getXRange().getMin();
			int maxIndex = indexWindow.getXRange().getMax();
			for (int i = minIndex; i <= maxIndex; i++) {
				yRange.add(ds.getY(i));
			}

			double firstY = ds.interpolate(xRange.getMin());
			double lastY = ds.interpolate(xRange.getMax());

			if (!Double.isNaN(firstY)) {
				yRange.add(firstY);
			}

			if (!Double.isNaN(lastY)) {
				yRange.add(lastY);
			}
		}

		return yRange;
	}

	/**
	 * This event is fired when zoom in or out is performed.
	 *
	 */
	public static class ZoomInteractionEvent extends ChartInteractionEvent {

		private final DataWindow src;
		private final DataWindow dst;
		private final boolean zoomIn;
		private final boolean zoomOrigin;

		/**
		 * Instantiates a new zoom interaction event.
		 *
		 * @param source
		 *            the source of event.
		 * @param src
		 *            the data window that was a current one before the zoom was
		 *            initiated.
		 * @param dst
		 *            the destination data window, after zoom.
		 * @param zoomIn
		 *            *true* if zoom in, *false* if zoom out
		 * @param zoomOrigin
		 *            *true* if zoom operation brought visible window to a
		 *            value corresponding to data, before any zoom was
		 *            performed, where first zoom phase was supposed to start
		 *            from. Otherwise false.
		 */
		public ZoomInteractionEvent(ZoomInteractor source, DataWindow src, DataWindow dst,
				boolean zoomIn, boolean zoomOrigin) {
			// The event carries no extra payload; the source is this interactor, which the
			// listeners cast back to.
			super(source, null);
			this.src = src;
			this.dst = dst;
			this.zoomIn = zoomIn;
			this.zoomOrigin = zoomOrigin;
		}

		/**
		 * Instantiates a new zoom interaction event.
		 *
		 * @param source
		 *            the source of event.
		 * @param src
		 *            the data window that was a current one before the zoom was
		 *            initiated.
		 * @param dst
		 *            the destination data window, after zoom.
		 * @param zoomIn
		 *            *true* if zoom in, *false* if zoom out
		 * @param zoomOrigin
		 *            *true* if zoom operation brought visible window to value
		 *            where first zoom phase was supposed to start from.
		 *            Otherwise false.
		 * @param zoomType
		 *            not used.
		 */
		public ZoomInteractionEvent(ZoomInteractor source, DataWindow src, DataWindow dst,
				boolean zoomIn, boolean zoomOrigin, String zoomType) {
			// zoomType is ignored; this constructor behaves the same as the one above.
			super(source, null);
			this.src = src;
			this.dst = dst;
			this.zoomIn = zoomIn;
			this.zoomOrigin = zoomOrigin;
		}

		/**
		 * Gets the data window that was a current one before the zoom was
		 * initiated.
		 * 
		 * @return the source DataWindow.
		 */
		public DataWindow getSourceDataWindow() {
			return src;
		}

		/**
		 * Gets the data window that was a current one after the zoom operation
		 * is finished.
		 * 
		 * @return the destination DataWindow.
		 */
		public DataWindow getDestDataWindow() {
			return dst;
		}

		/**
		 * Returns *true* if zoom is zooming in.
		 * 
		 * @return *true* if zooming in, or *false* if zooming out.
		 */
		public boolean isZoomIn() {
			return zoomIn;
		}

		/**
		 * Tells if zoom operation brought visible window to value where first
		 * zoom phase was supposed to start from.
		 * 
		 * @return *true* if the zoom operation brought visible window to staring
		 *         visible window, *false* otherwise
		 */
		public boolean isZoomOrigin() {
			return zoomOrigin;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Event source: [");
			sb.append(getSource());

			sb.append(", Source DataWindow: [");
			sb.append(getSourceDataWindow());

			sb.append(", Destination DataWindow: [");
			sb.append(getDestDataWindow());

			sb.append(", Is zoom Origin: [");
			sb.append(isZoomOrigin());

			sb.append(", Is Zoom In: [");
			sb.append(isZoomIn());
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * Only switches the allowed directions and the icon. The zoom stack and current view are left
	 * unchanged.
	 */
	private class ZoomPopupListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			JRadioButtonMenuItem mi = (JRadioButtonMenuItem) evt.getSource();
			String selected = mi.getText();
			if (BOX_ZOOM.equals(selected)) {
				setXZoomAllowed(true);
				setYZoomAllowed(true);
				btnZoom.setIcon(iconBox);
			} else if (HORIZONTAL_ZOOM.equals(selected)) {
				setXZoomAllowed(true);
				setYZoomAllowed(false);
				btnZoom.setIcon(iconHorizontal);
			} else {
				setXZoomAllowed(false);
				setYZoomAllowed(true);
				btnZoom.setIcon(iconVertical);
			}
		}
	}

	/**
	 * Keeps this interactor's zoom stack in step with another synchronized interactor. It listens
	 * to the other interactor's events and reacts to both the adjusting and the final phase.
	 */
	private class ZoomListener implements ChartInteractionListener {
		private Map<Integer, DataWindow> initialWindows = null;
		@Override
		public void interactionPerformed(ChartInteractionEvent event) {
			ZoomInteractor.ZoomInteractionEvent evt = (ZoomInteractor.ZoomInteractionEvent) event;

			// The adjusting phase fires before the source chart changes. An empty stack at this
			// point means this is the first zoom in, so the windows are saved now, while they
			// still show the pre-zoom state.
			if (evt.isAdjusting()) {
				if (evt.isZoomIn()) {
					if (zoomList.size() == 0) {
						initialWindows = getCurrentVisibleWindows();
					}
				}
				return;
			}

			if (evt.isZoomIn()) {
				Log.log(getChart().hashCode() + "#interactionPerformed -> event=" + event);
				Map<Integer, DataWindow> currentVisibleWindows = getCurrentVisibleWindows();
				// Once the source has zoomed, the current windows may already be altered, so the
				// first push uses the windows saved during the adjusting phase. Without them the
				// stack's origin entry would be wrong.
				if (zoomList.size() == 0) {
					if (initialWindows == null || initialWindows.size() == 0) {
						throw new IllegalStateException("Initial Window not saved!");
					}
					currentVisibleWindows = initialWindows;
				}
				pushZoom(currentVisibleWindows);
				adaptHorizontalZoomIfNecessary(evt);
			} else if (zoomList.size() > 0) {
				if (evt.isZoomOrigin()) {
					Map<Integer, DataWindow> w = zoomList.get(zoomList.size() - 1);
					zoomList.clear();
					performZoomImpl(getCurrentVisibleWindows(), w, false, false);
				} else {
					Map<Integer, DataWindow> w = popZoom();
					if (w != null) {
						Log.log(getChart().hashCode() + " -> windows: " + w);
						performZoomImpl(getCurrentVisibleWindows(), w, false, false);
					}
				}
			}
		}
	}

	/**
	 * Sets drawing color for zoom box.
	 * 
	 * @param color
	 *            the color for drawing zoom box.
	 */
	public void setDrawingColor(Color color) {
		this.drawingColor = color;
	}

	/**
	 * Returns current zoom in cursor.
	 *
	 * @return Cursor zoom in cursor.
	 */
	public Cursor getZoomInCursor() {
		return zoomInCursor;
	}

	/**
	 * Returns current zoom out cursor.
	 *
	 * @return Cursor zoom out cursor.
	 */
	public Cursor getZoomOutCursor() {
		return zoomOutCursor;
	}
}
