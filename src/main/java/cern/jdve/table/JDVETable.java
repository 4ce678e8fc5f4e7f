/*
 * A JTable that accepts only a DataSourceTableModel, groups columns under one header group per
 * data set, and applies optional per-axis renderers. One popup listener, on both the table body
 * and the header, enables the add, change, delete and import items for the data set under the
 * mouse and its edition hint, then opens dialogs or removes rows. Highlighted rows are kept per
 * data set in a map, which the renderer queries through isHighlighted. Printing wraps the table in
 * a TablePrintable, fills in default attributes, and starts the job later on the event thread
 * while isPrinting is true. Header groups and renderers are rebuilt whenever columns are recreated
 * or rows are deleted.
 */
package cern.jdve.table;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.data.DataSource;
import cern.jdve.data.EditionHint;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.Exporter;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table view of a <code>Data</code>.
 * <br /><br />
 * The table is organized in column groups, one column for each axis per <code>DataSet</code>.
 */
public class JDVETable extends JTable{

    private static final long serialVersionUID = 877589618849475890L;
    
    /** Print without any resizing. */
    public static final int PRINT_MODE_NORMAL = 0;
    
    /** Print while resizing to fit on one width across the page(s). */
    public static final int PRINT_MODE_FIT_WIDTH = 1;

    /** A popup menu shown for <code>DataSet</code> related actions - i.e. for 
     * adding and editing points. */
    private PopupTrigger popupTrigger;
    
    /** The column over which the popup appeared. */
    private int pointedColumn = -1;
    
    /** The row over which the popup appeared. */
    private final int pointedRow = -1;
    
    /** The <code>DataSet</code> over which the popup appeared. */
    private DataSet pointedDataSet = null;
    
    /**
     * Optional renderer for X columns. While it is null, updateRenderers leaves the column's own
     * renderer alone, so the Double default renderer set in init stays in effect.
     */
    private TableCellRenderer xRenderer;
    private TableCellRenderer yRenderer;
    private TableCellRenderer zRenderer;
    
    /**
     * Maps each DataSet to the row indices highlighted in it. It is null while nothing is
     * highlighted, created on demand by addHighlightedPoints and set back to null by
     * clearHighlightedPoints.
     */
    private HashMap highlightedPoints;
    
    /**
     * Background that JDVETableRenderer uses for highlighted cells. The setter rejects null.
     */
    private Color highlightColor = new Color(190, 215, 234);
    
   /** is it in the process of printing? */
   private transient boolean isPrinting = false;

    /**
     * Creates an empty table.
     */
    public JDVETable(){
        // The implicit JTable constructor has already installed a DataSourceTableModel through
        // createDefaultDataModel, so only listeners, the selection mode and the Double renderer
        // and editor are added here.
        init();
    }
    
    /**
     * Constructor.
     * 
     * @param dataSet the table data 
     */
    public JDVETable(DataSet dataSet){
        this(new DataSourceTableModel(dataSet));
    }

    /**
     * Constructor.
     * 
     * @param dataSource the table data source
     */
    public JDVETable(DataSource dataSource){
        this(new DataSourceTableModel(dataSource));
    }
    
    /**
     * Constructor.
     * 
     * @param dataSources the table data sources
     */
    public JDVETable(DataSource[] dataSources){
        this(new DataSourceTableModel(dataSources));
    }
    
    /**
     * Constructor.
     * 
     * @param tableModel a <code>DataSourceTableModel</code>.
     */
    public JDVETable(DataSourceTableModel tableModel){
        // init runs first so the popup listener and Double defaults exist; setModel then swaps in
        // the given model and rebuilds the header groups for it.
        init();
        updateUI();
        setModel(tableModel);
    }
    
    public TableCellRenderer getXRenderer(){
        return xRenderer;
    }
    
    /**
     * Null is rejected, so an X renderer cannot be removed once set; every X column is updated at
     * once.
     */
    public void setXRenderer(TableCellRenderer renderer){
        AssertUtils.notNull("renderer", renderer);
        xRenderer = renderer;
        updateRenderers();
    }
    
    public TableCellRenderer getYRenderer(){
        return yRenderer;
    }
    
    /**
     * Same contract as setXRenderer, applied to the second column of each group.
     */
    public void setYRenderer(TableCellRenderer renderer){
        AssertUtils.notNull("renderer", renderer);
        yRenderer = renderer;
        updateRenderers();
    }
    
