package cern.jdve;

import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.DataSourceListener;
import cern.jdve.graphic.DataAnnotation;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.renderer.AreaChartRenderer;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.BooleanChartRenderer;
import cern.jdve.renderer.ContourChartRenderer;
import cern.jdve.renderer.DiffAreaChartRenderer;
import cern.jdve.renderer.HiLoRenderer;
import cern.jdve.renderer.ImpulsesChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.renderer.ScatterChartRenderer;
import cern.jdve.renderer.StairsAreaChartRenderer;
import cern.jdve.renderer.StairsChartRenderer;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.GraphicsUtils;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Base class that renders data set or subsets of a data set. This
 * class is used by {@link Chart Chart}
 * class to render data set.
 */
public abstract class ChartRenderer implements Cloneable {

	// CREATION

	/**
	 * Creates a ChartRenderer instance corresponding to the specified type.
	 * See all static constants.
	 * @param rendererType Chart representation type (see static fields {@link #POLYLINE}, ... {@link #AREA})
	 * @return a ChartRenderer instance.
	 * @exception IllegalArgumentException if the <tt>rendererType</tt> is not one of the constants.
	 */
	public static ChartRenderer create(int rendererType) {
		switch( rendererType ) {
		case POLYLINE :
			return new PolylineChartRenderer();
		case POLYLINE_WITH_MARKERS : {
			// Marker CIRCLE with size 3 is what getRendererType later recognises as a polyline with
			// markers, through the non-null marker.
			PolylineChartRenderer  renderer = new PolylineChartRenderer(MarkerFactory.getMarker(Marker.CIRCLE));
			renderer.setMarkerSize(3);
			return renderer;
		}
		case SCATTER :
			return new ScatterChartRenderer();
		case BAR :
			return new BarChartRenderer();
		case IMPULSES :
			return new ImpulsesChartRenderer();
		case CONTOUR :
			return new ContourChartRenderer();
		case AREA :
			return new AreaChartRenderer();
		case DIFF_AREA :
			return new DiffAreaChartRenderer();
		case STAIRS :
			return new StairsChartRenderer();
		case BOOLEAN :
			return new BooleanChartRenderer();
		case HI_LO :
		    return new HiLoRenderer();
		case STAIRS_AREA :
		    return new StairsAreaChartRenderer();
		default :
			throw new IllegalArgumentException("Incorrect renderer type!");
		}
	}

	/**
	 * Identifies the type of specified renderer. Returns one of the renderer
	 * types listed as constants of this class or <code>-1</code> if
	 * the type of specified renderer can not be identified.
	 *
	 * @param renderer renderer to be identified.
	 * @return one of the renderer type constants listed as
	 *     constants of this class or <code>-1</code> if
	 *     the type of specified renderer can not be identified.
	 */
	public static int getRendererType(ChartRenderer renderer) {
		if(renderer == null) return -1;
		// The checks run in order, so a renderer that passes several instanceof tests gets the
		// type of the first one.
		if(renderer instanceof AreaChartRenderer) return AREA;
		if(renderer instanceof DiffAreaChartRenderer) return DIFF_AREA;
		if(renderer instanceof PolylineChartRenderer) {
		    // Only a non-null marker distinguishes POLYLINE_WITH_MARKERS from POLYLINE, matching
		    // how create builds the two.
		    if( ((PolylineChartRenderer)renderer).getMarker() != null ) return POLYLINE_WITH_MARKERS;
		    return POLYLINE;
		}
		if(renderer instanceof ScatterChartRenderer) return SCATTER;
		if(renderer instanceof BarChartRenderer) return BAR;
		if(renderer instanceof BooleanChartRenderer) return BOOLEAN;
		if(renderer instanceof ImpulsesChartRenderer) return IMPULSES;
		if(renderer instanceof ContourChartRenderer) return CONTOUR;
		if(renderer instanceof StairsChartRenderer) return STAIRS;
		if(renderer instanceof HiLoRenderer) return HI_LO;
		if(renderer instanceof StairsAreaChartRenderer) return STAIRS_AREA;
		return -1;
	}

	/**
	 * Determines whether rendererType is one of the type constants
	 * defined in this class.
	 *
	 * @param rendererType chart type to be checked.
	 * @return true if the <tt>rendererType</tt> is one of the constants, otherwise
	 *    returns false.
	 */
	static boolean isCorrectRendererType(int rendererType) {
		// Relies on the type constants being the contiguous values 1 through STAIRS_AREA. A new
		// type must either continue that sequence or this bound must change.
		return rendererType > 0 && rendererType <= STAIRS_AREA;
	}

	/**
	 * Line plots, joins points with line.
	 * @see PolylineChartRenderer
	 */
	public final static int POLYLINE = 1;

	/**
	 * Line plot with markers.
	 */
	public final static int POLYLINE_WITH_MARKERS = 2;

	/**
	 * Scatter plots, no joins.
	 * @see ScatterChartRenderer
	 */
	public final static int SCATTER = 3;

	/**
	 * Bar plots.
	 * @see BarChartRenderer
	 */
	public final static int BAR = 4;

	/**
	 * Impulses plots.
	 * @see ImpulsesChartRenderer
	 */
	public final static int IMPULSES = 5;

	/**
	 * Area plots.
	 * @see AreaChartRenderer
	 */
	public final static int AREA = 6;

    /**
     * Differential area plots.
     */
	public final static int DIFF_AREA = 7;

	/**
	 * Stairs plot.
	 * @see StairsChartRenderer
	 */
	public final static int STAIRS = 8;

	/**
	 * Contour plot.
	 */
	public final static int CONTOUR = 9;

	/**
	 * Boolean plot.
	 * @see BooleanChartRenderer
	 */
	public final static int BOOLEAN = 10;

	/**
	 * Hi-Low plot.
	 * @see HiLoRenderer
	 */
	public final static int HI_LO = 11;
	
    /**
     * Stairstep area chart.
     */
	public final static int STAIRS_AREA = 12;
	
	
	//  LABELS

	/**
	* Specifies x value label.
	* @see #getDataLabelling
	*/
	public final static int X_VALUE_LABEL = 1;

	/**
	* Specifies y value label.
	* @see #getDataLabelling
	*/
	public final static int Y_VALUE_LABEL = 2;

	/**
	 * Specifies x and y values for a data point label.
	 * @see #getDataLabelling
	 */
	public final static int XY_VALUE_LABEL = 3;

	/**
	 * Specifies the data set's own label for a data point.
	 * @see #getDataLabelling
	 */
	public final static int DATA_LABEL = 4;

    //  LABEL LAYOUT
    /**
     * Specifies centered layout of data label.
     * @see #getDataLabelLayout
     */
    public final static int CENTERED_LABEL_LAYOUT = 1;

    /**
     * Specifies outside layout of data label.
     * @see #getDataLabelLayout
     */
    public final static int OUTSIDE_LABEL_LAYOUT = 2;

	/**
	 * Data source that provides renderer's data.
	 */
	private DataSource dataSource;

   /**
    * Data sets managed by this renderer.
    */
    private DataSet[] dataSets;

	/**
	 * Chart that uses (displays) the renderer.
	 */
	private Chart chart;

