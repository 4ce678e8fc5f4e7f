package cern.jdve.graphic;

import cern.jdve.Style;

import java.awt.Graphics2D;

/**
 * This interface defines the shape rendering routine of data points.
 * By default the {@link CurveRenderer} assigns marker to all data points (if displayed).
 * The {@link #draw(Graphics2D, int, int, int, Style, boolean)} method of the marker is called
 * whenever an "atom" data point (usually defined by one or more coordinates)
 * must be displayed. The renderer calls the {@link #draw(Graphics2D, int, int, int, Style, boolean)}
 * method of the assigned marker to display it.
 * <P>
 * To change the renderer marker use the {@link DataSetRenderer#setMarkerType(int)} method.
 * </P>
 * @see CurveRenderer#setMarkerType
 */
public interface Marker {

  /**
   * Square marker.
   */
  int SQUARE = 1;

  /**
   * Round marker.
   */
  int CIRCLE = 2;

  /**
   * Diamond marker.
   */
  int DIAMOND = 3;

  /**
   * Triangle marker.
   */
  int TRIANGLE = 4;

  /**
   * Plus sign.
   */
  int PLUS = 5;

  /**
   * Cross sign.
   */
  int CROSS = 6;

  /**
   * Draws marker.
   * @param g2 Graphics2D used to draw marker.
   * @param x X location in display coordinates.
   * @param y Y location in display coordinates.
   * @param markerSize Size of the marker (pixels).
   * @param selected Tells if a shape is selected.
   * @param getStyle Default style to use for drawing.
   */
  void draw(Graphics2D g2, int x, int y, int markerSize, Style getStyle, boolean selected);

}
