package cern.jdve;

import cern.jdve.data.DataSet;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * One entry of a {@link Legend}: the symbol of a data set followed by its name. Renderers draw
 * the symbol by overriding {@link #drawSymbol}.
 */
public class LegendItem extends JComponent {
    private static final long serialVersionUID = 2711604460734580478L;

    /**
     * Pixels between the symbol box and the name.
     */
    private static final int GAP = 5;

    private final DataSet dataSet;

    public LegendItem(DataSet dataSet) {
        this.dataSet = dataSet;
        setAlignmentX(LEFT_ALIGNMENT);
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    /**
     * Returns the legend that holds this item, or null.
     */
    public Legend getLegend() {
        return (Legend)javax.swing.SwingUtilities.getAncestorOfClass(Legend.class, this);
    }

    private int getSymbolWidth() {
        Legend legend = getLegend();
        // Outside a legend, the legend's default symbol width is used.
        return legend != null ? legend.getSymbolSize() : 20;
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        // A data set without a name gets an empty label, so the item is then only the symbol and
        // the gap.
        String name = dataSet.getName() != null ? dataSet.getName() : "";
        // For example, a 30-pixel name gives 20 + 5 + 30 + 2 = 57 pixels wide, and 4 pixels more
        // than a text line high.
        return new Dimension(getSymbolWidth() + GAP + fm.stringWidth(name) + 2, fm.getHeight() + 4);
    }

    @Override
    public Dimension getMaximumSize() {
        // Capped at the preferred size, so a BoxLayout column does not stretch the item.
        return getPreferredSize();
    }

    /**
     * Draws the symbol of the data set in the box (0, 0, symbol size, item height).
     */
    protected void drawSymbol(Graphics2D g2) {
    }

    @Override
    protected void paintComponent(Graphics g) {
        // drawSymbol paints on a copy, so any colour, stroke or transform it sets goes away with
        // the dispose below.
        Graphics2D g2 = (Graphics2D)g.create();
        drawSymbol(g2);
        g2.setColor(getForeground());
        g2.setFont(getFont());
        FontMetrics fm = g2.getFontMetrics();
        String name = dataSet.getName() != null ? dataSet.getName() : "";
        // Baseline that centres one text line vertically in the item.
        g2.drawString(name, getSymbolWidth() + GAP, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
        g2.dispose();
    }
}
