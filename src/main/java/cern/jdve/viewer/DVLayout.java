/*
 * Lays out the visible DataViews of a DVView as one row, one column, or a two-column grid filling
 * the container's inner area. The views come from the DVView owning the first DataView child, in
 * that view's order, with iconified ones skipped. Bounds are set directly in row-major order, and
 * with an odd count in grid mode the last view spans the full inner width. The size queries return
 * null, so the container's size must come from elsewhere.
 */
package cern.jdve.viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.LinkedList;
import java.util.List;

class DVLayout implements LayoutManager {
    public static final int HORIZONTAL  = 1;
    public static final int VERTICAL    = 2;
    public static final int GRID        = 3;
    
    private final int type;
    
    
    public DVLayout(int type) {
        this.type = type;
    }
    
    public void layoutContainer(Container parent) {
        // Holding the tree lock keeps the component list steady while it is read and bounds are
        // set.
        synchronized (parent.getTreeLock()) {
            int compsCnt = parent.getComponentCount();
            if (compsCnt == 0) {
                return;
            }
            
            //-- Getting visible components
            DataView[] dataViews = getViews(parent);
            if (dataViews.length == 0) {
                return;
            }
            
            //-- Coordinates calculation
            Insets insets = parent.getInsets();
            // Integer division drops leftover pixels, e.g. a 301-pixel inner width in two columns
            // gives w = 150, leaving one pixel unused at the right.
            int rowsCnt = getRowsCnt(dataViews.length);
            int colsCnt = getColumnsCnt(dataViews.length);
            int parentWidth = parent.getWidth() - (insets.left + insets.right);
            int w = parentWidth;
            int h = parent.getHeight() - (insets.top + insets.bottom);
            w /= colsCnt;
            h /= rowsCnt;
            
            // E.g. five views in grid mode give 3 rows and 2 columns, and index 4 (row 2, column
            // 0) gets the whole inner width.
            boolean oddGrid = ((type == GRID) && ((dataViews.length % 2) == 1));
            for (int c = 0, x = insets.left; c < colsCnt; c++, x += w) {
                for (int r = 0, y = insets.top; r < rowsCnt; r++, y += h) {
                    // Row-major index, so the outer column loop still places views left to right
                    // along each row.
                    int i = r * colsCnt + c;
                    if (i < dataViews.length) {
                        if (oddGrid && (i == (dataViews.length - 1))) {
                            dataViews[i].setBounds(x, y, parentWidth, h);
                        } else {
                            dataViews[i].setBounds(x, y, w, h);
                        }
                    }
                }
            }
        }
    }
    
    public void addLayoutComponent(String name, Component comp) {
    }
    
    /**
     * Returns null rather than a size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        return null;
    }
    
    public Dimension preferredLayoutSize(Container parent) {
        return null;
    }
    
    public void removeLayoutComponent(Component comp) {
    }
    
    private int getRowsCnt(int componentsCount) {
        switch (type) {
            case HORIZONTAL:
                return 1;
            case VERTICAL:
                return componentsCount;
            default:
                // Grid rows are the count divided by two, rounded up: 4 views give 2 rows and 5
                // give 3.
                if ((componentsCount % 2) == 0) {
                    return componentsCount / 2;
                } else {
                    return componentsCount / 2 + 1;
                }
        }
    }
    
    private int getColumnsCnt(int componentsCount) {
        switch (type) {
            case HORIZONTAL:
                return componentsCount;
            case VERTICAL:
                return 1;
            default:
                return 2;
        }
    }
    
    /**
     * Only the first DataView child is used to find the owning DVView. The views are then read
     * from that view, not from the container's children. With no DataView child an empty array
     * comes back, and layoutContainer returns early.
     */
    private DataView[] getViews(Container parent) {
        int compsCnt = parent.getComponentCount();
        
        DVView view = null;
        for (int i = 0; i < compsCnt; i++) {
            Component c = parent.getComponent(i);
            if (c instanceof DataView) {
                view = ((DataView) c).getView();
                break;
            }
        }
        
        List dataViews = new LinkedList();
        if (view != null) {
            DataView[] subViews = view.getDataViews();
            for (int i = 0; i < subViews.length; i++) {
                if (!subViews[i].isIcon()) {
                    dataViews.add(subViews[i]);
                }
            }
        }
        return (DataView[]) dataViews.toArray(new DataView[dataViews.size()]);
    }
}
