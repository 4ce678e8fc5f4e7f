package cern.jdve.viewer;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class stores the icons used by the data viewer
 */
final class IconsManager 
{
   /** load icon from resources */
   private static Icon loadIcon(String iconName)
   {
      // getResource resolves relative to this class's package, so the icons must sit in an icons
      // folder beside it. A missing file gives null, and the ImageIcon constructor then throws
      // while the class initialises, so no icon in this class can be used.
      return new ImageIcon(IconsManager.class.getResource("icons/"+iconName));
   }

   /**
    * Loads icon indicates the view layout is applied horizontally
    */
   public static final Icon LAYOUT_HORIZONTALLY = loadIcon("tilev.png");
   /**
    * Loads icon indicates the view layout is applied vertically
    */
   public static final Icon LAYOUT_VERTICALLY = loadIcon("tileh.png");
   /**
    * Loads icon indicates the view layout is applied with grid
    */
   public static final Icon LAYOUT_GRID = loadIcon("tileg.png");

   /**
    * Loads icon indicates all datasets in dataviewer are displayed in current view
    */
   public static final Icon DISPLAY_ALL = loadIcon("showall.png");
   /**
    * Loads icon indicates selected datasets in dataviewer are displayed in current view
    */
   public static final Icon DISPLAY_SELECTED = loadIcon("showselected.png");

   /**
    * Loads icon indicates the view type is default view
    */
   public static final Icon VIEW_DEFAULT = loadIcon("defaultView.png");
   /**Loads icon indicates the view type is table view*/
   public final static Icon VIEW_TABLE       = loadIcon("table.png");
   /**Loads icon indicates the view type is contour view*/
   public final static Icon VIEW_CONTOUR     = loadIcon("contour.png");
   /**Loads icon indicates the view type is bar view*/
   public final static Icon VIEW_BAR         = loadIcon("bars.png");
   /**Loads icon indicates the view type is boolean view*/
   public final static Icon VIEW_BOOLEAN     = loadIcon("boolean.png");
   /**Loads icon indicates the view type is polyline view*/
   public final static Icon VIEW_POLYLINE    = loadIcon("polyline.png");
   /**Loads icon indicates the view type is polyline with markers view*/
   public final static Icon VIEW_POLYLINE_WITH_MARKERS    = loadIcon("polyline_with_markers.png");
   /**Loads icon indicates the view type is scatter view*/
   public final static Icon VIEW_SCATTER     = loadIcon("scatter.png");
   /**Loads icon indicates the view type is impulses view*/
   public final static Icon VIEW_IMPULSES    = loadIcon("impulses.png");
   /**Loads icon indicates the view type is stair view*/
   public final static Icon VIEW_STAIRS      = loadIcon("stairs.png");
   /**Loads icon indicates the view type is area view*/
   public final static Icon VIEW_AREA        = loadIcon("area.png");

   /**Loads icon indicates the legend is shown in current view*/
   public final static Icon LEGEND_SHOW      = loadIcon("legend.gif");

   /**Loads icon indicates the date/time is shown as scale on X axis*/
   public final static Icon SCALE_TIME       = loadIcon("dategraph.png");
   
   /**Loads icon indicates the root node*/
   public static final Icon EXPLORER_ROOT_NODE = loadIcon("explorerRoot.png");
   /**Loads Icon indicates the explorer*/
   public static final Icon EXPLORER = loadIcon("explorer.png");
   /**Loads Icon indicates maximize button*/
   public static final Icon MAXIMIZE = loadIcon("maximize.png");
   /**Loads Icon indicates minimize "-" button*/
   public static final Icon ICONIFY = loadIcon("iconify.png");
   /**Loads Icon indicates the DataViewer view*/
   public static final Icon DVVIEW = loadIcon("viewi.png");
   /**Loads Icon indiactes the data set*/
   public static final Icon DATA_SET = loadIcon("dataset.png");

   /** Loads Icon indiactes the IO - Export action */
   public static final Icon IO_EXPORT = loadIcon("export.gif");

   /** Loads Icon indiactes the IO - Print action */
   public static final Icon IO_PRINT = 	loadIcon("print.png");

