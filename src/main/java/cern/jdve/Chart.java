package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.event.AxisEvent;
import cern.jdve.event.AxisListener;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetPointsSelectionEvent;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.interactor.CursorInteractor;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.IOUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The chart component. A chart has a header, a legend and a chart area ({@link Chart.Area}) on
 * which grids, renderers, scales and decorations are painted, and to which the interactors
 * listen. It has one X axis and one or more Y axes, each with its scale, grid and coordinate
 * system. The renderers draw the data sets of their data sources; when the data change, the
 * ranges of the axes are computed again through the {@link DataRangePolicy}.
 */
public class Chart extends JComponent {
    private static final long serialVersionUID = -3287155428637711502L;

    private final Axis xAxis;
    private final Scale xScale;
    private final Grid xGrid;

    private final List<Axis> yAxes = new ArrayList<Axis>();
    private final List<Scale> yScales = new ArrayList<Scale>();
    private final List<Grid> yGrids = new ArrayList<Grid>();
    private final List<CoordinateSystem> coordinateSystems = new ArrayList<CoordinateSystem>();

    private final List<ChartRenderer> renderers = new ArrayList<ChartRenderer>();
    private final List<ChartDecoration> decorations = new ArrayList<ChartDecoration>();

    private final Area area;
    private final Legend legend;
    private JComponent header;
    private String legendPosition = BorderLayout.EAST;
    private boolean legendVisible = false;

    private final InteractorManager interactorManager;
    private final EditionManager editionManager;
    private final DefaultColorsManager colorsManager = new DefaultColorsManager();
    private final DataRangePolicy dataRangePolicy = new DefaultDataRangePolicy();

    private final Map<DataSet, PointsSelectionModel> selectionModels = new LinkedHashMap<DataSet, PointsSelectionModel>();
    private final EventListenerList selectionListeners = new EventListenerList();

    private int renderingType = ChartRenderer.POLYLINE;
    private boolean adjusting = false;
    private boolean shiftScroll = false;
    private boolean yInverted = false;
    private boolean antiAliasing = false;
    private boolean antiAliasingText = false;

    private final KeyEventDispatcher keyDispatcher = new KeyEventDispatcher() {
        public boolean dispatchKeyEvent(KeyEvent evt) {
            // Key events reach the interactors only while the focus is inside this chart.
            Component c = evt.getComponent();
            // Returning true consumes the key event for the whole application, so this is allowed
            // only when the focused component lies inside this chart and an interactor handled it.
            return c != null && SwingUtilities.isDescendingFrom(c, Chart.this)
                    && interactorManager.dispatchKeyEvent(evt);
        }
    };

    /**
     * Creates a chart with one X axis and one Y axis, both with a scale and a grid.
     */
    public Chart() {
        // The area and the interactor manager must exist before any axis is created, since every
        // axis registers the area as its listener.
        setLayout(new BorderLayout());
        area = new Area();
        legend = new Legend(this);
        interactorManager = new InteractorManager(this);
        area.addMouseListener(interactorManager);
        area.addMouseMotionListener(interactorManager);
        xAxis = Axis.getInstance(Axis.X_AXIS, this, 0);
        xAxis.addAxisListener(area);
        // The first Y axis gets index 0, with scale and grid, before the X scale and grid are set
        // up.
        addYAxis(true, true);
        xScale = new Scale();
        xScale.setAxis(xAxis);
        xScale.setChart(this);
        xGrid = new Grid();
        xGrid.setChart(this);
        xGrid.setAxis(xAxis);
        editionManager = new EditionManager(this);
        add(area, BorderLayout.CENTER);
    }

    // == Axes, scales and grids ==

