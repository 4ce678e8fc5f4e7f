/*
 * Adapts the 2D data-set base to a grid of z values over separate x and y axes, with getDataCount
 * being the product of the two axis counts. The x, y and z ranges are filled in one pass by
 * computeLimits and cached until the limits flag is cleared, so getZRange shares the cache used by
 * getXRange and getYRange. getIndexWindow reuses the inherited x search and adds a y search
 * bounded by getYDataCount. Inserting or removing points throws UnsupportedOperationException.
 */
package cern.jdve.data;

import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;

public abstract class AbstractDataSet3D extends AbstractDataSet implements DataSet3D {
	protected DataRange zRange;
	
	/**
	 * Creates a new instance of an <code>AbstractDataSet3D</code>.
 	 * @param name the symbolic name of the data set.
	 */
	public AbstractDataSet3D(String name) {
        super(name);
    }
    
    /**
     * The superclass constructor calls this, so zRange exists before any range is computed.
     */
    protected void initRanges() {
		super.initRanges();
		zRange = new DataRange();
    }

    /**
     * @see cern.jdve.data.DataSet#getDataCount()
     */
    public int getDataCount() {
		// For example, 3 x values and 4 y values give 12 points.
		return getXDataCount()*getYDataCount();
    }
    
    /**
     * @see cern.jdve.data.DataSet3D#getZRange()
     */
    public DataRange getZRange() {
		if (!isLimitsValid()) {
			createRanges();
		}
		return zRange;
    }
    
    @Override
	protected void computeLimits() {
		xRange.empty();
		yRange.empty();
		zRange.empty();
    
		int xDataCount = getXDataCount();
		int yDataCount = getYDataCount();
			
		// Every z value of the grid enters zRange, while x and y each take only their own axis
		// values, counted by getXDataCount and getYDataCount.
		for(int i=0;i<xDataCount;i++) {    
			for(int j=0;j<yDataCount;j++) {
				zRange.add(getZ(i,j));
			}
			xRange.add(getX(i));
		}
			
		for(int j=0;j<yDataCount;j++) {
			yRange.add(getY(j));
		}
    }
    
    /**
	 * @see cern.jdve.data.DataSet#add(int, double, double)
	 */
    public void add(int index, double x, double y) {
        throw new UnsupportedOperationException();    	
    }
    
    /**
	 * @see cern.jdve.data.DataSet#remove(int, int)
	 */
    public void remove(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException();    	
    }

    /**
     * @see cern.jdve.data.DataSet#getIndexWindow(cern.jdve.utils.DataWindow, boolean, cern.jdve.utils.IndexWindow)
     */
    public IndexWindow getIndexWindow(DataWindow window, boolean includeMarginal, IndexWindow indexWindow) {
        // The inherited search uses getDataCnt, which resolves to getXDataCount here, so only the
        // x axis is scanned; it throws if the window is undefined.
        indexWindow = super.getIndexWindow(window, includeMarginal, indexWindow);

        DataRange yRange = window.getYRange();
        IndexRange yIndexRange = new IndexRange();

        int yDataCount = getYDataCount();
        double miny = yRange.getMin();
        double maxy = yRange.getMax();
        
		// With no y values the y index range keeps its freshly constructed state.
		if (yDataCount > 0) {
			int minIndex = findMinYIndex(miny, includeMarginal);
			int maxIndex = findMaxYIndex(maxy, includeMarginal);
			yIndexRange.set(minIndex, maxIndex);
		}

        return new IndexWindow(indexWindow.getXRange(), yIndexRange);	
    }

    /**
     * Bounded by getYDataCount, unlike the inherited version, and needs ascending y values. For y
     * = {0,1,2,3} and miny = 1.5, the search ends with right = 1, giving 1 with marginal points
     * and 2 without.
     */
    protected int findMinYIndex(double miny, boolean includeMarginal) {
    	int left = 0;
    	int right = getYDataCount() - 1;
    
    	if (miny <= getY(left)) {
			return left;
    	}
    
    	while (left <= right) {
    
    		int index = (left + right) / 2;
			double val = getY(index);
    
    		if (val < miny) {
				left = index + 1;
			} else if (val > miny) {
				right = index - 1;
			} else {
				return ((index > 0) && includeMarginal) ? (index - 1) : index;
			}
    	}
    
    	return includeMarginal ? right : right + 1;
    }

    /**
     * For y = {0,1,2,3} and maxy = 1.5, the search ends with left = 2, giving 2 with marginal
     * points and 1 without.
     */
    protected int findMaxYIndex(double maxy, boolean includeMarginal) {
    	int left = 0;
    	int right = getYDataCount() - 1;
    
    	if (maxy >= getY(right)) {
			return right;
    	}
    
    	while (left <= right) {
    	
    		int index = (left + right) / 2;
	    	double val = getY(index);
    
    		if (val < maxy) {
				left = index + 1;
			} else if (val > maxy) {
				right = index - 1;
			} else {
				return index;
			}
    	}
    
    	return includeMarginal ? left : left - 1;
    }

}
