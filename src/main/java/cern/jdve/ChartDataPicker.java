package cern.jdve;

import cern.jdve.utils.DisplayPoint;

public interface ChartDataPicker {
	boolean accept(ChartRenderer renderer);

	boolean accept(DisplayPoint point);

	/**
	 * Pick to plane distance
	 * <br><br>
	 * Chart tries to pick data items nearest (2D) to this distance.
	 * Desired distance from line which connects two points if the line is
	 * parallel to X or Y axis. Otherwise the distance is the projection of
	 * this distance to X axis.
	 *
	 * @return pickToPlaneDistance in pixels
	 */
	int getPickDistance();

	/**
	 * Lets each picker choose the distance measure used when comparing candidate points.
	 */
	double computeDistance(double x1, double y1, double x2, double y2);

	int getPickX();

	int getPickY();
}
