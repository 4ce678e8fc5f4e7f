package cern.jdve.utils;

/**
 * Defines a rectangular window in a 2D data matrix.
 */
public class IndexWindow {
	
	// known ranges
	private final IndexRange xRange;
	
	private final IndexRange yRange;
	
	/**
	 * Default no-arg constructor, instantiates an undefined window of two undefined index ranges.
	 */
	public IndexWindow() {
		// Each window gets its own fresh ranges, so empty() on one window never touches another
		// window.
		this(new IndexRange(), new IndexRange());
	}

	/**
	 * Constructor, instantiates a window of the specified index ranges.
	 */
	public IndexWindow(IndexRange xRange, IndexRange yRange) {
		// The ranges are stored by reference, so later changes made through the caller's objects
		// also change this window.
		this.xRange = xRange;
		this.yRange = yRange;
	}
	
	/**
	 * Returns the x-range.
	 */
	public IndexRange getXRange() {
		return xRange;
	}
	
	/**
	 * Returns the y-range.
	 */
	public IndexRange getYRange() {
		return yRange;
	}
	
	/**
	 * @return whether both x and y ranges were defined.
	 */
	public boolean isDefined() {
		// Half-defined or inverted ranges make the whole window undefined.
		if (xRange.isDefined() && yRange.isDefined())
			return true;
		
		return false;
	}
	
	/**
	 * Empties this window.
	 */
	public void empty() {
		xRange.empty();
		yRange.empty();
	}
	
	@Override
	public String toString() {
		return new StringBuilder("IndexWindow [").append(xRange).append(", ").append(yRange).append("]").toString();
	}
}
