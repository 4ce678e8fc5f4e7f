package cern.jdve.interactor;

import cern.jdve.Chart;
import cern.jdve.CoordinateSystem;
import cern.jdve.LabelRenderer;
import cern.jdve.StepsDefinition;
import cern.jdve.data.IntervalDataSet;
import cern.jdve.renderer.HiLoRenderer;
import cern.jdve.scale.CategoryStepsDefinition;
import cern.jdve.scale.TimeStepsDefinition;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoint3D;
import cern.jdve.utils.DoublePoint;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A class for displaying coordinates of points of the chart.
 * 
 */
public class CoordinatesPane extends JPanel
{
	private static final long serialVersionUID = -6377513285837282630L;

	/**
	 * X or Y constant that indicates that coordinates display present the data label.
	 */
	public static final int DATA_LABEL = 1;
	
	/**
	 * X or Y constant that indicates that coordinates display present values.
	 */
	public static final int VALUE = 2;
	
	/**
	 * The renderer used to draw the coordinates text.
	 */
	private LabelRenderer labelRenderer;
	
	private String text;
	private Chart chart;
	CoordinateSystem coordinateSystem;
	
	/**
	 * Indicates whether the name of the displayed dataset will appear in the coordinates panel label.
	 * Default is true and the property can be set through {@link #setDisplayDataSetName(boolean)}.
	 */
	private boolean displayDataSetName = true;
	
	/**
	 * Indicates x coordinate display of the two points - it can be data label or value.
	 * Default value is VALUE and can be changed using {@link #setXCoordDisplay(int)}.
	 */
	private int xCoordDisplay;
	
	/**
	 * Indicates y coordinate display of the two points - it can be data label or value.
	 * Default value is VALUE and can be changed using {@link #setYCoordDisplay(int)}.
	 */
	private int yCoordDisplay;
	
	/**
	 * Number format used to display the numerical data values.
	 * 
	 * <p>Default value is a DecimalFormat initialized on the US locale with the pattern "#.####"
	 * <p>It can be explicitly set thanks to {@link #setNumberFormat(NumberFormat)}.
	 * 
	 * @see #setNumberFormat(NumberFormat)
	 * 
	 */
	private NumberFormat numberFormat;

	/**
	 * Creates <code>CoordinatesPane</code>.
	 * By default x and y coordinate display is '<code>VALUE</code>'.
	 */
	public CoordinatesPane()
	{
		// Not opaque, so the chart stays visible around the drawn coordinate text.
		super.setOpaque(false);

		setXCoordDisplay(VALUE);
		setYCoordDisplay(VALUE);
		
		LabelRenderer r = new LabelRenderer();
		r.setHorizontalAlignment(SwingConstants.LEFT);
		r.setVerticalAlignment(SwingConstants.TOP);
		setLabelRenderer(r);
				
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		// The US symbols force a '.' decimal separator whatever the default locale is; "#.####"
		// keeps at most four fraction digits, so 3.14159 shows as 3.1416.
		numberFormat = new DecimalFormat("#.####", symbols);
	}
	
	/**
	 * Connects this panel to the given chart and coordinate system.
	 */
	void connectChart(Chart chart, CoordinateSystem coordinateSystem) {
		this.chart = chart;
		this.coordinateSystem = coordinateSystem;
	}
	
	/**
	 * Returns the Chart instance for which this panel is defined.
	 */
	public Chart getChart()
	{
		return chart;
	}	
	
	/**
	 * Indicates whether the name of the displayed dataset will appear in the coordinates panel label.
	 * @return true if the dataset name is displayed in the label.
	 */
	public boolean isDisplayDataSetName()
	{
		return displayDataSetName;
	}
	
	/**
	 * Sets if the dataset name should be displayed before the point coordinates in the text 
	 * displayed by the pane.
	 * @param displayDataSetName if the dataset name should be displayed
	 */
	public void setDisplayDataSetName(boolean displayDataSetName)
	{
		this.displayDataSetName = displayDataSetName;
	}
	
