package cern.jdve.data;

/**
 * A default interval data set.
 */
public class DefaultIntervalDataSet extends DefaultDataSet implements
		IntervalDataSet {
	/**
	 * One pair of deltas applies to every point in the set. They are stored as given, with no
	 * check that loDelta is below hiDelta.
	 */
	private double hiDelta;
	private double loDelta;

	/**
	 * Creates an interval data set.
	 */
	public DefaultIntervalDataSet(String name, double[] xValues,
			double[] yValues, double loDelta, double hiDelta) {
		super(name, xValues, yValues);
		setLoDelta(loDelta);
		setHiDelta(hiDelta);
	}

	/**
	 * Creates an interval data set.
	 */
	public DefaultIntervalDataSet(String name, double[] yValues,
			double loDelta, double hiDelta) {
		super(name, yValues);
		setLoDelta(loDelta);
		setHiDelta(hiDelta);
	}

	/**
	 * Creates a new empty interval data set with the given initial capacity.
	 * 
	 * @param name
	 *            the name of the data set
	 * @param initialCapacity
	 *            number of values which allows to adjust the capacity for fast
	 *            adding without reallocation
	 * @param usingXValues
	 *            whether the abscissas (X-values) should be used or the indices
	 *            of the data points are sufficient
	 * @param loDelta
	 *            the low delta
	 * @param hiDelta
	 *            the high delta
	 */
	public DefaultIntervalDataSet(String name, int initialCapacity,
			boolean usingXValues, double loDelta, double hiDelta) {
		super(name, initialCapacity, usingXValues);
		setLoDelta(loDelta);
		setHiDelta(hiDelta);
	}

	/**
	 * Sets the high delta.
	 */
	public void setHiDelta(double deltaHi) {
		// Setting a delta fires no data set event, so listeners are not told of the change.
		this.hiDelta = deltaHi;
	}

	/**
	 * Sets the low delta.
	 */
	public void setLoDelta(double deltaLo) {
		this.loDelta = deltaLo;
	}

	/**
	 * Returns high delta
	 */
	@Override
	public double getHiDelta() {
		return hiDelta;
	}

	/**
	 * Returns low delta
	 */
	@Override
	public double getLoDelta() {
		return loDelta;
	}

}
