package cern.jdve.demo;

import cern.jdve.data.DataSet3D;
import cern.jdve.data.DefaultDataSet3D;

/**
 * Provides the data set for the contour view of the data viewer demo.
 *
 * @see DataViewerDemo
 */
public class ContourDemo {

    /**
     * Creates a 2-D Gaussian, z = exp(-(x^2 / 2 + y^2 / 4.5)), over a 61 x 61 grid from -3 to 3
     * in both x and y.
     */
    public static DataSet3D createDataSet() {
        final int count = 61;
        double[] x = new double[count];
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            // Steps of 0.1 from -3 give 61 values; the last is 3, up to floating-point rounding.
            x[i] = -3 + i * 0.1;
            y[i] = x[i];
        }
        // zValues[i][j] is the value at x[i], y[j].
        double[][] z = new double[count][count];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                // The sigma is 1 along x and 1.5 along y, so the contours are ellipses stretched
                // along y.
                z[i][j] = Math.exp(-(x[i] * x[i] / 2 + y[j] * y[j] / 4.5));
            }
        }
        return new DefaultDataSet3D("Gauss2D", x, y, z, true, true);
    }
}
