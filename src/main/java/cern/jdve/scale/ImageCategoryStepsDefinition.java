package cern.jdve.scale;

import cern.jdve.data.DataSet;
import cern.jdve.utils.DoubleArray;

/**
 * The default implementation of steps definition for images.
 * 
 */
public class ImageCategoryStepsDefinition extends CategoryStepsDefinition {
	
	/** Holds the axis minimal extreme */
	private double min;
	
	/** Holds the axis maximal extreme */
	private double max;

	/** The number of step marks to draw */
	private int stepCount;

	/** The size of the axis */
	private double size;
	
	/** The step size */
	private double stepSize;
		
	/**
	 * Creates {@link ImageCategoryStepsDefinition} without setting the category names.
	 */
	public ImageCategoryStepsDefinition() {
		super();
	}

	/**
	 * Create {@link ImageCategoryStepsDefinition} object with the steps at the position
	 * of the data points. In this case, each series has its own steps, normally
	 * and the step labels are taken from the label of data points
	 * 
	 * @param stepBetweenCategory
	 *            whether the steps must be drawn between categories
	 * @param dataSet
	 *            data set to work on.
	 */
	public ImageCategoryStepsDefinition(boolean stepBetweenCategory, DataSet dataSet) {
		super(stepBetweenCategory, dataSet);
	}

	/**
	 * Create {@link ImageCategoryStepsDefinition} object with the given category names.
	 * 
	 * @param stepBetweenCategory
	 *            whether the steps must be drawn between categories
	 * @param categoryNames
	 *            the names of the categories, must not be null.
	 */
	public ImageCategoryStepsDefinition(boolean stepBetweenCategory,
			String[] categoryNames) {
		super(stepBetweenCategory, categoryNames);
	}

	/**
	 * Create {@link ImageCategoryStepsDefinition} object.
	 * 
	 * @param stepBetweenCategory
	 *            whether the steps must be drawn between categories
	 */
	public ImageCategoryStepsDefinition(boolean stepBetweenCategory) {
		super(stepBetweenCategory);
	}

	/**
	 * Splits the axis range into one equally sized step per category name.
	 *
	 * @see cern.jdve.scale.CategoryStepsDefinition#update()
	 */
	@Override
  public void update() {
		DoubleArray steps = super.getSteps();
		steps.clear();
		
		// Uses the axis extremes, not the data, so the steps follow the visible range.
		min = super.getScale().getAxis().getMin();
		max = super.getScale().getAxis().getMax();
		size = Math.abs(max-min);
		// Category names must have been set: there is one step per name and no null check.
		stepCount = super.getCategoryNames().length;
		
		// The range is split evenly, e.g. 0 to 100 with 4 names gives steps at 0, 25, 50 and 75.
		stepSize = size / (double) stepCount;
		
		for (int i=0; i<stepCount; i++) {
			double stepValue = min+stepSize*i;
			steps.add(stepValue);
		}	
	  
  }
	
	@Override
  public String computeLabel(double value) {
		String[] categories = super.getCategoryNames();
		for (int i=0; i<stepCount; i++) {
			double stepValue = min + stepSize*(i+1);
			// The label is the category whose slice holds the value; values at or past the last
			// boundary get the last name.
			if (value<stepValue) {
				return categories[i];
			}
		}
		
		return categories[categories.length-1];
		
  }

}
