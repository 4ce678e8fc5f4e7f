package cern.jdve.graphic;

import cern.jdve.utils.DisplayPoint;

import java.awt.Graphics2D;

/**
 * Interface for data annotation facilities.
 */
public interface DataAnnotation {
  /**
   * Draws the annotation
   * @param g2 Graphics context of the chart where the data behind the mark is 
   *           rendered.
   * @param point Location in display space.
   */
  public void draw(Graphics2D g2, DisplayPoint point);
}