	/**
	 * Returns the renderer used to draw the text in the coordinates pane.
	 * @return the text renderer used in the pane.
	 */
	public LabelRenderer getLabelRenderer() {
		return labelRenderer;
	}
	
	/**
	 * Sets the renderer used to draw the text in the coordinates pane.
	 * @param labelRenderer the renderer to use - must not be null
	 */
	public void setLabelRenderer(LabelRenderer labelRenderer) {
		AssertUtils.notNull("label renderer", labelRenderer);
		this.labelRenderer = labelRenderer;
	}
	
	/**
	 * Sets the text to display on the coordinates panel.
	 * 
	 * @param text the text to display or null if the text should not be displayed
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * Returns the text to be displayed on the coordinates panel. In standard cases, it is set by the setPoint methods,
	 * but it can also be set directly through the setText(text) method.
	 * @return the text to be displayed on the coordinates panel
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Returns the x coordinate display - data label or value.
	 * @return the x coordinate display.
	 */
	public int getXCoordDisplay()
	{
		return xCoordDisplay;
	}

	/**
	 * Sets the x coordinate display - data label or value.
	 * @param coordDisplay x coordinate display.
	 * @see #DATA_LABEL
	 * @see #VALUE
	 */
	public void setXCoordDisplay(int coordDisplay)
	{
		AssertUtils.belongsToEnum("xCoordDisplay", new int[]{DATA_LABEL, VALUE}, coordDisplay);
		this.xCoordDisplay = coordDisplay;
	}

	/**
	 * Returns the y coordinate display - data label or value.
	 * @return the y coordinate display.
	 */
	public int getYCoordDisplay()
	{
		return yCoordDisplay;
	}

	/**
	 * Sets the y coordinate display - data label or value.
	 * @param coordDisplay y coordinate display.
	 * @see #DATA_LABEL
	 * @see #VALUE
	 */
	public void setYCoordDisplay(int coordDisplay)
	{
		AssertUtils.belongsToEnum("yCoordDisplay", new int[]{DATA_LABEL, VALUE}, coordDisplay);
		this.yCoordDisplay = coordDisplay;
	}
	
	@Override
	public Dimension getMaximumSize() 
	{
		return getPreferredSize();
	}
	
	@Override
	public Dimension getMinimumSize() 
	{
		return getPreferredSize();
	}
	
	@Override
	public Dimension getPreferredSize() 
	{
		// With no text or no chart the pane takes no room, so an empty pane does not affect
		// layout.
		if(getText() == null || getChart() == null) {
			return new Dimension(0, 0);
		}

		Dimension size = labelRenderer.getSize(getText(), true, null);
		// One extra pixel of width added to the renderer's measured size.
		size.width++; // one extra pixel of width
		return size;
	}
	
	/**
	 * Returns the number format used to display the numerical data values.
	 * @return the number format used to display the numerical data values.
	 */
	public final NumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * Sets the number format used to display the numerical data values.
	 * @param numberFormat - the number format to use. This parameter is not nullable.
	 * @see #getNumberFormat()
	 */
	public final void setNumberFormat(NumberFormat numberFormat) {
		AssertUtils.notNull("number format", numberFormat);
		this.numberFormat = numberFormat;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// Requires a connected chart; painting before connectChart would hit a null chart.
		labelRenderer.drawLabel((Graphics2D)g, chart.getArea(), getText(), 0, 0);
	}
	
	/**
	 * Sets the DisplayPoint whose coordinates are displayed.
	 * The input DisplayPoint is transformed to a text by calling the computeLabel(displayPoint) method.
	 * @param displayPoint The DisplayPoint that will be translated to a text by the CoordinatesPane, or null to clear the text.
	 * @see #setText(String)
	 */
	public void setPoint(DisplayPoint displayPoint)
	{
		if(displayPoint != null) {
			setText(computeLabel(displayPoint));
		}
		else {
			setText(null);
		}
	}

	/**
	 * Sets the DoublePoint whose coordinates are displayed.
	 * The input DoublePoint is transformed to a text by calling the computeLabel(doublePoint) method.
	 * @param point The DoublePoint that will be translated to a text by the CoordinatesPane.
	 */
	public void setPoint(DoublePoint point)
	{
		setText(computeLabel(point));
	}
	
