package cern.jdve.interactor;

import cern.jdve.Chart;
import cern.jdve.utils.DisplayPoint;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * Class that handles changes in the points sets by ChangePointInteractor.
 */
public abstract class ChangePointsStrategy
{
	/**
	 * Each strategy holds its own active flag; this class does not enforce that only one is
	 * active.
	 */
	private boolean active;

	protected Chart chart;

	protected ChangePointInteractor interactor;
	
	/**
	 * Constructs a strategy object.
	 * 
	 * @param interactor - the interactor on which the strategy is applicable 
	 */
	public ChangePointsStrategy(ChangePointInteractor interactor)
	{
		this.interactor = interactor;
	}

	/**
	 * Returns whether this strategy is active.
	 *  
	 * @return the state of the strategy
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Sets whether this strategy is active.
	 * 
	 * @param active the active to set
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * Hook called once a chart is connected; subclasses override it to set up what needs the
	 * chart.
	 */
	protected void chartConnected() {
		//nothing by default
	}

	/**
	 * Additional mouseEvents processing. Does nothing by default.
	 * 
	 * @param evt the mouse event
	 */
	public void processMouseEvent(MouseEvent evt)
	{
		//nothing by default
	}

	/**
	 * Update the points coordinates of the dataSets.
	 * 
	 * @param selection the selected points to replace (display positions)
	 * @param dx the overall moved distance along the x axis (display position difference)
	 * @param dy the overall moved distance along the y axis (display position difference)
	 */
	public abstract void movePoints(final DisplayPoint[] selection, double dx, double dy);

	/**
	 * Provides a name of the strategy. 
	 * @return the strategy name
	 */
	public abstract String getName();

	/**
	 * Provides an icon representing the strategy action. 
	 * @return the strategy icon
	 */
	public abstract Icon getIcon();
}
