package cern.jdve.graphic;

/**
 * Base class for all concrete color palette implementations.
 */
public abstract class AbstractColorPalette implements ColorPalette {
  /**
   * Minimum value.
   */
  protected double min = 0.0;
  
  /**
   * Maximum value.
   */
  protected double max = 1.0;
  
  /**
   * Number of levels the color palette contains in between colors.
   */
  protected int nLevel = 255;
  
  /**
   * Constructor.
   * Creates a color palette with the value range 0 to 1.
   */
  public AbstractColorPalette() {
    // The base setValueRange is overridable, so a subclass override already runs here, before that
    // subclass's own field initialisers.
    this(0.0, 1.0);
  }

  /**
   * Constructor.
   * Creates a color palette with the given minimum and maximum range.
   * 
   * @param min The smallest value of the range.
   * @param max The largest value of the range.
   */
  public AbstractColorPalette(double min, double max) {
    setValueRange(min, max);
  }

  /**
   * {@inheritDoc}
   */
  public void setValueRange(double min, double max) {
    // Equal bounds are accepted; only a minimum above the maximum is rejected.
    if (min > max) 
      throw new IllegalArgumentException("The min cannot be grater than max!");
    this.max = max;
    this.min = min;
  }

  /**
   * Number of colors the palette should contain, clamped to the range 2 to 255.
   * 
   * @param level The number of different colors.
   */
  public void setNLevel(int level) {
    // Out-of-range requests are clamped rather than rejected; for example 1 becomes 2 and 300
    // becomes 255.
    if (level < 2) {
      level = 2;
    }
    if (level >= 255) {
      level = 255;
    }
    this.nLevel = level;
  }
}
