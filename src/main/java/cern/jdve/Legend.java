package cern.jdve;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * The legend of a chart: one {@link LegendItem} for each visible data set of its renderers,
 * under an optional title. Placed at the south or north of the chart, the items stand in a row;
 * at the east or west, in a column.
 */
public class Legend extends JComponent {
    private static final long serialVersionUID = -1978430618563245853L;

    private final Chart chart;

    private String title;

    /**
     * Fixed width of the symbol box that each item draws before its name; an item outside a legend
     * uses the same 20.
     */
    private final int symbolSize = 20;

    Legend(Chart chart) {
        this.chart = chart;
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setForeground(java.awt.Color.black);
        // Installs the 5-pixel empty border, so a legend without a title still keeps its items off
        // the edge.
        setTitle(null);
    }

    public Chart getChart() {
        return chart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (title == null) {
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        } else {
            TitledBorder border = BorderFactory.createTitledBorder(title);
            border.setTitleFont(new Font("Dialog", Font.BOLD, 12));
            setBorder(border);
        }
        // A new border changes the insets, so the layout is redone and not only repainted.
        revalidate();
        repaint();
    }

    /**
     * Returns the width of the symbol drawn before the name of each data set.
     */
    public int getSymbolSize() {
        return symbolSize;
    }

    /**
     * Wide enough for the title as well as for the items. The border's minimum size leaves 2
     * pixels beside the title on each side, where the border paints it 5 pixels in.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (getBorder() instanceof TitledBorder) {
            // For example, a title border whose minimum width is 80 makes the legend at least 86
            // wide, even if its items need less.
            size.width = Math.max(size.width, ((TitledBorder)getBorder()).getMinimumSize(this).width + 6);
        }
        return size;
    }

    /**
     * Builds the items again from the renderers of the chart.
     */
    public void update() {
        // The previous items are dropped first, so calling update again never shows them twice.
        removeAll();
        String position = chart.getLegendPosition();
        if (BorderLayout.SOUTH.equals(position) || BorderLayout.NORTH.equals(position)) {
            // North or south gives a centred row, with 10 pixels between items and no vertical
            // gap.
            setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        } else {
            // Any other position, null included, gives a column, in which LegendItem aligns left.
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }
        // Items come in renderer order, and within a renderer in the order it lists them.
        for (ChartRenderer renderer : chart.getRenderers()) {
            for (LegendItem item : renderer.getLegendItems()) {
                add(item);
            }
        }
        revalidate();
        repaint();
    }
}
