package cern.jdve.table;

import cern.jdve.data.DataSet;
import cern.jdve.data.EditionHint;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The default editor for double values. It is used to verify if the value entered is a valid
 * double value.
 */
class DoubleEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 6608392467533335214L;

    private final JDVETable table;

    /**
     * The row and column are recorded when editing starts, because stopCellEditing needs them to
     * find neighbouring X values.
     */
    private int row = -1;

    private int column = -1;

    /**
     * Create a new DoubleEditor for the specified table
     * @param table
     *            table whose cells are edited
     */
    public DoubleEditor(JDVETable table) {
        super(new JTextField());
        this.table = table;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        this.row = row;
        this.column = column;
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /**
     * Returns the value contained in the editor.
     * 
     * @return the value in the editor
     */
    public Object getCellEditorValue() {
        Object val = super.getCellEditorValue();
        try {
            // Text that is not a number yields null instead of throwing.
            return new Double(val.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Check for permission to stop the editing process. It verify if the value is valid. If
     * the value is valid it asks the user editor to stop its editing process.
     * 
     * @return true if editing was stopped; false otherwise
     */
    public boolean stopCellEditing() {
        Object val = super.getCellEditorValue();
        double value = -1;
        try {
            value = Double.parseDouble(val.toString());

        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(null, "The value must be a number!", "Bad value",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // X values must stay strictly increasing. The edited X must lie strictly between the
        // nearest defined X above and below it.
        if (table.isXColumn(column)) {
            double x0 = getPreviousValue(row, column);
            double x1 = getNextValue(row, column);

            DataSet dataSet = table.getDataSourceTableModel().getDataSetForColumn(column);
            EditionHint editionHint = dataSet.getEditionHint();
            // The hint may adjust the entered X. The range check applies to the adjusted value.
            if (editionHint != null) {
                value = editionHint.applyTransformation(dataSet, value, 0.0).getX();
            }

            // Equal neighbours are rejected as well. For example, with neighbours 1.0 and 3.0, the
            // values 1.0 and 3.0 fail and 2.0 passes.
            if (value <= x0 || value >= x1) {
                JOptionPane.showMessageDialog(null, "The X coordinate [" + value
                        + "] must be between neighbour points X coordinates!",
                        "Bad X coordinate", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            if (editionHint != null) {
                // The adjusted X is written back into the editor, so the committed value is the
                // one that was checked.
                delegate.setValue(new Double(value));
            }
        }
        return super.stopCellEditing();
    }

    private double getPreviousValue(int rowIndex, int columnIndex) {
        // The first row has no lower bound.
        if (rowIndex <= 0) {
            return Double.NEGATIVE_INFINITY;
        } else {
            Double prev = (Double)table.getValueAt(rowIndex - 1, columnIndex);
            // An empty neighbour cell, which is an undefined point, is skipped, and the search
            // continues one row further.
            if (prev == null) {
                return getPreviousValue(rowIndex - 1, columnIndex);
            }
            return prev.doubleValue();
        }

    }

    private double getNextValue(int rowIndex, int columnIndex) {
        if (rowIndex >= table.getRowCount()) {
            return Double.POSITIVE_INFINITY;
        } else {
            Double next = (Double)table.getValueAt(rowIndex + 1, columnIndex);
            if (next == null) {
                return getNextValue(rowIndex + 1, columnIndex);
            }
            return next.doubleValue();
        }
    }
}
