package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.event.AxisEvent;
import cern.jdve.event.AxisListener;
import cern.jdve.scale.CategoryStepsDefinition;
import cern.jdve.scale.DefaultStepsDefinition;
import cern.jdve.scale.LogarithmicStepsDefinition;
import cern.jdve.scale.TimeStepsDefinition;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingConstants;

/**
 * Represents a scale which is associated with one axis of a chart. Scales
 * have <code>stepsDefinition</code> property which defines the way steps
 * are computed and transformed into labels.
 */
public class Scale {
    public final static String PROPERTY_RANGE = "range";
    public final static String PROPERTY_AUTO_CROSSING = "autoCrossing";
    public final static String PROPERTY_CROSSING_VALUE = "crossingValue";
    public final static String PROPERTY_VALUE_FORMAT = "valueFormat";
    public final static String PROPERTY_VISIBLE = "visible";
    public final static String PROPERTY_TITLE_FONT = "titleFont";
    public final static String PROPERTY_TITLE_COLOR = "titleColor";
    
    public final static String PROPERTY_LABEL_VISIBLE = "labelVisible";
    public final static String PROPERTY_AXIS_VISIBLE = "axisVisible";
    public final static String PROPERTY_TITLE_VISIBLE = "titleVisible";
    public final static String PROPERTY_TITLE_ALIGNMENT = "titleAlignment";
    public final static String PROPERTY_TITLE = "title";
    
    public final static String PROPERTY_MINOR_TICK_VISIBLE = "minorTickVisible";
    public final static String PROPERTY_MAJOR_TICK_VISIBLE = "majorTickVisible";
    public final static String PROPERTY_STROKE = "stroke";
    public final static String PROPERTY_TICK_LAYOUT = "tickLayout";
    public final static String PROPERTY_FOREGROUND_COLOR = "foregroundColor";
    
    public final static String PROPERTY_MINOR_TICK_SIZE = "minorTickSize";
    public final static String PROPERTY_MAJOR_TICK_SIZE = "majorTickSize";
    public final static String PROPERTY_LABEL_ROTATION = "labelRotation";
    public final static String PROPERTY_LABEL_OFFSET = "labelOffset";
    public final static String PROPERTY_LABEL_FONT = "labelFont";
    public final static String PROPERTY_LABEL_FOREGROUND = "labelForeground";
    
    public final static String PROPERTY_POSITION = "position";
    
    public final static String PROPERTY_STEPS_DEFINITIONS = "stepsDefinition";

    
    public final static int TICK_INSIDE = 1;
    public final static int TICK_OUTSIDE = 2;
    public final static int TICK_CROSS = 3;
    
    public final static int TITLE_LEFT = SwingConstants.LEFT;
    public final static int TITLE_CENTER = SwingConstants.CENTER;
    public final static int TITLE_RIGHT = SwingConstants.RIGHT;
    
    /**
     * Associated chart
     */
    private Chart chart;
    
    /**
     * Axis of the scale
     */
    private Axis axis;
    
    /**
     * Bounds of the scale area
     */
    protected Rectangle bounds;
    
    /**
     * Property change support
     */
	private final PropertyChangeSupport propertyChangeSupport; 
    
	/**
	 * Determines whether scale is included in the chart drawing
	 */
    private boolean visible = true;

    
    /**
     * Defines the steps and labels generation
     */
    private StepsDefinition stepsDefinition;

    /**
     * Position of the scale specifying where it should be placed in the 
     * chart area.
     */
    private ScalePosition position;
    
    /**
     * Determines whether axis labels are shown 
     */
    private boolean labelVisible = true;

    /**
     * Renderer for labels
     */
    private LabelRenderer labelRenderer;
    
    /**
     * Offset of the labels from major tick marks
     */
    private int labelOffset = 3;

    /**
     * The layout of major and minor tick marks relative to the scale
     */
    private int tickLayout = TICK_OUTSIDE;
    
    /**
     * Size of the major tick marks 
     */
    private int majorTickSize = 5;
   
    /**
     * Size of the minor tick marks
     */
    private int minorTickSize =  3;
    
    /**
     * Whether major tick marks are showed
     */
    private boolean majorTickVisible = true;
    
    /**
     * Whether minor tick marks are showed
     */
    private boolean minorTickVisible = true;
    
    /**
     * Title of the scale
     */
    private String title;
    
    /**
     * Title's alignment 
     */
    private int titleAlignment = TITLE_CENTER;
    
    /**
     * Whether the title should be shown
     */
    private boolean titleVisible = true;

    /**
     * Renderer for the title
     */
    private final LabelRenderer titleRenderer;
    
    /**
     * Whether scale lines should be shown
     */
    private boolean axisVisible = true;
   
    /**
     * Color used to draw scale lines and ticks
     */
    private Color foregroundColor = Color.black;
    
