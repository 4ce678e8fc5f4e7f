/*
 * Tests three export paths. First, a chart laid out at 320 by 210 is written as PNG, GIF, JPG and
 * EPS, and each file must read back at that size or carry the matching EPS bounding box. Second,
 * the Exporter runs with its dialog auto-approved, and a .jpeg file name must produce a readable
 * image. Third, data sets, including a 3D grid, are written to CSV and parsed back, with values
 * and names compared exactly. Each chart test lays the chart out before exporting, because the
 * expected image size comes from that layout.
 */
package cern.jdve.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.TestCharts;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSet3D;
import cern.jdve.data.DefaultDataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportTest {

    @Test
    void eachImageFormatWritesAFileThatReadsBack(@TempDir Path dir) throws Exception {
        Chart chart = new Chart();
        chart.setDataSet(new DefaultDataSet("DS", new double[] {1, 3, 2, 5, 4}));
        // The layout gives the chart its pixel size, and the image size assertions below expect
        // exactly 320 by 210.
        TestCharts.layout(chart, 320, 210);
        for (IOUtils.ImageFormat format : new IOUtils.ImageFormat[] {IOUtils.ImageFormat.PNG,
                IOUtils.ImageFormat.GIF, IOUtils.ImageFormat.JPG}) {
            // The extension comes from the lowercased enum name, so the files are chart.png,
            // chart.gif and chart.jpg.
            File file = dir.resolve("chart." + format.toString().toLowerCase()).toFile();
            IOUtils.toImage(chart, file, format);
            BufferedImage image = ImageIO.read(file);
            // The format name is the assertion message, so a failure shows which format wrote the
            // wrong size.
            assertEquals(320, image.getWidth(), format.toString());
            assertEquals(210, image.getHeight(), format.toString());
        }
        File eps = dir.resolve("chart.eps").toFile();
        IOUtils.toEPSImage(chart, eps, IOUtils.ImageFormat.EPS);
        // EPS is text, so it is checked by its header lines rather than by ImageIO; the bounding
        // box 0 0 320 210 must match the layout size.
        String text = new String(Files.readAllBytes(eps.toPath()), "US-ASCII");
        assertTrue(text.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        assertTrue(text.contains("%%BoundingBox: 0 0 320 210"));
    }

    @Test
    void aJpegNameUnderTheCombinedImageFilterWritesAJpegImage(@TempDir Path dir) throws Exception {
        Chart chart = new Chart();
        chart.setDataSet(new DefaultDataSet("DS", new double[] {1, 3, 2, 5, 4}));
        TestCharts.layout(chart, 320, 210);
        // Returning APPROVE_OPTION lets export proceed as if the user had confirmed, with no
        // dialog shown.
        Exporter exporter = new Exporter(chart) {
            @Override
            public int showExportDialog() {
                return APPROVE_OPTION;
            }
        };
        // The loop keeps the last FileNameExtensionFilter it meets, so that filter, not the
        // default one, is the one export uses.
        for (FileFilter filter : exporter.getChoosableFileFilters()) {
            if (filter instanceof FileNameExtensionFilter) {
                exporter.setFileFilter(filter);
            }
        }
        // The name ends in .jpeg rather than .jpg, so export must accept the longer extension
        // under this filter.
        File file = dir.resolve("chart.jpeg").toFile();
        exporter.setSelectedFile(file);
        exporter.export();
        BufferedImage image = ImageIO.read(file);
        assertEquals(320, image.getWidth());
        assertEquals(210, image.getHeight());
    }

    @Test
    void aCsvFileReadsBackTheSameValues(@TempDir Path dir) throws Exception {
        DataSet a = new DefaultDataSet("A", new double[] {0, 1.5, 2}, new double[] {-1, 0.25, 1e-3});
        DataSet b = new DefaultDataSet("B", new double[] {10, 11, 12}, new double[] {7, 8, 9});
        DataSet3D c = new DefaultDataSet3D("C", new double[] {0, 1, 2}, new double[] {5, 6},
                new double[][] {{1, 2}, {3, 4}, {5, 6.5}}, true, true);
        File csv = dir.resolve("data.csv").toFile();
        // Two sources go in, one holding a and b and one holding c, and parsing returns one source
        // with all three sets in write order, so c is at index 2.
        IOUtils.toCSV(new DataSource[] {new DefaultDataSource(new DataSet[] {a, b}), new DefaultDataSource(c)}, csv);
        DataSource read = IOUtils.parseCSV(csv);
        assertEquals(3, read.getDataSetsCount());
        DataSet3D c2 = (DataSet3D) read.getDataSet(2);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                // Comparison is exact with no tolerance, so the CSV text must keep values such as
                // 6.5, 0.25 and 1e-3 at full precision.
                assertEquals(c.getZ(i, j), c2.getZ(i, j));
            }
        }
        for (int i = 0; i < 2; i++) {
            DefaultDataSet written = (DefaultDataSet) (i == 0 ? a : b);
            DefaultDataSet back = (DefaultDataSet) read.getDataSet(i);
            assertEquals(written.getName(), back.getName());
            assertArrayEquals(written.getXValues(), back.getXValues());
            assertArrayEquals(written.getYValues(), back.getYValues());
        }

        // two data sets of the same name stay two
        DataSet sameName = new DefaultDataSet("A", new double[] {3}, new double[] {4});
        // The same file is overwritten with two sets both named A, and reading must keep them
        // apart rather than merge them by name.
        IOUtils.toCSV(new DataSource[] {new DefaultDataSource(new DataSet[] {a, sameName})}, csv);
        read = IOUtils.parseCSV(csv);
        assertEquals(2, read.getDataSetsCount());
        assertEquals("A", read.getDataSet(1).getName());
        assertArrayEquals(new double[] {4}, ((DefaultDataSet) read.getDataSet(1)).getYValues());
    }
}