	/**
	 * Default method used to compute the label for a display point displayed in this coordinates pane.
	 * 
	 * <p>By default, it displays the (X, Y) coordinates and optionally the dataset name or the (X, Y, Z) coordinates.
	 * If you need a different implementation, please override the {@link #computeXLabel(DisplayPoint)}, {@link #computeYLabel(DisplayPoint)}, 
	 * {@link #computeZLabel(DisplayPoint3D)} or {@link #computeLabel(DisplayPoint)} methods in a derived class. 
	 * 
	 * @param displayPoint the displayed point to compute the text from.
	 * @return the text representing the point
	 */
	protected String computeLabel(DisplayPoint displayPoint) {
		String s = ""; //$NON-NLS-1$
		if(isDisplayDataSetName()) {
			s += displayPoint.getDataSet().getName() + "\n"; //$NON-NLS-1$
		}
		s += "("; //$NON-NLS-1$
		s += computeXLabel(displayPoint);
		s += ", "; //$NON-NLS-1$
		s += computeYLabel(displayPoint);
		// A 3D point adds a third coordinate inside the same parentheses.
		if(displayPoint instanceof DisplayPoint3D) {
			s += ", "; //$NON-NLS-1$
			s += computeZLabel((DisplayPoint3D)displayPoint);
		}
		s += ")"; //$NON-NLS-1$
		return s;
	}

	/**
	 * Method used to compute the x part of the point's label for a display point displayed in this coordinates pane.
	 * 
	 * <p>By default, if displayPoint's x coordinate label is not null and if {@link #getXCoordDisplay()} returns '<code>DATA_LABEL</code>',
	 * this label is displayed otherwise it displays the x point's data coordinate.
	 * 
	 * @param displayPoint the displayed point to compute the x part of the point's label from.
	 */
	protected String computeXLabel(DisplayPoint displayPoint) {
		// A null data label falls back to the numeric value, so DATA_LABEL never gives an empty
		// coordinate.
		if(getXCoordDisplay() == DATA_LABEL) {
			String dataLabel = displayPoint.getDataSet().getDataLabel(displayPoint.getIndex());
			if(dataLabel != null) {
				return dataLabel;
			}
		}
		return format(displayPoint.getX(), getChart().getXScale().getStepsDefinition());
	}
	
	/**
	 * Method used to compute the y part of the point's label for a display point displayed in this coordinates pane.
	 * 
	 * <p>By default, if displayPoint's y coordinate label is not null and if {@link #getYCoordDisplay()} returns '<code>DATA_LABEL</code>',
	 * this label is displayed otherwise it displays the y point's data coordinate.
	 * If this point is drawn by a HiLoRenderer with a single dataset, it displays the point's ordinate interval bounds.
	 * 
	 * @param displayPoint the displayed point to compute the y part of the point's label from.
	 */
	protected String computeYLabel(DisplayPoint displayPoint) {
		if(getYCoordDisplay() == DATA_LABEL) {
			String dataLabel = displayPoint.getDataSet().getDataLabel(displayPoint.getIndex());
			if(dataLabel != null) {
				return dataLabel;
			}
		}
		StepsDefinition stepsDefinition = getChart().getYScale().getStepsDefinition();
		// For a HiLoRenderer with exactly one dataset, Y is shown as the interval [y - loDelta, y
		// + hiDelta]; e.g. y 5, lo 1, hi 2 gives "[4, 7]".
		if(displayPoint.getRenderer() instanceof HiLoRenderer) {
			HiLoRenderer renderer = (HiLoRenderer) displayPoint.getRenderer();
			if(renderer.getDataSource().getDataSetsCount() == 1) {
				IntervalDataSet ds = (IntervalDataSet) renderer.getDataSource().getDataSet(0);
				return new StringBuilder("[").append(format(displayPoint.getY() - ds.getLoDelta(), stepsDefinition))
						.append(", ").append(format(displayPoint.getY() + ds.getHiDelta(), stepsDefinition)).append("]").toString();
			}
		}
		return format(displayPoint.getY(), stepsDefinition);
	}
	