    /**
     * Listener of the registered data source.
     */
    private final DataSourceListener dataSourceListener;

	/**
     * Listener of the data source's inner data set.
     */
    private final DataSetListener dataSetListener;

    // PROPERTIES
	/**
	 * Specifies the visibility of the ChartRenderer.
	 */
	private boolean visible = true;

	/**
	 * Specifies the visibility of the ChartRenderer in the Legend.
	 */
	private boolean visibleInLegend = true;

	/**
	 * Specifies type of a label value.
	 */
	private int dataLabelling = ChartRenderer.Y_VALUE_LABEL;

	/**
	 * Specifies layout of data labels.
	 */
	private int dataLabelLayout = ChartRenderer.CENTERED_LABEL_LAYOUT;

	/**
	 * Rendering hint objects.
	 */
	private final DataPointsObjectsManager  renderingHintManager;

	/**
	 * Data annotations.
	 */
	private final DataPointsObjectsManager dataAnnotationsManager;

    /**
    * Styles manager.
    */
    StylesManager stylesManager;

    /**
     * Cached index range.  
     */
    private final IndexRange indexRange = new IndexRange();
   
    /**
     * Index of the y axis this renderer is connected to.
     */
	private int yAxisIndex = 0;
	
	/**
	 * Set of hidden data sets.
	 */
	private final Set<Integer> hiddenDataSets = new HashSet<Integer>();

    /** Property change support.
     */
    final protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    
	/**
	 * Constructs a ChartRenderer object.
	 */
	protected ChartRenderer() {
        // The listeners are final single instances, so exactly the object that was added can later
        // be removed.
        stylesManager = new StylesManager(this);
        dataSourceListener = new DataSourceListenerImpl();
        dataSetListener = new DataSetListenerImpl();
        renderingHintManager = new DataPointsObjectsManager();
        dataAnnotationsManager = new DataPointsObjectsManager();
	}

	/**
	 * Registers the object for notification of the specified
	 * property.
     *
     * @param l listener to be added.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	/**
	 * Unregisters the object for notification of the specified
	 * property.
     *
     * @param l listener to be removed.
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}

    /**
     * Unregisters listener for specified data source.
     * @param dataSource data source.
     */
    void unregisterDataSourceListener(DataSource dataSource) {
        if( dataSource != null ) {
            dataSource.removeDataSourceListener(dataSourceListener);
        }
    }

    /**
     * Registers listener for specified array of data sets.
     * @param sets data sets. 
     */
    private void registerDataSetListener(DataSet[] sets) {
        if( sets != null ) {
            for(DataSet ds : sets) {
                ds.addDataSetListener(dataSetListener);
            }
        }        
    }
    
    /**
     * Unregisters listener for specified array of data sets.
     * @param sets data sets. 
     */
    private void unregisterDataSetListener(DataSet[] sets) {
        if( sets != null ) {
            for(DataSet ds : sets) {
                ds.removeDataSetListener(dataSetListener);
            }
        }        
    }
    
    /**
     * Registers listener for specified data source.
     * @param dataSource data source.
     */
    void registerDataSourceListener(DataSource dataSource) {
        if( dataSource != null ) {
            dataSource.addDataSourceListener(dataSourceListener);
        }
    }

    /**
     * Compute the location of a data annotation for a point to draw.
     * @param point point for which we want to display the annotation.
     * @param size size of the label.
     * @see #setDataLabelLayout
     * @see #getDataLabelLayout
     * @return the location to draw in device space coordinates.
     */
    public Point computeDataAnnotationLocation(DisplayPoint point, Dimension size) {
        if( getDataLabelLayout() == OUTSIDE_LABEL_LAYOUT ) {
            return new Point(point.getXCoord(), point.getYCoord() - computeDataAnnotationOffset(point, size));
        }
        // Centered layout places the label at the point's own coordinates.
        return new Point(point.getXCoord(), point.getYCoord());
    }

    /**
     * Computes the offset to apply in y to the labels that are drawn inside a chart.
     * @param point point to know offset for.
     * @param size size of the component to draw
     * @return the offset in number of pixels.
     */
    protected int computeDataAnnotationOffset(DisplayPoint point, Dimension size) {
        int markerSize = 0;
        // Only scatter renderers with a marker add the marker's half size. Other renderers use
        // only the label height and the 3-pixel gap.
        if( (this instanceof ScatterChartRenderer) ) {
            ScatterChartRenderer scatter = (ScatterChartRenderer) this;
            if( scatter.getMarker() != null ) {
                markerSize = scatter.getMarkerSize();
            }
        }
        // Device y grows downward, so the caller subtracts this offset to place the label above
        // the point. Example: a scatter marker of size 6 and a label 12 pixels high give 3 + 6 + 3
        // = 12. Integer division drops odd halves.
        return markerSize/2 + size.height/2 + 3;
    }

	/**
	 * Sets a data set. The renderer creates an anonymous
	 * data source underneath, and adds a specified data set.
	 *
	 * @param newDataSet new data set
	 */
	public void setDataSet(DataSet newDataSet) {
	    // Each call wraps the data set in a fresh source, so any previously set data sets are
	    // dropped rather than added to.
	    DataSource ds = new DefaultDataSource();
	    ds.addDataSet(newDataSet);
		setDataSource(ds);
	}

	/**
	 * Sets the new data source to the renderer.
	 * The renderer gets the data by calling getDataSource.
	 *
	 * @param newDataSource the new data source.
	 * @see #getDataSource
	 */
	public void setDataSource(DataSource newDataSource) {
        // Null is rejected here. Without this check, dataSourceHasChanged would fail anyway
        // because it synchronizes on the new source.
        AssertUtils.notNull("data source", newDataSource);
		// The listener is removed from the old source before the field is replaced, so the old
		// source stops driving this renderer.
		unregisterDataSourceListener(dataSource);
		DataSource oldDataSource = dataSource;
		// The field must be assigned before dataSourceHasChanged, which locks on it and reads the
		// data sets from it.
		dataSource = newDataSource;
		registerDataSourceListener(dataSource);
		dataSourceHasChanged(new DataSourceEvent(newDataSource));
		if( chart != null) {
			// The chart is told about the replacement only after this renderer's data sets and
			// listeners reflect the new source.
			chart.dataSourceHasBeenReplaced(oldDataSource, newDataSource);
		}
	}

	/**
	 * Returns the data source.
	 * The renderer gets the data by calling this method.
	 *
	 * @return the data source.
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Returns the index of Y axis associated with the renderer.
	 *
	 * @return the index of Y axis associated with the renderer.
	 */
	public int getYAxisIndex() {
		return yAxisIndex;
	}

	/**
	 * Determines if the renderer is visible. Returns <code>true</code>
     * if the renderer, and its managed data sets, is visible.
	 *
	 * @return <tt>true</tt> if the renderer is visible;
	 *  <tt>false</tt> otherwise.
     * @see #setVisible
	 * @see #isVisibleInLegend
	 * @see #setVisibleDataSet
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the visibility property.
	 * If visible property is false then
	 * the renderer is not painted.
	 *
	 * @param visible the visibility state of the renderer.
	 * @see #isVisible
	 * @see #isVisibleInLegend
     * @see #setVisibleDataSet
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		updateLegend();
		repaintChart();
	}

	/**
	 * Sets visible property of the specified data set. Does not do
	 * anything by default.
	 *
	 * @param index specifies the data set
	 * @param visible flag specifing whether the data set should be
	 *       visible.
     * @see #setVisible
     * @see #isVisible
	 */
	public void setVisibleDataSet(int index, boolean visible) {
	}

