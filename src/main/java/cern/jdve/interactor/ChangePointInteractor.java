/*
 * An interactor that lets the user move points of the chart's edited data set, either by dragging
 * them with the mouse or by typing a shift or a new position in a dialog, and then writes the
 * result back into the data set. Mouse events flow through processMouseEvent and
 * processMouseMoutionEvent. A left press on a selected editable point starts a change, and each
 * drag computes a clamped pixel shift and draws moved copies of the points on the DragPane
 * overlay. The release writes those copies back through updatePoint. Which axes may change is held
 * in two flags, driven by three toolbar toggles and reported as property changes. The current
 * ChangePointsStrategy sees every mouse event and may move further, unselected points.
 */
package cern.jdve.interactor;

import cern.jdve.Axis;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.EditionHint;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.renderer.ScatterChartRenderer;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.ButtonGroup;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.ToolBarButton;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * This interactor allows points in editable data set to be moved around.
 * 
 */
public class ChangePointInteractor extends EditInteractor {

	/**
	 * Property name fired by setXChangeAllowed; the toolbar's property listener watches it to
	 * select the matching toggle button.
	 */
	public static final String PROPERTY_X_CHANGE_ALLOWED = "X_CHANGE_ALLOWED";

	public static final String PROPERTY_Y_CHANGE_ALLOWED = "Y_CHANGE_ALLOWED";

	/**
	 * Property name fired by switchToChangePointStrategy, carrying the old and the new strategy.
	 */
	public static final String PROPERTY_CHANGE_POINTS_STRATEGY = "CHANGE_POINTS_STRATEGY";

	/**
	 * Width in pixels of the band just inside the plot rectangle; dragging the cursor into this
	 * band makes updateRange widen the visible axis range.
	 */
	private static final int EXTEND_RANGE_MARGIN = 20;

	// **********************************************************************
	// PRIVATE FIELDS
	// **********************************************************************
	private final Cursor xyChangeCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

	/**
	 * setCursor picks among the three cursors according to which of the two axes may change.
	 */
	private final Cursor xChangeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

	private final Cursor yChangeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

	/**
	 * Strategy in use until another is chosen; it is built in the constructor because it needs
	 * this interactor.
	 */
	private final ChangePointsStrategy DEFAULT_STRATEGY;

	/**
	 * Alternative strategy offered in the popup of the Y button; the dialog's changePoints tells
	 * it apart from others by identity.
	 */
	private final ChangePointsStrategy FIT_STRATEGY;

	/**
	 * With the initial flags only Y moves, which matches the Y button that setActive(true)
	 * selects.
	 */
	private boolean xChangeAllowed = false;

	private boolean yChangeAllowed = true;

	// Indicates whether changing points process started (dragging started)
	private boolean startedChange = false;

	// Previous position (used to compute X, Y shift of points)
	protected Point prevPoint = null;

	/**
	 * Shows the grabbed point's coordinates from drag start until release.
	 */
	private CoordinatesPane pointCoordPane; // Edited point coordinates

	/**
	 * Shows the absolute data coordinates of the dragged point while a drag is in progress.
	 */
	private CoordinatesPane cursorCoordPane; // Cursor coordinates

	/**
	 * Shows the data delta of the dragged point since the drag started.
	 */
	private CoordinatesPane deltaCoordPane; // Drag delta coordinates

	/**
	 * Transparent overlay on the chart area that paints the moved copies of the points and records
	 * which points were moved, selected or not; the write-back reads it.
	 */
	protected final DragPane dragPane = new DragPane();

	// Point grabbed by the mouse when dragging started
	private DisplayPoint draggedPoint;

	// Data delta typed in the dialog; while set it is used on write-back instead of the
	// grabbed point's delta
	private DoublePoint typedDelta;

	// **********************************************************************
	// CONSTRUCTORS
	// **********************************************************************
	public ChangePointInteractor() {
		// The overrides of setEnabled and setActive in this class use changeStrategy, which is
		// only assigned at the end of the constructor, so the superclass versions are called
		// directly here.
		super.setEnabled(false);
		super.setActive(false);

		// Point coordinates pane
		CoordinatesPane pointPane = new CoordinatesPane();
		// Translucent yellow label with a black border that also shows the data set name.
		pointPane.getLabelRenderer().setBackground(new Color(255, 255, 128, 128));
		pointPane.getLabelRenderer().setBorder(new LineBorder(Color.black));
		pointPane.setDisplayDataSetName(true);
		// The setter connects the pane to whatever chart is attached now and hides it;
		// addPanesToChart connects it again once a chart is attached.
		setPointCoordPane(pointPane);

		// Cursor coordinates pane
		CoordinatesPane cursorPane = new CoordinatesPane();
		cursorPane.getLabelRenderer().setBackground(new Color(100, 190, 190, 128));
		cursorPane.getLabelRenderer().setBorder(new LineBorder(Color.black));
		setCursorCoordPane(cursorPane);

		// Drag delta coordinates pane
		cursorPane = new CoordinatesPane();
		// The same local variable is reused for the delta pane, which gets the cursor pane's look.
		cursorPane.getLabelRenderer().setBackground(new Color(100, 190, 190, 128));
		cursorPane.getLabelRenderer().setBorder(new LineBorder(Color.black));
		setDeltaCoordPane(cursorPane);

		// The overlay stays hidden until configureDragPane shows it at drag start.
		dragPane.setLocation(0, 0);
		dragPane.setVisible(false);

		// Both strategies take this interactor, so they are created last, and the default one
		// becomes current.
		DEFAULT_STRATEGY = new DefaultChangePointsStrategy(this);
		FIT_STRATEGY = new SmoothChangePointsStrategy(this);
		changeStrategy = DEFAULT_STRATEGY;
	}

	// **********************************************************************
	// PUBLIC METHODS
	// **********************************************************************
	public boolean isXChangeAllowed() {
		return xChangeAllowed;
	}

	/**
	 * Fires PROPERTY_X_CHANGE_ALLOWED with the old and new values; PropertyChangeSupport sends
	 * nothing when the two are equal.
	 */
	public void setXChangeAllowed(boolean changeAllowed) {
		final boolean oldValue = isXChangeAllowed();
		xChangeAllowed = changeAllowed;
		this.propertyChangeSupport.firePropertyChange(PROPERTY_X_CHANGE_ALLOWED, oldValue, changeAllowed);
	}

	public boolean isYChangeAllowed() {
		return yChangeAllowed;
	}

	public void setYChangeAllowed(boolean changeAllowed) {
		final boolean oldValue = isYChangeAllowed();
		yChangeAllowed = changeAllowed;
		this.propertyChangeSupport.firePropertyChange(PROPERTY_Y_CHANGE_ALLOWED, oldValue, changeAllowed);
	}

	public CoordinatesPane getCursorCoordPane() {
		return cursorCoordPane;
	}

	/**
	 * Rejects null, detaches the previous pane from the chart before replacing it, then connects
	 * the new one and hides it until a drag shows it.
	 */
	public void setCursorCoordPane(CoordinatesPane cursorCoordPane) {
		AssertUtils.notNull("coordinates pane", cursorCoordPane);

		if (this.cursorCoordPane != null) {
			this.cursorCoordPane.connectChart(null, null);
		}

		this.cursorCoordPane = cursorCoordPane;
		this.cursorCoordPane.connectChart(getChart(), getCoordinateSystem());
		this.cursorCoordPane.setVisible(false);
	}

