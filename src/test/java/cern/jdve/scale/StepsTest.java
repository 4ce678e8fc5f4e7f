/*
 * Paints charts at fixed sizes so that their category, time and logarithmic scales compute their
 * steps, then reads those steps back as plain arrays and checks them and their labels against
 * worked values. The two helpers carry the data: values copies a DoubleArray into a double[] for
 * assertArrayEquals, and labels maps each major step through the same definition's computeLabel.
 * Each test builds its own chart, so no state is shared between them, and steps are only read
 * after a paint or an explicit update.
 */
package cern.jdve.scale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.Scale;
import cern.jdve.StepsDefinition;
import cern.jdve.TestCharts;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.utils.DoubleArray;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The steps, sub steps and labels of category, time and logarithmic scales.
 */
class StepsTest {

    /**
     * Copies the first getSize() elements in index order, so an empty DoubleArray gives an empty
     * array that compares equal to new double[0].
     */
    private static double[] values(DoubleArray a) {
        double[] v = new double[a.getSize()];
        for (int i = 0; i < v.length; i++) {
            v[i] = a.get(i);
        }
        return v;
    }

    /**
     * Gives one label per major step, in step order, from whatever steps the definition last
     * computed, so the scale must have been painted or updated before this is called.
     */
    private static List<String> labels(Scale scale) {
        StepsDefinition steps = scale.getStepsDefinition();
        List<String> labels = new ArrayList<String>();
        for (double v : values(steps.getSteps())) {
            labels.add(steps.computeLabel(v));
        }
        return labels;
    }

    @Test
    void categoryStepsLieBetweenThePointsOrTheDataSets() {
        Chart chart = new Chart();
        DefaultDataSet a = new DefaultDataSet("A", new double[] {0, 1, 2}, new double[] {1, 2, 3});
        a.setDataLabels(new String[] {"Mon", "Tue", "Wed"});
        chart.setDataSource(new DefaultDataSource(new DataSet[] {a, new DefaultDataSet("B", new double[] {3, 4, 5})}));
        chart.getXScale().setCategory(true);
        chart.getYScale().setCategory(true);
        // The step assertions below read the steps computed by this paint.
        TestCharts.paint(chart, 400, 300);

        // x: a step between neighbouring points, labelled with the point's data label
        assertArrayEquals(new double[] {0.5, 1.5, 2.5}, values(chart.getXScale().getStepsDefinition().getSteps()));
        // Each x step falls midway between neighbouring points, and computeLabel on 0.5, 1.5 and
        // 2.5 gives the label of the point each step follows.
        assertEquals(List.of("Mon", "Tue", "Wed"), labels(chart.getXScale()));
        // y: two units a data set, the first named, the second a gap
        StepsDefinition y = chart.getYScale().getStepsDefinition();
        assertArrayEquals(new double[] {0, 1, 2, 3}, values(y.getSteps()));
        assertEquals("A", y.computeLabel(0.5));
        assertEquals("", y.computeLabel(1.5));
        assertEquals("B", y.computeLabel(2.5));
        // A value below the first data set gets an empty label rather than a name.
        assertEquals("", y.computeLabel(-0.5));

        // names given to the steps win over the data labels
        ((CategoryStepsDefinition) chart.getXScale().getStepsDefinition()).setCategoryNames(new String[] {"x", "y", "z"});
        // No repaint happens here: computeLabel picks up the new names at once, applied to the
        // steps from the earlier paint.
        assertEquals(List.of("x", "y", "z"), labels(chart.getXScale()));
    }

    @Test
    void timeStepsFollowTheVisibleSpan() {
        Chart chart = new Chart();
        double start = 1.6e12; // a whole minute
        // The data span forty MINUTE units from start.
        chart.setDataSet(new DefaultDataSet("T", new double[] {start, start + 40 * TimeStepsDefinition.MINUTE}, new double[] {0, 1}));
        TimeStepsDefinition time = new TimeStepsDefinition();
        // Fixing the sub step unit makes neighbouring sub steps exactly one MINUTE apart, which is
        // checked below.
        time.setSubStepUnit(TimeStepsDefinition.MINUTE);
        chart.getXScale().setStepsDefinition(time);
        TestCharts.paint(chart, 600, 300);

        double[] steps = values(time.getSteps());
        // More than three steps are needed so that steps[1] - steps[0] exists as the reference
        // spacing.
        assertTrue(steps.length > 3);
        for (int i = 0; i < steps.length; i++) {
            assertEquals(0, steps[i] % TimeStepsDefinition.MINUTE, "steps on whole minutes");
            // Every gap must equal the first gap; for i = 0 the first gap is compared with itself,
            // which avoids reading steps[-1].
            assertEquals(steps[1] - steps[0], i > 0 ? steps[i] - steps[i - 1] : steps[1] - steps[0]);
            // The failure message is the label itself, so a mismatch shows what was produced
            // instead of two-digit hours and minutes.
            assertTrue(labels(chart.getXScale()).get(i).matches("\\d\\d:\\d\\d"), labels(chart.getXScale()).get(i));
        }
        double[] minor = values(time.getSubSteps());
        assertEquals(TimeStepsDefinition.MINUTE, minor[1] - minor[0]);

        // zoomed into half a minute, the labels show seconds
        chart.getXAxis().setVisibleRange(start, start + 30000);
        // The repaint recomputes the steps for the new visible span; without it the labels would
        // still come from the forty-minute span.
        TestCharts.paint(chart, 600, 300);
        assertTrue(labels(chart.getXScale()).get(1).matches("\\d\\d:\\d\\d:\\d\\d"), labels(chart.getXScale()).get(1));
    }

