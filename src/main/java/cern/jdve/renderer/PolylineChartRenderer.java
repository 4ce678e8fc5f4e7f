package cern.jdve.renderer;

import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.GraphicsUtils;
import cern.jdve.utils.IndexRange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * PolylineChartRenderer features a line chart.
 * Set a marker to render the data points in the markers.
 * Ranges of points selected in the {@link PointsSelectionModel}
 * are highlighted along the line.
 *
 */
public class PolylineChartRenderer extends ScatterChartRenderer {

    private static final Marker DEFAULT_MARKER = MarkerFactory.getMarker(Marker.SQUARE);

    private int maxMarkersCount = 1000;

    private boolean autoMaxMarkersCount = true;

    /**
     * Creates a PolylineChartRenderer which draws the data points as a line.
     */
    public PolylineChartRenderer() {
        super(true);
    }

    /**
     * Creates a PolylineChartRenderer with the given marker.
     */
    public PolylineChartRenderer(Marker marker) {
        super(marker);
    }

    /**
     * Creates a PolylineChartRenderer with the given marker shown in the given size.
     */
    public PolylineChartRenderer(Marker marker, int markerSize) {
        super(marker, markerSize);
    }

    /**
     * Computes data annotation (data label) location in the same way as
     * {@link ScatterChartRenderer} but it takes into account the line's shape
     * when {@link #getDataLabelLayout()} returns 2.
     * In that layout the label is placed below the point if the next point
     * lies higher in data space, otherwise above the point.
     * @param point a point for which the data annotation provided by the renderer
     *   is to be located
     * @param size intended size of the component which will display the data annotation
     * @return location of the data annotation
     */
    @Override
	public Point computeDataAnnotationLocation(DisplayPoint point, Dimension size) {
        if (getDataLabelLayout() == OUTSIDE_LABEL_LAYOUT) {
            int offset = computeDataAnnotationOffset(point, size);
            int index = point.getIndex();
            DataSet ds = point.getDataSet();
            if ( (index > 0) && (index < ds.getDataCount() - 1) ) {
                // Only inner points are examined; the first and last points keep the above
                // position because they have no neighbour on one side. The extra 1 in the negated
                // offset keeps the label off the line itself.
                if ( ds.getY(index + 1) > ds.getY(index) ) { //if not a local maximum
                    offset = - offset - 1; //draw below the point (outside the lines)
                }
            }
            return new Point(point.getXCoord(), point.getYCoord() - offset);
        } else {
            return super.computeDataAnnotationLocation(point, size);
        }
    }

