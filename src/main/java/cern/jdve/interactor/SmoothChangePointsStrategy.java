package cern.jdve.interactor;

import cern.jdve.CoordinateSystem;
import cern.jdve.data.DataSet;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.GraphicsUtils;

import java.awt.Point;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A smooth change points strategy. Every point is moved with a diminishing weight
 * so one can get smooth curve shape change.
 *
 */
public class SmoothChangePointsStrategy extends CursorsBoundedChangePointsStrategy {
	
	private static final Icon ICON = new ImageIcon(ChangePointInteractor.class
			.getResource("changeY_smooth.gif"));
	
	public SmoothChangePointsStrategy(ChangePointInteractor interactor) {
		super(interactor);
	}

	@Override
	protected void movePointsImpl(double xDelta, double yDelta,
			DisplayPoint[] selectedPoints, DisplayPoint[] unselectedPoints,
			DataRange cursorsRange, DataSet ds, CoordinateSystem coordinateSystem) {		
		// Assumes at least one selected point, ordered by index.
		DisplayPoint firstSelected = selectedPoints[0];
		DisplayPoint lastSelected = selectedPoints[selectedPoints.length - 1];
		double cursorMinDelta = firstSelected.getX() - cursorsRange.getMin();
		double cursorMaxDelta = cursorsRange.getMax() - lastSelected.getX();
	
		double leftYDelta = computeLeftYDelta(firstSelected, cursorsRange, ds);		
		double rightYDelta = computeRightYDelta(lastSelected, cursorsRange, ds);

		double xCoeff = 0;
		double yCoeff = 0;
		DisplayPoint p;
		for (int i = 0; i < unselectedPoints.length; ++i) {
			p = unselectedPoints[i];
			if (p.getIndex() < firstSelected.getIndex()) {
				// Weight falls from 1 at the first selected point to 0 at the left cursor; e.g.
				// cursor at 0, first selected at 10, point at 5 gives 0.5.
				xCoeff = (p.getX() - cursorsRange.getMin()) / cursorMinDelta;
				yCoeff = Math.abs(p.getY() - firstSelected.getY()) / leftYDelta;
			} else if (unselectedPoints[i].getIndex() > selectedPoints[selectedPoints.length - 1].getIndex()) {
				xCoeff = (cursorsRange.getMax() - unselectedPoints[i].getX())
						/ cursorMaxDelta;
				yCoeff = Math.abs(p.getY() - lastSelected.getY()) / rightYDelta;
			}

			// Only xCoeff scales the shift; points outside both index ranges reuse the coefficient
			// left by the previous iteration.
			p.translateDisplayDataCoords(0, xCoeff * yDelta);
		}
	}
	
	private double computeLeftYDelta(DisplayPoint firstSelected, DataRange cursorRange, DataSet ds) {
		// A negative result is turned into an index by -firstIndex - 1 below.
		int firstIndex = ds.indexOf(cursorRange.getMin());
		if (firstIndex >= 0) {
			//simplest case -> the first cursor behind some data point
			return firstSelected.getY() - ds.getY(firstIndex);
		}
		
		// For a negative result r this gives -r - 1, e.g. -3 becomes 2.
		firstIndex = -firstIndex - 1;
		if (firstIndex == 0) {
			//cursor above the first data point
			return Math.abs(firstSelected.getY() - ds.getY(0));
		} if (firstIndex == ds.getDataCount()) {
			//cursor below the last data point
			return Math.abs(firstSelected.getY() - ds.getY(ds.getDataCount() - 1));
		}
		
		//cursor somewhere between some points in chart so interpolation has to be used
		Point interpolation = GraphicsUtils.interpolate(cursorRange.getMin(), 
				ds.getX(firstIndex - 1), ds.getY(firstIndex - 1),
				ds.getX(firstIndex), ds.getY(firstIndex));
		
		return Math.abs(firstSelected.getY() - interpolation.y);		
	}
	
	private double computeRightYDelta(DisplayPoint lastSelected, DataRange cursorRange, DataSet ds) {
		int lastIndex = ds.indexOf(cursorRange.getMax());
		if (lastIndex >= 0) {
			//simplest case -> the second cursor behind some data point
			return Math.abs(lastSelected.getY() - ds.getY(lastIndex));
		}
		
		lastIndex = -lastIndex - 1;
		if (lastIndex == 0) {
			//cursor above the firstdata point
			return Math.abs(lastSelected.getY() - ds.getY(0));
		} if (lastIndex == ds.getDataCount()) {
			//cursor below the last data point
			return Math.abs(lastSelected.getY() - ds.getY(ds.getDataCount() - 1));
		}
		
		//cursor somewhere between some points in chart so interpolation has to be used
		Point interpolation = GraphicsUtils.interpolate(cursorRange.getMax(), 
				ds.getX(lastIndex - 1), ds.getY(lastIndex - 1),
				ds.getX(lastIndex), ds.getY(lastIndex));
		
		return lastSelected.getY() - interpolation.y;		
	}
	
	@Override
	public String getName() {
		return "Smooth";
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

}
