/*
 * Renders the Double cells of a JDVETable. The background shows highlighting, and a selected cell
 * outside the selected data set's column group is drawn as unselected. Non-NaN values are
 * formatted when a NumberFormat is set. Null values are drawn as blank grey cells.
 */
package cern.jdve.table;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class JDVETableRenderer extends DefaultTableCellRenderer{

    private static final long serialVersionUID = 3606713961353510858L;

	private static final Color EMPTY_CELL_BG_COLOR = new Color(204, 204, 204);
    
    /**
     * While null, the text is the value's default string from DefaultTableCellRenderer.
     */
    private NumberFormat numberFormat;
    
    public JDVETableRenderer(){
        this((NumberFormat)null);
    }
    
    /**
     * A null pattern means no formatting. An invalid pattern makes DecimalFormat throw
     * IllegalArgumentException.
     */
    public JDVETableRenderer(String decimalFormatPattern){
        this((decimalFormatPattern != null) ? new DecimalFormat(decimalFormatPattern) : null);
    }
    
    public JDVETableRenderer(NumberFormat numberFormat){
        super();
        
        setHorizontalAlignment(SwingConstants.LEFT);
        setNumberFormat(numberFormat);
    }
    
    public NumberFormat getNumberFormat(){
        return this.numberFormat;
    }
    
    public void setNumberFormat(NumberFormat numberFormat){
        this.numberFormat = numberFormat;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int row, int column){
        
        // The cast limits this renderer to JDVETable instances.
        JDVETable tab = (JDVETable)table;
        if (value != null){
            // The color is set before the super call because DefaultTableCellRenderer uses it as
            // the unselected background; null falls back to the table's background.
            if (tab.isHighlighted(row, column)){
                super.setBackground(tab.getHighlightColor());
            } else {
                super.setBackground(null);
            }
            if (isSelected && !tab.isSelected(column)){
                // Cells outside the selected column group are rendered as not selected.
                super.getTableCellRendererComponent(table, value, !isSelected, hasFocus, row, column);
            } else {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
                
            // The value is assumed to be a Double. NaN keeps the default text.
            if (numberFormat != null && !Double.isNaN(((Double)value).doubleValue())){
                super.setText(numberFormat.format(value));
            } 
        } else {
            super.setText(null);
            super.setBackground(EMPTY_CELL_BG_COLOR);
        }
        return this;
    }
}
