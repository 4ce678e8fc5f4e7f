/*
 * The Explorer panel shows the data viewer as a tree with a root, one node per DVView, one per
 * DataView and one check-box leaf per data set of each data view's sources. The root, view and
 * data view nodes each listen to the object they show and rebuild their children when it changes,
 * then tell the shared treeModel so the JTree redraws. Selecting a view node makes that view
 * current in the viewer. Clicking a data set leaf opens the check-box editor, which writes the new
 * visibility to the data set. The renderer draws data set leaves with the same kind of check box,
 * so a row looks alike whether or not it is being edited.
 */
package cern.jdve.viewer;

import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.viewer.event.DVViewEvent;
import cern.jdve.viewer.event.DVViewListener;
import cern.jdve.viewer.event.DataViewerEvent;
import cern.jdve.viewer.event.DataViewerListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree-view of the data viewer content. The view name nodes can be used to set the current view,
 * and the data set nodes can be used to change the visibility of data sets.
 */
class Explorer extends JPanel
{
	private static final long serialVersionUID = 2096033820035720335L;
	private JTree tree;
	/**
	 * Stays null until createModel returns, because the root and its initial children are built
	 * first; updateChildren methods test it for that reason.
	 */
	private DefaultTreeModel treeModel;
	private final DataViewer dataViewer;
	private RootNode root;

	/**
	 * a custom cell editor supporting editing of check box in tree cell editor
	 */
	static class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor
	{
		JCheckBox cbDataSet;
		JTree tree;
		/**
		 * The data set node being edited, set in getTreeCellEditorComponent and read by the item
		 * listener and getCellEditorValue.
		 */
		DataSetNode node;

