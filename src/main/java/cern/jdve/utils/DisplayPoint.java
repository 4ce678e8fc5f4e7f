package cern.jdve.utils;

import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSet;
import cern.jdve.data.EditionHint;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Represents a display point which is bound to a data point. If an action is performed that must affect
 * the data point, for example translating using a mouse drag operation, then the <code>DisplayPoint</code> can
 * be translated right away. To enforce changes back into the data points, the <code>synchronizeWithDisplay</code>
 * method must be called.
 * While translating the display point, the current coordinates are accessible through <code>getXCoord()</code>
 * and <code>getYCoord()</code> methods. When synchronizing back with data points, the new data point
 * coordinates can also be accessed using <code>getX()</code> and <code>getY()</code> methods.
 *
 */
public class DisplayPoint extends DataPoint {
    private final ChartRenderer renderer;
    private Point displayCoord;
    private DoublePoint displayDataCoord;
    private Rectangle bounds;
    private boolean frozen;
    private boolean selected;

    /**
     * Creates a <code>DisplayPoint</code> attached to a particular data point.
     * @param renderer the renderer linked to that display point
     * @param dataPoint the data point this display point is bound to
     */
    public DisplayPoint(ChartRenderer renderer, DataPoint dataPoint) {
        this(renderer, dataPoint.getDataSet(), dataPoint.getIndex(), 0, 0);
    }

    /**
     * Creates a <code>DisplayPoint</code> attached to a particular data point.
     * @param renderer the renderer linked to that display point
     * @param dataSet the data set containing the data point this display point is bound to
     * @param index the index of the data point in its data set
     * @param xCoord the x display coordinate
     * @param yCoord the y display coordinate
     */
    public DisplayPoint(ChartRenderer renderer, DataSet dataSet, int index, int xCoord, int yCoord) {
        super(dataSet, index);
        this.renderer = renderer;
        this.displayCoord = new Point(xCoord, yCoord);
        // The subclass check runs while the subclass is still being constructed. 3D points
        // therefore keep displayDataCoord as null, and getDataDelta and translateDisplayDataCoords
        // would fail for them.
        if (!(this instanceof DisplayPoint3D)) { // 3D points have no display data coordinates
            this.displayDataCoord = new DoublePoint(dataSet.getX(index), dataSet.getY(index));
        }
    }

    /**
     * Returns the chart renderer associated with the display point.
     * @return the renderer
     */
    public ChartRenderer getRenderer() {
        return renderer;
    }

    /**
     * Returns the x display coordinate.
     * @return the x display coordinate
     */
    public int getXCoord() {
        return displayCoord.x;
    }

    /**
     * Returns the y display coordinate.
     * @return the y display coordinate
     */
    public int getYCoord() {
        return displayCoord.y;
    }

    /**
     * Returns the amount of pixels this display point has been translated since last synchronization with its
     * corresponding data point.
     * @return the amount of pixels this display point has been translated since last synchronization with its
     * corresponding data point
     */
    public final Point getCoordDelta() {
        Point p = new Point();
        // The renderer's display point for this data point serves as the last synchronized
        // position, the reference for the delta. Example: current (105, 40) against reference
        // (100, 40) gives a delta of (5, 0).
        DisplayPoint originalPoint = getRenderer().getDisplayPoint(this);
        p.x = getXCoord() - originalPoint.getXCoord();
        p.y = getYCoord() - originalPoint.getYCoord();
        return p;
    }

    /**
     * Returns the coordinate delta between current value and last synchronization (in the data coordinate system).
     * @return the coordinate delta between current value and last synchronization (in the data coordinate system)
     */
    public final DoublePoint getDataDelta() {
        DisplayPoint originalPoint = getRenderer().getDisplayPoint(this);
        // The delta is taken from displayDataCoord, not from displayCoord. It only reflects moves
        // made through translateDisplayDataCoords.
        return new DoublePoint(displayDataCoord.getX() - originalPoint.getX(), displayDataCoord.getY() - originalPoint.getY());
    }

    /**
     * Sets the display coords of the point.
     * @param x the new x coordinate
     * @param y the new y coordinate
     */
    public void setCoords(int x, int y) {
        displayCoord.x = x;
        displayCoord.y = y;
    }

    /**
     * This translates the display coordinates of the point.
     * @param deltaX the x translation in pixels
     * @param deltaY the y translation in pixels
     */
    public void translateCoords(int deltaX, int deltaY) {
        displayCoord.x += deltaX;
        displayCoord.y += deltaY;
    }

    /**
     * This translates the display coordinates of the point.
     * It works with doubles.
     * @param deltaX the x translation in data units
     * @param deltaY the y translation in data units
     */
    public void translateDisplayDataCoords(double deltaX, double deltaY) {
        DisplayPoint originalPoint = getRenderer().getDisplayPoint(this);
        // The offset is applied to the reference point's data coordinates, not added to earlier
        // moves. Two calls with 1.0 give a total offset of 1.0, not 2.0.
        displayDataCoord.set(originalPoint.getX() + deltaX, originalPoint.getY() + deltaY);
        // Replaces the Point object, so any Point obtained before this call no longer follows the
        // display coordinates.
        displayCoord = renderer.getCoordinateSystem().toDisplay(displayDataCoord);
    }