	/**
	 * Sets the ChartRender to visible/unVisible in the Legend of Chart
	 *
	 * @param visibleOnLegend the visibility state of the renderer
     * @see #setVisibleDataSet
	 */
	public final void setVisibleInLegend(boolean visibleOnLegend){
		this.visibleInLegend = visibleOnLegend;
		updateLegend();
		repaintChart();
	}

	/**
	 * Determines if the ChartRenderer is visible
	 * in the legend of the chart.
     *
	 * @return visible specifies if the renderer is
	 * visible in the legend.
	 * @see #isVisible
	 * @see #setVisibleInLegend
	 */
	public final boolean isVisibleInLegend() {
		return visibleInLegend;
	}

	/**
	 * Returns data labelling. Supported values are
	 * {@link #X_VALUE_LABEL}, {@link #Y_VALUE_LABEL}, {@link #XY_VALUE_LABEL} or {@link #DATA_LABEL}.
	 * The default value is {@link #Y_VALUE_LABEL}.
	 *
	 * @return the data labelling type.
	 */
	public int getDataLabelling() {
		return dataLabelling;
	}

	/**
	 * Sets data labelling.
	 *
	 * @param dataLabelling data labelling value
	 */
	public void setDataLabelling(int dataLabelling){
		AssertUtils.belongsToEnum("data labelling", new int[] { Y_VALUE_LABEL, X_VALUE_LABEL, XY_VALUE_LABEL, DATA_LABEL }, dataLabelling);
		this.dataLabelling = dataLabelling;
	}

    /**
     * Returns the layout of the data labels. Supported values are
     * {@link #CENTERED_LABEL_LAYOUT} and {@link #OUTSIDE_LABEL_LAYOUT}.
     * The default layout is {@link #CENTERED_LABEL_LAYOUT}.
     *
     * @return the layout of the data labels.
     */
    public int getDataLabelLayout() {
        return dataLabelLayout;
    }

    /**
     * Sets the layout of the data labels. Supported values are
     * {@link #CENTERED_LABEL_LAYOUT} and {@link #OUTSIDE_LABEL_LAYOUT}.
     * The default layout is {@link #CENTERED_LABEL_LAYOUT}.
     *
     * @param dataLabelLayout the layout of the data labels.
     */
    public void setDataLabelLayout(int dataLabelLayout) {
        AssertUtils.belongsToEnum("data label layout", new int[] { OUTSIDE_LABEL_LAYOUT, CENTERED_LABEL_LAYOUT }, dataLabelLayout);
        this.dataLabelLayout = dataLabelLayout;
    }
	
	
	/**
	 * Computes data label for specified display point.
	 * @param point point for which data label is computed.
	 * @return computed data label.
	 */
	public String  computeDataLabel(DisplayPoint point) {
		String label;
		// The labelling mode is read from the point's renderer, not from this one. An unknown mode
		// falls back to the y value.
		switch( point.getRenderer().getDataLabelling() ) {
		case X_VALUE_LABEL :
			label = getChart().formatXValue(point.getX());
			break;
		case Y_VALUE_LABEL :
			label = getChart().formatYValue(point.getY());
			break;
		case XY_VALUE_LABEL :
			label = "(" +  getChart().formatXValue(point.getX()) + ", " +  getChart().formatYValue(point.getY()) + ")";
			break;
		case DATA_LABEL :
			label = point.getDataSet().getDataLabel(point.getIndex());
			break;
		default:
    		label = getChart().formatYValue(point.getY());
    		break;
		}
		return label;
	}
	
	// /////////////////////////////////////////////////
	// Clone.
	// /////////////////////////////////////////////////
	/**
	 * Clones the renderer. Create appropriate renderer's class instance. 
	 * The new instance has the same style, is connected to the same data and on the same chart.
	 * @return the newly cloned instance of a ChartRenderer extended class.
	 * @throws CloneNotSupportedException if clone is not supported.
	 */
	public Object clone() throws CloneNotSupportedException {
		try {
			// Needs a no-argument constructor reachable by reflection. A subclass without one
			// makes clone throw CloneNotSupportedException.
			ChartRenderer renderer = getClass().newInstance();
			// The chart is set before setStyles, so the setStyles call already repaints the shared
			// chart.
			renderer.chart = getChart();
			renderer.setStyles(getStyles());
			// The field is assigned directly, not through setDataSource. The clone therefore
			// registers no data source listener, its data set array stays unset, and yAxisIndex
			// keeps its default of 0.
			renderer.dataSource = getDataSource();
			return renderer;
		} catch (InstantiationException e) {
			throw new CloneNotSupportedException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new CloneNotSupportedException(e.getMessage());
		}
	}
	
	// /////////////////////////////////////////////////
	// Hints.
	// /////////////////////////////////////////////////
	/**
	 * Sets a rendering hint for the entire renderer.
	 * <p>
	 *  <code>renderingHint</code> can be <code>null</code>, ie any previous 
	 *  rendering hint for the entire renderer is removed. 
	 * @param renderingHint rendering hint specified for the entire renderer.
	 */
	public void setRenderingHint(RenderingHint renderingHint) {
		renderingHintManager.setObject(renderingHint);
		repaintChart();
	}

	/**
	 * Returns rendering hint that is currently set for the entire renderer. 
	 * @return rendering hint set for the entire renderer or <code>null</code>
	 * if the entire renderer does not have a rendering hint set.
	 */
	public RenderingHint getRenderingHint() {
		return (RenderingHint) renderingHintManager.getObject();
	}

	/**
	 * Sets a rendering hint for the specified data set.
	 * <p>
	 *  <code>hint</code> can be <code>null</code>, ie any previous 
	 *  rendering hint set for the specified data set is removed. 
	 * @param dataSet data set.
	 * @param hint rendering hint.
	 */
	public void setRenderingHint(DataSet dataSet, RenderingHint hint) {
		renderingHintManager.setObject(dataSet, hint);
		repaintChart();
	}

	/**
	 * Returns rendering hint that is currently set for the specified data set. 
	 * This call takes into account rendering hint for a subset of points that have valid
	 * rendering hint.  
	 * @param dataSet data set.
	 * @return rendering hint or <code>null</code> if rendering hint is not specified
	 * for the data set.
	 */
	protected RenderingHint getRenderingHint(DataSet dataSet) {
		return (RenderingHint) renderingHintManager.getObject(dataSet);
	}

	/**
	 * Sets a rendering hint for the specified point in the specified data set.
	 * <p>
	 *  <code>hint</code> can be <code>null</code>, ie any previous 
	 *  rendering hint set for the specified data point is removed. 
	 * @param dataSet data set.
	 * @param dataPointIndex data point's index in data set (index is specified
	 *  in data set' coordinate system).
	 * @param hint rendering hint.
	 */
	public void setRenderingHint(DataSet dataSet, int dataPointIndex, RenderingHint hint) {
		renderingHintManager.setObject(dataSet, dataPointIndex, hint);
		repaintChart();
	}

