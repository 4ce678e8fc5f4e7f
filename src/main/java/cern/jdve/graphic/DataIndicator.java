package cern.jdve.graphic;

import cern.jdve.ChartDecoration;
import cern.jdve.LabelRenderer;
import cern.jdve.Style;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DoublePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.SwingConstants;

/**
 * Chart annotations made of lines and shapes that pinpoint important data.
 * These annotations are called "indicators" because their main goal is to
 * indicate to the user interesting areas on the charts. They are concrete
 * implementations of {@link ChartDecoration} and are actually very simple.
 * An indicator can have one of the following types:<UL>
 *      <LI> X_VALUE or Y_VALUE to indicate special x/y values.</LI>
 *      <LI> X_RANGE or Y_RANGE to indicate special x/y ranges.</LI>
 *      <LI> WINDOW to indicate special areas. </LI>
 * </UL>
 * Indicators can be created and attached to any
 * chart with the following code (where x value is 500):<PRE>
 *    XYChart aChart = ...;
 *    aChart.addDecoration(new DataIndicator(DataIndicator.X_VALUE, 500, "Message"));
 * </PRE>
 * or with a range of 500-600:<PRE>
 *    XYChart aChart = ...;
 *    aChart.addDecoration(new DataIndicator(DataIndicator.X_RANGE, new DataRange(500, 600), "Message"));
 * </PRE>
 */
public class DataIndicator extends ChartDecoration {

  /**
   * Constant to specify that the indicator must be placed
   * at a given x-location with the entire  height of the
   * plot area.
   */
  public static final int X_VALUE = 1;

  /**
   * Constant to specify that the indicator must be placed
   * at a given y-location with the entire
   * width of the plot area.
   */
  public static final int Y_VALUE = 2;

  /**
   * Constant to specify that the indicator must be placed
   * at a given x-range with the entire  height of the
   * plot area.
   */
  public static final int X_RANGE = 3;

  /**
   * Constant to specify that the indicator must be placed
   * at a given y-range with the entire
   * width of the plot area.
   */
  public static final int Y_RANGE = 4;

  // indicator window
  public static final int WINDOW = 5;

  /**
   * Only one of value, range and indicatorWindow is meaningful, selected by type. The other two
   * stay NaN or null, so drawing code that reads the wrong one for the type fails.
   */
  private int type;
  private int axisIndex;
  private double value;
  private DataRange range;
  private DataWindow indicatorWindow;

  private ChartAnnotation label;
  private Style style;
  private double textLocation;

  /**
   * Constructs an indicator X_VALUE or Y_VALUE at the specified
   * x/y coordinate with the given style.
   * @param type Type of the indicator (X_VALUE/Y_VALUE).
   * @param point Point to indicate.
   * @param text Text of the message.
   * @param style Style to be used for rendering.
   */
  public DataIndicator (int type, double point, String text, Style style){
    // Delegates to the axis-index constructor, which installs the default translucent blue style.
    // The given style then replaces it, so the order matters; swapping would leave the default in
    // place.
    this(type, 0, point, text);
    setStyle(style);
  }
  /**
   * Constructs an indicator X_VALUE or Y_VALUE at the specified
   * x/y coordinate with the default style.
   * @param type Type of the indicator (X_VALUE/Y_VALUE).
   * @param point Point to indicate.
   * @param text Text of the message.
   */
  public DataIndicator (int type, double point, String text){
    this(type, 0, point, text);
  }

  /**
   * Constructs an indicator X_VALUE or Y_VALUE at the specified
   * x/y coordinate with the default style.
   * @param type Type of the indicator (X_VALUE/Y_VALUE).
   * @param axisIdx Index of the axis on which the indicator applies.
   * @param point Point to indicate.
   * @param text Text of the message.
   */
  public DataIndicator (int type, int axisIdx, double point, String text){
    // Only X_VALUE and Y_VALUE are accepted here. The range and window constructors each check
    // their own types, so a type never pairs with the wrong payload.
    AssertUtils.belongsToEnum("type", new int[] {X_VALUE, Y_VALUE}, type);
    init(type, axisIdx, point, null, null, text);
  }

  /**
   * Constructs an indicator with X_RANGE or Y_RANGE type.
   * @param type Type of the indicator (X_RANGE/Y_RANGE).
   * @param range Range to indicate.
   * @param text Text of the message.
   */
  public DataIndicator(int type, DataRange range, String text){
    this(type, 0, range, text);

  }

