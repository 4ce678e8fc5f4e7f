/*
 * Maps the Marker type constants to new marker objects and implements the six shapes. Each draw
 * first lets the marker's own inherited size and style replace the caller's arguments, then paints
 * the shape centred on (x, y) through that Style and, when selected, adds an outline using the
 * inherited selection stroke and margin. Every getMarker call builds a fresh instance, so shapes
 * that keep corner arrays never share them between separate calls.
 */
package cern.jdve.graphic;

import cern.jdve.Style;

import java.awt.Graphics2D;

/**
 * Factory class for markers.
 */
public final class MarkerFactory {

  /**
   * Private so the class is used only through the static getMarker.
   */
  private MarkerFactory() {
  }

  /**
   * Creates and returns a new instance of marker of a given type.
   * @param type Type of marker (allowed markers are defined in the Marker interface).
   * @return Shape of the specified type.
   */
  public static Marker getMarker(int type) {

    // Each case returns a new object, so changing the size or style of one marker never affects
    // another.
    switch (type) {
      case Marker.SQUARE:
        return new SquareMarker();
      case Marker.CIRCLE:
        return new CircleMarker();
      case Marker.DIAMOND:
        return new DiamondMarker();
      case Marker.TRIANGLE:
        return new TriangleMarker();
      case Marker.PLUS:
        return new PlusMarker();
      case Marker.CROSS:
        return new CrossMarker();

      // Any value outside the six Marker constants, including zero, is rejected here.
      default:
        throw new IllegalArgumentException("Incorrect marker type!");
    }
  }

// SquareMarker ------------------------------------------
  private static class SquareMarker extends AbstractMarker {

// methods ----------------------------------------------
    public void draw(Graphics2D g2, int x, int y, int markerSize, Style getStyle, boolean selected) {

      // A non-negative inherited size wins over the size passed in; a negative size means the
      // argument is used, and zero gives a shape of no extent.
      if (size >= 0) {
        markerSize = size;
      }
      // The inherited style replaces the caller's style only when set, so a null inherited style
      // falls back to the renderer's default.
      if (style != null) {
        getStyle = style;
      }

      // Integer division puts odd sizes one pixel right and down of centre: size 7 spans x-3 to
      // x+4.
      getStyle.renderRect(g2, x - markerSize / 2, y - markerSize / 2, markerSize,
                                                markerSize);

      if (selected) {
        g2.setStroke(getSelectionStroke());
        // The outline grows by the margin on every side, so its width is markerSize + 2 * margin,
        // for example 10 + 2 * 2 = 14.
        g2.drawRect(x - markerSize / 2 - getSelectionMargin(),
                    y - markerSize / 2 - getSelectionMargin(),
                    markerSize + 2 * getSelectionMargin(), markerSize + 2 * getSelectionMargin());
      }
    }

    public int getType() {
      return SQUARE;
    }

  }

// PlusMarker --------------------------------------------------
  private static class PlusMarker extends AbstractMarker {

// methods ---------------------------------------------
    public void draw(Graphics2D g2, int x, int y, int markerSize, Style getStyle, boolean selected) {

      if (size >= 0) {
        markerSize = size;
      }
      if (style != null) {
        getStyle = style;
      }

      // Two strokes of length markerSize, horizontal then vertical, crossing at the point.
      getStyle.drawLine(g2, x - markerSize / 2, y, x + markerSize / 2, y);
      getStyle.drawLine(g2, x, y - markerSize / 2, x, y + markerSize / 2);

      if (selected) {
        g2.setStroke(getSelectionStroke());
        g2.drawRect(x - markerSize / 2 - getSelectionMargin(),
                    y - markerSize / 2 - getSelectionMargin(),
                    markerSize + 2 * getSelectionMargin(), markerSize + 2 * getSelectionMargin());
      }
    }

    public int getType() {
      return PLUS;
    }

  }

// CrossMarker --------------------------------------------------
  private static class CrossMarker extends AbstractMarker {

// methods ----------------------------------------------
    public void draw(Graphics2D g2, int x, int y, int markerSize, Style getStyle, boolean selected) {

      if (size >= 0) {
        markerSize = size;
      }
      if (style != null) {
        getStyle = style;
      }

      // Diagonals run between opposite corners of the markerSize square, giving an X inside the
      // same box as the square marker.
      getStyle.drawLine(g2, x - markerSize / 2, y - markerSize / 2, x + markerSize / 2,
                                y + markerSize / 2);
      getStyle.drawLine(g2, x - markerSize / 2, y + markerSize / 2, x + markerSize / 2,
                                y - markerSize / 2);

      if (selected) {
        g2.setStroke(getSelectionStroke());
        g2.drawRect(x - markerSize / 2 - getSelectionMargin(),
                    y - markerSize / 2 - getSelectionMargin(),
                    markerSize + 2 * getSelectionMargin(), markerSize + 2 * getSelectionMargin());
      }
    }