	/**
	 * Returns rendering hint that is currently set for the specified data point. 
	 * @param dataSet data set.
	 * @param dataPointIndex data point's index in data set (index is specified
	 *  in data set' coordinate system).
	 * @return rendering hint or <code>null</code> if rendering hint is not specified
	 * for the data point.
	 */
	public RenderingHint getRenderingHint(DataSet dataSet, int dataPointIndex) {
		return (RenderingHint) renderingHintManager.getObject(dataSet, dataPointIndex);
	}

	/**
	 * Checks if the specified data set has at least one rendering hint  
	 * specified for a data point.
	 * @param dataSet data set.
	 * @return <code>true</code> if the data set has at least one rendering hint 
	 *  specified for a data point; <code>false</code> otherwise.
	 */
	protected boolean containsRenderingHintForDataPoints(DataSet dataSet) {
		return renderingHintManager.containsDataPointsObject(dataSet);
	}

	/**
	 * Determines if the specified data set has rendering hint specified.
	 * @param dataSet data set.
	 * @return <code>true</code> if specified data set has rendering hint specified;
	 * <code>false</code> otherwise.
	 */	
	protected boolean containsRenderingHintForDataSet(DataSet dataSet) {
		return renderingHintManager.containsObject(dataSet);
	}

	// /////////////////////////////////////////////////
	// Annotations.
	// /////////////////////////////////////////////////
	/**
	 * Sets a data annotation for the entire renderer.
	 * <p>
	 *  <code>annotation</code> can be <code>null</code>, ie any previous 
	 *  data annotation for the entire renderer is removed. 
	 * @param dataAnnotation data annotation specified for the entire renderer.
	 */
	public void setDataAnnotation(DataAnnotation dataAnnotation) {
		dataAnnotationsManager.setObject(dataAnnotation);
		repaintChart();
	}

	/**
	 * Returns data annotation that is currently set for the entire renderer. 
	 * @return data annotation set for the entire renderer or <code>null</code>
	 * if the entire renderer does not have a data annotation set.
	 */
	public DataAnnotation getDataAnnotation() {
		return (DataAnnotation) dataAnnotationsManager.getObject();
	}

	/**
	 * Sets a data annotation for the specified data set.
	 * <p>
	 *  <code>annotation</code> can be <code>null</code>, ie any previous 
	 *  data annotation set for the specified data set is removed. 
	 * @param dataSet data set.
	 * @param annotation data annotation.
	 */
	public void setDataAnnotation(DataSet dataSet, DataAnnotation annotation) {
		dataAnnotationsManager.setObject(dataSet, annotation);
		repaintChart();
	}

	/**
	 * Returns data annotation that is currently set for the specified data set. 
	 * This call takes into account data annotation set for a subset of points that have valid
	 * data annotation.  
	 * @param dataSet data set.
	 * @return data annotation or <code>null</code> if data annotation is not set
	 * for the data set.
	 */
	public DataAnnotation getDataAnnotation(DataSet dataSet) {
		return (DataAnnotation) dataAnnotationsManager.getObject(dataSet);
	}

	/**
	 * Sets a data annotation for the specified data point in the specified data set.
	 * <p>
	 *  <code>annotation</code> can be <code>null</code>, ie any previous 
	 *  data annotation set for the specified data point is removed. 
	 * @param dataSet data set.
	 * @param dataPointIndex data point's index in data set (index is specified
	 *  in data set' coordinate system).
	 * @param annotation data annotation.
	 */
	public void setDataAnnotation(DataSet dataSet, int dataPointIndex, DataAnnotation annotation) {
		dataAnnotationsManager.setObject(dataSet, dataPointIndex, annotation);
		repaintChart();
	}

	/**
	 * Returns data annotation that is currently set for the specified data point. 
	 * @param dataSet data set.
	 * @param dataPointIndex data point's index in data set (index is specified
	 *  in data set's coordinate system).
	 * @return data annotation or <code>null</code> if data annotation is not set
	 * for the data point.
	 */
	public DataAnnotation getDataAnnotation(DataSet dataSet, int dataPointIndex) {
		return (DataAnnotation) dataAnnotationsManager.getObject(dataSet, dataPointIndex);
	}

	// /////////////////////////////////////////////////
	// Data range.
	// /////////////////////////////////////////////////
	/**
	 * Computes rendering areas's range along x axis. An area range is
	 * the smallest data range capable to contain all data points of all data
     * sets managed by this renderer. The x area's range is returned in a specified
     * <code>DataRange</code> instance.
	 *
	 * @param retRange instance of the <code>DataRange</code> returned if not
	 *  <code>null</code>. If it is <code>null</code> then a new
	 *  <code>DataRange</code> instance is created.
	 * @return returns an instance of the <code>DataRange</code> where x area's
     *  range is returned.
     *
	 * @see #getYRange
	 */
	public DataRange getXRange(DataRange retRange) {
		// A supplied range is emptied and reused. Without a data source the returned range stays
		// empty.
		if(retRange == null) retRange = new DataRange();
		else retRange.empty();
		DataSource ds = getDataSource();
		if(ds != null) {
			retRange.add(ds.getXRange());
		}
		return retRange;
	}

	/**
	 * Computes rendering areas's range along y axis. An area range is
	 * the smallest data range capable to contain all data points of all data
     * sets managed by this renderer. The y area's range is returned in a specified
     * <code>DataRange</code> instance.
	 *
	 * @param retRange instance of the <code>DataRange</code> returned if not
	 *  <code>null</code>. If it is <code>null</code> then a new
	 *  <code>DataRange</code>   instance is created.
	 * @return returns an instance of the <code>DataRange</code> where y area's
     *  range is returned.
	 * @see #getXRange
	 */
	public DataRange getYRange(DataRange retRange) {
		// A supplied range is emptied and reused. Without a data source the returned range stays
		// empty.
		if(retRange == null) retRange = new DataRange();
		else retRange.empty();
		DataSource ds = getDataSource();
		if( ds != null ) {
			retRange.add(ds.getYRange());
		}
		return retRange;
	}

    /**
      * Check the zoom range limit and decide if renderer
      * accepts the zoom before the coordinate system is applied.
      * To be overriden in derived classes.
      * @param dataWindow new data window
      * @return true if zoom is allowed, otherwise false.
      */
    public boolean acceptsRange(DataWindow  dataWindow)  {
    	DataSource ds = getDataSource();
    	if(ds != null){
    		int dataSetCnt  = ds.getDataSetsCount();
        	int nbOfPoints = 0;
        	for (int i = 0; i < dataSetCnt; i++) {
    			DataSet dataSet = ds.getDataSet(i);
    			nbOfPoints = Math.max(nbOfPoints, dataSet.getDataCount());
    		}
        	// A source whose data sets are all empty counts as one point, so the division always
        	// has a non-zero divisor.
        	if( nbOfPoints == 0) nbOfPoints = 1;
        	// unit is the average x spacing of the densest data set. Example: x range of length
        	// 100 with at most 1000 points gives a unit of 0.1. With the coefficient 10000,
        	// windows narrower than 0.00001 are rejected.
        	DataRange xRange = dataSource.getXRange();
        	double unit =  xRange.getLength()/ nbOfPoints;
        	// The int coefficient is divided into a double, so this is floating-point division.
        	if(dataWindow.getXRange().getLength() < (unit/getZoomLimitCoefficient())){
        		return false;
        	}
    	}
    	return true;
    }

