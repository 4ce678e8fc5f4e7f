package cern.jdve.interactor;

import cern.jdve.ChartInteractor;
import cern.jdve.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * This abstract class is for all interactors that enable user to choose
 * area on chart.
 *
 */
public abstract class SelectedAreaInteractor extends ChartInteractor{

	private Stroke ghostStroke;
	private Rectangle selectionRect; //rectangle indicating user's selection
	private Point firstPoint; //first point of selection set by user
	
	public SelectedAreaInteractor(){
		// Dashed 10-on/10-off line used for the rubber-band outline.
		this.ghostStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_BEVEL, 1.0f, new float[] { 10.0f, 10.0f }, 0.0f);
	}
	
	/**
	 * Gets ghost stroke
	 * @return the ghost stroke
	 */	
	public Stroke getGhostStroke(){
		return this.ghostStroke;
	}
	
	/**
	 * Sets ghost stroke
	 * @param ghostStroke the new ghost stroke
	 */
	public void setGhostStroke(Stroke ghostStroke){
		this.ghostStroke = ghostStroke;
	}
	
	/**
	 * Returns selection rectangle
	 * @return selection rectangle
	 */
	protected Rectangle getSelectionRect(){
		return this.selectionRect;
	}
	
	/**
	 * Sets selection rect
	 * @param selectionRect rectangle used for selection
	 */
	protected void setSelectionRect(Rectangle selectionRect){
		this.selectionRect = selectionRect;
	}
	
	/**
	 * Gets the first selection point
	 * @return first selection point
	 */
	protected Point getFirstPoint(){
		return this.firstPoint;
	}
	
	/**
	 * Initializes the selection rectangle
	 * @param firstPointArg the first point of selection
	 */
	protected void initRect(Point firstPointArg){
		this.firstPoint = firstPointArg;
		// A zero-size rectangle anchored at the first point; computeRect grows it from there.
		this.selectionRect = new Rectangle();
		this.selectionRect.setLocation(firstPointArg);
		this.selectionRect.setSize(0, 0);
	}
	
	/**
	 * Computes new area rect
	 * @param newPoint mouse point added to area from last computation
	 * @return newly computed rectangle
	 */	
	protected Rectangle computeRect(Point newPoint){
		// Clamps the argument in place, so the caller's Point is changed too.
		newPoint = limitPoint(newPoint);		
		
		Rectangle rect = getSelectionRect();
		
		int diffWidth = newPoint.x - this.firstPoint.x; //diff between the first point and current event
		
		// Width and height are absolute distances, and x/y move to the new point when it lies left
		// of or above the anchor; e.g. anchor (100,50) and point (80,70) give x=80, width=20,
		// height=20.
		rect.width = Math.abs(diffWidth);
		rect.x = Math.min(newPoint.x, this.firstPoint.x);
				
		rect.height = Math.abs(newPoint.y - this.firstPoint.y);
		rect.y = Math.min(newPoint.y, this.firstPoint.y);
		
		return rect;
	}
	
	/**
	 * Limits the point to plot rectangle
	 */
	protected Point limitPoint(Point newPoint) {
		Rectangle plotRect = getChart().getArea().getPlotRect();

		// Clamped to the plot rectangle edges inclusive, so the selection never leaves the plot
		// area.
		if (newPoint.x < plotRect.x)
			newPoint.x = plotRect.x;
		else if (newPoint.x > plotRect.x + plotRect.width)
			newPoint.x = plotRect.x + plotRect.width;

		if (newPoint.y < plotRect.y)
			newPoint.y = plotRect.y;
		else if (newPoint.y > plotRect.y + plotRect.height)
			newPoint.y = plotRect.y + plotRect.height;

		return newPoint;
	}
	
	protected void drawSelectionRect() {
		Graphics2D g2 = (Graphics2D) getChart().getArea().getGraphics();

		Style s = getChart().getArea().getStyle();
		Color bgColor = (s.isFillOn()) ? s.getFillColor() : getChart()
				.getArea().getBackground();
		// XOR against the background lets a second draw of the same rectangle erase the first.
		g2.setXORMode(bgColor);

		g2.setStroke(this.ghostStroke);
		g2.setColor(Color.BLUE);
		g2.drawRect(this.selectionRect.x ,this.selectionRect.y , selectionRect.width, selectionRect.height);
		// Restores normal painting so later drawing on this Graphics is not XORed.
		g2.setPaintMode();
	}
	
	protected void drawSelectionRect(Color color) {
		Graphics2D g2 = (Graphics2D) getChart().getArea().getGraphics();

		Style s = getChart().getArea().getStyle();
		Color bgColor = (s.isFillOn()) ? s.getFillColor() : getChart()
				.getArea().getBackground();
		g2.setXORMode(bgColor);

		g2.setStroke(this.ghostStroke);
		g2.setColor(color);
		g2.drawRect(this.selectionRect.x ,this.selectionRect.y , selectionRect.width, selectionRect.height);
		g2.setPaintMode();
	}
	
}
