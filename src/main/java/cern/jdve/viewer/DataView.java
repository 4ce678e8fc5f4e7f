package cern.jdve.viewer;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Scale;
import cern.jdve.StepsDefinition;
import cern.jdve.data.BooleanDataSet;
import cern.jdve.data.BooleanDataSource;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.DataSourceListener;
import cern.jdve.scale.DefaultStepsDefinition;
import cern.jdve.scale.TimeStepsDefinition;
import cern.jdve.table.JDVETable;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.Exporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Internal frame used to display data (visualized in <code>Chart</code> or represented as <code>JDVETable</code>).
 *
 */
public class DataView extends JInternalFrame implements ActionPerformer {
    private static final long serialVersionUID = -5516074842404626686L;

    /** The name of the bound name property. */
    final static String NAME_PROPERTY = "dataView.name";
    /** The name of the bound data source property. */
    final static String DATA_SOURCE_PROPERTY = "dataView.dataSource";
    /** The name of the bound view type property. */
    final static String VIEW_TYPE_PROPERTY = "dataView.viewType";
    /** The name of the bound time format property. */
    final static String TIME_FORMAT_PROPERTY = "dataView.timeFormat";
    /** The name of the bound update time property. */
    final static String UPDATE_TIME_PROPERTY = "dataView.updateTime";
    /** The name of the bound update time visible property. */
    final static String UPDATE_TIME_VISIBLE_PROPERTY = "dataView.updateTimeVisible";

    /** Special view type used only when <code>Chart</code> is used to create this <code>DataView</code>
     * and when the chart contains more than one renderer.
     */
    public static final int DEFAULT_VIEW = -1;
    /** Special type of view - table. */
    public static final int TABLE_VIEW = 0;
    /** Type of view - polyline (no data point markers). */
    public static final int POLYLINE_VIEW = 1;
    /** Type of view - polyline (with data point markers). */
    public static final int POLYLINE_WITH_MARKERS_VIEW = 2;
    /** Type of view - scatter. */
    public static final int SCATTER_VIEW = 3;
    /** Type of view - bar. */
    public static final int BAR_VIEW = 4;
    /** Type of view - impulses. */
    public static final int IMPULSES_VIEW = 5;
    /** Type of view - area. */
    public static final int AREA_VIEW = 6;
    /** Type of view - stairs. */
    public static final int STAIRS_VIEW = 8;
    /** Type of view - contour. */
    public static final int CONTOUR_VIEW = 9;
    /** Type of view - boolean (used for boolean data sources only). */
    public static final int BOOLEAN_VIEW = 10;
    /**
     * belongsToEnum rejects any value not listed here. 7 is not a view type.
     */
    private static final int[] CORRECT_VIEW_TYPES = new int[] {DEFAULT_VIEW, TABLE_VIEW,
            POLYLINE_VIEW, POLYLINE_WITH_MARKERS_VIEW, SCATTER_VIEW,
            BAR_VIEW, IMPULSES_VIEW, AREA_VIEW, STAIRS_VIEW, CONTOUR_VIEW, BOOLEAN_VIEW};
    /** Mapping between action identifiers an view types (defining view type for given action). */
    private static final Map<String, Integer> ACTIONS_VIEWS;
    static {
        ACTIONS_VIEWS = new HashMap<String, Integer>();
        ACTIONS_VIEWS.put("view-table", TABLE_VIEW);
        ACTIONS_VIEWS.put("view-polyline", POLYLINE_VIEW);
        ACTIONS_VIEWS.put("view-polyline_with_markers", POLYLINE_WITH_MARKERS_VIEW);
        ACTIONS_VIEWS.put("view-area", AREA_VIEW);
        ACTIONS_VIEWS.put("view-bar", BAR_VIEW);
        ACTIONS_VIEWS.put("view-scatter", SCATTER_VIEW);
        ACTIONS_VIEWS.put("view-stairs", STAIRS_VIEW);
        ACTIONS_VIEWS.put("view-contour", CONTOUR_VIEW);
        ACTIONS_VIEWS.put("view-impulses", IMPULSES_VIEW);
    }

