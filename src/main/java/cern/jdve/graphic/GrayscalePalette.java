package cern.jdve.graphic;

import java.awt.Color;

/**
 * Grayscale color map.
 * This palette returns colors in range [white, black].
 */
public class GrayscalePalette extends AbstractColorPalette {

  private static final Color[] COLORS_TABLE = buildColorTable();

  private static Color[] buildColorTable() {
    Color[] colors = new Color[256];
    for (int i = 0; i < colors.length; i++) {
      // Index 0 is white and index 255 is black, so higher values render darker.
      colors[i] = new Color(255 - i, 255 - i, 255 - i);
    }

    return colors;
  }

  // ctors ------------------------------------------
  /**
   * Constructs a grayscale palette.
   */
  public GrayscalePalette() {
  }

  /**
   * Constructs a grayscale palette with specified min/max values.
   * @param min min value.
   * @param max max value.
   */
  public GrayscalePalette(double min, double max) {
    super(min, max);
  }

// methods -------------------------------------------
  /**
   * Returns a color corresponding to provided value.
   * @param value Value for which a color is generated.
   * @return a color.
   */
  public Color getColor(double value) {
    // Normalises the value to [0, 1] between min and max. For example, min 0, max 10 and value 5
    // give index floor(0.5 * 255) = 127.
    double colorIndex = (value - min) / (max - min);
    // Only values in [min, max] give an index in 0..255. Indices outside that range are clamped
    // to the end colors of the table.
    int index = (int) Math.floor(colorIndex * 255);
    return COLORS_TABLE[Math.max(0, Math.min(COLORS_TABLE.length - 1, index))];
  }

}
