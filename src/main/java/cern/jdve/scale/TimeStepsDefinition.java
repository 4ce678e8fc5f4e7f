package cern.jdve.scale;

import cern.jdve.LabelRenderer;
import cern.jdve.StepsDefinition;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class TimeStepsDefinition extends StepsDefinition {
	public enum TimeUnit {
		NANOSECOND(1.0 / 1000000),	// 10^-6
		MICROSECOND(1.0 / 1000),	// 1/1000
		MILLISECOND(1.0),			// 1
		;

		/**
		 * Defines how many milliseconds are in one acceptable time unit.
		 * So it's a conversion factor from TimeUnit to milliseconds while TimeUnit
		 * *must* be convertible to and from milliseconds.
		 */
		private final double millisMultiplier;

		private TimeUnit(double millisMultiplier) {
			this.millisMultiplier = millisMultiplier;
		}

		public double toMilliseconds(double val) {
			return millisMultiplier * val;
		}

		public double fromMilliseconds(double val) {
			return val / millisMultiplier;
		}

		public double getMillisMultiplier() {
			return millisMultiplier;
		}
	}

	public static final String PROPERTY_DATE_FORMAT = "dateFormat";

	public static final String PROPERTY_AUTO_DATE_FORMAT = "autoDateFormat";

	public static final String PROPERTY_AUTO_STEP_UNIT = "autoStepUnit";

	public static final String PROPERTY_AUTO_SUB_STEP_UNIT = "autoSubStepUnit";

	public static final String PROPERTY_START_TIME = "startTime";
	public static final String PROPERTY_TIME_VALUE_UNIT = "timeValueUnit";

	/**
	 * Various common time units represented in milliseconds.
	 */
	public static final long SECOND = 1000;

	@SuppressWarnings("unused")
	public static final long MINUTE = 60 * SECOND;

	@SuppressWarnings("unused")
	public static final long HOUR = 60 * MINUTE;

	@SuppressWarnings("unused")
	public static final long DAY = 24 * HOUR;

	@SuppressWarnings("unused")
	public static final long MONTH = 30 * DAY;

	// The following ranges, in millis, specify when we switch formatting strings for more or less granularity in the time values.
	private static final Long THRESHOLD_1 = 5 * SECOND;				// show milliseconds
	private static final Long THRESHOLD_2 = 5 * MINUTE;				// show seconds
	private static final Long THRESHOLD_3 = 2 * DAY;				// show minutes
	private static final Long THRESHOLD_4 = 10 * DAY;				// show hours
	private static final Long THRESHOLD_5 = 360 * DAY;				// show dates
	private static final Long THRESHOLD_6 = 720 * DAY;				// show dates with year
	private static final SimpleDateFormat HIGHEST_FORMAT = new SimpleDateFormat("MM/yyyy");

	/**
	 * Preferred step units, in milliseconds.
	 */
	private static double[] TIME_UNITS = new double[]
	{
		1000.0, 2000.0, 5000.0,					// shown in UI as seconds term
		10000.0, 15000.0, 20000.0, 30000.0,		// seconds -> half minute
		60000, 120000, 300000, 600000,			// minutes -> 10 minutes
		900000, 1.2E6, 1.8E6, 3.6E6,			// 15 minutes -> hour
		7.2E6, 1.08E7, 1.44E7, 2.16E7,			// 2 hours -> 6 hours
		4.32E7									// 12 hours
	};

	private static GregorianCalendar localCal = new GregorianCalendar();

	/**
	 * The absolute value of "0".  Set by calling the setStartTime(Date) method.
	 */
	private long startTime;

	/**
	 * The conversion unit between the chart axis values and the abolute time.  The x values that are drawn on the
	 * x axis are assumed to be "offset" from the start time of this chart.  So if a value of 2.0 is on the axis,
	 * and the value of "timeValueUnit" is 1 millisecond, then this value will be drawn in the chart with a label
	 * of "the start date of this chart plus 2 milliseconds".
	 *
	 * If a finer granularity between the x values is needed, then the value of "timeValueUnit" might be set to
	 * MICROSECOND or NANOSECOND.
	 */
	private TimeUnit timeValueUnit;

	private DateFormat dateFormat = DateFormat.getDateInstance();
	private String subMillisFormatString;
	private boolean autoDateFormat = true;
	private boolean autoStepUnit = true;
	private boolean autoSubStepUnit = true;
	private double stepUnit = 0.0;
	private double subStepUnit = 0.0;
	private int subStepCount = 0;
	private DoubleArray steps;

	private final DoubleArray subSteps;
	private int unitIndex = 0;
	private boolean shouldPrintSubmillis = false;
	private final HashMap<Long, SimpleDateFormat> dateFormats;
	private long prevRange = -1;

	public TimeStepsDefinition() {
		this.setStartTime(new Date(0));
		this.setTimeValueUnit(TimeUnit.MILLISECOND);

		steps = new DoubleArray();
		subSteps = new DoubleArray();
		this.dateFormat = DateFormat.getDateInstance();

		// key is the max value of the time interval, and value is the format to use when formatting
		this.dateFormats = new HashMap<>();
		dateFormats.put(THRESHOLD_1, new SimpleDateFormat("HH:mm:ss.SSS"));
		dateFormats.put(THRESHOLD_2, new SimpleDateFormat("HH:mm:ss"));
		dateFormats.put(THRESHOLD_3, new SimpleDateFormat("HH:mm"));
		dateFormats.put(THRESHOLD_4, new SimpleDateFormat("dd/MM HH:mm"));
		dateFormats.put(THRESHOLD_5, new SimpleDateFormat("dd/MM"));
		dateFormats.put(THRESHOLD_6, new SimpleDateFormat("dd/MM/yy"));
	}

	public void setStartTime(Date startTime) {
		final long oldStartTime = this.startTime;
		this.startTime = startTime.getTime();
		clearLabelsCache();

		firePropertyChange(PROPERTY_START_TIME, new Date(oldStartTime), new Date(this.startTime));
	}

	public Date getStartTime() {
		return new Date(this.startTime);
	}

	public void setTimeValueUnit(TimeUnit unit) {
		final TimeUnit oldUnit = this.timeValueUnit;
		this.timeValueUnit = unit;
		clearLabelsCache();

		firePropertyChange(PROPERTY_TIME_VALUE_UNIT, oldUnit, this.timeValueUnit);
	}

	/**
	 * Return the {@link TimeUnit} stored in this instance.
	 */
	public TimeUnit getTimeValueUnit() {
		return this.timeValueUnit;
	}

	/**
	 * Formats the value as an absolute time; when sub-millisecond units are shown,
	 * the sub-millisecond part is appended to the formatted date.
	 */
	public String computeLabel(double value) {
		String label = getCachedLabel(value);

		if (dateFormat == null) {
			System.out.println("oops!  Creating a dateFormat now");
			computeDefaultStepUnit();
		}

		if (label == null) {
			// Axis values are offsets from startTime in timeValueUnit; e.g. with MICROSECOND,
			// value 2500 means startTime + 2.5 ms.
			Date absTime = new Date((long)(startTime + timeValueUnit.toMilliseconds(value)));
			label = dateFormat.format(absTime);
			if (shouldPrintSubmillis) {
				// The remainder below one millisecond is appended; e.g. NANOSECOND gives 1000000
				// units per ms and a six-digit zero-padded suffix.
				int unitsInMilli = (int)(1.0 / timeValueUnit.getMillisMultiplier());
				int subMillis = (int)(value % unitsInMilli);
				label += String.format(subMillisFormatString, subMillis);
			}
			// The cache key is the raw axis value, as used by getCachedLabel.
			addLabelToCache(new Double(value), label);
		}

		return label;
	}

	public DoubleArray getSteps() {
		return steps;
	}

	public DoubleArray getSubSteps() {
		return subSteps;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Use the provided date formatter when calculating the date value.
	 * @param dateFormat DateFormat the value to set.
	 */
	public void setDateFormat(DateFormat dateFormat) {
		assert dateFormat != null;

		this.dateFormat = dateFormat;
		this.autoDateFormat = false;
		this.shouldPrintSubmillis = false;
		clearLabelsCache();

		firePropertyChange(PROPERTY_DATE_FORMAT, null, dateFormat);
	}

	/**
	 * Returns whether the format for the date on the axis has to be adjusted automatically every time
	 * the range or step unit on the axis change.
	 */
	public boolean isAutoDateFormat() {
		return autoDateFormat;
	}

	/**
	 * Sets whether the format for the date on the axis has to be adjusted automatically every time
	 * the range or step unit on the axis change.
	 */
	public void setAutoDateFormat(boolean autoDateFormat) {
		this.autoDateFormat = autoDateFormat;

		firePropertyChange(PROPERTY_AUTO_DATE_FORMAT, null, autoDateFormat);
	}

	/**
	 * Sets the time zone of the current date format.  Calling this method implicitly sets
	 * the "autoDateFormat" member to the specified value.
	 *
	 * @param newValue whether the date format is adjusted automatically
	 * @param timeZone what time zone to use when formatting the points along the x axis.  Ex.  TimeZone.getTimeZone("GMT+00:00")
	 */
	public void setAutoDateFormat(boolean newValue, TimeZone timeZone) {
		dateFormat.setTimeZone(timeZone);
		this.autoDateFormat = newValue;
		clearLabelsCache();

		firePropertyChange(PROPERTY_AUTO_DATE_FORMAT, null, newValue);
	}

	/**
	 * Returns whether the step unit is computed automatically each time the steps are updated.
	 */
	public boolean isAutoStepUnit() {
		return autoStepUnit;
	}

	/**
	 * Sets whether the step unit is computed automatically each time the steps are updated.
	 *
	 * @see TimeStepsDefinition#isAutoStepUnit()
	 */
	public void setAutoStepUnit(boolean autoStepUnit) {
		this.autoStepUnit = autoStepUnit;

		firePropertyChange(PROPERTY_AUTO_STEP_UNIT, null, autoStepUnit);
	}

	/**
	 * The same as isAutoStepUnit() for the sub-steps
	 */
	public boolean isAutoSubStepUnit() {
		return autoSubStepUnit;
	}

	/**
	 * The same as setAutoStepUnit() for the sub-steps
	 */
	public void setAutoSubStepUnit(boolean autoSubStepUnit) {
		this.autoSubStepUnit = autoSubStepUnit;

		firePropertyChange(PROPERTY_AUTO_SUB_STEP_UNIT, null, autoSubStepUnit);
	}

	/**
	 * Get the current distance between the steps on the axis.  For example after a call to
	 * setStepUnit(1000) has been made, a call to getStepUnit() will return a value of 1000.0.
	 *
	 * @return the distance between the axis steps.
	 */
	public double getStepUnit() {
		return stepUnit;
	}

	/**
	 * Set the distance between the steps on the axis.
	 * Calling this method implicitly sets "autoStepUnit" to false.
	 *
	 * @param newStepUnit the distance between the axis steps.
	 */
	public void setStepUnit(long newStepUnit)	{
		// most of the work happens in setupStepUnit
		setupStepUnit(newStepUnit);
		setAutoStepUnit(false);
	}

	/**
	 * The same as getStepUnit() except that it operates on the sub-steps rather than the steps
	 * @return the distance between the sub steps.
	 */
	public double getSubStepUnit() {
		return subStepUnit;
	}

	/**
	 * Sets the distance between the sub-steps; the sub-step count is derived from the step unit.
	 *
	 * Calling this method implicitly sets "autoSubStepUnit" to false.
	 *
	 * @param newSubStepUnit the distance between the sub steps
	 */
	public void setSubStepUnit(long newSubStepUnit) {
		// most of the work happens in setupSubStepUnit
		setupSubStepUnit(newSubStepUnit);
		setAutoSubStepUnit(false);
	}

	/**
	 * A sub step is one of the small lines drawn between the larger steps on the axis.
	 *
	 * @return the subStepCount
	 */
	public int getSubStepCount() {
		return subStepCount;
	}

	/**
	 * Sets the number of sub-steps between two steps.
	 * Calling this method implicitly sets "autoSubStepUnit" to false.
	 *
	 * @param newSubStepCount the newSubStepCount to set
	 */
	public void setSubStepCount(int newSubStepCount) {
		// most of the work happens in setupSubStepCount
		setupSubStepCount(newSubStepCount);
		setAutoSubStepUnit(false);
	}

	public void update() {
		if (getScale() == null || getScale().getAxis() == null) {
			return;
		}

		if (isAutoStepUnit()) {
			double newStepUnit = computeStepUnit();
			setupStepUnit(newStepUnit);
		}

		if (isAutoSubStepUnit()) {
			long subStepUnit = computeSubStepUnit();
			setupSubStepUnit(subStepUnit);
		}

		steps = computeStepsArray(stepUnit);
		computeSubStepsArray();
	}

	/**
	 * To be used internally. It sets the appropriate fields taking into account
	 * relations between them. It DOES NOT fire any events
	 * @param newSubStepUnit the newSubStepUnit to set
	 */
	private void setupSubStepUnit(long newSubStepUnit) {
		this.subStepUnit = newSubStepUnit;
		// The count excludes the step itself; e.g. step 10000 and sub-step 2000 give 4 sub-steps
		// between steps.
		this.subStepCount = (subStepUnit == 0.0) ? 0 :  ((int) (stepUnit / subStepUnit)) - 1;
	}

	private static String computeSubMillisFormatString(TimeUnit unit)	{
		int unitsInMilli = (int)(1.0 / unit.getMillisMultiplier());
		// The pad width is log10 of units per millisecond: 3 for MICROSECOND, 6 for NANOSECOND, 0
		// for MILLISECOND.
		int noDigits = (int)Math.log10(unitsInMilli);

		return String.format("%%0%dd", noDigits);
	}


	/**
	 * To be used internally. It sets the appropriate fields taking into account
	 * relations between them. It DOES NOT fire any events
	 * @param newStepUnit the newStepUnit to set
	 */
	private void setupStepUnit(double newStepUnit) {
		this.stepUnit = newStepUnit;
	}

	/**
	 * To be used internally.  It sets the appropriate fields taking into account
	 * the relations between them. It DOES NOT fire any events
	 * @param newSubStepCount the newSubStepCount to set
	 */
	private void setupSubStepCount(int newSubStepCount) {
		this.subStepCount = newSubStepCount;
		this.subStepUnit = 0.0;
	}

	/**
	 * Find a pretty, human-readable, stepUnit for the current range.  Also find the best date format string to use when
	 * the labels are generated.
	 */
	private double computeDefaultStepUnit() {
		this.unitIndex = 0;
		// The range is converted to milliseconds so it can be compared with the TIME_UNITS table
		// and the format thresholds.
		double range = timeValueUnit.toMilliseconds(getRange().getLength());

		if (range == 0)	{
			return 0;
		}

		if (isAutoDateFormat()) {
			adjustDateFormat((long)range);
		}

		int i;
		double unit;
		// Indices are scanned from -36 upward until the unit is more than a tenth of the range, so
		// at most about ten steps fit; past index 64 the search stops.
		for (i = -36; ; ++i) {
			unit = getUnit(i);
			if (range < 10 * unit) {
				break;
			} else if (i > 64) {
				return timeValueUnit.fromMilliseconds(unit);
			}
		}

		// unitIndex is stored so the X and Y label-fitting loops can move on to coarser units from
		// here.
		this.unitIndex = i;

		return timeValueUnit.fromMilliseconds(unit);
	}

	/**
	 * Get the i-th unit out of the set, for which we search when looking for the pretty one.
	 * To preserve pretty{1,2,5}-exponent behavior this method adds *2, *5 after each
	 * multiplication by 10  and divides by 10 for smaller values than 0.1
	 * Be aware, however, that the above tricks do NOT work for numbers near 1, so a separate set of rules
	 * needs to be invented there.
	 */
	private static double getUnit(int index) {
		int partialMux = 1;

		if (index < TIME_UNITS.length && index >= 0) {
			return TIME_UNITS[index];
		}

		double newEntry;
		if (index >= TIME_UNITS.length) {
			// Above the table the units continue as 1, 2, 5 times powers of ten of one day; e.g.
			// the first extra index is 86400000 ms.
			index -= TIME_UNITS.length;
			int power = index / 3;
			int offset = index % 3;

			if (offset == 0) {
				partialMux = 1;
			} else if (offset == 1) {
				partialMux = 2;
			} else if (offset == 2) {
				partialMux = 5;
			}

			// The factor DAY is one day in ms.
			newEntry = DAY * partialMux * Math.pow(10, power);
		} else {
			// Below the table the units go down by 100, 50, 20, 10, 5, 2 ... ms; e.g. index -1
			// gives 100, -2 gives 50, -3 gives 20.
			int power = (-index - 1) / 3;
			int offset = (-index) % 3;

			if (offset == 0) {
				partialMux = 1;
			} else if (offset == 1) {
				partialMux = 5;
			} else if (offset == 2) {
				partialMux = 2;
			}

			newEntry = partialMux * 100 / Math.pow(10, power);
		}

		return newEntry;
	}

	private long computeSubStepUnit() {
		return 0;
	}

	private double computeStepUnit() {
		// Step units are cached by range length alone, so a change in plot size with the same
		// range reuses the old unit.
		Double rangeLength = new Double(getRange().getLength());

		// Returned entry can be of type double, not only whole numbers
		Double cachedUnit = getCachedUnit(rangeLength);
		if (cachedUnit != null) {
			return cachedUnit.doubleValue();
		}

		double stepUnit = 0;
		// Can take a lot of time if a lot of labels have to be sampled
		if (getScale().getAxis().isXAxis()) {
			stepUnit = computeXStepUnit();
		} else {
			stepUnit = computeYStepUnit();
		}

		addUnitToCache(rangeLength, stepUnit);

		return stepUnit;
	}

	private double computeXStepUnit() {
		double unit = computeDefaultStepUnit();

		Rectangle plotRect = getScale().getChart().getArea().getPlotRect();
		if (plotRect == null || plotRect.width <= 0 || unit == 0) {
			return unit;
		}
		int plotRectWidth = plotRect.width;

		DoubleArray stepsArray = computeStepsArray(unit);
		int stepLabelsWidth = computeTotalStepLabelsWidth(stepsArray);
		// Grows the unit until the labels fit the plot width; every pass recomputes the steps,
		// which writes into the shared steps array.
		while (stepLabelsWidth > plotRectWidth && stepsArray.getSize() > 1) {
			unit = timeValueUnit.fromMilliseconds(getUnit(unitIndex++));
			stepsArray = computeStepsArray(unit);
			stepLabelsWidth = computeTotalStepLabelsWidth(stepsArray);
		}

		return unit;
	}

	private double computeYStepUnit() {
		double unit = computeDefaultStepUnit();

		Rectangle plotRect = getScale().getChart().getArea().getPlotRect();
		if (plotRect == null || plotRect.height <= 0 || unit == 0) {
			return unit;
		}
		int plotRectHeight = plotRect.height;

		DoubleArray stepsArray = computeStepsArray(unit);
		int stepLabelsHeight = computeTotalStepLabelsHeight(stepsArray);

		while (stepLabelsHeight > plotRectHeight && stepsArray.getSize() > 1) {
			unit = timeValueUnit.fromMilliseconds(getUnit(unitIndex++));
			stepsArray = computeStepsArray(unit);
			stepLabelsHeight = computeTotalStepLabelsHeight(stepsArray);
		}

		return unit;
	}

	private DoubleArray computeStepsArray(double unit) {
		steps.empty();
		if (unit == 0) {
			return steps;
		}

		final DataRange range = getRange();
		if (!range.isDefined()) {
			return steps;
		}

		// find the first step to display
		double rangeMinAbs = startTime + timeValueUnit.toMilliseconds(range.getMin());
		// The first step is the first multiple of the unit at or after the range start in absolute
		// ms, so steps line up with round clock times.
		double firstStep = Math.ceil(rangeMinAbs / timeValueUnit.toMilliseconds(unit)) * timeValueUnit.toMilliseconds(unit);

		// if timeStep is at least 6 hours, then move the first step back by the hours of the local day
		if (timeValueUnit.toMilliseconds(unit) >= (6 * HOUR)) {
			localCal.setTimeInMillis((long) firstStep);
			int millisToHourStart = localCal.get(Calendar.HOUR_OF_DAY) * (int)HOUR;
			firstStep -= millisToHourStart;
		}

		double delta = firstStep - rangeMinAbs;

		// compute at least 1 step
		int numberOfSteps = ((int)((range.getLength() - timeValueUnit.fromMilliseconds(delta)) / unit)) + 1;
		firstStep = range.getMin() + timeValueUnit.fromMilliseconds(delta);

		steps.ensureCapacity(numberOfSteps);
		for (int i = 0; i < numberOfSteps; ++i) {
			steps.add(firstStep + i * unit);
		}

		return steps;
	}

	private void computeSubStepsArray() {
		subSteps.empty();
		if (steps.getSize() <= 0 || (subStepUnit <= 0 && subStepCount <= 0)) {
			return;
		}

		if (subStepUnit > 0) {
			// Unlike setupSubStepUnit, this count includes the step itself, so the loop below
			// places count-1 marks between steps.
			this.subStepCount = (subStepUnit == 0.0) ? 0 :  ((int) (stepUnit / subStepUnit));
		} else { //subStepCount > 0 - then, subStepUnit has to be computed
			this.subStepUnit = stepUnit / subStepCount;
		}

		int stepsCount = steps.getSize();
		double axisMax = getScale().getAxis().getMax();
		double axisMin = getScale().getAxis().getMin();

		// the first cluster, before the first step
		int nbOfSubSteps = (int) ((steps.get(0) - axisMin) / subStepUnit);
		double firstSubStep = Math.ceil(axisMin / subStepUnit) * subStepUnit;
		for (int i = 0; i < nbOfSubSteps; i++) {
			subSteps.add(firstSubStep + subStepUnit * i);
		}

		// clusters in between
		for (int i = 0; i < stepsCount - 1; i++) {
			for (int j = 1; j < subStepCount; j++) {
				subSteps.add(steps.get(i) + j * subStepUnit);
			}
		}

		// one more cluster, after the last step
		double lastStep = steps.get(steps.getSize() - 1);
		nbOfSubSteps = (int) ((axisMax - lastStep) / subStepUnit);
		for (int i = 1; i <= nbOfSubSteps; i++) {
			subSteps.add(lastStep + subStepUnit * i);
		}
	}

	private void adjustDateFormat(long range) {
		// The format changes only when the range in ms changes, so repeated updates with the same
		// range keep the current format.
		if (prevRange == range) {
			return;
		}

		shouldPrintSubmillis = false;
		// The time zone is carried over because the shared formats in dateFormats and
		// HIGHEST_FORMAT do not keep their own zone.
		TimeZone timeZone = dateFormat.getTimeZone();
		DateFormat df = dateFormat;

		if (range < THRESHOLD_1) {
			dateFormat = dateFormats.get(THRESHOLD_1);
			dateFormat.setTimeZone(timeZone);
			if(timeValueUnit.getMillisMultiplier() < 1.0)	{
				// so assume that there is some microseconds measurements present
				// so it needs to be taken into account by showing them
				shouldPrintSubmillis = true;
			}
		} else if (range < THRESHOLD_2) {
			dateFormat = dateFormats.get(THRESHOLD_2);
			dateFormat.setTimeZone(timeZone);
		} else if (range < THRESHOLD_3) {
			dateFormat = dateFormats.get(THRESHOLD_3);
			dateFormat.setTimeZone(timeZone);
		} else if(range < THRESHOLD_4) {
			dateFormat = dateFormats.get(THRESHOLD_4);
			dateFormat.setTimeZone(timeZone);
		} else if(range < THRESHOLD_5) {
			dateFormat = dateFormats.get(THRESHOLD_5);
			dateFormat.setTimeZone(timeZone);
		} else if(range < THRESHOLD_6) {
			dateFormat = dateFormats.get(THRESHOLD_6);
			dateFormat.setTimeZone(timeZone);
		} else { // for all longer ranges
			dateFormat = HIGHEST_FORMAT;
			dateFormat.setTimeZone(timeZone);
		}

		System.out.println("DateFormat=" + dateFormat);
		prevRange = range;

		// Cached labels were formatted with the old format, so they must be dropped when the
		// format object changes.
		if (df != dateFormat) {
			clearLabelsCache();
		}
	}

	protected int computeTotalStepLabelsWidth(DoubleArray steps) {
		final LabelRenderer renderer = getScale().getLabelRenderer();
		int width = 0;
		int stepsCount = steps.getSize();

		if (dateFormat instanceof SimpleDateFormat && stepsCount > 0) {
			String pattern = ((SimpleDateFormat)dateFormat).toPattern();
			int w = renderer.getWidth(pattern, true);
			// Each label is taken as wide as the pattern text, times the gaps between steps, plus
			// a 15-pixel margin.
			width = w * (stepsCount - 1);
		}

		return width + 15;
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// The sub-millisecond pad string is rebuilt here so it always matches the current time
		// value unit, including in the constructor.
		if (PROPERTY_TIME_VALUE_UNIT.equals(propertyName)) {
			this.subMillisFormatString = computeSubMillisFormatString((TimeUnit)newValue);
		}

		super.firePropertyChange(propertyName, oldValue, newValue);
	}

}
