/*
 * Extends the data picker so that moving the mouse over the plot records the picked data point,
 * can draw a cross, can show a point-coordinate label beside the cursor, and fires a chart
 * interaction event. Every motion event first hides the cross panel and both coordinate panes, so
 * only what the current move turns on stays visible. The inner cross panel reads the shared
 * last-picked point and the cross style to draw a square marker at the mouse location.
 */
package cern.jdve.interactor;

import cern.jdve.Style;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DoublePoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class CursorDataIndicatorInteractor extends DataPickerInteractor {

  private Style crossPointStyle = new Style(Color.white);

  private DisplayPoint crossCoordinateDisplayPoint;

  private boolean toolTipActive;

  public CursorDataIndicatorInteractor() {
    // Defaults to no point or cursor coordinate labels, a painted cross, axis index 0 through the
    // chained constructor, and the tooltip off because the field starts false.
    this(false, false, true);
  }

  public CursorDataIndicatorInteractor(boolean pointCoordPainted, boolean cursorCoordPainted,
    boolean crossPainted) {    
    this(0, pointCoordPainted, cursorCoordPainted, crossPainted );
  }

  public CursorDataIndicatorInteractor(int axisIndex, boolean pointCoordPainted, boolean cursorCoordPainted,
			  boolean crossPainted) {    
    super(axisIndex, pointCoordPainted, cursorCoordPainted, crossPainted );
  }

  /**
   * Drags also hide the overlays and pick data, but only MOUSE_MOVED shows anything or fires an
   * event; a null plot rectangle returns before any event is fired.
   */
  public void processMouseMoutionEvent(MouseEvent evt) {
    getCrossPanel().setVisible(false);
    getPointCoordPane().setVisible(false);
    getCursorCoordPane().setVisible(false);

    DisplayPoint displayPoint = pickData(evt.getPoint());
    if (evt.getID() == MouseEvent.MOUSE_MOVED) {

      Rectangle plotRect = getPlotRect();
      if (plotRect == null)
        return;

      // Outside the plot the recorded cross point keeps its earlier value, yet the event below
      // still carries the new pick.
      if (plotRect.contains(evt.getPoint())) {
        crossCoordinateDisplayPoint = displayPoint;
        if (isCrossPainted()) {          
          paintCross(evt.getPoint());
        }

        if (isTooltipActive()) {          
          // Sizing the pane first lets the location be computed from the label's real size.
          Dimension labelSize = getPointCoordPane().getPreferredSize();
          getPointCoordPane().setSize(labelSize);
          getPointCoordPane().setLocation(computePointCoordinatesLocation(evt.getPoint(), labelSize));
          getPointCoordPane().setVisible(true);
        }
      }      

      fireChartInteractionEvent(new ChartInteractionEvent(this, evt, null, new DisplayPoint[] { displayPoint }));
    }
  }

  public boolean isTooltipActive() {
    return toolTipActive;
  }

  public void setTooltipActive(boolean activateTooltip) {
    this.toolTipActive = activateTooltip;
  }

  /**
   * Set the style of the cross.
   * @param crossPointStyle The style of the picking cross
   */
  public void setCrossPointStyle(Style crossPointStyle) {
    this.crossPointStyle = crossPointStyle;
  }
  
  public String getCursorCoordXLabel(Point point) {
    // Converts the screen point to data through the pane's coordinate system before formatting;
    // the Y variant repeats the conversion.
    DoublePoint dPoint = getCursorCoordPane().coordinateSystem.toData(point);
    return getCursorCoordPane().computeXLabel(dPoint);
  }
  
  public String getCursorCoordYLabel(Point point) {
    DoublePoint dPoint = getCursorCoordPane().coordinateSystem.toData(point);
    return getCursorCoordPane().computeYLabel(dPoint);
  }

  public String getPointCoordXLabel(DisplayPoint displayPoint) {
    // The display point's X and Y go in as data values with no screen conversion.
    return getPointCoordPane().computeXLabel(new DoublePoint(displayPoint.getX(), displayPoint.getY()));
  }

  public String getPointCoordYLabel(DisplayPoint displayPoint) {
    return getPointCoordPane().computeYLabel(new DoublePoint(displayPoint.getX(), displayPoint.getY()));
  }
  
  class CrossPanelExt extends CrossPanel {        

    public CrossPanelExt() {
      super();     
    }

    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      Marker m = MarkerFactory.getMarker(Marker.SQUARE);
      // Until a point has been picked inside the plot, only the base cross is painted and no
      // marker is drawn.
      if (crossCoordinateDisplayPoint != null) {        
        m.draw((Graphics2D) g, getMouseLocation().x, getMouseLocation().y, 4, crossPointStyle, false);
      }      
    }
  }

  CrossPanel initCrossPanel() {
    return new CrossPanelExt();
  }
  
}
