package cern.jdve.graphic;

import cern.jdve.ChartRenderer;
import cern.jdve.LabelRenderer;
import cern.jdve.utils.DisplayPoint;

import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.SwingConstants;

/**
 * Class used to display default data annotations. This implementation uses renderer text,
 * if it is not specified computes the text by invoking {@link cern.jdve.ChartRenderer#computeDataLabel(cern.jdve.utils.DisplayPoint)}.
 */
public class DefaultDataAnnotation implements DataAnnotation, SwingConstants {

  // properties
  private final LabelRenderer labelRenderer;

  private String text;
  private int position;
  private int offset;


  /**
   * Constructs a default point annotation.
   */
  public DefaultDataAnnotation() {
    // Centred on the point with no offset, so the label covers the annotated point.
    this(SwingConstants.CENTER, 0);
  }

  /**
   * Constructs a default point annotation with a given position and offset
   * relative to the selected point.
   * @param position Position relative to the point to be annotated.
   * @param offset Offset relative to the point to be annotated.
   */
  public DefaultDataAnnotation(int position, int offset) {
    this(null, position, offset);
  }

  /**
   * Constructs a default point annotation with a given position and offset
   * relative to the selected point. Annotation displays a given text.
   * @param text Annotation text.
   * @param position Position relative to the point to be annotated.
   * @param offset Offset relative to the point to be annotated.
   */
  public DefaultDataAnnotation(String text, int position, int offset) {
    // The renderer must exist before setPosition, which writes alignments into it.
    this.labelRenderer = new LabelRenderer();
    setText(text);
    setPosition(position);
    setOffset(offset);
  }

  /**
   * Constructs a new instance of a point annotation using a specified {@link cern.jdve.LabelRenderer}
   * instance.
   * @param labelRenderer The label renderer.
   */
  public DefaultDataAnnotation(LabelRenderer labelRenderer) {
    // A caller-supplied renderer has its alignment overwritten to CENTER by setPosition.
    this.labelRenderer = labelRenderer;
    setText(null);
    setPosition(SwingConstants.CENTER);
    setOffset(0);
  }

  // methods ---------------------------------------

  /**
   * Returns the renderer used to draw the annotation label.
   */
  public LabelRenderer getLabelRenderer() {
    return labelRenderer;
  }

  /**
   * {@inheritDoc}
   */
  public void draw(Graphics2D g2, DisplayPoint point) {

    String text = computeText(point);

    // Null, empty or whitespace-only text draws nothing, including a blank label computed by the
    // renderer.
    if ((text == null) || "".equals(text.trim())) {
      return;
    }

    ChartRenderer r = point.getRenderer();
    // The renderer places the label for its measured size; the position offset is applied
    // afterwards in pixels.
    Point location = r.computeDataAnnotationLocation(
        point, getLabelRenderer().getSize(text, false, null));
    location = computeLocation(location);

    getLabelRenderer().drawLabel(g2, r.getChart().getArea(), text, location.x, location.y);
  }

  /**
   * Returns distance between the point to be annotated and the label's bounds (in pixels).
   * @return distance between the point to be annotated and the label's bounds.
   * @see #setOffset
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Configures the distance between the point to be annotated and the label's bounds (in pixels).
   * This property is actually aimed at avoiding the label to cover the selected point.
   * @param offset the margin of the label away from the point to be annotated (in pixels) .
   * @see #getOffset
   */
  public void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Returns position of the label relative to the point to be annotated.
   * @return position of the label.
   */
  public int getPosition() {
    return position;
  }

