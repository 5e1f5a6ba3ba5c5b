/*
 * Renders each CoreItemTreeNode of an AbstractItemTree as one reused component: an optional icon
 * on the left, a box of item buttons in the centre and an HTML text label on the right.
 * getTreeCellRendererComponent reconfigures these children for a node and stores selection and
 * focus state in fields. paint later reads those fields to fill a band behind the text before the
 * children draw. mouseClicked reuses the same component for hit testing: it configures it for the
 * lead selected node, lays it out at that row's bounds and passes the click to the icon, label or
 * a visible button hook.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.core.util.CBITStringUtil;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

/**
 * Abstract class which can use to render the tree cells
 *
 */
public abstract class AbstractItemTreeCellRenderer extends JComponent implements TreeCellRenderer {

	private static Logger logger = Logger.getLogger(AbstractItemTreeCellRenderer.class);
	/**
	 *  Text used for a node that has no name.
	 */
	public static final String NULL_ITEM_NAME = "";

	/**Represents how this tree cell renderer will render the name of an item node
	 * (0 = title name, 1 = metadata name)
	 *
	 */
	protected int itemNameRenderMode = 0;


    /**
     * This field controls whether the a given node is selected in a special selection color. Special
     * selection colours mean different things in different domains.
     *
     * Note: This field is specific to specific implementations of subclasses of this class.
     * It is typically controlled by a concrete class, not this class.
     */
    protected boolean useSpecialSelectionBackgroundColour = false;

    /**
     * This field controls whether the text color for a given node is changed to a special foreground
     * selection color.Special  selection colours mean different things in different domains.
     *
     * Note: This field is specific to specific implementations of subclasses of this class.
     * It is typically controlled by a concrete class, not this class.
     */
     protected boolean useSpecialSelectionForegroundColour = false;

     /**
      * This field controls whether the text color for a given node is changed to a special highlight color.This
      * highlight colour is used in cases where the foreground high light colour or special selection colours are
      * not being used.
      *
      * Note: This field is specific to specific implementations of subclasses of this class.
      * It is typically controlled by a concrete class, not this class.
      */
     protected boolean useSpecialSelectionHighlightColour = false;


	/**Provides the look and feel parameters for this tree cell renderer
	 *
	 */
	protected AbstractItemTree itemTree = null;

	/**
	 * These four values are copied in getTreeCellRendererComponent and read by paint; because one
	 * instance serves every row, they always describe the cell most recently configured.
	 */
	protected boolean selected = false;
	protected boolean hasFocus = false;
	protected boolean treeHasFocus = false;
    protected Color treeBackgroundColor;


	/**
	 * buttonBox is the BorderLayout centre, so it gets whatever width the icon and text leave;
	 * itemButtons holds the same buttons in the same order as the box.
	 */
	protected Box buttonBox = null;
	protected JLabel iconLabel = null;
	protected JLabel textLabel = null;
	/**Provides the buttons which this tree renderer contains
	 *
	 */
	protected ArrayList itemButtons = null;

	/**
	 * Constructor
	 *
	 * @param itemTree
	 */
	public AbstractItemTreeCellRenderer(AbstractItemTree itemTree){
		this.itemTree = itemTree;
		initLayout();
	}

	/**
	 * Creates the layout
	 */
	protected void initLayout() {


		// A hidden child reports no hit, so getComponentAt in mouseClicked never resolves a click
		// to an invisible button box or icon.
		buttonBox = new Box(BoxLayout.X_AXIS){

			public boolean contains(int x, int y) {
				if (this.isVisible()) {
					return super.contains(x,y);

				} else {
					return false;

				}
			}

		};

	    iconLabel = new JLabel(){

			public boolean contains(int x, int y) {
				if (this.isVisible()) {
					return super.contains(x,y);

				} else {
					return false;

				}
			}

		};

		textLabel = new JLabel();

		// mouseClicked tells the parts apart by comparing the hit child with these exact label
		// instances and by the Box type.
		this.setLayout(new BorderLayout());
        this.add(iconLabel,BorderLayout.WEST);
        this.add(buttonBox,BorderLayout.CENTER);
        this.add(textLabel,BorderLayout.EAST);



	}

