/*
 * Lays out and prints a Swing table page by page for the Java printing API. Each call to print
 * measures the header and footer texts, picks a scale, and splits the columns and rows into
 * page-sized runs. It then draws one page: the texts first, and then the table header and the
 * cells of that run, each shifted and clipped. Nothing is cached between calls, so every page
 * repeats the whole layout from the table's current state.
 */
package cern.jdve.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Prints a table over pages: the header text on top of each page, then the table header and the
 * rows of that page, then the footer text. The texts are formatted with the page number as
 * argument {0}. In {@link JDVETable#PRINT_MODE_FIT_WIDTH} a table wider than the page is scaled
 * down to the page width; otherwise it is printed at its size and the columns that do not fit go
 * to further pages.
 */
class TablePrintable implements Printable {

    /** Space between the header or footer text and the table. */
    private static final int TEXT_GAP = 8;

    private final JTable table;

    private final int printMode;

    private final MessageFormat headerFormat;

    private final MessageFormat footerFormat;

    TablePrintable(JTable table, int printMode, MessageFormat headerFormat, MessageFormat footerFormat) {
        this.table = table;
        this.printMode = printMode;
        this.headerFormat = headerFormat;
        this.footerFormat = footerFormat;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Works on a copy so that the translate, scale and font changes below never reach the
        // caller's graphics; the finally block disposes of it.
        Graphics2D g2 = (Graphics2D) graphics.create();
        try {
            Font headerFont = table.getFont().deriveFont(Font.BOLD, 14f);
            Font footerFont = table.getFont().deriveFont(Font.PLAIN, 10f);
            String headerText = format(headerFormat, pageIndex);
            String footerText = format(footerFormat, pageIndex);
            int pageWidth = (int) pageFormat.getImageableWidth();
            int pageHeight = (int) pageFormat.getImageableHeight();

            int headerTextHeight = 0;
            if (headerText != null) {
                // The reserved height is the rounded-up text height plus TEXT_GAP, so the table
                // starts TEXT_GAP below the header text.
                headerTextHeight = (int) Math.ceil(textBounds(g2, headerFont, headerText).getHeight()) + TEXT_GAP;
            }
            int footerTextHeight = 0;
            if (footerText != null) {
                footerTextHeight = (int) Math.ceil(textBounds(g2, footerFont, footerText).getHeight()) + TEXT_GAP;
            }

            JTableHeader tableHeader = table.getTableHeader();
            int tableHeaderHeight = tableHeader != null ? tableHeader.getHeight() : 0;
            TableColumnModel cm = table.getColumnModel();

            double scale = 1;
            if (printMode == JDVETable.PRINT_MODE_FIT_WIDTH && cm.getTotalColumnWidth() > pageWidth) {
                // For columns totalling 1000 with a page width of 500, the scale is 0.5, so one
                // page covers 1000 table units across.
                scale = pageWidth / (double) cm.getTotalColumnWidth();
            }
            // page sizes in table coordinates
            int width = (int) (pageWidth / scale);
            // The height left for the texts is converted to table units, and the table header's
            // height is then taken off. For example, a page height of 700, texts of 30 and 20, a
            // scale of 0.5 and a header of 20 give (650 / 0.5) - 20 = 1280.
            int rowsHeight = (int) ((pageHeight - headerTextHeight - footerTextHeight) / scale) - tableHeaderHeight;

            // first column and first row of each page, each page holds at least one
            List<Integer> columnStarts = new ArrayList<Integer>();
            // Starting at the full width forces column 0 to open the first page. A column wider
            // than the page still gets a page of its own. For a width of 500 and columns of 300,
            // 300 and 100, the starts are [0, 1], so the second page holds columns 1 and 2.
            int used = width;
            for (int i = 0; i < cm.getColumnCount(); i++) {
                int w = cm.getColumn(i).getWidth();
                if (used + w > width) {
                    columnStarts.add(i);
                    used = 0;
                }
                used += w;
            }
            List<Integer> rowStarts = new ArrayList<Integer>();
            used = rowsHeight;
            for (int i = 0; i < table.getRowCount(); i++) {
                int h = table.getRowHeight(i);
                if (used + h > rowsHeight) {
                    rowStarts.add(i);
                    used = 0;
                }
                used += h;
            }
            // A table without columns or rows still gets one start, so a single page with the
            // texts and the header is printed.
            if (columnStarts.isEmpty()) {
                columnStarts.add(0);
            }
            if (rowStarts.isEmpty()) {
                rowStarts.add(0);
            }
            // The page count is the number of column runs times the number of row runs; a later
            // index ends the print job.
            if (pageIndex >= columnStarts.size() * rowStarts.size()) {
                return NO_SUCH_PAGE;
            }

            // pages go across the columns first, then down the rows
            int columnPage = pageIndex % columnStarts.size();
            // With 2 column runs and 3 row runs, page index 3 gives column run 1 and row run 1.
            int rowPage = pageIndex / columnStarts.size();
            int firstColumn = columnStarts.get(columnPage);
            // The end is exclusive: the next run's start, or the column count for the last run.
            int endColumn = columnPage + 1 < columnStarts.size() ? columnStarts.get(columnPage + 1) : cm.getColumnCount();
            int firstRow = rowStarts.get(rowPage);
            int endRow = rowPage + 1 < rowStarts.size() ? rowStarts.get(rowPage + 1) : table.getRowCount();

            // The width of all earlier columns is the x offset that shifts this run's first column
            // to the left edge.
            int x = 0;
            for (int i = 0; i < firstColumn; i++) {
                x += cm.getColumn(i).getWidth();
            }
            int clipWidth = 0;
            for (int i = firstColumn; i < endColumn; i++) {
                clipWidth += cm.getColumn(i).getWidth();
            }
            // The guard covers an empty table, where row 0 has no cell to measure.
            int y = firstRow < table.getRowCount() ? table.getCellRect(firstRow, 0, true).y : 0;
            int clipHeight = 0;
            for (int i = firstRow; i < endRow; i++) {
                clipHeight += table.getRowHeight(i);
            }

            // The footer's top sits TEXT_GAP below the start of its reserved strip, so the gap
            // lies between the table and the footer text.
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            if (headerText != null) {
                drawText(g2, headerFont, headerText, pageWidth, 0);
            }
            if (footerText != null) {
                drawText(g2, footerFont, footerText, pageWidth, pageHeight - footerTextHeight + TEXT_GAP);
            }

            // The scale applies only after this move, so the texts keep their size and only the
            // table header and the cells shrink.
            g2.translate(0, headerTextHeight);
            g2.scale(scale, scale);
            if (tableHeader != null) {
                // A separate copy keeps the header's clip and shift from applying to the cells
                // drawn below it.
                Graphics2D hg = (Graphics2D) g2.create();
                hg.clipRect(0, 0, clipWidth, tableHeaderHeight);
                hg.translate(-x, 0);
                tableHeader.print(hg);
                hg.dispose();
            }
            Graphics2D tg = (Graphics2D) g2.create();
            tg.translate(0, tableHeaderHeight);
            tg.clipRect(0, 0, clipWidth, clipHeight);
            // Moving by the run's offsets places its first cell at the clip origin, so only this
            // page's columns and rows remain visible.
            tg.translate(-x, -y);
            table.print(tg);
            tg.dispose();
            return PAGE_EXISTS;
        } finally {
            g2.dispose();
        }
    }

    /**
     * @return the formatted text, or null without a format
     */
    private static String format(MessageFormat format, int pageIndex) {
        if (format == null) {
            return null;
        }
        // The page argument is 1-based: page index 0 prints as 1.
        return format.format(new Object[] {Integer.valueOf(pageIndex + 1)});
    }

    private static Rectangle2D textBounds(Graphics2D g2, Font font, String text) {
        return g2.getFontMetrics(font).getStringBounds(text, g2);
    }

    /**
     * Draws the text centred across the width with its top at y.
     */
    private static void drawText(Graphics2D g2, Font font, String text, int width, int y) {
        FontMetrics metrics = g2.getFontMetrics(font);
        Rectangle2D bounds = metrics.getStringBounds(text, g2);
        g2.setFont(font);
        g2.setColor(Color.BLACK);
        // The bounds' y is negative for text above the baseline, so placing the baseline at y -
        // bounds.getY() puts the top of the text at y. The x value centres the text, e.g. (500 -
        // 100) / 2 = 200.
        g2.drawString(text, (float) ((width - bounds.getWidth()) / 2), (float) -bounds.getY() + y);
    }
}
