package cern.jdve;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Base class for all chart decoration items (annotations, overlay images)
 *
 * <br><br>
 * This class is very like interactor. When being added to chart, it recieves
 * reference to it, so they can control chart by using its methods.
 * <br>
 * <br>
 * Useful methods: (use them in descedant classes)
 * <p><b>repaintChart</b> - forces chart to repaint itself.
 */
public abstract class ChartDecoration {
    private Chart chart;

    private boolean visible;

    protected ChartDecoration() {
        super();
        // Decorations are visible from construction on.
        setVisible(true);
    }

    /**
     * Each descedant class must override this method in order to draw decoration.
     *
     * @param g2d Graphics2D object which must be used during the drawing process.
     */
    public abstract void draw(Graphics2D g2d);

    /**
     * Returns bounds of the item being drawn. Must be overriden in order to
     * correctly handle chart repainting. Otherwise the repainter might not
     * repaint the decoration.
     */
    public Rectangle getBounds() {
        // The default empty bounds give the repainter no area, so subclasses that draw must
        // override this.
        return new Rectangle();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Chart getChart() {
        return chart;
    }

    /**
     * Callback for descedant classes, which is called after decoration has
     * been added to the chart. Normally they must override this method
     * for staff initialization, which requires chart reference. By this
     * callback they do not require checking for every chart methods like
     * <code>chart != null</code>.
     */
    protected void chartConnected() {
    }

    /**
     * Shortcut for <code>getCoordinateSystem(0)</code>
     *
     * @return Coordinate system.
     */
    protected CoordinateSystem getCoordinateSystem() {
        return getCoordinateSystem(0);
    }

    /**
     * Gets coordinate system for this decoration
     *
     * @return Coordinate system.
     */
    protected CoordinateSystem getCoordinateSystem(int axisIndex) {
        // Calling this before the decoration is added to a chart fails, because the chart is still
        // null.
        return getChart().getCoordinateSystem(axisIndex);
    }

    /**
     * Asks chart to repaint itself.
     */
    protected void repaintChart() {
        if (getChart() != null)
            getChart().repaintChart();
    }

    void setChart(Chart chart) {
        this.chart = chart;

        // Runs on every assignment, including a repeat assignment to the same chart, so subclasses
        // may be initialised more than once.
        chartConnected();
    }
}
