package cern.jdve.utils;

import cern.jdve.Chart;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSet3D;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.table.DataSourceTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;
import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class IOUtils {
  public static enum ImageFormat {
    JPG, EPS, GIF, PNG
  };

  public static final String CSV = "csv";
  public static final String EPS = "eps";

  /**
   * Returns null when the name has no dot, starts with its only dot, or ends with a dot. Example:
   * "Plot.PNG" gives "png", and ".csv" gives null.
   */
  public static String getExtension(File file) {
      String ext = null;
      String fileName = file.getName();
      int i = fileName.lastIndexOf('.');

      if(i > 0 && i < fileName.length() - 1) {
          ext = fileName.substring(i + 1).toLowerCase();
      }
      return ext;
  }

  public static File ensureExtension(File f, String extension) {
      return ensureExtension(f, new String[]{extension});
  }

  /**
   * The extension found is lower case, so the entries in extensions must be lower case to match.
   * The first entry is the one appended. Example: "a.txt" with {"csv"} gives "a.txt.csv".
   */
  public static File ensureExtension(File f, String[] extensions) {
      String ext = IOUtils.getExtension(f);
      for (int i = 0; i < extensions.length; i++) {
        if (extensions[i].equals(ext)) return f;
      }
      return new File(f.getAbsolutePath() + "." + extensions[0]);
  }

    /**
     * Saves the specified component's view into a file in a JPEG format.
     *
     * @param c The <code>Component</code> to save.
     * @param f The file where to store the image.
     * @throws IOException If an I/O error occurs.
     * @see {@link IOUtils#toImage(Component, OutputStream, ImageFormat)}
     */
    @Deprecated
    public static void toJPEG(Component c, File f) throws IOException {
        IOUtils.toImage(c, f, ImageFormat.JPG);
    }

    /**
     * Saves the specified component's view into the specified output stream with a JPEG format.
     *
     * @param c The <code>Component</code> to save.
     * @param out The output stream to use for storing the output data.
     * @throws IOException If an I/O error occurs.
     * @see {@link IOUtils#toImage(Component, OutputStream, ImageFormat)}
     */
    @Deprecated
    public static void toJPEG(Component c, OutputStream out) throws IOException {
        IOUtils.toImage(c, out, ImageFormat.JPG);
    }

    /**
     * Saves the specified component's view into a file in a format provided.
     *
     * @param c The <code>Component</code> to save.
     * @param file The file where to store the image.
     * @param format The image format to use.
     * @throws IOException If an I/O error occurs.
     * @see {@link IOUtils#toImage(Component, OutputStream, ImageFormat)}
     */
    public static void toImage(Component c, File file, ImageFormat format) throws IOException {
        // The stream is closed only if writing succeeds.
        FileOutputStream fos = new FileOutputStream(file);
        IOUtils.toImage(c, fos, format);
        fos.close();
    }

    /**
     * Saves the specified component's view into the specified output stream with a format
     * provided. The stream is not closed by this method.
     *
     * @param c The <code>Component</code> to save.
     * @param out The output stream to use for storing the output data.
     * @param format The image format to use.
     * @throws IOException If an I/O error occurs.
     * @see {@link ImageIO}
     */
    public static void toImage(Component c, OutputStream out, ImageFormat format) throws IOException {
        // Double buffering is turned off only for the time of the capture, and only for
        // JComponents. It is restored only if the write does not throw.
        boolean doubleBuffered = c.isDoubleBuffered();
        if (doubleBuffered && c instanceof JComponent)
          ((JComponent)c).setDoubleBuffered(false);
        BufferedImage bi = createImage(c);
        // The enum name is lower-cased to form the ImageIO format name, for example "jpg" or
        // "png". EPS has no matching ImageIO writer.
        ImageIO.write(bi, format.toString().toLowerCase(), out);
        if (doubleBuffered && c instanceof JComponent)
          ((JComponent)c).setDoubleBuffered(true);
    }

    /**
     * Saves the specified component's view into the file in an EPS format.
     *
     * @param c The <code>Component</code> to save.
     * @param file The file where to store the image.
     * @param format Not used; the output is always EPS.
     * @throws IOException If an I/O error occurs.
     * @see EpsGraphics
     */
    public static void toEPSImage(Component c, File file, ImageFormat format) throws IOException {
        // The file stream is closed inside, through g2.close() on the EPS graphics.
        IOUtils.toEPSImage(c, new FileOutputStream(file), format);
    }

    /**
     * Saves the specified component's view into the specified output stream in an EPS format.
     *
     * @param c The <code>Component</code> to save.
     * @param out The output stream to use for storing the output data.
     * @param format Not used; the output is always EPS.
     * @throws IOException If an I/O error occurs.
     * @see EpsGraphics
     */
    public static void toEPSImage(Component c, OutputStream out, ImageFormat format) throws IOException {
       // For a Chart, only the child components are painted. The chart area is painted on white
       // and its background is then put back.
       if (c instanceof Chart) {
           Chart chart = (Chart)c;
           int width = chart.getSize().width;
           int height = chart.getSize().height;
           EpsGraphics g2 = new EpsGraphics("JDataViewer", out, 0, 0, width, height, ColorMode.COLOR_RGB);
           // The repaint manager setting is saved first so the global double-buffering state can
           // be restored after painting.
           boolean doubleBuffered = RepaintManager.currentManager(c).isDoubleBufferingEnabled();
           RepaintManager.currentManager(chart).setDoubleBufferingEnabled(false);

           boolean wasDoubleBuffered = chart.isDoubleBuffered();
           Color bc = chart.getArea().getBackground();
           chart.getArea().setBackground(Color.WHITE);
           chart.setDoubleBuffered(false);
           chart.paintComponents(g2);
           chart.getArea().setBackground(bc);
           RepaintManager.currentManager(chart).setDoubleBufferingEnabled(doubleBuffered);
           chart.setDoubleBuffered(wasDoubleBuffered);
           g2.flush();
           g2.close();

       } else {
         int width = c.getSize().width;
         int height = c.getSize().height;
         EpsGraphics g2 = new EpsGraphics("JDataViewer", out, 0, 0, width, height, ColorMode.COLOR_RGB);
         boolean doubleBuffered = RepaintManager.currentManager(c).isDoubleBufferingEnabled();
         RepaintManager.currentManager(c).setDoubleBufferingEnabled(false);
         c.paintAll(g2);
         RepaintManager.currentManager(c).setDoubleBufferingEnabled(doubleBuffered);
         g2.flush();
         g2.close();
       }
    }

  /**
   * Saves data from a <code>DataSource</code> object to a CSV file.
   *
   * @param dataSource The <code>DataSource</code> to save.
   * @param f The file where to store the data.
   * @throws IOException If an I/O error occurs.
   */
  public static void toCSV(DataSource dataSource, File f) throws IOException {
      toCSV(new DataSource[]{dataSource}, f);
  }

  /**
   * Saves data from a <code>DataSource</code> array to a CSV file.
   *
   * @param dataSources The <code>DataSource</code> array to save.
   * @param f The file where to store the data.
   * @throws IOException If an I/O error occurs.
   */
  public static void toCSV(DataSource[] dataSources, File f) throws IOException {
      // The writer wraps the file and is closed by the overload it is passed to.
      toCSV(dataSources, new PrintWriter(new BufferedWriter(new FileWriter(f))));
  }

  /**
   * Writes data from a <code>DataSource</code> array in the CSV format to a writer. The writer is
   * closed at the end.
   *
   * @param dataSources The <code>DataSource</code> array to convert to CSV.
   * @param out The stream to write the converted CSV data.
   */
  public static void toCSV(final DataSource[] dataSources, final PrintWriter out) {
      final DataSourceTableModel model = new DataSourceTableModel(dataSources);

      final int columnCnt = model.getColumnCount();
      final int rowCnt = model.getRowCount();

      // Values and names are written without quoting, so a comma inside a data set name or column
      // name shifts the columns.
      StringBuffer sb = new StringBuffer();

      // first line contains names of datasets
      for (int i = 0; i < columnCnt; i++) {
          // A data set that covers several columns has its name repeated once per column. parseCSV
          // reads the name at each data set's first column.
          sb.append(model.getDataSetForColumn(i).getName());
          if (i < columnCnt - 1) sb.append(",");
      }

      out.println(sb.toString());
      sb.delete(0, sb.length());

      // 2nd row contains columnNames
      for (int i = 0; i < columnCnt; i++) {
          sb.append(model.getColumnName(i));
          if (i < columnCnt - 1) sb.append(",");
      }

      out.println(sb.toString());
      sb.delete(0, sb.length());

       for (int i = 0; i < rowCnt; i++) {

         for (int j = 0; j < columnCnt; j++) {
           Object val = model.getValueAt(i, j);
           // A null cell is written as an empty field. parseCSV skips empty fields, so those
           // columns come back shorter.
           if (val != null) sb.append(val.toString());
           if (j < columnCnt - 1) sb.append(",");
         }

           out.println(sb.toString());
           sb.delete(0, sb.length());
       }

       out.close();
    }

  /**
   * Parses a data file in the CSV format and creates one or more corresponding data sets. The data
   * file consists typically of a header describing content of the file and data values in the CSV
   * format. The header defines the name of data set and the names of columns in the data file in
   * the 1st and the 2nd line respectively. The data is stored in the data file starting from the
   * 3rd line of the data file.
   *
   * @param csvFile - the data file to parse.
   * @return a <code>DataSource</code> containing data from the data file.
   * @throws IOException - if an I/O error occurs or the file is not properly formatted.
   */
  public static DataSource parseCSV(File csvFile) throws IOException {
          BufferedReader reader = new BufferedReader(new FileReader(csvFile));
          String line = reader.readLine();

          if (line == null)
            throw new IOException("The specified CSV file is not properly formatted: missing data set names in the first line!");

          // Can be more than one field if data sets are stored in one file. toCSV repeats each
          // name once per column, so "A,A,A,A" over "X,Y,X,Y" names two data sets A; a file may
          // also give one name per data set, as "A,B" over "X,Y,X,Y".
          String[] dsNames = IOUtils.split(line, ',');
          trimElements(dsNames);

          line = reader.readLine();

          if (line == null)
            throw new IOException("The specified CSV file is not properly formatted: missing column names in the second line!");

          // Uses split rather than String.split because trailing empty fields must be kept for the
          // column count check.
          String[] columnNames = IOUtils.split(line, ',');
          trimElements(columnNames);

          List[] values = new List[columnNames.length];
          for (int i = 0; i < values.length; i++) {
            values[i] = new ArrayList();
          }

          while ((line = reader.readLine()) != null) {
            String[] elems = split(line, ',');

            if (elems.length != values.length)
              throw new IOException("The specified CSV file is not properly formatted: the number of values doesn't correspond to number of columns: '" + line + "'");

            for (int i = 0; i < elems.length; i++) {
              try {
                String val = elems[i].trim();
                // Empty cells are skipped, not stored, so columns in one data set can end up with
                // different lengths.
                if (val.length() != 0) values[i].add(new Double(val));
              } catch (NumberFormatException e) {
                throw new IOException("The specified CSV file is not properly formatted: Could not parse value: '" + elems[i] + "'");
              }
            }
          }

          reader.close();

          // Columns are used in order: an x column, a y column, and a third column only when its
          // header is "Z", ignoring case. A data set takes the name of its first column, or with
          // one name per data set, the name in its place.
          int index = 0;
          List dataSets = new ArrayList();
          for (int i = 0; index < columnNames.length; i++) {
            String dsName = (dsNames.length == columnNames.length) ? dsNames[index] : dsNames[i];
            double[] x = convertToPrimitive(values[index++]);
            double[] y = convertToPrimitive(values[index++]);
            double[] z = null;

            if (index < columnNames.length && "Z".equalsIgnoreCase(columnNames[index])) {
              z = convertToPrimitive(values[index++]);
            }

            if (z == null) {
                DefaultDataSet dataSet = new DefaultDataSet(dsName, x, y);
                dataSet.setEditable(true);
                dataSets.add(dataSet);
            } else
                dataSets.add(createDataSet3D(dsName, x, y, z));
          }
          return new DefaultDataSource((DataSet[]) dataSets.toArray(new DataSet[dataSets.size()]));
  }

    /**
     * Creates a 3D dataset from flat x, y and z columns. The x values are expected to be grouped:
     * each x value is repeated for all y values, so the number of y values is the length of the
     * first run of equal x values.
     *
     * @param dataSetName the name of dataset to create.
     * @param x the x values.
     * @param y the y values.
     * @param z the z values.
     * @return the created dataset.
     */
  private static DataSet3D createDataSet3D(String dataSetName, double[] x, double[] y, double[] z) {
      // With any column empty, the data is passed through without regrouping.
      if (x.length == 0 || y.length == 0 || z.length == 0)
          return new DefaultDataSet3D(dataSetName, x, y, z, false, false);

      double prevX = x[0];
      int xCount = 0;
      int yCount = x.length;

      // yCount is the length of the first run of equal x values. Example: x = 1,1,1,2,2,2 gives
      // yCount 3, xCount = 6/3 = 2, newX = 1,2 and newY = y[0..2].
      for (int i = 1; i < x.length; i++) {
        if (prevX != x[i]) {
          yCount = i;
          break;
        }
        prevX = x[i];
      }

      xCount = z.length/yCount;

      double[] newX = new double[xCount];
      double[] newY = new double[yCount];

      for (int i = 0; i < xCount; i++) {
        newX[i] = x[i*yCount];
      }

      for (int i = 0; i < yCount; i++) {
        newY[i] = y[i];
      }
      return new DefaultDataSet3D(dataSetName, newX, newY, z, true, true);
  }

    static double[] convertToPrimitive(List doubles) {
      double[] array = new double[doubles.size()];
      for (int i = 0; i < array.length; i++) {
            array[i] = ((Double)doubles.get(i)).doubleValue();
      }
      return array;
    }

     static String[] trimElements(String[] array) {
      for (int i = 0; i < array.length; i++) {
        if (array[i] != null) array[i] = array[i].trim();
      }
      return array;
    }

   /**
    * Empty fields are kept, including a trailing one. Example: "a,,b," gives "a", "", "b", "".
    */
   public static String[] split(String line, char separator) {
        if (line.indexOf(separator) < 0)
            return new String[] {line};

        List elems = new LinkedList();
        int firstIndex = 0;
        int size = line.length();
        for (int i = 0; i < size; i++) {
            char c = line.charAt(i);
            if (c == separator) {
                if (i == firstIndex)
                    elems.add("");
                else
                  elems.add(line.substring(firstIndex, i));
                firstIndex = i + 1;
            }
        }
        if (firstIndex >= line.length())
            elems.add("");
        else
            elems.add(line.substring(firstIndex));

    return (String[])elems.toArray(new String[elems.size()]);
   }

    /**
    * Updates the given <code>PageFormat</code> according to the orientation, printable area and
    * media size attributes of the given <code>PrintRequestAttributeSet</code>.
    *
    * @param retval the page format to update
    * @param attributeSet the set of attributes
    * @return PageFormat the updated <code>PageFormat</code>.
    */
    public static PageFormat getPageFormat(PageFormat retval, PrintRequestAttributeSet attributeSet) {
      // Attributes are applied in array order, so a later attribute of the same kind overrides an
      // earlier one.
      Attribute[] atts = attributeSet.toArray();
      for (int i = 0; i < atts.length; i++) {
           Attribute att = atts[i];

           if (att instanceof OrientationRequested) {
             OrientationRequested orientation = (OrientationRequested) atts[i];
             if (orientation.equals(OrientationRequested.LANDSCAPE)) {
                 retval.setOrientation(PageFormat.LANDSCAPE);
             } else if (orientation.equals(OrientationRequested.PORTRAIT)) {
                 retval.setOrientation(PageFormat.PORTRAIT);
             } else if (orientation.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
                 retval.setOrientation(PageFormat.REVERSE_LANDSCAPE);
             } else {
                 // Any other orientation value falls back to landscape.
                 retval.setOrientation(PageFormat.LANDSCAPE);
             }
           } else if (att instanceof MediaPrintableArea) {
                 MediaPrintableArea printableArea = (MediaPrintableArea) atts[i];
                 Paper paper = retval.getPaper();
                 float[] area = printableArea.getPrintableArea(MediaPrintableArea.INCH);
                 // Inches are converted to points at 72 per inch. The array order is x, y, width,
                 // height.
                 paper.setImageableArea(area[0]*72, area[1]*72, area[2]*72, area[3]*72);
                 retval.setPaper(paper);
           } else if (att instanceof MediaSize || att instanceof MediaSizeName) {

               MediaSize mediaSize = null;

               if (att instanceof MediaSizeName) {
                 // getMediaSizeForName can return null for names that have no registered size.
                 mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) att);
               } else {
                 mediaSize = (MediaSize) atts[i];
               }

               Paper paper = retval.getPaper();
               paper.setSize(mediaSize.getX(MediaSize.INCH)*72, mediaSize.getY(MediaSize.INCH)*72);
               retval.setPaper(paper);
           }
      }
      return retval;
    }

  private static BufferedImage createImage(Component component) {
    Dimension d = component.getSize();

    // A component with no size is permanently resized to its preferred size, not just for the
    // capture.
    if (d.width == 0 || d.height == 0) {
        d = component.getPreferredSize();
        component.setSize(d);
    }

    Rectangle region = new Rectangle( 0, 0, d.width, d.height);
    return createImage( component, region );
  }

  private static BufferedImage createImage(Component component, Rectangle region) {
    //  Make sure the component has a size and has been layed out.
    //  (necessary check for components not added to a realized frame)

    if (!component.isDisplayable()) {
        Dimension d = component.getSize();

        if (d.width == 0 || d.height == 0) {
            d = component.getPreferredSize();
            component.setSize(d);
        }
        layoutComponent(component);
    }

    // TYPE_INT_RGB has no alpha, so unpainted pixels stay black. That is why non-opaque components
    // get a background fill first.
    BufferedImage image = new BufferedImage(region.width, region.height, BufferedImage.TYPE_INT_RGB);
    final Graphics2D g2d = image.createGraphics();
    //  Paint a background for non-opaque components,
    //  otherwise the background will be black
    if (! component.isOpaque()) {
        g2d.setColor( component.getBackground() );
        g2d.fillRect(region.x, region.y, region.width, region.height);
    }
    g2d.translate(-region.x, -region.y);

    try {
        // Painting always runs on the event dispatch thread. Other threads block in invokeAndWait
        // until it finishes.
        if (SwingUtilities.isEventDispatchThread()) {
            component.paint(g2d);
        } else {
            SwingUtilities.invokeAndWait( new Runnable() {
                public void run() {
                    component.paint(g2d);
                }
            });
        }
    } catch(Exception e) {
        // Interruption and paint failures are rethrown unchecked, so the IOException in the
        // callers' signatures does not cover them.
        throw new RuntimeException("Failed to paint component into an image: " + e.getMessage(), e);
    }
    g2d.dispose();
    return image;
  }

  /*
   *  Method that will force all components to be "laid out"
   */
  private static void layoutComponent(Component component) {
    // The AWT tree lock is held so the hierarchy cannot change during the recursive layout.
    synchronized (component.getTreeLock()) {
        component.doLayout();

        if (component instanceof Container) {

             for(Component child : ((Container)component).getComponents()) {
                layoutComponent(child);
            }
        }
    }
  }
}
