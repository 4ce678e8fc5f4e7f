/*
 * Defines axis steps for a scale: subclasses supply major and minor step values and label text,
 * while this class reaches the scale's visible range, plot area and label renderer. It estimates
 * the pixel extent of a run of step labels, turns property changes into a chart repaint, and
 * caches labels by value and step units by range.
 */
package cern.jdve;

import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.awt.Rectangle;
import java.util.WeakHashMap;

public abstract class StepsDefinition {

    /**
     * Set through setScale; every helper that calls getScale() needs it non-null.
     */
    private Scale scale; // parent
    private final Rectangle prevPlotRect;
    /**
     * Weak keys let entries vanish once the Double key is no longer referenced elsewhere, so any
     * lookup in either cache may miss.
     */
    private final WeakHashMap<Double, Double> unitsCache = new WeakHashMap<Double, Double>();
    private final WeakHashMap<Double, String> labelsCache = new WeakHashMap<Double, String>();

    protected StepsDefinition() {
        this.prevPlotRect = new Rectangle();
    }

    void setScale(Scale newScale) {
        this.scale = newScale;
    }

    public Scale getScale() {
        return scale;
    }

    public abstract String computeLabel(double value);

    public abstract DoubleArray getSteps();

    public abstract DoubleArray getSubSteps();

    public void update() {
        update(null);
    }

    public void update(Scale masterScale) {
    }

    public double round(double value) {
        return value;
    }


    protected DataRange getRange() {
        return getScale().getAxis().getVisibleRange();
    }

    protected Rectangle getPlotRect() {
        // A missing link anywhere in the scale, chart, area chain yields null instead of an
        // exception.
        try {
            return getScale().getChart().getArea().getPlotRect();
        } catch (NullPointerException e) {
            return null;
        }
    }

    protected int computeTotalStepLabelsHeight(DoubleArray steps) {
        int height;
        int stepsCount;
        int h;
        final LabelRenderer renderer;
        renderer = getScale().getLabelRenderer();

        height = 0;
        stepsCount = steps.getSize();
        for (int i = 0; i < stepsCount; i++) {
            h = renderer.getHeight(computeLabel(steps.get(i)), true);
            // End labels count half their height, being centred on the end steps, and every label
            // adds a 5 px gap: three labels 10 px high give 5+5 + 10+5 + 5+5 = 35, and no steps
            // give 0.
            if (i == 0 || i == stepsCount - 1) {
                height += h / 2;
            } else {
                height += h;
            }
            height += 5;
        }
        return height;
    }

    protected int computeTotalStepLabelsWidth(DoubleArray steps) {
        int width;
        int stepsCount;
        int w;
        final LabelRenderer renderer;
        renderer = getScale().getLabelRenderer();

        width = 0;
        stepsCount = steps.getSize();
        for (int i = 0; i < stepsCount; i++) {
            w = renderer.getWidth(computeLabel(steps.get(i)), true);
            // Same half-end rule with an 8 px gap: three labels 20 px wide give 10+8 + 20+8 + 10+8
            // = 64.
            if (i == 0 || i == stepsCount - 1) {
                width += w / 2;
            } else {
                width += w;
            }
            width += 8;
        }
        return width;
    }


    /**
     * Name and values are ignored; any change only repaints, and nothing happens while no scale is
     * attached.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        repaintChart();
    }

    private void repaintChart() {
        if (scale != null) {
            scale.repaintChart();
        }
    }


    protected void addLabelToCache(Double d, String label) {
        labelsCache.put(d, label);
    }

    protected String getCachedLabel(Double d) {
        return labelsCache.get(d);
    }

    protected void clearLabelsCache() {
        labelsCache.clear();
    }


    protected void addUnitToCache(Double range, double unit) {
        unitsCache.put(range, new Double(unit));
    }

    protected Double getCachedUnit(Double range) {
        final Rectangle plotRect = getPlotRect();
        if (plotRect == null) {
            return null;
        }
        // A changed plot rectangle is recorded and empties the unit cache, since cached units were
        // chosen for the old pixel size; the first lookup therefore usually misses, as the
        // recorded rectangle starts empty.
        if (plotRect.equals(prevPlotRect)) {
            return unitsCache.get(range);
        } else {
            prevPlotRect.setBounds(plotRect);
            clearUnitsCache();
            return null;
        }
    }

    protected void clearUnitsCache() {
        unitsCache.clear();
    }


    protected int getAxisIndex(Axis axis) {
        return getScale().getChart().indexOf(axis);
    }

}
