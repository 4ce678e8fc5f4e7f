package cern.jdve;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hands out default colors, falling back to random ones when all are in use.
 */
public class DefaultColorsManager {

	private List<Color> defaultColors;
	/**
	 * Colors handed out and not yet released. getNextDefaultColor skips these.
	 */
	private List<Color> busyColors;

	public DefaultColorsManager() {
		initColors();
	}

	/**
	 * Resets the default colors and releases all busy colors.
	 */
	public void initColors() {
		// Replacing the busy list makes every default color available again.
		this.busyColors = new ArrayList<Color>();
		this.defaultColors = new ArrayList<Color>(15);
		this.defaultColors.add(new Color(0, 134, 198));
		this.defaultColors.add(new Color(205, 104, 137));
		this.defaultColors.add(new Color(152, 251, 152));
		this.defaultColors.add(new Color(235, 235, 0));
		this.defaultColors.add(new Color(233, 150, 122));
		this.defaultColors.add(new Color(245, 222, 179));
		this.defaultColors.add(new Color(100, 149, 237));
		this.defaultColors.add(new Color(255, 106, 106));
		this.defaultColors.add(new Color(176, 196, 222));
		this.defaultColors.add(new Color(198, 195, 255));
		this.defaultColors.add(new Color(0, 130, 132));
		this.defaultColors.add(new Color(198, 132, 198));
		this.defaultColors.add(new Color(40, 195, 195));
		this.defaultColors.add(new Color(198, 255, 198));
		this.defaultColors.add(new Color(167, 160, 187));
	}

	public Color[] getDefaultColors() {
		Color[] c = new Color[this.defaultColors.size()];
		// Returns a new array, so changes to it never reach the default list.
		System.arraycopy(this.defaultColors.toArray(), 0, c, 0, c.length);
		return c;
	}

	public void setDefaultColors(Color[] defaultColors) {
		// Arrays.asList gives a fixed-size list backed by the caller's array. Busy colors are
		// kept.
		this.defaultColors = Arrays.asList(defaultColors);
	}

	/**
	 * Returns the first default color not yet in use and marks it busy,
	 * or a random color if all are in use.
	 */
	public Color getNextDefaultColor() {
		// Colors are taken in list order. Matching uses Color.equals, so a duplicate entry is
		// handed out only once.
		for (int i = 0; i < this.defaultColors.size(); i++) {
			Color c = this.defaultColors.get(i);
			if (!this.busyColors.contains(c)) {
				this.busyColors.add(c);
				return c;
			}
		}
		// Random colors are not marked busy.
		return getRandomColor();
	}

	public void releaseColor(Color c) {
		this.busyColors.remove(c);
	}

	/**
	 * Uses Math.random() to get a random Color.
	 */
	public Color getRandomColor() {
		int b = (int) (Math.random() * 256);
		int g = (int) (Math.random() * (256 - Math.random() * b));
		// When b + g exceeds 256, 256 - Math.random() * (b + g) can go negative. Math.abs keeps r
		// within 0..255 as Color requires.
		int r = (int) Math.abs(Math.random() * (256 - Math.random() * (b + g)));
		return new Color(r, g, b);
	}
}
