/*
 * String ids for every viewer action, grouped by a prefix; the is...Action helpers classify an id
 * by that prefix. The same ids serve as action commands and as keys for icon lookup.
 */
package cern.jdve.viewer;

final class Actions {
    public static final String LAYOUT_HORIZONTALLY = "layout-horizontally";
    public static final String LAYOUT_VERTICALLY = "layout-vertically";
    public static final String LAYOUT_GRID = "layout-grid";
    
    public static final String DISPLAY_ALL = "display-all";
    public static final String DISPLAY_SELECTED = "display-selected";
    
    public static final String VIEW_DEFAULT = "view-default";
    public static final String VIEW_TABLE = "view-table";
    public static final String VIEW_CONTOUR = "view-contour";
    public static final String VIEW_BAR = "view-bar";
    public static final String VIEW_BOOLEAN = "view-boolean";
    public static final String VIEW_POLYLINE = "view-polyline";
    public static final String VIEW_POLYLINE_WITH_MARKERS = "view-polyline_with_markers";
    public static final String VIEW_SCATTER = "view-scatter";
    public static final String VIEW_IMPULSES = "view-impulses";
    public static final String VIEW_STAIRS = "view-stairs";
    public static final String VIEW_AREA = "view-area";
    
    public static final String LEGEND_SHOW = "legend-show";
    public static final String LEGEND_HIDE = "legend-hide";
    
    public static final String SCALE_TIME = "scale-time";
    /**
     * The value is "scale-normal", not "scale-default", but isScaleAction still matches it by its
     * prefix.
     */
    public static final String SCALE_DEFAULT = "scale-normal";
    
    public static final String EXPLORER_SHOW = "explorer-show";
    public static final String EXPLORER_HIDE = "explorer-hide";
    
    public static final String IO_EXPORT = "io-export";
    public static final String IO_PRINT = "io-print";
    
    
    /**
     * The prefix has no hyphen, so any id starting with "view" matches, e.g. "view-bar" gives
     * true; a null id throws NullPointerException, as in the other checks.
     */
    public static final boolean isViewAction(String actionId) {
    	return actionId.startsWith("view");
    }
    
    public static final boolean isScaleAction(String actionId) {
    	return actionId.startsWith("scale");
    }
    
    public static final boolean isLegendAction(String actionId) {
    	return actionId.startsWith("legend");
    }
    
    public static final boolean isDisplayAction(String actionId) {
    	return actionId.startsWith("display");
    }
    
    public static final boolean isLayoutAction(String actionId) {
    	return actionId.startsWith("layout");
    }
    
    public static final boolean isExplorerAction(String actionId) {
    	return actionId.startsWith("explorer");
    }
    
    /**
     * Unlike the other checks, this prefix includes the hyphen.
     */
    public static final boolean isIOAction(String actionId) {
    	return actionId.startsWith("io-");
    }
}
