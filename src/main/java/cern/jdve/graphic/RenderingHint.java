package cern.jdve.graphic;

import cern.jdve.Style;
import cern.jdve.utils.DisplayPoint;

/**
 * Supplies a per-point Style so points can be drawn differently from the default style.
 */
public interface RenderingHint {

	/**
	 * Provides a RenderingHint style object for the  given point.
	 * @param point
	 * @param defaultStyle
	 * @return the style to render the graph node that represents this item
	 */
	public abstract Style getStyle(DisplayPoint point, Style defaultStyle);

}
