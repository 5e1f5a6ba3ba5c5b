package com.ixberex.lucid.player.application.actions.i18n;

import com.ixberex.application.gui.FontChooserDialog;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.actions.PlayerApplicationAction;

import java.awt.Font;
import java.awt.event.ActionEvent;

/**
 * Menu action that lets the user pick a new general font and carries its family over to the item
 * tree font.
 */
public class SelectFontAction extends PlayerApplicationAction {

    
    public SelectFontAction(PlayerManager app) {
        super(app, "select_font");
    }
    
    public void actionPerformed(ActionEvent event) {
        FontChooserDialog chooser = 
            new FontChooserDialog(appManager, appManager.getGeneralFont());
        
        // Get selection from the user
        chooser.setVisible(true);
        
        // If the user cancelled their selection, stop this method
        if (chooser.isCancelled()) return;
        
        // Get the font the user selected
        Font newFont = chooser.getSelectedFont();
        
        // Make sure the font has actually changed
        if (newFont.equals(appManager.getGeneralFont())) {
            return;
        }
        
        // The table and list fonts are cleared around the general font change, so both follow the
        // new general font rather than keeping their own.
        playManager.setTableFont((Font) null);
        appManager.setFontAppSetting("general_font", newFont);
        playManager.setListFont((Font) null);
        
        // The item tree font takes the new font name but keeps its
        // current style and size
        Font currentItemTreeFont =
            appManager.getFontAppSetting("item_tree_font");

        // Only the font name is taken from the new choice; a bold 14 point tree font stays bold 14
        // point in the new family.
        Font newItemTreeFont = new Font(
                newFont.getFamily(), 
                currentItemTreeFont.getStyle(),
                currentItemTreeFont.getSize());

        appManager.setFontAppSetting("item_tree_font", newItemTreeFont);
    }
}