    /** Icon corresponding to the current view type. */
    private Icon icon;
    /** Table used (displayed) in this <code>DataView</code>. */
    private JDVETable table;
    /** Chart used (displayed) in this <code>DataView</code>. */
    private Chart chart;
    /** Chart's renderers when this <code>DataView</code> has been created. */
    private ChartRenderer[] defaultRenderers;
    /** Initial Scale steps definition that was set when this <code>DataView</code> has been created. */
    private StepsDefinition defaultStepsDefinition;
    /** Current view type. */
    private int viewType = -123;
    /** Initial view type. */
    private int defaultViewType = -123;
    /** Panel used to store actually displayed data view. */
    JPanel viewPanel;
    /** Time format used to display last data update time. */
    private DateFormat timeFormat;
    /** Flag indicating whether time of the last update is visible in the <code>DataView</code>'s title. */
    private boolean updateTimeVisible;
    /** Time of the last data source update (change) (time of the last DataSetEvent). */
    private long lastUpdateTime;
    /** Flag used in the name setter - this flag used for recognizing whether the title has been specified by the
     * user or it should be built based on the details of the data source.
    */
    private boolean nameDefinedByUser;
    /** Data view name (title). This name could be modified by the user from the GUI or by the developer
     * using Java API.
     */
    private String name;

    /** <code>DataModel</code>'s listener (all <code>DataModel</code> events are passed through this listener). */
    private DataModelListener dataModelListener;
    /** Data sources currently used in this data view. */
    private DataSource[] currentDataSources;


    /** View of this <code>DataView</code>.
     * If this field has not been set - <code>DataView</code> is not added to any view.
     */
    private DVView view;

    /**
     * Constructor.
     * @param table table used in the new data view
     *      (note: this table must be initialized before creating <code>DataView</code> - at least one
     *      <code>DataSource</code> must be added to the <code>JDVETable</code>)
     */
    public DataView(JDVETable table) {
        AssertUtils.notNull("table", table);
        currentDataSources = table.getDataSources();
        // The data sources come from the table, so the table must already hold at least one.
        if (currentDataSources.length == 0) {
            throw new IllegalArgumentException("Before creating DataView - JDVETable must be initialized" +
                    " with at least one DataSource!");
        }
        this.table = table;
        this.viewType = TABLE_VIEW;
        this.defaultViewType = viewType;
        initComponent();
        applyViewType();
    }

    /**
     * Constructor.
     * @param chart chart used in the new data view
     *      (note: this chart must be initialized before creating <code>DataView</code> - at least one
     *      <code>ChartRenderer</code> with <code>DataSource</code> must be added to the <code>Chart</code>).
     */
    public DataView(Chart chart) {
        AssertUtils.notNull("chart", chart);
        this.chart = chart;
        defaultRenderers = chart.getRenderers();
        // With several renderers no single rendering type describes the chart, so it starts as
        // DEFAULT_VIEW. That view then restores these renderers in applyViewType.
        if (defaultRenderers.length > 1) {
            viewType = DEFAULT_VIEW;
        } else {
            viewType = chart.getRenderingType();
        }
        this.defaultViewType = viewType;
        // Captured before any scale action can replace it, so setScaleForAction can restore the
        // original definition.
        this.defaultStepsDefinition = chart.getXScale().getStepsDefinition();
        currentDataSources = getDataSources(chart);
        // A chart without renderers yields an empty array.
        if (currentDataSources.length == 0) {
            throw new IllegalArgumentException("Before creating DataView - Chart must be initialized" +
                    " with at least one DataSource (at least one ChartRenderer)!");
        }
        initComponent();
        applyViewType();
    }

    /**
     * Constructor.
     * @param dataSet data set used to create new data view (one data set always has one view -
     *      view with polymarkers).
     * @see BooleanDataSet
     * @see DataSet
     */
    public DataView(DataSet dataSet) {
        this(dataSet, POLYLINE_WITH_MARKERS_VIEW);
    }

    /**
     * Constructor.
     * @param dataSet data set used to create new data view (one data set can have different views).
     * @param viewType view type of the new data view.
     * @see BooleanDataSet
     * @see DataSet
     */
    public DataView(DataSet dataSet, int viewType) {
        // BOOLEAN_VIEW needs a BooleanDataSet. Any other DataSet fails the cast with
        // ClassCastException. All other view types wrap the set in a DefaultDataSource.
        this(viewType == BOOLEAN_VIEW? new BooleanDataSource((BooleanDataSet)dataSet) : new DefaultDataSource(dataSet), viewType);
    }

    /**
     * Constructor - default view type is POLYLINE_WITH_MARKERS_VIEW.
     * @param dataSource data source used to create new data view (one data source can have different views).
     * @see BooleanDataSource
     * @see DataSource
     */
    public DataView(DataSource dataSource) {
        this(dataSource, POLYLINE_WITH_MARKERS_VIEW);
    }

    /**
     * Constructor.
     * @param dataSource data source used to create new data view (one data source can have different views).
     * @param viewType view type of the new data view.
     * @see BooleanDataSource
     * @see DataSource
     */
    public DataView(DataSource dataSource, int viewType) {
        this(new DataSource[]{dataSource}, viewType);
    }