    /**
     * Adds a Y axis, with a scale and a grid if asked, and returns its index.
     */
    public int addYAxis(boolean withScale, boolean withGrid) {
        // The index is taken before adding. yAxes, coordinateSystems, yScales and yGrids therefore
        // stay parallel, with one entry per Y axis at the same index. A missing scale or grid is
        // stored as null to keep them aligned; drawGrids relies on this.
        int index = yAxes.size();
        Axis axis = Axis.getInstance(Axis.Y_AXIS, this, index);
        axis.addAxisListener(area);
        yAxes.add(axis);
        coordinateSystems.add(new CoordinateSystem(this, index));
        Scale scale = null;
        if (withScale) {
            scale = new Scale();
            scale.setAxis(axis);
            scale.setChart(this);
        }
        yScales.add(scale);
        Grid grid = null;
        if (withGrid) {
            grid = new Grid();
            grid.setChart(this);
            grid.setAxis(axis);
        }
        yGrids.add(grid);
        return index;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getYAxis() {
        return getYAxis(0);
    }

    public Axis getYAxis(int index) {
        return yAxes.get(index);
    }

    /**
     * The index is unboxed, so a null index throws NullPointerException.
     */
    public Axis getYAxis(Integer index) {
        return getYAxis(index.intValue());
    }

    public int getYAxisCount() {
        return yAxes.size();
    }

    /**
     * Returns the index of the given Y axis, 0 for the X axis, or -1 for an axis of another chart.
     */
    public int indexOf(Axis axis) {
        // Index 0 is shared by the X axis and the first Y axis; callers need the axis type to tell
        // them apart.
        return axis == xAxis ? 0 : yAxes.indexOf(axis);
    }

    public Scale getXScale() {
        return xScale;
    }

    public Scale getYScale() {
        return getYScale(0);
    }

    public Scale getYScale(int index) {
        return yScales.get(index);
    }

    public Grid getXGrid() {
        return xGrid;
    }

    public Grid getYGrid() {
        return getYGrid(0);
    }

    public Grid getYGrid(int index) {
        return yGrids.get(index);
    }

    public void setXGridVisible(boolean visible) {
        xGrid.setVisible(visible);
    }

    public void setXScaleTitle(String title) {
        xScale.setTitle(title);
    }

    public void setYScaleTitle(String title) {
        getYScale().setTitle(title);
    }

    public CoordinateSystem getCoordinateSystem() {
        return getCoordinateSystem(0);
    }

    public CoordinateSystem getCoordinateSystem(int yAxisIndex) {
        return coordinateSystems.get(yAxisIndex);
    }

    public boolean isYInverted() {
        return yInverted;
    }

    /**
     * Synchronizes the visible range of an axis of this chart with the same axis of another one.
     *
     * @param axisType {@link Axis#X_AXIS} or {@link Axis#Y_AXIS} (the first Y axis)
     */
    public void synchronizeAxis(Chart chart, int axisType, boolean sync) {
        if (axisType == Axis.X_AXIS) {
            xAxis.synchronizeWith(chart.getXAxis(), sync);
        } else if (axisType == Axis.Y_AXIS) {
            // Only the first Y axis of each chart is synchronized.
            getYAxis().synchronizeWith(chart.getYAxis(), sync);
        } else {
            throw new IllegalArgumentException("Incorrect axis type!");
        }
    }

    public String formatXValue(double value) {
        return xScale.computeLabel(value);
    }

    public String formatYValue(double value) {
        return getYScale().computeLabel(value);
    }

    // == Ranges, zoom and scroll ==

    public DataRangePolicy getDataRangePolicy() {
        return dataRangePolicy;
    }

    /**
     * Sets the automatic bounds of every axis from the data of the visible renderers.
     */
    void updateRanges() {
        updateRange(xAxis);
        for (Axis axis : yAxes) {
            updateRange(axis);
        }
    }

    private void updateRange(Axis axis) {
        // An axis with both bounds fixed is skipped entirely. With one bound fixed, that bound
        // keeps its value and only the auto one follows the data.
        if (!axis.isAutoMin() && !axis.isAutoMax()) {
            return;
        }
        DataRange range = dataRangePolicy.computeDataRange(this, axis, null);
        // With no data the policy gives an undefined range, and the axis keeps its previous
        // bounds.
        if (!range.isDefined()) {
            return;
        }
        // The old maximum must be read before setupRange replaces it. Otherwise the "following"
        // test below compares against the new maximum.
        double oldMax = axis.getMax();
        DataRange visible = axis.getVisibleRange();
        // With shift scroll a visible range that shows the newest data keeps showing it.
        boolean following = shiftScroll && axis == xAxis && !axis.isAutoVisibleRange()
                && visible.isDefined() && visible.getMax() >= oldMax;
        double min = axis.isAutoMin() ? range.getMin() : axis.getMin();
        double max = axis.isAutoMax() ? range.getMax() : axis.getMax();
        axis.setupRange(min, max, false);
        // The visible range moves only when the maximum changed, so a refresh without new data
        // does not scroll.
        if (following && max != oldMax) {
            double length = visible.getLength();
            axis.setVisibleRange(max - length, max);
        }
    }

    /**
     * Shows the whole range of every axis again, computed from the data.
     */
    public void rescale() {
        // Visible ranges are made automatic first so that updateRange does not treat the X axis as
        // following the data.
        xAxis.setAutoVisibleRange(true);
        for (Axis axis : yAxes) {
            axis.setAutoVisibleRange(true);
        }
        updateRanges();
        // updateRanges skips axes whose bounds are both fixed; calling setupRange on every axis
        // here reaches those too.
        xAxis.setupRange(xAxis.getMin(), xAxis.getMax(), false);
        for (Axis axis : yAxes) {
            axis.setupRange(axis.getMin(), axis.getMax(), false);
        }
        repaintChart();
    }

    /**
     * When true, a visible X range that shows the newest data follows the data as they grow.
     */
    public void setShiftScroll(boolean shiftScroll) {
        this.shiftScroll = shiftScroll;
    }

    public DataWindow getDataWindow(Integer yAxisIndex) {
        return new DataWindow(new DataRange(xAxis.getVisibleRange()),
                new DataRange(getYAxis(yAxisIndex).getVisibleRange()));
    }

    public void zoom(DataWindow window) {
        zoom(0, window);
    }

    /**
     * Shows the given window: its X range on the X axis and its Y range on the given Y axis.
     */
    public void zoom(Integer yAxisIndex, DataWindow window) {
        // An undefined range in the window leaves that axis as it is, so a window can zoom X alone
        // or Y alone.
        if (window.getXRange().isDefined()) {
            xAxis.setVisibleRange(window.getXRange());
        }
        if (window.getYRange().isDefined()) {
            getYAxis(yAxisIndex).setVisibleRange(window.getYRange());
        }
        repaintChart();
    }

    public void scroll(double xAmount, double yAmount) {
        scroll(0, xAmount, yAmount);
    }

    /**
     * Moves the visible range of the X axis and of the given Y axis by the given data amounts.
     */
    public void scroll(int yAxisIndex, double xAmount, double yAmount) {
        // A zero amount leaves its axis untouched. Y index is read only when yAmount is non-zero,
        // so a bad index throws only then.
        if (xAmount != 0) {
            DataRange r = xAxis.getVisibleRange();
            xAxis.setVisibleRange(r.getMin() + xAmount, r.getMax() + xAmount);
        }
        if (yAmount != 0) {
            Axis yAxis = getYAxis(yAxisIndex);
            DataRange r = yAxis.getVisibleRange();
            yAxis.setVisibleRange(r.getMin() + yAmount, r.getMax() + yAmount);
        }
        repaintChart();
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * While adjusting, data changes neither update the axes nor repaint; both happen once when
     * adjusting ends.
     */
    public void setAdjusting(boolean adjusting) {
        // Only a real change of state acts. Ending adjusting runs the deferred range update and
        // repaint exactly once, and calling it with false twice does nothing more.
        if (this.adjusting != adjusting) {
            this.adjusting = adjusting;
            if (!adjusting) {
                dataChanged();
            }
        }
    }

    // == Renderers and data ==

    public void addRenderer(ChartRenderer renderer) {
        addRenderer(0, renderer);
    }

    /**
     * Adds a renderer that draws against the Y axis of the given index.
     */
    public void addRenderer(int yAxisIndex, ChartRenderer renderer) {
        // The index is checked before the property change is fired, so a bad index leaves the
        // chart unchanged.
        if (yAxisIndex < 0 || yAxisIndex >= yAxes.size()) {
            throw new IllegalArgumentException("There is no Y axis with index " + yAxisIndex + "!");
        }
        // The event is fired while the renderer is not yet in the list nor attached to the chart.
        firePropertyChange("rendererWillBeAdded", null, renderer);
        renderers.add(renderer);
        renderer.setChart(this, yAxisIndex);
    }

    /**
     * Replaces the renderer of the given index; the new one draws on the same Y axis.
     */
    public void setRenderer(int index, ChartRenderer renderer) {
        ChartRenderer old = renderers.get(index);
        // Passing the renderer already at this index returns early. Otherwise setChart(null, 0)
        // would detach the renderer just put back.
        if (old == renderer) {
            return;
        }
        int yAxisIndex = old.getYAxisIndex();
        renderers.set(index, renderer);
        // The old renderer is detached before the new one is attached. The new one inherits the
        // old one's Y axis index.
        old.setChart(null, 0);
        renderer.setChart(this, yAxisIndex);
    }

    public ChartRenderer getRenderer(int index) {
        return renderers.get(index);
    }

    public ChartRenderer[] getRenderers() {
        return renderers.toArray(new ChartRenderer[renderers.size()]);
    }

    public int getRenderersCount() {
        return renderers.size();
    }

    /**
     * Returns the first renderer whose data source holds the given data set, or null.
     */
    public ChartRenderer findRendererForDataSet(DataSet dataSet) {
        for (ChartRenderer r : renderers) {
            DataSource ds = r.getDataSource();
            if (ds != null && ds.getDataSetIndex(dataSet) >= 0) {
                return r;
            }
        }
        return null;
    }

    /**
     * Returns the type of the first renderer or, with no renderer, the type that the next
     * renderers of {@link #setDataSource} will get.
     */
    public int getRenderingType() {
        return renderers.isEmpty() ? renderingType : ChartRenderer.getRendererType(renderers.get(0));
    }

    /**
     * Draws every data source with a renderer of the given {@link ChartRenderer} type.
     */
    public void setRenderingType(int type) {
        if (!ChartRenderer.isCorrectRendererType(type)) {
            throw new IllegalArgumentException("Incorrect renderer type!");
        }
        // The type is stored first so that renderers created later by ensureRenderer use it.
        // Renderers already of this type are kept as they are. Styles and data source are carried
        // over only when the old renderer had a data source.
        renderingType = type;
        for (int i = 0; i < renderers.size(); i++) {
            ChartRenderer old = renderers.get(i);
            if (ChartRenderer.getRendererType(old) != type) {
                ChartRenderer r = ChartRenderer.create(type);
                if (old.getDataSource() != null) {
                    r.setStyles(old.getStyles());
                    r.setDataSource(old.getDataSource());
                }
                setRenderer(i, r);
            }
        }
        repaintChart();
    }

    public void setDataSet(DataSet dataSet) {
        // With no renderer yet, one of the current rendering type is created on Y axis 0.
        ensureRenderer();
        renderers.get(0).setDataSet(dataSet);
    }

    public void setDataSource(DataSource dataSource) {
        ensureRenderer();
        renderers.get(0).setDataSource(dataSource);
    }

    private void ensureRenderer() {
        if (renderers.isEmpty()) {
            addRenderer(ChartRenderer.create(renderingType));
        }
    }

    /**
     * Returns the first data set of the first renderer, or null.
     */
    public DataSet getDataSet() {
        DataSource ds = getDataSource();
        return (ds != null && ds.getDataSetsCount() > 0) ? ds.getDataSet(0) : null;
    }

    /**
     * Returns the data source of the first renderer, or null.
     */
    public DataSource getDataSource() {
        return renderers.isEmpty() ? null : renderers.get(0).getDataSource();
    }

    public DataSource[] getDataSources() {
        List<DataSource> result = new ArrayList<DataSource>();
        for (ChartRenderer r : renderers) {
            if (r.getDataSource() != null) {
                result.add(r.getDataSource());
            }
        }
        return result.toArray(new DataSource[result.size()]);
    }

    /**
     * Called by a renderer when one of its data sets has changed.
     */
    public void dataSetChanged(DataSetEvent evt, ChartRenderer renderer) {
        dataChanged();
        // Ranges are updated for every change; the legend is rebuilt only for property changes.
        if (evt.getType() == DataSetEvent.PROPERTY_CHANGED) {
            // "visible" and "visibleInLegend" decide what the legend lists
            updateLegend();
        }
    }

    /**
     * Called by a renderer when data sets were added to or removed from its data source.
     */
    public void dataSourceChanged(DataSourceEvent evt, ChartRenderer renderer) {
        // Editable plots are updated before the ranges, because the set of data sets has changed.
        editionManager.updateEditablePlots();
        dataChanged();
        updateLegend();
    }

    /**
     * Called by a renderer that got a new data source.
     */
    public void dataSourceHasBeenReplaced(DataSource oldSource, DataSource newSource) {
        editionManager.updateEditablePlots();
        dataChanged();
        updateLegend();
        firePropertyChange("dataSource", oldSource, newSource);
        // "mainDataSource" is fired only when the new source now belongs to the first renderer.
        // This is checked after the replacement, since getDataSource reads the first renderer.
        if (newSource != null && newSource == getDataSource()) {
            firePropertyChange("mainDataSource", oldSource, newSource);
        }
    }

    private void dataChanged() {
        // While adjusting, data changes are not applied to the axes. setAdjusting(false) applies
        // them all at once.
        if (!adjusting) {
            updateRanges();
            repaintChart();
        }
    }

    // == Interactors ==

    public void addInteractor(ChartInteractor interactor) {
        interactorManager.addInteractor(interactor);
        interactorsChanged();
    }

    /**
     * Adds an interactor of the given {@link ChartInteractor} type.
     */
    public void addInteractor(int type) {
        addInteractor(ChartInteractor.create(type));
    }

    public void removeInteractor(ChartInteractor interactor) {
        interactorManager.removeInteractor(interactor);
        interactorsChanged();
    }

    public void setInteractors(ChartInteractor[] interactors) {
        interactorManager.removeAllInteractors();
        for (ChartInteractor interactor : interactors) {
            interactorManager.addInteractor(interactor);
        }
        interactorsChanged();
    }

    private void interactorsChanged() {
        editionManager.setInteractorsHaveChanged(true);
        repaintChart();
    }

    public ChartInteractor[] getInteractors() {
        return interactorManager.getInteractors();
    }

    public ChartInteractor getInteractor(int index) {
        return interactorManager.getInteractor(index);
    }

    public int getInteractorsCount() {
        return interactorManager.getInteractorsCount();
    }

    /**
     * Returns the first interactor of the given {@link ChartInteractor} type, or null.
     */
    public ChartInteractor getInteractorOfType(int type) {
        return editionManager.getInteractorOfType(type);
    }

    public InteractorsToolbar getInteractorsToolbar() {
        return editionManager.getInteractorsToolBar();
    }

    public EditionManager getEditionManager() {
        return editionManager;
    }

    /**
     * Returns the point nearest to the picker among the renderers that it accepts, or null.
     */
    public DisplayPoint getDisplayPoint(ChartDataPicker picker) {
        DisplayPoint nearest = null;
        // A point whose distance is NaN or infinite never beats this start value, so such a point
        // is never returned.
        double minDistance = Double.MAX_VALUE;
        // Renderers are walked from last to first, and only a strictly smaller distance replaces
        // the best point. On a tie the later-added renderer wins, which is the one painted on top,
        // since paintComponent draws renderers in list order.
        for (int i = renderers.size() - 1; i >= 0; i--) {
            ChartRenderer r = renderers.get(i);
            if (!r.isVisible() || !picker.accept(r)) {
                continue;
            }
            DisplayPoint p = r.getDisplayPoint(picker);
            if (p != null) {
                double d = picker.computeDistance(p.getXCoord(), p.getYCoord(), picker.getPickX(), picker.getPickY());
                if (d < minDistance) {
                    minDistance = d;
                    nearest = p;
                }
            }
        }
        return nearest;
    }

    // == Points selection ==

    public boolean isPointsSelectionModelDefined(DataSet dataSet) {
        return selectionModels.containsKey(dataSet);
    }

    /**
     * Returns the selection model of the data set, created at the first call.
     */
    public PointsSelectionModel getPointsSelectionModel(final DataSet dataSet) {
        PointsSelectionModel model = selectionModels.get(dataSet);
        // A null data set gets no model and null is returned. A model is created once per data
        // set, and its listener captures that data set so every chart-level event names it.
        if (model == null && dataSet != null) {
            model = new DefaultPointsSelectionModel();
            model.addPointsSelectionListener(new PointsSelectionListener() {
                public void selectionChanged(PointsSelectionEvent evt) {
                    fireSelectionChanged(new DataSetPointsSelectionEvent(evt.getSource(), dataSet, evt.getSelection()));
                    repaintChart();
                }
            });
            selectionModels.put(dataSet, model);
        }
        return model;
    }

    public boolean isSelected(DisplayPoint point) {
        // No model is created here, so a point of a data set never selected is simply not
        // selected.
        PointsSelectionModel model = selectionModels.get(point.getDataSet());
        return model != null && model.isSelectedIndex(point.getIndex());
    }

    public void clearPointsSelection() {
        // The values are copied first. clearSelection fires listeners that may create new models
        // through getPointsSelectionModel, and that would break iteration over the live map.
        for (PointsSelectionModel model : new ArrayList<PointsSelectionModel>(selectionModels.values())) {
            model.clearSelection();
        }
    }

    /**
     * Registers a listener told of the selection changes of every data set of this chart.
     */
    public void addPointsSelectionListener(PointsSelectionListener listener) {
        selectionListeners.add(PointsSelectionListener.class, listener);
    }

    public void removePointsSelectionListener(PointsSelectionListener listener) {
        selectionListeners.remove(PointsSelectionListener.class, listener);
    }

    private void fireSelectionChanged(PointsSelectionEvent evt) {
        // getListeners returns an array, so a listener may remove itself while the event is being
        // delivered.
        for (PointsSelectionListener l : selectionListeners.getListeners(PointsSelectionListener.class)) {
            l.selectionChanged(evt);
        }
    }

    // == Decorations ==

    public void addDecoration(ChartDecoration decoration) {
        decorations.add(decoration);
        decoration.setChart(this);
        repaintChart();
    }

    // == Header and legend ==

    public void setHeader(JComponent newHeader) {
        if (header != null) {
            remove(header);
        }
        header = newHeader;
        if (header != null) {
            add(header, BorderLayout.NORTH);
        }
        revalidate();
        repaint();
    }

    public void setHeaderText(String text) {
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 14f));
        setHeader(label);
    }