    /**
     * Returns the display coords in data units.
     * @return Returns the display coords in data units
     */
    public DoublePoint getDisplayDataCoords() {
        return displayDataCoord;
    }

    /**
     * This translates the coordinates of the point.
     * @param deltaX The dx translation in data units
     * @param deltaY The dy translation in data units
     */
    public void translateData(double deltaX, double deltaY) {
        set(getX() + deltaX, getY() + deltaY);
    }

    /**
     * Synchronize current display point with respect to the point's display and data coords.<br>
     * If the display coordinates have changed, then the data coordinates are changed in accordance
     * with the change of the display coordinates. Otherwise, the display coordinates are changed
     * with respect to the current data coordinates.
     * It works only if the point is not frozen.
     */
    public void synchronizeWithDisplay() {
        synchronizeWithDisplay(true, true);
    }

    /**
     * Synchronize current display point with respect to the point's display and data coords.<br>
     * If the display coordinates have changed, then the data coordinates are changed in accordance
     * with the change of the display coordinates. Otherwise, the display coordinates are changed
     * with respect to the current data coordinates.
     * It works only if the point is not frozen.
     * @param synchronizeX If true, the X coordinate is synchronized
     * @param synchronizeY If true, the Y coordinate is synchronized
     */
    public void synchronizeWithDisplay(boolean synchronizeX, boolean synchronizeY) {
        if (!isFrozen()) {
            DisplayPoint originalPoint = renderer.getDisplayPoint(this);
            renderer.getCoordinateSystem();
            DoublePoint delta = getDataDelta();
            // An axis is updated only when its pixel coordinate differs from the reference and its
            // flag is set. The amount of the move still comes from the data-unit delta.
            double newX = originalPoint.getXCoord() != getXCoord() && synchronizeX
                    ? getX() + delta.getX() : getX();
            double newY = originalPoint.getYCoord() != getYCoord() && synchronizeY
                    ? getY() + delta.getY() : getY();

            // apply edition hint if any:
            EditionHint editionHint = getDataSet().getEditionHint();
            // The hint may change the target. If it rejects the transformed point, the data keeps
            // its current values.
            if (editionHint != null) {
                DoublePoint p = editionHint.applyTransformation(getDataSet(), newX, newY);
                if (editionHint.isAcceptable(getDataSet(), getIndex(), p.getX(), p.getY())) {
                    newX = p.getX();
                    newY = p.getY();
                } else { // then no move
                    newX = getX();
                    newY = getY();
                }
            }
            set(newX, newY);
            // Snaps the display coordinates and bounds back to the renderer's view of the updated
            // data.
            synchronizeWithData();
        }
    }

    /**
     * Synchronizes the point with the data coordinates.
     */
    public void synchronizeWithData() {
        if (!isFrozen()) { // frozen points are not synchronized
            DisplayPoint p = renderer.getDisplayPoint(this);
            setCoords(p.getXCoord(), p.getYCoord());
            setBounds(p.getBounds());
        }
    }

    /**
     * Returns the "bounds" of the display point.
     * @return the "bounds" of the display point
     */
    public Rectangle getBounds() {
        if (bounds == null) {
            // Default bounds are a 1x1 rectangle at the display coordinates when they are first
            // asked for. Later moves do not shift it.
            bounds = new Rectangle(getXCoord(), getYCoord(), 1, 1);
        }
        return bounds;
    }

    /**
     * Sets the bounds of the display point. You may wish to override this method if the point is rendered
     * in the form of a shape other than a square.
     * @param bounds The bounds of the display point
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * Specifies whether this <code>DisplayPoint</code> can be synchronized with its corresponding
     * <code>DataPoint</code>. If <code>frozen</code> is <code>true</code> the method is no-op.
     * @return <code>true</code> if point is "frozen", <code>false</code> otherwise.
     */
    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Specifies whether this <code>DisplayPoint</code> can be synchronized with its corresponding
     * <code>DataPoint</code>.
     * @param frozen <code>true</code> for disabling synchronization, <code>false</code> otherwise.
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Returns whether the point is currently considered to be selected.
     * @return whether the point is currently considered to be selected
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * Specifies whether the point is currently considered to be selected.
     * @param selected whether the point is currently considered to be selected
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {

        final String TAB = ", ";

        String retValue = "";

        retValue = "DisplayPoint ("
                + "index= " + this.getIndex() + TAB
                + "x= " + this.getX() + TAB
                + "y= " + this.getY() + TAB
                + "displayCoord=" + displayCoord + TAB
                + "bounds = " + bounds + TAB
                + "frozen = " + frozen + TAB
                + ")";

        return retValue;
    }
}
