/*
 * Maps a data window to an index window by y-values instead of x-values, keeping the data handling
 * of DefaultDataSet. getIndexWindow needs a defined window, fills the caller's IndexWindow if
 * given or a new one, and takes its bounds from findMinYIndex and findMaxYIndex.
 */
package cern.jdve.data;

import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;

public class YXDataSet extends DefaultDataSet {
	
	public YXDataSet(String name, double[] xVal, double[] yVal) {
		super(name, xVal, yVal);
	}
	
	public YXDataSet(String name, double[] values) {
		super(name, values);
	}	
	
  	public YXDataSet(String name, int initialCapacity, boolean usingXValues) {
  		super(name, initialCapacity, usingXValues);
  	}  
  	
  	public YXDataSet(String name) {
  		super(name);
  	}  	  
	
	@Override
	public IndexWindow getIndexWindow(DataWindow window, boolean includeMarginal, IndexWindow indexWindow) {
		if (!window.isDefined()) {
			throw new IllegalArgumentException("DataWindow must be defined!");
		}

		final DataRange yRange = window.getYRange();

		if (indexWindow == null) {
			indexWindow = new IndexWindow();
		}

		int size = getDataCnt();
		double miny = yRange.getMin();
		double maxy = yRange.getMax();
		// The first and last y-values are treated as the lowest and highest, so an empty set or a
		// window wholly below or above them gives an empty index window.
		if (size == 0 || miny > getY(size - 1) || maxy < getY(0)) {
			indexWindow.empty();
			return indexWindow;
		}
		int minIndex = findMinYIndex(miny, includeMarginal);
		int maxIndex = findMaxYIndex(maxy, includeMarginal);

		// Set the index and the range.
		indexWindow.getXRange().set(minIndex, maxIndex);
		// Both ranges of the index window get the same pair of index bounds.
		indexWindow.getYRange().set(minIndex, maxIndex);

		// Return the indices.
		return indexWindow;
	}	  	

}
