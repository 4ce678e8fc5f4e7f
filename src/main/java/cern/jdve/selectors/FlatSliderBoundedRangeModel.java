/*
 * Range model behind FlatSlider that adds an optional lower and upper bound inside the normal
 * range. setValue clamps to any bound that is set before the usual range checks run.
 * Integer.MIN_VALUE and Integer.MAX_VALUE mark a bound as unset.
 */
package cern.jdve.selectors;

import javax.swing.DefaultBoundedRangeModel;

class FlatSliderBoundedRangeModel extends DefaultBoundedRangeModel {

	private static final long serialVersionUID = 1L;

	private int minBound = Integer.MIN_VALUE;

	private int maxBound = Integer.MAX_VALUE;

	public FlatSliderBoundedRangeModel() {
		super.setMinimum(getMinBound());
		super.setMaximum(getMaxBound());
	}

	public void setValue(int n) {
		// Example: with minBound 10, setValue(3) stores 10.
		if ( getMinBound() != Integer.MIN_VALUE && n < getMinBound() ) {
			n = getMinBound();
		} else if ( getMaxBound() != Integer.MAX_VALUE && n > getMaxBound() ) {
			n = getMaxBound();
		}
		super.setValue(n);
	}

	public int getMinBound() {
		return minBound;
	}

	public void setMinBound(final int minBound) {
		this.minBound = minBound;
	}

	public int getMaxBound() {
		return maxBound;
	}

	public void setMaxBound(final int maxBound) {
		this.maxBound = maxBound;
	}
	
}