    public TableCellRenderer getZRenderer(){
        return zRenderer;
    }
    
    /**
     * Same contract, applied to every column that is neither the first nor the second of its
     * group.
     */
    public void setZRenderer(TableCellRenderer renderer){
        AssertUtils.notNull("renderer", renderer);
        zRenderer = renderer;
        updateRenderers();
    }
    
    /**
     * Only the width grows. The requested y and height are kept, so a one-cell repaint becomes a
     * full-width strip, and a request already as wide as the table passes through unchanged. The
     * caller's rectangle is modified in place.
     */
    public void repaint(Rectangle r){
        // extend the repainted area to the full width of the table
        Rectangle tableBounds = getBounds();
        if (r.width < tableBounds.width){
            r.setBounds(tableBounds.x, r.y, tableBounds.width, r.height);
        } 
        super.repaint(r);
    }
    
    public void showPrintingDialog(){
        PrintingDialog printingDialog = new PrintingDialog(this);
        printingDialog.setLocationRelativeTo(this);
        printingDialog.setVisible(true);
    }
    
    /**
     * Will print following behaviour of {@link #print(int)} using print mode
     * {@link #PRINT_MODE_FIT_WIDTH}.
     */
    public boolean print() throws PrinterException {
        return print(PRINT_MODE_FIT_WIDTH);
    }

    /**
     * Will print following the specified printing mode that either
     * resizes columns to fit in the current page(s) or according to the
     * columns' preferred sizes,  without  any header or footer.
     * <p>
     * See {@link #print(int, MessageFormat, MessageFormat)} for extended 
     * print functionality.
     */
    public boolean print(int printMode) throws PrinterException {
        return print(printMode, null, null);
    }
    
    /**
     * Will print following the specified printing mode that 
     * either resizes columns to fit in the current page(s) or according to the 
     * columns' preferred sizes, as well as the specified header and footer 
     * message formats. 
     * <p>
     * See {@link #print(int, MessageFormat, MessageFormat, boolean, PrintRequestAttributeSet)} 
     * for extended print functionality. 
     */
    public boolean print(int printMode, MessageFormat headerFormat, 
            MessageFormat footerFormat) throws PrinterException {
        
        return print(printMode, headerFormat, footerFormat, true, null);
    }
    
    /**
     * Will print following the specified printing mode that either resizes 
     * columns to fit in the current page(s) or according to the columns' 
     * preferred sizes, as well as the specified header and footer message 
     * formats. Optionally shows the print dialog first.
     */
    public boolean print(int printMode, MessageFormat headerFormat, 
            MessageFormat footerFormat, boolean showPrintDialog, 
            PrintRequestAttributeSet attr) throws PrinterException {
        
        // An active edit is committed first; if the editor refuses the value, the edit is
        // cancelled so the printout shows model values, not a half-typed cell.
        if (isEditing() && !getCellEditor().stopCellEditing()) {
            getCellEditor().cancelCellEditing();
        }

        final PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(getPrintable(printMode, headerFormat, footerFormat));
        
        // A null set is replaced so the defaults below have somewhere to go.
        if (attr == null){
            attr = new HashPrintRequestAttributeSet();
        }
        
        //default: 1 copy
        addAttribute(attr, new Copies(1));
        
        // default orientation - portrait
        addAttribute(attr, OrientationRequested.PORTRAIT);
        
        // default printable area: the one returned by PageFormat, enlarged
        // by half an inch on each side
        PageFormat format = job.defaultPage();
        
        // Page-format values are in points and are divided by 72 to get inches. Example: imageable
        // x 72 and width 468 give an area starting at 72/72 - 0.5 = 0.5 in with width 468/72 + 1 =
        // 7.5 in.
        addAttribute(attr, new MediaPrintableArea(
            (float)format.getImageableX() / 72.0f - 0.5f,
            (float)format.getImageableY() / 72.0f - 0.5f,
            (float)format.getImageableWidth() / 72.0f + 1.0f,
            (float)format.getImageableHeight() / 72.0f + 1.0f,
            MediaPrintableArea.INCH));
        
        // A final copy is needed because the anonymous task below captures it.
        final PrintRequestAttributeSet attrset = attr; 
        // If the user cancels the dialog, nothing is scheduled and false is returned.
        // printDialog(attr) writes the user's choices back into the same set that job.print
        // receives later.
        if (showPrintDialog && (
                (attr == null && !job.printDialog()) || 
                (attr != null && !job.printDialog(attr)))){
            return false;
        }
        
        // the print job is started after a short delay on the event dispatch thread
        Timer timer = new Timer();
        // print returns true before printing has started. The TimerTask passes the work to the
        // event dispatch thread, and PrinterExceptions are only printed to stderr, never thrown to
        // the caller.
        TimerTask task = new TimerTask(){
            public void run(){
                EventQueue.invokeLater(new Runnable(){
                    public void run(){
                        // isPrinting is true only while job.print runs; finally clears it even
                        // when printing fails.
                        isPrinting = true;
                        try{
                            job.print(attrset);
                        } catch (PrinterException e){
                            e.printStackTrace();
                        } finally {
                            isPrinting = false;
                        }
                    }
                });
            }
        };
        // Delay in milliseconds before the task hands off to the event thread.
        timer.schedule(task, 100);
        return true;
 
    }
    