    /**
     * Draws a single legend symbol.
     */
    @Override
	protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        int[] xPoints = new int[] {2, width - 2};
        int[] yPoints = new int[] {height / 2, height / 2};
        style.drawPolyline(g2, xPoints, yPoints);
        if (getMarker() != null) {
            super.drawLegendSymbol(g2, width, height, style);
        }
    }

    /**
     * Draws the chart and markers without optimizing for preserving the clip.
     */
    @Override
	protected void draw(Graphics2D g2, DisplayPoints points, Style defaultStyle, DataSet dataSet) {

    	// The full line is drawn first so the translucent selection highlight and the markers are
    	// painted over it.
    	defaultStyle.drawPolyline(g2, points.getXValues(), points.getYValues());

        PointsSelectionModel selectionModel = super.getPointsSelectionModel(dataSet);

        if (selectionModel != null) {
            IndexRange pointsRange = points.getIndexRange();
            // Each selected index range overlapping the drawn points is highlighted separately.
            IndexRange[] ranges = IndexRange.toIndexRanges( selectionModel.getSelection() );
            for (IndexRange indexRange : ranges) {
                if ( pointsRange.intersects(indexRange) ) {
                    drawSelection(g2, points, defaultStyle, dataSet, indexRange);
                }
            }
        }

        if ( (getMarker() != null) && shouldDrawMarkers(points.getIndexRange().getLength()) ) {
        	super.draw(g2, points, defaultStyle, dataSet);
        }
    }

    protected void drawSelection(Graphics2D g2, DisplayPoints points, Style defaultStyle, DataSet dataSet, IndexRange selectionRange) {
        // A single selected point has no segment to highlight.
        if (selectionRange.getLength() <= 1) {
            return ;
        }

        IndexRange pointsRange = points.getIndexRange();
        int[] x = points.getXValues();
        int[] y = points.getYValues();
        // Selection indexes are converted to positions in the points arrays and clamped to the
        // start of the drawn range; e.g. selection 10..20 over points 15..40 gives fromIndex 0,
        // toIndex 5.
        int fromIndex = selectionRange.getMin() - pointsRange.getMin();
        fromIndex = Math.max(fromIndex, 0);
        int toIndex = selectionRange.getMax() - pointsRange.getMin();
        toIndex = Math.min(toIndex, pointsRange.getLength() - 1); //range.getMax() is included!
        int[] newX = Arrays.copyOfRange(x, fromIndex, toIndex + 1);
        int[] newY = Arrays.copyOfRange(y, fromIndex, toIndex + 1);

        drawSelection(g2, newX, newY, defaultStyle);
    }

    protected void drawSelection(Graphics2D g2, int[] x, int[] y, Style style) {
        Color c = style.getStrokeColor();
        // Alpha 128 makes the highlight half transparent so the line underneath stays visible; the
        // stroke is 4 pixels wider than the line.
        Color newColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), 128);
        BasicStroke stroke = (BasicStroke) style.getStroke();
        Style selectionStyle = new Style(new BasicStroke(stroke.getLineWidth() + 4), newColor, newColor);

        selectionStyle.drawPolyline(g2, x, y);
    }

    /**
     * Draws the chart and clips markers to visible area. It draws the first and the last line
     * segments (which start/end outside the visible area).
     */
    @Override
	public void draw(Graphics2D g2, DisplayPoint[] points, Style style) {
        if (points.length == 0) {
            return ;
        }

        DataSet dataSet = points[0].getDataSet();

        // The first and last segments join the visible points to neighbours outside the view, so
        // the line does not stop short at the plot edges.
        drawFirstLine(g2, points, dataSet, style);
        drawInterLines(g2, points, dataSet, style);
        drawLastLine(g2, points, dataSet, style);

        //remember to draw the markers also:
        if (shouldDrawMarkers(points.length)) {
            super.draw(g2, points, style);
        }
    }

    /**
     * Returns true if in case of drawing with markers, the renderer should automatically
     * decide whether to draw the markers (in case of dense data:
     * if the markers fit into the plot area, then they are drawn; if not, then the line
     * is drawn but without markers).
     * @return true if in case of drawing with markers, the renderer should automatically
     * decide whether to draw the markers
     * @see #getMaxMarkersCount()
     */
    public boolean isAutoMaxMarkersCount() {
        return autoMaxMarkersCount;
    }

    /**
     * If true, then in case of drawing with markers, the renderer should automatically
     * decide whether to draw the markers (in case of dense data:
     * if the markers fit into the plot area, then they are drawn; if not, then the line
     * is drawn but without markers).
     * @param autoMaxMarkersCount true if in case of drawing with markers, the renderer
     * should automatically decide whether to draw the markers
     * @see #getMaxMarkersCount()
     */
    public void setAutoMaxMarkersCount(boolean autoMaxMarkersCount) {
        this.autoMaxMarkersCount = autoMaxMarkersCount;
    }

    /**
     * Returns value of maximal number of markers drawn.
     * This value is used only if autoMaxMarkersCount equals to false.
     * @return the max number of markers
     * @see #setAutoMaxMarkersCount(boolean)
     */
    public int getMaxMarkersCount() {
        return maxMarkersCount;
    }

    /**
     * Sets value for maximal number of markers drawn.
     * @param maxMarkersCount max number of markers drawn
     */
    public void setMaxMarkersCount(int maxMarkersCount) {
        // Setting an explicit limit also switches off auto mode, otherwise the limit would be
        // ignored.
        AssertUtils.gtThanZero("max markers count", maxMarkersCount);
        this.maxMarkersCount = maxMarkersCount;
        setAutoMaxMarkersCount(false);
    }

    private void drawFirstLine(Graphics2D g2, DisplayPoint[] points, DataSet dataSet, Style style) {
        // No segment when the first drawn point is already the first point of the data set.
        if (points[0].getIndex() <= 0) {
            return ;
        }

        DoublePoint p = new DoublePoint(
                dataSet.getX(points[0].getIndex() - 1),
                dataSet.getY(points[0].getIndex() - 1));

        // A neighbour holding the undefined value is skipped so no line is drawn to it.
        if (dataSet.getUndefValue() != null) { //do not draw 'Undef' points
            if ( AssertUtils.areEqual(p.getY(), dataSet.getUndefValue()) ) {
                return ;
            }
        }

        Point beforeFirst = getCoordinateSystem().toDisplay(p);
        Rectangle plotRect = getPlotRect();
        
        // A neighbour outside the plot is replaced by the point on the segment just 2 pixels left
        // of the plot, so the line reaches the border without drawing far outside it.
        Point startLineCoord = plotRect.contains(beforeFirst) ? beforeFirst :
        	GraphicsUtils.interpolate(plotRect.x - 2, beforeFirst.x, beforeFirst.y, points[0].getXCoord(), points[0].getYCoord());
        
        style.drawLine(g2, startLineCoord.x, startLineCoord.y, points[0].getXCoord(), points[0].getYCoord());
    }

    private void drawInterLines(Graphics2D g2, DisplayPoint[] points, DataSet dataSet, Style style) {
        int[] x = new int[points.length];
        int[] y = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            x[i] = points[i].getXCoord();
            y[i] = points[i].getYCoord();
        }
        // A polyline needs at least two points; a single point gets only its boundary segments and
        // marker.
        if (x.length > 1) {
        	style.drawPolyline(g2, x, y);
        }
    }

    private void drawLastLine(Graphics2D g2, DisplayPoint[] points, DataSet dataSet, Style style) {
        DisplayPoint lastPoint = points[points.length - 1];
        // No segment when the last drawn point is the last point of the data set.
        if (lastPoint.getIndex() >= dataSet.getDataCount() - 1) {
            return ;
        }

        DoublePoint p = new DoublePoint(
                dataSet.getX(lastPoint.getIndex() + 1),
                dataSet.getY(lastPoint.getIndex() + 1));

        if (dataSet.getUndefValue() != null) { //do not draw 'Undef' points
            if ( AssertUtils.areEqual(p.getY(), dataSet.getUndefValue())) {
                return ;
            }
        }

        Point afterLast = getCoordinateSystem().toDisplay(p);

        Rectangle plotRect = getPlotRect();
        // Mirror of drawFirstLine: an outside neighbour is cut to 2 pixels right of the plot.
        Point endLineCoord = plotRect.contains(afterLast) ? afterLast :
        	GraphicsUtils.interpolate(plotRect.x + plotRect.width + 2, lastPoint.getXCoord(), lastPoint.getYCoord(), afterLast.x, afterLast.y);

        style.drawLine(g2, lastPoint.getXCoord(), lastPoint.getYCoord(), endLineCoord.x, endLineCoord.y);
    }

    /**
     * Returns true if the renderer should draw the markers.
     * It is dependant on the following factors:
     * <ul>
     * <li> number of points to be drawn
     * <li> isAutoMaxMarkersCount() property:
     *      <ul>
     *      <li> if <code>true</code> - it should be determined whether the markers
     *           fit into the width of the plot area
     *      <li> if <code>false</code> - it should be determined whether the number
     *           of points is not bigger than getMaxMarkersCount() property
     *      </ul>
     * </ul>
     * @param pointsCnt number of points to be drawn (may be smaller as the whole dataset depending on zooming)
     * @return true if the renderer should draw the markers.
     */
    private boolean shouldDrawMarkers(int pointsCnt) {
        if (isAutoMaxMarkersCount()) {
            // In auto mode markers are drawn only when they fit side by side across the plot
            // width; e.g. 200 points with size 5 need 1000 pixels.
            if (pointsCnt * getMarkerSize() < getPlotRect().width) { //if the markers fit side by side into the plot width
                return true;
            } else {
                return false;
            }
        } else if (pointsCnt <= maxMarkersCount) {
            return true;
        } else {
            return false;
        }
    }
}
