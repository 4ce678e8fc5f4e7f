package cern.jdve;

import cern.jdve.event.AxisEvent;
import cern.jdve.event.AxisListener;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.FlagsUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * This class represents chart axis.
 * <br><br>
 * An axis controls chart range, name values and number format. In order to
 * change a range you must use one of the {@link #setRange}, {@link #setMin}
 * or {@link #setMax} methods.
 * <br>
 * By default chart computes range for all axices automatically. This
 * behavior can be changed by using {@link #setAutoMin} and {@link #setAutoMax}
 * methods.
 * {@link #setRange} method changes mode of both values, contrary {@link #setAutoRange}
 * changes mode of all values without changing current min and max.
 *
 * <br><br>
 * Chart also computes visible range for all axices automatically. The only way
 * to change such range is {@link #setVisibleRange} method call.
 */
public class Axis {
    public static final int X_AXIS = 1;

    public static final int Y_AXIS = 2;

    public static final int Z_AXIS = 3;

    private final DataRange range;

    private static final String AUTO_MIN = "autoMin";

    private static final String AUTO_MAX = "autoMax";

    private final DataRange visibleRange;

    private static final String VISIBLE_AUTO_RANGE = "visibleAutoRange";

    private DataRange transformedVisibleRange;

    private boolean zoomable = true;

    private final FlagsUtils flags;

    private final EventListenerList listeners = new EventListenerList();

    private boolean adjusting = false;

    private AxisTransformer transformer;

    private AxisSynchronizer axisSynchronizer;

    private boolean reversed = false;

    private int type = 0;

    private final Chart chart;

    private final int index;

    /**
     * Creates an axis of given type.
     *
     * @param type Axis type.
     *             Supported values: {@link #X_AXIS}, {@link #Y_AXIS}, {@link #Z_AXIS}.
     */
    Axis(int type, Chart chart, int index) {
        // Only the three type constants are allowed, so the isXAxis, isYAxis and isZAxis checks
        // are exclusive.
        if (type != X_AXIS && type != Y_AXIS && type != Z_AXIS) {
            throw new IllegalArgumentException("Incorrect axis type!");
        }
        this.type = type;

        range = new DataRange();
        visibleRange = new DataRange();
        transformedVisibleRange = new DataRange();
        flags = new FlagsUtils();

        // A new axis starts fully automatic: range min, max and the visible range all follow the
        // data.
        flags.setFlag(AUTO_MIN, true);
        flags.setFlag(AUTO_MAX, true);
        flags.setFlag(VISIBLE_AUTO_RANGE, true);

        this.chart = chart;
        this.index = index;
    }

    int getIndex() {
        return index;
    }

    /**
     * Returns type of this axis
     *
     * @return Axis type.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns true if both ranges ({@link #getRange} and {@link #getVisibleRange})
     * are defined.
     *
     * @return True if both ranges are defined.
     */
    public boolean isBounded() {
        if (range.isDefined() && visibleRange.isDefined())
            return true;
        else
            return false;
    }

    /**
     * Returns transformer for this axis. Transformer can change axis values
     * for easier processing.
     *
     * @return Transformer
     */
    public AxisTransformer getTransformer() {
        return transformer;
    }

    /**
     * Sets transformer for this axis. Transformer can change axis values
     * for easier processing.
     *
     * @param newTransformer Transformer
     */
    public void setTransformer(AxisTransformer newTransformer) {
        // Compares references, so setting the same transformer object again fires no event.
        boolean fireEvent = transformer != newTransformer;

        transformer = newTransformer;

        if (fireEvent) {
            fireAxisChanged(AxisEvent.TRANSFORMER_CHANGED);
        }
    }

    /**
     * Registers axis listener.
     */
    public void addAxisListener(AxisListener listener) {
        listeners.add(AxisListener.class, listener);
    }

    /**
     * Unregisters axis listener.
     */
    public void removeAxisListener(AxisListener listener) {
        listeners.remove(AxisListener.class, listener);
    }

    /**
     * Sets range for this axis. The same as {@link #setRange(double, double)},
     * but gets min and max from <code>range</code> argument.
     *
     * @param range New range.
     */
    public void setRange(DataRange range) {
        AssertUtils.assertRangeDefined(range);

        setRange(range.getMin(), range.getMax());
    }


    /**
     * Sets range for this axis. After calling this method auto-scale functionality
     * for this axis is turned off. If such functionality is required again you
     * should enable it by setting {@link #setAutoMin} and {@link #setAutoMax}
     * methods or {@link #setAutoRange}.
     *
     * @param min Minimum
     * @param max Maximum
     */
    public void setRange(double min, double max) {
        setupRange(min, max, true);
    }

    /**
     * Sets range for this axis.
     * <br><br>
     * After calling this method we can optionally turn off
     * auto-scaling for this axis.
     *
     * @param modifyFlags If <code>setRange</code> should modify auto-range flags.
     *                    If true then after calling this method we turn off
     *                    auto-scaling for this axis.
     */
    void setupRange(double min, double max, boolean modifyFlags) {
        boolean fireEvent = false;

        // Exact double comparison, so an event fires only when a value really changes. Setting the
        // same min/max with modifyFlags false fires nothing.
        if (this.range.getMin() != min) {
            this.range.setMin(min);
            fireEvent = true;
        }
        if (this.range.getMax() != max) {
            this.range.setMax(max);
            fireEvent = true;
        }

        // An explicit range always fires, even if the values are unchanged, because the auto flags
        // are cleared.
        if (modifyFlags) {
            flags.setFlag(AUTO_MIN, false);
            flags.setFlag(AUTO_MAX, false);
            fireEvent = true;
        }

        if (fireEvent) {
            fireAxisChanged(AxisEvent.RANGE_CHANGED);
        }

        // visible range follows the range if auto visible range is enabled
        if (isAutoVisibleRange()) {
            setupVisibleRange(min, max, false);
        }
    }

    /**
     * Gets this axis range.
     *
     * @return Axis range.
     */
    public DataRange getRange() {
        return range;
    }

    /**
     * Gets transformed visible range for this axis. Transformed range is obtained
     * by transforming visible range with
     * {@link AxisTransformer#apply(DataRange)} method.
     *
     * @return Transformed range.
     */
    public DataRange getTransformedVisibleRange() {
        // A single instance is refreshed and reused on every call. A transformer may return a
        // different object, and then that object replaces the field.
        transformedVisibleRange.set(visibleRange.getMin(), visibleRange.getMax());

        if (transformer != null && transformedVisibleRange.isDefined()) {
            transformedVisibleRange = transformer.apply(transformedVisibleRange);
        }

        return transformedVisibleRange;
    }

    /**
     * Changes minimum value of the range
     *
     * @param min New minimum value
     */
    public void setMin(double min) {
        // The flag is cleared before the update, so setupRange sees manual mode. The flag change
        // alone does not fire an event.
        flags.setFlag(AUTO_MIN, false);

        setupRange(min, getMax(), false);
    }

    /**
     * Gets current minimum value of the range
     *
     * @return min
     */
    public double getMin() {
        return range.getMin();
    }

    /**
     * Changes maximum value of the range
     *
     * @param max New maximum value
     */
    public void setMax(double max) {
        flags.setFlag(AUTO_MAX, false);

        setupRange(getMin(), max, false);
    }

    /**
     * Gets current maximum value of the range
     *
     * @return max
     */
    public double getMax() {
        return range.getMax();
    }

    /**
     * Checks whether maximum of the range is computed automatically
     */
    public boolean isAutoMax() {
        return flags.getFlag(AUTO_MAX);
    }

    /**
     * Sets maximum of the range to be computed automatically
     *
     * @param autoMax Auto-scale for range maximum
     */
    public void setAutoMax(boolean autoMax) {
        if (flags.setFlag(AUTO_MAX, autoMax)) {
            fireAxisChanged(AxisEvent.RANGE_CHANGED);
        }
    }

    /**
     * Checks whether minimum of the range is computed automatically
     */
    public boolean isAutoMin() {
        return flags.getFlag(AUTO_MIN);
    }

    /**
     * Sets minimum of the range to be computed automatically
     *
     * @param autoMin Auto-scale for range minimum
     */
    public void setAutoMin(boolean autoMin) {
        if (flags.setFlag(AUTO_MIN, autoMin)) {
            fireAxisChanged(AxisEvent.RANGE_CHANGED);
        }
    }

    /**
     * Sets auto-scaling for the min and max values.
     *
     * @param autoRange Auto-scale both interval ends
     */
    public void setAutoRange(boolean autoRange) {
        boolean fireEvent = false;

        fireEvent |= flags.setFlag(AUTO_MIN, autoRange);
        fireEvent |= flags.setFlag(AUTO_MAX, autoRange);

        if (fireEvent) {
            fireAxisChanged(AxisEvent.RANGE_CHANGED);
        }
    }

    /**
     * Checks if this axis is auto-scaled.
     */
    public boolean isAutoRange() {
        if (isAutoMin() && isAutoMax())
            return true;
        else
            return false;
    }

    /**
     * Enables or disables auto visible range. If property is true the visible
     * range for this axis follows the range of the axis.
     */
    public void setAutoVisibleRange(boolean autoVisibleRange) {
        if (flags.setFlag(VISIBLE_AUTO_RANGE, autoVisibleRange)) {
            fireAxisChanged(AxisEvent.VISIBLE_RANGE_CHANGED);
        }
    }

    /**
     * Checks if auto visible range is enabled. See {@link #setAutoVisibleRange}.
     *
     * @return True if visble range is auto.
     */
    public boolean isAutoVisibleRange() {
        return flags.getFlag(VISIBLE_AUTO_RANGE);
    }

    /**
     * Gets real visible range. To get transposed visible range use
     * {@link #getTransformedVisibleRange}.
     */
    public DataRange getVisibleRange() {
        return visibleRange;
    }

    /**
     * Sets visible range. The same as {@link #setVisibleRange(double, double)},
     * but gets min and max from <code>newVisibleRange</code> argument.
     */
    public void setVisibleRange(DataRange newVisibleRange) {
        AssertUtils.assertRangeDefined(newVisibleRange);

        setVisibleRange(newVisibleRange.getMin(), newVisibleRange.getMax());
    }


    /**
     * Sets visible range for this axis.
     * <br>
     * Use this method to make zoom or scroll operations.
     */
    public void setVisibleRange(double min, double max) {
        // When the axis is not zoomable, visible range changes are silently ignored. This also
        // covers setVisibleMin and setVisibleMax.
        if (zoomable) {
            setupVisibleRange(min, max, true);
        }
    }

    /**
     * Changes minimum value of the visible range
     *
     * @param min New minimum value
     */
    public void setVisibleMin(double min) {
        setVisibleRange(min, getVisibleRange().getMax());
    }

    /**
     * Changes maximum value of the visible range
     *
     * @param max New maximum value
     */
    public void setVisibleMax(double max) {
        setVisibleRange(getVisibleRange().getMin(), max);
    }

    public void synchronizeWith(Axis axis, boolean sync) {
        AssertUtils.notNull("axis", axis);

        if (axis == this)
            throw new IllegalArgumentException("Cannot synchronize axis with itself!");

        // Checks links in both directions, so an axis that already has this one as a partner
        // cannot be registered again.
        if (sync && isSynchronizedWith(axis))
            throw new IllegalArgumentException("The axis is already synchronized!");

        if (sync) {
            getSynchronizer().synchronizeWith(axis);
        } else {
            getSynchronizer().unsynchronizeWith(axis);
        }
    }

    private boolean isSynchronizedWith(Axis axis) {
        if (getSynchronizer().isSynchronizedWith(axis) ||
                (axis.getSynchronizer().isSynchronizedWith(this)))
            return true;
        else
            return false;
    }

    private void setupVisibleRange(double min, double max, boolean modifyFlag) {
        setupVisibleRange(min, max, modifyFlag, this);
    }

    /**
     * @param srcAxis Source axis which is rescaled
     */
    private void setupVisibleRange(double min, double max, boolean modifyFlag, Axis srcAxis) {
        boolean fireEvent = false;

        if (visibleRange.getMin() != min) {
            visibleRange.setMin(min);
            fireEvent = true;
        }
        if (visibleRange.getMax() != max) {
            visibleRange.setMax(max);
            fireEvent = true;
        }

        if (modifyFlag) {
            // setFlag returns true only when the flag actually changed; that change alone is
            // enough to fire an event.
            if (flags.setFlag(VISIBLE_AUTO_RANGE, false)) {
                fireEvent = true;
            }
        }

        if (fireEvent) {
            fireAxisChanged(AxisEvent.VISIBLE_RANGE_CHANGED, srcAxis);
        }
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public void setAdjusting(boolean adjusting) {
        if (this.adjusting != adjusting) {
            this.adjusting = adjusting;

            // While adjusting, every event is suppressed. One type-4 event fires when adjusting
            // ends, so listeners catch up all at once.
            if (!adjusting) {
                fireAxisChanged(AxisEvent.ADJUSTING_ENDED);
            }
        }
    }

    public boolean isXAxis() {
        if (getType() == X_AXIS)
            return true;
        else
            return false;
    }

    public boolean isYAxis() {
        if (getType() == Y_AXIS)
            return true;
        else
            return false;
    }

    public boolean isZAxis() {
        if (getType() == Z_AXIS)
            return true;
        else
            return false;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        if (this.reversed != reversed) {
            this.reversed = reversed;
            fireAxisChanged(AxisEvent.REVERSED_CHANGED);
        }
    }

    protected void fireAxisChanged(int eventType) {
        fireAxisChanged(eventType, this);
    }

    protected void fireAxisChanged(int eventType, Axis srcAxis) {
        if (isAdjusting())
            return;

        // Re-checks adjusting although the early return above already covers it; listeners are
        // only notified when at least one is registered.
        if (listeners.getListenerCount(AxisListener.class) > 0 && !isAdjusting()) {
            AxisEvent evt = new SyncAxisEvent(this, eventType, srcAxis);

            for (AxisListener l : listeners.getListeners(AxisListener.class)) {
                l.axisChanged(evt);
            }
        }

        // Only visible-range changes (VISIBLE_RANGE_CHANGED) reach the synchronizer, and that happens even when
        // no listeners are registered. Nothing reaches it while adjusting, because of the early
        // return.
        if (eventType == AxisEvent.VISIBLE_RANGE_CHANGED
                && axisSynchronizer != null) {
            axisSynchronizer.synchronize();
        }
    }

    private AxisSynchronizer getSynchronizer() {
        // Created lazily, so axes that are never synced do not get one.
        if (axisSynchronizer == null)
            axisSynchronizer = new AxisSynchronizer();

        return axisSynchronizer;
    }

    private static class SyncAxisEvent extends AxisEvent {
        private static final long serialVersionUID = 3199760505170154590L;

        private final Axis srcAxis;

        public SyncAxisEvent(Axis axis, int type, Axis srcAxis) {
            super(axis, type);
            this.srcAxis = srcAxis;
        }

        public Axis getSrcAxis() {
            return srcAxis;
        }
    }

    private class AxisSynchronizer implements AxisListener {
        private final Set<Axis> axes = new LinkedHashSet<Axis>();

        AxisSynchronizer() {
            super();
        }

        void synchronizeWith(Axis axis) {
            axes.add(axis);
            DataRange visibleRange = axis.getVisibleRange();
            DataRange sumRange = new DataRange(visibleRange);
            sumRange.add(getVisibleRange());
            if (sumRange.isDefined()) {
                // setup both axices with union of visible ranges
                setupVisibleRange(sumRange.getMin(), sumRange.getMax(),
                        true, axis);
                axis.setupVisibleRange(sumRange.getMin(), sumRange.getMax(),
                        true, Axis.this);
            }

            // Listening starts only after the initial union is applied, so that setup does not
            // trigger the sync handler.
            axis.addAxisListener(this);

            synchronizeZoomInteractors(axis);
        }

        void unsynchronizeWith(Axis axis) {
            axes.remove(axis);
            axis.removeAxisListener(this);

            unsynchronizeZoomInteractors(axis);

            // check if both axices are synchronized
            if (axis.isSynchronizedWith(Axis.this)) {
                axis.getSynchronizer().unsynchronizeWith(Axis.this);
            }
        }

        boolean isSynchronizedWith(Axis axis) {
            return axes.contains(axis);
        }

        public void axisChanged(AxisEvent evt) {
            if (evt.getType() == AxisEvent.VISIBLE_RANGE_CHANGED) {
                // synchronize axices if visible range changes
                Axis srcAxis = ((SyncAxisEvent)evt).getSrcAxis();
                // Skips events that this axis itself started. Without this check, two synced axes
                // would keep pushing the same range back and forth.
                if (srcAxis != Axis.this) {
                    DataRange visibleRange = evt.getAxis().getVisibleRange();
                    // The original source axis is passed on, so the other synced axes can also
                    // recognise the change and ignore it.
                    setupVisibleRange(visibleRange.getMin(), visibleRange.getMax(), true, srcAxis);
                }
            }
        }

        void synchronize() {
            for (Axis axis : axes) {
                // Pushes this axis's visible range to every synced axis, with this axis as the
                // source, so their listeners will not push the range back here.
                axis.setupVisibleRange(visibleRange.getMin(), visibleRange.getMax(),
                        true, Axis.this);
            }
        }

        private void synchronizeZoomInteractors(Axis axis) {
            ZoomInteractor zoom1 = (ZoomInteractor)chart.getInteractorOfType(ChartInteractor.ZOOM);
            if (zoom1 == null)
                return;

            ZoomInteractor zoom2 = (ZoomInteractor)axis.chart.getInteractorOfType(ChartInteractor.ZOOM);
            if (zoom2 == null)
                return;

            zoom1.synchronizeWith(zoom2, true);
        }

        private void unsynchronizeZoomInteractors(Axis axis) {
            ZoomInteractor zoom1 = (ZoomInteractor)chart.getInteractorOfType(ChartInteractor.ZOOM);
            if (zoom1 == null)
                return;

            ZoomInteractor zoom2 = (ZoomInteractor)axis.chart.getInteractorOfType(ChartInteractor.ZOOM);
            if (zoom2 == null)
                return;

            zoom1.synchronizeWith(zoom2, false);
        }
    }

    /**
     * Creates axis instance.
     */
    public static Axis getInstance(int type, Chart chart, int index) {
        return new Axis(type, chart, index);
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