    /**
     * Adds attr only when the set has no attribute of its category, so values the caller supplied,
     * or chose in the dialog, take precedence over these defaults.
     */
    private void addAttribute(PrintRequestAttributeSet attrSet, 
            Attribute attr){
        
        if (!attrSet.containsKey(attr.getCategory())){
            attrSet.add(attr);
        }
    }
    
    /**
     * @param printMode
     * @param headerFormat
     * @param footerFormat
     * @see #print(int, MessageFormat, MessageFormat)
     */
    public Printable getPrintable(int printMode, MessageFormat headerFormat, 
            MessageFormat footerFormat){
        
        // A new TablePrintable is built on each call, from the current table and the given mode
        // and formats.
        return new TablePrintable(this, printMode, headerFormat, footerFormat);
    }
    
    /**
     * @return true if currently printing this table, false otherwise 
     */
    public boolean isPrinting(){
        return isPrinting;
    }
    
    /**
     * One PopupTrigger serves both the body and the header, so right-clicking a header also opens
     * the menu. Single-interval selection is what lets deletePoints treat the first and last
     * selected rows as the whole selection.
     */
    private void init(){
        popupTrigger = new PopupTrigger();
        addMouseListener(popupTrigger);
        getTableHeader().addMouseListener(popupTrigger);
                
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setDefaultRenderer(Double.class, new JDVETableRenderer());
        setDefaultEditor(Double.class, new DoubleEditor(this));
    }
    
    /**
     * JTable's own constructor also calls this. Any model other than DataSourceTableModel raises
     * IllegalArgumentException after super.setModel has already run.
     */
    public void setModel(TableModel tableModel){
        super.setModel(tableModel);
        if (tableModel instanceof DataSourceTableModel){
            // The header may not exist yet during JTable construction, so a groupable one is
            // created here for updateHeader to fill.
            if (getTableHeader() == null){
                setTableHeader(createDefaultTableHeader());
            }
            updateHeader();
        } else {
            throw new IllegalArgumentException("The table accepts only DataSourceTableModel!");
        }
    }
    
    public void setDataSet(DataSet dataSet){
        getDataSourceTableModel().setDataSet(dataSet);
        // Header groups are rebuilt right after the model swaps its data set.
        updateHeader();
    }
    
    public void setDataSource(DataSource dataSource){
        getDataSourceTableModel().setDataSource(dataSource);
    }
    
    public void setDataSources(DataSource[] dataSources){
        getDataSourceTableModel().setDataSources(dataSources);
    }
    
    public DataSource[] getDataSources(){
        return getDataSourceTableModel().getDataSources();
    }
    
    /**
     * Returns the first source, or null when there are none.
     */
    public DataSource getDataSource(){
        DataSource[] dataSources = getDataSources();
        if (dataSources.length > 0){
            return dataSources[0];
        }
        return null;
    }
    
    public void tableChanged(TableModelEvent evt){
        // Structure changes reach createDefaultColumnsFromModel, which rebuilds groups itself.
        // Only DELETE events need the rebuild here.
        super.tableChanged(evt);
        if (evt.getType() == TableModelEvent.DELETE){
            updateHeader();
            updateRenderers();
        }
    }