  /**
   * Constructs an indicator with X_RANGE or Y_RANGE type.
   * @param type Type of the indicator (X_RANGE/Y_RANGE).
   * @param axisIdx Index of the axis on which the indicator applies.
   * @param range Range to indicate.
   * @param text Text of the message.
   */
  public DataIndicator(int type, int axisIdx, DataRange range, String text){
    AssertUtils.belongsToEnum("type", new int[] {X_RANGE, Y_RANGE}, type);
    // Value is NaN for range indicators; getValue is meaningful only for X_VALUE and Y_VALUE.
    init(type, axisIdx, Double.NaN, range, null, text);
  }

  /**
   * Constructs an indicator with WINDOW style.
   * @param window Window to indicate.
   * @param text Text of the message.
   */
  public DataIndicator(DataWindow window, String text){
    this (0, window, text);
  }

  /**
   * No type check is needed because the type is fixed to WINDOW. The window is stored as given; a
   * null window is not rejected here.
   */
  public DataIndicator(int axisIdx, DataWindow window, String text){
    init(DataIndicator.WINDOW, axisIdx, Double.NaN, null, window, text);
  }

  /**
   * Shared initialization of all constructors.
   */
  private void init(int type, int axisIdx, double point, DataRange range,
                    DataWindow window, String text){
    this.type = type;
    this.axisIndex = axisIdx;
    // The label is created before the style and text location are set. Every constructor therefore
    // leaves label non-null, which the text and renderer accessors rely on.
    createLabel(text);
    this.value = point;
    this.range = range;
    this.indicatorWindow = window;

    // Default style is blue with alpha 32 of 255, so range and window fills stay mostly
    // transparent over the data.
    setStyle(new Style(new Color(0,0,255,32)));

    setTextLocation(0.5);
  }

  /**
   * Gets the text location in percentage along an axis (if the indicator
   * is not a WINDOW one) or along x/y axes (if the indicator is a WINDOW one).
   * Default is 0.5.
   */
  public double getTextLocation() {
    return textLocation;
  }

  /**
   * Configures the text of this indicator with the percentage text location
   * along an axis (if the indicator is not a WINDOW one) or along x/y axes
   * (if the indicator is a WINDOW one). Default is 0.5.
   * @param pctLocation Percentage location of the text (in [0, 1] range).
   */
  public void setTextLocation(double pctLocation) {
    // Values outside [0, 1] would place the label outside the visible span. For example, 1.5 on a
    // visible y range of 0..100 would put it at 150.
    if ((pctLocation < 0) || (pctLocation > 1)) {
      throw new IllegalArgumentException("Percentage location must be in range[0, 1]");
    }

    this.textLocation = pctLocation;
  }

  /**
   * @return The type of the indicator.
   */
  public int getType() {
    return type;
  }

  /**
   * @return The range of the indicator iff the indicator is of type X_RANGE or Y_RANGE.
   */
  public DataRange getRange() {
    return range;
  }

  /**
   * Configures the indicator range.
   * Indicator must be of type X_RANGE or Y_RANGE.
   * @param range Range of the indicator.
   */
  public void setRange(DataRange range) {
    AssertUtils.notNull("range", range);
    // The range is checked for null before the type, so a null range is reported first even on a
    // value or window indicator.
    if (! ((type == X_RANGE) || (type == Y_RANGE))) {
      throw new UnsupportedOperationException(
        "To set range the DataIndicator must be of type X_RANGE or Y_RANGE!");
    }
    this.range = range;
  }

  /**
   * @return The value of the indicator iff the indicator is of type X_VALUE or Y_VALUE.
   */
  public double getValue() {
    return value;
  }

  /**
   * Configures the indicator value.
   * Indicator must be of type X_VALUE/Y_VALUE.
   */
  public void setValue(double value) {
    this.value = value;
  }

  /**
   * @return The window of the indicator iff the indicator is of type WINDOW.
   */
  public DataWindow getWindow() {
    return indicatorWindow;
  }

  /**
   * Configures the indicator window (valid iff the indicator is of type WINDOW).
   * @param window Window of the indicator.
   */
  public void setWindow(DataWindow window) {
    if ( ! (type == WINDOW)) {
      throw new UnsupportedOperationException(
          "To set window the DataIndicator must be of type WINDOW!");
    }

    this.indicatorWindow = window;
  }

  /**
   * Gets the style.
   * @return Draw style of this indicator.
   * @see #setStyle
   */
  public Style getStyle() {
    return style;
  }

