package cern.jdve.graphic;

import cern.jdve.Chart;
import cern.jdve.ChartDecoration;
import cern.jdve.LabelRenderer;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DoublePoint;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Chart annotation support.
 */
public class ChartAnnotation extends ChartDecoration {
  /** Annotation text to be shown. */
  private String text;

  /** Label renderer for the text. */
  private LabelRenderer labelRenderer;
  
  /** X position. */
  private double xPos;
  
  /** Y position. */
  private double yPos;
  
  /** If position is in data or display space. */
  private boolean locationInDataSpace;
  
  /**
   * Coordinate system to be used. Defaults to zero.
   */
  private int axisIndex = 0;
  
  /**
   * Constructor.
   * @param text Annotation text.
   */
  public ChartAnnotation(String text) {
    // Defaults to a display-space location of (0, 0), which draw places at the top-left corner of
    // the plot rectangle.
    this(text, 0, 0, false);
  }
  
  /**
   * Constructor. The location is in data space of the given coordinate system.
   * @param number Index of the coordinate system.
   * @param text Annotation text.
   * @param x x-value.
   * @param y y-value.
   */
  public ChartAnnotation(int number, String text, double x, double y) {
    this(text, x, y, true);
    // Set after delegating, because the delegated constructor leaves the index at 0.
    this.axisIndex = number;
  }
  
  /**
   * Constructor.
   * @param text Annotation text.
   * @param x x-value.
   * @param y y-value.
   * @param locationInDataSpace If the location is in data space or display space.
   */
  public ChartAnnotation(String text, double x, double y, boolean locationInDataSpace) {
    super();

    // setText also calls repaintChart, which here runs before labelRenderer has been created.
    setText(text);
	  setLocation(x, y, locationInDataSpace);   
    
	  // create label renderer
    labelRenderer = new LabelRenderer();
    labelRenderer.setHorizontalAlignment(2);
    labelRenderer.setVerticalAlignment(1);
    labelRenderer.setBackground(null);
    labelRenderer.setBorder(null);
  }
 
  /**
   * Constructor.
   * @param text Annotation text.
   * @param location Position of annotation.
   * @param locationInDataSpace If the location is in data space or display space.
   */
  public ChartAnnotation(String text, DoublePoint location, boolean locationInDataSpace) {
    this(text, location.getX(), location.getY(), locationInDataSpace);
  }

  /**
   * Returns the annotation location.
   * @return Annotation location.
   */
  public DoublePoint getLocation() {
    // A new point is returned on each call, so changing it does not move the annotation.
    return new DoublePoint(xPos, yPos);
  }
  
  /**
   * Sets the annotation location.
   * @param location Annotation location.
   * @param locationInDataSpace If the location is in data space or display space.
   */
  public void setLocation(DoublePoint location, boolean locationInDataSpace) {
    // A null location is rejected before its coordinates are read.
    AssertUtils.notNull("annotation location", location);
    setLocation(location.getX(), location.getY(), locationInDataSpace);
  }
 
  /**
   * Sets the annotation location.
   * @param x Annotation location at the x-axis.
   * @param y Annotation location at the y-axis.
   * @param locationInDataSpace If the location is in data space or display space.
   */
  public void setLocation(double x, double y, boolean locationInDataSpace) {
    this.xPos = x;
    this.yPos = y;
    // Unlike setText, changing the location does not call repaintChart.
    this.locationInDataSpace = locationInDataSpace;
  }
  
  /**
   * Checks if the location of the annotation is in data or display (pixel) space.
   * @return If the location is in data space or display space.
   */
  public boolean isLocationInDataSpace() {
    return locationInDataSpace;
  }
  
  /**
   * Returns the label renderer used when drawing the label.
   * @return Label renderer.
   */
  public LabelRenderer getLabelRenderer() {
    return this.labelRenderer;
  }

  /**
   * Sets the label renderer used when drawing the label.
   * @param renderer Label renderer.
   */
  public void setLabelRenderer(LabelRenderer renderer) {
    AssertUtils.notNull("label renderer", labelRenderer);
    labelRenderer = renderer;
    repaintChart();
  }
  
  /**
   * Returns the annotation text.
   * @return Annotation text.
   */
  public String getText() {
    return text;
  }
  
  /**
   * Sets the annotation text.
   * @param newText The annotation text.
   */
  public void setText(String newText) {
    text = newText;
    repaintChart();
  }

  /**
   * {@inheritDoc}
   */
  public void draw(Graphics2D g2) {
    // Nothing is drawn until the annotation is attached to a chart and has text.
    if (getChart() != null && getText() != null) {
      draw(g2, getChart());
    }
  }
  
  /**
   * Draws the annotation.
   * @param g2 2D graphics sink.
   * @param chart Chart.
   */
  void draw(Graphics2D g2, Chart chart) {
    // get plot rectangle
    Rectangle plotRect = chart.getArea().getPlotRect();

    // get position
    Point p = null;
    
    if (isLocationInDataSpace()) {
      // Data-space positions go through the coordinate system chosen by axisIndex, which is 0
      // unless the index constructor was used.
      p = chart.getCoordinateSystem(axisIndex).toDisplay(new DoublePoint(xPos, yPos));   
    } else {
      // display space positions are relative to the plot rectangle
      p = new Point((int) xPos + plotRect.x, 
        		    (int) yPos + plotRect.y);
    }
    
    // render label
    labelRenderer.drawLabel(g2, chart.getArea(), getText(), p.x, p.y); 
  }
}
