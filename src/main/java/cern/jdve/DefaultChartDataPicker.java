package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.utils.DisplayPoint;

import java.awt.Rectangle;

/**
 * Default implementation of ChartDataPicker.
 */
public class DefaultChartDataPicker implements ChartDataPicker {

	/**
	 * Default pick distance value.
	 */
	public static final int DEFAULT_PICK_DISTANCE = 5;
	
	private final int pickDistance;
	private final int pickX;
	private final int pickY;
	private final DataSet dataSet;
	
	/**
	 * Equivalent to DefaultChartDataPicker(pickX, pickY, DEFAULT_PICK_DISTANCE).
	 */
	public DefaultChartDataPicker(int pickX, int pickY) {
		this(pickX, pickY, DEFAULT_PICK_DISTANCE);
	}
	
	/**
	 * Picker accepting points of any data set.
	 */
	public DefaultChartDataPicker(int pickX, int pickY, int pickDistance) {
		this(pickX, pickY, pickDistance, null);
	}
	
	/**
	 * Picker accepting only points of the given data set, or of any data set if it is null.
	 */
	public DefaultChartDataPicker(int pickX, int pickY, int pickDistance, DataSet dataSet) {
		this.pickX = pickX;
		this.pickY = pickY;
		this.pickDistance = pickDistance;
		this.dataSet = dataSet;
	}

	/* (non-Javadoc)
	 * @see cern.jdve.ChartDataPicker#accept(cern.jdve.ChartRenderer)
	 */
	public boolean accept(ChartRenderer renderer) {
		// Invisible renderers are never picked from.
		return renderer.isVisible();
	}
	
	/* (non-Javadoc)
	 * @see cern.jdve.ChartDataPicker#accept(cern.jdve.utils.DisplayPoint)
	 */
	public boolean accept(DisplayPoint point) {
		if(point == null) {
			return false;
		}
		
		// Data sets are compared by identity, not equals.
		if(dataSet != null && point.getDataSet() != dataSet) {
			return false;
		}
			
		// The bounds are copied so that grow never alters the rectangle getBounds returned.
		// Example: bounds (10,10,4,4) with distance 5 become (5,5,14,14), so picks with x and y
		// from 5 to 18 are accepted.
		Rectangle pickingBounds = new Rectangle(point.getBounds());
		pickingBounds.grow(pickDistance, pickDistance);
		if(pickingBounds.contains(pickX, pickY)) {
			return true;
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see cern.jdve.ChartDataPicker#getPickDistance()
	 */
	public int getPickDistance() {
		return pickDistance;
	}

	/* (non-Javadoc)
	 * @see cern.jdve.ChartDataPicker#computeDistance(double, double, double, double)
	 */
	public double computeDistance(double x1, double y1, double x2, double y2) {
		// Euclidean distance, e.g. from (0,0) to (3,4) it is 5.
		double x = (x2 - x1);
		double y = (y2 - y1);
		return Math.sqrt(x * x + y * y);
	}
	
	/* (non-Javadoc)
	 * @see cern.jdve.ChartDataPicker#getPickX()
	 */
	public int getPickX() {
		return pickX;
	}
	
	/* (non-Javadoc)
	 * @see cern.jdve.ChartDataPicker#getPickY()
	 */
	public int getPickY() {
		return pickY;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The data set filter is not included in the text.
		StringBuilder b = new StringBuilder(128);
		b.append("DefaultChartDataPicker [");
		b.append("pickX=").append(getPickX());
		b.append(", ");
		b.append("pickY=").append(getPickY());
		b.append(", ");
		b.append("pickDistance=").append(getPickDistance());
		b.append("]");
		return b.toString();
	}
}
