package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.context.AppState;
import com.ixberex.application.i18n.LanguageUtils;
import com.ixberex.application.i18n.LocaleChangeNotificationListener;
import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Top-level panel. The toolbar sits north, the status bar south, and the center is a horizontal
 * split of the features tab pane and the entities tab pane. The panel reacts to tab changes,
 * locale and font notifications, and its own resizing.
 */
public class MainPanel extends JPanel implements ChangeListener, ComponentListener,
        LocaleChangeNotificationListener, LookAndFeelNotificationListener
{
    /** Log4J Logger. */
    private static Logger log = Logger.getLogger(MainPanel.class);
    //
    // /////////////////////////////////////////////////////
    // Data Members
    // /////////////////////////////////////////////////////
    //
    /** Entities/Features split pane */
    private JSplitPane entitiesAndFeaturesPane;
    /** Entity Trees Pane */
    private JSplitPane entityTreesSplitPane;
    /** Entity Lists Pane */
    private JSplitPane entityListsSplitPane;
    /** Entities Tabbed pane */
    private JTabbedPane entitiesTabbedPane;
    /** Feature Trees Pane */
    private JSplitPane featureTreesSplitPane;
    /** Feature Lists Pane */
    private JSplitPane featureListsSplitPane;
    /** Features Tabbed pane */
    private JTabbedPane featuresTabbedPane;
    /** Status bar */
    private StatusBarPanel statusBar;
    /** Main toolbar */
    private MainToolbar mainToolBar;
    /** PlayManager */
    private PlayerManager playManager;
    //
    // /////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////
    //

    /**
     * Constructor for the panel
     */
    public MainPanel(PlayerManager playmanager)
    {
        // Assigned first because createSplitPanes reads the view panes from playManager. The split
        // panes must exist before they are added to the layout.
        playManager = playmanager;
        // create the split panes
        createSplitPanes();
        // create the tool bar
        mainToolBar = new MainToolbar(playmanager);
        // create the status bar
        statusBar = new StatusBarPanel(playmanager);
        setLayout(new BorderLayout());
        add(mainToolBar, BorderLayout.NORTH);
        add(entitiesAndFeaturesPane, BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);
        // Listens to its own resizes so componentResized can re-center the main divider.
        addComponentListener(this);
        // register for change notifications
        registerListeners();
    }

    /**
     * register for change notifications
     */
    private void registerListeners()
    {
        // The "general_font" key must match the check in receiveLookAndFeelNotification, or font
        // changes are never applied.
        playManager.localeChangeManager.addListener(this);
        playManager.lookAndFeelManager.addListener("general_font", this);
    }

    //
    // /////////////////////////////////////////////////////
    // Build Components
    // /////////////////////////////////////////////////////
    //

    /**
     * create the split panes
     */
    private void createSplitPanes()
    {
        // ///////////////////////////////////////////////////
        // Create Feature Panes
        // ///////////////////////////////////////////////////
        //
        // Split pane for Features Trees views
        featureTreesSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                playManager.featuresAvailablePane, playManager.featuresChosenPane);
        // Location -1 lets the divider follow the children's preferred sizes. A resize weight of
        // 0.5 shares any extra space equally between top and bottom.
        featureTreesSplitPane.setDividerLocation(-1);
        featureTreesSplitPane.setResizeWeight(0.5);
        // Split pane for Features List views
        featureListsSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, playManager.featuresAvailableListPane,
                playManager.featuresChosenListPane);
        featureListsSplitPane.setDividerLocation(-1);
        featureListsSplitPane.setResizeWeight(0.5);
        // Create tabbed pane
        featuresTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        featuresTabbedPane.addChangeListener(this);
        // add panes as tabs
        featuresTabbedPane.addTab((playManager.getLanguageString("main_panel_trees_tab")),
                featureTreesSplitPane);
        featuresTabbedPane.addTab((playManager.getLanguageString("main_panel_lists_tab")),
                featureListsSplitPane);
        // add icons to tabs
        featuresTabbedPane.setIconAt(0, playManager.getLanguageIcon("trees_tab_icon"));
        featuresTabbedPane.setIconAt(1, playManager.getLanguageIcon("lists_tab_icon"));
        // ///////////////////////////////////////////////////
        // Create Entity Panes
        // ///////////////////////////////////////////////////
        //
        // Split pane for Items Trees views
        entityTreesSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                playManager.entitiesRemainingPane, playManager.entitiesDiscardedPane);
        entityTreesSplitPane.setDividerLocation(-1);
        entityTreesSplitPane.setResizeWeight(0.5);
        // Split pane for Items List views
        entityListsSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                playManager.entitiesRemainingListPane, playManager.entitiesDiscardedListPane);
        entityListsSplitPane.setDividerLocation(-1);
        entityListsSplitPane.setResizeWeight(0.5);
        // Create tabbed pane
        entitiesTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        entitiesTabbedPane.addChangeListener(this);
        // add panes as tabs
        entitiesTabbedPane.addTab((playManager.getLanguageString("main_panel_trees_tab")),
                entityTreesSplitPane);
        entitiesTabbedPane.addTab((playManager.getLanguageString("main_panel_lists_tab")),
                entityListsSplitPane);
        // add images pane
        entitiesTabbedPane.addTab((playManager.getLanguageString("main_panel_images_tab")),
                playManager.entityImagePanel);
        // add icons to tabs
        entitiesTabbedPane.setIconAt(0, playManager.getLanguageIcon("trees_tab_icon"));
        entitiesTabbedPane.setIconAt(1, playManager.getLanguageIcon("lists_tab_icon"));
        entitiesTabbedPane.setIconAt(2, playManager.getLanguageIcon("images_tab_icon"));
        // ///////////////////////////////////////////////////
        // Create main split pane
        // ///////////////////////////////////////////////////
        //
        entitiesAndFeaturesPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, featuresTabbedPane,
                entitiesTabbedPane);
        // componentResized re-applies this half split on every resize.
        entitiesAndFeaturesPane.setDividerLocation(0.5);
        entitiesAndFeaturesPane.setResizeWeight(0.5);
    }

    //
    // /////////////////////////////////////////////////////
    // General Display Methods
    // /////////////////////////////////////////////////////
    //

    /**
     * Set visible/not visible the Entities Discarded List Pane
     */
    public void setEntitiesDiscardedListPaneVisible(boolean visible)
    {
        playManager.entitiesDiscardedListPane.setVisible(visible);
        // The divider is centered only when the discarded list becomes visible. Hiding it leaves
        // the other list pane to fill the split.
        if (visible)
        {
            entityListsSplitPane.setDividerLocation(0.5);
            entityListsSplitPane.setDividerLocation(0.5);
        }
    }

    /**
     * set enabled/disabled the Entities Tree Tab
     */
    public void setEntityTreeTabEnabled(boolean enabled)
    {
        entitiesTabbedPane.setEnabledAt(0, enabled);
        // Disabling the tree tab moves the selection to lists (index 1), so a disabled tab is not
        // left selected. That selection change reaches stateChanged and then setEntityView(1).
        if (!enabled)
        {
            entitiesTabbedPane.setSelectedIndex(1);
        }
    }

    //
    // /////////////////////////////////////////////////////
    // Notification accepter and convenience methods
    // /////////////////////////////////////////////////////
    //

    /**
     * Receive locale changes.
     */
    public void receiveLocaleChangeNotification()
    {
        updateTextAndFont();
    }

    /**
     * receiveLookAndFeelNotification
     * 
     * @param key
     *            String
     * @param value
     *            Object
     */
    public void receiveLookAndFeelNotification(String key, Object value)
    {
        // if it is the global font
        if (key.equals("general_font"))
        {
            updateTextAndFont();
        }
    }

    /**
     * update text and fonts
     */
    public void updateTextAndFont()
    {
        // Set localized text for tabs
        featuresTabbedPane.setTitleAt(0, playManager.getLanguageString("main_panel_trees_tab"));
        featuresTabbedPane.setTitleAt(1, playManager.getLanguageString("main_panel_lists_tab"));
        entitiesTabbedPane.setTitleAt(0, playManager.getLanguageString("main_panel_trees_tab"));
        entitiesTabbedPane.setTitleAt(1, playManager.getLanguageString("main_panel_lists_tab"));
        entitiesTabbedPane.setTitleAt(2, playManager.getLanguageString("main_panel_images_tab"));
        // update children
        LanguageUtils.applyFont(this, playManager.getGeneralFont());
    }

    //
    // /////////////////////////////////////////////////////
    // ChangeListener Interface Implementation
    // /////////////////////////////////////////////////////
    //

    /**
     * handles tabbed pane change event
     */
    public void stateChanged(ChangeEvent event)
    {
        // if the change was the a feature view
        if (event.getSource().equals(featuresTabbedPane))
        {
            // 0 = trees view, 1 = lists view
            int view = 0;
            if (featuresTabbedPane.getSelectedIndex() == 0)
            {
                view = 0;
            }
            else if (featuresTabbedPane.getSelectedIndex() == 1)
            {
                view = 1;
            }
            setFeatureView(view);
        }
        // if the change was the a item view
        else if (event.getSource().equals(entitiesTabbedPane))
        {
            // 0 = trees view, 1 = lists view, 2 = images view
            int view = 0;
            if (entitiesTabbedPane.getSelectedIndex() == 0)
            {
                view = 0;
            }
            else if (entitiesTabbedPane.getSelectedIndex() == 1)
            {
                view = 1;
            }
            else if (entitiesTabbedPane.getSelectedIndex() == 2)
            {
                view = 2;
            }
            setEntityView(view);
        }
    }

    //
    // /////////////////////////////////////////////////////
    // View Methods
    // /////////////////////////////////////////////////////
    //

    /**
     * Set the feature view
     */
    public void setFeatureView(int viewType)
    {
        // The update blocker is set here and always cleared in finally, even if selecting the tab
        // throws. Re-selecting the already selected index fires no ChangeEvent, so calling back
        // from stateChanged does not loop.
        try
        {
            // set the update blocker
            playManager.setMainVisible(true);
            // determine the feature view type
            switch (viewType)
            {
            // trees view
            case PlayerManager.TREE_VIEW_MODE:
                break;
            // lists view
            case PlayerManager.LIST_VIEW_MODE:
                break;
            // An unknown view is logged but still passed to setSelectedIndex, which throws for an
            // index outside the tabs. The finally block still clears the blocker.
            default:
                log.error("setFeatureView(): Illegal Feature View: " + viewType);
            }
            // set the view
            featuresTabbedPane.setSelectedIndex(viewType);
            // update the app state
            AppState viewState = playManager.stateManager.getState("selected_feature_view_state");
            if (viewState != null)
            {
                // The view number is stored in the app state as a Long, and only if that state
                // entry exists.
                viewState.setValue(new Long(viewType));
            }
        }
        finally
        {
            // remove the update blocker
            playManager.setMainVisible(false);
        }
    }

    /**
     * Set the item view
     */
    public void setEntityView(int viewType)
    {
        try
        {
            // set the update blocker
            playManager.setMainVisible(true);
            // determine the entity view type
            switch (viewType)
            {
            // trees view
            case 0:
                // The images pane has focus only in view 2; the trees and lists views clear it.
                playManager.entityImagePanel.setHasFocus(false);
                break;
            // lists view
            case 1:
                playManager.entityImagePanel.setHasFocus(false);
                break;
            // images view
            case 2:
                playManager.entityImagePanel.setHasFocus(true);
                break;
            default:
                log.error("setEntityView(): Illegal Entity View: " + viewType);
            }
            // set the view
            entitiesTabbedPane.setSelectedIndex(viewType);
            // update the app state
            AppState viewState = playManager.stateManager.getState("selected_entity_view_state");
            if (viewState != null)
            {
                viewState.setValue(new Long(viewType));
            }
        }
        finally
        {
            // remove the update blocker
            playManager.setMainVisible(false);
        }
    }

    //
    // /////////////////////////////////////////////////////
    // ComponentListener Interface Implementation
    // /////////////////////////////////////////////////////
    //

    /**
     * Invoked when the component has been made invisible
     * 
     * @param e
     *            the ComponentEvent
     */
    public void componentHidden(java.awt.event.ComponentEvent e)
    {
    }

    /**
     * Invoked when the component's position changes
     * 
     * @param e
     *            the ComponentEvent
     */
    public void componentMoved(java.awt.event.ComponentEvent e)
    {
    }

    /**
     * Invoked when the component has been made visible
     * 
     * @param e
     *            the ComponentEvent
     */
    public void componentShown(java.awt.event.ComponentEvent e)
    {
    }

    /**
     * Invoked when the component's size changes
     * 
     * @param e
     *            the ComponentEvent
     */
    public void componentResized(java.awt.event.ComponentEvent e)
    {
        // Every resize puts the main divider back at half the width, so a divider position the
        // user dragged to does not survive resizing.
        entitiesAndFeaturesPane.setDividerLocation(0.5);
    }

    //
    // /////////////////////////////////////////////////////
    // Status bar message methods
    // /////////////////////////////////////////////////////
    //

    /**
     * get the status bar text
     * 
     * @return String
     */
    public String getStatusBarText()
    {
        return statusBar.getText();
    }

    /**
     * set the status bar text
     * 
     * @param text
     *            String message to set
     */
    public void setStatusBarText(String text)
    {
        statusBar.setText(text);
    }
}
