package cern.jdve.data;

/**
 * Class which prevent the edition of marginal data points (points on the
 * boundaries).
 * 
 */
public class ExcMarginalPointsEditionHint extends EditableInBoundsEditionHint
{
	/**
	 * Creates an edition hint strategy with the default settings.
	 */
	public ExcMarginalPointsEditionHint() {
	}

	/**
	 * Creates an edition hint strategy for xEditable coordinates.
	 * 
	 * @param xEditable if X coordinates should be editable
	 */
	public ExcMarginalPointsEditionHint(boolean xEditable) {
		super(xEditable);
	}

	@Override
	public boolean canChange(DataSet dataSet, int index) {
		// Changing follows the deletion rule, so the first and last points are fixed once there
		// are two or more.
		return super.canDelete(dataSet, index);
	}
}
