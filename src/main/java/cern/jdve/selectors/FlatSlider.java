/*
 * A JSlider with a flat look: a thin track, a small triangular thumb, and a floating label that
 * shows the value while the mouse is pressed or dragged. The part of the track between an optional
 * lower and upper bound is drawn in the active color. Every constructor passes through the
 * BoundedRangeModel constructor, which installs a FlatSliderBoundedRangeModel so that values are
 * clamped to those bounds. It then calls installUI, which subclasses override to supply their own
 * UI. The HTML tooltip is rebuilt on each setValue, and the prefix and suffix frame the floating
 * label's text.
 */
package cern.jdve.selectors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * A flat slider.
 */
public class FlatSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	private static final String NULL_STRING = "";
	
	private String valueTooltipPrefix;

	private String valueTooltipSuffix;

	/**
	 * Sets the side of the track where the horizontal thumb sits. Only SwingConstants.BOTTOM
	 * changes the drawing; any other value gives the top layout.
	 */
	private int thumbLocation = SwingConstants.TOP;

	public FlatSlider() {
		this(null);
	}

	public FlatSlider(int orientation) {
		this();
		setOrientation(orientation);
	}

	public FlatSlider(int min, int max) {
		this();
		setMinimum(min);
		setMaximum(max);
	}

	public FlatSlider(int min, int max, int value) {
		this();
		setMinimum(min);
		setMaximum(max);
		setValue(value);
	}

	public FlatSlider(int orientation, int min, int max, int value) {
		this();
		setOrientation(orientation);
		setMinimum(min);
		setMaximum(max);
		setValue(value);
	}

	/**
	 * Always installs a new FlatSliderBoundedRangeModel; the casts in the bound accessors and in
	 * paintTrack depend on that model type.
	 */
	public FlatSlider(BoundedRangeModel brm) {
		super(new FlatSliderBoundedRangeModel());
		installUI();
	}

	/**
	 * Returns the empty string rather than null, so the label built in showToolTipWindow never
	 * contains "null".
	 */
	public String getValueTooltipPrefix() {
		return valueTooltipPrefix==null ? NULL_STRING : valueTooltipPrefix;
	}

	public void setValueTooltipPrefix(final String valueTooltipPrefix) {
		this.valueTooltipPrefix = valueTooltipPrefix;
	}

	public String getValueTooltipSuffix() {
		return valueTooltipSuffix==null ? NULL_STRING : valueTooltipSuffix;
	}

	public void setValueTooltipSuffix(final String valueTooltipSuffix) {
		this.valueTooltipSuffix = valueTooltipSuffix;
	}

	/**
	 * Called from the constructor. GradientSlider overrides it to install its own UI and to make
	 * the slider non-focusable.
	 */
	void installUI() {
		setSnapToTicks(true);
		setFocusable(true);
		setUI(new FlatSliderUI(this));
	}

	/**
	 * The tooltip is refreshed after the model has clamped the value, so it shows the value
	 * actually stored.
	 */
	public void setValue(final int n) {
		super.setValue(n);
		updateToolTip();
	}

	public int getMinBound() {
		return ((FlatSliderBoundedRangeModel)getModel()).getMinBound();
	}

	/**
	 * Changes only the model's limit and redraws the track. The current value is not re-clamped,
	 * and the tooltip is not refreshed until the next setValue.
	 */
	public void setMinBound(final int minBound) {
		((FlatSliderBoundedRangeModel)getModel()).setMinBound(minBound);
		repaint();
	}

	public int getMaxBound() {
		return ((FlatSliderBoundedRangeModel)getModel()).getMaxBound();
	}

	public void setMaxBound(final int maxBound) {
		((FlatSliderBoundedRangeModel)getModel()).setMaxBound(maxBound);
		repaint();
	}

	public void setDefaultColor(final Color defaultColor) {
		((FlatSliderUI)getUI()).setDefaultColor(defaultColor);
	}
	
	public void setThumbLocation( final int location ) {
		thumbLocation = location;
	}

	public int getThumbLocation() {
		return thumbLocation;
	}

	/**
	 * Example: value 40, bounds unset and range 0 to 100 give "Value=40", "Bounds: from
	 * -2147483648 to 2147483647" and "Range: from 0 to 100" on three lines.
	 */
	private void updateToolTip() {
		String tooltip = new StringBuilder().append("<html> Value=").append(getValue()).append("<br>").append(" Bounds: from ").append(getMinBound()).append(" to ").append(getMaxBound()).append("<br> Range: from ").append(getMinimum()).append(" to ").append(getMaximum()).append("<br></HTML>").toString();
		setToolTipText(tooltip);
	}

	class FlatSliderUI extends BasicSliderUI implements MouseMotionListener, MouseListener {

		private final Color DEFAULT_COLOR = Color.BLACK;

		private final Color DISABLED_COLOR = Color.GRAY;

		/**
		 * Colors the thumb and the in-bounds part of the track while the slider is enabled;
		 * getDefaultColor substitutes gray when it is disabled.
		 */
		private Color defaultColor = DEFAULT_COLOR;

		/**
		 * Created on the first press or drag, reused afterwards, and hidden on mouse release.
		 */
		private MessageWindow messageWindow = null;

		/**
		 * The slider's width and height are read the first time the label is shown in each
		 * orientation and then reused to clamp the label position.
		 */
		private int width = 0;

		private int height = 0;

		public void paintFocus(Graphics g) {
			// do nothing.
		}

		/**
		 * The thumb is filled in XOR mode with white as the alternation color. The vertical thumb
		 * is a triangle 6 pixels wide and 12 high, pointing right from the thumb rectangle's left
		 * edge.
		 */
		public void paintThumb(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			if ( slider.getOrientation() == SwingConstants.HORIZONTAL ) {
				paintThumbHorizontal(g2);
			} else {
				int x = thumbRect.x;
				int y = thumbRect.y+2;
				int[] xp = {x, x+6, x};
				int[] yp = {y, y+6, y+12};
				g2.setColor(getDefaultColor());
				g2.setXORMode(Color.white);
				g2.fillPolygon(xp, yp, 3);
			}
		}
		
		/**
		 * Both triangles are 12 pixels wide. With the thumb below the track, the triangle points
		 * up with its apex at thumbRect.y+4. Otherwise it points down from the top edge, with its
		 * apex 5 pixels above the bottom.
		 */
		private void paintThumbHorizontal(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			if ( getThumbLocation() == SwingConstants.BOTTOM ) {
				int x = thumbRect.x;
				int y = thumbRect.y+thumbRect.height;
				int[] xp = {x, x+6, x+12};
				int[] yp = {y, thumbRect.y+4, y};
				g2.setColor(getDefaultColor());
				g2.setXORMode(Color.white);
				g2.fillPolygon(xp, yp, 3);
			} else {
				int x = thumbRect.x;
				int y = thumbRect.y;
				int[] xp = {x, x+6, x+12};
				int[] yp = {y, y+thumbRect.height-5, y};
				g2.setColor(getDefaultColor());
				g2.setXORMode(Color.white);
				g2.fillPolygon(xp, yp, 3);
			}
		}
		
		public void setDefaultColor(final Color c) {
			defaultColor = c;
		}

		public Color getDefaultColor() {
			return slider.isEnabled() ? defaultColor : DISABLED_COLOR;
		}

		/**
		 * Draws a sunken strip 4 pixels deep, with shadow on the top or left edge and highlight on
		 * the bottom or right. Its two inner rows are gray outside the bounds and the current
		 * color between them.
		 */
		public void paintTrack(Graphics g) {
			Rectangle trackBounds = trackRect;
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				final int cy;
				// The strip sits on the side of the track rectangle that faces the thumb: at the
				// top when the thumb is drawn below, and at the bottom otherwise.
				if ( getThumbLocation() == SwingConstants.BOTTOM ) {
					cy = 0;
				} else {
					cy = (trackBounds.height - 4);
				}
				final int cw = trackBounds.width;
				g.translate(trackBounds.x, trackBounds.y + cy);
				g.setColor(getShadowColor());
				g.drawLine(0, 0, cw-1, 0);
				g.drawLine(0, 1, 0, 2);
				g.setColor(getHighlightColor());
				g.drawLine(0, 3, cw, 3);
				g.drawLine(cw, 0, cw, 3);
				// An unset bound (the sentinel Integer.MIN_VALUE or Integer.MAX_VALUE) maps to the
				// end of the strip. Otherwise the pixel offset is cw/(max-min) times the bound:
				// for example, cw 200, range 0 to 100 and a lower bound of 25 give 50.
				final int minXBound = (getMinBound() == Integer.MIN_VALUE ? 0 : (int)(cw/((float)getMaximum()-getMinimum())*getMinBound())); 
				final int maxXBound = (getMaxBound() == Integer.MAX_VALUE ? cw : (int)(cw/((float)getMaximum()-getMinimum())*getMaxBound())); 
				g.setColor(DISABLED_COLOR);
				g.drawLine(1, 1, minXBound, 1);
				g.setColor(getDefaultColor());
				g.drawLine(minXBound, 1, maxXBound, 1);
				g.drawLine(minXBound, 2, maxXBound, 2);
				g.setColor(DISABLED_COLOR);
				g.drawLine(maxXBound, 1, cw-2, 1);
				g.translate(-trackBounds.x, -(trackBounds.y + cy));
			} else {
				// The same strip turned on its side and centred in the track rectangle, with
				// bounds measured down from the top.
				final int cx = trackBounds.width/2-2;
				final int ch = trackBounds.height;
				g.translate(trackBounds.x + cx, trackBounds.y);
				g.setColor(getShadowColor());
				g.drawLine(0, 0, 0, ch-1);
				g.drawLine(1, 0, 2, 0);
				g.setColor(getHighlightColor());
				g.drawLine(3, 0, 3, ch);
				g.drawLine(0, ch, 3, ch);
				final int minXBound = (getMinBound() == Integer.MIN_VALUE ? 0 : (int)(ch/((float)getMaximum()-getMinimum())*getMinBound())); 
				final int maxXBound = (getMaxBound() == Integer.MAX_VALUE ? ch : (int)(ch/((float)getMaximum()-getMinimum())*getMaxBound())); 
				g.setColor(DISABLED_COLOR);
				g.drawLine(1, 1, 1, minXBound);
				g.setColor(getDefaultColor());
				g.drawLine(1, minXBound, 1, maxXBound);
				g.drawLine(2, minXBound, 2, maxXBound);
				g.setColor(DISABLED_COLOR);
				g.drawLine(1, maxXBound, 1, ch-2);
				g.translate(-(trackBounds.x + cx), -trackBounds.y);
			}
		}

		/**
		 * Registers for the slider's mouse events, so that press, drag and release drive the
		 * floating value label.
		 */
		public FlatSliderUI( final JSlider slider ) {
			super(slider);
			slider.addMouseMotionListener(this);
			slider.addMouseListener(this);
	    }

		public void mouseDragged(final MouseEvent me) {
			showToolTipWindow(me);
		}

		public void mouseMoved(final MouseEvent me) {
		}

		public void mousePressed(final MouseEvent me) {
			showToolTipWindow(me);
		}

		public void mouseClicked(final MouseEvent me) {
		}

		public void mouseReleased(final MouseEvent me) {
			if ( messageWindow != null && messageWindow.isVisible() ) {
				messageWindow.setVisible(false);
			}
		}

		public void mouseEntered(final MouseEvent me) {
		}

		public void mouseExited(final MouseEvent me) {
		}

		/**
		 * The thumb is a fixed 11 by 11 square in both orientations; showToolTipWindow also uses
		 * this size to offset the label.
		 */
		protected Dimension getThumbSize() {
			Dimension size = new Dimension();
			if (slider.getOrientation() == JSlider.VERTICAL) {
				size.width = 11;
				size.height = 11;
			} else {
				size.width = 11;
				size.height = 11;
			}
			return size;
	    }

		/**
		 * Shows the tool-tip for the input MouseEvent. 
		 */
		private void showToolTipWindow( final MouseEvent mouseEvent ) {
			// Nothing is shown while the slider is disabled.
			if ( slider.isEnabled() ) {
				if ( messageWindow == null ) {
					messageWindow = new MessageWindow(SwingUtilities.windowForComponent(slider));
				}
				// Example: prefix "x=", value 7 and no suffix give "x= 7 ".
				messageWindow.setText(getValueTooltipPrefix()+" "+String.valueOf(slider.getValue())+" "+getValueTooltipSuffix());
				if (slider.getOrientation() == JSlider.HORIZONTAL) {
					// special case (because of bound) - get this component width
					if ( width == 0 ) {
						width = slider.getWidth();
					}
					// horizontal slider
					int x = mouseEvent.getX();
					// Keeps the label over the slider when a drag goes past its left or right
					// edge.
					if ( x < 0 ) {
						x = 0;
					} else if ( x > width ) {
						x = width;
					}
					// Places the label 11 pixels left of the pointer and 8 pixels above the
					// slider's top (11*0.8 truncated). The point is converted to screen
					// coordinates because the label is a separate window.
					Point p = new Point(x-getThumbSize().width,-(int)(getThumbSize().height*0.8));
					SwingUtilities.convertPointToScreen(p, slider);
					messageWindow.setLocation(p);
				} else {
					// special case (because of bound) - get this component height
					if ( height == 0 ) {
						height = slider.getHeight();
					}
					// vertical slider
					int y = mouseEvent.getY();
					if ( y < 0 ) {
						y = 0;
					} else if ( y > height ) {
						y = height;
					}
					// Places the label 6 pixels right of the slider's left edge and 11 pixels
					// above the pointer.
					Point p = new Point((int)(getThumbSize().width*0.6), y-getThumbSize().height);
					SwingUtilities.convertPointToScreen(p, slider);
					messageWindow.setLocation(p);
				}
				if(!messageWindow.isVisible()) {
					messageWindow.setVisible(true);
				}
			}
		}

		/**
		 * Transparent window to make tool tip.
		 */
		class MessageWindow extends java.awt.Window {
	
			private static final long serialVersionUID = 1L;
			
			private static final String UNDEFINED_TEXT = "???";
	
			private final JLabel messageLabel = new JLabel();
	
			/**
			 * An undecorated window owned by the slider's window; its label has a thin border, a
			 * plain 10-point font and an opaque background.
			 */
			public MessageWindow(java.awt.Window owner) {
				super(owner);
				messageLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(192,192,192)), BorderFactory.createEmptyBorder(0,2,0,2)));
				add(messageLabel);
				messageLabel.setFont(getFont().deriveFont(Font.PLAIN).deriveFont(10.0f));
				messageLabel.setOpaque(true);
				messageLabel.setIconTextGap(0);
				messageLabel.setBackground(new Color(255,255,180));
				setText(UNDEFINED_TEXT);
			}
	
			/**
			 * A null text shows "???". The window is re-packed only when the text length changes,
			 * so a new value of the same length keeps the current size.
			 */
			public void setText(String text) {
				if ( text == null ) {
					text = UNDEFINED_TEXT;
				}
				int oldLength = messageLabel.getText().length();
				messageLabel.setText(text);
				repaint();
				if ( oldLength != text.length() ) {
					pack();
				}
			}
	
		}
	
	}
	
}
