package cern.jdve.graphic;

import cern.jdve.Style;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Basic marker implementation.
 */
public abstract class AbstractMarker implements Marker {
  /**
   * Selection stroke.
   */
  private static Stroke selectionStroke = new BasicStroke(1.0f,	BasicStroke.CAP_SQUARE,	BasicStroke.JOIN_BEVEL, 1.0f, 
                                                          new float[] { 1.0f, 2.0f }, 0.0f);  
                                                          
  /**
   * Selection margin.
   */                                                          
  private static int selectionMargin = 3;

  /**
   * Size of the marker.
   */
  protected int size = -1;

  /**
   * Style of the marker.
   */
  protected Style style = null;

  /**
   * Returns the size of the marker.
   * 
   * @return Size of the marker in pixels.
   */
  public int getSize() {
    return this.size;
  }

  /**
   * Sets the size of the marker.
   * @param _size Size of the marker in pixels.
   */
  public void setSize(int _size) {
    this.size = _size;
  }

  /**
   * Returns the marker style object.
   * 
   * @return Marker style object.
   */
  public Style getStyle() {
    return this.style;
  }

  /**
   * Sets the marker style.
   * 
   * @param _style Style object to be used for styling the marker.
   */
  public void setStyle(Style _style) {
    this.style = _style;
  }

  /**
   * Returns the type of the marker.
   * 
   * @return Marker type.
   */
  public abstract int getType();

  /**
   * Creates a copy of itself, including a copy of the style.
   * 
   * @return New instance of the marker.
   */
  public AbstractMarker copy() {
    // The factory result is cast, so getType() must name a marker type that MarkerFactory builds
    // as an AbstractMarker, or a ClassCastException is thrown. Only size and style are carried
    // over to the new instance.
    AbstractMarker m = (AbstractMarker) MarkerFactory.getMarker(getType());
    m.setSize(getSize());
    // The style is copied so the two markers never share one style object; a null style stays
    // null.
    m.setStyle(getStyle() != null ? getStyle().copy() : null);
    return m;
  }

  /**
   * Returns the selection stroke used for drawing selected markers.
   * 
   * @return Selection stroke used.
   */
  public static Stroke getSelectionStroke() {
    return selectionStroke;
  }

  /**
   * Sets the selection stroke.
   * 
   * @param _selectionStroke Selection stroke to be used for highlighting selected markers.
   */
  public static void setSelectionStroke(Stroke _selectionStroke) {
    // Static, so the new stroke applies to every marker drawn afterwards, not to one instance.
    AbstractMarker.selectionStroke = _selectionStroke;
  }

  /**
   * Returns the margin of selection marker.
   * 
   * @return Selection margin.
   */
  public static int getSelectionMargin() {
    return selectionMargin;
  }

  /**
   * Sets the margin of a selection marker.
   * 
   * @param _selectionMargin Selection margin.
   */
  public static void setSelectionMargin(int _selectionMargin) {
    // Static like the stroke: one margin is shared by all markers.
    AbstractMarker.selectionMargin = _selectionMargin;
  }
}
