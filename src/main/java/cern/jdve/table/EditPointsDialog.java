/*
 * A modal dialog that either inserts one point into a data set or edits the points in the table's
 * selected rows, depending on the flag given to the constructor. OK, whether clicked or triggered
 * by Enter, parses both fields and picks the data set of the first selected column. It then passes
 * the numbers to addPoint or changePoints. Both methods dispose the dialog on success. A parse
 * error or a rejection by the data set's EditionHint shows a message and leaves the dialog open.
 * Escape, Cancel and every successful edit all end in btnCancel_actionPerformed.
 */
package cern.jdve.table;

import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.EditionHint;
import cern.jdve.event.DataSetEvent;
import cern.jdve.utils.DoublePoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

class EditPointsDialog extends JDialog {
	private static final long serialVersionUID = 8321712918887264645L;
	
	private JLabel lblX;
	private JLabel lblY;
	
	private JTextField tfX;
	private JTextField tfY;
	
	private JRadioButton btnSet;
	private JRadioButton btnShift;
	
	private final JDVETable table;
	/**
	 * True for change mode. Only in that mode are btnSet and btnShift created, so they stay null
	 * when adding a point.
	 */
	private final boolean changePoints;
	
	public EditPointsDialog(JDVETable table, boolean change) {
		// No owner frame and modal, so showing the dialog blocks the caller until it is disposed.
		super((Frame)null, true);
		changePoints = change;
		this.table = table;
		initComponents();
	}
	
