package cern.jdve.scale;

import cern.jdve.LogarithmicAxisTransformer;
import cern.jdve.StepsDefinition;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Specialization of the StepsDefinition.
 * To make this scale be calculated and be able to define the grid corresponding to the logarithm of the defined range.<br>
 *
 */
public class LogarithmicStepsDefinition extends StepsDefinition {
	public static final String PROPERTY_NUMBER_FORMAT = "numberFormat";

	/**
	 * How to print axis labels and how to represent values (decimal, scientific notation, etc.)
	 */
	private NumberFormat numberFormat;

	/**
	 * Specifies whether the number format will be automatically computed
	 */
	private boolean autoNumberFormat = true;

	private final DoubleArray steps = new DoubleArray();

	private final DoubleArray subSteps = new DoubleArray();

	public LogarithmicStepsDefinition() {
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
		numberFormat = new DecimalFormat("#.##", decimalFormatSymbols);
	}

	/**
	 * @return How to print axis labels and how to represent values (decimal, scientific notation, etc.)
	 */
	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * Set how to print axis labels and how to represent values (decimal, scientific notation, etc.)
	 *
	 * @param numberFormat How to print axis labels and how to represent values (decimal, scientific notation, ect.)
	 * @see java.text.DecimalFormat
	 */
	public void setNumberFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;

		// A format set from outside turns off automatic format adjustment in update().
		this.autoNumberFormat = false;

		firePropertyChange(PROPERTY_NUMBER_FORMAT, null, numberFormat);
	}

	public String computeLabel(double value) {
		return numberFormat.format(value);
	}

	/**
	 * Rounds by printing and parsing back, so the result follows the current number format, e.g.
	 * "#.##" turns 3.14159 into 3.14.
	 */
	public double round(double value) {
		final String strValue = computeLabel(value);
		return Double.parseDouble(strValue);
	}

	public DoubleArray getSteps() {
		return steps;
	}

	public DoubleArray getSubSteps() {
		return subSteps;
	}

	public void update() {
		if (getScale() == null || getScale().getAxis() == null) {
			return;
		}

		computeStepsArray();
		computeSubStepsArray();
		if (autoNumberFormat) {
			adjustNumberFormat();
		}
	}

	private LogarithmicAxisTransformer getTransformer() {
		// The axis transformer has to be a LogarithmicAxisTransformer, otherwise the cast throws
		// ClassCastException.
		LogarithmicAxisTransformer transformer = (LogarithmicAxisTransformer) getScale().getAxis().getTransformer();
		if (transformer == null) {
			throw new IllegalStateException("Logarithmic steps defininition can be used only if the LogarithmicAxisTransformer is associated with the axis!");
		}
		return transformer;
	}

	private void computeStepsArray() {
		steps.clear();

		final DataRange range = getRange();
		if (!range.isDefined() && range.getLength() == 0) {
			return;
		}

		final LogarithmicAxisTransformer transformer = getTransformer();
		final double base = transformer.getLogBase();

		double min = range.getMin();
		double max = range.getMax();

		// A non-positive minimum has no logarithm, so stepping starts at base^0 = 1; a
		// non-positive maximum leaves no steps at all.
		if (min <= 0.0d) {
			min = 1.0d;
		}
		if (max <= 0.0d) {
			return;
		}

		// Steps sit at whole powers of the base from the first power at or above min up to max;
		// e.g. base 10, range [3, 2000] gives 10, 100, 1000.
		// The tolerance keeps a minimum that is itself a power of the base (log(0.01) / log(10) is
		// -1.9999999999999996) a step.
		int rangeExponent = (int) Math.ceil(Math.log(min) / Math.log(base) - 1e-9);
		double stepValue = Math.pow(base, rangeExponent);
		while (stepValue <= max) {
			steps.add(stepValue);
			rangeExponent++;
			stepValue = Math.pow(base, rangeExponent);
		}
	}

	private void computeSubStepsArray() {
		subSteps.clear();

		final DataRange range = getRange();
		if (!range.isDefined() && range.getLength() == 0) {
			return;
		}

		final LogarithmicAxisTransformer transformer = getTransformer();
		final double base = transformer.getLogBase();

		// The first decade below the first step is filled with multiples of base^startExponent;
		// e.g. base 10, min 3 gives startExponent 0, factor 3, sub-steps 3..9.
		final int startExponent = (int) Math.floor(Math.log(range.getMin()) / Math.log(base));
		final int factor = (int) Math.ceil(range.getMin() / Math.pow(base, startExponent));

		double value = factor * Math.pow(base, startExponent);
		final double valueMax = Math.pow(base, startExponent + 1);

		// A non-positive minimum has no logarithm and no such decade: the steps then start at
		// base^0 = 1, and the loop below fills that decade.
		while (range.getMin() > 0.0d && value < range.getMax() && value < valueMax) {
			subSteps.add(value);
			value += Math.pow(base, startExponent);
		}

		// Must run after computeStepsArray, since each step's decade is filled with 2x, 3x ... of
		// that step, stopping below the next step or the range max.
		for (int i = 0; i < steps.getSize(); i++) {
			final double curStep = steps.get(i);
			final double nextStep = curStep * base;

			value = curStep * 2;
			while (value < range.getMax() && value < nextStep) {
				subSteps.add(value);
				value += curStep;
			}
		}
	}

	private void adjustNumberFormat() {
		final DataRange range = getRange();
		if (!range.isDefined()) {
			return;
		}

		// The cast holds only while numberFormat is a DecimalFormat; update() calls this only when
		// the format was never set from outside.
		final DecimalFormat format = (DecimalFormat) numberFormat;

		// The integer part of log10(min) picks the format: e.g. min 0.004 gives power -2, so two
		// fraction digits; below -6 scientific notation is used. A non-positive minimum counts as 1,
		// where the steps start.
		final int power = (int) (Math.log(range.getMin() > 0.0d ? range.getMin() : 1.0d) / Math.log(10) - 1e-9);
		if (power >= 0) {
			format.applyPattern("#.##");
		} else if (power > -7) {
			format.setMaximumFractionDigits(-power);
		} else {
			format.applyPattern("0.######E0");
		}
	}

}
