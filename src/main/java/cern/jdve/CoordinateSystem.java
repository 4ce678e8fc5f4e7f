package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.DoubleArray;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.IndexRange;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Class CoordinateSystem represents a coordinate system used by coordinate system interactor for
 * converting data point to display point.
 */
public class CoordinateSystem {

    // coordinate system bounding rectangle
    private final Rectangle plotRect;

    // X axis
    private final Axis xAxis;

    // Y axis
    private final Axis yAxis;

    // Chart
    private final Chart chart;

    // display range for computing coefficients and transformation
    private final DisplayRange xDisplayRange;

    // display range for computing coefficients and transformation
    private final DisplayRange yDisplayRange;

    // transformation coefficients
    private final Coefficient xCoefficient;

    // transformation coefficients
    private final Coefficient yCoefficient;

    /**
     * CoordinateSystem constructor. Creates new instance of coordinate system.
     * 
     * @param chart    chart for which is coordinate system created
     * @param yAxisIndex index of chart Y axis to use
     */
    CoordinateSystem(Chart chart, int yAxisIndex) {
	// The axes are captured once here, so later changes to the chart's Y axis at that index are
	// not reflected in this coordinate system.
	this.chart = chart;
	this.xAxis = chart.getXAxis();
	this.yAxis = chart.getYAxis(yAxisIndex);
	this.plotRect = new Rectangle();
	this.xDisplayRange = new DisplayRange();
	this.yDisplayRange = new DisplayRange();
	this.xCoefficient = new Coefficient();
	this.yCoefficient = new Coefficient();
    }

    /**
     * The values are copied into the existing rectangle. Later changes to newPlotRect do not
     * affect this object, and the final field keeps the same instance.
     */
    void setPlotRect(Rectangle newPlotRect) {
	plotRect.x = newPlotRect.x;
	plotRect.y = newPlotRect.y;
	plotRect.width = newPlotRect.width;
	plotRect.height = newPlotRect.height;
    }

    /**
     * Returns currently visible data window.
     * 
     * @param window or null if you want new. Return value will be this
     *               object if the argument is non-null
     * @return data range rectangle
     */
    public DataWindow getVisibleDataWindow(DataWindow window) {
	if (window == null) {
	    window = new DataWindow();
	}
	window.getXRange().set(xAxis.getVisibleRange());
	window.getYRange().set(yAxis.getVisibleRange());
	return window;
    }

    /**
     * Converts given display Rectangle to data DataWindow.
     * 
     * @param rect display rectangle
     * @return data window
     */
    public DataWindow toData(Rectangle rect) {
	DataRange xRange = new DataRange();
	DataRange yRange = new DataRange();

	// A negative width leaves xRange at its default. Display Y grows downward, so the bottom edge
	// (y + height) becomes the minimum of the data range and the top edge the maximum.
	if (rect.width >= 0) {
	    xRange.set(xToData(rect.x, false), xToData(rect.x + rect.width, false));
	}

	if (rect.height >= 0) {
	    yRange.set(yToData(rect.y + rect.height, false), yToData(rect.y, false));
	}

	return new DataWindow(xRange, yRange);
    }
    
    /**
     * Converts given data DataWindow to display Rectangle.
     * 
     * @param window data window
     * @return display rectangle
     */
    public Rectangle toDisplay(DataWindow window) {
	int x1 = xToDisplay(window.getXRange().getMin());
	int x2 = xToDisplay(window.getXRange().getMax());
	int y1 = yToDisplay(window.getYRange().getMin());
	int y2 = yToDisplay(window.getYRange().getMax());

	// Data min Y maps to the larger display y, so y2 is used as the top edge and the height is y1
	// - y2, which is not negative when the Y axis is not inverted.
	return new Rectangle(x1, y2, x2 - x1, y1 - y2);
    }

    /**
     * Converts given data point series to display point series.
     * 
     * @param ds                data point series 
     * @param indexRange index range
     * @param displayPoints display points object or null if you want new. Return
     *                      value will be this object if the argument is non-null
     * @return display points object
     */
    public DisplayPoints toDisplay(DataSet ds, IndexRange indexRange, DisplayPoints displayPoints) {
	if (displayPoints == null) {
	    // A buffer is allocated only when none is given. A buffer passed in must hold at least
	    // indexRange.getLength() entries, because the fill loops write one entry per index.
	    displayPoints = new DisplayPoints(indexRange.getLength());
	}
	xToDisplay(ds, indexRange.getMin(), indexRange.getMax(), displayPoints.getXValues());
	yToDisplay(ds, indexRange.getMin(), indexRange.getMax(), displayPoints.getYValues());
	displayPoints.getIndexRange().set(indexRange.getMin(), indexRange.getMax());
	return displayPoints;
    }