    /**
     * New columns, e.g. after a data set was shown or hidden, get their groups and renderers again.
     */
    public void createDefaultColumnsFromModel(){
        // Groups are rebuilt after the new TableColumns exist, because updateHeader looks them up
        // by index in the column model.
        super.createDefaultColumnsFromModel();
        updateHeader();
        updateRenderers();
    }
    
    /**
     * Scans the row list stored for the data set that owns the column. It returns false when
     * nothing is highlighted or that data set has no entry. Example: with {2,5} stored, rows 2 and
     * 5 are true in every column of that data set's group.
     */
    boolean isHighlighted(int row, int column){
        if (highlightedPoints == null){
            return false;
        } else {
            DataSet ds = getDataSourceTableModel().getDataSetForColumn(column);
            if (!highlightedPoints.containsKey(ds)){
                return false;
            } else {
                int[] indices = (int[])highlightedPoints.get(ds);
                for (int i=0; i<indices.length; i++){
                    if (indices[i] == row){
                        return true;
                    }
                }
                return false;
            }
        }
    }
    
    /**
     * Replaces any earlier indices for the same data set instead of merging. The array is kept by
     * reference, and the data-changed event repaints all cells and also clears the table's
     * selection.
     */
    public void addHighlightedPoints(DataSet ds, int[] indices){
        if (highlightedPoints == null){
            highlightedPoints = new HashMap();
        }
        highlightedPoints.put(ds, indices);
        getDataSourceTableModel().fireTableDataChanged();
    }

    /**
     * Resetting the map to null puts isHighlighted back on its fast path. An event is fired only
     * if something was stored.
     */
    public void clearHighlightedPoints(){
        if (highlightedPoints != null){
            highlightedPoints.clear();
            highlightedPoints = null;
            getDataSourceTableModel().fireTableDataChanged();
        }
    }

    /**
     * Returns an empty array rather than null. Otherwise it returns the stored array itself, so
     * changing it alters highlighting without a repaint.
     */
    public int[] getHighlightedPoints(DataSet ds){
        if (highlightedPoints == null || !highlightedPoints.containsKey(ds)){
            return new int[0];
        } else {
            return (int[])highlightedPoints.get(ds);
        }
    }

    public Color getHighlightColor(){
        return highlightColor;
    }
    
    public void setHighlightColor(Color highlightColor){
        AssertUtils.notNull("color", highlightColor);
        this.highlightColor = highlightColor;
    }

    /**
     * Walks data sets in model order and gives each one the next getColumnsCount() columns of the
     * column model, under a group named after the data set. This assumes column order matches
     * model order. Example: two data sets, the second with three columns, give groups of columns
     * 0-1 and 2-4.
     */
    private void updateHeader(){
        GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
        // Without a header there is nothing to group.
        if (header == null){
            return;
        }
        header.clearColumnGroups();
        DataSourceTableModel tableModel = getDataSourceTableModel();
        TableColumnModel cm = getColumnModel();
        DataSetColumns c;
        ColumnGroup columnGroup;
        int dsColumnsCnt;
        int columnIndex = 0;
        
        int dataSetCnt = tableModel.getDataSetCount();
        for (int i=0; i<dataSetCnt; i++){
            c = tableModel.getDataSet(i);
            columnGroup = new ColumnGroup(c.dataSet.getName());
            
            dsColumnsCnt = c.getColumnsCount();
            for (int j=0; j<dsColumnsCnt; j++){
                columnGroup.add(cm.getColumn(columnIndex++));
            }
            header.addColumnGroup(columnGroup);
        }
    }

    /**
     * A GroupableTableHeader by default, so updateHeader's cast works for headers the table
     * creates itself.
     */
    protected JTableHeader createDefaultTableHeader(){
        return new GroupableTableHeader(columnModel);
    }
    
    protected TableModel createDefaultDataModel(){
        // The default model satisfies the type check in setModel.
        return new DataSourceTableModel();
    }

    public DataSourceTableModel getDataSourceTableModel(){
        return (DataSourceTableModel)getModel();
    }

    
    /**
     * True when column lies in the group of the first selected column, whose span starts at
     * columnIndex. Example: group start 2, count 2, selected column 3: columns 2 and 3 are true, 4
     * is false.
     */
    boolean isSelected(int column){
        int selectedColumn = super.getSelectedColumn();
        
        // no column is selected 
        if (selectedColumn < 0){
            return false;
        }
        
        // whole column group is selected
        DataSetColumns columns = getDataSourceTableModel().getDataSetColumns(selectedColumn);
        if (column >= columns.columnIndex && column < columns.columnIndex +
                columns.getColumnsCount()){
            return true;
        }
        return false;
    }

