package cern.jdve.event;

import cern.jdve.Axis;

import java.util.EventObject;

/**
 * Tells the listeners of an axis that it changed.
 */
public class AxisEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** The range of the axis changed, or its auto-range flags. */
    public static final int RANGE_CHANGED = 1;
    /** The visible range of the axis changed, or its auto visible range flag. */
    public static final int VISIBLE_RANGE_CHANGED = 2;
    /** The transformer of the axis changed. */
    public static final int TRANSFORMER_CHANGED = 3;
    /** The axis stopped adjusting; the changes made meanwhile were not told one by one. */
    public static final int ADJUSTING_ENDED = 4;
    /** The axis was reversed or set back to its normal direction. */
    public static final int REVERSED_CHANGED = 5;

    /**
     * One of the constants above; the constructor does not check it.
     */
    private final int type;

    public AxisEvent(Axis axis, int type) {
        super(axis);
        this.type = type;
    }

    public Axis getAxis() {
        // The cast holds because the only constructor takes an Axis as the source.
        return (Axis) getSource();
    }

    /**
     * @return one of the type constants of this class.
     */
    public int getType() {
        return type;
    }
}