    /**
     * Constructor.
     * @param dataSources array with data sources used to create new data view (one data source can have different views).
     * @param viewType view type of the new data view.
     * @see BooleanDataSource
     * @see DataSource
     */
    public DataView(DataSource[] dataSources, int viewType) {
        super();
        AssertUtils.nonEmptyArray("data sources", dataSources);
        AssertUtils.belongsToEnum("view type", CORRECT_VIEW_TYPES, viewType);
        // No chart renderers exist to fall back to here, so the default view would have nothing to
        // restore.
        if (viewType == DEFAULT_VIEW) {
            throw new IllegalArgumentException("You must specify concrete view type!");
        }
        currentDataSources = dataSources;
        // defaultViewType must be set before initComponent, because the chart created there takes
        // its rendering type from it.
        defaultViewType = viewType;
        initComponent();
        // The viewType field still holds -123, which is not a valid type, so this call never
        // returns early. It always applies the view and fires VIEW_TYPE_PROPERTY.
        setViewType(viewType);
    }

    /**
     * Sets view of this DataView.
     * Because DataView does not support adding to more than one view,
     * this method throw an exception if someone tries to add this view to more than one view.
     * Adding to just one view and then removing from this view is allowed.
     * @param view the view to set
     * @throws UnsupportedOperationException an exception that will be thrown if this view
     * has been already added to another view.
     */
    void setView(DVView view) {
        // Only a second non-null view is refused. Passing null detaches the view, and after that a
        // new view can be set.
        if (this.view != null && view != null) {
            throw new UnsupportedOperationException("This DataView has been already added to another view!");
        }
        this.view = view;
    }

    /**
     * Returns view of this DataView.
     * @return the view of this DataView.
     */
    DVView getView() {
        return view;
    }

    /**
     * Returns chart used in this data view.
     * If this data view has been created for table - this method will create new chart for this data view.
     * In other words - each data view has always associated chart.
     * @return chart used in this data view
     */
    public Chart getChart() {
        ensureChart();
        return chart;
    }

    /**
     * Returns table used in this data view.
     * If this data view has been created for chart - this method will create new table for this data view.
     * In other words - each data view has always associated table.
     * @return table used in this data view
     */
    public JDVETable getTable() {
        ensureTable();
        return table;
    }

    /**
     * Returns data sources displayed in this data view.
     * Single data view can display several different data sources at the same time.
     * After data view is created you can try to modify list of data sources using {@link #setDataSource(DataSource)}
     * or {@link #setDataSources(DataSource[])} but it is allowed to set same number of data sources
     * as during data view initialization.
     * @return array of data sources used in this data view
     */
    public DataSource[] getDataSources() {
        return currentDataSources;
    }

    /**
     * Returns array with renderers used in this data view.
     * Please note that it is not allowed to modify returned array!
     * @return array with renderers used in this data view
     */
    ChartRenderer[] getRenderers() {
        return defaultRenderers;
    }

    /**
     * Sets data source of this data view.
     * This method is short-hand for {@link #setDataSources(DataSource[])} which sets array of data sources
     * with one data source.
     * @param dataSource new data source for this data view.
     */
    public void setDataSource(DataSource dataSource) {
        setDataSources(new DataSource[]{dataSource});
    }

    /**
     * Sets data sources of this data view.
     * It is allowed to set only the same number of data sources as during data view initialization.
     * @param dataSources array with new data sources for this data view.
     */
    public void setDataSources(DataSource[] dataSources) {
        AssertUtils.nonEmptyArray("data sources", dataSources);
        // The count is fixed because the chart keeps its renderer count. Sources are reassigned to
        // renderers by index, and adding or removing renderers is rejected in propertyChange.
        if (currentDataSources.length != dataSources.length) {
            throw new IllegalArgumentException("Incorrect size of array with data sources!\n" +
                    "It is allowed to set the same number of data sources as during DataView initialization" +
                    ": [" + currentDataSources.length + "] !");
        }
        currentDataSources = dataSources;
        dataModelListener.reinstallDataSources(currentDataSources);
    }

    /**
     * Returns current main data source displayed in this data view.
     * @return current data source
     */
    private DataSource getDataSource() {
        // Returns null for an empty or absent array.
        return currentDataSources != null && currentDataSources.length > 0? currentDataSources[0] : null;
    }