    /**
     * Converts display point (x, y) to point in data coordinates. Returns null if X
     * axis range is not defined.
     * 
     * @param point point to convert
     * @return return data point
     */
    public DoublePoint toData(Point point) {
	return toData(point, true);
    }

    /**
     * Converts display point (x, y) to point in data coordinates. Returns null if X
     * axis range is not defined.
     * 
     * @param point point to convert
     * @param round true to round to nearest step
     * @return return data point
     */
    public DoublePoint toData(Point point, boolean round) {
	if (xAxis.getRange().isDefined()) {
	    return new DoublePoint(xToData(point.x, round), yToData(point.y, round));
	} else {
	    return null;
	}
    }

    /**
     * Converts data point (x, y) to display point.
     * 
     * @param point to convert to display points
     * @return converted point
     */
    public Point toDisplay(DoublePoint point) {
	if (xAxis.getRange().isDefined()) {
	    return new Point(xToDisplay(point.getX()), yToDisplay(point.getY()));
	} else {
	    // When the X range is undefined, (-1, -1) is returned instead of throwing, unlike
	    // xToDisplay.
	    return new Point(-1, -1);
	}
    }

    /**
     * Converts data x to display value
     * return display x point
     */
    public int xToDisplay(double x) {
	// The coefficients are recomputed on every call from the current plot rectangle and visible
	// range. They are stored in shared fields, so concurrent calls would overwrite each other.
	ensureAxisDefined(xAxis);
	computeDisplayRange(xAxis, xDisplayRange);
	computeCoefficientToDisplay(xAxis, xDisplayRange, xCoefficient);
	AxisTransformer transformer = xAxis.getTransformer();
	if (transformer != null) {
	    x = transformer.apply(x);
	}
	// Display value = transformed value * a + b. For example, with a plot from x=50 to x=450 and a
	// visible range of 0 to 100, a = 4 and b = 50, so data 25 maps to 150. The cast truncates
	// toward zero.
	return (int) (x * xCoefficient.a + xCoefficient.b);
    }

    /**
     * Converts x data array to display x array
     * 
     * @param x data array of x values
     * @return x display values
     */
    public int[] xToDisplay(DoubleArray x) {
	ensureAxisDefined(xAxis);
	if (x.getSize() == 0) {
	    return new int[0];
	}

	computeDisplayRange(xAxis, xDisplayRange);
	computeCoefficientToDisplay(xAxis, xDisplayRange, xCoefficient);

	int[] displayX = new int[x.getSize()];

	AxisTransformer transformer = xAxis.getTransformer();

	if (transformer != null) {
	    for (int i = 0; i < displayX.length; i++) {
		displayX[i] = (int) (transformer.apply(x.get(i)) * xCoefficient.a + xCoefficient.b);
	    }
	} else {
	    for (int i = 0; i < displayX.length; i++) {
		displayX[i] = (int) (x.get(i) * xCoefficient.a + xCoefficient.b);
	    }
	}

	return displayX;
    }

    private int[] xToDisplay(DataSet ds, int startIndex, int endIndex, int[] x) {
	ensureAxisDefined(xAxis);
	computeDisplayRange(xAxis, xDisplayRange);
	computeCoefficientToDisplay(xAxis, xDisplayRange, xCoefficient);

	int i, j;
	AxisTransformer transformer = xAxis.getTransformer();
	if (transformer != null) {
	    // The end index is inclusive. The output index j starts at 0 however large startIndex is.
	    for (i = startIndex, j = 0; i <= endIndex; i++, j++) {
		x[j] = (int) (transformer.apply(ds.getX(i)) * xCoefficient.a + xCoefficient.b);
	    }
	} else {
	    for (i = startIndex, j = 0; i <= endIndex; i++, j++) {
		x[j] = (int) (ds.getX(i) * xCoefficient.a + xCoefficient.b);
	    }
	}
	return x;
    }