		public CheckBoxNodeEditor(JTree tree)
		{
			this.tree = tree;
			cbDataSet = new JCheckBox();
			ItemListener itemListener = new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent itemEvent)
				{
					// Copies the check box state to the data set of the node last passed to
					// getTreeCellEditorComponent, then ends editing so the tree returns to the
					// renderer.
					node.setDataSetVisible(cbDataSet.isSelected());
					if (stopCellEditing())
					{
						fireEditingStopped();
					}
				}
			};
			cbDataSet.addItemListener(itemListener);
		}

		@Override
		public Object getCellEditorValue()
		{
			return node.getUserObject();
		}

		/**
		 * Overrides superclass
		 */
		@Override
		public boolean isCellEditable(EventObject event)
		{
			// Only mouse clicks can start editing; any other event, or a null one, leaves
			// returnValue false.
			boolean returnValue = false;
			if (event instanceof MouseEvent)
			{
				MouseEvent mouseEvent = (MouseEvent) event;
				// Maps the click point to a row path; the path is null when the click falls
				// outside every row.
				TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
				if (path != null)
				{
					Object node = path.getLastPathComponent();
					if ((node != null) && (node instanceof DefaultMutableTreeNode))
					{
						DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
						// Only data set nodes are editable. A view node with no data views is also
						// a leaf, but getTreeCellEditorComponent casts to DataSetNode.
						returnValue = treeNode instanceof DataSetNode;
					}
				}
			}
			return returnValue;
		}

		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
		{
			// Keeping the node in a field is what lets the item listener know which data set to
			// change.
			this.node = (DataSetNode) value;
			cbDataSet.setText(node.getName());
			cbDataSet.setSelected(node.isDataSetVisible());
			return cbDataSet;
		}
	}

	/**
	 * Creates a new tree-view of the given data viewer
	 * @param dataViewer the DataViewer to display
	 */
	public Explorer(DataViewer dataViewer)
	{
		super();
		this.dataViewer = dataViewer;
		initComponent();
	}

	private void initComponent()
	{
		setLayout(new BorderLayout());
		tree = new JTree(createModel());
		// Without this the tree never consults the cell editor, and data set check boxes could not
		// be toggled.
		tree.setEditable(true);
		CheckBoxNodeEditor editor = new CheckBoxNodeEditor(tree);
		tree.setCellRenderer(new DVNodeRenderer());
		tree.setCellEditor(editor);

		// With single selection the last selected component is the one chosen node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		tree.addTreeSelectionListener(new TreeSelectionListener()
		{

			@Override
			public void valueChanged(TreeSelectionEvent evt)
			{

				// This is null when the selection is cleared; the instanceof test then fails, as
				// it does for root, data view and data set nodes, and the current view stays as it
				// was.
				Object node = tree.getLastSelectedPathComponent();
				if (node instanceof DVViewNode)
				{
					dataViewer.setCurrentView(((DVViewNode) node).view);
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		add(new ExplorerHeader(), BorderLayout.NORTH);
	}

	private TreeModel createModel()
	{
		// The RootNode constructor builds every view, data view and data set node while treeModel
		// is still null, so none of those first builds fire model events.
		root = new RootNode();
		treeModel = new DefaultTreeModel(root);
		return treeModel;
	}

	private class ExplorerHeader extends JPanel
	{
		private static final long serialVersionUID = -1724115796837118758L;

		public ExplorerHeader()
		{
			this.setLayout(new BorderLayout());
			Color highlightColor = new Color(224, 224, 224);
			Color shadowColor = getBackground().darker();
			// The light colour goes on the outer and inner highlight, and two shades of the
			// darkened background go on the shadows, giving a raised header.
			BevelBorder border = new BevelBorder(BevelBorder.RAISED, highlightColor, highlightColor, shadowColor.darker(), shadowColor);
			super.setBorder(border);

			JLabel lbl = new JLabel("Explorer", IconsManager.EXPLORER, SwingConstants.LEFT);
			this.add(lbl, BorderLayout.WEST);
			// The button runs the viewer's action registered as explorer-hide; its text is cleared
			// so only the ICONIFY icon shows, sized to that icon.
			JButton btnMinimize = new JButton(dataViewer.getActionManager().getAction("explorer-hide"));
			btnMinimize.setPreferredSize(new Dimension(IconsManager.ICONIFY.getIconWidth(), IconsManager.ICONIFY.getIconHeight()));
			btnMinimize.setText(null);
			btnMinimize.setIcon(IconsManager.ICONIFY);
			btnMinimize.setBorderPainted(false);
			// The width of 1 has no effect in the NORTH slot of a BorderLayout, which stretches
			// the header across; only the height of 22 counts.
			this.setPreferredSize(new Dimension(1, 22));
			JPanel pnlIcon = new JPanel(new BorderLayout());
			pnlIcon.add(btnMinimize, BorderLayout.WEST);
			pnlIcon.add(new JPanel(), BorderLayout.CENTER);
			// The icon panel is 4 pixels wider than the button, and the empty centre panel fills
			// that gap.
			pnlIcon.setPreferredSize(new Dimension(btnMinimize.getPreferredSize().width + 4, btnMinimize.getPreferredSize().height));
			this.add(pnlIcon, BorderLayout.EAST);
		}
	}

	private class RootNode extends DefaultMutableTreeNode implements DVNode, DataViewerListener
	{
		private static final long serialVersionUID = -663637551142929606L;

		public RootNode()
		{
			dataViewer.addDataViewerListener(this);
			updateChildren();
		}

		@Override
		public void dataViewerChanged(DataViewerEvent evt)
		{
			int id = evt.getId();
			// Events with id CURRENT_VIEW_CHANGED leave the tree as it is; every other viewer event rebuilds all view
			// nodes.
			if (id != DataViewerEvent.CURRENT_VIEW_CHANGED)
			{
				updateChildren();
			}

		}

		@Override
		public Icon getIcon()
		{
			return IconsManager.EXPLORER_ROOT_NODE;
		}

		@Override
		public String getName()
		{
			return "Data Viewer Views";
		}

		private void updateChildren()
		{
			// Children are rebuilt from scratch, so every DVViewNode and everything beneath it is
			// replaced, not updated in place.
			this.removeAllChildren();
			DVView[] views = dataViewer.getViews();
			for (int i = 0; i < views.length; i++)
			{
				this.add(new DVViewNode(views[i]));
			}
			if (treeModel != null)
			{
				treeModel.nodeStructureChanged(this);
			}
		}
	}

	private class DVViewNode extends DefaultMutableTreeNode implements DVNode, DVViewListener
	{
		private static final long serialVersionUID = 316658572356680761L;
		private final DVView view;

		public DVViewNode(DVView view)
		{
			super();
			this.view = view;
			this.view.addDVViewListener(this);
			updateChildren();
		}

		@Override
		public void viewChanged(DVViewEvent evt)
		{
			int id = evt.getId();
			// As in the root, one id, LAYOUT_CHANGED, is skipped and every other view event rebuilds the data view
			// nodes.
			if (id != DVViewEvent.LAYOUT_CHANGED)
			{
				updateChildren();
			}
		}

		@Override
		public Icon getIcon()
		{
			return view.getIcon();
		}

		@Override
		public String getName()
		{
			return view.getName();
		}

		private void updateChildren()
		{
			// The data views are read before the old children are removed.
			DataView[] subViews = view.getDataViews();
			this.removeAllChildren();
			for (int i = 0; i < subViews.length; i++)
			{
				this.add(new DataViewNode(subViews[i]));
			}
			// the model does not exist yet while the initial nodes are built
			if (treeModel != null)
			{
				treeModel.nodeStructureChanged(this);
			}
		}
	}

	private class DataViewNode extends DefaultMutableTreeNode implements DVNode, PropertyChangeListener
	{

		private static final long serialVersionUID = 2618980088988856874L;
		private final DataView view;

		public DataViewNode(DataView view)
		{
			this.view = view;
			view.addPropertyChangeListener(this);
			updateChildren();
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if ("dataView.viewType".equals(evt.getPropertyName()))
			{
				// A view type change only alters this row's icon or name, so repainting the node
				// is enough.
				treeModel.nodeChanged(this);
			}
			else if ("dataView.dataSource".equals(evt.getPropertyName()))
			{
				// the data sets of the view may have changed
				updateChildren();
				// Children were replaced, so the model must report a structure change for the tree
				// to show the new leaves.
				treeModel.nodeStructureChanged(this);
			}
		}

		@Override
		public Icon getIcon()
		{
			return view.getIcon();
		}

		@Override
		public String getName()
		{
			return view.getName();
		}

		private void updateChildren()
		{
			DataSet[] dataSets = null;
			this.removeAllChildren();
			DataSource[] dataSources = view.getDataSources();
			// A null array of sources leaves the node with no children; for example, sources
			// holding 2 and 3 data sets give 5 leaves in source order.
			if (dataSources != null)
			{
				for (int i = 0; i < dataSources.length; i++)
				{
					dataSets = dataSources[i].getDataSets();
					for (int j = 0; j < dataSets.length; j++)
					{
						this.add(new DataSetNode(view, dataSets[j]));
					}
				}
			}
		}
	}

	static class DataSetNode extends DefaultMutableTreeNode implements DVNode
	{
		private static final long serialVersionUID = 8476974087286703811L;
		private final AbstractDataSet ds;
		private final DataView view;

		public DataSetNode(DataView view, DataSet ds)
		{
			this.view = view;
			// Every data set must be an AbstractDataSet; any other DataSet type fails this cast
			// while the node is built.
			this.ds = (AbstractDataSet) ds;
		}

		@Override
		public Icon getIcon()
		{
			return IconsManager.DATA_SET;
		}

		@Override
		public String getName()
		{
			return ds.getName();
		}

		/**
		 * Visibility is read live from the data set, so the renderer always shows its current
		 * state without a stored flag.
		 */
		public final boolean isDataSetVisible()
		{
			return ds.isVisible();
		}

		public final void setDataSetVisible(boolean visible)
		{
			ds.setVisible(visible);
		}
	}

	static class DVNodeRenderer extends DefaultTreeCellRenderer
	{
		JCheckBox cbDataSet;

		DVNodeRenderer()
		{
			// One check box is reused for every data set row; it is reconfigured on each call, as
			// Swing renderers are painted one row at a time.
			cbDataSet = new JCheckBox();
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{

			// The superclass call sets selection colours and focus state on this label, which
			// non-data-set rows then reuse with their own icon and text.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// The cast needs every node in the model to implement DVNode, which all four node
			// classes here do.
			DVNode node = (DVNode) value;
			if (node instanceof DataSetNode)
			{
				cbDataSet.setText(node.getName());
				cbDataSet.setSelected(((DataSetNode) node).isDataSetVisible());
				// The check box takes the tree's background, so data set rows show no selection
				// highlight.
				cbDataSet.setBackground(tree.getBackground());
				return cbDataSet;
			}
			else
			{
				this.setIcon(node.getIcon());
				this.setText(node.getName());
				return this;
			}
		}
	}

	/**
	 * Common name and icon contract that lets the renderer draw every node kind the same way.
	 */
	private interface DVNode
	{
		String getName();

		Icon getIcon();
	}
}
