/*
 * Tree of entities that adds image and HTML media icon buttons to each row and can switch between
 * fixed-height rows and rows sized to image thumbnails. The constructor installs an
 * EntityItemTreeCellRenderer first, because createIconButtons casts getCellRenderer to add the
 * buttons to it. configureTree, which needs the image button, runs last. The
 * "entities_display_image_thumbnails" app setting sets the initial mode, and later look-and-feel
 * notifications for that key switch it while the tree is live.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class EntityItemTree
extends SearchableItemTree {
    
    private PlayerManager playManager;
    
    private ImageMediaIconTreeButton imageIconButton;
    private HtmlMediaIconTreeButton htmlIconButton;
     
    private boolean displayThumbnails;
    
    public EntityItemTree(PlayerManager app, CoreEntityTree entityTree,
            CoreItemTreeModel model) {
        
        super(app, entityTree, model);
        this.playManager = app;
        
        // Add a renderer to the tree to draw its icons
        setCellRenderer(new EntityItemTreeCellRenderer(app, this));
        createIconButtons();
        configureTree();
    }
    
    private void configureTree() {
        appManager.lookAndFeelManager.addListener(
                "entities_display_image_thumbnails", 
                this);
        // Only a true setting changes anything here. When it is false, the button and the row
        // height stay at their defaults.
        displayThumbnails = appManager.getBooleanAppSetting(
                "entities_display_image_thumbnails");
        if (displayThumbnails) {
            imageIconButton.setDisplayThumbnails(displayThumbnails);
            setRowHeight(getDefaultRowHeight());
        }
    }
    
    private void createIconButtons() {
        imageIconButton = new ImageMediaIconTreeButton(
                playManager, this);
        htmlIconButton = new HtmlMediaIconTreeButton(
                playManager, this);

        AbstractItemTreeCellRenderer renderer = 
            (AbstractItemTreeCellRenderer)getCellRenderer();

        renderer.addButton(imageIconButton);
        renderer.addButton(htmlIconButton);
    }

    public String getSearchableComponentItemsName() {
        return "entity";
    }
    
    public void receiveLookAndFeelNotification(
            String key, Object value) {
        // After switching the mode, a visible tree is rebuilt later on the event thread. It saves
        // the selected paths and the lead path first, then restores the selection and scrolls the
        // lead back into view, so refreshTree does not lose them. Keys other than this one go to
        // the parent class.
        if (key.matches("entities_display_image_thumbnails")) {
            displayThumbnails = ((Boolean)value).booleanValue();
            imageIconButton.setDisplayThumbnails(displayThumbnails);
            setRowHeight(getDefaultRowHeight());
            // Refresh later, restoring the selection afterwards
            if (isVisible()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        TreePath[] selectedPaths = getSelectionPaths();
                        TreePath leadSelectionPath = getLeadSelectionPath();
                        refreshTree(true);
                        getSelectionModel().setSelectionPaths(selectedPaths);
                        if (leadSelectionPath != null) {
                            scrollPathToVisible(leadSelectionPath);
                        }
                    }
                });
            }
        } else {
            super.receiveLookAndFeelNotification(key, value);    
        }
    }
    
    /**
     * A row height of -1 makes JTree ask the renderer for each row's height, which lets rows
     * showing thumbnails be taller.
     */
    protected int getDefaultRowHeight() {
        if (displayThumbnails) {
            return -1;
        } else {
            return super.getDefaultRowHeight();
        }
    }

}