	@Override
	protected JRootPane createRootPane() {
		// The Escape binding is placed on the root pane with WHEN_IN_FOCUSED_WINDOW, so it closes
		// the dialog whichever child has focus.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		JRootPane rootPane = new JRootPane();
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancel_actionPerformed();
			}
		};
		rootPane.registerKeyboardAction(actionListener,
				stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}
	
	private final void initComponents() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		setTitle(changePoints ? "Change points" : "Add point");
		// The table must already sit in a window, or getBounds fails. The dialog's top-left corner
		// goes to that window's centre: a window at (100,100) sized 800x600 puts it at (500,400).
		Window window = SwingUtilities.getWindowAncestor(table);
		Rectangle windowBounds = window.getBounds();
		setLocation(windowBounds.x + windowBounds.width / 2, windowBounds.y + windowBounds.height / 2);
		OKAction okAction = new OKAction();
		CancelAction cancelAction = new CancelAction();
		JPanel pnlMain = new JPanel(new BorderLayout());
		JPanel pnlRadio = new JPanel(new GridLayout(1,2));
		
		GridBagLayout gbLayout = new GridBagLayout();
		gbLayout.columnWeights = new double[] {0.1, 0.2};
		JPanel pnlValues = new JPanel(gbLayout);
		JPanel pnlCenter = new JPanel(new BorderLayout());
		pnlCenter.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		lblX = new JLabel("New X");
		lblX.setHorizontalAlignment(JLabel.RIGHT);
		lblY = new JLabel("New Y");
		lblY.setHorizontalAlignment(JLabel.RIGHT);
		tfX = new JTextField();
		// Enter in either text field runs OK, just as the button does.
		tfX.registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
		tfY = new JTextField();
		tfY.registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
		if (changePoints) {
			btnSet = new JRadioButton("Flat Vector");
			btnSet.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					// Flat mode uses only Y, so the X row is hidden. The hidden tfX is still
					// parsed by OK, so its last text must still be a number.
					if (btnSet.isSelected()) {
						lblX.setVisible(false);
						tfX.setVisible(false);
						lblY.setText("New Y");
						tfY.setText("0");
					}
				}
			});
			btnShift = new JRadioButton("Bump Vector");
			btnShift.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					if (btnShift.isSelected()) {
						lblX.setVisible(true);
						tfX.setVisible(true);
						lblX.setText("Delta X");
						lblY.setText("Delta Y");
						tfX.setText("0");
						tfY.setText("0");
					}
				}
			});
			ButtonGroup btnGroup = new ButtonGroup();
			btnGroup.add(btnSet);
			btnGroup.add(btnShift);
			pnlRadio.add(btnShift);
			pnlRadio.add(btnSet);
			pnlCenter.add(pnlRadio, BorderLayout.NORTH);
			// Selecting Bump after the listeners are attached fires its listener once. That sets
			// the labels to Delta X/Delta Y and both fields to "0". In add mode the labels stay
			// New X/New Y and the fields start empty.
			btnShift.setSelected(true);
		}
		
		pnlValues.add(lblX, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, 5), 0, 0));
		pnlValues.add(tfX, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		pnlValues.add(lblY, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, 5), 0, 0));
		pnlValues.add(tfY, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		pnlCenter.add(pnlValues, BorderLayout.CENTER);
		pnlMain.add(pnlCenter, BorderLayout.CENTER);
		
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton(okAction);
		btnOK.registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
		btnOK.setPreferredSize(new Dimension(75, 26));
		pnlButtons.add(btnOK);
		JButton btnCancel = new JButton(cancelAction);
		// Enter on a focused Cancel button cancels instead of reaching OK.
		btnCancel.registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
		btnCancel.setPreferredSize(new Dimension(75, 26));
		pnlButtons.add(btnCancel);
		
		pnlMain.add(pnlButtons, BorderLayout.SOUTH);
		getContentPane().add(pnlMain);
	}
	
	private void btnOK_actionPerformed() {
		double x = 0., y = 0.;
		try {
			x = Double.parseDouble(tfX.getText());
			y = Double.parseDouble(tfY.getText());
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(null, "The specified coordinates are incorrect!", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		DataSourceTableModel model = table.getDataSourceTableModel();
		int[] selectedColumns = table.getSelectedColumns();
		int[] selectedRows = table.getSelectedRows();
		// The fallback also applies when columns are selected but no rows are; a fresh int[1]
		// holds 0, so column 0's data set is used.
		if (selectedColumns.length == 0 || selectedRows.length == 0) {
			// Nothing selected: fall back to the first column
			selectedColumns = new int[1];
		}
		AbstractDataSet selectedDataSet = (AbstractDataSet)model.getDataSetForColumn(selectedColumns[0]);
		
		if (changePoints) {
			changePoints(selectedDataSet, x, y);
		} else {
			addPoint(selectedDataSet, x, y);
		}
	}
	
	private void addPoint(AbstractDataSet dataSet, double x, double y) {
		EditionHint editionHint = dataSet.getEditionHint();
		if (editionHint != null) {
			// Only the transformed X is kept; Y stays as typed.
			x = editionHint.applyTransformation(dataSet, x, y).getX();
		}
		// The code below treats this index as the point the new one follows, or 0 when x lies
		// before the first point.
		int index = dataSet.getDataPointIndex(x);
		if (editionHint != null) {
			// An index of -1 tells the hint that the point is new rather than an existing one.
			if (!editionHint.isAcceptable(dataSet, -1, x, y)) {
				JOptionPane.showMessageDialog(null,
						"Cannot create a new point. The specified X coordinate is not acceptable [" + x + "]!", "Warning",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			int proceedingIndex = -1;
			int followingIndex = -1;
			// When index is 0 and x is not below the first X, the point goes between the first
			// and second points, so both of them are checked.
			if (index == 0) {
				if (x < dataSet.getX(0)) {
					proceedingIndex = -1;
					followingIndex = index;
				} else {
					proceedingIndex = index;
					followingIndex = dataSet.getDataCount() > 1 ? index + 1 : -1;
				}
			} else if (index == dataSet.getDataCount() - 1) {
				proceedingIndex = index;
			} else {
				proceedingIndex = index;
				followingIndex = index + 1;
			}
			
			if (proceedingIndex >= 0 && !editionHint.canAddAfter(dataSet, proceedingIndex)) { 
				JOptionPane.showMessageDialog(null, "Cannot create a new point after the point [" + dataSet.getX(proceedingIndex) + ", " + dataSet.getY(proceedingIndex) + "]!",
					"Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (followingIndex >= 0 && !editionHint.canAddBefore(dataSet, followingIndex)) { 
				JOptionPane.showMessageDialog(null, "Cannot create a new point before the point [" + dataSet.getX(followingIndex) + ", " + dataSet.getY(followingIndex) + "]!",
					"Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		// When index is the last point, the new point is appended. Otherwise it is inserted at
		// index+1; if x is below the first X, index drops from 0 to -1 and the insert goes at
		// position 0. Example: X values 1,2,3 and x=0.5 give an insert at 0.
		if (index == dataSet.getDataCount() - 1) {
			dataSet.add(x, y);
		} else {
			if (x < dataSet.getX(0)) {
				index--;
			}
			dataSet.add(index + 1, x, y);
		}
		
		// This is reached only after a successful add; every rejection above returns with the
		// dialog still open.
		btnCancel_actionPerformed();
	}
	
	private void changePoints(AbstractDataSet dataSet, double deltaX, double deltaY) {
		int[] selectedRows = table.getSelectedRows();
		int selectedRowsCnt = selectedRows.length;
		// With no rows selected nothing changes and the dialog stays open.
		if (selectedRowsCnt == 0) {
			return;
		}
		// Adjusting mode wraps the batch of set/remove calls, and one FULL_CHANGE event is fired
		// once it is cleared.
		dataSet.setAdjusting(true);
		if (!btnSet.isSelected()) {
			EditionHint editionHint = dataSet.getEditionHint();
			// JTable returns selected rows in ascending order. Reversing them for a rightward
			// shift moves the rightmost point first, so each acceptability check sees its right
			// neighbour already moved.
			if (deltaX > 0.) {
				// Shifting right: process the selected rows from last to first
				for (int i = 0; i < selectedRowsCnt / 2; i++) {
					int tmp = selectedRows[i];
					selectedRows[i] = selectedRows[selectedRowsCnt - i - 1];
					selectedRows[selectedRowsCnt - i - 1] = tmp;
				}
			} 
			
			for (int i = 0; i < selectedRowsCnt; i++) {
				int pointIndex = selectedRows[i];
				if (editionHint != null) {
					DoublePoint p = editionHint.applyTransformation(dataSet,
							dataSet.getX(pointIndex) + deltaX,
							dataSet.getY(pointIndex) + deltaY);
					// A point the hint rejects is left where it was, while the other selected
					// points are still moved.
					if (editionHint.isAcceptable(dataSet, pointIndex, p.getX(), p.getY())) {
						dataSet.set(pointIndex, p.getX(), p.getY());
					}
				} else {
					// With no hint the shift is plain addition: (2,5) with deltas (1,-1) becomes
					// (3,4).
					dataSet.set(pointIndex, dataSet.getX(pointIndex) + deltaX, dataSet.getY(pointIndex) + deltaY);
				}
			}
		} else { // "Flat Vector"
			// In Flat mode deltaY holds the New Y value. The first and last selected rows keep
			// their X and take that Y.
			dataSet.set(selectedRows[0], dataSet.getX(selectedRows[0]), deltaY);
			if (selectedRows.length > 1) {
				dataSet.set(selectedRows[selectedRowsCnt - 1], dataSet.getX(selectedRows[selectedRowsCnt - 1]), deltaY);
			}
			if (selectedRows.length > 2) {
				// Everything from the second to the second-to-last selected row is removed. For
				// rows 3 to 6, rows 3 and 6 are flattened and remove(4,5) drops the points in
				// between.
				dataSet.remove(selectedRows[1], selectedRows[selectedRowsCnt - 2]);
			}
		}
		
		dataSet.setAdjusting(false);
		dataSet.fireDataSetChanged(new DataSetEvent(dataSet, DataSetEvent.FULL_CHANGE));
		
		btnCancel_actionPerformed();
	}
	
	private void btnCancel_actionPerformed() {
		// Cancel, Escape and every successful edit all end here, releasing the modal dialog.
		dispose();
	}
	
	private class OKAction extends AbstractAction {
		private static final long serialVersionUID = -9202635196478797661L;
		
		public OKAction() {
			super("OK");
		}
		
		public void actionPerformed(ActionEvent e) {
			btnOK_actionPerformed();
		}
	}
	
	private class CancelAction extends AbstractAction {
		private static final long serialVersionUID = -8763118220568961920L;
		
		public CancelAction() {
			super("Cancel");
		}
		
		public void actionPerformed(ActionEvent e) {
			btnCancel_actionPerformed();
		}
	}
}
