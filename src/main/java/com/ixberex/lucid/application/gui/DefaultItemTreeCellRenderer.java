package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.core.util.CBITStringUtil;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.text.View;
import javax.swing.tree.TreeCellRenderer;

/**
 * This is the default <code>ItemTreeCellRenderer</code> that <code>AbstractItemTree</code>s 
 * use to display <code>ItemTreeNodeInfo</code> objects they have stored. This <code>
 * DefaultItemTreeCellRenderer</code> implements the <code>javax.swing.tree.TreeCellRenderer
 * </code> method for painting the node cells of an <code>AbstractItemTree</code>.
 */
public class DefaultItemTreeCellRenderer extends JComponent
					implements TreeCellRenderer
{
	/** An empty name to be used in place of a null name when drawing. */
	public static final String NULL_ITEM_NAME = "";
	
	/** The <code>CentralManager</code> running this application. */
	protected LucidCentralManager appManager;
	
	/** A <code>boolean</code> for if the tree has the focus. */
	protected boolean treeHasFocus;

	/** A <code>boolean</code> for if the node has been selected. */
	protected boolean selected;
	
	/** A <code>boolean</code> for if the node has the focus. */
	protected boolean hasFocus;

	/** A <code>boolean</code> for if the special color will be used. */
	protected boolean useSpecialHighlightBackgroundColour = false;
	
	/** The <code>Color</code> for the background of the text body. */
	protected Color activeHighlightBackgroundColor = SystemColor.textHighlight;	
	
	/** The <code>Color</code> for the text of the text body. */
	protected Color activeHighlightTextColor = SystemColor.textHighlightText;
	
	/** The <code>Color</code> for the background of the text body. */
	protected Color inactiveHighlightBackgroundColor = SystemColor.GRAY;	
	
	/** The <code>Color</code> for the text of the text body. */
	protected Color inactiveHighlightTextColor = SystemColor.BLACK;
	
	/** The <code>Color</code> for the background of the text body. */
	protected Color normalBackgroundColor = SystemColor.text;	
	
	/** The <code>Color</code> for the text of the text body. */
	protected Color normalTextColor= SystemColor.textText;
	
	/** The <code>Color</code> for the background of the special color for 
	 * selection. */
	protected Color specialHighlightBackgroundColour = SystemColor.RED;	
	
	/** The <code>Color</code> for the background of the tree. */
	protected Color treeBackgroundColor;
	
	/** A <code>Box</code> for displaying render buttons. */
	protected Box buttonBox;

	/** A <code>Icon</code> for displaying an item's icon. */
	protected ImageIcon itemIcon;
	
	/** A <code>JLabel</code> for displaying a the item icon. */
	protected JLabel iconLabel;
	
	/** A <code>JLabel</code> for displaying the item text. */
	protected JLabel textLabel;
	
	/** A <code>List</code> of <code>ItemTreeNodeButtonRenderer</code>s. */
	protected ArrayList buttonRenderers;
	
	/** A <code>boolean</code> for indicating if an image will be displayed. */
	protected boolean displayImage;
	
	private int itemNameRenderMode = 0;
	
	
	
	/**
	 * Constructor for <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param appManager the <code>CentralManager</code> for the application.
	 * @throws CBITException if an error occured creating the 
	 * 						<code>DefaultItemTreeCellRenderer</code>.
	 */
	public DefaultItemTreeCellRenderer(LucidCentralManager appManager)
														throws CBITException
	{
		super();
		
		this.appManager = appManager;
		
		// default is to display images
		this.displayImage = true;
		
		this.buttonRenderers = new ArrayList();
		
		buttonBox = new Box(BoxLayout.X_AXIS);
		itemIcon = new ImageIcon();
		iconLabel = new JLabel(itemIcon);
		
		textLabel = new JLabel();
		
		setLayout(new BorderLayout());
		
		add(textLabel, BorderLayout.EAST);
	}
	
	
	/**
	 * Overloaded Constructor for <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param appManager the <code>CentralManager</code> for the application.
	 * @param displayImage whether item images are displayed.
	 * @throws CBITException if an error occured creating the 
	 * 						<code>DefaultItemTreeCellRenderer</code>.
	 */
	public DefaultItemTreeCellRenderer(LucidCentralManager appManager, boolean displayImage)
														throws CBITException
	{
		this(appManager);
		this.displayImage = displayImage;

	}
	
	
	/**
	 * Adds an <code>ItemTreeNodeButtonRenderer</code> to be displayed 
	 * alongside the <code>CoreItem</code> data.
	 * 
	 * @param buttonRenderer the <code>ItemTreeNodeButtonRenderer</code> to add.
	 */
	public void addButtonRenderer(ItemTreeNodeButtonRenderer buttonRenderer)
	{
		if (buttonRenderer == null)
			throw new IllegalArgumentException("Cannot add a null valued buttonRenderer to the: " + this.getClass().getName() + ".");
		
		this.buttonRenderers.add(buttonRenderer);
	}
	
	
	/**
	 * Returns the Image that should be displayed. If there is no icon to display, 
	 * just return null.
	 * 
	 * @param node the <code>AbstractItemTreeNode</code> for which the image is 
	 * 						to be displayed.
	 * @param isExpanded is the state of the item in relation to whether it is 
	 * 						expanded.
	 */
	public java.awt.Image getImageToDisplay(AbstractItemTreeNode node, boolean isExpanded)
	{
		return null;
	}

	
	/**
	 * Sets the value of the current tree cell to <code>value</code>.  
	 * 
	 * @param tree is the <code>JTree</code> that is being displayed.
	 * @param value is the value of the node to be rendered of type 
	 * 					<code>Object</code>.
	 * @param selected is the state of the node in relation to whether it is
	 * 					currently selected.
	 * @param expanded is the state of the node in relation to whether it is
	 * 					currently expanded.
	 * @param leaf is <code>boolean</code> indicating whether the node to be 
	 * 					rendered is a leaf node.
	 * @param row indicates the row of the node being rendered.
	 * @param hasFocus is the state of the node in relation to whether it has 
	 * 					the focus.
	 * @return the <code>DefaultItemTreeCellRenderer</code>.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if (!(value instanceof AbstractItemTreeNode))
			throw new IllegalArgumentException("Value not of type ItemTreeNode");
			
		this.selected = selected;
		this.hasFocus = hasFocus;
		this.treeHasFocus = tree.hasFocus();
		this.treeBackgroundColor = tree.getBackground();
		
		AbstractItemTreeNode treeNode = (AbstractItemTreeNode)value;
		AbstractItemTreeNodeInfo nodeInfo = (AbstractItemTreeNodeInfo)treeNode.getUserObject();
		String name = null;
		
		if (itemNameRenderMode == 1 && 
			treeNode.getItem().getItemType() != 16)
			name = nodeInfo.getNodeData().getListViewName();
		
		if (itemNameRenderMode == 0 ||
			name == null ||
			name.trim().length() == 0)
			name = nodeInfo.getNodeData().getName();
			
		if (name == null)
			name = NULL_ITEM_NAME;
		
		Image image = this.getImageToDisplay(treeNode, expanded);
		
		if (!displayImage || image == null)
		{
			this.remove(iconLabel);
		}
		else
		{
			itemIcon.setImage(image);			
			add(iconLabel, BorderLayout.WEST);
		}
		
		CoreItem item = nodeInfo.getNodeData();
		
		if (item != null && buttonRenderers.size() > 0 )
		{
			this.buttonBox.removeAll();
			
			for (int i = 0; i < buttonRenderers.size(); i++)
			{
				ItemTreeNodeButtonRenderer buttonRenderer = (ItemTreeNodeButtonRenderer)buttonRenderers.get(i);
				buttonBox.add(buttonRenderer.getButtonRendererComponent((AbstractItemTree)tree, item));
			}
			
			add(buttonBox, BorderLayout.CENTER);
		}
		else 
		{
			this.remove(buttonBox);
		}
		
		if (!CBITStringUtil.isHtml(name))
			name = "<html>" + name + "</html>";
		
		textLabel.setText(name);

		if (!selected)
			textLabel.setForeground(normalTextColor);
		else
			if (!hasFocus && !treeHasFocus)
				textLabel.setForeground(inactiveHighlightTextColor); 
			else
				textLabel.setForeground(activeHighlightTextColor);
		
		return this;
	}
	
	
	public void labelClicked(AbstractItemTree tree, CoreItem item, MouseEvent e)
	{
		// this is a no-op, subclasses implement this if they wish to handle the 
		// label clicked event
	}
	
	
	/**
	 * This method is called when a tree is mouse-clicked and relays the event
	 * to correct <code>ItemTreeNodeButtonRenderer</code> if the position of the 
	 * mouse matches the position of a component in the Box.
	 * 
	 * @param itemTree the <code>AbstractItemTree</code> that was clicked.
	 * @param e the <code>MouseEvent</code> of the click.
	 * @throws CBITException if the tree has no selected visible node.
	 */
	public void mouseClicked(AbstractItemTree itemTree, MouseEvent e) throws CBITException
	{
		if (itemTree == null)
			throw new IllegalArgumentException("Cannot process mouseClicked method with a null ItemTree.");
			
		if (e == null)
			throw new IllegalArgumentException("Cannot process mouseClicked method with a null MouseEvent.");
	
		AbstractItemTreeNode node = itemTree.getSelectedLeadNode();
		
		BasicTreeUI ui = (BasicTreeUI) itemTree.getUI();
		Rectangle bounds = ui.getPathBounds(itemTree,itemTree.getLeadSelectionPath());
		if (node != null && bounds != null)
			{
				Component thisComponent = (Component) getTreeCellRendererComponent(itemTree, node, true, true, true, -1, true);
				int xCoord = e.getX() - bounds.x;
				int yCoord = e.getY() - bounds.y;
				thisComponent.setBounds(bounds);
				Component componentAtPoint = thisComponent.getComponentAt(xCoord, yCoord);
				
				if (componentAtPoint instanceof JLabel)
					this.labelClicked(itemTree, node.getItem(), e);
				else if (componentAtPoint instanceof Box)
					{
						Box buttonBox = (Box)componentAtPoint;
						Rectangle boxBounds = buttonBox.getBounds();
						
						Component componentInBox = buttonBox.getComponentAt(xCoord-boxBounds.x, yCoord-boxBounds.y);
						if (componentInBox instanceof ItemTreeNodeButtonRenderer && 
																			componentInBox.isVisible())
							{
								// ok, we've located the button that was clicked
								((ItemTreeNodeButtonRenderer)componentInBox).itemButtonClicked(itemTree, node.getItem(), e);
							}
					}
			}
		else
			throw new CBITException("Cannot process mouse Clicked event for ItemTree: " + 
					itemTree + ", as it does not have a selected visible node.");	
	}
	
	
	//---------------------------------------------------------------------------
	//--- Public Methods for Setting Properties -------------------------------
	//---------------------------------------------------------------------------
	/**
	 * Sets the text <code>Color</code> used for an active selection in this 
	 * <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param color - the <code>Color</code> value to set.
	 */
	public void setActiveHighlightTextColor(Color color)
	{
		this.activeHighlightTextColor = color;
	}
	

	/**
	 * Sets the background <code>Color</code> used for an active selection in this 
	 * <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param color - the <code>Color</code> value to set.
	 */
	public void setActiveHighlightBackgroundColor(Color color)
	{
		this.activeHighlightBackgroundColor = color;
	}


	/**
	 * Sets the text <code>Color</code> used for an inactive selection in this 
	 * <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param color - the <code>Color</code> value to set.
	 */
	public void setInactiveHighlightTextColor(Color color)
	{
		this.inactiveHighlightTextColor = color;
	}
	
	
	/**
	 * Sets the background <code>Color</code> used for an inactive selection in this 
	 * <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param color - the <code>Color</code> value to set.
	 */
	public void setInactiveHighlightBackgroundColor(Color color)
	{
		this.inactiveHighlightBackgroundColor = color;
	}


	/**
	 * Sets the normal background <code>Color</code> of this 
	 * <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param color - the <code>Color</code> value to set.
	 */
	public void setNormalBackgroundColor(Color color)
	{
		this.normalBackgroundColor = color;
	}


	/**
	 * Sets the normal text <code>Color</code> of this 
	 * <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param color - the <code>Color</code> value to set.
	 */
	public void setNormalTextColor(Color color)
	{
		this.normalTextColor = color;
	}


	/**
	 * Sets the <code>Color</code> for the special background 
	 * highlighting of this <code>DefaultItemTreeCellRenderer</code>.
	 * 
	 * @param color - the <code>Color</code> value to set.
	 */
	public void setSpecialHightlightBackgroundColor(Color color)
	{
		this.specialHighlightBackgroundColour = color;
	}
	
	
	public void setItemNameRenderMode(int mode)
	{
		itemNameRenderMode = mode;
	}
	
	
	//---------------------------------------------------------------------------
	//--- Other Public Methods  -------------------------------------------------
	//---------------------------------------------------------------------------
	/**
	 * Paints the <code>DefaultItemTreeCellRenderer</code>.
	 */
	public void paint(Graphics g)
	{
		if (this.useSpecialHighlightBackgroundColour)
			g.setColor(specialHighlightBackgroundColour);			
		else
			if (!selected)
				g.setColor(treeBackgroundColor);
			else
				if (!hasFocus && !treeHasFocus)
					g.setColor(inactiveHighlightBackgroundColor);			
				else
					g.setColor(activeHighlightBackgroundColor);			

		Point point = textLabel.getLocation();
		
		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(textLabel.getFont());
		FontMetrics fm = g2.getFontMetrics();
		
		View textView = BasicHTML.createHTMLView(this, textLabel.getText());
		int layoutHeight = (int) textView.getMinimumSpan(View.Y_AXIS);
		layoutHeight = Math.max(layoutHeight, fm.getHeight());
		
		layoutHeight += 2;
		if ((layoutHeight % 2) != 0)
			layoutHeight++;
		
		g.fillRect(point.x, point.y + this.getHeight() / 2 - layoutHeight / 2, this.getWidth(), layoutHeight);

		super.paint(g);
	}
}