  /**
   * Sets the style.
   * @param style New {@link Style} for this graphical element.
   */
  public void setStyle(Style style) {
    AssertUtils.notNull("style", style);

    this.style= style;
  }

  /**
   * Returns the renderer of the indicator's label.
   * @see #setText
   */
  public LabelRenderer getLabelRenderer() {
    return label.getLabelRenderer();
  }

  /**
   * Convenience method returning the text of the indicator's label.
   * @return label text.
   * @see #setText
   */
  public String getText() {
    return label.getText();
  }

  /**
   * Sets the renderer of the indicator's label.
   * @see #setText
   */
  public void setLabelRenderer(LabelRenderer renderer) {
    label.setLabelRenderer(renderer);
  }

  /**
   * Convenience method setting the text of the indicator's label.
   * @param newText New label text.
   * @see #getText()
   * @see #setLabelRenderer(LabelRenderer)
   */
  public void setText(String newText) {
    label.setText(newText);
  }

  @Override
  public void draw(Graphics2D g2) {
    // An indicator not yet attached to a chart has no coordinate system and no plot area, so
    // nothing is drawn.
    if (getChart() == null) return;

    Stroke oldStroke = g2.getStroke();
    Color oldColor = g2.getColor();

    // The label is drawn only when the indicator itself was at least partly inside the plot area.
    // That keeps text from floating over an empty plot when the indicator is scrolled out of view.
    boolean indicatorInPlotRect = drawIndicator(g2);

    if (indicatorInPlotRect && (getText() != null)) {
      DataWindow visibleArea = createDataWindow();
      DoublePoint labelLocation = computeLabelLocation(visibleArea);
      label.setLocation(labelLocation, true);
      label.draw(g2, getChart());
    }

    // Style drawing may change the stroke and colour of the shared Graphics2D. Restoring them
    // keeps later decorations unaffected.
    g2.setStroke(oldStroke);
    g2.setColor(oldColor);
  }

  @Override
  protected void chartConnected() {
  }

  /**
   * Computes data annotation location.
   * @param visibleArea Visible area (in data units).
   * @return data annotation location.
   */
  protected DoublePoint computeLabelLocation(DataWindow visibleArea) {

    double xLoc = 0;
    double yLoc = 0;
    switch (getType()) {
      case X_VALUE:
        xLoc = value;
        // The label sits on the vertical line at textLocation along the visible y span. For
        // example, visible y 0..200 with 0.25 gives y = 50.
        yLoc = visibleArea.getYRange().getMin() +
          visibleArea.getYRange().getLength() * getTextLocation();
        break;
      case Y_VALUE:
        xLoc = visibleArea.getXRange().getMin() +
          visibleArea.getXRange().getLength() * getTextLocation();
        yLoc = value;
        break;
      // all other cases
      default:
        // For ranges and windows the label is centred horizontally; only the vertical position
        // follows textLocation.
        xLoc = visibleArea.getXRange().getMin() + visibleArea.getXRange().getLength() / 2;
        yLoc = visibleArea.getYRange().getMin() +
          visibleArea.getYRange().getLength() * getTextLocation();
    }

    return new DoublePoint(xLoc, yLoc);
  }

  /**
   * Internal createLabel.
   * @param text Text for the label showing the number (if any, could be null).
   */
  private void createLabel(String text) {

    label = new ChartAnnotation(text);
    label.getLabelRenderer().setHorizontalAlignment(SwingConstants.CENTER);
    label.getLabelRenderer().setVerticalAlignment(SwingConstants.CENTER);
  }

  /**
   * Creates data window for this indicator.
   * @return Data window for this indicator.
   */
  private DataWindow createDataWindow() {
    // The visible window is taken from the coordinate system of this indicator's axis, not axis 0,
    // so indicators on secondary axes label correctly.
    DataWindow visibleArea = getChart().getCoordinateSystem(axisIndex).
        getVisibleDataWindow(null);
    DataRange visibleAreaXRange = visibleArea.getXRange();
    DataRange visibleAreaYRange = visibleArea.getYRange();

    switch (getType()) {
      case X_VALUE:
        return new DataWindow(value, value, visibleAreaYRange.getMin(),
                              visibleAreaYRange.getMax());
      case Y_VALUE:
        return new DataWindow(visibleAreaXRange.getMin(), visibleAreaXRange.getMax(),
                              value, value);
      case X_RANGE:
        return new DataWindow(range.getMin(), range.getMax(),
                              visibleAreaYRange.getMin(), visibleAreaYRange.getMax());
      case Y_RANGE:
        return new DataWindow(visibleAreaXRange.getMin(), visibleAreaXRange.getMax(),
                              range.getMin(), range.getMax());
      // all other cases
      default:
        // For WINDOW the stored window is returned as is, not clipped to the visible area.
        return indicatorWindow;
    }
  }

