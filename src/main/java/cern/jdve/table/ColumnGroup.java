package cern.jdve.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A group of table columns shown under one common cell, named after the group, in a
 * {@link GroupableTableHeader}.
 */
public class ColumnGroup {

    private final String text;

    private final List<TableColumn> columns = new ArrayList<TableColumn>();

    /**
     * @param text the text of the group cell
     */
    public ColumnGroup(String text) {
        this.text = text;
    }

    public void add(TableColumn column) {
        // Duplicates and columns that already belong to another group are accepted; a column is
        // shown under the first group that contains it.
        columns.add(column);
    }

    String getText() {
        return text;
    }

    boolean contains(TableColumn column) {
        // The lookup goes through the list in order, comparing columns by equals.
        return columns.contains(column);
    }
}
