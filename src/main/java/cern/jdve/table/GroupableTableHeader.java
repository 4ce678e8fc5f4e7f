package cern.jdve.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header that draws, above the column cells, one cell for each {@link ColumnGroup}
 * spanning the columns of that group. The group columns must follow each other in the column
 * model, so column reordering is switched off.
 */
public class GroupableTableHeader extends JTableHeader {

    private static final long serialVersionUID = -3741316587473637312L;

    private final List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>();

    public GroupableTableHeader(TableColumnModel model) {
        super(model);
        // A group cell spans neighbouring columns only, so columns must stay in the order the
        // groups were built for.
        setReorderingAllowed(false);
    }

    public void updateUI() {
        // The group-aware UI is installed again on every look-and-feel update, taking the place of
        // the standard header UI.
        setUI(new GroupableTableHeaderUI());
        TableCellRenderer renderer = getDefaultRenderer();
        if (renderer instanceof Component) {
            // The default renderer is not a child of the header, so it is updated here separately.
            SwingUtilities.updateComponentTreeUI((Component) renderer);
        }
    }

    public void addColumnGroup(ColumnGroup group) {
        columnGroups.add(group);
        // A new group can change the group row height and with it the header height, so layout is
        // redone as well as painting.
        resizeAndRepaint();
    }

    public void clearColumnGroups() {
        columnGroups.clear();
        resizeAndRepaint();
    }

    List<ColumnGroup> getColumnGroups() {
        return columnGroups;
    }

    /**
     * @return the group of the column, or null if the column is in none
     */
    ColumnGroup getColumnGroup(TableColumn column) {
        // The first group containing the column wins.
        for (ColumnGroup group : columnGroups) {
            if (group.contains(column)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Header UI: a row of group cells on top of the column cells.
     * Columns in no group get a cell of the full header height.
     */
    private static class GroupableTableHeaderUI extends BasicTableHeaderUI {

        public void paint(Graphics g, JComponent c) {
            GroupableTableHeader groupHeader = (GroupableTableHeader) header;
            TableColumnModel cm = header.getColumnModel();
            int groupHeight = getGroupRowHeight();
            int column = 0;
            while (column < cm.getColumnCount()) {
                Rectangle rect = header.getHeaderRect(column);
                ColumnGroup group = groupHeader.getColumnGroup(cm.getColumn(column));
                // A column in no group gets a single cell of the full header height.
                if (group == null) {
                    paintCell(g, getRenderer(cm.getColumn(column)), cm.getColumn(column).getHeaderValue(), column, rect);
                    column++;
                    continue;
                }
                // the group cell spans the following columns of the same group
                Rectangle groupRect = new Rectangle(rect.x, rect.y, 0, groupHeight);
                int first = column;
                // Groups are compared by identity. A group whose columns are split by another
                // column gets one group cell for each run of adjacent columns.
                while (column < cm.getColumnCount() && groupHeader.getColumnGroup(cm.getColumn(column)) == group) {
                    rect = header.getHeaderRect(column);
                    groupRect.width += rect.width;
                    // The column cell is moved below the group row and shortened by its height.
                    rect.y += groupHeight;
                    rect.height -= groupHeight;
                    paintCell(g, getRenderer(cm.getColumn(column)), cm.getColumn(column).getHeaderValue(), column, rect);
                    column++;
                }
                // The group cell is painted after its columns, with the default renderer and the
                // index of its first column.
                paintCell(g, header.getDefaultRenderer(), group.getText(), first, groupRect);
            }
            // The renderer components are taken out of the pane after painting, so they do not
            // stay behind as its children.
            rendererPane.removeAll();
        }

        /**
         * Adds the height of the group row to the height of the column cells.
         */
        public Dimension getPreferredSize(JComponent c) {
            Dimension size = super.getPreferredSize(c);
            // The header height is the column cell height plus the group row height; it is
            // unchanged without groups.
            size.height += getGroupRowHeight();
            return size;
        }

        /**
         * @return the tallest group cell, or 0 without groups
         */
        private int getGroupRowHeight() {
            int height = 0;
            for (ColumnGroup group : ((GroupableTableHeader) header).getColumnGroups()) {
                // Row -1 asks the renderer for a header cell.
                Component comp = header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(),
                        group.getText(), false, false, -1, 0);
                height = Math.max(height, comp.getPreferredSize().height);
            }
            return height;
        }

        private TableCellRenderer getRenderer(TableColumn column) {
            TableCellRenderer renderer = column.getHeaderRenderer();
            return renderer != null ? renderer : header.getDefaultRenderer();
        }

        private void paintCell(Graphics g, TableCellRenderer renderer, Object value, int column, Rectangle rect) {
            Component comp = renderer.getTableCellRendererComponent(header.getTable(), value, false, false, -1, column);
            rendererPane.paintComponent(g, comp, header, rect.x, rect.y, rect.width, rect.height, true);
        }
    }
}