  /**
   * Draws a value indicator line; returns whether it lies within the plot area.
   */
  private boolean drawValue(Graphics2D g2, Rectangle plotRect) {

    if (getType() == X_VALUE) {
      int x = getCoordinateSystem(axisIndex).xToDisplay(getValue());
      // Both plot edges count as inside, so a line exactly on the border is still drawn and
      // labelled.
      if ((x >= plotRect.x) && (x <= plotRect.x + plotRect.width)) {
        style.drawLine(g2, x, plotRect.y, x, plotRect.y + plotRect.height);
        return true;
      }
    } else {
      int y = getCoordinateSystem(axisIndex).yToDisplay(getValue());
      if ((y >= plotRect.y) && (y <= plotRect.y + plotRect.height)) {
        style.drawLine(g2, plotRect.x, y, plotRect.x + plotRect.width, y);
        return true;
      }
    }

    return false;
  }

  /**
   * Draws a range indicator; returns whether it lies within the plot area.
   */
  private boolean drawRange(Graphics2D g2, Rectangle plotRect) {

    if (getType() == X_RANGE) {
      int x1 = getCoordinateSystem(axisIndex).xToDisplay(range.getMin());
      int x2 = getCoordinateSystem(axisIndex).xToDisplay(range.getMax());

      // The range is skipped only when wholly outside the plot. A partly visible range is drawn
      // unclipped, assuming x1 <= x2, that is, an x axis increasing to the right.
      if ((x1 > plotRect.x + plotRect.width) || (x2 < plotRect.x)) {
        return false;
      }

      if (style.isFillOn()) {
        style.fillRect(g2, x1, plotRect.y, x2 - x1, plotRect.height);
      }

      if (style.isStrokeOn()) {
        style.drawLine(g2, x1, plotRect.y, x1, plotRect.y + plotRect.height);
        style.drawLine(g2, x2, plotRect.y, x2, plotRect.y + plotRect.height);
      }

    } else {
      int y1 = getCoordinateSystem(axisIndex).yToDisplay(range.getMin());
      int y2 = getCoordinateSystem(axisIndex).yToDisplay(range.getMax());

      // Display y grows downward, so the range minimum maps to the larger y1 and the maximum to
      // y2. The test assumes y2 <= y1.
      if ((y2 > plotRect.y + plotRect.height) ||
          (y1 < plotRect.y)) {
        return false;
      }

      if (style.isFillOn()) {
        // note that y2 < y1. That is why we use in the following function
        // y=y2 and height=y1-y2. (for more info see java.awt.Rectangle)
        style.fillRect(g2, plotRect.x, y2, plotRect.width, y1 - y2);
      }

      if (style.isStrokeOn()) {
        style.drawLine(g2, plotRect.x, y1, plotRect.x + plotRect.width, y1);
        style.drawLine(g2, plotRect.x, y2, plotRect.x + plotRect.width, y2);
      }
    }

    return true;
  }

  /**
   * Draws a window indicator; returns whether it intersects the plot area.
   */
  private boolean drawWindow(Graphics2D g2, Rectangle plotRect) {

    Rectangle rect = getCoordinateSystem(axisIndex).toDisplay(getWindow());

    // Any overlap with the plot area counts. The whole rectangle is rendered, not just its
    // intersection.
    if (!plotRect.intersection(rect).isEmpty()) {
      style.renderRect(g2, rect.x, rect.y, rect.width, rect.height);
      return true;
    }

    return false;
  }

  /**
   * Draws the indicator according to its type.
   */
  private boolean drawIndicator(Graphics2D g2) {

    // Every type has its own draw routine, and each reports whether anything landed in the plot
    // rect; draw uses that to decide on the label.
    Rectangle plotRect = getChart().getArea().getPlotRect();

    switch (getType()) {
      case X_VALUE:
      case Y_VALUE:
        return drawValue(g2, plotRect);
      case X_RANGE:
      case Y_RANGE:
        return drawRange(g2, plotRect);
      // all other cases
      default:
        return drawWindow(g2, plotRect);
    }
  }
}
