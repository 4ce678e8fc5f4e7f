package cern.jdve.data;

import cern.jdve.utils.DoublePoint;

/**
 * Edition hint that keeps the first and the last data points in place.
 * 
 */
public class EditableInBoundsEditionHint extends DefaultEditionHint
{
	/** Round the x coordinates of editable points. By default, false. */
	private boolean roundXCoordinates = false;
	/**
	 * If x coordinates must not overlap, changing the coordinates of a point
	 * cannot lead to its overlapping with an existing one. By default, it is true.
	 */
	private boolean acceptDuplicateXCoordinates = true;

	/**
	 * Creates an edition hint strategy with the default settings.
	 */
	public EditableInBoundsEditionHint() {
	}

	/**
	 * Creates an edition hint strategy for xEditable coordinates.
	 * 
	 * @param xEditable if X coordinates should be editable
	 */
	public EditableInBoundsEditionHint(boolean xEditable) {
		super(xEditable);
	}

	/**
	 * If equal X coordinates are accepted.
	 * 
	 * @return true if equal X coordinates are accepted, false otherwise
	 */
	public final boolean isAcceptDuplicateXCoordinates() {
		return acceptDuplicateXCoordinates;
	}

	/**
	 * Sets if equal X coordinates are accepted.
	 * 
	 * @param acceptDuplicateXCoordinates The new value of acceptDuplicateXCoordinates
	 */
	public final void setAcceptDuplicateXCoordinates(boolean acceptDuplicateXCoordinates) {
		this.acceptDuplicateXCoordinates = acceptDuplicateXCoordinates;
	}

	/**
	 * If the X coordinates must be rounded.
	 * 
	 * @return true if X coordinates are rounded, false otherwise
	 */
	public final boolean isRoundXCoordinates() {
		return roundXCoordinates;
	}

	/**
	 * Sets if the X coordinates must be rounded.
	 * 
	 * @param roundXCoordinates The new value of roundXCoordinates
	 */
	public final void setRoundXCoordinates(boolean roundXCoordinates) {
		this.roundXCoordinates = roundXCoordinates;
	}

	/**
	 * Adding a point is allowed if the data set is editable and the point is not
	 * the last one of a data set with more than one point.
	 */
	@Override
	public boolean canAddAfter(DataSet dataSet, int index) {
		// With fewer than two points any insertion is allowed. Otherwise nothing may follow the
		// last point, so it stays last.
		if (dataSet.isEditable() && (dataSet.getDataCount() < 2 || index < (dataSet.getDataCount() - 1)))
			return true;
		else
			return false;
	}

	/**
	 * Adding a point is allowed if the data set is editable and the point is not
	 * the first one of a data set with more than one point.
	 */
	@Override
	public boolean canAddBefore(DataSet dataSet, int index) {
		// This mirrors canAddAfter: once there are two or more points, nothing may precede the
		// first point.
		if (dataSet.isEditable() && (dataSet.getDataCount() < 2 || index > 0))
			return true;
		else
			return false;
	}

	/**
	 * Point removal is prohibited for the first and the last point if the data set
	 * contains more than one point.
	 */
	@Override
	public boolean canDelete(DataSet dataSet, int index) {
		// Once there are two or more points, only interior points may be deleted, e.g. with 4
		// points only indices 1 and 2.
		if (dataSet.isEditable() && (dataSet.getDataCount() < 2 || (index > 0 && index < dataSet.getDataCount() - 1)))
			return true;
		else
			return false;
	}

	@Override
	public DoublePoint applyTransformation(DataSet dataSet, double x, double y) {
		DoublePoint p = new DoublePoint(x, y);
		// Math.round rounds halves up, e.g. 2.5 becomes 3.0 and -2.5 becomes -2.0. Y is never
		// changed.
		if (isRoundXCoordinates())
			p.set(Math.round(x), y);

		return p;
	}

	@Override
	public boolean isAcceptable(DataSet dataSet, int index, double x, double y) {
		if (!isAcceptDuplicateXCoordinates()) {
			// A match is accepted only when it is the point being edited, so a point may keep its
			// own X but not take another point's X.
			int i = dataSet.indexOf(x);
			if (i >= 0)
				return index == i ? true : false;
		}
		return true;
	}
}