    public Legend getLegend() {
        return legend;
    }

    public boolean isLegendVisible() {
        return legendVisible;
    }

    public void setLegendVisible(boolean visible) {
        legendVisible = visible;
        // The legend is removed first so that a change of position re-adds it at the new side.
        // Removing a legend not shown does nothing.
        remove(legend);
        if (visible) {
            add(legend, legendPosition);
            // updateLegend skips a hidden legend, so the legend is refreshed here when it becomes
            // visible.
            legend.update();
        }
        revalidate();
        repaint();
    }

    /**
     * Places the legend at a side of the chart.
     *
     * @param position {@link BorderLayout#EAST}, {@link BorderLayout#WEST},
     *                 {@link BorderLayout#SOUTH} or {@link BorderLayout#NORTH}
     */
    public void setLegendPosition(String position) {
        legendPosition = position;
        setLegendVisible(legendVisible);
    }

    public String getLegendPosition() {
        return legendPosition;
    }

    public void setLegendTitle(String title) {
        legend.setTitle(title);
    }

    private void updateLegend() {
        if (legendVisible) {
            legend.update();
        }
    }

    // == Colours and painting ==

    /**
     * Returns the next free default colour, used for the default style of a data set.
     */
    public Color getDefaultColor() {
        return colorsManager.getNextDefaultColor();
    }

