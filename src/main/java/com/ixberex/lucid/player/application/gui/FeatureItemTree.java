/*
 * Shows feature tree items in a searchable tree whose rows carry image-media, HTML-media and
 * select/entry buttons, all attached to the custom cell renderer. The thumbnail and gallery
 * settings are read at construction, then tracked through look-and-feel notifications. Turning
 * thumbnails on makes rows variable-height, and each change rebuilds the visible tree on the event
 * thread while keeping the selection.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class FeatureItemTree extends SearchableItemTree {
	private static Logger logger = Logger.getLogger(FeatureItemTree.class);
	
	private PlayerManager playManager;

	private ImageMediaIconTreeButton imageIconButton;
	private HtmlMediaIconTreeButton htmlIconButton;
	private FeatureItemTreeButton selectButton;
	/**
	 * Has an effect only together with displayThumbnails; see getDisplayGallery.
	 */
	private boolean displayThumbnails;
	private boolean displayGallery;

	
	public FeatureItemTree(PlayerManager playManager, CoreFeatureTree featureTree, CoreItemTreeModel treeModel)	{
		super(playManager, featureTree, treeModel);
		this.playManager = playManager;
	    // The renderer must be installed first because createButtons casts getCellRenderer() to
	    // attach the buttons, and configureTree runs last because it uses imageIconButton.
	    setCellRenderer(new FeatureItemTreeCellRenderer(this.playManager, this));
	    createButtons();
	    configureTree();
   }
	
	
	private void configureTree()
	{	
		// Later changes arrive through receiveLookAndFeelNotification, since this tree registers
		// for both keys below. When thumbnails start off, the row height set by the superclass is
		// left alone.
		displayThumbnails = appManager.getBooleanAppSetting("features_display_image_thumbnails");
		displayGallery = appManager.getBooleanAppSetting("features_display_image_gallery");
	    appManager.lookAndFeelManager.addListener("features_display_image_thumbnails", this);
	    appManager.lookAndFeelManager.addListener("features_display_image_gallery", this);

	    if (displayThumbnails)
	    {
	    	imageIconButton.setDisplayThumbnails(displayThumbnails);
	    	setRowHeight(getDefaultRowHeight());
	    }
	}
	
	
	private void createButtons()
	{
		imageIconButton = new ImageMediaIconTreeButton(playManager, this);
		htmlIconButton = new HtmlMediaIconTreeButton(playManager, this);
		selectButton = new FeatureItemTreeButton(playManager, this);
		
		AbstractItemTreeCellRenderer cellRenderer = (AbstractItemTreeCellRenderer)getCellRenderer();
		cellRenderer.addButton(imageIconButton);
		cellRenderer.addButton(htmlIconButton);
		cellRenderer.addButton(selectButton);		
	}

	
	public boolean getDisplayGallery()
	{
		// Gallery counts only when thumbnails are on too: gallery true with thumbnails false gives
		// false.
		return (displayThumbnails && displayGallery);
	}
	
	
	public String getSearchableComponentItemsName()
	{
		return "feature";
	}


	public void receiveLookAndFeelNotification(final String name, final Object value)
	{
		// The setting names hold no regex metacharacters, so matches acts as an exact comparison
		// here.
		if (name.matches("features_display_image_thumbnails"))
		{
			displayThumbnails =((Boolean)value).booleanValue();
			imageIconButton.setDisplayThumbnails(displayThumbnails);
		    setRowHeight(getDefaultRowHeight());
			// Skipped while hidden. Otherwise it runs later on the event thread: it captures the
			// selection and lead path, rebuilds the tree, restores the selection and scrolls the
			// lead row back into view.
			if (isVisible())
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							TreePath selectionPaths[] = getSelectionPaths();
							TreePath leadPath = getLeadSelectionPath();
							refreshTree(true);
							getSelectionModel().setSelectionPaths(selectionPaths);
							if (leadPath != null)
								scrollPathToVisible(leadPath);
						}
					});	
		}
		else if(name.matches("features_display_image_gallery"))
		{
			displayGallery =((Boolean)value).booleanValue();
			// Re-applies the unchanged thumbnail flag and row height; the new gallery flag itself
			// is read through getDisplayGallery.
			imageIconButton.setDisplayThumbnails(displayThumbnails);
		    setRowHeight(getDefaultRowHeight());
			if (isVisible())
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							TreePath selectionPaths[] = getSelectionPaths();
							TreePath leadPath = getLeadSelectionPath();
							refreshTree(true);
							getSelectionModel().setSelectionPaths(selectionPaths);
							if (leadPath != null)
								scrollPathToVisible(leadPath);
						}
					});	
		}
		else
			super.receiveLookAndFeelNotification(name, value);
	}
	
	
	protected int getDefaultRowHeight()
	{
		// a non-positive row height lets each row take the height its renderer asks for
		if (displayThumbnails)
			return -1;
		else if (displayThumbnails && displayGallery)
				return -1;
		// The fixed superclass height applies only with thumbnails off; any thumbnail mode returns
		// -1 above.
		return super.getDefaultRowHeight();
	}
}