    public int getType() {
      return CROSS;
    }

  }

// CircleMarker ---------------------------------------------
  private static class CircleMarker extends AbstractMarker {

// methods ----------------------------------------------
    public void draw(Graphics2D g2, int x, int y, int markerSize, Style getStyle, boolean selected) {

      if (size >= 0) {
        markerSize = size;
      }
      if (style != null) {
        getStyle = style;
      }

      getStyle.renderOval(g2, x - markerSize / 2, y - markerSize / 2, markerSize,
                                    markerSize);
      if (selected) {
        g2.setStroke(getSelectionStroke());
        // The selection outline is an oval here, matching the circle, rather than the rectangle
        // the other shapes use.
        g2.drawOval(x - markerSize / 2 - getSelectionMargin(),
                    y - markerSize / 2 - getSelectionMargin(),
                    markerSize + 2 * getSelectionMargin(), markerSize + 2 * getSelectionMargin());
      }
    }

    public int getType() {
      return CIRCLE;
    }

  }

// DiamondMarker ---------------------------------------------
  private static class DiamondMarker extends AbstractMarker {

// data members ------------------------------------------
    private final int[] xPoints = new int[4];
    /**
     * The corner arrays are overwritten by each draw call, so one instance holds only the corners
     * of its last drawing.
     */
    private final int[] yPoints = new int[4];

// methods ----------------------------------------------
    /**
     * @see cern.jdve.graphic.Marker
     */
    public void draw(Graphics2D g2, int x, int y, int markerSize, Style getStyle, boolean selected) {

      if (size >= 0) {
        markerSize = size;
      }
      if (style != null) {
        getStyle = style;
      }

      // left, top, right and bottom corners
      xPoints[0] = x - (int) (1.41 * markerSize / 2);
      xPoints[1] = x;
      xPoints[2] = x + (int) (1.41 * markerSize / 2);
      xPoints[3] = x;
      yPoints[0] = y;
      yPoints[1] = y - (int) (1.41 * markerSize / 2);
      yPoints[2] = y;
      yPoints[3] = y + (int) (1.41 * markerSize / 2);
      // 1.41 approximates the square root of two, so the corners sit half a diagonal from the
      // centre: size 10 gives (int) 7.05 = 7, with corners at x ± 7 and y ± 7.
      getStyle.renderPolygon(g2, xPoints, yPoints);

      if (selected) {
        g2.setStroke(getSelectionStroke());
        g2.drawRect(x - markerSize / 2 - getSelectionMargin(),
                    y - markerSize / 2 - getSelectionMargin(),
                    markerSize + 2 * getSelectionMargin(), markerSize + 2 * getSelectionMargin());
      }

    }

    public int getType() {
      return DIAMOND;
    }

  }

// TriangleMarker -------------------------------------------------
  private static class TriangleMarker extends AbstractMarker {

// data members ------------------------------------------
    private final int[] xPoints = new int[3];
    private final int[] yPoints = new int[3];

// methods --------------------------------------------
    public void draw(Graphics2D g2, int x, int y, int markerSize, Style getStyle, boolean selected) {

      if (size >= 0) {
        markerSize = size;
      }
      if (style != null) {
        getStyle = style;
      }

      // bottom left, top and bottom right corners
      xPoints[0] = x - markerSize / 2;
      xPoints[1] = x;
      xPoints[2] = x + markerSize / 2;

      // 0.866 approximates half the square root of three, the height of an equilateral triangle of
      // side markerSize: size 10 gives (int) 8.66 = 8.
      int h = (int) (markerSize * 0.866);
      // 0.577 approximates one over the square root of three, so hLow is the distance from the
      // centroid down to the base; markerSize / 2 is truncated first, so size 10 gives (int) (5 *
      // 0.577) = 2.
      int hLow = (int) ((markerSize / 2) * 0.577);

      // The base lies hLow below y and the apex h - hLow above it, placing the centroid at the
      // point: size 10 gives base y + 2 and apex y - 6.
      yPoints[0] = y + hLow;
      yPoints[1] = y - h + hLow;
      yPoints[2] = y + hLow;
      getStyle.renderPolygon(g2, xPoints, yPoints);

      if (selected) {
        g2.setStroke(getSelectionStroke());
        g2.drawRect(x - markerSize / 2 - getSelectionMargin(),
                    y - markerSize / 2 - getSelectionMargin(),
                    markerSize + 2 * getSelectionMargin(), markerSize + 2 * getSelectionMargin());
      }
    }

    public int getType() {
      return TRIANGLE;
    }

  }
}
