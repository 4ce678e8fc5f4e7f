package cern.jdve.data;

/**
 * The ShiftingDataSet is useful when implementing charts with a fixed number
 * of values.&nbsp; It allows you to easily add new data without having to
 * manually keep track of the position of the next data point.&nbsp;The
 * ShiftingDataSet is able to deal with data points represented only by their
 * Y value, without relying on an X array.
 * 
 */
public class ShiftingDataSet extends DefaultDataSet {

    /**
     * bufferSize holds the size of the buffer.
     */
    private int bufferSize = 0;

    /**
     * dataPointer points to the oldest point in the buffer, which is overwritten
     * next once the buffer is full.
     */
    private int dataPointer = 0;

    /**
     * Number of times the buffer has wrapped around.
     */
    private int bufferIndex = 0;

    /**
     * Constructs a data set with a set number of elements, without any data values.
     * @param size the number of data points held by the buffer
     * @param usingXValues determines whether the DefaultDataSet has X values in addition to the Y values
     * @param name the name of the DefaultDataSet
     */
    public ShiftingDataSet(String name, int size, boolean usingXValues){
        //initilized the super class
        super(name,size,usingXValues);
        // The check follows super() because Java requires the super call to come first.
        if ( size <= 0 ){
            throw new IllegalArgumentException("The buffer size must be grater than 0!");
        }
        bufferSize = size;
    }

    /**
     * adds (x,y) to the end of the data set.  If the ShiftingDataSet is full, then the oldest
     * point is replaced by this new point.  When X values are not used, the x-value is
     * calculated from the running index of the point.
     * @param x the x-value to add
     * @param y the y-value to add
     */
    public void add(double x, double y){
        synchronized (this) {
            // if we are not keeping track of the X data, we create a makeshift one
            x = usingXValues ? x : (bufferIndex*bufferSize) + dataPointer + getDataCount();

            // When the buffer is full, the oldest slot is overwritten and the pointer advances, so
            // the oldest point is always at storage index dataPointer.
            if (getDataCount() == bufferSize) {
                // overwrite the oldest point
                setAdjusting(true);
                setPoint(dataPointer, x, y);
                // shift the data pointer to the next available spot
                dataPointer++;
                // flip it over to the beginning
                if (dataPointer == bufferSize) {
                    dataPointer = 0;
                    bufferIndex++;
                }
                // invalidate the limits and notify listeners
                setLimitsValid(false);
                setAdjusting(false);
                if (! isAdjusting()) {
                    // The newest point is always at the last logical index.
                    fireDataAdded(bufferSize - 1, bufferSize - 1);
                }
            } else {
                // Until the buffer is full the pointer stays at 0, so logical order and storage
                // order are the same.
                super.add(x, y);
            }
        }
    }

    /**
     * Removes  data points from this data set. The data points between <code>fromIndex</code>
     * (inclusive) and <code>toIndex</code> (exclusive) are not available anymore in the data set.
     * @throws UnsupportedOperationException
     */
    public void remove(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException("Removing points from the ShiftingDataSet is not supported");
    }

    /**
     * Removes data points at the specified positions.
     * @param indices the points (indices) to remove.
     * @throws UnsupportedOperationException
     */
    public void remove(int[] indices) {
        throw new UnsupportedOperationException("Removing points from the ShiftingDataSet is not supported");
    }

    /**
     * removes of the data from the data buffer and resets the class variables
     * that keep track of the buffer state.
     */
    public void clear() {
        synchronized (this) {
            if (getDataCount() > 0){
                super.remove(0, getDataCount()-1);
            }
            // Resetting the pointer and wrap count restarts storage at slot 0 and synthetic x at
            // 0.
            dataPointer = 0;
            bufferIndex = 0;
        }
    }

    /**
     * Adds the given points one at a time, firing a single notification at the end
     * unless the data set is already adjusting.
     */
    public void add(double[] x, double[] y) {
        if ( isUsingXValues() ){
            if ( x==null || y==null){
                throw new IllegalArgumentException("X data and Y data must be non-null!");
            }
            if ( x.length != y.length ){
                throw new IllegalArgumentException("X data and Y data must have the same number of elements");
            }
        }
        else {
            if ( y==null){
                throw new IllegalArgumentException("Y data must be non-null!");
            }
            // Without x values, y is passed as the x argument; add() ignores it and computes x
            // itself.
            x=y;
        }
        // Only the outermost batch fires, once, for the range added since the start of the batch.
        boolean isBatched = isAdjusting();
        if (!isBatched) {
            super.setAdjusting(true);
        }

        int size = super.getDataCount();
        for (int i=0; i<y.length; i++){
           add(x[i], y[i]);
        }
        if ( !isBatched ){
            super.setAdjusting(false);
            super.fireDataAdded( size, super.getDataCount()-1 );
        }
    }

    // code to handle data shifting
    public double getX(int i){
        // Logical index i maps to storage slot (pointer+i) % size. With size 4 and pointer 1, i=0
        // reads slot 1 and i=3 reads slot 0.
        return usingXValues ?
            super.getX((dataPointer+i) % bufferSize) :
            (bufferIndex*bufferSize) + dataPointer + i;
    }
    public double getY(int i){
        return super.getY((dataPointer+i) % bufferSize);
    }

    /**
     * sets a value at the desired position in the set.  Keep in mind that
     * the data pointer shifts as the set is used, so the element that is
     * at index zero in the set may be index 5 (or whatever) in the storage
     * arrays.
     */
    public void set(int i, double x, double y) {
        // Uses the same logical-to-storage mapping as getX and getY.
        super.set((dataPointer+i) % bufferSize, x, y);
    }

    /**
     * Add a set of values, overriding the current internal buffers, effectively clearing (restarting) the
     * set. The given x and y values are copied for internal use.
     * @param xValues for each y value
     * @param yValues the values added
     * @param count the number of values to use
     */
    public void set( double[] xValues, double[] yValues, int count ) {
        clear();
        double[] x = new double[count];
        double[] y = new double[count];
        // Copies only the first count values, and throws if count exceeds either array's length.
        System.arraycopy( xValues, 0, x, 0, count );
        System.arraycopy( yValues, 0, y, 0, count );
        boolean isAdjusting = isAdjusting();
        if ( !isAdjusting ){
            setAdjusting( true );
        }
        add( x, y );
        if ( !isAdjusting ){
            setAdjusting( false );
        }
    }

    /**
     * Add a set of values, overriding the current internal buffers, effectively clearing (restarting) the
     * set.
     * @param xValues for each y value
     * @param yValues the values added
     * @throws IllegalArgumentException if arrays are not of equal length
     */
    public void set( double[] xValues, double[] yValues ) {
        clear();
        boolean isAdjusting = isAdjusting();
        if ( !isAdjusting ){
            setAdjusting( true );
        }
        add( xValues, yValues );
        if ( !isAdjusting ){
            setAdjusting( false );
        }
    }
}
