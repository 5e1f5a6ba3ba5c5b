/*
 * Builds a Help menu whose items wrap actions fetched by name from the player's action manager.
 * The home-page and about-key items start hidden. The constructor subscribes the menu to
 * key_opened_state, and each notification of that state re-evaluates their visibility from the
 * open key's properties. Menu text and mnemonic come from language strings.
 */
package com.ixberex.lucid.player.application.gui.menu;

import com.ixberex.application.actions.ActionManager;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;
import com.ixberex.application.gui.LocaleAwareMenu;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.JMenuItem;

public class HelpMenu
    extends LocaleAwareMenu
    implements AppStateNotificationListener
{
    private PlayerManager playManager;
    private JMenuItem helpMenuItem;
    private JMenuItem homeMenuItem;
    private JMenuItem aboutKeyMenuItem;
    private JMenuItem aboutMenuItem;
    
    public HelpMenu(PlayerManager playerManager)
    {
        super(playerManager);
        this.playManager = playerManager;

        ActionManager actionManager = playerManager.actionManager;

        helpMenuItem = new JMenuItem(actionManager.getAction("help"));
        add(helpMenuItem);
        addSeparator();
        homeMenuItem = new JMenuItem(actionManager.getAction("show_home_page"));
        homeMenuItem.setVisible(false);
        aboutKeyMenuItem = new JMenuItem(actionManager.getAction("about_key"));
        aboutKeyMenuItem.setVisible(false);
        aboutMenuItem = new JMenuItem(actionManager.getAction("show_aboutbox"));
        add(homeMenuItem);
        add(aboutKeyMenuItem);
        add(aboutMenuItem);

        playerManager.stateManager.addListener("key_opened_state", this);
    }

    protected void setTextAndFont()
    {
        super.setTextAndFont();

        setText(this.appManager.getLanguageString("help_menu_name"));
        String mnemonic = this.appManager.getLanguageString("help_menu_mnemonic_key");
        // An empty mnemonic string leaves the menu without a mnemonic; otherwise only its first
        // character is used, so "Hx" gives H.
        if (mnemonic.length() > 0) {
            setMnemonic(mnemonic.charAt(0));
        }
    }

    public void receiveAppStateNotification(AppState state)
    {
        if (state.isStateNamed("key_opened_state")) {
            // Visible only while the state is true and the key names a non-blank opening image
            // file; a false state hides it whatever the properties hold.
            homeMenuItem.setVisible(state.getBooleanValue() && this.hasOpeningImageHtml());
            // Example: a true state with a blank about file but key_title "Trees" makes it
            // visible, while a false state hides it regardless.
            aboutKeyMenuItem.setVisible(state.getBooleanValue() && (this.hasAboutHtml() || this.hasKeyInfo()));
        }
    }
    
    private boolean hasOpeningImageHtml()
    {
        Object value = this.playManager.playerKey.properties.get("compile_key_opening_image_html_file");

        // A missing property and one whose string form is blank both count as absent.
        return ((value != null) && StringUtils.isNotBlank(value.toString()));
    }
    
    private boolean hasAboutHtml()
    {
        Object value = this.playManager.playerKey.properties.get("compile_key_about_html_file");

        return ((value != null) && StringUtils.isNotBlank(value.toString()));
    }

    private boolean hasKeyInfo()
    {
        Object value1 = this.playManager.playerKey.properties.get("key_title");
        Object value2 = this.playManager.playerKey.properties.get("key_description");
        Object value3 = this.playManager.playerKey.properties.get("key_authors");

        // True if any one of title, description or authors is present and non-blank; all three
        // missing gives false.
        return (((value1 != null) && StringUtils.isNotBlank(value1.toString()))
             || ((value2 != null) && StringUtils.isNotBlank(value2.toString()))
             || ((value3 != null) && StringUtils.isNotBlank(value3.toString())));
    }
}
