/*
 * Specialises JTree for a CoreItemTreeModel whose hidden root stands for "nothing selected". The
 * tree tracks a selected lead node and provides expand, collapse, redraw and refresh helpers. The
 * tree is its own focus, key, mouse, motion and selection listener. Selection changes update the
 * lead node, and gaining focus publishes the lead node's item to the manager's "selected_item"
 * state. Tooltips, render mode and mouse click, move and exit events go to the renderer stored by
 * setCellRenderer(AbstractItemTreeCellRenderer), so that overload must be called before any of
 * them is used.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.lucid.application.DataFlavour;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.Autoscroll;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * AbstractItemTree extends JTree to provide: <br>
 * <br>
 * 
 */
public abstract class AbstractItemTree extends JTree implements Autoscroll, FocusListener, KeyListener, MouseListener, MouseMotionListener, TreeSelectionListener
{
	/**
	 * The model is assigned before setSelectedLeadNode, which needs getRoot. selectedLeadNode must
	 * not be null, because its getType code chooses treeType through DataFlavour.getFlavour.
	 */
	public AbstractItemTree(LucidCentralManager appManager, CoreItemTreeModel treeModel, CoreItemTreeNode selectedLeadNode)
	{
		super();

		this.appManager = appManager;
		this.treeModel = treeModel;

		setModel(this.treeModel);

		setLargeModel(true);

		setSelectedLeadNode(selectedLeadNode);

		setRowHeight(DEFAULT_ROW_HEIGHT);

		treeType = DataFlavour.getFlavour(selectedLeadNode.getType());

		setEditable(false);

		setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// The root stays hidden, and the lead-node logic returns it as a sentinel meaning no real
		// node is selected.
		setRootVisible(false);
		setShowsRootHandles(true);

		addFocusListener(this);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addTreeSelectionListener(this);

		// Registering with ToolTipManager makes Swing ask getToolTipText(MouseEvent), which passes
		// the request to the renderer.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	* Convenience constructor based on a selected lead node
	*/
	public AbstractItemTree(LucidCentralManager appManager, CoreItemTreeNode selectedLeadNode)
	{
		this(appManager, new CoreItemTreeModel(selectedLeadNode), selectedLeadNode);
	}


	/**
	 * Only this overload records the renderer in the field used for tooltips, render mode and
	 * mouse forwarding; JTree's setCellRenderer(TreeCellRenderer) leaves that field unset.
	 */
	public void setCellRenderer(AbstractItemTreeCellRenderer cellRenderer)
	{
		super.setCellRenderer(cellRenderer);
		this.cellRenderer = cellRenderer;
	}


	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		this.editable = editable;
	}


	public void setModel(CoreItemTreeModel treeModel)
	{
		super.setModel(treeModel);
		this.treeModel = treeModel;
	}


	public boolean getEditable()
	{
		return editable;
	}


	public Color getNormalTextColor()
	{
		return normalTextColor;	}


	public Color getActiveTextColor()
	{
		return activeTextColor;
	}


	public Color getInactiveTextColor()
	{
		return inactiveTextColor;
	}


	public Color getActiveSelectionColor()
	{
		return activeSelectionColor;
	}


	public Color getInactiveSelectionColor()
	{
		return inactiveSelectionColor;
	}


	public Color getSpecialSelectionColor()
	{
		return specialSelectionColor;
	}


	protected void editNode(CoreItemTreeNode itemNode)
	{
		startEditingAtPath(getTreePath(itemNode));
	}