	/**
	 * The keys match action ids used elsewhere, such as "explorer-hide" in the Explorer header.
	 */
	private static Map<String, Icon> ACTIONS_ICONS = new HashMap<String, Icon>();

	/**
	 * Maps view types to icons
	 */
	private static Map<Integer, Icon> VIEWS_ICONS;

	static
	{
		ACTIONS_ICONS.put("layout-horizontally", LAYOUT_HORIZONTALLY);
		ACTIONS_ICONS.put("layout-vertically", LAYOUT_VERTICALLY);
		ACTIONS_ICONS.put("layout-grid", LAYOUT_GRID);
		ACTIONS_ICONS.put("display-all", DISPLAY_ALL);
		ACTIONS_ICONS.put("display-selected", DISPLAY_SELECTED);
		ACTIONS_ICONS.put("view-area", VIEW_AREA);
		ACTIONS_ICONS.put("view-bar", VIEW_BAR);
		ACTIONS_ICONS.put("view-boolean", VIEW_BOOLEAN);
		ACTIONS_ICONS.put("view-contour", VIEW_CONTOUR);
		ACTIONS_ICONS.put("view-default", VIEW_DEFAULT);
		ACTIONS_ICONS.put("view-impulses", VIEW_IMPULSES);
		ACTIONS_ICONS.put("view-polyline", VIEW_POLYLINE);
		ACTIONS_ICONS.put("view-polyline_with_markers", VIEW_POLYLINE_WITH_MARKERS);
		ACTIONS_ICONS.put("view-scatter", VIEW_SCATTER);
		ACTIONS_ICONS.put("view-stairs", VIEW_STAIRS);
		ACTIONS_ICONS.put("view-table", VIEW_TABLE);
		ACTIONS_ICONS.put("legend-show", LEGEND_SHOW);
		// Show and hide share one icon; the same holds for the two scale actions and the two
		// explorer actions.
		ACTIONS_ICONS.put("legend-hide", LEGEND_SHOW);
		ACTIONS_ICONS.put("scale-time", SCALE_TIME);
		ACTIONS_ICONS.put("scale-normal", SCALE_TIME);
		ACTIONS_ICONS.put("explorer-show", EXPLORER);
		ACTIONS_ICONS.put("explorer-hide", EXPLORER);
		ACTIONS_ICONS.put("io-export", IO_EXPORT);
		ACTIONS_ICONS.put("io-print", IO_PRINT);
		
		// The keys are view type numbers. Type 7 has no entry, and VIEW_DEFAULT is not mapped to
		// any type.
		VIEWS_ICONS = new HashMap<Integer, Icon>();
		VIEWS_ICONS.put(DataView.AREA_VIEW, VIEW_AREA);
		VIEWS_ICONS.put(DataView.BAR_VIEW, VIEW_BAR);
		VIEWS_ICONS.put(DataView.BOOLEAN_VIEW, VIEW_BOOLEAN);
		VIEWS_ICONS.put(DataView.CONTOUR_VIEW, VIEW_CONTOUR);
		VIEWS_ICONS.put(DataView.IMPULSES_VIEW, VIEW_IMPULSES);
		VIEWS_ICONS.put(DataView.POLYLINE_VIEW, VIEW_POLYLINE);
		VIEWS_ICONS.put(DataView.POLYLINE_WITH_MARKERS_VIEW, VIEW_POLYLINE_WITH_MARKERS);
		VIEWS_ICONS.put(DataView.SCATTER_VIEW, VIEW_SCATTER);
		VIEWS_ICONS.put(DataView.STAIRS_VIEW, VIEW_STAIRS);
		VIEWS_ICONS.put(DataView.TABLE_VIEW, VIEW_TABLE);
		
	}

	public static Icon getIconForAction(String actionId)
	{
		// An unknown action id returns null.
		return ACTIONS_ICONS.get(actionId);
	}
	
	public static Icon getIconForView(int viewType)
	{
		// The int is autoboxed to Integer for the lookup; an unmapped type, such as 7, returns
		// null.
		return VIEWS_ICONS.get(viewType);
	}
}