	/**Add a button to this renderer
	 *
	 * @param itemButton
	 */
	public void addButton(AbstractItemTreeButton itemButton) {
		// The list is created on first use, so itemButtons stays null for a renderer without
		// buttons and every loop over it checks for null first.
		if (itemButtons == null) {
			itemButtons = new ArrayList();
		}
		itemButtons.add(itemButton);
		// Inserting at the button's list index keeps the box order equal to the order in which
		// addButton was called.
		buttonBox.add(itemButton,itemButtons.indexOf(itemButton));

	}

	/**
	 * Set how we will render item names
	 *
	 * @param mode
	 */
	public void setItemNameRenderMode(int mode) {

		// Any value other than 1 falls back to 0, so the mode is always 0 or 1; for example 2 or
		// -1 both select title names.
		if (mode == 1) {
			this.itemNameRenderMode = mode;
		} else {
			this.itemNameRenderMode = 0;
		}
	}

	/**
	 * Get the icon to display next to the item
	 *
	 * @param itemNode
	 * @return
	 */
	public abstract ImageIcon getImageIconToDisplay(CoreItemTreeNode itemNode);


	/**
	 *
	 * @param tree
	 * @param value
	 * @param selected
	 * @param expanded
	 * @param leaf
	 * @param row
	 * @param hasFocus
	 * @return
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {


		// Every row must hold a CoreItemTreeNode; any other value, null included, fails at once
		// instead of rendering.
		if (!(value instanceof CoreItemTreeNode)) {
			throw new IllegalArgumentException("Value not of type CoreItemTreeNode");
		}

		this.selected = selected;
		this.hasFocus = hasFocus;
		// The tree's focus is kept apart from the cell's, so a selected row still counts as active
		// when the tree has focus but this cell does not.
		this.treeHasFocus = tree.hasFocus();
		this.treeBackgroundColor = tree.getBackground();

		CoreItemTreeNode itemNode = (CoreItemTreeNode)value;


		ImageIcon imageIconToDisplay = getImageIconToDisplay(itemNode);
		// With no icon the previous icon stays set on the label, but the label is hidden, which
		// also takes it out of click hit testing.
		if (imageIconToDisplay != null) {
			iconLabel.setIcon(imageIconToDisplay);

		}
		iconLabel.setVisible(imageIconToDisplay != null);

		// The buttons are shared by every row, so each must be refreshed for this node before the
		// component is returned.
		for (int i = 0; itemButtons != null && i < itemButtons.size(); i++) {
			AbstractItemTreeButton itemButton = (AbstractItemTreeButton)itemButtons.get(i);
			itemButton.updateItemButton(itemNode);
		}

		String labelText = null;
		if (this.itemNameRenderMode == 1) {
		    labelText = itemNode.getItem().getListViewName();
		}

		// Metadata mode falls back to the title when the metadata name is null or blank; for
		// example a metadata name of three spaces shows the title instead.
		if (itemNameRenderMode == 0 || labelText==null || labelText.trim().length() == 0){
			labelText = itemNode.getItem().getName();
		}

		// A root node may have null text
		if (labelText == null)
		    labelText = NULL_ITEM_NAME;

		// Check that the text is not already enclosed in HTML before we add it
		if (!CBITStringUtil.isEnclosedInHtml(labelText)) {
			// Wrapping in html lets the JLabel render markup in the name; text already enclosed is
			// left unchanged so the tags are not nested.
			labelText = "<html>" + labelText + "</html>";
		}



		textLabel.setText(labelText);

        // Precedence: special foreground wins over special highlight, which wins over the normal,
        // active or inactive colour chosen from selection and focus.
        if (useSpecialSelectionForegroundColour) {
        	textLabel.setForeground(Color.RED);
        } else if ( useSpecialSelectionHighlightColour){
        	textLabel.setForeground(Color.BLUE);
        } else if (!selected){
        	textLabel.setForeground(itemTree.getNormalTextColor());
        } else if (hasFocus || treeHasFocus){
    		textLabel.setForeground(itemTree.getActiveTextColor());
    	} else {
    		textLabel.setForeground(itemTree.getInactiveTextColor());
        }

		// The renderer itself is returned, so every caller gets the same component, reconfigured
		// on each call.
		return this;
	}

	/**
	 * Get the tool tip text to display
	 *
	 * @param itemTree
	 * @param mouseEvent
	 * @return
	 */
	public String getToolTipText(AbstractItemTree itemTree, MouseEvent mouseEvent) {
		// By default no tool tip is shown; subclasses override this to supply text.
		logger.debug("getToolTipText(): not implemented");
	    return null;
	}