    /**
     * The coefficient that applied on the range unit
     * determines the zoom limit.
     * @return zoom limit coefficient.
     * @see #acceptsRange.
     */
    protected int getZoomLimitCoefficient() {
    	return 10000;
    }


	/**
	 * Associates given chart to this renderer
	 *
	 * @param chart Chart associated with this renderer
     * @param yAxisIndex index of the y axis the renderer is connected to
	 */
	void setChart(Chart chart, int yAxisIndex) {
		this.chart = chart;
	    this.yAxisIndex = yAxisIndex;
		if (chart != null) {
			// Subclasses get chartConnected before the chart is asked to reset its layout and
			// register the data source.
			chartConnected();
			// Cause layout to be reset.
			this.chart.dataSourceChanged(null, this);
			this.chart.dataSourceHasBeenReplaced(null, this.getDataSource());
		} else {
			// On detach, default styles are dropped so a later chart can assign them again.
			stylesManager.releaseDefaultStyles();
		}
	}

	/**
	 * Returns chart associated with this renderer
	 *
	 * @return chart associated with this renderer
	 * @see #setChart
	 */
	public Chart getChart() {
		return chart;
	}

    /**
     * Called after the chart was connected to this renderer.
     */
    protected void chartConnected() {
        // Does not do anything by default.    
    }
	
	/**
	 * Returns the display point corresponding to ChartDataPicker (pickX,pickY).
	 * @return the DisplayPoint corresponding to dataPicker (pickX,pickY), or null if renderer
	 *  doesn't contain data corresponding to specified dataPicker's coordinates.
	 * @see #getPlotRect
	 * @see #getDisplayPoint(DataPoint)
     *
     */
	public DisplayPoint getDisplayPoint(ChartDataPicker dataPicker) {
		// Returns null when there is no data source or no defined visible window.
		DataSource dataSource = getDataSource();
        if( dataSource == null)
        	return null;

		DataWindow dataWindow = getCoordinateSystem().getVisibleDataWindow(null);
        if( !dataWindow.isDefined() )
        	return null;

		// convert to data point and find data point
		DoublePoint doublePoint = getCoordinateSystem().toData(new Point(dataPicker.getPickX(), dataPicker.getPickY()));
		// No data point corresponds to the pick location, so nothing can be picked.
		if( doublePoint == null)
			return null;

		DataSet[] dataSets = dataSource.getDataSets();
		List displayPoints = new LinkedList();
		// Data sets are visited from last to first, so points of later data sets come first in the
		// list. On equal distance the earlier list entry wins unless a later one is selected.
		for(int i=dataSets.length - 1; i >=0; i--) {
			if( (dataSets[i].getDataCount() == 0) || !AbstractDataSet.isVisible(dataSets[i]))
				continue;

			DataPoint[] dataPoints = findNearestDataPoints(dataWindow, dataSets[i], doublePoint);
			for(int j=0; j<dataPoints.length; j++) {
				DisplayPoint displayPoint = getDisplayPoint(dataPoints[j]);
				if( dataPicker.accept(displayPoint) ) {
					displayPoints.add(displayPoint);
				}
			}
		}
		int nbOfPoints = displayPoints.size();
		if( nbOfPoints > 0 ) {
			// With one candidate the distance comparison is skipped.
			if( nbOfPoints == 1 )
				return  (DisplayPoint) displayPoints.get(0);
			return (getDisplayPoint(displayPoints, dataPicker));
		}
		return null;
	}

	/**
	 * Returns rect corresponding to current defined plots rectangle.
	 * @return the current defined plot's rect.
	 */
	protected Rectangle getPlotRect() {
		// Null until a chart is attached.
		return (getChart() != null  ? getChart().getArea().getPlotRect() : null);
	}

	/**
	 * Returns Coordinate system for this renderer
	 *
	 * @return Coordinate system for this renderer
	 */
	public CoordinateSystem getCoordinateSystem() {
		// Null until a chart is attached.
		return (chart != null ? chart.getCoordinateSystem(yAxisIndex) : null);
	}