    /**
     * Converts display x value to data point. Throws UnsupportedOperationException if
     * X axis range is not defined.
     * 
     * @param x value to convert
     * @return return value in data coordinates
     */
    public double xToData(int x, boolean round) {
	ensureAxisDefined(xAxis);
	computeDisplayRange(xAxis, xDisplayRange);
	computeCoefficientToData(xAxis, xDisplayRange, xCoefficient);
	// Applies the inverse linear map first, then the axis transformer's inverse, which is the
	// reverse order of xToDisplay.
	double xData = x * xCoefficient.a + xCoefficient.b;
	AxisTransformer transformer = xAxis.getTransformer();

	if (transformer != null) {
	    xData = transformer.inverse(xData);
	}
	if (round) {
	    return chart.getXScale().getStepsDefinition().round(xData);
	} else {
	    return xData;
	}
    }

    /**
     * Converts x component of display vector to data vector. Throws
     * UnsupportedOperationException if X axis range is not defined.
     * 
     * @param length x component of display vector length
     * @return x component of data vector length
     */
    public double xDistanceToData(int length, boolean round) {
	ensureAxisDefined(xAxis);
	computeDisplayRange(xAxis, xDisplayRange);
	computeCoefficientToData(xAxis, xDisplayRange, xCoefficient);
	// Measures distance by mapping both length and 0 and subtracting the results. With a
	// non-linear transformer this gives the data width starting from the display origin, not a
	// constant per pixel.
	double l = length * xCoefficient.a + xCoefficient.b;
	double base = xCoefficient.b;
	AxisTransformer transformer = xAxis.getTransformer();
	if (transformer != null) {
	    l = transformer.inverse(l) - transformer.inverse(base);
	} else {
	    l = l - base;
	}
	if (round) {
	    return chart.getXScale().getStepsDefinition().round(l);
	} else {
	    return l;
	}
    }

    // can be Integer.MIN_VALUE when the axis transformer yields NaN
    public int yToDisplay(double y) {
	ensureAxisDefined(yAxis);
	computeDisplayRange(yAxis, yDisplayRange);
	computeCoefficientToDisplay(yAxis, yDisplayRange, yCoefficient);
	AxisTransformer transformer = yAxis.getTransformer();
	if (transformer != null) {
	    y = transformer.apply(y);
	    if (Double.isNaN(y)) {
		// A NaN from the transformer (for example a log of a value of 0 or below) returns
		// Integer.MIN_VALUE as a marker value, so callers must check for it before drawing.
		return Integer.MIN_VALUE;
	    }
	}
	return (int) (y * yCoefficient.a + yCoefficient.b);
    }

    // can be Integer.MIN_VALUE when the axis transformer yields NaN
    public int[] yToDisplay(DoubleArray y) {
	ensureAxisDefined(yAxis);
	if (y.getSize() == 0) {
	    return new int[0];
	}

	computeDisplayRange(yAxis, yDisplayRange);
	computeCoefficientToDisplay(yAxis, yDisplayRange, yCoefficient);

	int[] displayY = new int[y.getSize()];
	AxisTransformer transformer = yAxis.getTransformer();

	if (transformer != null) {
	    for (int i = 0; i < displayY.length; i++) {
		double val = transformer.apply(y.get(i));
		if (Double.isNaN(val)) {
		    displayY[i] = Integer.MIN_VALUE;
		} else {
		    displayY[i] = (int) (val * yCoefficient.a + yCoefficient.b);
		}
	    }
	} else {
	    for (int i = 0; i < displayY.length; i++) {
		// Without a transformer, NaN input is not replaced with the marker. Casting NaN to int in
		// Java gives 0.
		displayY[i] = (int) (y.get(i) * yCoefficient.a + yCoefficient.b);
	    }
	}

	return displayY;
    }

    // can be Integer.MIN_VALUE when the axis transformer yields NaN
    private int[] yToDisplay(DataSet ds, int startIndex, int endIndex, int[] y) {
	ensureAxisDefined(yAxis);
	computeDisplayRange(yAxis, yDisplayRange);
	computeCoefficientToDisplay(yAxis, yDisplayRange, yCoefficient);

	int i, j;
	AxisTransformer transformer = yAxis.getTransformer();
	if (transformer != null) {
	    for (i = startIndex, j = 0; i <= endIndex; i++, j++) {
		double val = transformer.apply(ds.getY(i));
		if (Double.isNaN(val)) {
		    y[j] = Integer.MIN_VALUE;
		} else {
		    y[j] = (int) (val * yCoefficient.a + yCoefficient.b);
		}
	    }
	} else {
	    for (i = startIndex, j = 0; i <= endIndex; i++, j++) {
		y[j] = (int) (ds.getY(i) * yCoefficient.a + yCoefficient.b);
	    }
	}

	return y;
    }