    public void releaseColor(Color color) {
        colorsManager.releaseColor(color);
    }

    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        repaintChart();
    }

    public void setAntiAliasingText(boolean antiAliasingText) {
        this.antiAliasingText = antiAliasingText;
        repaintChart();
    }

    public Area getArea() {
        return area;
    }

    /**
     * Lays the chart area out again at the next paint.
     */
    public void recomputePlotRect() {
        // Only marks the layout stale. The plot rectangle is recomputed in the next
        // paintComponent.
        area.plotRectValid = false;
    }

    public void repaintChart() {
        repaintChart(false);
    }

    /**
     * Repaints the chart area, at once when <code>immediately</code> is true.
     */
    public void repaintChart(boolean immediately) {
        recomputePlotRect();
        // paintImmediately is used only on the event dispatch thread. From any other thread the
        // request falls back to a queued repaint.
        if (immediately && SwingUtilities.isEventDispatchThread()) {
            area.paintImmediately(0, 0, area.getWidth(), area.getHeight());
        } else {
            area.repaint();
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // The dispatcher is registered with the global focus manager only while the chart is
        // displayable. It is removed again in removeNotify.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
    }

    @Override
    public void removeNotify() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
        super.removeNotify();
    }

    /**
     * Prints the chart on one page, scaled to fit it, with the title above it.
     *
     * @param showDialog whether the print dialog is shown first
     * @param title      job name and title printed above the chart, may be null
     * @param pageFormat page format, or null for the default one
     * @param attributes print request attributes for the dialog, may be null
     */
    public void print(boolean showDialog, String title, PageFormat pageFormat,
            PrintRequestAttributeSet attributes) throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        if (title != null) {
            job.setJobName(title);
        }
        // One attribute set is shared by the dialog, the page format and the print call, so the
        // user's choices in the dialog reach the page and the job.
        if (attributes == null) {
            attributes = new HashPrintRequestAttributeSet();
        }
        // A cancelled dialog ends the call without printing.
        if (showDialog && !job.printDialog(attributes)) {
            return;
        }
        // the page follows what the user chose in the dialog
        PageFormat pf = IOUtils.getPageFormat(pageFormat != null ? pageFormat : job.defaultPage(), attributes);
        job.setPrintable(getPrintable(title), pf);
        job.print(attributes);
    }

    Printable getPrintable(final String title) {
        return new Printable() {
            public int print(Graphics g, PageFormat pf, int pageIndex) {
                // Everything fits on one page; any later page index ends the job.
                if (pageIndex > 0) {
                    return NO_SUCH_PAGE;
                }
                // A copy of the graphics is used so the translation and scaling do not leak into
                // the printer's context.
                Graphics2D g2 = (Graphics2D)g.create();
                g2.translate(pf.getImageableX(), pf.getImageableY());
                int top = 0;
                if (title != null) {
                    g2.setColor(Color.black);
                    top = g2.getFontMetrics().getHeight();
                    g2.drawString(title, 0, g2.getFontMetrics().getAscent());
                }
                // Example: an imageable area of 468 x 648, a title 15 high and a chart of 600 x
                // 400 give min(0.78, 1.58) = 0.78. A chart of zero width or height gives an
                // infinite ratio on that side.
                double scale = Math.min(pf.getImageableWidth() / getWidth(),
                        (pf.getImageableHeight() - top) / getHeight());
                g2.translate(0, top);
                // The scale is capped at 1, so a small chart is printed at its own size and never
                // enlarged.
                g2.scale(Math.min(scale, 1), Math.min(scale, 1));
                printAll(g2);
                g2.dispose();
                return PAGE_EXISTS;
            }
        };
    }

    /**
     * The area of the chart on which grids, renderers, scales and decorations are painted, and to
     * which the interactors listen. Its margins, between its insets and the plot rectangle, are
     * computed from the scales unless they are fixed.
     */
    public class Area extends JComponent implements AxisListener {
        private static final long serialVersionUID = 4406474599010826393L;

        final Insets insets = new Insets(5, 5, 5, 5);
        final Insets margins = new Insets(0, 0, 0, 0);
        boolean fixedLeftMargin = false;
        boolean fixedRightMargin = false;
        boolean fixedTopMargin = false;
        boolean fixedBottomMargin = false;

        private final ChartAreaLayout layout;
        private Rectangle plotRect;
        private boolean plotRectValid = false;
        private Style style;

        Area() {
            setLayout(null);
            // Opaque and white by default; paintComponent fills the whole area with the
            // background.
            setOpaque(true);
            setBackground(Color.white);
            setFocusable(true);
            style = new Style(Color.black, Color.white);
            style.setFillOn(false);
            style.setStrokeOn(false);
            layout = new ChartAreaLayout(Chart.this, this);
        }

        /**
         * Returns the rectangle in which the data are plotted, or null before the first layout or
         * when the area is empty.
         */
        public Rectangle getPlotRect() {
            return plotRect;
        }

        public Style getStyle() {
            return style;
        }

        /**
         * Sets the style with which the plot rectangle is filled and outlined.
         */
        public void setStyle(Style style) {
            this.style = style;
            repaintChart();
        }

        public void setLeftMargin(int margin) {
            margins.left = margin;
            fixedLeftMargin = true;
            repaintChart();
        }

        /**
         * Space that the pointers of horizontal cursors take right of the plot.
         */
        int getInteractorsRightSpace() {
            return getCursorsSpace(false);
        }

        /**
         * Space that the pointers of vertical cursors take above the plot.
         */
        int getInteractorsTopSpace() {
            return getCursorsSpace(true);
        }

        /**
         * The largest pointer size among cursors of the given orientation; 0 when there are none.
         */
        private int getCursorsSpace(boolean vertical) {
            int space = 0;
            for (ChartInteractor interactor : getInteractors()) {
                if (interactor instanceof CursorInteractor
                        && ((CursorInteractor)interactor).isVertical() == vertical) {
                    space = Math.max(space, ((CursorInteractor)interactor).getPointerSize());
                }
            }
            return space;
        }

        public void axisChanged(AxisEvent evt) {
            // Only a transformer change recomputes ranges; every axis event invalidates the plot
            // rectangle.
            if (evt.getType() == AxisEvent.TRANSFORMER_CHANGED) {
                // a new transformer (a log axis) validates the range in its own way
                updateRanges();
            }
            recomputePlotRect();
            repaint();
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            // Every change of size or position lays the plot out again at once.
            super.setBounds(x, y, width, height);
            layoutPlot();
        }

        /**
         * Computes the plot rectangle twice: the steps of the scales, and so the width of their
         * labels, depend on the size of the plot rectangle.
         */
        void layoutPlot() {
            // Example: the first pass sizes the plot from the current label widths. The scales
            // then pick new steps for that size, and their labels may widen or narrow. The second
            // pass sizes the plot again with those labels.
            for (int pass = 0; pass < 2; pass++) {
                Rectangle r = layout.getPlotRect();
                plotRect = r;
                // plotRect becomes null and plotRectValid stays false, so the next paint tries the
                // layout again.
                if (r == null) {
                    return;
                }
                for (CoordinateSystem cs : coordinateSystems) {
                    cs.setPlotRect(r);
                }
                updateScale(xScale);
                for (Scale s : yScales) {
                    updateScale(s);
                }
            }
            plotRectValid = true;
        }

        private void updateScale(Scale scale) {
            // Null entries for Y axes without a scale are skipped, as are scales whose axis has no
            // bounds yet.
            if (scale != null && scale.getAxis().isBounded()) {
                scale.update();
            }
        }

        @Override
        protected void processMouseEvent(MouseEvent evt) {
            if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
                // Pressing the mouse moves the focus into the area, which is what lets key events
                // pass the dispatcher's descendant test. This needs setFocusable(true) in the
                // constructor.
                requestFocusInWindow();
            }
            super.processMouseEvent(evt);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The background is filled before the layout, so an area too small for a plot still
            // shows it.
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            if (!plotRectValid || plotRect == null) {
                layoutPlot();
            }
            if (plotRect == null) {
                return;
            }
            Graphics2D g2 = (Graphics2D)g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasing
                    ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antiAliasingText
                    ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            Rectangle r = new Rectangle(plotRect);
            style.renderRect(g2, r.x, r.y, r.width, r.height);

            // Grids with DRAW_BELOW are painted under the data and grids with DRAW_ABOVE over it.
            drawGrids(g2, Grid.DRAW_BELOW);
            Shape clip = g2.getClip();
            // getRenderers returns an array, so renderers added or replaced during painting do not
            // disturb this loop.
            for (ChartRenderer renderer : getRenderers()) {
                if (!renderer.isVisible()) {
                    continue;
                }
                if (renderer.requiresClipping()) {
                    // The extra pixel keeps lines lying exactly on the right and bottom edges. A
                    // clip of width w covers x up to x+w-1 only.
                    g2.clipRect(r.x, r.y, r.width + 1, r.height + 1);
                }
                renderer.draw(g2);
                renderer.drawAnnotations(g2);
                // The clip is restored after each renderer so that one renderer's clip never
                // limits the next one.
                g2.setClip(clip);
            }
            drawGrids(g2, Grid.DRAW_ABOVE);

            if (xScale.isVisible()) {
                xScale.draw(g2);
            }
            for (Scale s : yScales) {
                if (s != null && s.isVisible()) {
                    s.draw(g2);
                }
            }
            // The list is copied so that a decoration added while painting does not break the
            // iteration.
            for (ChartDecoration decoration : new ArrayList<ChartDecoration>(decorations)) {
                if (decoration.isVisible()) {
                    decoration.draw(g2);
                }
            }
            g2.dispose();
        }

        private void drawGrids(Graphics2D g2, int drawOrder) {
            drawGrid(g2, xGrid, xScale, drawOrder);
            for (int i = 0; i < yGrids.size(); i++) {
                drawGrid(g2, yGrids.get(i), yScales.get(i), drawOrder);
            }
        }

        private void drawGrid(Graphics2D g2, Grid grid, Scale scale, int drawOrder) {
            // A grid is drawn only when its axis also has a scale, since the grid follows the
            // steps that scale computes. An axis added without a scale shows no grid even if it
            // has one.
            if (grid != null && scale != null && grid.isVisible() && grid.getDrawOrder() == drawOrder
                    && grid.getAxis().isBounded()) {
                grid.draw(g2);
            }
        }
    }
}
