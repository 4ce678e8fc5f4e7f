/*
 * A data source limited to BooleanDataSet members: each add and set path checks the type with
 * AssertUtils.assertType before delegating to DefaultDataSource. Its y range depends only on how
 * many sets it holds, not on their values.
 */
package cern.jdve.data;

import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;

public class BooleanDataSource extends DefaultDataSource {

    public BooleanDataSource() {
    }
    
    public BooleanDataSource(BooleanDataSet dataSet) {
        super(dataSet);
    }

    public BooleanDataSource(BooleanDataSet[] dataSets) {
        super(dataSets);
    }

    public BooleanDataSource(double[][] values, int xSeriesIndex, String[] names, String[] dataLabels) {
        super(values, xSeriesIndex, names, dataLabels);
    }

    /* (non-Javadoc)
     * @see cern.jdve.data.DefaultDataSource#getYRange()
     */
    public DataRange getYRange() {
        // The range spans two units per data set, so 3 sets give 0.0 to 5; with no sets the
        // maximum is -1.
        return new DataRange(0.0, getDataSetsCount() * 2 - 1);
    }

    /* (non-Javadoc)
     * @see cern.jdve.data.DefaultDataSource#addDataSet(cern.jdve.data.DataSet)
     */
    public void addDataSet(DataSet dataSet) {
        AssertUtils.assertType(dataSet, BooleanDataSet.class);
        super.addDataSet(dataSet);
    }

    /* (non-Javadoc)
     * @see cern.jdve.data.DefaultDataSource#addDataSet(int, cern.jdve.data.DataSet)
     */
    public void addDataSet(int index, DataSet dataSet) {
        AssertUtils.assertType(dataSet, BooleanDataSet.class);
        super.addDataSet(index, dataSet);
    }

    /* (non-Javadoc)
     * @see cern.jdve.data.DefaultDataSource#setDataSet(int, cern.jdve.data.DataSet)
     */
    public void setDataSet(int index, DataSet dataSet) {
        AssertUtils.assertType(dataSet, BooleanDataSet.class);
        super.setDataSet(index, dataSet);
    }

    /* (non-Javadoc)
     * @see cern.jdve.data.DefaultDataSource#setDataSets(cern.jdve.data.DataSet[])
     */
    public void setDataSets(DataSet[] dataSets) {
        // The check is made against the array type BooleanDataSet[], not against each element.
        AssertUtils.assertType(dataSets, BooleanDataSet[].class);
        super.setDataSets(dataSets);
    }

}
