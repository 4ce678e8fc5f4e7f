package cern.jdve.scale;

import cern.jdve.StepsDefinition;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DoubleArray;

/**
 * Special case of a steps definition used to label points in a data set with
 * categories.
 * <p>
 * If a scale is set to be an x-axis scale, it will add steps at the position of
 * the data points and will add the category name as a label to those steps.
 * <p>
 * If a scale is set to be an y-axis scale, it will add steps at the boundaries
 * of the area corresponding to the datasets and will use add the name of the
 * dataset as label for the steps that correspond to top and bottom of the area.
 *
 *
 */
public class CategoryStepsDefinition extends StepsDefinition {
	/** Property fired when the category names are changed. */
	public static final String PROPERTY_CATEGORY_NAMES = "categoryNames";

	/** Property fired when the dataset is changed. */
	public static final String PROPERTY_DATASET = "dataSet";

	/** Property fired when the steps between categories option is changed. */
	public static final String PROPERTY_STEP_BETWEEN_CATEGORY = "stepBetweenCategory";

	/**
	 * List holding the actual steps values and cleared by
	 * {@link #update()}.
	 */
	private final DoubleArray steps = new DoubleArray();

	/**
	 * List holding the actual sub-steps values.
	 */
	private final DoubleArray subSteps = new DoubleArray();

	/** The dataset associated to the chart. */
	private DataSet dataSet;

	/** The category names to use for labelling the values. */
	private String[] categoryNames;

	/** Flag indicating that the steps should be drawn in the middle of the dataset. */
	private boolean stepBetweenCategory;

	/**
	 * Creates a new steps definition that will label data points with a new
	 * category name corresponding to the datasets.
	 */
	public CategoryStepsDefinition() {
		this(true);
	}

	/**
	 * Creates a new steps definition.
	 *
	 * @param stepBetweenCategory
	 *            defines if the steps should be drawn in the middle of the
	 *            dataset.
	 */
	public CategoryStepsDefinition(boolean stepBetweenCategory) {
		this.stepBetweenCategory = stepBetweenCategory;
	}

	/**
	 * Creates a new steps definition with the specified labels for data points.
	 * If an x-axis scale is associated to this object and the number of labels
	 * is less than the number of datasets, then the name of the dataset will be
	 * used.
	 *
	 * @param categoryNames
	 *            the labels used for data points.
	 * @param stepBetweenCategory
	 *            defines if the steps should be drawn in the middle of the
	 *            dataset.
	 */
	public CategoryStepsDefinition(boolean stepBetweenCategory, String[] categoryNames) {
		this(stepBetweenCategory);
		AssertUtils.notNull("categories", categoryNames);
		this.categoryNames = categoryNames;
	}

	/**
	 * Creates a new steps definition data points and the steps definition will
	 * be used as an x-axis of if all datasets are at the same location, or for
	 * the y-axis representing areas for the datasets .
	 *
	 * @param dataSet
	 *            the dataset to use.
	 * @param stepBetweenCategory
	 *            defines if the steps should be drawn in the middle of the
	 *            dataset.
	 */
	public CategoryStepsDefinition(boolean stepBetweenCategory, DataSet dataSet) {
		this(stepBetweenCategory);
		AssertUtils.notNull("dataSet", dataSet);
		this.dataSet = dataSet;
	}

	/**
	 * Set the labels to use for the data points.
	 *
	 * @param categoryNames
	 *            names of the categories, must not be null
	 */
	public void setCategoryNames(String[] categoryNames) {
		AssertUtils.notNull("categories", categoryNames);
		this.categoryNames = categoryNames;
		firePropertyChange(PROPERTY_CATEGORY_NAMES, null, categoryNames);
	}

	/**
	 * Set the dataset to use for the data points.
	 *
	 * @param dataSet
	 *            the dataset to use for labeling the points, must not be null.
	 */
	public void setDataSet(final DataSet dataSet) {
		AssertUtils.notNull("dataSet", dataSet);
		this.dataSet = dataSet;
		firePropertyChange(PROPERTY_DATASET, null, dataSet);
	}

	/**
	 * @return Returns the dataSet.
	 */
	public DataSet getDataSet() {
		return this.dataSet;
	}

	/** @return the names of the categories */
	public String[] getCategoryNames() {
		return categoryNames;
	}

	/**
	 * @return Returns the stepBetweenCategory.
	 */
	public boolean isStepBetweenCategory() {
		return stepBetweenCategory;
	}

	/**
	 * Set the step to be drawn in between the different datasets.
	 *
	 * @param stepBetweenCategory
	 *            the stepBetweenCategory to set.
	 */
	public void setStepBetweenCategory(final boolean stepBetweenCategory) {
		this.stepBetweenCategory = stepBetweenCategory;
		firePropertyChange(PROPERTY_STEP_BETWEEN_CATEGORY, null, stepBetweenCategory);
	}

