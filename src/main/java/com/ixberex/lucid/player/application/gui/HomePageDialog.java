/*
 * Modal, resizable dialog that shows an HTML page in an embedded WebBrowserPanel, with a start-key
 * button, an about-key button and a check box tied to the show_home_page_on_key_open setting in
 * the browser's toolbar. The start and cancel actions save the check box to that setting, mark the
 * dialog closed, record whether it was cancelled and then fire a window-closing event. dispose
 * saves the setting only when neither action has already done so, using the closed flag to avoid a
 * second save.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.gui.EscKeySmartJDialogChild;
import com.ixberex.lucid.application.gui.WebBrowserPanel;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JToolBar;

public class HomePageDialog extends EscKeySmartJDialogChild {

    private PlayerManager playManager = null;

    private WebBrowserPanel webBrowserPanel = null;
    private JButton startKeyButton = null;
    private JButton aboutKeyButton = null;
    private JCheckBox showStartupCheckBox = null;

    /**
     * Only doStartKeyAction sets this to false; every other way of closing leaves it true.
     */
    private boolean cancelled = true;
    /**
     * Set by both button actions before they fire the closing event, so the dispose that follows
     * does not save the preference a second time.
     */
    private boolean closed = false;

    public HomePageDialog(PlayerManager playManager) {
        super(playManager, playManager.frameParent, 600, 400);
        this.playManager = playManager;
        initComponents();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(300, 200);
        setModal(true);
        setResizable(true);
    }

    private void initComponents() {


        startKeyButton = new JButton();
        startKeyButton.setIcon(playManager.getLanguageIcon(
                "home_page_dialog_start_key_icon"));
        startKeyButton.setToolTipText(
                playManager.getLanguageString("home_page_dialog_start_key"));
        startKeyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doStartKeyAction();
            }
        });

        aboutKeyButton = new JButton();
        aboutKeyButton.setIcon(playManager.getLanguageIcon(
                "home_page_dialog_about_key_icon"));
        aboutKeyButton.setToolTipText(
                playManager.getLanguageString("home_page_dialog_about_key"));
        // The about button reuses the shared about_key action from the action manager instead of a
        // local listener.
        aboutKeyButton.addActionListener(playManager.actionManager.getAction(
                "about_key"));

        // Create the check box to show as home page at startup
        showStartupCheckBox = new JCheckBox(
                playManager.getLanguageString("home_page_dialog_show_startup"));
        // Initial state comes from the same setting that saveStartupPreference writes back on
        // close.
        showStartupCheckBox.setSelected(
                playManager.getBooleanAppSetting("show_home_page_on_key_open"));

        // Create the web browser panel
        webBrowserPanel = new WebBrowserPanel(playManager, false);
        webBrowserPanel.setAddressBarVisible(false);
        webBrowserPanel.setMinimumSize(new Dimension(300, 100));
        webBrowserPanel.setPreferredSize(new Dimension(600, 300));

        JToolBar toolBar = webBrowserPanel.getButtonToolBar();
        toolBar.addSeparator();
        toolBar.add(startKeyButton);
        toolBar.add(aboutKeyButton);
        toolBar.add(showStartupCheckBox);

        // Main Panel
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(webBrowserPanel, BorderLayout.CENTER);
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void displayHtml(String urlString) {
        webBrowserPanel.displayURL(urlString);
        // pack lays out the components first; the size is then overridden to match the parent
        // frame, and the dialog is placed relative to that frame.
        pack();
        setSize(playManager.frameParent.getSize());
        setLocationRelativeTo(playManager.frameParent);
    }

    /**
     * Covers closing by the window frame or Esc, where neither button action has run. The
     * preference is saved once and cancelled stays true.
     */
    public void dispose() {
        super.dispose();
        if (!getClosed())
            saveStartupPreference();
        setClosed(true);
    }

    public void doCancelAction() {
        saveStartupPreference();
        setClosed(true);
        setCancelled(true);
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public void doStartKeyAction() {
        saveStartupPreference();
        setClosed(true);
        setCancelled(false);
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    private void saveStartupPreference() {
        playManager.setBooleanAppSetting(
                "show_home_page_on_key_open",
                showStartupCheckBox.isSelected());
    }
}