    public double yToData(int y, boolean round) {
	ensureAxisDefined(yAxis);
	computeDisplayRange(yAxis, yDisplayRange);
	computeCoefficientToData(yAxis, yDisplayRange, yCoefficient);
	double yData = y * yCoefficient.a + yCoefficient.b;
	AxisTransformer transformer = yAxis.getTransformer();
	if (transformer != null) {
	    yData = transformer.inverse(yData);
	}
	if(round) {
	    return getYScale().getStepsDefinition().round(yData);
	} else {
	    return yData;
	}
    }

    public DoubleArray yToData(int[] y, boolean round) {
	ensureAxisDefined(yAxis);
	computeDisplayRange(yAxis, yDisplayRange);
	computeCoefficientToData(yAxis, yDisplayRange, yCoefficient);
	DoubleArray yData = new DoubleArray(y.length);
	double val = 0;
	
	StepsDefinition steps = getYScale().getStepsDefinition();
	AxisTransformer transformer = yAxis.getTransformer();
	for (int i = 0; i < y.length; i++) {
		val = y[i] * yCoefficient.a + yCoefficient.b;
		if (transformer != null) {
			val = transformer.inverse(val);
		}
		if (round) {
			val = steps.round(val);
		}
		yData.add(val);
	}
	return yData;
    }
    
    private Scale getYScale() {
	// The scale is looked up through the axis's current index in the chart, not the index given to
	// the constructor.
	return chart.getYScale(chart.indexOf(yAxis));
    }

    public double yDistanceToData(int length, boolean round) {
	ensureAxisDefined(yAxis);
	computeDisplayRange(yAxis, yDisplayRange);
	computeCoefficientToData(yAxis, yDisplayRange, yCoefficient);
	double l = length * yCoefficient.a + yCoefficient.b;
	double base = yCoefficient.b;
	AxisTransformer transformer = yAxis.getTransformer();

	if (transformer != null) {
	    l = transformer.inverse(l) - transformer.inverse(base);
	} else {
	    l = l - base;
	}

	if(round) {
	    return getYScale().getStepsDefinition().round(l);
	} else {
	    return l;
	}	
    }
    
    private void computeDisplayRange(Axis axis, DisplayRange displayRange) {
	if(axis.isXAxis()) {
	    displayRange.set(plotRect.x, plotRect.x + plotRect.width);
	} else {
	    // The Y axis normally maps its minimum to the bottom pixel row. When the chart is
	    // inverted, the minimum maps to the top row.
	    if(chart.isYInverted()) {
		displayRange.set(plotRect.y, plotRect.height + plotRect.y);
	    } else {
		displayRange.set(plotRect.y + plotRect.height, plotRect.y);
	    }
	}
	// Reversing is applied after the inversion choice, so an inverted and reversed Y axis ends up
	// in the normal bottom-to-top direction.
	if (axis.isReversed()) {
	    displayRange.reverse();
	}
    }
    
    private void computeCoefficientToDisplay(Axis axis, DisplayRange displayRange, Coefficient coeff) {
	DataRange range = axis.getTransformedVisibleRange();
	// A visible range of length zero makes a infinite or NaN here. diff() only protects the
	// display side from a zero value.
	coeff.a = displayRange.diff() / range.getLength();
	coeff.b = displayRange.start - coeff.a * range.getMin();	
    }

    private void computeCoefficientToData(Axis axis, DisplayRange displayRange, Coefficient coeff) {
	DataRange range = axis.getTransformedVisibleRange();
	coeff.a = range.getLength() / displayRange.diff();
	coeff.b = range.getMin() - displayRange.start * coeff.a;
    }

    
    private static class DisplayRange {
	double start;
	double end;

	void set(double start, double end) {
	    this.start = start;
	    this.end = end;
	}
	
	double diff() {
	    double diff = end - start;
	    // A plot with zero size would divide by zero, so a width of 1 pixel is used instead.
	    return (diff != 0)?diff:1;
	}

	void reverse() {
	    double tmp = start;
	    start = end;
	    end = tmp;
	}
    }
    
    private static class Coefficient {
	// linear transformation coefficients: result = value * a + b
	double a;
	double b;
    }
    
    private void ensureAxisDefined(Axis axis) {
	if(!axis.getRange().isDefined()) {
	    if(axis.isXAxis()) {
		throw new UnsupportedOperationException("X axis range hasn't been defined!");
	    } else {
		throw new UnsupportedOperationException("Y axis range hasn't been defined!");		
	    }
	}	
    }
}