	/**
	 * Overrides the parent's implementation by returning a value dependent on
	 * the associated axis (x or y). For an x axis the category name or the data
	 * label of the nearest point is returned. For a y axis the category name or
	 * the dataset name is returned for values inside a dataset area, and an
	 * empty string otherwise.
	 *
	 * @see cern.jdve.StepsDefinition#computeLabel(double)
	 * @see cern.jdve.Scale#getAxis()
	 */
	@Override
  public String computeLabel(double value) {
		if (getScale().getAxis().isXAxis()) {
			// Rounds to the nearest index, with exactly .5 going down: 2.5 gives 2 and 2.51 gives
			// 3.
			int index = (int) value;
			double rest = value - (int) value;
			if (rest > 0.5) {
				index++;
			}
			// Category names win when they cover the index; otherwise the data set's own label is
			// used, then the bare index.
			if ((categoryNames != null) && (index < categoryNames.length)) {
				return categoryNames[index];
			}
			String lbl = dataSet.getDataLabel(index);

			return (lbl != null) ? lbl : Integer.toString(index);
		}
		// Negative values would floor to a negative data set index, so they get no label.
		if (value < 0d) {
			return "";
		}
		// Each data set occupies two units on the y axis: values in [2k, 2k + 1) belong to data
		// set k, and [2k + 1, 2k + 2) is a gap that gets no label.
		double yNormalized = value / 2d;
		int dataSetIndex = (int) Math.floor(yNormalized);
		double rest = yNormalized - dataSetIndex;
		// For example, 4.6 / 2 = 2.3, so it is data set 2; 5.2 / 2 = 2.6 falls in the gap after
		// it.
		boolean belongsToDataSet = rest >= 0d && rest < 0.5;

		if (!belongsToDataSet) {
			return "";
		}
		if ((categoryNames != null) && (dataSetIndex < categoryNames.length)) {
			return categoryNames[dataSetIndex];
		}
		return getScale().getChart().getDataSource().getDataSet(dataSetIndex).getName();
	}

	/**
	 * Overrides the parent's implementation by returning the steps array for
	 * tick marks.
	 *
	 * @see cern.jdve.StepsDefinition#getSteps()
	 */
	@Override
  public DoubleArray getSteps() {
		return steps;
	}

	/**
	 * Overrides the parent's implementation by returning the sub-steps array for
	 * drawing the sub tick marks.
	 *
	 * @see cern.jdve.StepsDefinition#getSubSteps()
	 */
	@Override
  public DoubleArray getSubSteps() {
		return subSteps;
	}

	/**
	 * Overrides the parent's implementation by recomputing the steps array
	 * from the data set (x axis) or the data source (y axis).
	 *
	 * @see cern.jdve.StepsDefinition#update()
	 */
	@Override
  public void update() {
		if ((getScale() == null) || (getScale().getAxis() == null)) {
			return;
		}

		int stepsCnt = 0;
		double minValue = 0;
		double step = 0;

		if (getScale().getAxis().isXAxis()) {
			// On the x axis the chart's current data set always replaces any data set given to the
			// constructor or setter.
			if ((dataSet == null) || (dataSet != super.getScale().getChart().getDataSet())) {
				dataSet = super.getScale().getChart().getDataSet();
			}
			if (dataSet == null) {
				return;
			}

			stepsCnt = dataSet.getDataCount();
			if (stepsCnt > 0) {
				minValue = dataSet.getX(0);
				if (stepsCnt > 1) {
					// The spacing is taken from the first two points, so the ticks assume equally
					// spaced x values; with one point the step stays 0.
					step = dataSet.getX(1) - minValue;
				}
			}
		} else {
			DataSource dataSource = getScale().getChart().getDataSource();
			if (dataSource == null) {
				return;
			}

			// Two steps per data set match the two-unit layout used by computeLabel.
			stepsCnt = dataSource.getDataSetsCount() * 2;
			minValue = 0;
			step = 1;
		}

		// The array is cleared only after the early returns, so a missing data set or data source
		// leaves the previous ticks in place.
		steps.clear();

		if (getScale().getAxis().isXAxis() && stepBetweenCategory) {
			// x-axis scale with steps between the categories
			for (int i = 0; i < stepsCnt; i++) {
				// With stepBetweenCategory the ticks sit halfway between data points, e.g. x = 0,
				// 1 gives ticks at 0.5 and 1.5.
				steps.add(minValue + step * (i + 0.5));
			}
		} else {
			// y-axis scale, or x-axis scale with steps at the data points
			for (int i = 0; i < stepsCnt; i++) {
				steps.add(minValue + step * i);
			}
		}
	}
}