    @Test
    void logStepsArePowersOfTheBaseFromAPowerMinimum() {
        Chart chart = new Chart();
        chart.setDataSet(new DefaultDataSet("L", new double[] {0.2, 6.2}, new double[] {0.05, 150}));
        // The expected x steps are the powers of two that lie within 0.2 to 6.2: 2^-2 = 0.25 is
        // the first one not below 0.2, and 2^2 = 4 is the last one not above 6.2, since 8 is too
        // large.
        chart.getXScale().setLogarithmic(2);
        chart.getYAxis().setMin(0.01);
        // With a minimum of 0.01 = 10^-2, the first step equals the minimum, and 1000 is past the
        // data maximum of 150, which leaves five decades.
        chart.getYScale().setLogarithmic(10);
        TestCharts.paint(chart, 400, 300);

        assertArrayEquals(new double[] {0.25, 0.5, 1, 2, 4}, values(chart.getXScale().getStepsDefinition().getSteps()));
        // a minimum that is a power of the base is a step, labelled in full
        assertEquals(List.of("0.01", "0.1", "1", "10", "100"), labels(chart.getYScale()));
        // sub steps: the multiples of each decade's step, below the next step or the maximum
        double[] minor = values(chart.getYScale().getStepsDefinition().getSubSteps());
        // Each value is a multiple of its decade's step: 0.02 = 2 x 0.01, 0.09 = 9 x 0.01, 0.2 = 2
        // x 0.1, 3 = 3 x 1 and 90 = 9 x 10. They are matched within 1e-9 because products such as
        // 9 x 0.01 are not exact in binary.
        for (double v : new double[] {0.02, 0.09, 0.2, 3, 90}) {
            assertTrue(java.util.Arrays.stream(minor).anyMatch(m -> Math.abs(m - v) < 1e-9), "sub step " + v);
        }
        assertTrue(java.util.Arrays.stream(minor).allMatch(m -> m < 100));
    }

    @Test
    void timeStepsFitAPlotNarrowerThanOneLabel() {
        Chart chart = new Chart();
        // Both axes span one hour in milliseconds, from 0 to 3600000.
        chart.setDataSet(new DefaultDataSet("T", new double[] {0, 3600000}, new double[] {0, 3600000}));
        chart.getXScale().setStepsDefinition(new TimeStepsDefinition());
        chart.getYScale().setStepsDefinition(new TimeStepsDefinition());
        TestCharts.paint(chart, 400, 300);
        // The plot is shrunk after painting, to 10 by 5 pixels, smaller than any time label, and
        // update() is then called directly so the steps are recomputed for that size.
        chart.getArea().getPlotRect().setSize(10, 5);
        // assertTimeoutPreemptively runs update() on another thread and fails the test after five
        // seconds, so an update that does not return makes the test fail rather than hang.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> chart.getXScale().getStepsDefinition().update(), "narrow");
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> chart.getYScale().getStepsDefinition().update(), "low");
    }

    @Test
    void timeLabelsFollowTheValueAndTheFormat() {
        TimeStepsDefinition time = new TimeStepsDefinition();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A label is formatted from the start time plus the value: 0 becomes 1000 ms and gives
        // 00:00:01, while 1000 becomes 2000 ms and gives 00:00:02. Using UTC keeps the text
        // independent of the machine's time zone.
        time.setStartTime(new Date(1000));
        time.setDateFormat(format);
        assertEquals("00:00:01", time.computeLabel(0));
        assertEquals("00:00:02", time.computeLabel(1000));
        SimpleDateFormat seconds = new SimpleDateFormat("ss");
        seconds.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A later setDateFormat changes the labels that follow: the same 2000 ms now prints as
        // "02".
        time.setDateFormat(seconds);
        assertEquals("02", time.computeLabel(1000));
    }

    @Test
    void logStepsFromANonPositiveMinimumStartAtOne() {
        Chart chart = new Chart();
        chart.setDataSet(new DefaultDataSet("L", new double[] {1, 2}, new double[] {1, 50}));
        // The axis range starts at -5, below zero where a logarithm is undefined. The steps are
        // expected to begin at 10^0 = 1, and the sub steps to be all positive.
        chart.getYAxis().setRange(-5, 100);
        chart.getYScale().setLogarithmic(10);
        TestCharts.paint(chart, 400, 300);
        assertEquals(List.of("1", "10", "100"), labels(chart.getYScale()));
        assertTrue(java.util.Arrays.stream(values(chart.getYScale().getStepsDefinition().getSubSteps())).allMatch(m -> m > 0));
    }
}