	/**
	 * Returns the DisplayPoint corresponding to specified DataPoint.
     *
	 * @param dataPoint DataPoint
	 * @return the DisplayPoint corresponding to specified DataPoint.
	 * @see #getPlotRect
	 * @see #getDisplayPoint(ChartDataPicker)
	 */
	public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
		// A new DisplayPoint is built on every call.
		return  new DisplayPoint(this, dataPoint);
	}

	/**
	 * Returns the DisplayPoint corresponding to dataPicker (pickX,pickY),
	 * given DisplayPoints.
	 *
	 * @param displayPoints DisplayPoints
	 * @return DisplayPoint
	 */
	protected DisplayPoint getDisplayPoint(List<DisplayPoint> displayPoints, ChartDataPicker dataPicker) {
		// DisplayPoints is guaranteed to not be empty
		DisplayPoint nearestPoint = displayPoints.get(0);
		Rectangle bounds = nearestPoint.getBounds();
		double minDistance = dataPicker.computeDistance(bounds.getCenterX(), bounds.getCenterY(), dataPicker.getPickX(), dataPicker.getPickY());
		int nbOfPoints = displayPoints.size();
		for(int i=1; i < nbOfPoints; i++) {
			DisplayPoint p = displayPoints.get(i);
			double distance = dataPicker.computeDistance(p.getXCoord(), p.getYCoord(), dataPicker.getPickX(), dataPicker.getPickY());
			// A strictly smaller distance always wins. An equal distance replaces the current
			// choice only when the new point is selected on the chart.
			if( (distance < minDistance)  || ((distance == minDistance) && getChart().isSelected(p)) ) {
				minDistance = distance;
				nearestPoint = p;
			}
		}
		return nearestPoint;
    }

	/**
	 * Paints this renderer on specified graphics 2d context.
	 * @param g2 graphics 2d context.
	 */
	public void draw(Graphics2D g2) {
		DataSource rendererDataSource = getDataSource();
		CoordinateSystem coordinateSystem = getCoordinateSystem();
		// Drawing needs both a data source and a coordinate system. The coordinate system exists
		// only once a chart is attached.
		if( (rendererDataSource != null) && (coordinateSystem != null) ) {
			draw(g2, rendererDataSource, coordinateSystem);
		}
	}

    /**
     * Paints annotations for this renderer on specified graphics 2d context.
     * @param g2 graphics 2d context.
     */
    public void drawAnnotations(Graphics2D g2) {
        DataSource dataSource = getDataSource();
        CoordinateSystem coordinateSystem = getCoordinateSystem();
        if( (dataSource != null) && (coordinateSystem != null) ) {
            drawAnnotations(g2, dataSource, coordinateSystem);
        }
    }

	/**
	 * Custom rendering.
     * 
	 * @param g2 graphics device onto which to render.
	 * @param drawnDataSource data source for renderer.
	 * @param coordinateSystem coordinate system.
	 */
	protected void draw(Graphics2D g2, DataSource drawnDataSource, CoordinateSystem coordinateSystem) {
		DataWindow dataWindow = coordinateSystem.getVisibleDataWindow(null);
		if( !dataWindow.isDefined() )
			return;
		 DisplayPoints points = null;
		IndexWindow indexWindow = new IndexWindow(); // reused to minimize object creation.

		final AxisTransformer transformer = getChart().getYAxis().getTransformer();
		for(DataSet ds : drawnDataSource.getDataSets()) {
		    // Locks the data set so its values and count cannot change while index windows and
		    // display points are computed from them.
		    synchronized(ds) {
		        if( PropertyUtils.getBoolean(ds.getProperty("visible"), true) && (ds.getDataCount() != 0) ) {
			        // The same IndexWindow is passed back in and returned, so one instance serves
			        // every data set in this loop.
			        indexWindow = ds.getIndexWindow(dataWindow, true, indexWindow);
                    IndexRange xRange = indexWindow.getXRange();
                    if (xRange.isDefined() && (xRange.getLength() > 0)) {
                        Style defaultStyle = getStyleForDataSet(ds);
                        if(ds.getUndefValue() != null ) {
                            double undef = ds.getUndefValue();
                            // undefined point are present
                            double max = xRange.getMax();
                            int prevIndex = xRange.getMin();
                            int j;
                            // Splits the visible index range into runs of defined points and draws
                            // each run on its own, so a line never joins across an undefined
                            // value. With visible indices 0..5 and an undefined y at index 2, the
                            // runs are 0..1 and 3..5. A y is treated as undefined when it equals
                            // the undefined value before or after the y-axis transformer is
                            // applied.
                            for(j=xRange.getMin(); j <= max; j++ ) {
                                double y = ds.getY(j);
                                if( AssertUtils.areEqual(y, undef) || ((transformer != null) && AssertUtils.areEqual(transformer.apply(y), undef)) ) {
                                    if( j > prevIndex ) {
                                        // indexRange is one instance field shared by draw and
                                        // drawAnnotations. It is reset before every use and must
                                        // not be held across calls.
                                        indexRange.set(prevIndex, j - 1);
                                        if( indexRange.getLength() > 0 ) {
                                            // Every display-points buffer taken from Cache is
                                            // released right after drawing. Each get must stay
                                            // paired with a release.
                                            points = Cache.getDisplayPoints(indexRange.getLength());
                                            points = coordinateSystem.toDisplay(ds, indexRange, points);
                                            points = GraphicsUtils.clipBoundaryPoints(points, getPlotRect());
                                            draw(g2, points, defaultStyle, ds);
                                            Cache.release(points);
                                        }
                                    }
                                    // The next run starts after the undefined point. Two undefined
                                    // values in a row leave j == prevIndex, so no empty run is
                                    // drawn.
                                    prevIndex = j+1;
                                }
                            }
                            // When the loop ends, j is one past the last visible index, so this
                            // flushes the trailing run that no undefined value closed.
                            if( j > prevIndex ) {
                                indexRange.set(prevIndex, j - 1);
                                if( indexRange.getLength() > 0 ) {
                                    points = Cache.getDisplayPoints(indexRange.getLength());
                                    points = coordinateSystem.toDisplay(ds, indexRange, points);
                                    points = GraphicsUtils.clipBoundaryPoints(points, getPlotRect());
                                    draw(g2, points, defaultStyle, ds);
                                    Cache.release(points);
                                }
                            }
                        } else {
    		                if( xRange.getLength() > 0) {
    			               points = Cache.getDisplayPoints(xRange.getLength());
    			               points = coordinateSystem.toDisplay(ds, xRange, points);
    			               points = GraphicsUtils.clipBoundaryPoints(points, getPlotRect());
    			               draw(g2, points, defaultStyle, ds);
    			               Cache.release(points);
                            }
                        }
        		    }
		        }
		    }
		}
	}

    /**
     * Overriden in derived classes to return <code>true</code>
     * if clipping should be applied around boundaries; <code>false</code>
     * otherwise. Returns <code>true</code>.
     * @return <code>true</code> if clipping should be applied around 
     * boundaries; <code>false</code> otherwise.
     */
    protected boolean requiresClipping() {
    	return true;
    }

	/**
	 * Returns points selection model for specified data set if exists; <code>null</code> otherwise.
	 * @param dataSet data set.
	 * @return points selection model for specified data set if exists; <code>null</code> otherwise.
	 */
	protected PointsSelectionModel getPointsSelectionModel(DataSet dataSet) {
		// Yields null when the chart has no selection model for this data set, which the draw
		// methods treat as nothing selected.
		return ( getChart().isPointsSelectionModelDefined(dataSet) ? getChart().getPointsSelectionModel(dataSet) 
				 : null);
	}
	
	/**
	 * Paints display points on specified graphics 2d context.
     *
	 * @param g2 graphics 2d context.
	 * @param points display points to paint.
	 * @param defaultStyle default style for data set associated with information.
	 */
	protected void draw(Graphics2D g2, DisplayPoints points, Style defaultStyle, DataSet dataSet) {
		if( points.getSize() == 0 ) return;

		final PointsSelectionModel selectionModel = getPointsSelectionModel(dataSet);
			// When no hint applies to the data set, the whole batch goes to the bulk draw method.
			// Otherwise each point is drawn on its own with the style its hint gives.
			if( containsRenderingHintForDataSet(dataSet) ) {
				// Position i in the display-point arrays maps to data set index min + i, which is
				// the index used to look up hints and selection.
				final int index = points.getIndexRange().getMin();
				int[] xCoord = points.getXValues();
				int[] yCoord = points.getYValues();
				if( containsRenderingHintForDataPoints(dataSet) ) {
					for(int i=0; i < xCoord.length; i++) {
						DisplayPoint point = new DisplayPoint(this, dataSet, index+i, xCoord[i], yCoord[i]);
						RenderingHint hint = getRenderingHint(dataSet, index+i);
						Style pointStyle = (hint != null ? hint.getStyle(point, defaultStyle) : defaultStyle);
						// A hint returning a null style suppresses that point.
						if( pointStyle != null ) {
						    // Without a selection model for the data set, every point is drawn
						    // unselected.
						    final boolean selected = (selectionModel != null) ? selectionModel.isSelectedIndex(index + i) : false;
							draw(g2, xCoord[i], yCoord[i], selected, pointStyle);
						}
					}
				}		else {
					final RenderingHint hint = getRenderingHint(dataSet);
					for(int i=0; i < xCoord.length; i++) {
						DisplayPoint point = new DisplayPoint(this, dataSet, index+i, xCoord[i], yCoord[i]);
						Style pointStyle = hint.getStyle(point, defaultStyle);
						if( pointStyle != null ) {
                        	final boolean selected = (selectionModel != null) ? selectionModel.isSelectedIndex(index + i) : false;
							draw(g2, xCoord[i], yCoord[i], selected, pointStyle);
						}
					}
				}
			} else
				draw(g2, points, selectionModel, defaultStyle);
	}

	/**
	 * Paints display points on specified graphics 2d context: passes their coordinates to
	 * {@link #draw(Graphics2D, int[], int[], Style)}.
	 * @param g2d graphics 2d context.
	 * @param displayPoints display points to paint.
     * @param selectionModel points selection model.
	 * @param style specified style for data set associated with information.
	 */
	protected void draw(Graphics2D g2d, DisplayPoints displayPoints, PointsSelectionModel selectionModel, Style style) {
		draw(g2d, displayPoints.getXValues(), displayPoints.getYValues(), style);
	}

	/**
	 * Paints a single point.
	 * @param g2 graphics 2d context
	 * @param x point horizontal coordinate
	 * @param y point vertical coordinate
     * @param selected flag indicating whether point is selected.
	 * @param style point's style
	 */
	protected void draw(Graphics2D g2, int x, int y, boolean selected, Style style) {
		// does not do anything by default
	}

	/**
	 * Draws graphics. By default does nothing and should be overriden by clients
	 * if custom rendering is required.
     * @param g2d graphics device onto which to render.
     * @param xPoints array of x points (in device coordinates). 
     * @param yPoints array of y points (in device coordinates)
     * @param style style to apply
	 */
	protected void draw(Graphics2D g2d, int[] xPoints, int[] yPoints, Style style) {
	    // does not do anything by default.
	}

    /**
	 * Custom annotation rendering.
     * 
	 * @param g2 graphics device onto which to render.
	 * @param dataSource data source for this renderer.
	 * @param coordinateSystem coordinate system.
	 */
	private void drawAnnotations(Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
        DataWindow dataWindow = coordinateSystem.getVisibleDataWindow(null);
        if( !dataWindow.isDefined() )
            return;
        DisplayPoints points = null;
        int dataSetCount = dataSource.getDataSetsCount();
        for(int i=0; i < dataSetCount; i++) {
            DataSet ds = dataSource.getDataSet(i);
            // Data sets without any annotation are skipped before their index window is computed.
            if(dataAnnotationsManager.containsObject(ds)) {
                IndexRange xRange = ds.getIndexWindow(dataWindow, true, null).getXRange();
                if (xRange.isDefined()) {
                    if(ds.getUndefValue() != null ) {
                        double undef = ds.getUndefValue();
                        // undefined point are present
                        double max = xRange.getMax();
                        int prevIndex = xRange.getMin();
                        int j;
                        for(j=xRange.getMin(); j <= max; j++ ) {
                            double y = ds.getY(j);
                            // Unlike draw, only the raw y is compared with the undefined value
                            // here, and the points are not clipped to the plot rectangle.
                            if( AssertUtils.areEqual(y, undef) ) {
                                if( j > prevIndex ) {
                                    indexRange.set(prevIndex, j - 1);
                                    points = Cache.getDisplayPoints(indexRange.getLength());
                                    points = coordinateSystem.toDisplay(ds, indexRange, points);
                                    drawAnnotations(g2, points, ds);
                                    Cache.release(points);
                                }
                                prevIndex = j+1;
                            }
                        }
                        if( j > prevIndex ) {
                            indexRange.set(prevIndex, j - 1);
                            points = Cache.getDisplayPoints(indexRange.getLength());
                            points = coordinateSystem.toDisplay(ds, indexRange, points);
                            drawAnnotations(g2, points, ds);
                            Cache.release(points);
                        }
                    } else {
                        points = Cache.getDisplayPoints(xRange.getLength());
                        points = coordinateSystem.toDisplay(ds, xRange, points);
                        drawAnnotations(g2, points, ds);
                        Cache.release(points);
                    }        
                }
            }
        }
    }

	/**
	 * Draws annotations (if any) for specified data points.
     *
	 * @param g2 graphics device onto which to render.
	 * @param points points for which to display annotations.
	 * @param dataSet data set the points belong to.
	 */
	private void drawAnnotations(Graphics2D g2, DisplayPoints points, DataSet dataSet) {
	    int[] xCoord = points.getXValues();
	    int index = points.getIndexRange().getMin();
	    if( dataAnnotationsManager.containsObject(dataSet) ) {
	        if( dataAnnotationsManager.containsDataPointsObject(dataSet) ) {
	            // xCoord is used only for the point count. Each annotated point is rebuilt from
	            // its DataPoint and passed through adjustDisplayPoint before drawing.
	            for(int i=0; i < xCoord.length; i++) {
	                final DisplayPoint point = getDisplayPoint(new DataPoint(dataSet, i + index));
	                adjustDisplayPoint(point);
	                DataAnnotation annotation = getDataAnnotation(dataSet, index + i);
	                if(annotation != null) {
	                    annotation.draw(g2, point);
	                }
	            }
	        } else {
	            final DataAnnotation annotation = getDataAnnotation(dataSet);
                for(int i=0; i < xCoord.length; i++) {
                    final DisplayPoint point = getDisplayPoint(new DataPoint(dataSet, i + index));
                    adjustDisplayPoint(point);
                    annotation.draw(g2, point);
                }
	        }
	    }
	}

	/**
	 * Overriden in derived classes to adjust the specified display point
	 * before its annotation is drawn.
	 * @param point display point to adjust.
	 */
	protected void adjustDisplayPoint(DisplayPoint point) {
	    // does not do anything by default.
	}

	/**
	 * Returns this renderer's legend items.
	 * @return legend items.
	 */
	public LegendItem[] getLegendItems() {
		// Returns an empty array, never null, when there is no source or the renderer is hidden or
		// excluded from the legend.
		if ( dataSource != null  && isVisible() && isVisibleInLegend()) {
			synchronized(dataSource) {
				// A LinkedHashSet keeps the data source's order and lists a data set added twice
				// only once.
				Set<DataSet> visibleDataSets = new LinkedHashSet<DataSet>();
				int dataSetCnt = dataSource.getDataSetsCount( );
				for ( int i = 0; i < dataSetCnt ; i++ ) {
					DataSet ds = dataSource.getDataSet( i );
					// A data set appears only when both its "visible" and "visibleInLegend"
					// properties are true or unset.
					if( PropertyUtils.getBoolean(ds.getProperty("visible"), true) ) {
						if( PropertyUtils.getBoolean(ds.getProperty("visibleInLegend"), true)) {
							visibleDataSets.add(ds);
						}
					}
				}
				LegendItem[] legendItems = new LegendItem[ visibleDataSets.size() ];
				int index = 0;
				for(DataSet ds : visibleDataSets) {
					legendItems[index++] = new LegendItemExt( ds );
				}
				return(legendItems);
			}
		}
		return   new  LegendItem[0];
	}

	/**
	 * Sets a new style for data set of a given index.
     *
	 * @param  index  the specified index in the data source.
	 * @param  style the specified style for the index.
	 */
	public void setStyle(int index, Style style)  {
		AssertUtils.indexInBounds(index, Integer.MAX_VALUE);
        stylesManager.setStyle( index, style);
  		repaintChart();
	}

	/**
	 * Sets the specified styles for the renderer.  Resets existing styles to these
	 * specified styles. Index of styles' array corresponds to index of data set.
	 *
	 * @param  styles specified styles per data set
	 */
	public void setStyles(Style[] styles)  {
        stylesManager.setStyles(styles);
		repaintChart();
	}

    /**
    	 * Returns the style for a data set at a given index.
    	 *
    	 * @param  index  data set's index.
    	 */
    public Style getStyle(int index)  {
        AssertUtils.indexInBounds(index, Integer.MAX_VALUE);
        return stylesManager.getStyle(index);
    }

    /**
    	 * Returns the styles for the renderer with nulls
    	 * for the styles that wasn't assigned.
    	 * Index of styles' array corresponds to index of data set.
    	 */
    public Style[] getStyles() {
        return stylesManager.getStyles();
    }

    /**
     * Data source changed.
     */
    protected void dataSourceHasChanged(DataSourceEvent evt) {
        // Locks the source while the data-set listeners move from the old array to the new one, so
        // the cached array and the registered listeners stay in step.
        synchronized(dataSource) {
	        unregisterDataSetListener(dataSets);
	        this.dataSets = dataSource.getDataSets();
	        registerDataSetListener(dataSets);
            Chart chart = getChart();
    		if( chart != null ) {
                // Default styles are released only when a chart is attached, so they are assigned
                // again for the new set of data sets.
                stylesManager.releaseDefaultStyles();
    			chart.dataSourceChanged(evt, this);
    		}
        }
    }

    /**
     * Data set changed.
     */
    protected void dataSetHasChanged(DataSetEvent evt) {
    	final Chart chart = getChart();
    	if (chart != null) {
            chart.dataSetChanged(evt, this);
    	}
    }

    /**
     * generates default style for a given color
     * @param color to generate style for
     * @return resulting style
     */
    protected Style generateDefaultStyle(Color color) {
    	// Stroke width 1, with a darker shade of the colour passed before the colour itself.
    	return new Style(new BasicStroke(1), color.darker(), color);
    }
    
	/**
	 * Paints symbol to be displayed withing the legend.
	 * The default renderer does not display any symbol. Only label is
     * displayed in legend. Derived classes should override
	 * this method to change this behavior.
     * @param g2 Graphics2D context.
     * @param width symbol width.
     * @param height symbol height.
     * @param style the style to apply
     * @see #getLegendItems()
     * @see LegendItem  
	 */
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
		// does not do anything by default.
    }

    /**
	 * Returns <code>Style</code> instance associated with the dataset.
	 * @param ds data set
	 * @return style instance associated with the specified data set.
	 */
	protected Style getStyleForDataSet(DataSet ds) {
	    // The flag passed as true is the only difference from other style lookups on the styles
	    // manager.
	    return stylesManager.getStyleForDataSet( ds, true );
	}

    /**
     * Finds points corresponding to closest to specified point inside specified
     * data set and data display window. Returns an array consisting of
     * 3 elements with indices of nearest to specified x point values in specified data set.
     * @param dataWindow specified data display window.
     * @param dataSet data set to search in
     * @param point point
     * @return an array consisting of 3 indices of data set values closest to specified point.
     */
    protected  DataPoint[] findNearestDataPoints(DataWindow dataWindow, DataSet dataSet, DoublePoint point) {
        // The second argument is false here but true in draw, so picking can consider a different
        // index window from the one that is drawn.
        IndexRange indexRange = dataSet.getIndexWindow(dataWindow, false, null).getXRange();
        if( !indexRange.isDefined() )
            return new DataPoint[0];
        int l = indexRange.getMin();
        int r = indexRange.getMax();
        double x = point.getX();

        // A single-point range, or an x beyond either end, returns just the boundary point without
        // searching.
        if( indexRange.getLength() == 1 )
            return new DataPoint[] { new DataPoint(dataSet, l) };

        if( x <= dataSet.getX(l) ) {
            return new DataPoint[] { new DataPoint(dataSet, l) };
        }

        if( x >= dataSet.getX(r) ) {
            return new DataPoint[] { new DataPoint(dataSet, r) };
        }

        int index = -1;
        // Binary search on x, which assumes the data set's x values ascend. An exact match returns
        // that point alone. Otherwise the last probed index and its neighbours inside the range
        // are returned. Example: x values 0, 10, 20, 30 and x = 14 probe index 1, then index 2,
        // and return indices 1, 2 and 3.
        while (l <= r) {
            index = (l + r)/2;
            double val = dataSet.getX(index);
            if( val < x) {
                l = index + 1;
            } else if (val > x) {
                r = index - 1;
            } else {
                return new DataPoint[] { new DataPoint(dataSet, index) };
            }
        }

        List<DataPoint> points = new ArrayList<DataPoint>(3);
        if( index > indexRange.getMin() )
            points.add( new DataPoint(dataSet, index - 1));
        points.add( new DataPoint(dataSet, index) );
        if( index < indexRange.getMax() )
           points.add( new DataPoint(dataSet, index + 1) );
        return points.toArray(new DataPoint[points.size()]);
    }

    /**
     * Repaints chart if it is  not <code>null</code>
     *
     */
    protected void repaintChart() {
        // Nothing is repainted while the chart is absent or not showing.
        if( (chart != null) && chart.isShowing() ) {
            chart.repaintChart();
        }
    }

    /**
     * Updates renderer's legend for by triggering
     * updateLegend of the chart if chart is not
     * <code>null</code>.
     */
    protected void updateLegend() {
        // The legend is updated only when the chart is showing and its legend is visible.
        if((chart != null) && chart.isShowing() && chart.isLegendVisible()) {
            chart.getLegend().update();
        }
    }
    
    /**
     * Reports no data set, nothing selected and an empty index array for every query.
     */
    private static class FalseSelectionHint implements SelectionHint {
    	public FalseSelectionHint() { };
    	public DataSet getDataSet() { return null; }
    	public boolean isSelected(int index) { return false; }
    	public int[] getSelectedIndices() { return new int[0]; }
    }

    /**
     * Adapter for DataSetListener.
     * 
     */
    private class DataSetListenerImpl implements DataSetListener {

        /**
         * Call <code>dataSetHasChanged</code> method.
         * 
         * @param evt event that has triggered data set modification
         */
        public void dataSetChanged(DataSetEvent evt) {
            ChartRenderer.this.dataSetHasChanged(evt);
        }
    }

    /**
     * Adapter for DataSourceListener.
     * @see ChartRenderer
     */
    private class DataSourceListenerImpl implements DataSourceListener {

        /**
         * @see DataSourceListener
         */
        public void dataSourceChanged(DataSourceEvent evt) {
            ChartRenderer.this.dataSourceHasChanged(evt);
        }
    }

    /**
     * Extension of legend item.
     *
     */
	public  class  LegendItemExt extends LegendItem  {

        /**
         * Creates legend item for specified data set.
         * @param dataSet the data set.
         */
		public LegendItemExt(DataSet dataSet) {
			super(dataSet);
		}

		/**
		 * Draws the symbol associated with legend item.
         *
		 * @param g2 Graphics2D context.
		 */
		@Override
        protected void drawSymbol(Graphics2D g2) {
			// Visibility in the legend is checked again at draw time because it can change after
			// the items were built.
			if ( isVisibleInLegend() ) {
				drawLegendSymbol(g2, super.getLegend().getSymbolSize(), super.getPreferredSize().height, getStyleForDataSet(getDataSet()));
			}
		}
	}
}
