package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * ScatterChartRenderer features a scatter chart: each data point is drawn
 * as a marker, without any line joining the points.
 * Points selected in the {@link PointsSelectionModel} are drawn with the
 * marker's selection frame.
 *
 * @see Marker
 * @see MarkerFactory
 */
public class ScatterChartRenderer extends ChartRenderer {

    /**
     * Marker size used when none is given.
     */
    private static final int DEFAULT_MARKER_SIZE = 5;

    /**
     * Marker drawn at each point; <code>null</code> draws no marker.
     */
    private Marker marker;

    /**
     * Size of the marker in pixels.
     */
    private int markerSize = DEFAULT_MARKER_SIZE;

    /**
     * Creates a ScatterChartRenderer which draws the data points as squares.
     */
    public ScatterChartRenderer() {
        // The default marker is a square, drawn at the default size of 5 pixels.
        this(MarkerFactory.getMarker(Marker.SQUARE));
    }

    /**
     * Creates a ScatterChartRenderer without any marker when <code>noMarker</code>
     * is <code>true</code>. Used by derived renderers that show the points by other
     * means (a line) and draw markers only on demand.
     *
     * @param noMarker <code>true</code> to create the renderer without marker,
     *     <code>false</code> to use the default square marker.
     */
    protected ScatterChartRenderer(boolean noMarker) {
        // A null marker makes the point drawing and the legend symbol draw nothing.
        this(noMarker ? null : MarkerFactory.getMarker(Marker.SQUARE));
    }

    /**
     * Creates a ScatterChartRenderer with the given marker.
     *
     * @param marker the marker drawn at each data point.
     */
    public ScatterChartRenderer(Marker marker) {
        this.marker = marker;
    }

    /**
     * Creates a ScatterChartRenderer with the given marker shown in the given size.
     *
     * @param marker the marker drawn at each data point.
     * @param markerSize the size of the marker in pixels, greater than 0.
     */
    public ScatterChartRenderer(Marker marker, int markerSize) {
        this(marker);
        // The size goes through setMarkerSize, so the same greater-than-zero check applies here as
        // for later changes.
        setMarkerSize(markerSize);
    }

    /**
     * Returns the marker drawn at each data point.
     *
     * @return the marker, or <code>null</code> if no marker is drawn.
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * Returns the size of the marker in pixels.
     *
     * @return the marker size.
     */
    public int getMarkerSize() {
        return markerSize;
    }

    /**
     * Sets the size of the marker in pixels.
     *
     * @param markerSize the new marker size, greater than 0.
     */
    public void setMarkerSize(int markerSize) {
        AssertUtils.gtThanZero("marker size", markerSize);
        this.markerSize = markerSize;
        repaintChart();
    }

    /**
     * Clones the renderer as {@link ChartRenderer#clone()} does, keeping the marker
     * and its size, so that the clone draws the points the same way.
     *
     * @return the cloned renderer.
     * @throws CloneNotSupportedException if clone is not supported.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ScatterChartRenderer renderer = (ScatterChartRenderer) super.clone();
        // The clone refers to the same marker object as this renderer.
        renderer.marker = marker;
        renderer.markerSize = markerSize;
        return renderer;
    }

    /**
     * Returns the display point of the given data point. Its bounds are the
     * square covered by the marker.
     *
     * @param dataPoint the data point.
     * @return the display point corresponding to the data point.
     */
    @Override
    public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
        DisplayPoint point = super.getDisplayPoint(dataPoint);
        Point p = getCoordinateSystem().toDisplay(dataPoint);
        // The coordinates come from the coordinate system, replacing whatever the superclass set.
        point.setCoords(p.x, p.y);
        // The bounds are centred on the point the same way the markers are drawn, e.g. size 5 at
        // x 100 spans 98 to 102.
        point.setBounds(new Rectangle(p.x - markerSize / 2, p.y - markerSize / 2, markerSize, markerSize));
        return point;
    }

    /**
     * Draws one marker in the middle of the legend symbol area.
     */
    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        // Without a marker the legend symbol is left empty.
        if (marker != null) {
            // The marker is not drawn larger than the legend row allows.
            marker.draw(g2, width / 2, height / 2, Math.min(markerSize, height - 2), style, false);
        }
    }

    /**
     * Draws the points of a data set. A data set with its own marker (its
     * {@link AbstractDataSet#PROPERTY_MARKER} property, as the DataSetStyleEditor sets it) is
     * drawn with that marker instead of the renderer's one.
     */
    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, Style defaultStyle, DataSet dataSet) {
        // The property must hold a Marker; any other value fails the cast with a
        // ClassCastException.
        Marker dataSetMarker = (Marker) dataSet.getProperty(AbstractDataSet.PROPERTY_MARKER);
        if (dataSetMarker == null) {
            super.draw(g2, points, defaultStyle, dataSet);
            return;
        }
        Marker rendererMarker = marker;
        // The point drawing reads the marker field, so the data set's marker is put there for the
        // duration of this data set.
        marker = dataSetMarker;
        try {
            super.draw(g2, points, defaultStyle, dataSet);
        } finally {
            // The finally block restores the renderer's marker even if drawing throws, so later
            // data sets do not keep this data set's marker.
            marker = rendererMarker;
        }
    }

    /**
     * Draws the markers of the given points; the points selected in the
     * selection model are drawn selected.
     */
    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        int[] xValues = points.getXValues();
        int[] yValues = points.getYValues();
        // Position i in the arrays is the data set index min + i.
        int index = points.getIndexRange().getMin();
        for (int i = 0; i < xValues.length; i++) {
            // Without a selection model no point is drawn selected.
            boolean selected = (selectionModel != null) && selectionModel.isSelectedIndex(index + i);
            draw(g2, xValues[i], yValues[i], selected, style);
        }
    }

    /**
     * Draws the markers of the given display points, at their current display
     * coordinates; points flagged as selected are drawn selected.
     *
     * @param g2 graphics context.
     * @param points the points to draw.
     * @param style the style to draw with.
     */
    public void draw(Graphics2D g2, DisplayPoint[] points, Style style) {
        // The stored display coordinates are used as they are; they are not recomputed from data
        // values.
        for (DisplayPoint point : points) {
            draw(g2, point.getXCoord(), point.getYCoord(), point.isSelected(), style);
        }
    }

    /**
     * Draws the marker of a single point.
     */
    @Override
    protected void draw(Graphics2D g2, int x, int y, boolean selected, Style style) {
        if (marker != null) {
            marker.draw(g2, x, y, markerSize, style, selected);
        }
    }
}
