/*
 * Checks that a chart and a table print inside the imageable area of a page, and that print
 * attributes shape the page format. data builds a sine data set drawn in a single colour. print
 * paints one page onto a white image that has one pixel per point of the page. count then splits
 * the image's pixels of one colour into those inside and those outside the imageable rectangle.
 * The first test counts pages by calling print with rising page indices until the printable
 * answers NO_SUCH_PAGE. The second test checks IOUtils.getPageFormat on its own.
 */
package cern.jdve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.table.JDVETable;
import cern.jdve.utils.IOUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.MessageFormat;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class PrintTest {

    /**
     * Written without an alpha byte so that count can compare it with pixels whose alpha has been
     * masked off.
     */
    private static final int RED = 0xDC0000;

    /**
     * Gives y = sin(i / 3) for i from 0 to count - 1; for count 21, i / 3 reaches 6.67, a little
     * over one sine period of 6.28.
     */
    private static DefaultDataSet data(int count) {
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            y[i] = Math.sin(i / 3.0);
        }
        DefaultDataSet ds = new DefaultDataSet("DS", y);
        // The same colour is passed twice to the style, so every drawn part of the data set is
        // expected in RED.
        ds.setProperty("style", new Style(new Color(RED), new Color(RED)), false);
        return ds;
    }

    /** Prints the page on a white image of the paper's size; returns the printable's answer. */
    private static int print(Printable printable, PageFormat pf, int page, BufferedImage image) throws Exception {
        // The image is filled white first, so every coloured pixel counted afterwards was drawn by
        // the printable and not left over from an earlier page.
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        int result = printable.print(g, pf, page);
        g.dispose();
        return result;
    }

    /** Counts the pixels of the colour inside (or, with outside, out of) the imageable area. */
    private static int count(BufferedImage image, PageFormat pf, int rgb, boolean outside) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // A half-open test against the imageable rectangle, which is in points; it matches
                // pixel indices only because the image is sized one pixel per point.
                boolean in = x >= pf.getImageableX() && x < pf.getImageableX() + pf.getImageableWidth()
                        && y >= pf.getImageableY() && y < pf.getImageableY() + pf.getImageableHeight();
                // With outside false, this counts matching pixels inside the area; with outside
                // true, it counts those outside. The alpha byte is masked before comparing.
                if (in != outside && (image.getRGB(x, y) & 0xFFFFFF) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void aChartAndATablePrintIntoAnImagePage() throws Exception {
        PageFormat pf = new PageFormat();
        // The default page format gives the width and height in points, truncated to whole pixels
        // here.
        BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);

        Chart chart = new Chart();
        chart.setDataSet(data(21));
        // At 800 x 600 the chart is larger than the default 468 x 648 imageable area, so it has to
        // be scaled down to fit.
        TestCharts.layout(chart, 800, 600);
        Printable printable = chart.getPrintable("Title");
        // Page 0 exists; page 1 must not, so the chart fits on exactly one page.
        assertEquals(Printable.PAGE_EXISTS, print(printable, pf, 0, page));
        // scaled down into the imageable area
        assertTrue(count(page, pf, RED, false) > 20);
        // No red outside the margins shows that the scaled chart stayed inside the imageable area.
        assertEquals(0, count(page, pf, RED, true));
        assertEquals(Printable.NO_SUCH_PAGE, print(printable, pf, 1, page));

        JDVETable table = new JDVETable(new DefaultDataSource(data(200)));
        // The table gets its size from the scroll pane's layout; TestCharts.layout recurses into
        // the pane's children.
        TestCharts.layout(new JScrollPane(table), 300, 400);
        printable = table.getPrintable(JDVETable.PRINT_MODE_FIT_WIDTH, new MessageFormat("Head"), new MessageFormat("Page {0}"));
        int pages = 0;
        // One image is reused for every page, which works because print whitens it before each
        // page is drawn.
        while (print(printable, pf, pages, page) == Printable.PAGE_EXISTS) {
            assertTrue(count(page, pf, 0x000000, false) > 100, "page " + pages + " is blank");
            // Black pixels are required inside the margins and forbidden outside them, so the
            // header and footer also have to stay inside the imageable area.
            assertEquals(0, count(page, pf, 0x000000, true));
            pages++;
        }
        // 200 rows of 16 pixels take several pages of 648
        assertTrue(pages >= 5, pages + " pages");
    }

    @Test
    void thePageFormatFollowsThePrintAttributes() {
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(OrientationRequested.LANDSCAPE);
        attributes.add(new MediaPrintableArea(1, 2, 5, 6, MediaPrintableArea.INCH));
        // Landscape orientation, with a printable area 1 inch from the left, 2 inches from the
        // top, and 5 x 6 inches in size.
        PageFormat pf = IOUtils.getPageFormat(new PageFormat(), attributes);
        assertEquals(PageFormat.LANDSCAPE, pf.getOrientation());
        // The paper's values are in points at 72 per inch: x of 1 inch becomes 72, and height of 6
        // inches becomes 432, even though the format is landscape.
        assertEquals(72, pf.getPaper().getImageableX(), 1e-3);
        assertEquals(6 * 72, pf.getPaper().getImageableHeight(), 1e-3);
    }
}