	public CoordinatesPane getPointCoordPane() {
		return pointCoordPane;
	}

	/**
	 * Follows the same contract as setCursorCoordPane: null is rejected, the old pane is detached,
	 * the new one is connected and hidden.
	 */
	public void setPointCoordPane(CoordinatesPane pointCoordPane) {
		AssertUtils.notNull("coordinates pane", pointCoordPane);

		if (this.pointCoordPane != null) {
			this.pointCoordPane.connectChart(null, null);
		}

		this.pointCoordPane = pointCoordPane;
		this.pointCoordPane.connectChart(getChart(), getCoordinateSystem());
		this.pointCoordPane.setVisible(false);
	}

	/**
	 * @return the deltaCoordPane
	 */
	public final CoordinatesPane getDeltaCoordPane() {
		return deltaCoordPane;
	}

	/**
	 * @param deltaCoordPane
	 *            the deltaCoordPane to set
	 */
	public final void setDeltaCoordPane(CoordinatesPane deltaCoordPane) {
		// Follows the same contract as the other two pane setters.
		AssertUtils.notNull("delta coordinates pane", deltaCoordPane);

		if (this.deltaCoordPane != null) {
			this.deltaCoordPane.connectChart(null, null);
		}

		this.deltaCoordPane = deltaCoordPane;
		this.deltaCoordPane.connectChart(getChart(), getCoordinateSystem());
		this.deltaCoordPane.setVisible(false);
	}

