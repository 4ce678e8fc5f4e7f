package cern.jdve;

import cern.jdve.renderer.ContourChartRenderer;
import cern.jdve.utils.DataRange;

/**
 * This is a default implementation of the DataRangePolicy interface. The computeDataRange method iterates over renderers and gets
 * the maximum and minimum data range for each renderer. After that is called AxisTransformer.validateRange() on the
 * transformer if there is any validations for the axis is needed (for example for log scale the range requires only positive
 * sub-range).
 * 
 */
public class DefaultDataRangePolicy implements DataRangePolicy {

	/**
	 * Percentages within [0, 100]. By default only the Y axis range is extended, by 10%.
	 */
	private double xExtensionPercent;
	private double yExtensionPercent;

	public DefaultDataRangePolicy() {
		this.xExtensionPercent = 0;
		this.yExtensionPercent = 10;
	}

	/**
	 * Returns appendent percentage for the range on X axis.
	 * 
	 * @return appendent percentage for the range on X axis.
	 */
	public final double getXExtensionPercent() {
		return xExtensionPercent;
	}

	/**
	 * Sets appendent percentage for the range on X axis.
	 * 
	 * @param extensionPercent
	 *            appendent percentage for the range on X axis.
	 */
	public final void setXExtensionPercent(double extensionPercent) {
		if ((extensionPercent < 0) || (extensionPercent > 100)) {
			throw new IllegalArgumentException("The value must be from range [0, 100]!");
		}
		this.xExtensionPercent = extensionPercent;
	}

	/**
	 * Returns appendent percentage for the range on Y axis and axes ranges.;
	 * 
	 * @return appendent percentage data range.
	 */
	public final double getYExtensionPercent() {
		return yExtensionPercent;
	}

	/**
	 * Sets appendent percentage for the range on Y axis and axes ranges.
	 * 
	 * @param extensionPercent
	 *            appendent percentage for the range on Y axis and axes ranges.
	 */
	public final void setYExtensionPercent(double extensionPercent) {
		if ((extensionPercent < 0) || (extensionPercent > 100)) {
			throw new IllegalArgumentException("The value must be from range [0, 100]!");
		}
		this.yExtensionPercent = extensionPercent;
	}

	/* (non-Javadoc)
	 * @see cern.jdve.DataRangePolicy#computeDataRange(cern.jdve.Chart, cern.jdve.Axis, cern.jdve.utils.DataRange)
	 */
	public DataRange computeDataRange(Chart chart, Axis axis, DataRange _dataRange) {
		// collect the data ranges of the visible renderers on the given axis
		if (_dataRange == null) {
			// A passed range is emptied first, so values from an earlier call never accumulate.
			_dataRange = new DataRange();
		} else {
			_dataRange.empty();
		}
		DataRange tmpRange = new DataRange();

		boolean isContourRenderer = false;
		ChartRenderer[] renderers = chart.getRenderers();
		for (ChartRenderer renderer : renderers) {
			isContourRenderer = is3DRenderer(renderer);
			
			if (!renderer.isVisible()) {
				continue;
			}

			if (axis.isXAxis()) {
				_dataRange.add(renderer.getXRange(tmpRange));
			} else {
				// A renderer counts for a Y axis only if its Y axis index resolves to this very
				// axis instance.
				if (chart.getYAxis(renderer.getYAxisIndex()) == axis)
					_dataRange.add(renderer.getYRange(tmpRange));
			}
		}

		// With no data from visible renderers, the undefined range is returned without validation
		// or extension.
		if (!_dataRange.isDefined()) {
			return _dataRange;
		}

		// validate range with transformer
		AxisTransformer transformer = axis.getTransformer();
		if (transformer != null) {
			// A transformer alone adjusts the range. The extension percentage is not applied.
			transformer.validateRange(_dataRange);
		} else {
			if (_dataRange.getLength() == 0) {
				// Percentage extension of a zero length would leave a zero-width range.
				extendOnePointRange(_dataRange);
			} else if(!isContourRenderer) {
				double extensionPercent = getExtensionPercent(axis);
				if (extensionPercent > 0) {

					// For a range 0..50 at 10%, expand receives 5.
					_dataRange.expand(_dataRange.getLength() * extensionPercent / 100);
				}
			} 
		}

		return _dataRange;
	}
	
	private boolean is3DRenderer(ChartRenderer r) {
		if (r instanceof ContourChartRenderer) {
			return true;
		}
		return false;
	}

	private double getExtensionPercent(Axis axis) {
		if(axis.isXAxis()) {
			return getXExtensionPercent();
		} else {
			return getYExtensionPercent();
		}
	}

	/**
	 * creates range around one point.
	 * 
	 * @param range
	 *            to be extended.
	 */
	private void extendOnePointRange(DataRange range) {
		// if range contains only one point, add one point in both directions
		if (range.getMin() == 0) {
			range.add(-1);
			range.add(1);
		} else {
			// if value isn't zero extend by 1, or by its order of magnitude when below 1
			double log10 = Math.floor(Math.log(Math.abs(range.getMin())) / Math.log(10));
			if (log10 >= 0) {
				range.add(range.getMin() - 1);
				range.add(range.getMax() + 1);
			} else {
				range.add(range.getMin() - Math.pow(10, log10));
				range.add(range.getMax() + Math.pow(10, log10));
			}
		}
	}
}
