/*
 * Colours a point by the band its y value falls in: values holds the band boundaries and colors
 * has one more entry than values, one colour per band. getStyle copies the default style once,
 * then reuses and refills that same object on every call.
 */
package cern.jdve.graphic;

import cern.jdve.Style;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DisplayPoint;

import java.awt.Color;

public class ValueRangeRenderingHint implements RenderingHint {

    private Style style;
    private final double[] values;
    private final Color[] colors;   

    public ValueRangeRenderingHint(double[] values, Color[] colors) {
    	AssertUtils.notNull("values array", values);
    	AssertUtils.notNull("colors array", colors);
        if (values.length !=  colors.length - 1 || values.length == 0) {
        	throw new IllegalArgumentException("Colors array must have length one grater than values array and grater than 1!");
        } else {
        	this.values = values;
        	this.colors = colors;
        }
    }

	@Override
	public Style getStyle(DisplayPoint point, Style defaultStyle) {
        // Later defaultStyle arguments are ignored, and each call overwrites the fill colour of
        // the one object it returns.
        if (style == null) {
            style = defaultStyle.copy();
        }
        style.setFillColor(getColor(point.getY()));     
        return style;
    }

	// Colour of the first range whose upper bound lies above the value; the last colour otherwise.
	private Color getColor(double value) {
		for (int i = 0; i < values.length; i++ ) {
			if (value < values[i]) {
				return colors[i];
			}
		}
        return colors[colors.length -1 ];
	}

}