  /**
   * Defines the location between the point to be annotated and the corresponding label,
   * given by one of the {@link javax.swing.SwingConstants} constants (CENTER, NORTH, EAST, SOUTH, WEST ...).
   * @param position Position of the label relative to the corresponding point.
   */
  public void setPosition(int position) {
    // Alignment is the opposite of the position so the label grows away from the point. For
    // example, NORTH aligns the bottom edge to the anchor, putting the text above it.
    int hAlignment = SwingConstants.CENTER;
    int vAlignment = SwingConstants.CENTER;
    switch (position) {
      // CENTER
      case SwingConstants.CENTER:
        hAlignment = SwingConstants.CENTER;
        vAlignment = SwingConstants.CENTER;
        break;
      // TOP
      case SwingConstants.NORTH:
        hAlignment = SwingConstants.CENTER;
        vAlignment = SwingConstants.BOTTOM;
        break;
      // TOP_RIGHT
      case SwingConstants.NORTH_EAST:
        hAlignment = SwingConstants.LEFT;
        vAlignment = SwingConstants.BOTTOM;
        break;
      // RIGHT
      case SwingConstants.EAST:
        hAlignment = SwingConstants.LEFT;
        vAlignment = SwingConstants.CENTER;
        break;
      // BOTTOM_RIGHT
      case SwingConstants.SOUTH_EAST:
        hAlignment = SwingConstants.LEFT;
        vAlignment = SwingConstants.TOP;
        break;
      // BOTTOM
      case SwingConstants.SOUTH:
        hAlignment = SwingConstants.CENTER;
        vAlignment = SwingConstants.TOP;
        break;
      // BOTTOM_LEFT
      case SwingConstants.SOUTH_WEST:
        hAlignment = SwingConstants.RIGHT;
        vAlignment = SwingConstants.TOP;
        break;
      // LEFT
      case SwingConstants.WEST:
        hAlignment = SwingConstants.RIGHT;
        vAlignment = SwingConstants.CENTER;
        break;
      // TOP_LEFT
      case SwingConstants.NORTH_WEST:
        hAlignment = SwingConstants.RIGHT;
        vAlignment = SwingConstants.BOTTOM;
        break;

      // Values outside the nine compass constants are rejected, and position keeps its old value.
      default:
        throw new IllegalArgumentException("Incorrect position!");
    }

    getLabelRenderer().setHorizontalAlignment(hAlignment);
    getLabelRenderer().setVerticalAlignment(vAlignment);

    this.position = position;
  }

  /**
   * Returns the text displayed by the annotation.
   * @return the text displayed by the annotation.
   * @see #setText
   */
  public String getText() {
    return text;
  }

  /**
   * Defines the text displayed by the annotation.
   * Annotation text is first <TT>text</TT> given as argument of the constructor.
   * It can be changed with this method. If the text is null, then uses the
   * {@link cern.jdve.ChartRenderer#computeDataLabel(cern.jdve.utils.DisplayPoint)} method.
   * @param text Text  to be used as annotation.
   * @see #getText
   */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * Returns the text associated with a given point.
   * @param point Data point.
   * @return the text associated with a given point.
   */
  protected String computeText(DisplayPoint point) {
    // Explicit text wins; only when it is null does the renderer compute a per-point label.
    if (getText() != null) {
      return getText();
    }
    return point.getRenderer().computeDataLabel(point);
  }

  // updates the location given by the renderer with the annotation's properties
  private Point computeLocation(Point pointLocation) {
    // Moves the anchor by offset pixels in the position's direction, with screen y growing
    // downward. For example, NORTH_EAST with offset 5 turns (100, 100) into (105, 95).
    switch (position) {
      // CENTER
      case SwingConstants.CENTER:
        // no offset
        break;
      // TOP
      case SwingConstants.NORTH:
        pointLocation.y -= offset;
        break;
      // TOP_RIGHT
      case SwingConstants.NORTH_EAST:
        pointLocation.x += offset;
        pointLocation.y -= offset;
        break;
      // RIGHT
      case SwingConstants.EAST:
        pointLocation.x += offset;
        break;
      // BOTTOM_RIGHT
      case SwingConstants.SOUTH_EAST:
        pointLocation.x += offset;
        pointLocation.y += offset;
        break;
      // BOTTOM
      case SwingConstants.SOUTH:
        pointLocation.y += offset;
        break;
      // BOTTOM_LEFT
      case SwingConstants.SOUTH_WEST:
        pointLocation.x -= offset;
        pointLocation.y += offset;
        break;
      // LEFT
      case SwingConstants.WEST:
        pointLocation.x -= offset;
        break;
      // TOP_LEFT
      case SwingConstants.NORTH_WEST:
        pointLocation.x -= offset;
        pointLocation.y -= offset;
        break;
    }
    return pointLocation;
  }
}
