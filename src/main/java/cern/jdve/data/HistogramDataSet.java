package cern.jdve.data;

import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.utils.DataRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A histogram data set.
 */
public class HistogramDataSet extends AbstractDataSet {

	private DataSet sourceDataSet;

	private static final int DEFAULT_BIN_COUNT = 10;

	private int binCount = DEFAULT_BIN_COUNT;

	private List<Double> xValues = new ArrayList<Double>();

	private List<Double> yValues = new ArrayList<Double>();

	private List<String> labels = new ArrayList<String>();

	private boolean normalized = false;

	private double binWidth = 0;

	/**
	 * The whole histogram is recomputed whenever the source data set changes.
	 */
	private DataSetListener dataSetListener = new DataSetListener() {
		@Override
		public void dataSetChanged(DataSetEvent evt) {
			calculate();
		}
	};

	/**
	 * Creates a histogram data set based on another data set.
	 *
	 * @param sourceDataSet the data set from which this data set is built
	 * @param name name of the new data set
	 * @param binCount number of bins
	 * @param normalized whether or not the new data set is normalized
	 */
	public HistogramDataSet(DataSet sourceDataSet, String name, int binCount, boolean normalized) {
		super(name);

		this.sourceDataSet = sourceDataSet;
		this.sourceDataSet.addDataSetListener(dataSetListener);
		this.binCount = binCount;
		this.normalized = normalized;
		calculate();
	}

	/**
	 * Builds the histogram of the Y-values of the source data set in
	 * <code>binCount</code> bins.
	 */
	private void calculate() {
		xValues.clear();
		yValues.clear();
		labels.clear();

		// The count is checked on every calculation, so setBinCount stores a bad value before this
		// throws.
		if (binCount < 1)
			throw new IllegalArgumentException("Bin count of " + binCount + " is not allowed! Must be greater than 0!");

		// Create the X values, but calculate in the middle of bins
		DataRange range = sourceDataSet.getYRange();
		// Bins split the source Y range evenly, e.g. a range of 0..10 with 5 bins gives width 2
		// and centers 1, 3, 5, 7, 9.
		binWidth = range.getLength() / binCount;
		double halfBinWidth = binWidth / 2;
		double min = range.getMin();

		for (int i = 0; i < binCount; i++) {
			xValues.add(min + halfBinWidth + i * binWidth);
			// Fill up with zeros (completing the array)
			yValues.add(0d);
			labels.add("");
		}

		// Fill the Y values
		int dataCount = sourceDataSet.getDataCount();
		for (int index = 0; index < dataCount; index++) {
			double value = sourceDataSet.getY(index);
			// Scanning from the last bin and stopping at the first match puts a value on the
			// shared edge of two bins into the higher bin.
			for (int i = binCount - 1; i >= 0; i--) {
				double binMiddle = (xValues.get(i)).doubleValue();
				if ((value >= binMiddle - halfBinWidth || i == 0 && value >= min)
						&& (value <= binMiddle + halfBinWidth || i == binCount - 1 && value <= range.getMax())) {
					yValues.set(i, (yValues.get(i)).doubleValue() + 1);
					String label = sourceDataSet.getDataLabel(index);
					// The labels of counted points are joined per bin, each followed by a newline.
					if (label != null && !label.isEmpty())
						labels.set(i, labels.get(i) + label + "\n");
					break;
				}
			}
		}

		// Normalize the Y-Values if necessary
		if (isNormalized()) {
			// Normalizing divides each count by the number of source points, so each bin holds the
			// fraction of points that fell into it.
			for (int i = 0; i < binCount; i++)
				yValues.set(i, (yValues.get(i)).doubleValue() / dataCount);
		}

		// Every bin may have changed, so the limits are invalidated and a whole-set event is
		// fired.
		fireFullChange();
	}

	private final void fireFullChange() {
		super.setLimitsValid(false);
		fireDataSetChanged(new DataSetEvent(this, DataSetEvent.FULL_CHANGE));
	}

	@Override
	public int getDataCount() {
		return getBinCount();
	}

	@Override
	public double getX(int index) {
		return xValues.get(index).doubleValue();
	}

	@Override
	public double getY(int index) {
		return yValues.get(index).doubleValue();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void add(int index, double x, double y) {
		throw new UnsupportedOperationException("not implemented");
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void remove(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException("not implemented");
	}

	public void setBinCount(int binCount) {
		this.binCount = binCount;

		calculate();
	}

	public int getBinCount() {
		return binCount;
	}

	public void setNormalized(boolean normalized) {
		this.normalized = normalized;

		calculate();
	}

	public boolean isNormalized() {
		return normalized;
	}

	@Override
	public String getDataLabel(int index) {
		return labels.get(index);
	}

	public double getBinWidth() { return binWidth; }
}