	/**
	 * The press position is stored first because isStartChangePointsEvent looks up the point under
	 * it. Start and stop events are handled here, and all other events go to the superclass.
	 */
	@Override
	public void processMouseEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
			prevPoint = evt.getPoint();
		}

		if (isStartChangePointsEvent(evt)) {
			changingPointsStarted(evt);
		} else if (isStopChangePointsEvent(evt)) {
			changingPointsEnded(evt);
		} else {
			super.processMouseEvent(evt);

			// Checked again after the superclass has handled the event, because that handling can
			// change the selection or operation state the check reads.
			if (isStartChangePointsEvent(evt)) {
				changingPointsStarted(evt);
			}
		}

		// The current strategy sees every mouse event, after this class has handled it.
		changeStrategy.processMouseEvent(evt);

	}

	/**
	 * Sets the in-operation and started flags so that later drags pass isChangePointsEvent, and
	 * clones the renderer through configureDragPane before any drag paints the overlay.
	 */
	private void changingPointsStarted(MouseEvent evt) {
		setInOperation(true);
		startedChange = true;
		drawPointCoordinates();
		setCursor();
		configureDragPane(true);
		dragPane.setVisible(true);

		fireChartInteractionEvent(new ChartInteractionEvent(this, evt, null, getSelectedDisplayPoints()));
	}

	/**
	 * Ends a drag. The points are written back before configureDragPane(false) clears the
	 * overlay's lists, because getPointsToSynchronize reads those lists; swapping the two calls
	 * would write nothing.
	 */
	private void changingPointsEnded(MouseEvent evt) {
		unsetCursor();
		pointCoordPane.setVisible(false);
		cursorCoordPane.setVisible(false);
		deltaCoordPane.setVisible(false);
		synchronizedPointsWithDisplay(getPointsToSynchronize());
		configureDragPane(false);
		startedChange = false;
		setInOperation(false);

		fireChartInteractionEvent(new ChartInteractionEvent(this, evt, null, getSelectedDisplayPoints()));

		// Drops the selection cached for this drag, so the next drag reads the current selection
		// again.
		selectedPoints = null;
	}

	/**
	 * Writes the moved points back into the edited data set and does nothing on null or empty
	 * input. For an AbstractDataSet the writes happen while it is adjusting, and a single change
	 * event then covers the range from the first array element's index to the last one's.
	 */
	protected void synchronizedPointsWithDisplay(DisplayPoint[] editedPoints) {
		if (editedPoints == null || editedPoints.length == 0) {
			return;
		}

		final ChartRenderer editedRenderer = getEditedRenderer();
		final DataSet editedDataSet = getEditedDataSet();
		final EditionHint editionHint = editedDataSet.getEditionHint();
		// Other DataSet types get one set call per point and no batched change event.
		if (editedDataSet instanceof AbstractDataSet) {
			((AbstractDataSet) editedDataSet).setAdjusting(true);
		}

		// One data delta, from the grabbed point or typed in the dialog, is applied to every
		// selected point. Unselected points that a strategy moved use their own display offset
		// instead.
		final DoublePoint draggedPointDelta = typedDelta != null ? typedDelta : computeDraggedPointDelta();

		// Each point takes the same shared delta; updatePoint decides whether the point uses it or
		// its own offset.
		for (final DisplayPoint p : editedPoints) {
			updatePoint(editedDataSet, editedRenderer, p, editionHint, draggedPointDelta);
		}

		if (editedDataSet instanceof AbstractDataSet) {
			((AbstractDataSet) editedDataSet).setAdjusting(false);
			((AbstractDataSet) editedDataSet).fireDataChanged(editedPoints[0].getIndex(), editedPoints[editedPoints.length - 1].getIndex());
		}
	}

	/**
	 * Converts the edited point's pixel position back to data coordinates and subtracts the
	 * original data values. For example, an original x of 2.0 whose moved pixel maps to 2.5 gives
	 * a delta x of 0.5.
	 */
	private DoublePoint computeDelta(CoordinateSystem cs, DisplayPoint originalPoint, DisplayPoint editedPoint) {
		final DoublePoint delta = cs.toData(new Point(editedPoint.getXCoord(), editedPoint.getYCoord()));
		delta.set(delta.getX() - originalPoint.getX(), delta.getY() - originalPoint.getY());
		return delta;
	}

	/**
	 * Converts the pixel offset that the grabbed point has built up since drag start into data
	 * distances, using the edited renderer's coordinate system. It needs draggedPoint, which
	 * isStartChangePointsEvent sets.
	 */
	protected DoublePoint computeDraggedPointDelta() {
		final Point draggedPointDelta = draggedPoint.getCoordDelta();
		final CoordinateSystem cs = getChart().getEditionManager().getEditedRenderer().getCoordinateSystem();
		return new DoublePoint(cs.xDistanceToData(draggedPointDelta.x, false), cs.yDistanceToData(draggedPointDelta.y, false));
	}

	/**
	 * Starts from the renderer's unmoved point. Selected points add the shared data delta, so they
	 * all shift by the same amount. Unselected points that a strategy moved use their own pixel
	 * offset, on each axis only if that axis may change. The edition hint, when present, may
	 * transform the result; if the hint rejects it, the original values are written, so the point
	 * stays put.
	 */
	protected void updatePoint(final DataSet dataSet, final ChartRenderer editedRenderer, final DisplayPoint editedPoint, final EditionHint editionHint,
			final DoublePoint dataCoordsDelta) {
		final DisplayPoint originalPoint = editedRenderer.getDisplayPoint(editedPoint);
		double newX = originalPoint.getX();
		double newY = originalPoint.getY();

		if (dragPane.isSelectedPoint(editedPoint)) {
			if (xChangeAllowed) {
				newX = newX + dataCoordsDelta.getX();
			}
			if (yChangeAllowed) {
				newY = newY + dataCoordsDelta.getY();
			}
		} else {
			final DoublePoint delta = computeDelta(editedRenderer.getCoordinateSystem(), originalPoint, editedPoint);
			// An axis whose pixel coordinate did not change keeps its exact data value instead of
			// a value converted back from pixels.
			if (originalPoint.getXCoord() != editedPoint.getXCoord() && xChangeAllowed) {
				newX = newX + delta.getX();
			}
			if (originalPoint.getYCoord() != editedPoint.getYCoord() && yChangeAllowed) {
				newY = newY + delta.getY();
			}
		}

		if (editionHint != null) {
			final DoublePoint p = editionHint.applyTransformation(dataSet, newX, newY);
			if (editionHint.isAcceptable(dataSet, originalPoint.getIndex(), p.getX(), p.getY())) {
				newX = p.getX();
				newY = p.getY();
			} else {
				newX = originalPoint.getX();
				newY = originalPoint.getY();
			}
		}

		// The point is written even when its values are unchanged.
		dataSet.set(originalPoint.getIndex(), newX, newY);
	}

	/**
	 * Returns an empty array when nothing was added to the overlay.
	 */
	protected DisplayPoint[] getPointsToSynchronize() {
		// the points as moved by the last drag, whether painted yet or not
		return dragPane.getAllPoints();
	}

	/**
	 * The cursor is updated on every motion event. During a drag, the selection is cached once,
	 * and the pixel shift since the last event is computed and clamped. The grabbed point's total
	 * offset is then converted to a data delta and passed to movePoints, and prevPoint is advanced
	 * so the next shift is incremental.
	 */
	@Override
	public void processMouseMoutionEvent(MouseEvent evt) {
		if (isOverEditablePoint(evt)) {
			setCursor();
		} else {
			unsetCursor();
		}

		if (isChangePointsEvent(evt)) {
			if (selectedPoints == null) {
				selectedPoints = getSelectedDisplayPoints();
			}

			final Point newPoint = evt.getPoint();
			final Shift shift = computeShift(selectedPoints, newPoint);

			// Must run before prevPoint is updated, because updateRange compares the new position
			// with the previous one to find the drag direction.
			updateRange(shift, newPoint);

			// The grabbed point builds up the clamped shift rather than the raw mouse movement, so
			// clamping also limits the data delta derived below.
			draggedPoint.translateCoords(shift.x, shift.y);

			final Point draggedPointDelta = draggedPoint.getCoordDelta();
			final CoordinateSystem cs = getChart().getEditionManager().getEditedRenderer().getCoordinateSystem();
			// The deltas cover the whole drag so far, not just this event.
			final double xDelta = cs.xDistanceToData(draggedPointDelta.x, false);
			final double yDelta = cs.yDistanceToData(draggedPointDelta.y, false);
			movePoints(selectedPoints, xDelta, yDelta);

			drawCursorCoordinates();
			// Listeners receive the cached selection on every drag step.
			prevPoint = evt.getPoint();
			fireChartInteractionEvent(new ChartInteractionEvent(this, evt, null, selectedPoints));
		} else {
			super.processMouseMoutionEvent(evt);
		}
	}

	@Override
	public int getType() {
		return CHANGE_POINTS;
	}

	/**
	 * Single popup entry, which opens the change-points dialog.
	 */
	@Override
	public Action[] getPopupActions() {
		final Action[] actions = new Action[1];
		actions[0] = new ChangePointsAction();
		return actions;
	}

	// Tool bar buttons
	private JComponent[] toolBarButtons;

	private JToggleButton btnChangeY;

	/**
	 * Current strategy: it receives every mouse event and a movePoints call on each drag step.
	 */
	private ChangePointsStrategy changeStrategy;

	/**
	 * Builds the toolbar once and returns the same array afterwards. Index 0 holds the X toggle,
	 * index 1 a ToolBarButton that wraps the Y toggle with the strategy popup, and index 2 the XY
	 * toggle; setActive and chartConnected rely on these positions. Item listeners turn button
	 * states into the two flags, and a property listener turns flag changes back into button
	 * selection.
	 */
	@Override
	public Component[] getToolBarComponents() {
		if (this.toolBarButtons == null) {
			this.toolBarButtons = new JComponent[3];
			final ButtonGroup group = new ButtonGroup();

			final JToggleButton btnChangeX = new JToggleButton(new ImageIcon(ChangePointInteractor.class.getResource("changeX.gif")));
			btnChangeX.setPreferredSize(new Dimension(28, 28));
			btnChangeX.setToolTipText("Change X coordiante");
			toolBarButtons[0] = btnChangeX;

			// The Y toggle shows the current strategy's icon; switchToChangePointStrategy replaces
			// it later.
			btnChangeY = new JToggleButton(changeStrategy.getIcon());
			btnChangeY.setPreferredSize(new Dimension(28, 28));
			btnChangeY.setToolTipText("Change Y coordiante");

			final ToolBarButton btnChangeYExt = new ToolBarButton(btnChangeY, createPopup());
			this.toolBarButtons[1] = btnChangeYExt;

			// ToggleButtonTest keeps the XY button at 28 by 28 pixels and moves it one pixel up in
			// any layout.
			final JToggleButton btnChangeXY = new ToggleButtonTest(new ImageIcon(ChangePointInteractor.class.getResource("changeXY.gif")));
			btnChangeXY.setPreferredSize(new Dimension(28, 28));

			btnChangeX.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					setXChangeAllowed((btnChangeX.isSelected() || btnChangeXY.isSelected()));
					// setEnabledSuper skips this class's setEnabled, so toggling buttons never
					// changes which strategy is active.
					setEnabledSuper((group.getSelectedButton() != null));
				}
			});

			btnChangeY.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					setYChangeAllowed(btnChangeY.isSelected() || btnChangeXY.isSelected());
					setEnabledSuper((group.getSelectedButton() != null));
				}
			});

			btnChangeXY.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					if (btnChangeXY.isSelected()) {
						setXChangeAllowed(true);
						setYChangeAllowed(true);
					} else {
						setXChangeAllowed(btnChangeX.isSelected());
						setYChangeAllowed(btnChangeY.isSelected());
					}
					setEnabledSuper((group.getSelectedButton() != null));
				}
			});
			btnChangeXY.setToolTipText("Change X and Y coordiantes");
			this.toolBarButtons[2] = btnChangeXY;

			group.add(btnChangeX);
			group.add(btnChangeY);
			group.add(btnChangeXY);

			// Keeps the buttons in step when the flags are set from code: both flags select XY,
			// and a single flag selects its own button. When both flags are false, the selection
			// is left as it is. Selecting a button here runs its item listener in turn, which
			// recomputes the flags from the buttons.
			addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals(ChangePointInteractor.PROPERTY_X_CHANGE_ALLOWED) || evt.getPropertyName().equals(ChangePointInteractor.PROPERTY_Y_CHANGE_ALLOWED)) {
						if (isXChangeAllowed() && isYChangeAllowed()) {
							btnChangeXY.setSelected(true);
						} else if (isXChangeAllowed()) {
							btnChangeX.setSelected(true);
						} else if (isYChangeAllowed()) {
							btnChangeY.setSelected(true);
						}
					}

				}
			});
		}

		return toolBarButtons;
	}

	/**
	 * The default entry starts out selected, matching the initial strategy. These items use
	 * Swing's ButtonGroup, unlike the toolbar's own ButtonGroup class.
	 */
	private JPopupMenu createPopup() {
		JPopupMenu popup = new JPopupMenu();

		final javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();

		final JRadioButtonMenuItem miDefault = new JRadioButtonMenuItem(DEFAULT_STRATEGY.getName());
		miDefault.setSelected(true);
		miDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				switchToChangePointStrategy(DEFAULT_STRATEGY);
			}
		});
		popup.add(miDefault);
		group.add(miDefault);

		final JRadioButtonMenuItem miFit = new JRadioButtonMenuItem(FIT_STRATEGY.getName());
		miFit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				switchToChangePointStrategy(FIT_STRATEGY);
			}
		});
		popup.add(miFit);
		group.add(miFit);

		return popup;
	}

	/**
	 * Activates whichever built-in strategy equals the new one and deactivates the other; a
	 * strategy equal to neither leaves both inactive. The Y icon is updated only once the toolbar
	 * exists.
	 */
	public void switchToChangePointStrategy(ChangePointsStrategy changePointsStrategy) {
		ChangePointsStrategy oldStrategy = changeStrategy;
		changeStrategy = changePointsStrategy;

		DEFAULT_STRATEGY.setActive(changeStrategy.equals(DEFAULT_STRATEGY));
		FIT_STRATEGY.setActive(changeStrategy.equals(FIT_STRATEGY));
		if (btnChangeY != null) {
			btnChangeY.setIcon(changeStrategy.getIcon());
		}
		this.propertyChangeSupport.firePropertyChange(PROPERTY_CHANGE_POINTS_STRATEGY, oldStrategy, changeStrategy);
	}

	public ChangePointsStrategy getDefaultStrategy() {
		return DEFAULT_STRATEGY;
	}

	public ChangePointsStrategy getFitStrategy() {
		return FIT_STRATEGY;
	}

	/**
	 * Activation also enables the interactor, which activates the current strategy. Deactivation
	 * deselects and disables all three buttons, unwrapping the Y toggle at index 1. Activation
	 * enables them all and selects the Y toggle, whose listener then sets the Y flag and enables
	 * the interactor.
	 */
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		setEnabled(active);

		if (toolBarButtons != null) {
			AbstractButton btn = null;

			if (!active) {
				for (int i = 0; i < toolBarButtons.length; i++) {
					if (toolBarButtons[i] instanceof ToolBarButton) {
						btn = ((ToolBarButton) toolBarButtons[i]).getButton();
					} else {
						btn = (AbstractButton) toolBarButtons[i];
					}
					btn.setSelected(false);
					btn.setEnabled(false);
				}
			} else {
				for (int i = 0; i < toolBarButtons.length; i++) {
					toolBarButtons[i].setEnabled(true);
				}
				// The cast relies on index 1 holding the ToolBarButton built in
				// getToolBarComponents.
				btn = ((ToolBarButton) toolBarButtons[1]).getButton();
				btn.setSelected(true);
			}
		}

	}

	/**
	 * Attaches the panes to the new chart. It then keeps the X and XY buttons enabled only while
	 * the edited data set's hint allows X edits; a data set with no hint counts as X-editable.
	 * Each strategy receives the chart and its own connect call.
	 */
	@Override
	protected void chartConnected() {
		addPanesToChart();

		// Detecting if X is allowed to change
		getChart().getEditionManager().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("editedDataSet".equals(evt.getPropertyName())) {
					final DataSet newDataSet = (DataSet) evt.getNewValue();
					if (newDataSet == null || toolBarButtons == null) {
						return;
					}

					final EditionHint editionHint = newDataSet.getEditionHint();

					// Changes of edited data set are ignored while the toolbar is unbuilt or the
					// new data set is null.
					if (editionHint != null && !editionHint.isXEditable(newDataSet)) {
						toolBarButtons[0].setEnabled(false);
						toolBarButtons[2].setEnabled(false);
					} else {
						toolBarButtons[0].setEnabled(true);
						toolBarButtons[2].setEnabled(true);
					}
				}
			}
		});

		// The chart field is set before chartConnected so the strategy can use it there.
		DEFAULT_STRATEGY.chart = getChart();
		DEFAULT_STRATEGY.chartConnected();
		FIT_STRATEGY.chart = getChart();
		FIT_STRATEGY.chartConnected();
	}

	/**
	 * The panes are connected again because their setters may have run before any chart existed.
	 * The overlay is added to the chart area after the three panes.
	 */
	protected void addPanesToChart() {
		getPointCoordPane().connectChart(getChart(), getCoordinateSystem());
		getCursorCoordPane().connectChart(getChart(), getCoordinateSystem());
		getDeltaCoordPane().connectChart(getChart(), getCoordinateSystem());

		getChart().getArea().add(pointCoordPane);
		getChart().getArea().add(cursorCoordPane);
		getChart().getArea().add(deltaCoordPane);
		getChart().getArea().add(dragPane);
	}

	// **********************************************************************
	//
	// PRIVATE METHODS
	//
	// **********************************************************************

	// Returns true if the cursor should show that points can be changed:
	// while dragging, or when moving over an editable point.
	private boolean isOverEditablePoint(MouseEvent evt) {
		// Returns true during an in-operation drag, or on a plain move over an editable point when
		// at least one axis may change.
		if ((evt.getID() == MouseEvent.MOUSE_DRAGGED && isInOperation()) || (evt.getID() == MouseEvent.MOUSE_MOVED && (isXChangeAllowed() || isYChangeAllowed())
				&& findEditablePoint(evt.getPoint()) != null)) {
			return true;
		}
		return false;
	}

	/**
	 * Selection cached for the current drag; it is null between drags.
	 */
	private DisplayPoint[] selectedPoints;

	/**
	 * Accepts a left press or a drag when only the left button is held; getModifiersEx must match
	 * exactly, so Shift or Ctrl blocks a start. At least one point must be selected and no
	 * operation may be in progress. On success it stores the grabbed point in draggedPoint.
	 */
	protected boolean isStartChangePointsEvent(MouseEvent evt) {
		if ((evt.getID() == MouseEvent.MOUSE_PRESSED && evt.getButton() == MouseEvent.BUTTON1 || evt.getID() == MouseEvent.MOUSE_DRAGGED)
				&& evt.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK && getSelectedPointsCount() > 0 && !isInOperation() && !startedChange) {
			// Falls back to this event's position when no press position was recorded.
			if (prevPoint == null) {
				prevPoint = evt.getPoint();
			}
			// The point is looked up at the press position, so a drag that began on a selected
			// point still starts after the cursor has left it.
			final DisplayPoint point = findEditablePoint(prevPoint);
			if (point != null && isSelected(getChart(), point)) {
				draggedPoint = point;
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts only a left release with no button or modifier still held while a change is in
	 * progress.
	 */
	protected boolean isStopChangePointsEvent(MouseEvent evt) {
		// Here we just want to know whether left mouse button was released and
		// nothing else. Otherwise interaction happens when user expects
		// something else.
		if (evt.getID() == MouseEvent.MOUSE_RELEASED && evt.getButton() == MouseEvent.BUTTON1 && evt.getModifiersEx() == 0 && isInOperation() && startedChange) {
			return true;
		}
		return false;
	}

	/**
	 * True only between a start event and the matching stop event.
	 */
	protected boolean isChangePointsEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_DRAGGED && isInOperation() && startedChange) {
			return true;
		}
		return false;
	}

	/**
	 * Clone of the edited renderer made at drag start and used by the overlay to paint; it is null
	 * outside a drag. The cast requires the edited renderer to be a ScatterChartRenderer.
	 */
	private ScatterChartRenderer renderer;

	/**
	 * On enable, the overlay gets a copy of the edited data set's style with a dashed stroke of 5
	 * pixels on and 5 off, its lists are cleared and it is shown. On disable, it is hidden,
	 * cleared, and the renderer clone is dropped.
	 */
	private void configureDragPane(boolean enable) {
		if (enable) {
			try {
				renderer = (ScatterChartRenderer) getEditedRenderer().clone();
				final int dataSetIndex = renderer.getDataSource().getDataSetIndex(getEditedDataSet());
				Style s = renderer.getStyle(dataSetIndex);
				// The dashed stroke is set on a copy, leaving the style held by the renderer
				// unchanged.
				s = s.copy();
				s.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1, new float[] { 5, 5 }, 0.0f));
				dragPane.style = s;
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			dragPane.clear();
			dragPane.setVisible(true);
		} else {
			dragPane.setVisible(false);
			dragPane.clear();
			renderer = null;
		}
	}

	/**
	 * The absolute label is the grabbed point's data value plus the delta on each axis that may
	 * change and has a nonzero pixel offset; the delta label shows that delta, or 0 otherwise. For
	 * example, x = 4.0 with a delta of 1.5 shows 5.5 and 1.5, but 4.0 and 0 when X is locked.
	 */
	private void drawCursorCoordinates() {
		// Absolute coordinates of cursor
		final CoordinateSystem cs = getCoordinateSystem();
		final Point coordDelta = draggedPoint.getCoordDelta();
		final DoublePoint delta = new DoublePoint(cs.xDistanceToData(coordDelta.x, true), cs.yDistanceToData(coordDelta.y, true));

		double x = 0.0D;
		double y = 0.0D;

		x = isXChangeAllowed() && coordDelta.x != 0 ? draggedPoint.getX() + delta.getX() : draggedPoint.getX();
		y = isYChangeAllowed() && coordDelta.y != 0 ? draggedPoint.getY() + delta.getY() : draggedPoint.getY();

		cursorCoordPane.setPoint("Absolute ", x, y, false);

		Dimension paneSize = cursorCoordPane.getPreferredSize();
		cursorCoordPane.setSize(paneSize);
		// The absolute pane sits 10 pixels left of the point and just above it; the delta pane
		// below sits just under the point.
		int xLocation = draggedPoint.getXCoord() - paneSize.width - 10;
		int yLocation = draggedPoint.getYCoord() - paneSize.height - 2;
		cursorCoordPane.setLocation(xLocation, yLocation);
		cursorCoordPane.setVisible(true);

		// Delta coordinates of dragged point
		x = isXChangeAllowed() && coordDelta.x != 0 ? delta.getX() : 0;
		y = isYChangeAllowed() && coordDelta.y != 0 ? delta.getY() : 0;
		deltaCoordPane.setPoint("Delta ", x, y, true);

		paneSize = deltaCoordPane.getPreferredSize();
		deltaCoordPane.setSize(paneSize);
		xLocation = draggedPoint.getXCoord() - paneSize.width - 10;
		yLocation = draggedPoint.getYCoord() + 2;
		deltaCoordPane.setLocation(xLocation, yLocation);
		deltaCoordPane.setVisible(true);
	}

	private void drawPointCoordinates() {
		pointCoordPane.setPoint(draggedPoint);

		Dimension preferredSize = pointCoordPane.getPreferredSize();
		pointCoordPane.setSize(preferredSize);
		int x = draggedPoint.getXCoord() + 10;
		int y = draggedPoint.getYCoord() - preferredSize.height - 2;
		pointCoordPane.setLocation(x, y);
		pointCoordPane.setVisible(true);
		// Painted at once instead of waiting for a queued repaint, so the label appears before the
		// drag's first repaint.
		pointCoordPane.paintImmediately(pointCoordPane.getBounds());
	}

	/**
	 * Sizes the overlay to the chart area and rebuilds its lists on every drag step. Selected runs
	 * are added first; the unselected list is cleared just before the strategy adds the other
	 * points it moves. The whole overlay is then repainted.
	 */
	protected void movePoints(final DisplayPoint[] selectedPoints, final double xDelta, final double yDelta) {
		final Dimension size = getChart().getArea().getSize();
		dragPane.setSize(size);
		dragPane.selectedPoints.clear();

		movePointsImpl(selectedPoints, xDelta, yDelta);
		dragPane.unselectedPoints.clear();

		changeStrategy.movePoints(selectedPoints, xDelta, yDelta);

		dragPane.repaint(0, 0, size.width, size.height);
	}

	/**
	 * Freezes each point and splits the array into runs of consecutive data indices. Each run is
	 * translated and added to the overlay as its own array, so paintComponent draws each run with
	 * a separate call. For example, indices 3, 4, 5, 9, 10 give the runs [3, 4, 5] and [9, 10].
	 */
	protected void movePointsImpl(final DisplayPoint[] selectedPoints, final double xDelta, final double yDelta) {

		final List<DisplayPoint> tmp = new ArrayList<DisplayPoint>(selectedPoints.length);

		DisplayPoint prevDisplayPoint = null;
		for (int i = 0; i < selectedPoints.length; i++) {
			selectedPoints[i].setFrozen(true);
			// A gap in the indices closes the current run.
			if (i > 0 && selectedPoints[i].getIndex() != prevDisplayPoint.getIndex() + 1) {
				translatePoints(tmp, xDelta, yDelta);
				tmp.clear();
			}
			tmp.add(selectedPoints[i]);
			prevDisplayPoint = selectedPoints[i];
		}

		translatePoints(tmp, xDelta, yDelta);
	}

	/**
	 * Computes the shift towards the new point and limits it so that no group of consecutive points passes its neighbours
	 * 
	 * @param points
	 * @param newPoint
	 */
	protected Shift computeShift(DisplayPoint[] points, Point newPoint) {
		// Vertical movement is never clamped. For horizontal movement, the same runs as in
		// movePointsImpl are formed, and the run's outer point in the move direction is checked
		// against its next data neighbour. Each check can only shrink the shift, so the tightest
		// run wins.
		final Shift defaultShift = computeDefaultShift(newPoint);
		if (defaultShift.x == 0) {
			return defaultShift;
		}
		final boolean leftShift = defaultShift.x < 0;

		final List<DisplayPoint> tmp = new ArrayList<DisplayPoint>(points.length);

		DisplayPoint point = null;
		DisplayPoint prevDisplayPoint = null;
		DisplayPoint outerPoint = null;

		int i = 0, j = 0;
		for (; j < points.length; j++) {
			point = points[j];
			if (i > 0 && point.getIndex() != prevDisplayPoint.getIndex() + 1) {
				outerPoint = leftShift ? tmp.get(0) : tmp.get(tmp.size() - 1);
				limitShift(defaultShift, outerPoint, leftShift);
				tmp.clear();
			}
			tmp.add(point);
			prevDisplayPoint = point;
			i++;
		}

		outerPoint = leftShift ? tmp.get(0) : tmp.get(tmp.size() - 1);
		limitShift(defaultShift, outerPoint, leftShift);

		return defaultShift;
	}

	/**
	 * Clamps the shift so the point stays one pixel short of its neighbour's unmoved pixel
	 * position; a run at either end of the data set is not limited. For example, moving right from
	 * pixel 200 with the neighbour at 215 and a requested shift of 20 gives a maxShift of 15, so
	 * the shift becomes 14 and limitedFromRight is set.
	 */
	private void limitShift(Shift shift, DisplayPoint point, boolean left) {
		int index = left ? point.getIndex() - 1 : point.getIndex() + 1;
		// Index -1 or dataCount means the run touches an end of the data set.
		if (index >= 0 && index < point.getDataSet().getDataCount()) {
			int displayX = getCoordinateSystem().xToDisplay(point.getDataSet().getX(index));
			int maxShift = displayX - point.getXCoord();
			if (left && shift.x <= maxShift) {
				shift.x = maxShift + 1;
				shift.limitedFromLeft = true;
			} else if (!left && shift.x >= maxShift) {
				shift.x = maxShift - 1;
				shift.limitedFromRight = true;
			}
		}
	}

	/**
	 * The list is copied to an array because callers clear and reuse it, while the overlay keeps a
	 * reference to the array.
	 */
	private void translatePoints(final List<DisplayPoint> points, final double xDelta, final double yDelta) {
		final DisplayPoint[] dPoints = points.toArray(new DisplayPoint[points.size()]);
		for (int i = 0; i < dPoints.length; i++) {
			dPoints[i].translateDisplayDataCoords(xDelta, yDelta);
		}
		dragPane.addSelectedPoints(dPoints);
	}

	/**
	 * Returns shift in pixels
	 * 
	 * @param newPoint
	 * @return
	 */
	protected Shift computeDefaultShift(Point newPoint) {
		// Raw pixel difference from prevPoint, which must be set, with 0 on axes that may not
		// change. For example, moving from (100, 50) to (108, 47) with only Y allowed gives (0,
		// -3).
		int xShift = xChangeAllowed ? newPoint.x - prevPoint.x : 0;
		int yShift = yChangeAllowed ? newPoint.y - prevPoint.y : 0;
		return new Shift(xShift, yShift);
	}

	// Sets the cursor which depends on what coordinates may be changed
	private void setCursor() {
		// The cursor is left unchanged when neither axis may change.
		if (xChangeAllowed && yChangeAllowed) {
			super.setCursor(this.xyChangeCursor);
		} else if (xChangeAllowed) {
			super.setCursor(this.xChangeCursor);
		} else if (yChangeAllowed) {
			super.setCursor(this.yChangeCursor);
		}
	}

	// Unsets the cursor
	private void unsetCursor() {
		super.setCursor(null);
	}

	// Extends the visible axis ranges when the cursor is dragged near the
	// plot border. Returns true if the X range was extended.
	private boolean updateRange(Shift shift, Point p) {
		// Does nothing while the cursor stays inside the plot rectangle shrunk by the margin. The
		// range grows only while the cursor keeps moving outwards, and each step adds an amount
		// proportional to how deep the cursor is in the band. Only an X extension returns true.
		final Rectangle plotRect = getPlotRect();
		final Rectangle marginRect = new Rectangle(plotRect);
		marginRect.grow(-EXTEND_RANGE_MARGIN, -EXTEND_RANGE_MARGIN);
		if (marginRect.contains(p)) {
			return false;
		}

		// Screen y grows downwards, so the top band raises the maximum and the bottom band lowers
		// the minimum.
		if (isYChangeAllowed()) {
			final int yTopExtent = p.y < marginRect.y ? marginRect.y - p.y : 0;
			final int yBottomExtent = p.y > marginRect.y + marginRect.height ? p.y - (marginRect.y + marginRect.height) : 0;
			if (yTopExtent > 0 && prevPoint.y > p.y) {
				final Axis yAxis = getChart().getYAxis();
				setVisibleRange(yAxis, yAxis.getVisibleRange().getMin(), yAxis.getVisibleRange().getMax() + computeDataExtent(yAxis, plotRect.height, yTopExtent));
			} else if (yBottomExtent > 0 && prevPoint.y < p.y) {
				final Axis yAxis = getChart().getYAxis();
				setVisibleRange(yAxis, yAxis.getVisibleRange().getMin() - computeDataExtent(yAxis, plotRect.height, yBottomExtent), yAxis.getVisibleRange().getMax());
			}
		}

		// X is not extended on a side where the run was clamped, so the range does not grow while
		// the points are blocked by a neighbour.
		if (isXChangeAllowed()) {
			final int xLeftExtent = p.x < marginRect.x && !shift.limitedFromLeft ? marginRect.x - p.x : 0;
			final int xRightExtent = p.x > marginRect.x + marginRect.width && !shift.limitedFromRight ? p.x - (marginRect.x + marginRect.width) : 0;
			if (xLeftExtent > 0 && prevPoint.x > p.x) {
				final Axis xAxis = getChart().getXAxis();
				setVisibleRange(xAxis, xAxis.getVisibleRange().getMin() - computeDataExtent(xAxis, plotRect.width, xLeftExtent), xAxis.getVisibleRange().getMax());
				return true;
			}
			if (xRightExtent > 0 && prevPoint.x < p.x) {
				final Axis xAxis = getChart().getXAxis();
				setVisibleRange(xAxis, xAxis.getVisibleRange().getMin(), xAxis.getVisibleRange().getMax() + computeDataExtent(xAxis, plotRect.width, xRightExtent));
				return true;
			}
		}
		return false;
	}

	/**
	 * Widens the axis's full range first where needed, so the new visible range lies within it,
	 * all inside one adjusting phase.
	 */
	private void setVisibleRange(Axis axis, double min, double max) {
		axis.setAdjusting(true);
		if (axis.getMin() > min) {
			axis.setMin(min);
		}
		axis.setVisibleMin(min);
		if (axis.getMax() < max) {
			axis.setMax(max);
		}
		axis.setVisibleMax(max);
		axis.setAdjusting(false);
	}

	// Converts a pixel extent into data units of the given axis
	private double computeDataExtent(Axis axis, int plotRectSize, int pixelsExtent) {
		// Scales a pixel depth to data units. For example, a 400-pixel-tall plot showing a range
		// of length 20, with the cursor 5 pixels into the band, gives 20 * 5 / 400 = 0.25.
		return axis.getVisibleRange().getLength() * pixelsExtent / plotRectSize;
	}

	/**
	 * Opens the modal change-points dialog, owned by the window that holds the chart.
	 */
	private class ChangePointsAction extends AbstractAction {
		private static final long serialVersionUID = -7868173808735359980L;

		public ChangePointsAction() {
			super("Change points", new ImageIcon(ChangePointInteractor.class.getResource("changeXY.gif")));
			super.putValue(Action.SHORT_DESCRIPTION, "Change point(s)");
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Getting parent of chart component
			final Window window = SwingUtilities.getWindowAncestor(getChart());
			JDialog dlgChangePoints = null;
			// JDialog needs a Frame or Dialog owner, so the constructor is chosen by the window's
			// type.
			if (window instanceof Frame) {
				dlgChangePoints = new ChangePointsDialog((Frame) window);
			} else {
				dlgChangePoints = new ChangePointsDialog((Dialog) window);
			}

			dlgChangePoints.setLocationRelativeTo(getChart());
			dlgChangePoints.pack();
			dlgChangePoints.setVisible(true);
		}
	}

	/**
	 * Modal dialog with two modes. Shift, the default, adds the typed deltas to every selected
	 * point. Set, offered only for a single selected point, assigns typed absolute coordinates.
	 * The selection captured at opening fills the fields; changePoints reads the selection again
	 * when applying.
	 */
	private class ChangePointsDialog extends JDialog {
		private static final long serialVersionUID = 4301471839595654592L;

		// Components
		private JLabel lblX, lblY;

		private JTextField tfX, tfY;

		private JRadioButton btnSet, btnShift;

		/**
		 * Selection captured when the dialog opens; it hides the outer class's field of the same
		 * name.
		 */
		private DisplayPoint[] selectedPoints;

		/**
		 * @throws HeadlessException
		 */
		public ChangePointsDialog(Dialog owner) throws HeadlessException {
			super(owner, true);
			init();
		}

		/**
		 * @throws HeadlessException
		 */
		public ChangePointsDialog(Frame owner) throws HeadlessException {
			super(owner, true);
			init();
		}

		// Closes the dialog on Escape
		@Override
		protected JRootPane createRootPane() {
			final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			final JRootPane rootPane = new JRootPane();
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					cancel();
				}
			};
			rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			return rootPane;
		}

		// **********************************************************************
		//
		// PRIVATE METHODS
		//
		// **********************************************************************
		private void init() {
			// The selection is captured before building components because the Set listener reads
			// it, and state is set only once the components exist.
			selectedPoints = getSelectedDisplayPoints();
			initComponents();
			initState();
		}

		private final void initComponents() {
			setTitle("Change point(s) location");

			final JPanel pnlMain = new JPanel(new BorderLayout());
			final OKAction okAction = new OKAction();
			final CancelAction cancelAction = new CancelAction();

			/*
			 * Radio buttons
			 */
			btnSet = new JRadioButton("Set point");
			// Fills the fields with the first selected point's current data coordinates.
			btnSet.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					if (btnSet.isSelected()) {
						lblX.setText("New X");
						lblY.setText("New Y");

						// Extracting selected display point
						DisplayPoint displayPoint = selectedPoints[0];
						tfX.setText(Double.toString(displayPoint.getX()));
						tfY.setText(Double.toString(displayPoint.getY()));
					}
				}
			});

			btnShift = new JRadioButton("Shift point(s)");
			// Shift starts from zero deltas on both axes.
			btnShift.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					if (btnShift.isSelected()) {
						lblX.setText("Delta X");
						lblY.setText("Delta Y");
						tfX.setText(Integer.toString(0));
						tfY.setText(Integer.toString(0));
					}
				}
			});

			javax.swing.ButtonGroup btnGroup = new javax.swing.ButtonGroup();
			btnGroup.add(btnSet);
			btnGroup.add(btnShift);

			JPanel pnlRadio = new JPanel(new GridLayout(1, 2));
			pnlRadio.add(btnShift);
			pnlRadio.add(btnSet);

			/*
			 * Labels and text fields
			 */
			lblX = new JLabel();
			lblX.setHorizontalAlignment(SwingConstants.RIGHT);
			lblY = new JLabel();
			lblY.setHorizontalAlignment(SwingConstants.RIGHT);

			tfX = new JTextField();
			// Enter in either field applies the change, like pressing OK.
			tfX.registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
			tfY = new JTextField();
			tfY.registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

			GridBagLayout gbLayout = new GridBagLayout();
			gbLayout.columnWeights = new double[] { 0.1, 0.2 };
			JPanel pnlValues = new JPanel(gbLayout);
			pnlValues.add(lblX, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			pnlValues.add(tfX, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
			pnlValues.add(lblY, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			pnlValues.add(tfY, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

			JPanel pnlCenter = new JPanel(new BorderLayout());
			pnlCenter.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			pnlCenter.add(pnlRadio, BorderLayout.NORTH);
			pnlCenter.add(pnlValues, BorderLayout.CENTER);

			pnlMain.add(pnlCenter, BorderLayout.CENTER);

			/*
			 * Buttons
			 */
			JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			JButton btnOK = new JButton(okAction);
			btnOK.registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
			btnOK.setPreferredSize(new Dimension(75, 26));
			pnlButtons.add(btnOK);

			JButton btnCancel = new JButton(cancelAction);
			btnCancel.setPreferredSize(new Dimension(75, 26));
			btnCancel.registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
			pnlButtons.add(btnCancel);

			pnlMain.add(pnlButtons, BorderLayout.SOUTH);

			getContentPane().add(pnlMain);
		}

		/**
		 * Selecting Shift runs its listener, which sets the labels and zero values. A disabled
		 * field still holds 0 in Shift mode or the current value in Set mode, so changePoints
		 * leaves a locked axis where it is.
		 */
		private void initState() {
			if (selectedPoints.length > 1) {
				btnSet.setEnabled(false);
			}
			btnShift.setSelected(true);

			if (!isXChangeAllowed()) {
				tfX.setEnabled(false);
			}

			if (!isYChangeAllowed()) {
				tfY.setEnabled(false);
			}
		}

		/**
		 * Input that does not parse shows an error and leaves the dialog open, as does a Set value
		 * that the hint rejects. With the fit strategy, the change goes through the drag machinery
		 * so the strategy can move neighbours too. A successful change closes the dialog.
		 */
		private void changePoints() {
			// Parsing new coordinates
			double x = 0D, y = 0D;
			try {
				x = Double.parseDouble(tfX.getText());
				y = Double.parseDouble(tfY.getText());
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(null, "The specified coordinates are incorrect!", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}

			final DisplayPoint[] selectedPoints = getSelectedDisplayPoints();

			// Uses the first point of the selection read again just above.
			if (btnSet.isSelected()) {
				// Transforming absolute value
				final DisplayPoint displayPoint = selectedPoints[0];
				final DoublePoint p = applyTransformation(displayPoint.getDataSet(), x, y);

				if (!isAcceptable(displayPoint.getDataSet(), displayPoint.getIndex(), p.getX(), p.getY())) {
					JOptionPane.showMessageDialog(null, "The specified/transformed X coordinate [" + p.getX() + "] cannot be added to the data set!", "Warning",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				displayPoint.set(p.getX(), p.getY());
				displayPoint.synchronizeWithData();
			} else {
				// Shift for the default strategy sorts points so that the one furthest in the move
				// direction goes first. For negative X the ascending order is used. Each point is
				// checked alone and skipped if rejected.
				if (changeStrategy != ChangePointInteractor.this.FIT_STRATEGY) {
					// In this branch each accepted point is written at once, and rejected points
					// keep their values.
					if (x < 0D) {
						// Sorting points with ascending comparator
						Arrays.sort(selectedPoints, new DisplayPointsComparator(true));
					} else {
						Arrays.sort(selectedPoints, new DisplayPointsComparator(false));
					}

					// Transforming relative value
					for (int i = 0; i < selectedPoints.length; i++) {
						final DoublePoint p = applyTransformation(selectedPoints[i].getDataSet(), selectedPoints[i].getX() + x, selectedPoints[i].getY() + y);
						if (isAcceptable(selectedPoints[i].getDataSet(), selectedPoints[i].getIndex(), p.getX(), p.getY())) {
							selectedPoints[i].set(p.getX(), p.getY());
							selectedPoints[i].synchronizeWithData();
						}
					}
				} else {
					// Puts the points on the overlay and lets the fit strategy add the points it
					// moves, as during a drag.
					movePoints(selectedPoints, x, y);
					// typedDelta makes the write-back apply the typed delta to the selected
					// points; the finally block clears it so later drags use the grabbed point's
					// delta again.
					typedDelta = new DoublePoint(x, y);
					try {
						synchronizedPointsWithDisplay(getPointsToSynchronize());
					} finally {
						typedDelta = null;
					}
				}
			}

			cancel();
		}

		/**
		 * With no edition hint, every value is accepted.
		 */
		private boolean isAcceptable(DataSet dataSet, int index, double x, double y) {
			final EditionHint editionHint = dataSet.getEditionHint();
			if (editionHint != null) {
				return editionHint.isAcceptable(dataSet, index, x, y);
			}
			return true;
		}

		/**
		 * With no edition hint, the values pass through unchanged.
		 */
		private DoublePoint applyTransformation(DataSet dataSet, double x, double y) {
			final EditionHint editionHint = dataSet.getEditionHint();
			if (editionHint != null) {
				return editionHint.applyTransformation(dataSet, x, y);
			}
			return new DoublePoint(x, y);
		}

		/**
		 * Closes the dialog without touching the data; it also runs after a successful change.
		 */
		private void cancel() {
			dispose();
		}

		// **********************************************************************
		//
		// INNER CLASSES
		//
		// **********************************************************************
		private class OKAction extends AbstractAction {
			private static final long serialVersionUID = -9202635196478797661L;

			public OKAction() {
				super("OK");
			}

			public void actionPerformed(ActionEvent e) {
				changePoints();
			}
		}

		private class CancelAction extends AbstractAction {
			private static final long serialVersionUID = -8763118220568961920L;

			public CancelAction() {
				super("Cancel");
			}

			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		}
	}

	/**
	 * Comparator shared by every overlay's point set.
	 */
	private static final Comparator<DisplayPoint> DISPLAY_POINTS_COMPARATOR = new DisplayPointsComparator(true);

	/**
	 * Holds the selected runs as the arrays passed in by translatePoints, plus arrays of
	 * unselected points that strategies add. After each paint, allPoints caches what was drawn.
	 */
	protected class DragPane extends JPanel {

		// Points ordered by the index-based comparator
		private final TreeSet<DisplayPoint> points = new TreeSet<DisplayPoint>(DISPLAY_POINTS_COMPARATOR);

		private final List<DisplayPoint[]> selectedPoints;

		private final List<DisplayPoint[]> unselectedPoints;

		private Style style;

		/**
		 * Points drawn by the last paint; empty until the first paint.
		 */
		private DisplayPoint[] allPoints = new DisplayPoint[0];

		/**
		 * Default constructor.
		 */
		public DragPane() {
			super();
			setOpaque(false);
			setBackground(new Color(0xFF, 0xFF, 0xFF, 0));
			selectedPoints = new ArrayList<DisplayPoint[]>();
			unselectedPoints = new ArrayList<DisplayPoint[]>();
		}

		// **********************************************************************
		// PUBLIC METHODS
		// **********************************************************************
		public void addSelectedPoints(final DisplayPoint[] points) {
			// Marks each point as selected and keeps the caller's array itself rather than a copy.
			for (int i = 0; i < points.length; i++) {
				points[i].setSelected(true);
			}
			selectedPoints.add(points);
		}

		public void addUnselectedPoints(final DisplayPoint[] points) {
			unselectedPoints.add(points);
		}

		/**
		 * Membership is by identity, so updatePoint finds only the same DisplayPoint objects that
		 * were added here.
		 */
		public boolean isSelectedPoint(final DisplayPoint p) {
			return containsPoint(selectedPoints, p);
		}

		public boolean isUnselectedPoint(final DisplayPoint p) {
			return containsPoint(unselectedPoints, p);
		}

		public void clear() {
			selectedPoints.clear();
			unselectedPoints.clear();
		}

		/**
		 * Clips to the plot rectangle and paints with the renderer clone, so it needs a drag in
		 * progress. With no unselected points, each run is drawn separately; otherwise the merged
		 * set is drawn in one call.
		 */
		@Override
		protected void paintComponent(final Graphics g) {
			g.setClip(g.getClipBounds().intersection(getPlotRect()));
			if (unselectedPoints.size() <= 0) {
				final List<DisplayPoint> allPointsList = new ArrayList<DisplayPoint>();
				for (final DisplayPoint[] dPoints : selectedPoints) {
					renderer.draw((Graphics2D) g, dPoints, style);
					allPointsList.addAll(Arrays.asList(dPoints));
				}
				allPoints = allPointsList.toArray(new DisplayPoint[allPointsList.size()]);
			} else {
				allPoints = getAllPoints();
				renderer.draw((Graphics2D) g, allPoints, style);
			}
		}

		// **********************************************************************
		// PRIVATE METHODS
		// **********************************************************************
		private boolean containsPoint(final List<DisplayPoint[]> haystack, final DisplayPoint needle) {
			// Compares by reference with ==, not equals.
			for (final DisplayPoint[] haybunch : haystack) {
				for (final DisplayPoint hay : haybunch) {
					if (hay == needle) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Rebuilds the set on every call. A TreeSet keeps only one of any points the comparator
		 * finds equal, so a point in both lists appears once.
		 */
		private DisplayPoint[] getAllPoints() {
			points.clear();
			int size = selectedPoints.size();
			for (int i = 0; i < size; i++) {
				final DisplayPoint[] dPoints = selectedPoints.get(i);
				points.addAll(Arrays.asList(dPoints));
			}
			size = unselectedPoints.size();
			for (int i = 0; i < size; i++) {
				final DisplayPoint[] dPoints = unselectedPoints.get(i);
				points.addAll(Arrays.asList(dPoints));
			}
			return points.toArray(new DisplayPoint[points.size()]);
		}
	}

	/**
	 * Pixel shift for one drag step; the two flags record a clamp by limitShift so updateRange
	 * does not extend past a blocked side.
	 */
	public static class Shift {
		public int x = 0;

		public int y = 0;

		boolean limitedFromLeft = false;

		boolean limitedFromRight = false;

		Shift(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			return "Shift: [" + "x=" + x + ", y=" + y + "]";
		}
	}

	/**
	 * Also activates or deactivates the current strategy; toolbar changes use setEnabledSuper to
	 * avoid that.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		changeStrategy.setActive(enabled);
	}

	private void setEnabledSuper(boolean enabled) {
		super.setEnabled(enabled);
	}

	/**
	 * Toggle button that forces a size of 28 by 28 pixels and sits one pixel higher than the
	 * layout places it.
	 */
	private static class ToggleButtonTest extends JToggleButton {

		private static final long serialVersionUID = 462846440754151333L;

		public ToggleButtonTest(Icon icon) {
			super(icon);
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y - 1, 28, 28);
		}
	}

}
