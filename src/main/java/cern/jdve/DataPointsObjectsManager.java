/*
 * Keeps objects attached to chart data at three levels: one global object, one object per data
 * set, and one object per point index within a data set. Lookups go from the most specific level
 * to the least: a point lookup falls back to its data set's object, and that falls back to the
 * global object. Data sets are HashMap keys, so they match by equals and hashCode.
 */
package cern.jdve;

import cern.jdve.data.DataSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The manager of objects attached to the data.
 */
class DataPointsObjectsManager {

    private final Map<DataSet, Object> dataSetObjects;
    private final Map<DataSet, Map<Integer, Object>> dataPointsObjects;

    private Object globalObject;

    DataPointsObjectsManager() {
        this.dataSetObjects = new HashMap<DataSet, Object>(8);
        this.dataPointsObjects = new HashMap<DataSet, Map<Integer, Object>>(8);
    }

    void setObject(Object obj) {
        this.globalObject = obj;
    }

    void setObject(DataSet dataSet, Object obj) {
        this.dataSetObjects.put(dataSet, obj);
    }

    void setObject(DataSet dataSet, int dataPointIndex, Object obj) {
        // The per-point map is created the first time a point of this data set gets an object.
        Map<Integer, Object> dataSetMap = this.dataPointsObjects.get(dataSet);
        if (dataSetMap == null) {
            dataSetMap = new HashMap<Integer, Object>();
            this.dataPointsObjects.put(dataSet, dataSetMap);
        }
        dataSetMap.put(dataPointIndex, obj);
    }

    boolean containsObject(DataSet dataSet) {
        // This is true for every data set once a global object is set. A key stored with a null
        // value also counts, because containsKey is used.
        if (this.globalObject != null || this.dataSetObjects.containsKey(dataSet)
                || this.dataPointsObjects.containsKey(dataSet)) {
            return true;
        }
        return false;
    }

    boolean containsDataPointsObject(DataSet dataSet) {

        return this.dataPointsObjects.containsKey(dataSet);
    }

    Object getObject() {
        return this.globalObject;
    }

    Object getObject(DataSet dataSet) {
        Object obj = this.dataSetObjects.get(dataSet);
        // A data set with no entry, or one mapped to null, gets the global object, which may also
        // be null.
        if (obj == null) {
            obj = this.globalObject;
        }
        return obj;
    }

    Object getObject(DataSet dataSet, int dataPointIndex) {
        Map<Integer, Object> objects = this.dataPointsObjects.get(dataSet);
        if (objects != null) {
            Object obj = objects.get(dataPointIndex);
            // For example, if only index 3 has an object, asking for index 4 returns the data
            // set's object, or else the global one.
            if (obj != null) {
                return obj;
            }
        }
        return getObject(dataSet);
    }
}
