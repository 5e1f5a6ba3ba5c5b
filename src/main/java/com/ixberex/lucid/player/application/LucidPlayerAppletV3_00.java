/*
 * Starts the player as a Swing applet. init() creates an AppletPlayerManager, loads the player's
 * properties, places the manager's panel in the applet, and opens the key named by the "Key"
 * applet parameter, relative to the applet's code base. Any failure on the way is shown to the
 * user in an error dialog.
 */
package com.ixberex.lucid.player.application;

import com.ixberex.CBITException;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class LucidPlayerAppletV3_00 extends JApplet
{
/**
 * Static field, so it is shared by every instance of this class loaded by the same class loader,
 * and each init() replaces it.
 */
private static AppletPlayerManager playerManager = null;

public LucidPlayerAppletV3_00()
{
    super();
}

public void init()
{
    try
    {
		String playerPropertiesFileName = "com/ixberex/lucid/player/application/LucidPlayerV3_00.properties";
        
		playerManager = new AppletPlayerManager(this);
		playerManager.initialise(playerPropertiesFileName);
		    
        // Set the content pane of the applet.
		getContentPane().add(playerManager.panel, BorderLayout.CENTER);
    
		//Open the key given as applet parameter
		String key = getParameter("Key");
        // A missing or empty "Key" parameter goes to the error dialog. The panel has already been
        // added at this point.
        if(key != null && key.length() > 0)
        {
			playerManager.openKeyFromUrl(getCodeBase(), key);
        }
        else
        {
            throw new CBITException("No key was specified to open.");
        }
    }
    catch(Exception e)
    {
        // The error is shown but not rethrown, so the applet keeps whatever was set up before the
        // failure.
        JOptionPane.showMessageDialog(null, e.getMessage(), "Error Starting Lucid Player Applet", JOptionPane.ERROR_MESSAGE);
    }
}

}