	/**
	 * The text label was clicked
	 *
	 * @param itemTree
	 * @param itemNode
	 * @param mouseEvent
	 */
	public void labelClicked(AbstractItemTree itemTree, CoreItemTreeNode itemNode, MouseEvent mouseEvent) {
		// These click hooks only write a message here; subclasses override them to react to clicks
		// on a node's label or icon.
		logger.debug("labelClicked(): not implemented");
	}

	/**
	 * The icon was clicked
	 *
	 * @param itemTree
	 * @param itemNode
	 * @param mouseEvent
	 */
	public void iconClicked(AbstractItemTree itemTree, CoreItemTreeNode itemNode, MouseEvent mouseEvent) {
		logger.debug("iconClicked(): not implemented");
	}

	/**
	 * Mouse was clicked
	 *
	 * @param itemTree
	 * @param mouseEvent
	 */
	public void mouseClicked(AbstractItemTree itemTree, MouseEvent mouseEvent) {

		// Anything to process?
		if (mouseEvent == null) {
			logger.error("mouseClicked(): null mouseEvent");
			return;
		}
		logger.debug("mouseClicked(): mouseEvent x: " + mouseEvent.getX() + " y:" + mouseEvent.getY());

		// What bounds are currently displayed
		BasicTreeUI treeUI = ((BasicTreeUI) itemTree.getUI());
		// The bounds come from the lead selection path, not from the click point, so this relies
		// on the click having already made its row the lead selection.
		Rectangle pathBounds = treeUI.getPathBounds(itemTree, itemTree.getLeadSelectionPath());

		// Can we find the bounds?
		if (pathBounds == null) {
			logger.error("mouseClicked(): null pathBounds");
			return;
		}
		logger.debug("mouseClicked(): pathBounds: " + pathBounds);

		// The node to be checked
		CoreItemTreeNode itemNode = itemTree.getSelectedLeadNode();

		// Anything to draw?
		if (itemNode == null) {
			logger.error("mouseClicked(): null selectedNode");
			return;
		}
		logger.debug("mouseClicked(): selectedNode: " + itemNode);

		// Work out where the node is drawn
		Component itemRenderer = getTreeCellRendererComponent(itemTree, itemNode,
				true, true, true, -1, true);
		// Configuring the renderer for the lead node, sizing it to the row bounds and laying it
		// out puts the children where they were drawn; subtracting the row origin then turns the
		// tree point into renderer coordinates.
		itemRenderer.setBounds(pathBounds);
		itemRenderer.doLayout();

		// Find the child
		Component childComponent = itemRenderer.getComponentAt(mouseEvent.getX() - pathBounds.x,mouseEvent.getY() - pathBounds.y);
		logger.debug("mouseClicked(): childComponent: " + childComponent);

		// The click on something with a label?
		if (childComponent instanceof JLabel) {

			// Was it the icon which was clicked, or the label?
			if (childComponent == iconLabel) {
				iconClicked(itemTree, itemNode, mouseEvent);
			} else if (childComponent == textLabel) {
				labelClicked(itemTree, itemNode, mouseEvent);
			}

			// The click on one of the buttons?
		} else if (childComponent instanceof Box) {

			// Work out the bounds of the button box
			Rectangle childComponentBounds = childComponent.getBounds();
			logger.debug("mouseClicked(): childComponentBounds: " + childComponentBounds);

			// Now find which button was clicked
			childComponent.doLayout();
			// The point is translated again into box coordinates; for example a click at x 130,
			// with the row at x 100 and the box at x 20, lands at x 10 inside the box.
			Component buttonComponent = childComponent.getComponentAt(mouseEvent.getX() - pathBounds.x - childComponentBounds.x,mouseEvent.getY() - pathBounds.y - childComponentBounds.y);
			logger.debug("mouseClicked(): buttonComponent: " + buttonComponent);

			// Only visible buttons react to a click
			if (buttonComponent instanceof AbstractItemTreeButton) {
				// A hidden button is not a target, even when layout leaves it under the click.
				if (buttonComponent.isVisible()) {
				    ((AbstractItemTreeButton)buttonComponent).itemButtonClicked(itemNode,mouseEvent);
				}
			}
		}
	}

