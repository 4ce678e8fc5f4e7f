package cern.jdve.interactor;

import cern.jdve.utils.DisplayPoint;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Default, empty implementation of {@link ChangePointsStrategy}.
 */
public class DefaultChangePointsStrategy extends ChangePointsStrategy {
    /**
     * Strategy icon.
     */
    private static final Icon ICON = new ImageIcon(
        ChangePointInteractor.class.getResource("changeY.gif"));

    /**
     * Creates a new <code>DefaultChangePointsStrategy</code>.
     * @param interactor the interactor.
     */
    public DefaultChangePointsStrategy(ChangePointInteractor interactor) {
        // The base strategy does all the work; this class only adds a name and an icon.
        super(interactor);
    }

    /*
     * (non-Javadoc)
     * @see cern.jdve.interactor.ChangePointsStrategy#getName()
     */
    public String getName() {
        return "Default";
    }

    /**
     * Returns the icon for the strategy.
     * @return the icon.
     */
    public Icon getIcon() {
        // One icon instance is shared by every instance of this strategy.
        return ICON;
    }

    /**
     * Moves the selected points by the specified distance.
     * @param selected selected points.
     * @param xDelta horizontal drag distance.
     * @param yDelta vertical drag distance.
     */
    public void movePoints(DisplayPoint[] selected, double xDelta, double yDelta) {
        // No change for this strategy
    }
}
