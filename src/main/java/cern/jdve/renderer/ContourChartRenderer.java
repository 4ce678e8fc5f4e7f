package cern.jdve.renderer;

import cern.jdve.ChartDataPicker;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.data.DataSource;
import cern.jdve.graphic.ColorPalette;
import cern.jdve.graphic.CustomPalette;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoint3D;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.PropertyUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * The contour chart renderer draws {@link DataSet3D} data, z = f(x, y), as a
 * grid of cells, one per (x, y) pair, each filled with the colour that the
 * {@link ColorPalette} gives for its z value.
 * <p>
 * A cell is centred on its grid point and reaches halfway to the neighbouring
 * grid points; the cells on the border reach as far outside as inside. The x and
 * y ranges of the renderer are the bounds of these cells.
 * <p>
 * With the palette auto range on (the default), the palette's value range follows
 * the z range of each data set drawn; otherwise the palette keeps the range it was
 * given. Data sets that are not <code>DataSet3D</code> are not drawn.
 */
public class ContourChartRenderer extends ChartRenderer {

    /** Palette that gives the colour of each cell. */
    private ColorPalette colorPalette = new CustomPalette();

    /** Whether the palette range follows the data's z range. */
    private boolean colorPaletteAutoRange = true;

    /** The current data window. */
    private DataWindow dataWindow;

    /** The current index window. */
    private IndexWindow indexWindow;

    /**
     * Returns the palette that gives the colour of each cell.
     *
     * @return the colour palette.
     */
    public ColorPalette getColorPalette() {
        return colorPalette;
    }

    /**
     * Sets whether the palette's value range follows the z range of the data.
     * When <code>false</code>, the palette keeps the range set on it with
     * {@link ColorPalette#setValueRange(double, double)}.
     *
     * @param colorPaletteAutoRange <code>true</code> to make the palette range follow
     *     the z range of the data.
     */
    public void setColorPaletteAutoRange(boolean colorPaletteAutoRange) {
        this.colorPaletteAutoRange = colorPaletteAutoRange;
        // Repaints so the setting shows at once; the palette range is only changed during the next
        // draw.
        repaintChart();
    }

    /**
     * Returns the x range covered by the cells of all data sets.
     */
    @Override
    public DataRange getXRange(DataRange retRange) {
        // Half a cell beyond each end: a grid of 0, 2, 4 gives the x range -1..5.
        return getCellsRange(retRange, true);
    }

    /**
     * Returns the y range covered by the cells of all data sets.
     */
    @Override
    public DataRange getYRange(DataRange retRange) {
        return getCellsRange(retRange, false);
    }

    /**
     * Draws the visible cells of every visible <code>DataSet3D</code>.
     */
    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
        // The previous window object is passed back in.
        dataWindow = coordinateSystem.getVisibleDataWindow(dataWindow);
        if (!dataWindow.isDefined()) {
            // Nothing is drawn while the axes have no defined range.
            return;
        }

        // Border cells reach outside the grid, so the drawing is clipped to the plot; the
        // caller's clip and colour are restored at the end.
        Shape clip = g2.getClip();
        Color color = g2.getColor();
        // clip intersects with the caller's clip, so the cells stay inside both.
        g2.clip(getPlotRect());

        for (DataSet dataSet : dataSource.getDataSets()) {
            if (!isDrawn(dataSet)) {
                continue;
            }
            // isDrawn has checked that this cast holds.
            DataSet3D ds = (DataSet3D) dataSet;
            // Held while the window, z range and cells are read, so code that synchronizes on the
            // same data set cannot change it mid-draw.
            synchronized (ds) {
                indexWindow = ds.getIndexWindow(dataWindow, true, indexWindow);
                if (!indexWindow.isDefined()) {
                    continue;
                }
                // One palette serves all data sets. Each data set resets its range before its
                // cells are drawn, so colours compare only within one data set.
                if (colorPaletteAutoRange) {
                    DataRange zRange = ds.getZRange();
                    // A data set without a defined z range keeps the palette range left by the
                    // previous one.
                    if ((zRange != null) && zRange.isDefined()) {
                        colorPalette.setValueRange(zRange.getMin(), zRange.getMax());
                    }
                }
                drawCells(g2, ds, indexWindow.getXRange(), indexWindow.getYRange(), coordinateSystem);
            }
        }

