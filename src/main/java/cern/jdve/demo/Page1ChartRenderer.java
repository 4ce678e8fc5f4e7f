/*
 * Renders data sets as red one-pixel polylines and converts data to display coordinates
 * incrementally. The first draw transforms every point of a data set into the cached points field.
 * After that, dataSetHasChanged records the first index of each change event in changedPoints. The
 * next draw recomputes only those y display values before drawing. Both sides lock changedPoints,
 * so an index recorded during a draw is either applied in that draw or kept for the next one.
 */
package cern.jdve.demo;

import cern.jdve.Cache;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.event.DataSetEvent;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.IndexRange;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Simple Chart renderer - draws into a DataSet simple line chart.
 */
public class Page1ChartRenderer extends PolylineChartRenderer {
    private DataWindow dataWindow;
    private final Style style = new Style(new java.awt.BasicStroke(1.0f), java.awt.Color.red, java.awt.Color.red);

    private DisplayPoints points;

    /**
     * Indices of points whose y value changed since the last draw; the set is cleared as soon as
     * they have been applied.
     */
    private final Set<Integer> changedPoints = Collections.synchronizedSet(new HashSet<Integer>());

    protected void draw(java.awt.Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
        // The previous window is passed back in and replaced with the currently visible data
        // window; nothing is drawn until that window is defined.
        this.dataWindow = coordinateSystem.getVisibleDataWindow(dataWindow);
        if(!dataWindow.isDefined()) {
            return;
        }

        final int dataSetCount = dataSource.getDataSetsCount();
        for(int i = 0; i < dataSetCount; i++) {
            final DataSet ds = dataSource.getDataSet(i);


            if(points != null) {
                synchronized(changedPoints) {
                    // change only changed points.
                    for(Integer changedPointIndex : changedPoints) {
                        // Only the y coordinate is recomputed and x display values stay as
                        // computed on the first draw; e.g. an event for index 5 rewrites only
                        // points.getYValues()[5].
                        final int y = coordinateSystem.yToDisplay(ds.getY(changedPointIndex.intValue()));
                        points.getYValues()[changedPointIndex.intValue()] = y;
                    }
                    changedPoints.clear();
                }

            } else {
                // transform everything
                points = Cache.getDisplayPoints(ds.getDataCount());
                points = coordinateSystem.toDisplay(ds, new IndexRange(0, ds.getDataCount() - 1), points);

                draw(g2, points, style, ds);
            }

            draw(g2, points, style, ds);
        }

    }

    // no annotations
    public void drawAnnotations(java.awt.Graphics2D g2) {
    }

    /**
     * Only evt.getFirstIndex() is kept, so each event marks exactly one point as changed.
     */
    protected void dataSetHasChanged(DataSetEvent evt) {
        synchronized(changedPoints) {
            changedPoints.add(evt.getFirstIndex());
        }
        super.dataSetHasChanged(evt);
    }
}