    /**
     * Returns type of view displayed in this data view.
     * @return view type
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * Sets type of view used in this data view. This is the method that must be called for each data view
     * change. If the same value is set - this mehtod will return without any action.
     * @param viewType new view type for this data view
     */
    public void setViewType(int viewType) {
        if (this.viewType == viewType) {
            return;
        }
        AssertUtils.belongsToEnum("view type", CORRECT_VIEW_TYPES, viewType);
        // DEFAULT_VIEW is mapped after the equality check. On a multi-renderer chart
        // defaultViewType is DEFAULT_VIEW itself. If the mapped value equals the old one,
        // firePropertyChange sends no event because the values are equal.
        if (viewType == DEFAULT_VIEW) {
            viewType = defaultViewType;
        }
        int oldViewType = this.viewType;
        this.viewType = viewType;
        applyViewType();
        firePropertyChange(VIEW_TYPE_PROPERTY, oldViewType, viewType);
    }

    /**
     * Returns default view type for this data view (view type set during data view creation).
     * @return default view type (view type that was set during data view creation)
     */
    public int getDefaultViewType() {
        return defaultViewType;
    }

    /**
     * Returns time format used to display last update time of the data view.
     * @return time format used to display last update time of the data view
     */
    public DateFormat getTimeFormat() {
        return timeFormat;
    }

    /**
     * Sets time format used to display last update time of the data view.
     * @param timeFormat new time format (cannot be <code>null</code>)
     */
    public void setTimeFormat(DateFormat timeFormat) {
        AssertUtils.notNull("time format", timeFormat);
        Object oldTimeFormat = this.timeFormat;
        this.timeFormat = timeFormat;
        firePropertyChange(TIME_FORMAT_PROPERTY, oldTimeFormat, timeFormat);
    }

    /**
     * Returns flag indicating whether last update time of the data view is visible in data view header or not.
     * @return <code>true</code> if last update time is visible in data view header, <code>false</code> otherwise
     */
    public boolean isUpdateTimeVisible() {
        return updateTimeVisible;
    }

    /**
     * Sets flag indicating whether last update time of the data view is visible in data view header or not.
     * @param updateTimeVisible <code>true</code> if last update time is visible in data view header,
     *      <code>false</code> otherwise
     */
    public void setUpdateTimeVisible(boolean updateTimeVisible) {
        if (this.updateTimeVisible == updateTimeVisible) {
            return;
        }
        this.updateTimeVisible = updateTimeVisible;
        // The early return guarantees the value changed, so the old value is the negation of the
        // new one.
        firePropertyChange(UPDATE_TIME_VISIBLE_PROPERTY, !updateTimeVisible, updateTimeVisible);
    }

    /**
     * Returns time of the last data update (data change).
     * @return last update time
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Sets last update time to the current time.
     */
    private void setupLastUpdateTime() {
        long oldUpdateTime = lastUpdateTime;
        lastUpdateTime = System.currentTimeMillis();
        firePropertyChange(UPDATE_TIME_PROPERTY, oldUpdateTime, lastUpdateTime);
    }

    /**
     * Returns name of this data view. This name is used as prefix of the title - Name [date].
     * @return name of this data view
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name of this data view.
     * This name is used as prefix of the title - Name [date].
     * @param name name of this data view
     */
    @Override
    public void setName(String name) {
        // Once set, later data source reinstalls no longer overwrite the name with the first data
        // set's name.
        nameDefinedByUser = true;
        setupName(name);
    }

    /**
     * Set/update data view name and fire property change event.
     * @param newName new data view name
     */
    private void setupName(String newName) {
        String oldName = name;
        this.name = newName;
        updateTitle();
        firePropertyChange(NAME_PROPERTY, oldName, newName);
    }

    /**
     * Returns icon corresponding to current view type of this data view.
     * @return current icon of this data view
     */
    Icon getIcon() {
        return icon;
    }

    /**
     * Determines whether given action is supported (logically) by this <code>ActionPerformer</code>.
     * @param actionId action identifier
     * @return <code>true</code> if the action is supported (if action is possible from the logical point of view),
     *      <code>false</code> otherwise
     */
    public boolean supportsAction(String actionId) {
        if (Actions.isViewAction(actionId)) {
            return supportsView(actionId);
        } else if (Actions.isScaleAction(actionId)) {
            // Table and contour views have no X scale or legend actions. The check comes before
            // getChart.
            if (getViewType() == TABLE_VIEW || getViewType() == CONTOUR_VIEW) {
                return false;
            }
            boolean isTimeScale = getChart().getXScale().getStepsDefinition() instanceof TimeStepsDefinition;
            // "scale-time" is enabled only when the scale is not a time scale yet. Any other scale
            // action is enabled only when it is.
            if ("scale-time".equals(actionId)) {
                return !isTimeScale;
            }
            return isTimeScale;
        } else if (Actions.isLegendAction(actionId)) {
            if (getViewType() == TABLE_VIEW || getViewType() == CONTOUR_VIEW) {
                return false;
            }
            boolean legendVisible = getChart().isLegendVisible();
            if ("legend-show".equals(actionId)) {
                return !legendVisible;
            }
            return legendVisible;
        } else if (Actions.isIOAction(actionId)) {
            return true;
        }
        return false;
    }

