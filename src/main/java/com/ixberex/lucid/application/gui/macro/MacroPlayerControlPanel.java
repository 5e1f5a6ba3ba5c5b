/*
 * Keeps a row of play, pause and stop buttons in step with a MacroPlayer. The panel registers
 * itself as the player's notification listener through setMacroPlayer. The buttons forward clicks
 * to the player's play, pause and stop methods, and each notification code the player sends back
 * decides which of the three buttons is enabled. All buttons start disabled, so they do nothing
 * until the player fires a notification, for example when setMacro sends 2 (stopped) or 8 (no
 * macro).
 */
package com.ixberex.lucid.application.gui.macro;

import com.ixberex.application.AppCentralManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * This class provides play, pause and stop controls for a MacroPlayer.
 */
public class MacroPlayerControlPanel extends JPanel implements MacroNotificationListener{

    protected AppCentralManager appManager;
    protected MacroPlayer macroPlayer;
    protected JButton playButton; 
    protected JButton pauseButton; 
    protected JButton stopButton;
    protected JToolBar buttonToolBar;

    /**
     * Constructor that accepts an <code>AppCentralManager</code> instance.
     *  
     * @param appManager The <code>AppCentralManager</code> instance.
     */
    public MacroPlayerControlPanel(AppCentralManager appManager) {
        // The manager must be stored before initLayout runs, because the layout reads its button
        // icons from it.
        this.appManager = appManager;
        initLayout();
    }

    /**
     * Constructor that accepts an <code>AppCentralManager</code> instance.
     *  
     * @param appManager The <code>AppCentralManager</code> instance.
     * @param p The <code>MacroPlayer</code> instance.
     */
    public MacroPlayerControlPanel(AppCentralManager appManager, MacroPlayer p) {
        // Delegating first builds the buttons, so they exist before the panel is registered and
        // any notification can reach receiveMacroNotification.
        this(appManager);
        setMacroPlayer(p);
    }


    /**
     * Sets the selected <code>MacroPlayer</code> for this control panel.
     * 
     * @param player A <code>MacroPlayer</code> instance.
     */
    public void setMacroPlayer(MacroPlayer player) {
        // Detaching from the previous player stops its notifications from toggling these buttons
        // once another player is attached; a null argument leaves the panel detached.
        if(macroPlayer != null) {
            macroPlayer.removeNotificationListener(this);
        }
            
        macroPlayer = player;
        if (macroPlayer != null) {
            // The panel only hears notifications fired after this call. One sent earlier by
            // setMacro is missed, and the buttons keep their current states until the next
            // notification.
            macroPlayer.addNotificationListener(this);
        }
    }


    /**
     * Sets up the layout of this component.
     */            
    protected void initLayout() {
        // Play Button
        ImageIcon playIcon = appManager.getLanguageIcon("macro_play_button_icon");
        playButton = new JButton(playIcon);
        playButton.setEnabled(false);
        playButton.setToolTipText("Start Macro Playback");
        playButton.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent evt) {
                                    macroPlayer.play();
                                }
        });
    
        // Pause Button
        ImageIcon pauseIcon = appManager.getLanguageIcon("macro_pause_button_icon");
        pauseButton = new JButton(pauseIcon);
        pauseButton.setEnabled(false);
        pauseButton.setToolTipText("Pause Macro Playback");
        pauseButton.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent evt) {
                                     macroPlayer.pause();
                                 }
        });
    
        // Stop Button
        ImageIcon stopIcon = appManager.getLanguageIcon("macro_stop_button_icon");
        stopButton = new JButton(stopIcon);
        stopButton.setEnabled(false);
        stopButton.setToolTipText("Stop Macro Playback");
        stopButton.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent evt) {
                                    macroPlayer.stop();
                                }
        });
        
        // Add buttons into a toolbar
        buttonToolBar = new JToolBar();
        buttonToolBar.setFloatable(false);
        // The buttons are added in play, pause, stop order, which becomes their left-to-right
        // order in the toolbar.
        buttonToolBar.add(playButton, null);
        buttonToolBar.add(pauseButton, null);
        buttonToolBar.add(stopButton, null);  

        // Setup layout
        this.setLayout(new FlowLayout(FlowLayout.RIGHT));      
        this.add(buttonToolBar);
    }
    

    /**
     * Called when a <code>MacroNotification</code> is received.
     * 
     * @param n  The <code>MacroNotification</code> object.
     */
    public void receiveMacroNotification(MacroNotification n) {
        // Each code maps to a fixed enable pattern. Playing (0) allows pause and stop, paused (1)
        // allows play and stop, stopped (2) allows only play, and no macro (8) disables all three.
        // Any code without a case leaves the buttons unchanged.
        switch (n.getCode()) {
        case 0: // playing
            playButton.setEnabled(false);
            pauseButton.setEnabled(true);
            stopButton.setEnabled(true);
            break;
        case 1: // paused
            playButton.setEnabled(true);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(true);
            break;
        case 2: // stopped
            playButton.setEnabled(true);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(false);
            break;
        // Code 5 leaves only stop enabled, code 6 gives the same pattern as stopped, and code 7
        // gives the same pattern as no macro.
        case 5:
            playButton.setEnabled(false);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(true);
            break;
        case 6:
            playButton.setEnabled(true);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(false);
            break;
        case 8: // no macro
            playButton.setEnabled(false);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(false);
            break;
        case 7:
            playButton.setEnabled(false);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(false);
            break;
        default:
            break;
        }
    }
}