        g2.setColor(color);
        // Restores the colour and clip that the cells changed.
        g2.setClip(clip);
    }

    /**
     * Returns the point of the cell under the picking location, as a
     * {@link DisplayPoint3D} whose bounds are the cell; <code>null</code> if no
     * cell lies there or the picker does not accept it.
     */
    @Override
    public DisplayPoint getDisplayPoint(ChartDataPicker dataPicker) {
        DataSource dataSource = getDataSource();
        if (dataSource == null) {
            // Without a data source there is nothing to pick.
            return null;
        }
        CoordinateSystem coordinateSystem = getCoordinateSystem();
        // The pick location cannot be converted to data while the axes have no range.
        if (!coordinateSystem.getVisibleDataWindow(null).isDefined()) {
            return null;
        }
        DataSet[] dataSets = dataSource.getDataSets();
        // The last data set is searched first, as in ChartRenderer.
        for (int i = dataSets.length - 1; i >= 0; i--) {
            // Hidden data sets, data sets that are not 3D and empty ones are skipped, as in draw.
            if (!isDrawn(dataSets[i])) {
                continue;
            }
            DataSet3D ds = (DataSet3D) dataSets[i];
            int xCount = ds.getXDataCount();
            int yCount = ds.getYDataCount();
            // Each axis is looked up on its own; a miss on either axis means no cell in this data
            // set.
            int xIndex = findCell(ds, true, xCount, coordinateSystem.xToData(dataPicker.getPickX(), false));
            int yIndex = findCell(ds, false, yCount, coordinateSystem.yToData(dataPicker.getPickY(), false));
            if ((xIndex < 0) || (yIndex < 0)) {
                continue;
            }
            // The display location is the grid point, which is not the cell centre on an uneven
            // grid.
            DisplayPoint3D point = new DisplayPoint3D(this, ds, xIndex, yIndex,
                    coordinateSystem.xToDisplay(ds.getX(xIndex)), coordinateSystem.yToDisplay(ds.getY(yIndex)));
            int x1 = coordinateSystem.xToDisplay(getCellBoundary(ds, true, xIndex, xCount));
            int x2 = coordinateSystem.xToDisplay(getCellBoundary(ds, true, xIndex + 1, xCount));
            int y1 = coordinateSystem.yToDisplay(getCellBoundary(ds, false, yIndex, yCount));
            int y2 = coordinateSystem.yToDisplay(getCellBoundary(ds, false, yIndex + 1, yCount));
            // Min and abs keep the rectangle valid whichever way the axes run; a y axis that grows
            // upward gives y2 < y1.
            point.setBounds(new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
            // If the picker refuses the cell, the search goes on to earlier data sets.
            if (dataPicker.accept(point)) {
                return point;
            }
        }
        return null;
    }

    /**
     * Fills the cells of the given index ranges.
     */
    private void drawCells(Graphics2D g2, DataSet3D ds, IndexRange xRange, IndexRange yRange,
            CoordinateSystem coordinateSystem) {
        int xCount = ds.getXDataCount();
        int yCount = ds.getYDataCount();
        int xMin = xRange.getMin();
        int yMin = yRange.getMin();
        // Boundary k of each array is the lower boundary of cell min + k, so cell i spans
        // boundaries i - min and i - min + 1.
        int[] xBounds = new int[xRange.getLength() + 1];
        int[] yBounds = new int[yRange.getLength() + 1];
        // Each boundary is converted once and shared by the two cells beside it, so neighbouring
        // cells meet with no gap or overlap.
        for (int k = 0; k < xBounds.length; k++) {
            xBounds[k] = coordinateSystem.xToDisplay(getCellBoundary(ds, true, xMin + k, xCount));
        }
        for (int k = 0; k < yBounds.length; k++) {
            yBounds[k] = coordinateSystem.yToDisplay(getCellBoundary(ds, false, yMin + k, yCount));
        }

        for (int i = 0; i < xBounds.length - 1; i++) {
            // Min and abs allow reversed axes here as well.
            int x = Math.min(xBounds[i], xBounds[i + 1]);
            int width = Math.abs(xBounds[i + 1] - xBounds[i]);
            // A cell narrower than a pixel is skipped; its pixel column belongs to a neighbour.
            if (width == 0) {
                continue;
            }
            for (int j = 0; j < yBounds.length - 1; j++) {
                int y = Math.min(yBounds[j], yBounds[j + 1]);
                int height = Math.abs(yBounds[j + 1] - yBounds[j]);
                if (height == 0) {
                    continue;
                }
                // The z value is read by absolute index: the start of the window plus the offset.
                g2.setColor(colorPalette.getColor(ds.getZ(xMin + i, yMin + j)));
                g2.fillRect(x, y, width, height);
            }
        }
    }

    /**
     * Returns the range along x (or y) covered by the cells of the visible data sets.
     */
    private DataRange getCellsRange(DataRange retRange, boolean xAxis) {
        // A given range is reused but emptied first, so bounds from an earlier call do not stay in
        // it.
        if (retRange == null) retRange = new DataRange();
        else retRange.empty();
        DataSource dataSource = getDataSource();
        if (dataSource != null) {
            for (DataSet dataSet : dataSource.getDataSets()) {
                if (isDrawn(dataSet)) {
                    DataSet3D ds = (DataSet3D) dataSet;
                    int count = xAxis ? ds.getXDataCount() : ds.getYDataCount();
                    // Boundaries 0 and count are the outer edges, and only these two are needed
                    // for each data set.
                    retRange.add(getCellBoundary(ds, xAxis, 0, count));
                    retRange.add(getCellBoundary(ds, xAxis, count, count));
                }
            }
        }
        return retRange;
    }

    /**
     * Returns whether the data set is a visible <code>DataSet3D</code> with data.
     */
    private static boolean isDrawn(DataSet dataSet) {
        if (!(dataSet instanceof DataSet3D) || !PropertyUtils.getBoolean(dataSet.getProperty("visible"), true)) {
            return false;
        }
        DataSet3D ds = (DataSet3D) dataSet;
        // A grid that is empty along either axis has no cells, so it is never drawn, picked or
        // counted in the ranges.
        return (ds.getXDataCount() > 0) && (ds.getYDataCount() > 0);
    }

    /**
     * Returns the index of the cell that contains the value along x (or y);
     * -1 if the value lies outside all cells.
     */
    private static int findCell(DataSet3D ds, boolean xAxis, int count, double value) {
        // The value lies below the lower edge of the first cell.
        if (value < getCellBoundary(ds, xAxis, 0, count)) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            // The search relies on increasing grid values. A value on a shared boundary goes to
            // the lower cell.
            if (value <= getCellBoundary(ds, xAxis, i + 1, count)) {
                return i;
            }
        }
        // The value lies above the upper edge of the last cell; NaN fails every comparison and
        // also ends here.
        return -1;
    }

    /**
     * Returns the lower boundary of cell <code>i</code> along x (or y), in data
     * coordinates; <code>i == count</code> gives the upper boundary of the last cell.
     * Inner boundaries lie halfway between grid values; the outer ones lie as far
     * outside the first and last grid value as the nearest inner one lies inside.
     * A single grid value gets a cell one unit wide.
     */
    private static double getCellBoundary(DataSet3D ds, boolean xAxis, int i, int count) {
        if (count == 1) {
            // A single value 7 gives the cell 6.5..7.5.
            return getValue(ds, xAxis, 0) + ((i == 0) ? -0.5 : 0.5);
        }
        if (i == 0) {
            // e.g. grid values 0, 2, ... give -1
            return getValue(ds, xAxis, 0) - (getValue(ds, xAxis, 1) - getValue(ds, xAxis, 0)) / 2;
        }
        if (i == count) {
            // A grid ending in 4, 6 gives the upper edge 7.
            return getValue(ds, xAxis, count - 1) + (getValue(ds, xAxis, count - 1) - getValue(ds, xAxis, count - 2)) / 2;
        }
        // Values 2 and 4 give the boundary 3. This case only runs for i from 1 to count - 1.
        return (getValue(ds, xAxis, i - 1) + getValue(ds, xAxis, i)) / 2;
    }

    /**
     * Returns the grid value of index <code>i</code> along x (or y).
     */
    private static double getValue(DataSet3D ds, boolean xAxis, int i) {
        return xAxis ? ds.getX(i) : ds.getY(i);
    }
}