    /**
     * Performs action using given event.
     * @param evt action event
     */
    public void actionPerformed(ActionEvent evt) {
        if (Actions.isViewAction(evt.getActionCommand())) {
            int viewType = getViewTypeForAction(evt.getActionCommand());
            setViewType(viewType);
        } else if (Actions.isScaleAction(evt.getActionCommand())) {
            setScaleForAction(evt.getActionCommand());
        } else if (Actions.isLegendAction(evt.getActionCommand())) {
            getChart().setLegendVisible("legend-show".equals(evt.getActionCommand()));
        } else if ("io-export".equals(evt.getActionCommand())) {
            exportView();
        } else if ("io-print".equals(evt.getActionCommand())) {
            printView();
        }
    }

    /**
     * Maximizes this <code>DataView</code>.
     * @param maximize maximize or deiconify flag
     */
    @Override
    public void setMaximum(boolean maximize) throws PropertyVetoException {
        // The frame is selected before maximizing.
        if (maximize && !isSelected()) {
            setSelected(true);
        }
        super.setMaximum(maximize);
    }

    /**
     * Returns view type corresponding to given action identifier.
     * @param actionId action identifier
     * @return view type corresponding to specified action
     */
    int getViewTypeForAction(String actionId) {
        if ("view-default".equals(actionId)) {
            return defaultViewType;
        }
        // BOOLEAN_VIEW has no entry, and an unknown id makes get return null. Unboxing that null
        // into the int result throws NullPointerException.
        return ACTIONS_VIEWS.get(actionId);
    }

    /**
     * Initializes user interface of the data view.
     */
    private void initComponent() {
        // The custom frame UI is installed only under the Metal look and feel. Other look and
        // feels keep their own.
        if ("Metal".equals(UIManager.getLookAndFeel().getName())) {
            setUI(new DVInternalFrameUI(this));
        }
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBackground(Color.YELLOW);
        viewPanel = new JPanel(new BorderLayout());
        contentPane.add(viewPanel, BorderLayout.CENTER);

        super.setMaximizable(true);
        super.setIconifiable(true);
        super.setResizable(true);

        super.setFrameIcon(null);
        Color highlightColor = new Color(224, 224, 224);
        Color shadowColor = getBackground().darker();
        BevelBorder border = new BevelBorder(BevelBorder.RAISED,
                highlightColor, highlightColor, shadowColor.darker(), shadowColor);
        super.setBorder(border);

        // Both setters fire property change events. setUpdateTimeVisible proceeds because the
        // field starts as false.
        setTimeFormat(new SimpleDateFormat("[dd/MM/yy HH:mm:ss]"));
        setUpdateTimeVisible(true);
        // Cleared before the first reinstall so the name is derived from the first data set.
        nameDefinedByUser = false;
        dataModelListener = new DataModelListener();
        // getChart and getTable create both the chart and the table here, so both exist from
        // construction onwards, filled with currentDataSources.
        getChart().addPropertyChangeListener(dataModelListener);
        getTable().getModel().addTableModelListener(dataModelListener);
        // Off the event dispatch thread this runs later, so the derived name, update time and
        // title may not be set yet when the constructor returns.
        dataModelListener.reinstallDataSources(currentDataSources);
    }

    /**
     * Determines whether the data is 3D data (contour) or not.
     * @return <code>true</code> if data is 3D data (contour), <code>false</code> otherwise
     */
    boolean is3DData() {
        // Only exactly one source holding exactly one DataSet3D counts as 3D data. Two sources, or
        // one source with two sets, do not.
        if (currentDataSources != null && currentDataSources.length == 1 &&
                currentDataSources[0].getDataSetsCount() == 1 &&
                currentDataSources[0].getDataSet(0) instanceof DataSet3D) {
            return true;
        }
        return false;
    }

    /**
     * Determines whether the main data source is boolean data source or not.
     * @return <code>true</code> if the main data source is boolean data source, <code>false</code> otherwise
     */
    boolean isBooleanData() {
        return getDataSource() instanceof BooleanDataSource;
    }