    /**
     * The X column is the first column of its data set's group.
     */
    boolean isXColumn(int column){
        DataSetColumns dsColumns = getDataSourceTableModel().
                getDataSetColumns(column);
        if (dsColumns.columnIndex == column){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * The Y column is the second column of its group. updateRenderers treats every other column as
     * Z.
     */
    boolean isYColumn(int column){
        DataSetColumns dsColumns = getDataSourceTableModel().
                getDataSetColumns(column);
        if (dsColumns.columnIndex + 1 == column){
            return true;
        } else {
            return false;
        }
    }

    private DataSet getDataSetForPoint(Point p){
        int column = super.columnAtPoint(p);
        return getDataSourceTableModel().getDataSetForColumn(column);
    }
    
     
    /**
     * Columns whose axis renderer is null keep whatever renderer they already have.
     */
    private void updateRenderers(){
        TableModel model = getModel();
        int columnCnt = model.getColumnCount();
        for (int i=0; i<columnCnt; i++){
            if (isXColumn(i)){
                if (xRenderer != null){
                    getColumnModel().getColumn(i).setCellRenderer(xRenderer);
                }
            } else if (isYColumn(i)){
                if (yRenderer != null){
                    getColumnModel().getColumn(i).setCellRenderer(yRenderer);
                }
            } else {
                if (zRenderer != null){
                    getColumnModel().getColumn(i).setCellRenderer(zRenderer);
                }
            }
        }
    }
    
    private void addPoint(){
        EditPointsDialog dialog = new EditPointsDialog(this, false);
        dialog.pack();
        dialog.setVisible(true);
        dialog.dispose();
    }

    private void modifyPoints(){
        EditPointsDialog dialog = new EditPointsDialog(this, true);
        dialog.pack();
        dialog.setVisible(true);
        dialog.dispose();
    }
    
    /**
     * Computes suggestion for insert/modify position
     * 
     * @param position
     * @param dataSet
     * @return DoublePoint with suggested insert/modify position
     */
    private DoublePoint computePoint(int position, DataSet dataSet){
        DoublePoint point;
        
        int dataCnt = dataSet.getDataCount();
        if (dataCnt > 0){
            if (position == 0){
                double x0 = dataSet.getX(0);
                double y0 = dataSet.getY(0);
                if (dataCnt > 1){
                    point = new DoublePoint(2*x0 - dataSet.getX(1), y0);
                } else {
                    point = new DoublePoint(x0 - 1, y0);
                }
            } else if (position >= dataCnt){
                double x0 = dataSet.getX(dataCnt - 1);
                double y0 = dataSet.getY(dataCnt - 1);
                if (dataCnt > 1){
                    point = new DoublePoint(2*x0 - dataSet.getX(dataCnt - 2), y0);
                } else {
                    point = new DoublePoint(x0 + 1, y0);
                }
            } else {
                double x0 = dataSet.getX(position - 1);
                double y0 = dataSet.getY(position - 1);
                double x1 = dataSet.getX(position);
                double y1 = dataSet.getY(position);
                point = new DoublePoint(x0 + (x1-x0)/2, y0 + (y1-y0)/2);
            }
        } else {
            point = new DoublePoint(0, 0);
        }
        
        return point;
    }
    
    /**
     * Deletes from the first to the last selected row of the data set owning the selected column.
     * Example: rows 3 to 5 selected passes 3 and 5 to remove. It does nothing without a selected
     * column or row.
     */
    private void deletePoints(){
        int column = super.getSelectedColumn();
        int[] rows = super.getSelectedRows();
        if (column < 0 || rows.length == 0){
            return;
        }
        DataSet dataSet = getDataSourceTableModel().getDataSetForColumn(column);
        dataSet.remove(rows[0], rows[rows.length - 1]);
    }
    
    private void exportData(){
        Exporter exporter = new Exporter(this);
        exporter.export();
    }
    
    private void importData(){
        Exporter exporter = new Exporter(this);
        exporter.importData();
    }
    
    /**
     * 3D data sets get no edit actions from the popup.
     */
    private boolean isDataSet3D(DataSet ds){
        return ds instanceof DataSet3D;
    }
    
    /**
     * The single menu is built once and reused; the edit items are re-enabled or disabled before
     * every show.
     */
    private class PopupTrigger extends MouseAdapter{

        private JPopupMenu popup;
        private JMenuItem miAddPoint;
        private JMenuItem miDeletePoints;
        private JMenuItem miModifyPoints;
        private JMenuItem miImport;
        
        public PopupTrigger(){
            createPopup();
        }
        
        private void createPopup(){
            popup = new JPopupMenu();
            miAddPoint = new JMenuItem("Add point");
            ActionListener l = new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    addPoint();
               }
            };
            miAddPoint.addActionListener(l);
            popup.add(miAddPoint);
            
            miModifyPoints = new JMenuItem("Change point(s)");
            l = new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    modifyPoints();
               }
            };
            miModifyPoints.addActionListener(l);
            popup.add(miModifyPoints);
            