    /**
     * Stroke used to draw scale lines and ticks 
     */
    private Stroke stroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, 
                                                BasicStroke.JOIN_BEVEL);
    
    /**
     * Coordinate system related with the axis
     */
    protected CoordinateSystem coordinateSystem; 
    
    /**
     * Number format used for creating labels
     */
    private ValueFormat valueFormat;
    
    /**
     * Value where two scales of orthogonal axes should cross
     */
    private double crossingValue;
    
    /**
     * If true two scales of orthogonal axes cross where 2nd axis is minimal
     */
    private boolean autoCrossing;
    
    /**
     * Visible range for which the cached width was computed
     */
    private final DataRange prevVisibleRange = new DataRange();

    /**
     * Keeps values of the width and height of the scale
     */
    private final Dimension cachedDimension = new Dimension(-1, -1);
    
    /**
     * Previous label height
     */
    private int prevLabelHeight = -1;
    
    private ScaleSynchronizer synchronizer;
    
    /**
     * Transform rotating by -90 degrees
     */
    private final AffineTransform fontTransform;
    
    /**
     * Creates new instance.
     */
    public Scale() {
        propertyChangeSupport = new PropertyChangeSupport(this);
        setStepsDefinition(new DefaultStepsDefinition());
        LabelRenderer lr = new LabelRenderer();
        lr.setBorder(null);
        setLabelRenderer(lr);
        titleRenderer = new LabelRenderer();
        titleRenderer.setBackground(null);
        titleRenderer.setBorder(null);
        // Called before the axis exists; setupAlignment returns early and runs again in setAxis.
        setTitleAlignment(TITLE_CENTER);
        
        fontTransform = new AffineTransform();
        fontTransform.rotate(Math.toRadians(-90));
        // Setting the font here also clears the cached dimensions.
        setTitleFont(new Font("Dialog", Font.BOLD, 12));
        setAutoCrossing(true);
    }

    void setAxis(Axis newAxis) {
        axis = newAxis;
        if (newAxis != null) {
            if (newAxis.isYAxis()) {
                // The first Y axis goes on the left and every other Y axis on the right.
                setPosition(axis.getIndex() == 0? ScalePosition.LEFT : ScalePosition.RIGHT);
            // Y scale titles are rotated to run along the vertical axis.
            titleRenderer.setRotation(90);
        } else if (newAxis.isXAxis()) {
            setPosition(ScalePosition.BOTTOM);
        }
        setupAlignment();
      }
    }
    
    void setChart(Chart newChart) {
        chart = newChart;
        // Both axis and chart must be set before this call, which needs the axis index and type.
        coordinateSystem = chart.getCoordinateSystem(axis.getIndex());
        
        if (axis.isXAxis()) {
            // Each scale listens to the perpendicular axis so it can redo title alignment when
            // that axis changes.
            chart.getYAxis().addAxisListener(new AxisListenerImpl());
        } else {
            chart.getXAxis().addAxisListener(new AxisListenerImpl());
        }
    }
    
    /**
     * Adds a PropertyChangeListener to the listener list. The listener is
     * registered for all properties.
     * @param l The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes PropertyChangeListener from the listener list. This 
     * removes a PropertyChangeListener that was registered for 
     * all properties.
     * @param l The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Gets position of the scale.
     * @return Scale position
     */
    public ScalePosition getPosition() {
        return position;
    }

    /**
     * Sets position of the scale
     * @param position Position of the scale
     */
    public void setPosition(ScalePosition position) {
        AssertUtils.notNull("scale position", position);
        // axis must be set first: X scales accept only TOP or BOTTOM, and Y scales only LEFT or
        // RIGHT.
        if (isXScale()) {
            if (position != ScalePosition.BOTTOM && position != ScalePosition.TOP) {
                throw new IllegalArgumentException("Illegal position");
            }
        } else {
            if (position != ScalePosition.LEFT && position != ScalePosition.RIGHT) {
                throw new IllegalArgumentException("Illegal position");
            }
        }
        ScalePosition oldValue = this.position;
        this.position = position;
        firePropertyChanged(PROPERTY_POSITION, oldValue, position);
    }
    
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Fires PropertyChangeEvent for specified property name
     * 
     * @param propertyName
     *            Property name
     * @param oldValue
     *            Old value of the property
     * @param newValue
     *            New value of the property
     */
    protected void firePropertyChanged(String propertyName, Object oldValue,
            Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, 
                                                                   newValue);
    }

    /**
     * Gets chart which the scale belongs to
     * 
     * @return The chart
     */
    public Chart getChart() {
        return chart;
    }

    /**
     * Gets the plot area rectangle
     * 
     * @return Plot rectangle
     */
    private Rectangle getPlotRect() {
        return chart.getArea().getPlotRect();
    }

    /**
     * Gets the axis of the scale
     * 
     * @return The axis
     */
    public Axis getAxis() {
        return axis;
    }

    public void setCategory(boolean category) {
        if (category) {
            // A category scale that is already set is kept, so its settings and data set are not
            // lost.
            if (!isCategory()) {
                setStepsDefinition(new CategoryStepsDefinition(true));
            }
        } else {
            setStepsDefinition(new DefaultStepsDefinition());
        }
    }

    public void setCategory(DataSet dataSet) {
        AssertUtils.notNull("DataSet", dataSet);
        setStepsDefinition(new CategoryStepsDefinition(true, dataSet));
    }

    /**
     * Checks whether the scale is configured as a category scale 
     * 
     * @return True if the scale is a category scale 
     */
    public boolean isCategory() {
        return getStepsDefinition() instanceof CategoryStepsDefinition;
    }
    
    /**
     * Makes the scale logarithmic
     * @param logBase Base of logarithm
     */
    public void setLogarithmic(double logBase) {
        if (axis == null) {
            throw new UnsupportedOperationException("The method can be " +
                                            "called when scale is added to a chart!");
        }
        // The transformer is set on the axis before the logarithmic steps are installed, so the
        // steps update already sees the logarithmic mapping.
        axis.setTransformer(new LogarithmicAxisTransformer(logBase));
        setStepsDefinition(new LogarithmicStepsDefinition());
    }
    
    /**
     * Set specified steps definition for a time scale. Refer to 
     * <code>TimeStepsDefinition</code> for details about time definitions.
     * 
     * @param step
     *            Major, normal or large step unit. Can be null if unit should
     *            not be changed.
     * @param subStep
     *            Minor, sub-step unit. Can be null if unit should not be
     *            changed.
     */
    public void setTimeStepUnit(Double step, Double subStep) {
        TimeStepsDefinition sd = new TimeStepsDefinition();
        if (step != null) {
            sd.setStepUnit(step.longValue());
        }
        if (subStep != null) {
            sd.setSubStepUnit(subStep.longValue());
        }
        setStepsDefinition(sd);
    }
    
    /**
     * Gets steps and label definition of the scale 
     * 
     * @return The steps definition
     */
    public StepsDefinition getStepsDefinition() {
        return stepsDefinition;
    }

    /**
     * Sets scale steps and label definition behaviour
     * 
     * @see cern.jdve.scale.CategoryStepsDefinition
     * @see cern.jdve.scale.DefaultStepsDefinition
     * @see cern.jdve.scale.LogarithmicStepsDefinition
     * @see cern.jdve.scale.TimeStepsDefinition
     * @param newStepsDefinition
     *            The steps definition
     */
    public void setStepsDefinition(StepsDefinition newStepsDefinition) {
        AssertUtils.notNull("steps definition", newStepsDefinition);
        
        StepsDefinition oldValue = stepsDefinition;
        // Reassigning the same definition neither rebinds nor updates it, but the change event
        // still fires.
        if (newStepsDefinition != this.stepsDefinition) {
            this.stepsDefinition = newStepsDefinition;
            // The definition is given this scale before update is called, since update may read
            // from the scale.
            stepsDefinition.setScale(this);
            stepsDefinition.update();
        }
        firePropertyChanged(PROPERTY_STEPS_DEFINITIONS, oldValue, 
                                               newStepsDefinition);
    }
    
    /**
     * Gets the label renderer of the scale 
     * 
     * @return The label renderer
     */
    public LabelRenderer getLabelRenderer() {
        return labelRenderer;
    }
   
    /**
     * Sets renderer used for drawing scale labels
     * 
     * @param newLabelRenderer
     *            New label renderer
     */
    void setLabelRenderer(LabelRenderer newLabelRenderer) {
        AssertUtils.notNull("label renderer", newLabelRenderer);
        labelRenderer = newLabelRenderer;
    }
    
    /**
     * Gets color of labels
     * @return The color
     */
    public Color getLabelForeground() {
        return labelRenderer.getForeground();
    }

    /**
     * Sets the color of labels
     * @param labelColor New color of labels
     */
    public void setLabelForeground(Color labelColor) {
        Color oldValue = labelRenderer.getForeground();
        labelRenderer.setForeground(labelColor);
        firePropertyChanged(PROPERTY_LABEL_FOREGROUND, oldValue, labelColor);
    }

    /**
     * Gets scale labels font
     * @return The font
     */
    public Font getLabelFont() {
        return labelRenderer.getFont();
    }

    /**
     * Sets scale labels font
     * @param labelFont New font of labels
     */
    public void setLabelFont(Font labelFont) {
        Font oldValue = labelRenderer.getFont();
        labelRenderer.setFont(labelFont);
        clearCachedDimension();
        firePropertyChanged(PROPERTY_LABEL_FONT, oldValue, labelFont);
    }

    /**
     * Gets offset of labels.
     * @return The offset
     */
    public int getLabelOffset() {
        return labelOffset;
    }

    /**
     * Sets offset of labels from the scale.
     * @param labelOffset Offset of labels
     */
    public void setLabelOffset(int labelOffset) {
        int oldValue = this.labelOffset;
        this.labelOffset = labelOffset;

        clearCachedDimension();
        firePropertyChanged(PROPERTY_LABEL_OFFSET, oldValue, labelOffset);
    }

    /**
     * Gets angle of rotation of labels
     * @return The rotation angle
     */
    public double getLabelRotation() {
        return labelRenderer.getRotation();
    }

    /**
     * Sets angle to rotate the labels.
     * @param labelRotation Angle to rotate the labels.
     */
    public void setLabelRotation(double labelRotation) {
        double oldValue = labelRenderer.getRotation();
        labelRenderer.setRotation(labelRotation);
        clearCachedDimension();
        firePropertyChanged(PROPERTY_LABEL_ROTATION, oldValue, labelRotation);
    }
    
    /**
     * Gets size of major tick marks
     * @return Size of the marks
     */
    public int getMajorTickSize() {
        return majorTickSize;
    }

    /**
     * Sets size of the tick marks on major ticks
     * @param newSize Tick size
     */
    public void setMajorTickSize(int newSize) {
        AssertUtils.gtEqThanZero("major tick size", newSize);
        
        int oldValue = majorTickSize;
        majorTickSize = newSize;
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_MAJOR_TICK_SIZE, oldValue, newSize);
    }

    /**
     * Gets size of minor tick marks
     * @return Size of the marks
     */
    public int getMinorTickSize() {
        return minorTickSize;
    }

    /**
     * Sets size of tick marks on minor ticks.
     * @param newSize Size of the marks
     */
    public void setMinorTickSize(int newSize) {
        AssertUtils.gtEqThanZero("minor tick size", newSize);
        
        int oldValue = minorTickSize;
        minorTickSize = newSize;
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_MINOR_TICK_SIZE, oldValue, newSize);
    }

    /**
     * Gets layout of major and minor tick marks.
     * @return Layout of tick marks
     */
    public int getTickLayout() {
        return tickLayout;
    }

    /**
     * Sets layout of tick marks. 
     */
    public void setTickLayout(int newLayout) {
        if (newLayout < TICK_INSIDE || newLayout > TICK_CROSS) {
            throw new IllegalArgumentException("Incorrect tick layout!");
        }
        
        int oldValue = tickLayout;
        tickLayout = newLayout;
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_TICK_LAYOUT, oldValue, newLayout);
    }
    
    /**
     * Sets specified steps definition for the scale associated with the axis. 
     * The axis is also set to be non-transformable.
     * 
     * @param step
     *            Major, normal or large step unit. Can be null if unit should
     *            not be changed.
     * @param subStep
     *            Minor, sub-step unit. Can be null if unit should not be
     *            changed.
     */
    public void setStepUnit(Double step, Double subStep) {
        DefaultStepsDefinition dsd = new DefaultStepsDefinition();
        if (step != null) {
            dsd.setStepUnit(step);
        }
        if (subStep != null) {
            dsd.setSubStepUnit(subStep);
        }
        setStepsDefinition(dsd);
        // Clearing the transformer leaves a linear axis to match the default steps definition;
        // axis must already be set, or this throws.
        axis.setTransformer(null);
    }
    
    /**
     * Sets specified steps unit for the scale associated with the axis
     * and repaints the chart.
     */
    void setMajorStep(Double step) {
        DefaultStepsDefinition dsd = null; 
        if (getStepsDefinition() instanceof DefaultStepsDefinition) {
            dsd = (DefaultStepsDefinition)getStepsDefinition();
        } else {
            dsd = new DefaultStepsDefinition();
            setStepsDefinition(dsd);
        }
        dsd.setStepUnit(step);
        dsd.update();
        repaintChart();
    }
    
    /**
     * Sets specified steps sub-unit for the scale associated with the axis
     * and repaints the chart.
     */
    void setMinorStep(Double step) {
        DefaultStepsDefinition dsd = null; 
        if (getStepsDefinition() instanceof DefaultStepsDefinition) {
            dsd = (DefaultStepsDefinition)getStepsDefinition();
        } else {
            dsd = new DefaultStepsDefinition();
            setStepsDefinition(dsd);
        }
        dsd.setSubStepUnit(step);
        dsd.update();
        repaintChart();
    }
    
    /**
     * Set specified steps unit for a time scale. Refer to 
     * <code>TimeStepsDefinition</code> for details about time definitions.
     * 
     * @param step
     *            Major, normal or large step unit.
     */
    void setMajorTimeStep(Double step) {
        TimeStepsDefinition dsd = null; 
        if (getStepsDefinition() instanceof TimeStepsDefinition) {
            dsd = (TimeStepsDefinition)getStepsDefinition();
        } else {
            dsd = new TimeStepsDefinition();
            setStepsDefinition(dsd);
        }
        dsd.setStepUnit(step.longValue());
        dsd.update();
        repaintChart();
    }

    /**
     * Sets specified steps unit for a time scale. Refer to 
     * <code>TimeStepsDefinition</code> for details about time definitions.
     * 
     * @param step
     *            Minor, sub-step unit.
     */
    void setMinorTimeStep(Double step) {
        TimeStepsDefinition dsd = null; 
        if (getStepsDefinition() instanceof TimeStepsDefinition) {
            dsd = (TimeStepsDefinition)getStepsDefinition();
        } else {
            dsd = new TimeStepsDefinition();
            setStepsDefinition(dsd);
        }
        dsd.setSubStepUnit(step.longValue());
        dsd.update();
        repaintChart();
    }
    
    /**
     * Sets new color used for drawing lines of the scale
     * @param foregroundColor New color
     */
    public void setForegroundColor(Color foregroundColor) {
        Color oldValue = this.foregroundColor;
        this.foregroundColor = foregroundColor;
        firePropertyChanged(PROPERTY_FOREGROUND_COLOR, oldValue, foregroundColor);
    }

    /**
     * Gets stroke used to draw scale lines
     * @return The stroke
     */
    public Stroke getStroke() {
        return stroke;
    }

    /**
     * Sets stroke used to paint lines of the scale
     * @param stroke New stroke
     */
    public void setStroke(Stroke stroke) {
        Stroke oldValue = this.stroke;
        this.stroke = stroke;
        firePropertyChanged(PROPERTY_STROKE, oldValue, stroke);
    }
    
    /**
     * Checks whether major tick marks are visible
     * @return True if tick marks are shown
     */
    public boolean isMajorTickVisible() {
        return majorTickVisible;
    }

    /**
     * Makes major tick marks visible
     * @param majorTickVisible True to show tick marks
     */
    public void setMajorTickVisible(boolean majorTickVisible) {
        boolean oldValue = this.majorTickVisible;
        this.majorTickVisible = majorTickVisible;
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_MAJOR_TICK_VISIBLE, oldValue, 
                                                   majorTickVisible);
    }

    /**
     * Checks whether minor tick marks are visible
     * @return True if tick marks are shown 
     */
    public boolean isMinorTickVisible() {
        return minorTickVisible;
    }

    /**
     * Makes minor tick marks visible
     * @param minorTickVisible True to show tick marks
     */
    public void setMinorTickVisible(boolean minorTickVisible) {
        boolean oldValue = this.minorTickVisible;
        this.minorTickVisible = minorTickVisible;
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_MINOR_TICK_VISIBLE, oldValue, 
                                                  minorTickVisible);
    }
    
    public LabelRenderer getTitleRenderer() {
        return titleRenderer;
    }
    
    /**
     * Gets scale title
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets scale title
     * @param title The title
     */
    public void setTitle(String title) {
        String oldValue = this.title;
        this.title = title;
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_TITLE, oldValue, title);
    }
    
    /**
     * Gets alignment of the title
     * @return Alignment of the title
     */
    public int getTitleAlignment() {
        return titleAlignment;
    }

    /**
     * Sets the axis label alignment
     * @param titleAlignment The alignment
     */
    public void setTitleAlignment(int titleAlignment) {
        AssertUtils.belongsToEnum("title alignment", new int[]
          { TITLE_CENTER, TITLE_LEFT, TITLE_RIGHT }, titleAlignment);
        int oldValue = this.titleAlignment;
        this.titleAlignment = titleAlignment;
        
        setupAlignment();
        firePropertyChanged(PROPERTY_TITLE_ALIGNMENT, oldValue, titleAlignment);
    }
    

    private void setupAlignment() {
        if (axis == null) {
            return;
        }
        
        if (axis.isXAxis()) {
            if (chart != null && chart.getXScale().getPosition() ==
                                         ScalePosition.TOP) {
                titleRenderer.setVerticalAlignment(SwingConstants.TOP);
            } else {
                titleRenderer.setVerticalAlignment(SwingConstants.BOTTOM);
            }
            titleRenderer.setHorizontalAlignment(titleAlignment);
        } else {
            if (axis.isYAxis()) {
                if (chart != null && chart.getXScale().getPosition() ==
                                       ScalePosition.RIGHT) {
                    titleRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
                } else {
                    titleRenderer.setHorizontalAlignment(SwingConstants.LEFT);
                }
                // On a vertical title, left alignment maps to the bottom and right alignment to
                // the top.
                switch(titleAlignment) {
                    case TITLE_CENTER:
                        titleRenderer.setVerticalAlignment(SwingConstants.CENTER);
                        break;
                    case TITLE_LEFT:
                        titleRenderer.setVerticalAlignment(SwingConstants.BOTTOM);
                        break;
                    case TITLE_RIGHT:
                        titleRenderer.setVerticalAlignment(SwingConstants.TOP);
                        break;
                }
            }
        }
    }
    
    /**
     * Checks the <code>titleVisible</code> property. Note that the title is
     * drawn only if it is not null and this property is true.
     * @return True if the title is visible
     */
    public boolean isTitleVisible() {
        return titleVisible;
    }

    /**
     * A title is drawn only when titleVisible is set and the title is not null.
     */
    private boolean titleVisible() {
        if (titleVisible && title != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Specifies whether the axis title is visible. Refer also to
     * <code>isTitleVisible</code>
     * 
     * @see #isTitleVisible
     * @param titleVisible
     *            Specifies whether the axis title is visible
     */
    public void setTitleVisible(boolean titleVisible) {
        boolean oldValue = this.titleVisible;
        this.titleVisible = titleVisible;

        clearCachedDimension();
        firePropertyChanged(PROPERTY_TITLE_VISIBLE, oldValue, 
                                               titleVisible);
    }

    /**
     * Checks whether the axis lines are shown
     * @return True if lines are visible
     */
    public boolean isAxisVisible() {
        return axisVisible;
    }
    
    /**
     * Specifies whether the axis lines are shown
     * @param axisVisible True if lines are shown
     */
    public void setAxisVisible(boolean axisVisible) {
        boolean oldValue = this.axisVisible;
        this.axisVisible = axisVisible;
        firePropertyChanged(PROPERTY_AXIS_VISIBLE, oldValue, axisVisible);
    }
    
    /**
     * Checks whether labels of the scale are visible
     * @return True if labels are visible
     */
    public boolean isLabelVisible() {
        return labelVisible;
    }

    /**
     * Sets whether labels of the scale are visible
     * @param labelVisible New label visibility
     */
    public void setLabelVisible(boolean labelVisible) {
        boolean oldValue = this.labelVisible;
        this.labelVisible = labelVisible;
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_LABEL_VISIBLE, oldValue, labelVisible);
    }

    /**
     * Gets color of the axis title
     * @return The color
     */
    public Color getTitleColor() {
        return titleRenderer.getForeground();
    }
    
    /**
     * Sets color of the axis title
     * @param titleColor New color of the title
     */
    public void setTitleColor(Color titleColor) {
        Color oldValue = titleRenderer.getForeground();
        titleRenderer.setForeground(titleColor);
        firePropertyChanged(PROPERTY_TITLE_COLOR, oldValue, titleColor);
    }
    
    /**
     * Gets font of the axis title
     * @return The font
     */
    public Font getTitleFont() {
        return titleRenderer.getFont();
    }

    /**
     * Sets font of the axis title
     * @param titleFont New font for the title
     */
    public void setTitleFont(Font titleFont) {
        Font oldValue = titleRenderer.getFont();
        titleRenderer.setFont(titleFont);
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_TITLE_FONT, oldValue, titleFont);
    }

    /**
     * Checks whether scale should be shown.
     * @return True if scale is shown
     */
    public boolean isVisible() {
        return visible;
    }
   
    /**
     * Specifies whether scale is visible.
     * @param visible Whether scale is visible
     */
    public void setVisible(boolean visible) {
        boolean oldValue = this.visible;
        this.visible = visible;
        
        clearCachedDimension();
        firePropertyChanged(PROPERTY_VISIBLE, oldValue, visible);
    }
    
    /**
     * Gets format used for values of the scale
     * @return Format of values
     */
    public ValueFormat getValueFormat() {
        return valueFormat;
    }

    /**
     * Sets format for values of the scale
     * @param valueFormat Format of values
     */
    public void setValueFormat(ValueFormat valueFormat) {
        ValueFormat oldValue = this.valueFormat;
        this.valueFormat = valueFormat;
        
        firePropertyChanged(PROPERTY_VALUE_FORMAT, oldValue, valueFormat);
    }
    
    /**
     * Computes a label for specified value
     * @param value The value
     * @return Label for the value
     */
    public String computeLabel(double value) {
        // A set valueFormat overrides the steps definition here, but drawn labels always come from
        // the steps definition.
        if (valueFormat != null) {
            return valueFormat.formatValue(value);
        }
        // Without a value format, the steps definition builds the label.
        return getStepsDefinition().computeLabel(value);
    }

    /**
     * Gets value on perpendicular axis where the axis associated with described scale and that axis
     * should cross
     * @return Crossing value
     */
    public double getCrossingValue() {
        // With auto crossing and a defined visible range, the crossing is the range minimum; the
        // stored crossingValue is used only otherwise.
        if (isAutoCrossing() && axis.getVisibleRange().isDefined()) {
            return axis.getVisibleRange().getMin();
        }
        return crossingValue;
    }

    /**
     * Sets value on perpendicular axis where the axis associated with this scale and that axis
     * should cross
     * @param crossingValue New crossing value
     */
    public void setCrossingValue(double crossingValue) {
        double oldValue = this.crossingValue;
        this.crossingValue = crossingValue;
        // Setting an explicit crossing value turns auto crossing off; otherwise the explicit value
        // would be ignored by getCrossingValue.
        setAutoCrossing(false);
        
        firePropertyChanged(PROPERTY_CROSSING_VALUE, oldValue, crossingValue);
    }
    
    protected boolean isXScale() {
        return axis.isXAxis();
    }

    /**
     * Gets whether axis assocated with the scale should cross the 
     * perpenididular axis where minimum of the perpendicular axis
     * is located
     * 
     * @return True if axis assocated with the scale 
     * is automatically crossed
     */
    public boolean isAutoCrossing() {
        return autoCrossing;
    }

    /**
     * Sets whether axis assocated with the scale is automatically crossed 
     * with perpenididular axis in a minimum position of the perpendicular
     * axis scale
     * 
     * @param autoCrossing 
     *            Whether axis is automatically crossed
     */
    public void setAutoCrossing(boolean autoCrossing) {
        boolean oldValue = this.autoCrossing;
        this.autoCrossing = autoCrossing;
        
        firePropertyChanged(PROPERTY_AUTO_CROSSING, oldValue, autoCrossing);
    }
    
    /**
     * Synchronizes the scale with specified scale. The synchronization means
     * that steps are updated whenever the range of the other scale changes.
     * 
     * @param scale
     *            Scale to synchronize with 
     * @param sync
     *            Synchronize or remove the synchonization
     */
    public void synchronizeWith(Scale scale, boolean sync) {
        AssertUtils.notNull("scale", scale);
        if (scale == this) {
            throw new IllegalArgumentException("Cannot synchronize scale " +
                                                       "with itself!");
        }
        
        // Adding the same scale twice would register this listener twice with it.
        if (sync && getSynchronizer().isSynchronizedWith(scale)) {
            throw new IllegalArgumentException("The scale is already " +
            		                                  "synchronized!");
        }
        
        if (sync) {
            getSynchronizer().synchronizeWith(scale);
        } else {
            getSynchronizer().unsynchronizeWith(scale);
        }
    }
    
    /**
     * The synchronizer is created on first use.
     */
    private ScaleSynchronizer getSynchronizer() {
        if (synchronizer == null) {
            synchronizer = new ScaleSynchronizer();
        }
        return synchronizer;
    }
    
    public void draw(Graphics2D g2) {
        computeScaleBounds();

        boolean xScale = isXScale();
        boolean reversed = false;
        if (xScale) {
            reversed = getPosition() == ScalePosition.TOP;
        } else {
            reversed = getPosition() == ScalePosition.RIGHT;
        }
        // A second or later Y scale is always drawn mirrored, with ticks and labels on its right,
        // because computeYScaleBounds places such scales to the right of the plot area.
        if (!reversed && !xScale && axis.getIndex() > 0) {
            reversed = true;
        }
        
        // The caller's stroke and color are saved and then restored at the end.
        Stroke s = g2.getStroke();
        Color c = g2.getColor();
        g2.setStroke(stroke);
        g2.setColor(foregroundColor);
        boolean axisBounded = axis.isBounded();
       
        if (isAxisVisible()) {
            drawAxis(g2, xScale, reversed);
        }
        
        // Ticks and labels need a bounded axis; the axis line itself is always drawn when visible.
        if (isMajorTickVisible() && axisBounded) {
            drawTicks(g2, true, xScale, reversed);
        }
        if (isMinorTickVisible() && axisBounded) {
            drawTicks(g2, false, xScale, reversed);
        }
        
        if (isLabelVisible() && axisBounded) {
            drawLabels(g2, xScale, reversed);
        }
        
        if (titleVisible()) {
            drawTitle(g2, xScale, reversed);
        }
        g2.setStroke(s);
        g2.setColor(c);
    }

    private void drawAxis(Graphics2D g2, boolean xScale, boolean reversed) {
        if (xScale) {
            if (reversed) {
                g2.drawLine(bounds.x, bounds.y+bounds.height, 
                        bounds.x+bounds.width, bounds.y+bounds.height);
            } else {
                g2.drawLine(bounds.x, bounds.y, 
                            bounds.x+bounds.width, bounds.y); 
            }
        } else {
            if (reversed) {
                g2.drawLine(bounds.x, bounds.y+bounds.height, 
                            bounds.x, bounds.y);
            } else {
                g2.drawLine(bounds.x+bounds.width, bounds.y+bounds.height, 
                            bounds.x+bounds.width, bounds.y); 
            }
        }
    }
    
    protected void drawTicks(Graphics2D g2, boolean majorTicks, boolean xScale, 
                                                       boolean reversed) {
        DoubleArray steps = majorTicks? stepsDefinition.getSteps() 
                                 : stepsDefinition.getSubSteps();
        int tickSize = majorTicks? getMajorTickSize() : getMinorTickSize();
       
        if (steps.getSize() > 0) {
            if (xScale) {
                drawTicksOnHorizontalAxis(g2, 
                                          coordinateSystem.xToDisplay(steps), 
                                          tickSize, reversed);
            } else {
                drawTicksOnVerticalAxis(g2, 
                                        coordinateSystem.yToDisplay(steps), 
                                        tickSize, reversed);
            }
        }
    }

    protected void drawTicksOnHorizontalAxis(Graphics2D g2, int[] displayPoints, 
                                               int tickSize, boolean reversed) {
        int tickYPos = getTickPosOnHorizontalAxis(tickSize, reversed);
        
        Rectangle plotRect = getPlotRect();
        for (int i = 0; i < displayPoints.length; i++) {
            // Ticks whose display position falls outside the plot area are skipped, so steps
            // beyond the visible range draw nothing.
            if (displayPoints[i] >= plotRect.x && displayPoints[i] <= 
                              plotRect.x + plotRect.width) {
                g2.drawLine(displayPoints[i], tickYPos, 
                               displayPoints[i], tickYPos - tickSize);
            }
        }

    }
    
    protected void drawTicksOnVerticalAxis(Graphics2D g2, 
            int[] displayPoints, int tickSize, boolean reversed) {
        int tickXPos = getTickPosOnVerticalAxis(tickSize, reversed);
        
        Rectangle plotRect = getPlotRect();
        for (int i = 0; i < displayPoints.length; i++) {
            if (displayPoints[i] >= plotRect.y && displayPoints[i] <= 
                          plotRect.y + plotRect.height) {
                g2.drawLine(tickXPos, displayPoints[i], 
                       tickXPos + tickSize, displayPoints[i]);
            }
        }
    }
    
    
    private int getTickPosOnHorizontalAxis(int tickSize, boolean reversed) {
        switch (getTickLayout()) {
        case TICK_INSIDE:
            // The returned value is the far end of the tick, since drawTicksOnHorizontalAxis draws
            // from here back by tickSize. Example: tickSize 5 and TICK_CROSS without reversal
            // gives bounds.y + 2, so the tick spans bounds.y - 3 to bounds.y + 2.
            return reversed? bounds.y+bounds.height+tickSize : bounds.y;
        case TICK_CROSS:
            return reversed? bounds.y+bounds.height+tickSize/2 : bounds.y+tickSize/2;
        default /* TICK_OUTSIDE */:
            return reversed? bounds.y+bounds.height : bounds.y+tickSize;
        }
    }
    
    private int getTickPosOnVerticalAxis(int tickSize, boolean reversed) {
        switch (getTickLayout()) {
        case TICK_INSIDE:
            // The returned value is the left end of the tick, since drawTicksOnVerticalAxis draws
            // from here forward by tickSize.
            return reversed? bounds.x - tickSize : bounds.x+bounds.width;
        case TICK_CROSS:
            return reversed? bounds.x-tickSize/2 : bounds.x+bounds.width-tickSize/2;
        default /* TICK_OUTSIDE */:
            return reversed? bounds.x : bounds.x+bounds.width-tickSize;
        }
    }

    private void drawLabels(Graphics2D g2, boolean xScale, boolean reversed) {
        DoubleArray stepsValues = stepsDefinition.getSteps();
        if (stepsValues.getSize() == 0) {
            return;
        }

        Font f = g2.getFont();
        Color c = g2.getColor();
        Font lblFont = labelRenderer.getFont();
        // Glyphs are rotated through the font transform. The sign is negated so that a positive
        // label rotation turns counter-clockwise on screen.
        if (labelRenderer.getRotation() != 0) {
            AffineTransform transform = new AffineTransform();
            transform.rotate(Math.toRadians(-1 * labelRenderer.getRotation()));
            lblFont = lblFont.deriveFont(transform);
        }
        g2.setFont(lblFont);
        g2.setColor(labelRenderer.getForeground());
        
        boolean drawBetweenSteps =  
            stepsDefinition instanceof CategoryStepsDefinition 
               && ((CategoryStepsDefinition)stepsDefinition).isStepBetweenCategory();
        
        if (xScale) {
            drawXScaleLabels(g2, stepsValues, drawBetweenSteps, reversed);
        } else {
            drawYScaleLabels(g2, stepsValues, drawBetweenSteps, reversed);
        }        
        
        g2.setFont(f);
        g2.setColor(c);
    }

    private void drawXScaleLabels(Graphics2D g2, DoubleArray stepsValues,
                       boolean drawBetweenSteps, boolean reversed) {
        int[] steps = coordinateSystem.xToDisplay(stepsValues);
        // Metrics come from the unrotated font so that widths and ascent are the upright text size
        // that the renderer's offsets expect.
        FontMetrics fm = g2.getFontMetrics(labelRenderer.getFont());
        int fontHeight = fm.getAscent();
        int xCorrection = 0;
        int yPos = 0;
        if (reversed) {
            yPos = getTickPosOnHorizontalAxis(
                    majorTickSize, reversed) - majorTickSize - labelOffset + fontHeight;
        } else {
            yPos = getTickPosOnHorizontalAxis(majorTickSize, reversed) + labelOffset;
        }
        // Without major ticks the labels move toward the axis by the major tick size, so no gap is
        // left for ticks that are not drawn.
        if (!isMajorTickVisible()) {
            yPos = reversed? yPos + majorTickSize : yPos - majorTickSize;
        }
        
        // For category scales whose labels belong between steps, each label moves back by half the
        // spacing of the first two steps. Example: steps at 100 and 140 give a correction of 20.
        // The spacing is assumed to be even.
        if (drawBetweenSteps && steps.length > 1) {
            xCorrection = (steps[1] - steps[0]) / 2;
        }
        Rectangle plotRect = getPlotRect();
        for (int i = 0; i < steps.length; i++) {
            // As the ticks, labels of steps outside the plot (a category scale has a step for
            // every point, zoomed or not) are not drawn.
            int x = steps[i] - xCorrection;
            if (x < plotRect.x || x > plotRect.x + plotRect.width) {
                continue;
            }
            String label = stepsDefinition.computeLabel(stepsValues.get(i));
            if (label != null) {
                int labelWidth = fm.stringWidth(label);
                int xDiff = labelRenderer.getXDiff(labelWidth, fontHeight);
                int yDiff = labelRenderer.getYDiff(labelWidth, fontHeight);
                if (reversed) {
                    g2.drawString(label, steps[i] - xDiff - xCorrection, 
                                                       yPos - yDiff);
                } else {
                    g2.drawString(label, steps[i] - xDiff - xCorrection, 
                                                        yPos + yDiff);
                }
            }
        }
    }
    
    private void drawYScaleLabels(Graphics2D g2, DoubleArray stepsValues, 
                           boolean drawBetweenSteps, boolean reversed) {
        int[] steps = coordinateSystem.yToDisplay(stepsValues);
        int xPos = 0;
        if (reversed) {
            xPos = getTickPosOnVerticalAxis(majorTickSize, reversed) + 
                      majorTickSize + labelOffset;
        } else {
            xPos = getTickPosOnVerticalAxis(majorTickSize, reversed) - labelOffset;
        }
        if (!isMajorTickVisible()) {
            xPos = reversed? xPos - majorTickSize : xPos + majorTickSize;
        }
        
        FontMetrics fm = g2.getFontMetrics(labelRenderer.getFont());
        int fontHeight = fm.getAscent();
        int yCorrection = 0;
        if (drawBetweenSteps && steps.length > 1) {
            // Y display coordinates grow downward, so the first step lies below the second and the
            // difference is taken in reverse order to stay positive.
            yCorrection = (steps[0] - steps[1]) / 2;
        }
        Rectangle plotRect = getPlotRect();
        for (int i = 0; i < steps.length; i++) {
            int y = steps[i] - yCorrection;
            if (y < plotRect.y || y > plotRect.y + plotRect.height) {
                continue;
            }
            String label = stepsDefinition.computeLabel(stepsValues.get(i));
            if (label != null) {
                int labelWidth = fm.stringWidth(label);
                int xDiff = labelRenderer.getXDiff(labelWidth, fontHeight);
                int yDiff = labelRenderer.getYDiff(labelWidth, fontHeight);
                if (reversed) {
                    g2.drawString(label, xPos + labelWidth/2 - xDiff, steps[i] + yDiff -
                                                    yCorrection - fontHeight/2);
                        
                } else {
                    g2.drawString(label, xPos - labelWidth/2 - xDiff, steps[i] + yDiff -
                                                          yCorrection - fontHeight/2);
                        
                }
            }
        }
    }

    
    private void drawTitle(Graphics2D g2, boolean xScale, boolean reversed) {
        Point titlePos = getTitlePosition(xScale, reversed);
        titleRenderer.drawLabel(g2, chart.getArea(), title, titlePos.x, titlePos.y);
    }
    
    private Point getTitlePosition(boolean xScale, boolean reversed) {
        Point p = new Point();
        if (xScale) {
            p.y = reversed? bounds.y : bounds.y + bounds.height;
            switch (getTitleAlignment()) {
                case TITLE_CENTER:
                    p.x = bounds.x + bounds.width / 2; break;
                case TITLE_LEFT:
                    p.x = bounds.x; break;
                case TITLE_RIGHT:
                    p.x = bounds.x + bounds.width; break;
            }
        } else {
            // On a reversed Y scale, the title sits at the outer right edge less its own width and
            // a 3 pixel gap.
            p.x = reversed? bounds.x + bounds.width - getTitleWidth() - 3 : bounds.x;
            switch (getTitleAlignment()) {
                case TITLE_CENTER:
                    p.y = bounds.y + bounds.height / 2; break;
                case TITLE_LEFT:
                    p.y = bounds.y + bounds.height; break;
                case TITLE_RIGHT:
                    p.y = bounds.y; break;
            }
        }
        return p;
    }
    
    void update() {
        // Steps are recomputed when the scale is hidden but its grid is shown, because the grid
        // lines are drawn at the same steps.
        if (isVisible() || (axis.isXAxis() ? chart.getXGrid()
                .isVisible() : chart.getYGrid().isVisible())) {
            getStepsDefinition().update();
            // The old and new values are fixed and different, so the event always fires;
            // synchronized scales use it to recompute their steps.
            firePropertyChanged(PROPERTY_RANGE, Boolean.FALSE, Boolean.TRUE);
        }
    }

    void update(Scale scale) {
        if (isVisible() || (axis.isXAxis() ? chart.getXGrid()
                .isVisible() : chart.getYGrid().isVisible())) {
            getStepsDefinition().update(scale);
        }
    }

    int getLabelWidth() {
        if (!isVisible() || !isLabelVisible()) {
            return 0;
        }
        StepsDefinition stepsDefinition = getStepsDefinition(); 
        DoubleArray steps = stepsDefinition.getSteps();
        if (steps.getSize() == 0) {
            return 0;
        }
        
        int labelWidth = 0;
        int stepsCnt = steps.getSize();
        for (int i = 0; i < stepsCnt; i++) {
            String label = stepsDefinition.computeLabel(steps.get(i));
            // A null label is measured as empty, so it adds no width.
            if (label == null) {
                label = "";
            }
            labelWidth = Math.max(labelWidth, labelRenderer.getWidth(label, true));
        }
        return labelWidth;
    }

    int getLabelHeight() {
        if (!isVisible() || !isLabelVisible()) {
            return 0;
        }
        
        StepsDefinition stepsDefinition = getStepsDefinition(); 
        DoubleArray steps = stepsDefinition.getSteps();
        
        int stepsCnt = steps.getSize();
        if (stepsCnt == 0) {
            return 0;
        }
        
        // With no rotation every label has the same height, so the first positive result is
        // reused; a rotated label's height depends on its width and is recomputed.
        if (prevLabelHeight > 0 && getLabelRotation() == 0) {
            return prevLabelHeight;
        }
            
        int labelHeight = 0;
        // Each label's height is measured and the tallest is used, so the scale fits every label.
        for (int i = 0; i < stepsCnt; i++) {
            String label = stepsDefinition.computeLabel(steps.get(i));
            if (label == null) {
                label = "";
            }
            labelHeight = Math.max(labelHeight, labelRenderer.getHeight
                                                       (label, true));
        }
        // Stored even when zero; a zero is never reused because the check above needs a positive
        // value.
        prevLabelHeight = labelHeight;
        return labelHeight;
    }
    
    void repaintChart() {
        // The chart is laid out and repainted only while it is showing; earlier changes appear at
        // the next paint.
        if (chart != null && chart.isShowing()) {
            chart.recomputePlotRect();
            chart.repaintChart();
        }
    }
    
    int getWidth() {
        // only Y axes (Y_AXIS) have a width
        if (axis.getType() != Axis.Y_AXIS) {
            throw new UnsupportedOperationException("This operation is " +
                                      "supported only for Y axis!");
        }
        DataRange visibleRange = axis.getVisibleRange();

        // The cached width is reused only while the visible range is unchanged and a positive
        // width was stored; a range change recomputes it because label widths depend on the steps
        // shown.
        if (visibleRange.equals(prevVisibleRange) && cachedDimension.width > 0) {
            return cachedDimension.width;
        }
        
        // The 3 pixels are a fixed margin that is always included in the width.
        int width = 3;
        if (isMajorTickVisible() || isMinorTickVisible()) {
            width += getTickSize();
        }
        if (isLabelVisible()) {
            width += getLabelWidth();
            width += labelOffset;
        }
        if (titleVisible()) {
            width += getTitleWidth();
            width += labelOffset;
        }
        // The width is cached only when steps exist; with no steps, labels contribute nothing, and
        // caching that smaller width would keep the scale too narrow once steps appear.
        if (stepsDefinition.getSteps().getSize() > 0) {
            cachedDimension.width = width;
        }
        // The range is remembered even when the width was not cached, so the cache check above
        // still needs a positive width before it skips the recomputation.
        prevVisibleRange.set(visibleRange);
        return width;
    }
    
    int getHeight() {
        // only X axes (X_AXIS) have a height
        if (axis.getType() != Axis.X_AXIS) {
            throw new UnsupportedOperationException("This operation is supported " +
                                               "only for X axis!");
        }

        int height = 0;
        // A rotated label's height depends on its text, so with a non-zero rotation the height is
        // recomputed on every call; with no rotation it is computed once and then read from the
        // cache until clearCachedDimension runs.
        if (getLabelRotation() != 0 || cachedDimension.height <= 0) {

            if (isMajorTickVisible() || isMinorTickVisible()) {
                height += getTickSize();
            }
            if (isLabelVisible()) {
                height += getLabelHeight();
                // The renderer's leading is subtracted so space between label lines is not counted
                // below the last line.
                height -= labelRenderer.getLeading();
                height += labelOffset;
            }
            if (titleVisible()) {
                height += getTitleHeight();
                height += labelOffset;
            }
            // The height is stored only when steps exist, for the same reason as the cached width
            // in getWidth.
            if (stepsDefinition.getSteps().getSize() > 0) {
                cachedDimension.height = height;
            }
        } else {
            return cachedDimension.height;
        }
        return height;
    }
    
    protected int getTickSize() {
        if (getTickLayout() == TICK_INSIDE) {
            return 0;
        }
        // Only the longer of the visible tick kinds takes space outside the axis. Inside ticks
        // take none, and crossing ticks put half their length outside.
        int tickSize = Math.max(isMajorTickVisible()? getMajorTickSize() : 0, 
                isMinorTickVisible()? getMinorTickSize() : 0);
        if (getTickLayout() == TICK_OUTSIDE) {
            return tickSize;
        }
        return tickSize/2;
    }
    
    protected int getTitleHeight() {
        return titleRenderer.getHeight(title, true);
    }
    
    protected int getTitleWidth() {
        return titleRenderer.getWidth(title, true);
    }
    
    private void computeScaleBounds() {
        if (bounds == null) {
            bounds = new Rectangle();
        }
        if (axis.isXAxis()) {
            computeXScaleBounds();
        } else {
            computeYScaleBounds();
        }
    }
    
    private void computeXScaleBounds() {
        Rectangle plotRect = getPlotRect();
        
        bounds.x = plotRect.x;
        bounds.width = plotRect.width;
        bounds.height = getHeight();
        if (isAutoCrossing()) {
            if (chart.getXScale().getPosition() == ScalePosition.TOP) {
                bounds.y = plotRect.y - bounds.height;
            } else {
                bounds.y = plotRect.y + plotRect.height;
            }
        } else {
            // Without auto crossing, the X scale's edge is placed at the display position of the
            // crossing value on the Y axis, not at the edge of the plot area.
            int yPos = coordinateSystem.yToDisplay(getCrossingValue());
            if (chart.getXScale().getPosition() == ScalePosition.TOP) {
                bounds.y = yPos - bounds.height;
            } else {
                bounds.y = yPos;
            }
        }
    }
    
    private void computeYScaleBounds() {
        Rectangle plotRect = getPlotRect();
        
        bounds.y = plotRect.y;
        bounds.width = getWidth();
        bounds.height = plotRect.height;
        if (isAutoCrossing()) {
            int yAxisIndex = axis.getIndex();
            boolean xReversed = chart.getYScale().getPosition() == ScalePosition.RIGHT;
            
            // scale on the right of the chart area, after the preceding Y scales
            if (xReversed || yAxisIndex != 0) {
                int displayedScalesWidth = 0;
                // When the first Y scale is on the right it also counts, so the sum starts at
                // index 0; otherwise index 0 is on the left and is skipped.
                int firstAxisIndex = xReversed ? 0 : 1;
                for (int i = firstAxisIndex; i < yAxisIndex; i++) {
                    // A scale that has never been drawn has null bounds and adds no width.
                    if (chart.getYScale(i).getBounds() != null) {
                        displayedScalesWidth += chart.getYScale(i).getBounds().width;
                    }
                }
                bounds.x = plotRect.x + plotRect.width + displayedScalesWidth;
            } else {
                bounds.x = plotRect.x - bounds.width;
            }
        } else {
            // Without auto crossing, the Y scale sits at the display position of the crossing
            // value on the X axis, on the side decided by the X axis direction.
            int xPos = coordinateSystem.xToDisplay(getCrossingValue());
            if (chart.getXAxis().isReversed()) {
                bounds.x = xPos;
            } else {
                bounds.x = xPos - bounds.width;
            }
        }
    }
    
    /**
     * Called by every setter that changes the scale's footprint (fonts, offsets, tick sizes,
     * visibility, title), so the next getWidth or getHeight computes from scratch.
     */
    private void clearCachedDimension() {
        cachedDimension.setSize(-1, -1);
        prevLabelHeight = -1;
    }
    
    private class AxisListenerImpl implements AxisListener {

        @Override
        public void axisChanged(AxisEvent evt) {
            // Only events of type REVERSED_CHANGED change title alignment; all other axis events are ignored.
            if (evt.getType() == AxisEvent.REVERSED_CHANGED) {
                setupAlignment();
            }
        }
        
    }
    
    private class ScaleSynchronizer implements PropertyChangeListener {

    	/**
    	 * A set keeps each partner scale once, in the order the scales were added.
    	 */
    	private final Set<Scale> scales = new LinkedHashSet<Scale>();
    	
        ScaleSynchronizer() {
        }
        
        void synchronizeWith(Scale scale) {
            scales.add(scale);
            scale.addPropertyChangeListener(this);
            // Steps are recomputed at once against the new partner, without waiting for its next
            // range change.
            getStepsDefinition().update(scale);
        }
        
        void unsynchronizeWith(Scale scale) {
            scales.remove(scale);
            scale.removePropertyChangeListener(this);
            // The update runs with null even if other scales are still synchronized; their steps
            // are used again only when their next range event arrives.
            getStepsDefinition().update(null);
        }
        
        boolean isSynchronizedWith(Scale scale) {
            return scales.contains(scale);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only range events from synchronized scales trigger an update; other property changes
            // are ignored.
            if (PROPERTY_RANGE.equals(evt.getPropertyName())) {
                Scale.this.update((Scale) evt.getSource());
            }
        }
    }
    
    public enum ScalePosition {
        LEFT, RIGHT, TOP, BOTTOM
    }
}