    /**
     * Ensure that data view has chart associated.
     * This method must be called when chart is not obligatory, because only if the chart is needed it is
     * created and initialized with the current data sources.
     */
    private  void ensureChart() {
        if (chart == null) {
            chart = new Chart();
            // TABLE_VIEW has no rendering type, so the new chart keeps its own default.
            if (defaultViewType != TABLE_VIEW) {
                chart.setRenderingType(defaultViewType);
            }
            setDataSources(chart, currentDataSources);
            // Only the first chart's renderers are recorded. A chart passed to the constructor has
            // already set them.
            if (defaultRenderers == null) {
                defaultRenderers = chart.getRenderers();
            }
        }
    }

    /**
     * Ensure that data view has table associated.
     * This method must be called when table is not obligatory, because only if the table is needed it is
     * created and initialized with the current data sources.
     */
    private void ensureTable() {
        if (table == null) {
            table = new JDVETable();
            // An empty array is not passed to the table.
            if (currentDataSources.length > 0) {
                table.setDataSources(currentDataSources);
            }
        }
    }

    /**
     * Updates icon used for this data view.
     */
    private void updateIcon() {
        icon = IconsManager.getIconForView(viewType);
    }

    /**
     * Sets view type and updates user interface.
     */
    void applyViewType() {
        viewPanel.removeAll();
        if (viewType == TABLE_VIEW) {
            ensureTable();
            viewPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        } else {
            ensureChart();
            // Returning to the initial view puts back the renderers captured at creation instead
            // of building renderers of one rendering type.
            if (viewType == defaultViewType) {
                // restore the renderers the data view was created with
                boolean isAdjusting = chart.isAdjusting();
                if (!isAdjusting) {
                    chart.setAdjusting(true);
                }
                for (int i = 0; i < defaultRenderers.length; i++) {
                    chart.setRenderer(i, defaultRenderers[i]);
                }
                if (!isAdjusting) {
                    chart.setAdjusting(false);
                }
            } else {
                chart.setRenderingType(viewType);
            }
            viewPanel.add(chart, BorderLayout.CENTER);
            chart.repaintChart();
        }
        // The icon follows viewType, so it is refreshed after each switch, table included.
        updateIcon();
        viewPanel.validate();
        viewPanel.repaint();
    }

    /**
     * Determines whether given action is supported (logically) from the point of view of this <code>DataView</code>.
     * @param actionId action identifier
     * @return <code>true</code> if the action is supported (if action is possible from the logical point of view),
     *      <code>false</code> otherwise
     */
    private boolean supportsView(String actionId) {
        int type = getViewTypeForAction(actionId);
        boolean supports = false;
        switch (type) {
            case TABLE_VIEW:
                supports = true;
                break;
            case CONTOUR_VIEW:
                supports = is3DData();
                break;
            case BOOLEAN_VIEW:
                supports = isBooleanData();
                break;
            default:
                // Any 2D view type is allowed only when the data is not 3D.
                supports = !is3DData();
        }
        // The view type already shown is reported as unsupported, so its action is disabled.
        if (supports && type != viewType) {
            return true;
        }
        return false;
    }

