/*
 * Resolves the Style for each data set of one renderer's data source, checking in turn a "style"
 * property on the data set, a style stored for its index, and a default built from a colour the
 * chart supplies and kept per data set. Defaults for data sets no longer in the source are dropped
 * and their colours handed back to the chart by releaseDefaultStyles. Methods callable from the
 * package are synchronized on the manager.
 */
package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class StylesManager {

    private final ChartRenderer renderer;
    private Map<DataSet, Style> dataSetsStyles;
    /**
     * Index-aligned with the data source; a null slot means no style for that index.
     */
    private Style[] styles;


    StylesManager(ChartRenderer renderer) {
        this.renderer = renderer;
        dataSetsStyles = new HashMap<DataSet, Style>(4);
        styles = new Style[0];
    }


    synchronized void setStyle(int index, Style style) {
        // Grows as needed: index 5 on an empty array gives length 6 with slots 0 to 4 left null.
        ensureSize(index + 1);
        styles[index] = style;
    }

    synchronized void setStyles(Style[] styles) {
        this.ensureSize(styles != null ? styles.length : 0);
        if (styles != null) {
            // The array is copied, so later writes to the caller's array do not reach this
            // manager; null clears all index styles.
            this.styles = Arrays.copyOf(styles, styles.length);
        } else {
            this.styles = new Style[0];
        }
    }

    synchronized void setStylesManager(StylesManager manager) {
        // This manager's defaults for vanished data sets are released before its map is replaced
        // by a copy of the other manager's.
        releaseDefaultStyles();
        this.dataSetsStyles = new HashMap<DataSet, Style>(manager.dataSetsStyles);
        this.styles = manager.styles.clone();
    }


    synchronized Style[] getStyles() {
        final DataSource dataSource = this.renderer.getDataSource();
        if (dataSource != null) {
            final DataSet[] dataSets = dataSource.getDataSets();
            final Style[] result = new Style[dataSets.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = getStyleForDataSet(dataSets[i], false);
            }
            return result;
        }
        return new Style[0];
    }


    synchronized Style getStyleForDataSet(DataSet ds, boolean notNullStyle) {
        // Maybe a given DataSet has already an associated Style
        Style dataSetStyle = (Style) ds.getProperty("style");
        if (dataSetStyle != null) {
            return dataSetStyle;
        }

        final int dataSetIndex = indexOf(ds);
        // A data set missing from the renderer's data source is rejected, so the index and default
        // lookups only concern current members.
        if (dataSetIndex < 0) {
            throw new IllegalStateException("Unknown data set '" + ds + "'");
        }
        // Maybe for a DataSet index there is an already associated Style
        if (dataSetIndex < styles.length && styles[dataSetIndex] != null) {
            return styles[dataSetIndex];
        } else {
            Style style = dataSetsStyles.get(ds);
            // A default is created when the caller forces one or a chart is attached; forcing
            // without a chart makes generateDefaultStyle throw IllegalStateException.
            if (style == null && (notNullStyle || this.renderer.getChart() != null)) {
                style = generateDefaultStyle();
                dataSetsStyles.put(ds, style);
            }
            assert (style != null);
            return style;
        }
    }


    synchronized Style getStyle(int index) {
        final DataSource dataSource = this.renderer.getDataSource();
        if (dataSource != null) {
            final DataSet ds = index < dataSource.getDataSetsCount() ? dataSource.getDataSet(index) : null;
            if (ds != null) {
                return getStyleForDataSet(ds, false);
            }
        }
        return null;
    }

    synchronized void releaseDefaultStyles() {
        final Chart chart = this.renderer.getChart();
        if (chart != null) {
            final DataSource dataSource = this.renderer.getDataSource();

            // Keys are copied to an array first so entries can be removed while iterating.
            final DataSet[] dataSetsInMap = dataSetsStyles.keySet().toArray(new DataSet[dataSetsStyles.size()]);
            for (DataSet ds : dataSetsInMap) {
                if (dataSource.getDataSetIndex(ds) < 0) {
                    final Style style = dataSetsStyles.remove(ds);
                    chart.releaseColor(style.getFillColor());
                }
            }
        }
    }


    private Style generateDefaultStyle() {
        final Chart chart = this.renderer.getChart();
        if (chart == null) {
            throw new IllegalStateException("Cannot generate a default style for a ChartRenderer which is not added to a Chart");
        }
        final Color color = chart.getDefaultColor();
        // Outline is the darker shade of the chart colour, stroke width 1, solid fill.
        return new Style(new BasicStroke(1F), color.darker(), color);
    }


    private synchronized void ensureSize(int size) {
        if (styles.length < size) {
            styles = Arrays.copyOf(styles, size);
        }
    }

    private int indexOf(DataSet dataSet) {
        return this.renderer.getDataSource().getDataSetIndex(dataSet);
    }
}
