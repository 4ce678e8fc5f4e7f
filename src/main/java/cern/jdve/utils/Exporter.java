package cern.jdve.utils;

import cern.jdve.Chart;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSet3D;
import cern.jdve.table.JDVETable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Exporter provides exporting and importing of jdve data. It uses a FileChooser for exporting/importing;
 * the kind of export depends on the extension of the selected file. If the extension is csv, data will be
 * stored/retrieved to/from csv file. If the extension equals eps, gif, jpg or png, then the component will be
 * exported in that image format. Only csv files can be imported.<br /><br />
 *
 * Example:
 * <pre>
 * // Export image of chart or its data to the file chosen by the user
 * Exporter exporter = new Exporter(chart);
 * exporter.export();
 *
 * // Import data from the file chosen by the user
 * exporter.importData();</pre>
 */
public class Exporter extends JFileChooser {
	private static final long serialVersionUID = -3860384012905733705L;

	/**
	 * Component to be saved.
	 */
	private final Component component;

	/**
	 * Data sources to be saved.
	 */
	private final DataSource[] dataSources;

	/**
	 * Directory of the most recent export
	 */
	private static File recentDir;

	/**
	 * Filter of the csv files, null without data sources.
	 */
	private DVFileFilter csvFilter;

	public Exporter(Chart chart) {
		this(chart, chart.getDataSources());
	}

	public Exporter(JDVETable table) {
		this(table, table.getDataSources());
	}

	public Exporter(Component component, DataSource[] dataSources) {
		this.component = component;
		this.dataSources = dataSources;

		initComponent();
	}

