package cern.jdve.graphic;

import cern.jdve.Style;
import cern.jdve.utils.DisplayPoint;

/**
 * This class represents default rendering hint.
 * By default chart renderers don't do any pre- or post-processing of display points.
 * To configure specific renderer's behaviour for a particular points subset you can use
 * this class to specify a style that is valid for all display points of a given
 * renderer.
 * @see cern.jdve.ChartRenderer#setRenderingHint(RenderingHint)
 */
public class DefaultRenderingHint implements RenderingHint {

  private Style hintStyle;

  /**
   * Creates a default rendering hint with a given{@link cern.jdve.Style}.
   * @param style getStyle to override existing one.
   */
  public DefaultRenderingHint(Style style) {
    setStyle(style);
  }

  /**
   * Configures style for a given subset of display points.
   * @param style getStyle to be applied.
   */
  public void setStyle(Style style) {
    hintStyle = style;
  }

  /**
   * Returns hint's style. Parameter <TT>point</TT> is useful to control the
   * decision which style to return. For example consequent calls of the returned
   * {@link cern.jdve.Style} instance can increase transparency of the object
   * that this style is applied to.
   *
   * @param point Point whose style is processed.
   * @param defaultStyle Initial style of the point.
   * @return hint's style.
   */
  public Style getStyle(DisplayPoint point, Style defaultStyle) {
    // The same style is returned for every point; both arguments are ignored, and a null style is
    // returned as is.
    return hintStyle;
  }
}
