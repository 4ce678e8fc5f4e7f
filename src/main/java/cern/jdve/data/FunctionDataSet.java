package cern.jdve.data;

/**
 * Class for representing a data set represented by a function for Y-values. The
 * following example plots a sine wave in the range [0,2], drawing 10000
 * points. The peaks are 0.2.
 * 
 * <pre>
 * double freq = 1, amp = 0.2;
 * FunctionDataSet fds = new FunctionDataSet(&quot;Sine&quot;, 0, 2, 10000) {
 *  public double callFunction(double x) {
 *   return amp * Math.sin(2 * Math.PI * freq * x);
 *  }
 * };
 * chart.addDataSet(fds);
 * </pre>
 */
public abstract class FunctionDataSet extends AbstractDataSet
{
	/**
	 * x-values
	 */
	private double[] xValues;

	/**
	 * Constructs a functional data set and initializes the X-values array
	 * automatically with equally distributed values between
	 * <code>minX</code> and <code>maxX</code>.
	 * 
	 * @param name the name of the data set
	 * @param minX minimal X-value
	 * @param maxX maximal X-value
	 * @param dataCount number of data points
	 * @throws IllegalArgumentException if <code>dataCount</code> is less than or
	 * 	equal to zero, or if <code>minX</code> is greater than <code>maxX</code>
	 */
	public FunctionDataSet(String name, double minX, double maxX, int dataCount) {
		super(name);
		setDefinition(minX, maxX, dataCount);
	}

	/**
	 * Computes Y-value for the specified value of X.
	 * 
	 * @param x X-value for which Y-value should be calculated
	 */
	abstract public double callFunction(double x);

	@Override
	public int getDataCount() {
		return xValues.length;
	}

	@Override
	public double getX(int index) {
		return xValues[index];
	}

	@Override
	public double getY(int index) {
		// Y is recomputed by callFunction on every call and never cached.
		return callFunction(getX(index));
	}

	/**
	 * Unsupported, does nothing.
	 */
	@Override
	public void add(int index, double x, double y) {
	}

	/**
	 * Unsupported, does nothing.
	 */
	@Override
	public void remove(int fromIndex, int toIndex) {
	}

	/**
	 * Sets the domain of this function data set.
	 * 
	 * @param minX minimal X-value
	 * @param maxX maximal X-value
	 * @param dataCount number of data points produced while evaluating the function
	 * @throws IllegalArgumentException
	 * 	if <code>dataCount</code> is less than or equal to zero, or if 
	 * 	<code>minX</code> is greater than <code>maxX</code>
	 */
	public void setDefinition(double minX, double maxX, int dataCount) {
		// The checks run before xValues is replaced, so a rejected call leaves the previous domain
		// in place.
		if (dataCount <= 0)
			throw new IllegalArgumentException("dataCount must be grater than 0!");

		// Equal bounds are allowed and give every point the same X.
		if (minX > maxX)
			throw new IllegalArgumentException("minX cannot be grater thatn maxX!");

		xValues = new double[dataCount];
		// Points are evenly spaced with both ends included, e.g. 0 to 2 with 5 points gives step
		// 0.5 and X values 0, 0.5, 1, 1.5, 2. A single point sits at minX.
		double step = dataCount > 1 ? (maxX - minX) / (dataCount - 1) : 0;
		for (int i = 0; i < xValues.length; i++)
			xValues[i] = minX + step * i;
	}
}