	public void export() {
		if (showExportDialog() == JFileChooser.APPROVE_OPTION) {
			File file = getFile();
			// Static, so the next Exporter starts its export dialog in this directory.
			recentDir = file.getParentFile();

			try {
				// The file extension picks the format: csv writes the data sources, eps uses the
				// vector path, and any other extension becomes an ImageFormat constant by its
				// upper-case name, jpeg standing for JPG.
				if ("csv".equals(IOUtils.getExtension(file))) {
					IOUtils.toCSV(dataSources, file);
				}
				else if ("eps".equals(IOUtils.getExtension(file))) {
					IOUtils.toEPSImage(
						component,
						file,
						IOUtils.ImageFormat.valueOf(IOUtils.getExtension(file).toUpperCase()));
				}
				else {
					IOUtils.toImage(
						component,
						file,
						IOUtils.ImageFormat.valueOf(String.valueOf(IOUtils.getExtension(file)).toUpperCase().replace("JPEG", "JPG")));
				}
			}
			catch (IOException | IllegalArgumentException e) {
				JOptionPane.showMessageDialog(
					component,
					"Export failed!\nError:" + e.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Imports file chosen by the user in the FileChooser dialog.
	 * The type of the import is determined by the extension of
	 * chosen file.
	 */
	public void importData() {
		if (showImportDialog() == JFileChooser.APPROVE_OPTION) {
			File file = getFile();

			try {
				if ("csv".equals(IOUtils.getExtension(file))) {
					DataSource parsedDataSource = IOUtils.parseCSV(file);
					DataSource targetDataSource = getTargetDataSource();

					// When each data set has the same class at the same position, values are
					// copied into the existing data sets so those objects stay in place; otherwise
					// the whole set list is replaced.
					if (equalDataSets(parsedDataSource, targetDataSource)) {
						int cnt = parsedDataSource.getDataSetsCount();
						for (int i=0; i<cnt; i++) {
							DataSet targetDS = targetDataSource.getDataSet(i);
							if (targetDS instanceof DefaultDataSet3D) {
								DefaultDataSet3D sourceDS = (DefaultDataSet3D)parsedDataSource.getDataSet(i);
								((DefaultDataSet3D)targetDS).set(
									sourceDS.getXValues(), sourceDS.getYValues(), sourceDS.getZValues(),
									false, false);
							}
							else {
								DefaultDataSet sourceDS = (DefaultDataSet)parsedDataSource.getDataSet(i);
								((DefaultDataSet)targetDS).set(sourceDS.getXValues(), sourceDS.getYValues());
							}
						}
					}
					else {
						// if datasets in imported file and targetDataSource are not equal
						// we'll remove them all and add datasets from CSV file
						targetDataSource.setDataSets(parsedDataSource.getDataSets());
					}
				}
				else {
					JOptionPane.showMessageDialog(
						component,
						"Select CSV file!",
						"Wrong file format",
						JOptionPane.WARNING_MESSAGE);
				}
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(
					component,
					"Import failed!\nError:" + e.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns true if datasets of ds1 and ds2 are equal
	 */
	private boolean equalDataSets(DataSource ds1, DataSource ds2) {
		// Data sets match only when the count and the runtime class at each position match; the
		// data values are not compared.
		if (ds1.getDataSetsCount() == ds2.getDataSetsCount()) {
			int cnt = ds1.getDataSetsCount();
			for (int i=0; i<cnt; i++) {
				if (ds1.getDataSet(i).getClass() != ds2.getDataSet(i).getClass()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private DataSource getTargetDataSource() {
		if (component instanceof Chart) {
			return ((Chart)component).getDataSource();
		}
		else {
			// Any component other than a Chart is cast to JDVETable, so other component types fail
			// here.
			return ((JDVETable)component).getDataSource();
		}
	}

	public int showExportDialog() {
		if (recentDir != null) {
			setCurrentDirectory(recentDir);
		}
		return super.showDialog(component, "Export");
	}

	public int showImportDialog() {
		// only csv files can be imported, so the csv filter is chosen; getFile would otherwise add
		// the extension of the image filter shown first
		setFileFilter(csvFilter);
		return super.showDialog(component, "Import");
	}

	/**
	 * Returns file to be exported to/imported from
	 */
	public File getFile() {
		File selected = getSelectedFile();
		FileFilter filter = getFileFilter();
		// Only DVFileFilter adds the selected filter's extension; the combined image filter leaves
		// the name as typed.
		if (filter instanceof DVFileFilter) {
			selected = IOUtils.ensureExtension(selected, ((DVFileFilter)filter).extensions);
		}
		return selected;
	}

	private void initComponent() {
		String userDirPath = System.getProperty("user.dir");
		if (userDirPath != null) {
			setCurrentDirectory(new File(userDirPath));
		}

		if (component != null) {
			// Image filters are offered only when there is a component to render; the CSV filter
			// needs data sources.
			addChoosableFileFilter(new DVFileFilter(
				new String[]{IOUtils.ImageFormat.PNG.toString().toLowerCase()},
				"PNG files (*.png)"));
			addChoosableFileFilter(new DVFileFilter(
				new String[]{IOUtils.ImageFormat.GIF.toString().toLowerCase()},
				"GIF files (*.gif)"));
			addChoosableFileFilter(new DVFileFilter(
				new String[]{IOUtils.ImageFormat.EPS.toString().toLowerCase()},
				"EPS files (*.eps)"));
			addChoosableFileFilter(new DVFileFilter(
				new String[]{IOUtils.ImageFormat.JPG.toString().toLowerCase()},
				"JPEG files (*.jpg)"));
		}

		// combined images
		if (component != null) {
			FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"EPS, GIF, JPEG and PNG image files", "eps", "gif", "jpg", "jpeg", "png");
			addChoosableFileFilter(filter);
		}

		if (dataSources != null) {
			csvFilter = new DVFileFilter(new String[]{"csv"}, "Comma Separated Values File (*.csv)");
			addChoosableFileFilter(csvFilter);
		}

		// Without an all-files filter every choice passes through a filter that limits the
		// extension.
		setAcceptAllFileFilterUsed(false);
		if (component != null) {
			setAccessory(new ImagePreview(this));
		}
	}

	public static class DVFileFilter extends FileFilter {
		private final String[] extensions;
		private final String description;

		public DVFileFilter(String[] extensions, String description) {
			this.extensions = extensions;
			this.description = description;
		}

		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			String fileExtension = IOUtils.getExtension(f);
			// A file with no extension is rejected; directories are always accepted so the user
			// can browse.
			if (fileExtension != null) {
				for (int i=0; i<extensions.length; i++) {
					if (fileExtension.equals(extensions[i])) {
						return true;
					}
				}
				return false;
			}

			return false;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	public static class ImagePreview extends JComponent implements PropertyChangeListener {
		private static final long serialVersionUID = -2045618164055138016L;

		private ImageIcon thumbnail = null;
		private File file = null;

		private final JLabel title = new JLabel("Preview", SwingConstants.CENTER);
		private final JPreview area = new JPreview();
		private final JCheckBox not = new JCheckBox(" Preview", true);

		public ImagePreview(JFileChooser fc) {
			setPreferredSize(new Dimension(120, 20));
			area.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
			setLayout(new BorderLayout(16, 0));
			add(title, BorderLayout.NORTH);
			add(area, BorderLayout.CENTER);
			add(not, BorderLayout.SOUTH);
			fc.addPropertyChangeListener(this);
		}

		public void loadImage() {
			if (file != null && not.isSelected()) {
				ImageIcon tmpIcon = new ImageIcon(file.getPath());
				// An image that fits the area is shown at its own size; otherwise it is scaled by
				// the smaller of the two ratios to keep its aspect ratio, with a 10-pixel margin.
				// E.g. a 400x200 image in a 110x110 area scales by 0.25 to 100x50.
				if (tmpIcon.getIconWidth() <= area.getWidth() && tmpIcon.getIconHeight() <= area.getHeight() ) {
					thumbnail = tmpIcon;
				}
				else {
					try {
						double iw = tmpIcon.getIconWidth();
						double ih = tmpIcon.getIconHeight();

						double w = area.getWidth()-10;
						double h = area.getHeight()-10;
						double sx = w / iw;
						double sy = h / ih;

						sx = Math.min(sx,sy);
						thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(
							(int)(sx*iw), (int)(sx*ih), Image.SCALE_DEFAULT));

						title.setText(file.getName());
					}
					catch (Exception e) {
						thumbnail = null;
					}
				}
			}
			else {
				thumbnail = null;
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			boolean update = false;
			String prop = e.getPropertyName();

			// If the directory changed, don't show an image
			if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
				file = null;
				update = true;
	  		}
			else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
				file = (File) e.getNewValue();
				update = true;
			}

			if (update) {
				thumbnail = null;
				// Loading is skipped while hidden; paintComponent loads the image later when the
				// thumbnail is null.
				if (isShowing()) {
					loadImage();
					repaint();
				}
			}
		}

		class JPreview extends JPanel {
			private static final long serialVersionUID = -8342154858225981233L;

			@Override
			public void paintComponent(Graphics g) {
				if(thumbnail == null) {
					loadImage();
				}

				Insets ins = getInsets();

				if(thumbnail != null) {
					// Centers the icon inside the insets, keeping it at least 5 pixels from the
					// left and not above the top.
					int x = (getWidth()-thumbnail.getIconWidth()-ins.left-ins.right)/2 + ins.left;
					int y = (getHeight()-thumbnail.getIconHeight()-ins.top-ins.bottom)/2 + ins.top;
					if(y < 0) y = 0;
					if(x < 5) x = 5;
					thumbnail.paintIcon(this, g, x, y);
				}
				else {
					Rectangle r = getBounds();
					g.setColor(getForeground());
					g.drawRect(16, 16, r.width - 32, r.height - 32);
					g.drawLine(16, 16, r.width - 16, r.height - 16);
					g.drawLine(r.width - 16, 16, 16, r.height - 16);
				}
			}
		}
	}
}