            miDeletePoints = new JMenuItem("Delete point(s)");
            l = new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    deletePoints();
               }
            };
            miDeletePoints.addActionListener(l);
            popup.add(miDeletePoints);
            popup.addSeparator();
            
            JMenuItem miExport = new JMenuItem("Export");
            l = new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    exportData();
               }
            };
            miExport.addActionListener(l);
            popup.add(miExport);

            miImport = new JMenuItem("Import");
            l = new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    importData();
               }
            };
            miImport.addActionListener(l);
            popup.add(miImport);

        }
        
        /**
         * The popup trigger flag is set on press on some platforms and on release on others, so
         * both events are checked.
         */
        public void mousePressed(MouseEvent e){
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e){
            showPopup(e);
        }
        
        private void showPopup(MouseEvent e){
            if (e.isPopupTrigger()){
                enableDisableEditActions(e.getPoint());
                // The menu opens on the component that got the click, either the body or the
                // header, at the click position.
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
        
        /**
         * Fixes the selection first, so the selected rows belong to the clicked data set. With an
         * edition hint, every selected row must pass canDelete or canChange; without one, both
         * depend only on having a selection. Example: three rows where the hint refuses to delete
         * one leaves Delete disabled and Change enabled if all three can change.
         */
        private void enableDisableEditActions(Point p){
            DataSet dataSet = getDataSetForPoint(p);
            int popupColumn = columnAtPoint(p);
            ensureSelection(p);

            int [] selectedRows = getSelectedRows();
            boolean editable = dataSet.isEditable() && !isDataSet3D(dataSet);
            EditionHint editionHint = dataSet.getEditionHint();
            boolean canDelete = true;
            boolean canChange = true;
            if (editionHint != null){
                for (int i=0; i<selectedRows.length; i++){
                    if (!editionHint.canDelete(dataSet, selectedRows[i])){
                        canDelete = false;
                    }
                    if (!editionHint.canChange(dataSet, selectedRows[i])){
                        canChange = false;
                    }
                }
            } else {
                canDelete = canChange = selectedRows.length > 0;
            }
            
            // Export stays enabled in every case. Non-editable or 3D data sets disable the edit
            // items and Import.
            if (editable){
                miAddPoint.setEnabled(true);
                miModifyPoints.setEnabled(canChange);
                miDeletePoints.setEnabled(canDelete);
                miImport.setEnabled(true);
            } else {
                miAddPoint.setEnabled(false);
                miDeletePoints.setEnabled(false);
                miModifyPoints.setEnabled(false);
                miImport.setEnabled(false);
            }
            pointedDataSet = dataSet;
            pointedColumn = popupColumn;
        }
        
        /**
         * Keeps an existing selection when it lies in the clicked data set, so a multi-row
         * selection survives the right click. Otherwise it makes the clicked cell a fresh single
         * selection, with toggle and extend both false.
         */
        private void ensureSelection(Point p){
            int popupColumn = columnAtPoint(p);
            DataSourceTableModel model = getDataSourceTableModel();
            DataSet pointedDataSet = model.getDataSetForColumn(popupColumn);
            int selectedColumn = getSelectedColumn();
            
            // selection is in the same dataSet as pointed
            if (getSelectedRows().length > 0 && selectedColumn >= 0){
                DataSet selectedDataSet = model.getDataSetForColumn(selectedColumn);
                if (pointedDataSet == selectedDataSet){
                    return;
                }
            }
            
            changeSelection(rowAtPoint(p), popupColumn, false, false);
        }
    }

}
