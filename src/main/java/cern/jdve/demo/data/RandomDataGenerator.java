package cern.jdve.demo.data;

import java.util.Random;

/**
 * Random data for the demos. The double arrays hold values drawn evenly from the range
 * [start - spread, start + spread], so for example start 5 and spread 1 give values between 4 and 6.
 */
public class RandomDataGenerator {

    /**
     * A single shared generator with no fixed seed, so each run gives different data.
     */
    private static final Random RND = new Random();

    /**
     * Number of points of the Gaussian traces.
     */
    private static final int GAUSSIAN_POINTS = 100;

    /**
     * The last Gaussian trace made by getNew1DGaussian.
     */
    private static double[] gaussianY = new double[GAUSSIAN_POINTS];

    /**
     * Only static methods; there is nothing to instantiate.
     */
    private RandomDataGenerator() {
    }

    /**
     * Returns count values drawn evenly from [start - spread, start + spread].
     */
    public static double[] generateDoubleArray(double start, double spread, int count) {
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            // 2 * nextDouble() - 1 lies in [-1, 1), so the upper end start + spread is never
            // reached.
            values[i] = start + spread * (2 * RND.nextDouble() - 1);
        }
        return values;
    }

    /**
     * The int overloads only widen to double.
     */
    public static double[] generateDoubleArray(int start, int spread, int count) {
        return generateDoubleArray((double) start, (double) spread, count);
    }

    public static double[] generateDoubleArray(int start, double spread, int count) {
        return generateDoubleArray((double) start, spread, count);
    }

    public static double[] generateDoubleArray(double start, int spread, int count) {
        return generateDoubleArray(start, (double) spread, count);
    }

    /**
     * Returns count values that are each 0 or 1; the first one is start, the others are random.
     */
    public static double[] generateZeroOneArray(int start, int count) {
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            // nextInt(2) gives 0 or 1; start is stored unchanged.
            values[i] = i == 0 ? start : RND.nextInt(2);
        }
        return values;
    }

    /**
     * Returns count random bytes, from -128 to 127.
     */
    public static byte[] generateByteArray(int count) {
        byte[] values = new byte[count];
        RND.nextBytes(values);
        return values;
    }

    /**
     * Makes a new Gaussian trace, returned afterwards by getGaussianY: a peak of random height,
     * position and width over the grid of getGaussianX, with a little noise.
     */
    public static void getNew1DGaussian() {
        // Peak heights lie in [5, 10), above noise of less than 0.2.
        double amplitude = 5 + 5 * RND.nextDouble();
        // With 100 points, the centre falls in [40, 60) and sigma in [5, 10), so the peak stays
        // well inside the grid.
        double mean = GAUSSIAN_POINTS * (0.4 + 0.2 * RND.nextDouble());
        double sigma = GAUSSIAN_POINTS * (0.05 + 0.05 * RND.nextDouble());
        double[] y = new double[GAUSSIAN_POINTS];
        for (int i = 0; i < GAUSSIAN_POINTS; i++) {
            double d = (i - mean) / sigma;
            y[i] = amplitude * Math.exp(-d * d / 2) + 0.2 * RND.nextDouble();
        }
        // The field gets a new array and is never written in place; getGaussianY hands out copies.
        gaussianY = y;
    }

    /**
     * Returns the x grid of the Gaussian traces: 0, 1, 2 ...
     */
    public static double[] getGaussianX() {
        double[] x = new double[GAUSSIAN_POINTS];
        for (int i = 0; i < GAUSSIAN_POINTS; i++) {
            x[i] = i;
        }
        return x;
    }

    /**
     * Returns the y values of the trace made by the last call of getNew1DGaussian.
     */
    public static double[] getGaussianY() {
        // Before the first getNew1DGaussian call, this is all zeros.
        return gaussianY.clone();
    }
}