	/**
	 * Method used to compute the z part of the point's label for a display point3D displayed in this coordinates pane.
	 * @param displayPoint3D the displayed point3D to compute the z part of the point's label from.
	 */
	protected String computeZLabel(DisplayPoint3D displayPoint3D) {
		// Passing null makes format use the number format, since Z has no scale steps.
		return format(displayPoint3D.getZ(), null);
	}

	/**
	 * Method used to compute the label for a point displayed in this coordinates pane.
	 * 
	 * <p>By default, it displays the X, Y coordinates.
	 * If you need a different implementation, please override the {@link #computeXLabel(DoublePoint)}, 
	 * {@link #computeYLabel(DoublePoint)} or {@link #computeLabel(DoublePoint)} methods in a derived class. 
	 * 
	 * @param doublePoint the point to compute the text from.
	 */
	protected String computeLabel(DoublePoint doublePoint) {
		return new StringBuilder(String.valueOf(computeXLabel(doublePoint))).append(", ").append(computeYLabel(doublePoint)).toString();
	}

	/**
	 * Method used to compute the x part of the point's label for a point displayed in this coordinates pane.
	 * 
	 * <p>By default, it displays the x point's coordinate.
	 * 
	 * @param doublePoint the point to compute the x part of the point's label from.
	 */
	protected String computeXLabel(DoublePoint doublePoint) {
		return chart.formatXValue(doublePoint.getX());
	}
	
	/**
	 * Method used to compute the y part of the point's label for a point displayed in this coordinates pane.
	 * 
	 * <p>By default, it displays the y point's coordinate.
	 * 
	 * @param doublePoint the point to compute the y part of the point's label from.
	 */
	protected String computeYLabel(DoublePoint doublePoint) {
		return chart.formatYValue(doublePoint.getY());
	}
	
	/**
	 * Formats proper data value.
	 * @param value the furnished data value.
	 * @param stepsDefinition the axis StepsDefinition.
	 * @return the formatted value.
	 */
	private String format(double value, StepsDefinition stepsDefinition) {
		// Time and category axes carry their own labels; every other axis, and a null definition,
		// uses numberFormat.
		if(stepsDefinition instanceof TimeStepsDefinition || stepsDefinition instanceof CategoryStepsDefinition) {
			return stepsDefinition.computeLabel(value);
		}
		else {
			return numberFormat.format(value);
		}
	}
	
	/**
	 * Sets the position displayed, given in pixel coordinates.
	 * @param point position in pixels to be displayed.
	 */
	public void setPoint(Point point)
	{
		DoublePoint dPoint = coordinateSystem.toData(point);
		// A null data point clears the text, so nothing is drawn for it.
		if(dPoint != null) {
			setText(computeLabel(dPoint));
		}
		else {
			setText(null);
		}
	}
	
	/**
	 * Sets the position displayed in data space.
	 * @param label a <code>String</code> that will be displayed at the beginning of the coordinates
	 * @param xCoord the x coordinate of the position to be displayed in data space.
	 * @param yCoord the y coordinate of the position to be displayed in data space.
	 * @param forceDisplayingPrefix true if the + sign of the coordinate display should be displayed for strictly positive coordinates
	 */
	public void setPoint(String label, double xCoord, double yCoord, boolean forceDisplayingPrefix)
	{ 
		String x = chart.formatXValue(xCoord);
		String y = chart.formatYValue(yCoord);
		// Only strictly positive values get '+'; zero and negatives keep their own formatting.
		if(forceDisplayingPrefix) {
			if(xCoord > 0) {
				x = '+' + x;
			}
			if(yCoord > 0) {
				y = '+' + y;
			}
		}
		// A null label is treated as empty, so the text begins directly with "(".
		if(label == null) {
			label = ""; //$NON-NLS-1$
		}
		setText(new StringBuilder(label).append("(").append(x).append(", ").append(y).append(")").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