	/**
	 * Climbs parents until getDepth() reports 1 or less, makes that node the lead and scrolls it
	 * into view. The collapse itself is queued on the event thread.
	 */
	public void collapseAll()
	{
		CoreItemTreeNode selectedLeadNode = getSelectedLeadNode();
		if((selectedLeadNode != null) && (selectedLeadNode.getDepth() > 1))
		{
			while(selectedLeadNode.getDepth() > 1)
			{
				selectedLeadNode = selectedLeadNode.getParent();
			}

			setSelectedLeadNode(selectedLeadNode);

			if(!isNodeVisible(selectedLeadNode))
			{
				scrollNodeToVisible(selectedLeadNode);
			}
		}

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
	    		expandOrCollapse(getTreePath(getRoot()), false);
	    	}
		});
	}


	public void collapseNode(CoreItemTreeNode itemNode)
	{
		collapsePath(getTreePath(itemNode));
	}


	/**
	 * When nothing or only the root is the lead, the root's first child becomes the lead so that a
	 * real node is selected. The full expansion is queued after that.
	 */
	public void expandAll()
	{
		CoreItemTreeNode selectedLeadNode = getSelectedLeadNode();

		if((selectedLeadNode == null || selectedLeadNode == getRoot()) && getRoot().getChildCount() > 0)
		{
			selectedLeadNode = getRoot().getChild(0);

			setSelectedLeadNode(selectedLeadNode);

			if(!isNodeVisible(selectedLeadNode))
			{
				scrollNodeToVisible(selectedLeadNode);
			}
		}

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
	    		expandOrCollapse(getTreePath(getRoot()), true);
	    	}
		});
	}


	public void expandNode(CoreItemTreeNode itemNode)
	{
		expandPath(getTreePath(itemNode));
	}


	/**
	 * Handles children before their parent, recursively. When collapsing, the root path (which has
	 * no parent path) is skipped so that the top-level rows stay listed under the hidden root.
	 */
	private void expandOrCollapse(TreePath parentPath, boolean expandFlag)
	{
		CoreItemTreeNode itemNode = (CoreItemTreeNode)parentPath.getLastPathComponent();

		for(int i = 0; i < itemNode.getChildCount(); i++)
		{
			TreePath path = parentPath.pathByAddingChild(itemNode.getChild(i));
			expandOrCollapse(path, expandFlag);
		}

		if(expandFlag)
		{
			expandPath(parentPath);
		}
		else if(parentPath.getParentPath() != null)
		{
			collapsePath(parentPath);
		}
	}


	public CoreItemTreeNode getRoot()
	{
		return (CoreItemTreeNode)treeModel.getRoot();
	}


	/**
	 * Returns the root when there is no lead or when the lead's path is no longer in the selection
	 * model, so callers compare the result with getRoot() to test for a real selection.
	 */
	public CoreItemTreeNode getSelectedLeadNode()
	{
		if(selectedLeadNode == null)
			return getRoot();

		if(selectedLeadNode != getRoot())
		{
			TreePath selectedLeadPath = getTreePath(selectedLeadNode);
			if(!selectionModel.isPathSelected(selectedLeadPath))
			{
				return getRoot();
			}
		}

		return selectedLeadNode;
	}


	public void setSelectedLeadNode(CoreItemTreeNode selectedLeadNode)
	{
		setSelectedLeadNode(selectedLeadNode, false);
	}


	/**
	 * Null becomes the root, and the root never changes the selection model. setSelectionPath
	 * fires valueChanged, which calls back here with true; that inner call finds the path already
	 * selected and only stores the node.
	 */
	public void setSelectedLeadNode(CoreItemTreeNode selectedLeadNode, boolean addToSelection)
	{
		if(selectedLeadNode == null)
		{
			selectedLeadNode = getRoot();
		}

		if(selectedLeadNode != getRoot())
		{
			TreePath selectedLeadPath = getTreePath(selectedLeadNode);

			if(!selectionModel.isPathSelected(selectedLeadPath))
			{
				if(addToSelection)
					selectionModel.addSelectionPath(selectedLeadPath);
				else
					selectionModel.setSelectionPath(selectedLeadPath);
			}
		}

		this.selectedLeadNode = selectedLeadNode;
	}


	public void setSelectionMode(int mode)
	{
		getSelectionModel().setSelectionMode(mode);
	}


	public void setRenderMode(int renderMode)
	{
		cellRenderer.setItemNameRenderMode(renderMode);
	}


	public DataFlavor getTreeType()
	{
		return treeType;
	}


	protected TreePath getTreePath(CoreItemTreeNode itemNode)
	{
		return new TreePath(itemNode.getPath());
	}


	public String getToolTipText(MouseEvent evt)
	{
		return cellRenderer.getToolTipText(this, evt);
	}


	public boolean isNodeExpanded(CoreItemTreeNode itemNode)
	{
		return isExpanded(getTreePath(itemNode));
	}


	/**
	 * True only when the node's whole row lies inside the visible rectangle. Null bounds, as for a
	 * node under a collapsed ancestor, give false.
	 */
	public boolean isNodeVisible(CoreItemTreeNode itemNode)
	{
		Rectangle parentRect;
		Rectangle itemRect;

		parentRect = getVisibleRect();
		itemRect = getPathBounds(getTreePath(itemNode));

		if(itemRect != null)
			return parentRect.contains(itemRect);
		else
			return false;
	}


	/**
	 * Off the event thread, invokeAndWait blocks the caller until the model update finishes. An
	 * interruption or an update failure is only logged.
	 */
	public void redrawNode(final CoreItemTreeNode itemNode)
	{
		if(SwingUtilities.isEventDispatchThread())
		{
			treeModel.updateNode(itemNode);
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						treeModel.updateNode(itemNode);
					}
				});
		   	}
			catch(Exception e)
			{
				logger.error( "redrawNode(): Exception: " + e.toString() );
		   	}
		}
	}


	/**
	 * Queued on the event thread. It updates the node of every row currently displayed, and
	 * getRowCount is re-read on each pass.
	 */
	public void redrawTree()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for(int i = 0; i < getRowCount(); i++)
				{
					TreePath path = getPathForRow(i);
					if(path != null)
					{
						CoreItemTreeNode itemNode = (CoreItemTreeNode)path.getLastPathComponent();
						treeModel.updateNode(itemNode);
					}
				}
			}
		});
	}


	public void refreshNode(CoreItemTreeNode itemNode)
	{
		refreshNode(itemNode, false);
	}


	/**
	 * A structure change collapses the node's subtree in JTree. When expand is true, the expanded
	 * paths under the node are captured first and expanded again afterwards.
	 */
	public void refreshNode(CoreItemTreeNode itemNode, boolean expand)
	{
		if(expand)
		{
			ArrayList expandedPathsListBackup = getExpandedPaths(itemNode);
			treeModel.fireStructureChanged(itemNode);
			expandPaths(expandedPathsListBackup);
		}
		else
		{
			treeModel.fireStructureChanged(itemNode);
		}
	}


	public void refreshTree()
	{
		refreshTree(false);
	}
	public void refreshTree(boolean expand)
	{
		if(expand)
		{
			ArrayList expandedPathsListBackup = getExpandedPaths(getRoot());
			treeModel.fireStructureChanged(getRoot());
			expandPaths(expandedPathsListBackup);
		}
		else
		{
			treeModel.fireStructureChanged(getRoot());
		}
	}


	private ArrayList getExpandedPaths(CoreItemTreeNode itemNode)
	{
		ArrayList expandedPathsListBackup = new ArrayList();

		TreePath path = getTreePath(itemNode);

		collectExpandedPaths(path, expandedPathsListBackup);

		return expandedPathsListBackup;
	}


	/**
	 * Walks the paths returned by getExpandedDescendants, recursing into each one. A null
	 * enumeration, which means the path is not expanded, ends that branch.
	 */
	private void collectExpandedPaths(TreePath path, ArrayList expandedPathsListBackup)
	{
		Enumeration descendants = getExpandedDescendants(path);
		while(descendants != null && descendants.hasMoreElements())
		{
			TreePath currentPath = (TreePath)descendants.nextElement();

			expandedPathsListBackup.add(currentPath);

			collectExpandedPaths(currentPath, expandedPathsListBackup);
		}
	}


	private void expandPaths(ArrayList expandedPathsListBackup)
	{
		for(int i = 0; i < expandedPathsListBackup.size(); i++)
		{
			TreePath currentPath = (TreePath)expandedPathsListBackup.get(i);
			expandPath(currentPath);
		}
	}


	/**
	 * For an expanded node, the node's row bounds are joined with each child's row bounds so that
	 * the children scroll into view too. A collapsed node scrolls only its own row.
	 */
	public void scrollNodeToVisible(CoreItemTreeNode itemNode)
	{
		TreePath path = getTreePath(itemNode);
		if(isExpanded(path))
		{
			Rectangle pathRect = getPathBounds(path);
			int count = itemNode.getChildCount();
			for(int i = 0; i < count; i++)
			{
				TreePath childPath = getTreePath(itemNode.getChild(i));
				pathRect.add(getPathBounds(childPath));
			}
			scrollRectToVisible(pathRect);
		}
		else
		{
			scrollPathToVisible(path);
		}
	}


	/**
	 * pt.y plus the tree's bounds y gives the point's offset within the viewport. For example,
	 * with bounds y = -200 and pt.y = 205 the offset is 5, which is at most 12, so the tree
	 * scrolls one row up. Any other point scrolls one row down, limited to existing rows; -1 means
	 * the tree has no rows.
	 */
	public void autoscroll(Point pt)
	{
		final int appBarHeight = 12;

		int selectRow = getClosestRowForLocation(pt.x, pt.y);

		if(selectRow != -1)
		{
			int scrollRow = selectRow;

			if((pt.y + getBounds().y) <= appBarHeight)
			{
				if(selectRow > 0)
				{
					scrollRow--;
				}
			}
			else
			{
				if(selectRow < getRowCount() - 1)
				{
					scrollRow++;
				}
			}

			logger.debug("autoscroll(): scrollRow: " + scrollRow);
			scrollRowToVisible(scrollRow);
		}
	}


	/**
	 * Needs a parent component. Each inset is the distance from the tree's edge to the parent's
	 * visible edge plus 12. For example, with the parent at y = 0 and the tree at y = -200, the
	 * top inset is 212, which places the autoscroll zone in a 12-pixel band inside what is shown.
	 */
	public Insets getAutoscrollInsets()
	{
		final int appBarHeight = 12;

		Rectangle itemRect = getBounds();
		Rectangle parentRect = getParent().getBounds();

		return new Insets(parentRect.y - itemRect.y
						  + appBarHeight, parentRect.x
						  - itemRect.x + appBarHeight,
						  itemRect.height - parentRect.height
						  - parentRect.y + itemRect.y + appBarHeight,
						  itemRect.width - parentRect.width
						  - parentRect.x + itemRect.x + appBarHeight);
	}


	//Implementation of the FocusListener interface
	public void focusGained(FocusEvent evt)
	{
		// Only permanent focus gains count, and the item is published only when a real node, not
		// the root sentinel, is the lead.
		if((evt.getID() == FocusEvent.FOCUS_GAINED) && (!evt.isTemporary()))
		{
			if(getSelectedLeadNode() != getRoot())
			{
				appManager.stateManager.getState("selected_item").setValue(getSelectedLeadNode().getItem());
			}
		}
	}


	public void focusLost(FocusEvent evt)
	{
		if((evt.getID() == FocusEvent.FOCUS_LOST) && (!evt.isTemporary()))
		{
			logger.debug("focusLost(): not implemented.");
		}
	}


	//Implementation of the KeyListener interface
	public void keyPressed(KeyEvent evt)
	{
	}


	public void keyReleased(KeyEvent evt)
	{
	}


	public void keyTyped(KeyEvent e)
	{
	}


	//Implementation of the MouseListener interface
	public void mouseClicked(final MouseEvent evt)
	{
		// The renderer call is queued with invokeLater, so it runs after the current mouse event's
		// listeners have returned. Clicks are ignored while the root sentinel is the lead.
		if(getSelectedLeadNode() != getRoot())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					cellRenderer.mouseClicked(AbstractItemTree.this, evt);
				}
			});
		}
	}


	public void mouseEntered(MouseEvent e)
	{
	}


	public void mouseExited(final MouseEvent evt)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				cellRenderer.mouseExited(AbstractItemTree.this, evt);
			}
		});
	}


	public void mousePressed(MouseEvent e)
	{
	}


	public void mouseReleased(MouseEvent e)
	{
	}


	//Implementation of the MouseMotionListener interface
	public void mouseDragged(MouseEvent e)
	{
	}


	public void mouseMoved(final MouseEvent evt)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				cellRenderer.mouseMoved(AbstractItemTree.this, evt);
			}
		});
	}


	//Implementation of the TreeSelectionListener interface
	public void valueChanged(TreeSelectionEvent evt)
	{
		// Passing true adds the new lead to the selection instead of replacing it, which keeps
		// multi-path selections intact.
		logger.debug("TreeSelectionListener.valueChanged(): evt: " + evt.toString());

		TreePath newLeadSelectionPath = evt.getNewLeadSelectionPath();
		if(newLeadSelectionPath != null)
		{
			setSelectedLeadNode((CoreItemTreeNode)newLeadSelectionPath.getLastPathComponent(), true);
		}

		setToolTipText(null);
	}


	protected LucidCentralManager appManager;

	private CoreItemTreeModel treeModel;

	private CoreItemTreeNode selectedLeadNode;

	private AbstractItemTreeCellRenderer cellRenderer;
	/**
	 * This default is replaced in the constructor with the flavour for the lead node's type.
	 */
	private DataFlavor treeType = DataFlavour.itemFlavour;

	public static final int DEFAULT_ROW_HEIGHT = 18;

	private boolean editable = false;
	

	protected Color normalTextColor = SystemColor.textText;
	protected Color activeTextColor = SystemColor.textHighlightText;
	protected Color inactiveTextColor = SystemColor.BLACK;
	protected Color activeSelectionColor = SystemColor.textHighlight;
	protected Color inactiveSelectionColor = SystemColor.GRAY;
	protected Color specialSelectionColor = SystemColor.RED;

	private static Logger logger = Logger.getLogger(AbstractItemTree.abstractItemTreeClass == null ? (AbstractItemTree.abstractItemTreeClass = loadClass("com.ixberex.lucid.application.gui.AbstractItemTree")) : AbstractItemTree.abstractItemTreeClass);
	static Class abstractItemTreeClass;

	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
