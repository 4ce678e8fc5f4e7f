package cern.jdve.utils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Measures graphical aspects of given fonts.
 */
public class TextMetrics {

	/**
	 * This cache is a plain HashMap with no synchronization, and it is never evicted; entries are
	 * kept for the life of the class.
	 */
	private static Map<Font, TextMetrics> metrics = new HashMap<Font, TextMetrics>();

	private final FontMetrics fontMetrics;

	private TextMetrics(Font f) {
		fontMetrics = getFontMetrics(f);
	}

	private static FontMetrics getFontMetrics(Font f) {
		// A 1x1 off-screen image supplies a Graphics object, so metrics can be measured without
		// any visible component.
		BufferedImage img = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		return g.getFontMetrics(f);
	}

	/**
	 * @see java.awt.FontMetrics#getAscent()
	 */
	public int getAscent() {
		return fontMetrics.getAscent();
	}

	/**
	 * @see java.awt.FontMetrics#getDescent()
	 */
	public int getDescent() {
		return fontMetrics.getDescent();
	}

	/**
	 * @see java.awt.FontMetrics#getLeading()
	 */
	public int getLeading() {
		return fontMetrics.getLeading();
	}

	/**
	 * @return Ascent + Descent + Leading.
	 */
	public int getHeight() {
		return fontMetrics.getAscent() + fontMetrics.getDescent() + fontMetrics.getLeading();
	}

	/**
	 * @see java.awt.FontMetrics#stringWidth(String)
	 */
	public int getWidth(String s) {
		return fontMetrics.stringWidth(s);
	}

	/**
	 * Returns the text metrics associated to the specified font.
	 * It is recommended to use this method instead of creating TextMetrics instances.
	 * TextMetrics class is lazily cached.
	 */
	public static TextMetrics getMetrics(Font f) {
		// The check followed by put is not atomic, so concurrent callers may each create metrics
		// for the same font.
		TextMetrics m = metrics.get(f);
		if (m == null) {
			m = new TextMetrics(f);
			metrics.put(f, m);
		}

		return m;
	}

	/**
	 * This main method is a manual timing check of getWidth.
	 */
	public static void main(String[] args) {
		Font f = new Font("Arial", 0, 14);

		TextMetrics tm = TextMetrics.getMetrics(f);

		long start = System.currentTimeMillis();
		for (int i = 0; i < 100000; i++) {
			tm.getWidth("Hello beatutifull world");
		}
		long stop = System.currentTimeMillis();
		System.out.println("Time: " + (stop - start));

		int w = tm.getWidth("Hel\u03bclo");
		System.out.println("Width = " + w);
	}
}