	/**
	 * Mouse entered
	 *
	 * @param itemTree
	 * @param mouseEvent
	 */
	public void mouseEntered(AbstractItemTree itemTree, MouseEvent mouseEvent) {


	}

	/**
	 * Mouse exited
	 *
	 * @param itemTree
	 * @param mouseEvent
	 */
	public void mouseExited(AbstractItemTree itemTree, MouseEvent mouseEvent) {


	}

	/**
	 * Mouse was moved
	 *
	 * @param itemTree
	 * @param mouseEvent
	 */
	public void mouseMoved(AbstractItemTree itemTree, MouseEvent mouseEvent) {


	}

    /**
     * Paint this component. The background behind the text is filled in the selection colour first.
     */
    public void paint(Graphics g){

			// The special background replaces all selection colours; when the special foreground
			// is also set, the text colour from getTreeCellRendererComponent is replaced by the
			// normal text colour.
			if (useSpecialSelectionBackgroundColour == true) {
				g.setColor(itemTree.getSpecialSelectionColor());			// Special selection background
				if(this.useSpecialSelectionForegroundColour){
					// IF we are using special foreground colour then we have to change the colour of the foreground text
					textLabel.setForeground(this.itemTree.getNormalTextColor());
				}
			}else{
	    		if (!selected){
	    			// Unselected rows still get the band, filled with the tree background stored
	    			// at configuration time.
	    			g.setColor(treeBackgroundColor);										// Node not selected use tree background color
	    		} else if (hasFocus || treeHasFocus){
	    			g.setColor(itemTree.getActiveSelectionColor());			// If we are selected we highlight the text
	    		} else {
	    			g.setColor(itemTree.getInactiveSelectionColor());		// If we are selected we highlight the text
				}
	    	}

			// Only the text gets the band; the icon and button area to its left is not filled
			// here.
			if (textLabel.isVisible()) {

				// If text is visible we get its location (relative to the left of the tree node)
				Point textLocation = textLabel.getLocation();

				// Make it be drawn a bit larger than its bounds
				Graphics2D g2 = (Graphics2D) g;
				FontMetrics fontMetrics = textLabel.getFontMetrics(textLabel.getFont());
				// Band height is the font height plus 2, rounded up to an even number; for example
				// font height 15 gives 17 and then 18, and the band starts 9 pixels above
				// textLocation.y plus half the component height.
				int textRectHeight = fontMetrics.getHeight() + 2;
				if (textRectHeight % 2 != 0 ) {
					textRectHeight = textRectHeight +1;
				}
				// The band starts at the label's left edge and is as wide as the whole component,
				// and super.paint runs after it so the children draw on top of the fill.
				g.fillRect(
						textLocation.x,
						(textLocation.y + (this.getHeight()/2)) - textRectHeight/2,
						this.getWidth(),
						textRectHeight);
			}

			// Now get Swing to do the painting bits for the child components
			super.paint(g);
		}
}