    /**
     * Updates view title to display name of this view and time of the last update.
     */
    private void updateTitle() {
        // setTitle touches Swing state, so it runs on the event dispatch thread. From another
        // thread the title is built there, from the state of that time, so a title queued early
        // never overwrites a later one.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateTitle();
                }
            });
            return;
        }
        // Title is the name, two spaces, then the time in the pattern "[dd/MM/yy HH:mm:ss]". The
        // spaces are added only when a name exists. With no name and the time hidden the title is
        // empty.
        String title = name != null? name : "";
        if (this.isUpdateTimeVisible()) {
            if (name != null) {
                title += "  ";
            }
            // DateFormat.format accepts a Number as milliseconds since the epoch.
            title += this.getTimeFormat().format(new Long(lastUpdateTime));
        }
        setTitle(title);
    }

    /**
     * Sets type of the scale for current data view.
     * @param actionId identifier of the action that defines type of the scale
     */
    private void setScaleForAction(String actionId) {
        Scale scale = getChart().getXScale();
        if ("scale-time".equals(actionId)) {
            // The original definition is reused only if it is of the requested kind, time or not.
            // Otherwise a new one is created. The identity check avoids resetting the instance
            // already in use.
            if (defaultStepsDefinition != null && defaultStepsDefinition instanceof TimeStepsDefinition) {
                if (defaultStepsDefinition != scale.getStepsDefinition()) {
                    scale.setStepsDefinition(defaultStepsDefinition);
                }
            } else {
                scale.setStepsDefinition(new TimeStepsDefinition());
            }
        } else {
            if (defaultStepsDefinition != null && !(defaultStepsDefinition instanceof TimeStepsDefinition)) {
                if (defaultStepsDefinition != scale.getStepsDefinition()) {
                    scale.setStepsDefinition(defaultStepsDefinition);
                }
            } else {
                scale.setStepsDefinition(new DefaultStepsDefinition());
            }
        }
        // the labels and the plot rectangle change with the steps definition
        getChart().repaintChart();
    }

    /**
     * Exports current view (chart or table).
     */
    private void exportView() {
        Exporter exporter = null;
        if (viewType == TABLE_VIEW) {
            // The table sits in a JScrollPane (see applyViewType), so its grandparent is that
            // scroll pane. This holds only while the table view is shown.
            exporter = new Exporter(getTable().getParent().getParent(), getTable().getDataSources());
        } else {
            exporter = new Exporter(getChart());
        }
        exporter.export();
    }

    /**
     * Prints current view (chart or table).
     */
    private void printView() {
         if (viewType == TABLE_VIEW) {
            getTable().showPrintingDialog();
        } else {
            try {
                getChart().print(true, getTitle(), null, null);
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(table, "Printing failed!\nError: " + e.getMessage(),
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Gets array of data sources related to given chart.
     * @param chart chart whose data sources are needed
     * @return array of data sources related to given chart
     */
    private DataSource[] getDataSources(Chart chart) {
        int dataSourceCnt = chart.getRenderersCount();
        DataSource[] dataSources = new DataSource[dataSourceCnt];
        for (int i = 0; i < dataSourceCnt; i++) {
            dataSources[i] = chart.getRenderer(i).getDataSource();
        }
        return dataSources;
    }

    /**
     * Sets data sources to specified data view's chart.
     * @param chart target chart (must be specified!)
     * @param dataSources <code>DataSources</code> with new values
     */
    private void setDataSources(Chart chart, DataSource[] dataSources) {
        // When the chart has no renderers, one renderer of the chart's rendering type is created
        // per source. Otherwise sources are assigned by index to existing renderers, so the chart
        // needs at least dataSources.length renderers.
        if (dataSources.length > 0) {
            if (chart.getRenderersCount() == 0) {
                for (int i = 0; i < dataSources.length; i++) {
                    ChartRenderer r = ChartRenderer.create(chart.getRenderingType());
                    r.setDataSource(dataSources[i]);
                    chart.addRenderer(r);
                }
            } else {
                for (int i = 0; i < dataSources.length; i++) {
                    chart.getRenderer(i).setDataSource(dataSources[i]);
                }
            }
        }
    }

    /**
     * Determines whether two given arrays with data sources contain equal arrays or not.
     * @param ds1 first array with data sources
     * @param ds2 second array with data sources
     * @return <code>true</code> if specified arrays with data sources contain equal arrays,
     *      <code>false</code> otherwise
     */
    private boolean dataSourcesEqual(DataSource[] ds1, DataSource[] ds2) {
        if (ds1.length == ds2.length) {
            for (int i = 0; i < ds1.length; i++) {
                // Identity comparison: equal-but-distinct data source objects count as different.
                if (ds1[i] != ds2[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    //------------- INNER CLASSES -------------------------------------------------------------------------------

    /**
     * Listener for the current DataSources, their DataSets, the table model and the chart.
     */
    private class DataModelListener implements DataSetListener, DataSourceListener, TableModelListener, PropertyChangeListener {
        /** Collection with data sets currently observed by this listener. */
        private final Collection monitoredDataSets = new LinkedList();

        public DataModelListener() {
            super();
        }

        /**
         * Re-installs listener to new DataSources.
         * @param newDataSources new array of DataSources
         *      (can be <code>null</code> when no DataSources should be observed)
         */
        private void reinstallDataSources(final DataSource[] newDataSources) {
            // The listener and source swaps run on the event dispatch thread or are queued there,
            // so they happen in the same order as UI updates.
            if (SwingUtilities.isEventDispatchThread()) {
                reinstallDataSourcesThreadSafe(newDataSources);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        reinstallDataSourcesThreadSafe(newDataSources);
                    }
                });
            }
        }

        /**
         * Re-installs listeners to new DataSources running in the same thread as Swing event dispatcher thread.
         */
        private void reinstallDataSourcesThreadSafe(DataSource[] newDataSources) {
            // uninstallDataSources also clears currentDataSources, so the listeners must come off
            // the old sources before the new array is stored on the next lines.
            uninstallDataSources();
            DataSource[] oldDataSources = currentDataSources;
            currentDataSources = newDataSources;
            /* synchronize data sources. */
            Chart c = getChart();
            DataSource[] chartDataSources = getDataSources(c);
            // Sources are compared by identity. Because currentDataSources is already updated, a
            // change event caused by this sync finds equal arrays in tableChanged or
            // propertyChange, and no further reinstall starts.
            if (!dataSourcesEqual(chartDataSources, currentDataSources)) {
                setDataSources(c, currentDataSources);
            }
            JDVETable t = getTable();
            DataSource[] tableDataSources = t.getDataSources();
            if (!dataSourcesEqual(tableDataSources, currentDataSources)) {
                t.setDataSources(currentDataSources);
            }
            // A null or empty array leaves everything unobserved. Only the property change event
            // below is still fired.
            if (newDataSources != null && currentDataSources.length > 0) {
                installDataSources(newDataSources);
                if (!nameDefinedByUser) {
                    DataSource ds = currentDataSources[0];
                    // The name is taken from data set 0 of the first source, or null when that
                    // source has no data sets.
                    setupName(ds.getDataSetsCount() > 0? ds.getDataSet(0).getName() : null);
                }
                // setupName already refreshed the title. This second update picks up the new
                // update time.
                setupLastUpdateTime();
                updateTitle();
            }
            firePropertyChange(DATA_SOURCE_PROPERTY, oldDataSources, newDataSources);
        }

        /**
         * Installs listeners to new DataSources.
         */
        private void installDataSources(DataSource[] newDataSources) {
            currentDataSources = newDataSources;
            if (currentDataSources != null) {
                for (int i = 0; i < currentDataSources.length; i++) {
                    currentDataSources[i].addDataSourceListener(this);
                }
                installDataSets();
            }
        }

        /**
         * Installs listeners to new DataSets (all DataSets from all DataSources).
         */
        private void installDataSets() {
            if (currentDataSources != null) {
                for (int i = 0; i < currentDataSources.length; i++) {
                    int dataSetCnt = currentDataSources[i].getDataSetsCount();
                    for (int j = 0; j < dataSetCnt; j++) {
                        DataSet ds = currentDataSources[i].getDataSet(j);
                        // Data sets are recorded as they are observed, so uninstall reaches
                        // exactly these sets even if the sources' contents change later.
                        monitoredDataSets.add(ds);
                        ds.addDataSetListener(this);
                    }
                }
            }
        }

        /**
         * Uninstalls listeners from current DataSources.
         */
        private void uninstallDataSources() {
            if (currentDataSources != null) {
                for (int i = 0; i < currentDataSources.length; i++) {
                    currentDataSources[i].removeDataSourceListener(this);
                }
                currentDataSources = null;
            }
            uninstallDataSets();
        }

        /**
         * Uninstalls listeners from current DataSets (all DataSets from all DataSources).
         */
        private void uninstallDataSets() {
            DataSet ds;
            // Removing through the iterator empties the collection while the listeners are
            // detached.
            for (Iterator iter = monitoredDataSets.iterator(); iter.hasNext(); ) {
                ds = (DataSet)iter.next();
                ds.removeDataSetListener(this);
                iter.remove();
            }
        }

        /**
         * Invoked when the observed DataSet is changed.
         */
        public void dataSetChanged(DataSetEvent evt) {
            setupLastUpdateTime();
            updateTitle();
        }

        /**
         * Invoked when the observed DataSource is changed.
         */
        public void dataSourceChanged(DataSourceEvent evt) {
            // The same array is reinstalled so the data set listeners match the source's current
            // data sets.
            reinstallDataSources(currentDataSources);
        }

        public void tableChanged(TableModelEvent evt) {
            // Only header-row events signal a structure change that may come with new data
            // sources. Row updates are ignored.
            if (evt.getFirstRow() == TableModelEvent.HEADER_ROW) {
                DataSource[] tableDataSources = getTable().getDataSources();
                if (!dataSourcesEqual(tableDataSources, currentDataSources)) {
                    reinstallDataSources(tableDataSources);
                }
            }
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("mainDataSource")) {
                DataSource[] chartDataSources = getDataSources(getChart());
                if (!dataSourcesEqual(chartDataSources, currentDataSources)) {
                    reinstallDataSources(chartDataSources);
                }
            } else if ("rendererWillBeAdded".equals(evt.getPropertyName()) ||
                    "rendererWillBeRemoved".equals(evt.getPropertyName())) {
                // Renderers are tied by index to the fixed data source array, so the renderer
                // count must not change after construction.
                throw new UnsupportedOperationException("Adding/Removing renderers to/from the chart is not allowed" +
                        " after the chart has been used to create DataView!\n" +
                        "Add all renderers to the chart before passing it to the DataView constructor!");
            }
        }
    }
}
