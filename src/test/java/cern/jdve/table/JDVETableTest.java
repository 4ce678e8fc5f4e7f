/*
 * Puts a JDVETable over two data sets of unequal length into a scroll pane, edits one cell and
 * prints a page onto a white image. It checks the printed bands for the header text, the table
 * header, the rows and the footer by counting dark pixels. A second test hides a data set and
 * checks that the remaining columns keep their group in the header.
 */
package cern.jdve.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.TestCharts;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JDVETableTest {

    /** Pixels darker than light grey in the rows from y0 to y1. */
    private static int ink(BufferedImage image, int y0, int y1) {
        // Counts, across the full width and the rows from y0 up to but not including y1, the
        // pixels whose low byte (the blue channel) is below 128. On the white page this is black
        // or grey text and rule lines.
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xFF) < 128) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void editsAPointInACellAndPrintsAPageWithItsHeaderAndFooter() throws Exception {
        DefaultDataSet a = new DefaultDataSet("A", new double[] {0, 1, 2, 3}, new double[] {5, 6, 7, 8});
        DefaultDataSet b = new DefaultDataSet("B", new double[] {0, 1, 2}, new double[] {1, 2, 3});
        JDVETable table = new JDVETable(new DefaultDataSource(new DataSet[] {a, b}));
        JScrollPane pane = new JScrollPane(table);
        // Lays out the scroll pane at 400 by 200 pixels before any cell is edited.
        TestCharts.layout(pane, 400, 200);

        // column 3 is the Y of the second data set
        assertTrue(table.editCellAt(1, 3));
        ((JTextField) table.getEditorComponent()).setText("7.5");
        // stopCellEditing commits the text "7.5" to row 1 of B's Y column, replacing the 2 there.
        // The columns run A.x, A.y, B.x, B.y.
        assertTrue(table.getCellEditor().stopCellEditing());
        assertEquals(7.5, b.getY(1));
        // A has four rows but B only three, so row 3 exists in the table while B's cell in that
        // row cannot be edited.
        assertFalse(table.isCellEditable(3, 3), "past the end of the shorter data set");

        // with peers the table puts its header, with the data set names, above the scroll pane
        pane.addNotify();
        // Laid out again after addNotify, so the header is sized before printing.
        TestCharts.layout(pane, 400, 200);
        // Fits the table to the page width, with "Points" as the header and "Page {0}" as the
        // footer, where {0} is the page number.
        Printable printable = table.getPrintable(JDVETable.PRINT_MODE_FIT_WIDTH, new MessageFormat("Points"),
                new MessageFormat("Page {0}"));
        PageFormat page = new PageFormat();
        // The image has the size of the default PageFormat and is filled white, so ink counts only
        // what print draws.
        BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 0));
        // Page 0 exists and page 1 does not, so the header, the seven rows and the footer all fit
        // on one page.
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, page, 1));
        g.dispose();

        // The bands below are pixel offsets from the imageable top: 0 to 18 for the header text,
        // then the table header from 20, and rows up to 130. The footer uses the last 14 pixels
        // above the imageable bottom.
        int top = (int) page.getImageableY();
        int bottom = top + (int) page.getImageableHeight();
        assertTrue(ink(image, 0, top) == 0, "nothing outside the imageable area");
        assertTrue(ink(image, top, top + 18) > 20, "header text");
        int headerHeight = table.getTableHeader().getHeight();
        // More than 30 pixels fits two stacked header rows, one with the data set names as groups
        // and one with the column names.
        assertTrue(headerHeight > 30, "group and column rows");
        assertTrue(ink(image, top + 20, top + 20 + headerHeight) > 20, "table header");
        assertTrue(ink(image, top + 20 + headerHeight, top + 130) > 200, "rows");
        assertTrue(ink(image, bottom - 14, bottom) > 20, "footer text");
    }

    @Test
    void hidingADataSetKeepsTheOtherColumnsUnderTheirGroup() throws Exception {
        DefaultDataSet a = new DefaultDataSet("A", new double[] {0, 1}, new double[] {5, 6});
        DefaultDataSet b = new DefaultDataSet("B", new double[] {0, 1}, new double[] {1, 2});
        JDVETable table = new JDVETable(new DefaultDataSource(new DataSet[] {a, b}));
        // Hiding A leaves only B's two columns, and column 1 must still sit under the "B" group.
        a.setVisible(false);
        // the model rebuilds its columns on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, table.getColumnCount());
        GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
        assertEquals("B", header.getColumnGroup(table.getColumnModel().getColumn(1)).getText());
    }
}
