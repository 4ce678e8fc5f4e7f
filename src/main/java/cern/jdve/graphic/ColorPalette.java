package cern.jdve.graphic;

import java.awt.Color;

/**
 * Interface to be implemented by any color palette implementation.
 */

public interface ColorPalette {
  /**
   * Set the input value range for the color palette. The given color values are mapped to 
   * the specified value range.
   * @param min The smallest value of the range.
   * @param max The largest value of the range.
   */
  public void setValueRange(double min, double max);

  /**
   * Returns a color based on the value.
   * @param value The value to map the color to.
   * @return The mapped color.
   */
  public Color getColor(double value);
}
