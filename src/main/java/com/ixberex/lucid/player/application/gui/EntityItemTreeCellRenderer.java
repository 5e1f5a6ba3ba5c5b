/*
 * Draws rows of the entity tree in the item tree font and switches to the new font when an
 * "item_tree_font" look-and-feel notification arrives. It adds no image icon of its own, because
 * getImageIconToDisplay returns null for every node.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.ImageIcon;

public class EntityItemTreeCellRenderer 
extends AbstractItemTreeCellRenderer
implements LookAndFeelNotificationListener {
    
    private PlayerManager playManager;
    
    public EntityItemTreeCellRenderer(PlayerManager app, EntityItemTree tree) {        
        super(tree);
        playManager = app;
        // Sets the font before registering for notifications, so the first rows already use the
        // current item tree font.
        textLabel.setFont(playManager.getItemTreeFont());
        registerListeners();
    }
    
    public void registerListeners() {
        playManager.lookAndFeelManager.addListener("item_tree_font", this);
    }
        
    public void receiveLookAndFeelNotification(String key, Object value) {
        // Reads the font back from the player manager rather than from the notification value.
        if (key.equals("item_tree_font")) {
            textLabel.setFont(playManager.getItemTreeFont());
        }
    }
    
    public ImageIcon getImageIconToDisplay(CoreItemTreeNode node) {
        return null;
    }  
}
