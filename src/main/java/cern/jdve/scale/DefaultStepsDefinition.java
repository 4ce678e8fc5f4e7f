package cern.jdve.scale;

import cern.jdve.CoordinateSystem;
import cern.jdve.Scale;
import cern.jdve.StepsDefinition;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Provides default steps definition implementation. Computes default step
 * arrays and uses the NumberFormat class for label formatting. Step labels and
 * step units are cached.
 *
 *
 */
public class DefaultStepsDefinition extends StepsDefinition {
	/** Number format property */
	public static final String PROPERTY_NUMBER_FORMAT = "numberFormat";

	/** Automatic step unit property */
	public static final String PROPERTY_AUTO_STEP_UNIT = "autoStepUnit";

	/** Automatic sub step unit property */
	public static final String PROPERTY_AUTO_SUB_STEP_UNIT = "autoSubStepUnit";

	/** Step unit property */
	public static final String PROPERTY_STEP_UNIT = "stepUnit";

	/** Sub step unit property */
	public static final String PROPERTY_SUB_STEP_UNIT = "subStepUnit";

	private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);

	/** Scientific number format 0.######E0 */
	private static final DecimalFormat FORMAT_1 = new DecimalFormat("0.######E0", SYMBOLS);

	/** Decimal number format #.## */
	private static final DecimalFormat FORMAT_2 = new DecimalFormat("#.##", SYMBOLS);

	/** Decimal number format #.###### */
	private static final DecimalFormat FORMAT_3 = new DecimalFormat("#.######", SYMBOLS);

	/** The number format currently used for label generation. */
	private NumberFormat numberFormat;

	/**
	 * A flag indication if the number format is automatically updated
	 * corresponding to the displayed range.
	 */
	private boolean autoNumberFormat = true;

	/** A flag indication if the step unit is automatically updated. */
	private boolean autoStepUnit = true;

	/** A flag indication if the sub-step unit is automatically updated. */
	private boolean autoSubStepUnit = true;

	/** The currently used step unit. */
	private double stepUnit;

	/** The currently used sub-step unit. */
	private double subStepUnit;

	/**
	 * The currently used sub-step count (how many substeps there are inside one
	 * step).
	 */
	private int subStepCount;

	/**
	 * List holding the actual step values because some of the public interface
	 * methods need access to those. Recomputed by {@link #update()}.
	 */
	private DoubleArray steps;

	/**
	 * List holding the actual sub-step values and recomputed by
	 * {@link #update()}.
	 */
	private final DoubleArray subSteps;

	/**
	 * Used in {@link #computeDefaultStepUnit()} by
	 * {@link #computeStepUnit(double)}.
	 */
	private int unitMod;

	/**
	 * If the parameter <code>masterScale</code> is not null, the
	 * scale is built based on the master scale.
	 *
	 * @see #update(Scale)
	 */
	private Scale masterScale;

	/** Creates a new instance of DefaultStepsDefinition */
	public DefaultStepsDefinition() {
		steps = new DoubleArray();
		subSteps = new DoubleArray();

		numberFormat = FORMAT_2;
		stepUnit = 0;
		subStepUnit = 0;
		subStepCount = 0;
		autoNumberFormat = true;
		autoStepUnit = true;
		autoSubStepUnit = true;
		unitMod = 0;
	}

	/**
	 * Returns the currently used number format.
	 *
	 * @return the currently used number format.
	 */
	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * Sets the default label number format and disables the automatic
	 * adjustment of the number format.
	 *
	 * @param format
	 *            the number format for the labels.
	 */
	public void setNumberFormat(NumberFormat format) {
		numberFormat = format;
		autoNumberFormat = false;

		firePropertyChange(PROPERTY_NUMBER_FORMAT, null, format);
	}

	public boolean isAutoStepUnit() {
		return autoStepUnit;
	}

	public void setAutoStepUnit(boolean set) {
		autoStepUnit = set;

		firePropertyChange(PROPERTY_AUTO_STEP_UNIT, null, set);
	}

	public boolean isAutoSubStepUnit() {
		return autoSubStepUnit;
	}

	public void setAutoSubStepUnit(boolean set) {
		autoSubStepUnit = set;

		firePropertyChange(PROPERTY_AUTO_SUB_STEP_UNIT, null, set);
	}

	public double getStepUnit() {
		return stepUnit;
	}

	public void setStepUnit(double newStepUnit) {
		setupStepUnit(newStepUnit);
		setAutoStepUnit(false);

		firePropertyChange(PROPERTY_STEP_UNIT, null, new Double(stepUnit));
	}

	public double getSubStepUnit() {
		return subStepUnit;
	}

	public void setSubStepUnit(double newSubStepUnit) {
		setupSubStepUnit(newSubStepUnit);
		setAutoSubStepUnit(false);

		firePropertyChange(PROPERTY_SUB_STEP_UNIT, null, new Double(subStepUnit));
	}

	public int getSubStepCount() {
		return subStepCount;
	}

	public void setSubStepCount(int newSubStepCount) {
		setupSubStepCount(newSubStepCount);
		setAutoSubStepUnit(false);
	}

	@Override
	public String computeLabel(double value) {
		Double val = new Double(value);

		String label = getCachedLabel(val);
		if (label == null) {
			label = numberFormat.format(value);

			addLabelToCache(val, label);
		}
		return label;
	}

	@Override
  public double round(double value) {
		// Rounds to two more decimals than the labels show, e.g. #.## gives 4 decimals.
		int precision = numberFormat.getMaximumFractionDigits() + 2;
		double factor = Math.pow(10d, precision);

		return (double) Math.round(value * factor) / factor;
	}

	@Override
	public DoubleArray getSteps() {
		return steps;
	}

	@Override
	public DoubleArray getSubSteps() {
		return subSteps;
	}

	@Override
	public void update() {
		if (getScale() == null || getScale().getAxis() == null) {
			return;
		}

		if (masterScale != null) {
			// the values are computed based on the master scale, and NOT on the
			// axis range

			steps = computeStepsArrayFromMasterScale();
		} else {
			// The values are computed based on the axis range

			// update the unit
			if (isAutoStepUnit()) {
				setupStepUnit(computeStepUnit());
			}

			if (isAutoSubStepUnit()) {
				setupSubStepUnit(computeSubStepUnit());
			}

			steps = computeStepsArray(stepUnit);
			computeSubStepsArray();
		}
	}

	@Override
	public void update(Scale mScale) {
		// the master scale to be used for computing the scale
		this.masterScale = mScale;

		// NOTE: if the master scale is not null, the scale in this
		// object should take into consideration also the master scale.
		update();
	}

	/**
	 * Set the speficied value as the current step unit.
	 *
	 * @param newStepUnit
	 *            the new step unit. is set
	 */
	private void setupStepUnit(double newStepUnit) {
		stepUnit = newStepUnit;
	}

	/**
	 * Set the specified value as the current sub-step unit and update the
	 * current sub-step count accordingly.
	 *
	 * @param newSubStepUnit
	 *            the new sub-step unit.
	 */
	private void setupSubStepUnit(double newSubStepUnit) {
		// update sub-step unit
		subStepUnit = newSubStepUnit;

		// update sub-step count
		subStepCount = (subStepUnit == 0) ? 0 : (int) (stepUnit / subStepUnit) - 1;
	}

	/**
	 * Sets the specified value as the current sub-step count.
	 *
	 * @param newSubStepCount
	 *            the new sub-step count.
	 */
	private void setupSubStepCount(int newSubStepCount) {
		subStepCount = newSubStepCount;
	}

	/**
	 * Compute the default step unit from the current range. The unit is 1, 2
	 * or 5 times a power of 10 depending on the range of values displayed.
	 * While at it, this method also sets the 'unitMod' variable for similar
	 * result in successive tries.
	 *
	 * @return the default step unit and/or 0d if the range is zero.
	 */
	private double computeDefaultStepUnit() {
		double range = getRange().getLength();

		if (range == 0d) {
			return 0d;
		}

		// Get the closest smaller power of 10 corresponding to the range
		double log10ofRange = Math.floor(Math.log(Math.abs(range)) / Math.log(10d));

		if (autoNumberFormat) {
			// Adjust the number format to the range we have
			adjustNumberFormat((int) log10ofRange);
		}

		// If the range is between 1 and 10, then we step by 0.2,
		// 0.5 or 1.0

		if (log10ofRange == 0d) {
			if (range <= 2d) { // <= [0.0, 2.0]
				unitMod = 2; // Tell the next methods that we are using 0.2
				return 0.2d;
			}

			if (range <= 5d) { // <= [0.0, 5.0]
				unitMod = 5; // Tell the next methods that we are using 0.5
				return 0.5d;
			}

			unitMod = 1; // Tell the next methods that we are using 1.0
			return 1d;
		}

		// We are interested in finding the first power of 10 integer
		// contained in our range, then return exactly that or a multiple of 10

		double pow10ofRange = Math.pow(10d, log10ofRange);
		// Lies in [1, 10), so the checks below choose 1, 2 or 5 times a tenth of that power, or
		// that power itself.
		double factor = range / pow10ofRange;

		// To check which step fits the range
		// we count how many times pow10ofRange fits in the range.
		// Steps will be either 1, 2 or 5 times a power of 10.

		if (log10ofRange < 0d) {
			if (factor <= 1d) { // <= [0.0, 1 * 10^m]
				unitMod = 2;
				return 2d * pow10ofRange / 10d; // step = exactly 2 * 10^(m-1)
			}
			if (factor <= 5d) { // <= [0.0, 5 * 10^m]
				unitMod = 5;
				return 5d * pow10ofRange / 10d; // step = exactly 5 * 10^(m-1)
			}

			unitMod = 1;
			return pow10ofRange; // step = exactly 1 * 10^m
		}
		// For example, 350 gives factor 3.5 and a unit of 50 with unitMod 5.
		if (factor < 1d) { // < [0.0, 1 * 10^m]
			unitMod = 1;
			return pow10ofRange / 10d;
		}
		if (factor < 2d) { // < [0.0, 2 * 10^m]
			unitMod = 2;
			return 2d * pow10ofRange / 10d;
		}
		if (factor < 5d) { // < [0.0, 5 * 10^m]
			unitMod = 5;
			return 5d * pow10ofRange / 10d;
		}

		unitMod = 1;
		return pow10ofRange;
	}

	/**
	 * Compute the default sub-step unit. This implementation always returns
	 * <code>0d</code>.
	 *
	 * @return the default sub-step unit (0d).
	 */
	private double computeSubStepUnit() {
		return 0d;
	}

	protected boolean isXScale() {
		return getScale().getAxis().isXAxis();
	}

	private double computeStepUnit() {
		// The unit is cached per range length, so a change of plot size with the same range reuses
		// the earlier unit.
		Double rangeLength = new Double(getRange().getLength());
		Double cachedUnit = getCachedUnit(rangeLength);
		if (cachedUnit != null) {
			return cachedUnit.doubleValue();
		}
		double stepUnit = 0d;

		if (isXScale()) {
			stepUnit = computeXStepUnit();
		} else {
			stepUnit = computeYStepUnit();
		}
		addUnitToCache(rangeLength, stepUnit);

		return stepUnit;
	}

	private double computeXStepUnit() {
		double unit = computeDefaultStepUnit();

		Rectangle plotRect = getPlotRect();

		if ((plotRect == null) || (unit == 0d)) {
			return unit;
		}

		// The number of pixels allocated for drawing this scale
		int plotRectWidth = plotRect.width;

		DoubleArray stepsArray = computeStepsArray(unit);

		// The total number of pixels needed to draw the labels for this scale
		int stepLabelsWidth = computeTotalStepLabelsWidth(stepsArray);

		// Grows the unit until the labels fit, stopping once one step or none is left; if even
		// that does not fit, 0 means no ticks.
		while ((stepLabelsWidth > plotRectWidth) && (stepsArray.getSize() > 1)) {
			// If the labels don't fit into the required space, we compute
			// a new unit

			unit = computeStepUnit(unit);
			stepsArray = computeStepsArray(unit);
			stepLabelsWidth = computeTotalStepLabelsWidth(stepsArray);
		}

		if ((stepsArray.getSize() <= 1) && (stepLabelsWidth > plotRectWidth)) {
			return 0d;
		}
		return unit;
	}

	private double computeYStepUnit() {
		double unit = computeDefaultStepUnit();

		Rectangle plotRect = getPlotRect();

		if ((plotRect == null) || (plotRect.height <= 0) || (plotRect.width <= 0)) {
			return unit;
		}

		// The number of pixels allocated for drawing this scale
		int plotRectHeight = plotRect.height;

		DoubleArray stepsArray = computeStepsArray(unit);

		// The total number of pixels needed to draw the labels for this scale
		int stepLabelsHeight = computeTotalStepLabelsHeight(stepsArray);

		while ((stepLabelsHeight > plotRectHeight) && (stepsArray.getSize() > 1)) {
			// If the labels don't fit into the required space, we compute
			// a new unit
			unit = computeStepUnit(unit);
			stepsArray = computeStepsArray(unit);
			stepLabelsHeight = computeTotalStepLabelsHeight(stepsArray);
		}

		if ((stepsArray.getSize() <= 1) && (stepLabelsHeight > plotRectHeight)) {
			return 0d;
		}
		return unit;
	}

	/**
	 * Moves up the 1, 2, 5 sequence, e.g. 50 (5) to 100 (1) to 200 (2) to 500 (5), so each retry
	 * gives fewer labels.
	 */
	private double computeStepUnit(double unit) {
		if (unitMod == 1) {
			unitMod = 2;
			unit = unit * 2d;
		} else if (unitMod == 2) {
			unitMod = 5;
			unit = (unit / 2d) * 5d;
		} else {
			unitMod = 1;
			unit = unit * 2d;
		}
		return unit;
	}

	private DoubleArray computeStepsArrayFromMasterScale() {
		// We compute the steps like the master scale but in the coordinate
		// system
		// of this scale
		assert (masterScale != null);

		// The steps coordinates of the master scale
		DoubleArray masterStepsArray = masterScale.getStepsDefinition().getSteps();
		int axisIndex = getAxisIndex(masterScale.getAxis());
		CoordinateSystem masterCoordinateSystem = getScale().getChart().getCoordinateSystem(axisIndex);

		if (masterScale.getAxis().getRange().isDefined() && getScale().getAxis().getRange().isDefined()) {
			// We compute the display coordinates of the steps on the master scale
			int[] stepsInPixels = masterCoordinateSystem.yToDisplay(masterStepsArray);

			// We compute the data coordinates of the steps on this scale
			getAxisIndex(masterScale.getAxis());
			CoordinateSystem coordSystem = getScale().getChart().getCoordinateSystem(getAxisIndex(getScale().getAxis()));

			return coordSystem.yToData(stepsInPixels, false);
		}
		return new DoubleArray(0);
	}

	/**
	 * Get a suggested step array using the specified step unit, starting at
	 * the first multiple of the unit inside the current range. If the step
	 * unit is <code>0.0</code> the steps will not be calculated and the
	 * returned array is empty.
	 *
	 * @param unit
	 *            the step unit to use.
	 * @return <code>steps</code> a DoubleArray with suggested step-positions.
	 */
	private DoubleArray computeStepsArray(double unit) {
		// This refills the shared steps field in place, so the trial arrays built while searching
		// for a unit also overwrite steps.
		steps.empty();

		if (unit == 0d) {
			return steps;
		}

		DataRange range = getRange();

		// Adjust range to the step unit

		double firstStep = Math.ceil(range.getMin() / unit) * unit;
		double delta = firstStep - range.getMin();//ensure capacity in order to avoid resize of steps array
		// For example, a range of 13 to 38 with unit 5 gives delta 2 and (25 - 2) / 5 + 1 = 5
		// steps: 15 to 35.
		int numberOfSteps = (int)((range.getLength() - delta)/unit) + 1;
		steps.ensureCapacity(numberOfSteps);
		// Just store the steps using the unit
		for (int i = 0; i < numberOfSteps; i++) {
			steps.add(firstStep + unit * i);
		}

		return steps;
	}

	/**
	 * Add evenly spaced sub-step values in the steps array.
	 */
	private void computeSubStepsArray() {
		subSteps.empty();

		if ((steps.getSize() <= 0) || (subStepUnit <= 0 && subStepCount <= 0)) {
			return;
		}

		if (subStepUnit > 0) {
			// The count here is the number of intervals per step; the setup method stores
			// intervals minus one.
			subStepCount = (subStepUnit == 0) ? 0 : (int) (stepUnit / subStepUnit);
		} else {
			subStepUnit = stepUnit / subStepCount;
		}

		int stepsCount = steps.getSize();

		DataRange range = getRange();

		// Add sub-steps at the edges
		double axisMax = range.getMax();
		double axisMin = range.getMin();

		// Sub-steps left of the first major step
		int nbOfSubSteps = (int) ((steps.get(0) - axisMin) / subStepUnit);
		double firstSubStep = Math.ceil(axisMin / subStepUnit) * subStepUnit;

		for (int i = 0; i < nbOfSubSteps; i++) {
			subSteps.add(firstSubStep + subStepUnit * i);
		}

		for (int i = 0; i < stepsCount - 1; i++) {
			// Sub-steps are added only between major steps; sub-steps past the last step are
			// handled below.
			for (int j = 1; j < subStepCount; j++) {
				subSteps.add(steps.get(i) + j * subStepUnit);
			}
		}

		// Sub-steps right of the last major step
		double lastStep = steps.get(steps.getSize() - 1);

		nbOfSubSteps = (int) ((axisMax - lastStep) / subStepUnit);

		for (int i = 1; i <= nbOfSubSteps; i++) {
			subSteps.add(lastStep + subStepUnit * i);
		}
	}

	/**
	 * Adjust the current label number format.
	 *
	 * @param log10ofRange
	 *            the logarithm of the range for which to adjust the number
	 *            format.
	 */
	private void adjustNumberFormat(int log10ofRange) {
		NumberFormat nf = numberFormat;

		// Ranges from 10^5 upward or below 10^-4 use scientific notation; from 10^-4 to below
		// 10^-1 use six decimals; the rest use two.
		if (log10ofRange > 0) {
			if (log10ofRange > 4) {
				numberFormat = FORMAT_1;
			} else {
				numberFormat = FORMAT_2;
			}
		} else {
			if (log10ofRange < -4) {
				numberFormat = FORMAT_1;
			} else if (log10ofRange < -1) {
				numberFormat = FORMAT_3;
			} else {
				numberFormat = FORMAT_2;
			}
		}

		// Cached labels were made with the old format and are dropped only when the format
		// changes.
		if (nf != numberFormat) {
			clearLabelsCache();
		}
	}
}
