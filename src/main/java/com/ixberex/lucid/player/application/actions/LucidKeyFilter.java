/*
 * File chooser filter that shows directories and files whose extension equals either of the player
 * manager's key file extensions, ignoring case.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.core.util.Io;
import com.ixberex.lucid.player.application.PlayerManager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class LucidKeyFilter extends FileFilter {
	
	private PlayerManager playManager;
	
	public LucidKeyFilter(PlayerManager playManager) {
		
		this.playManager = playManager;
	}
	
	public String getDescription() {
	
		// With description "Keys" and extensions "a" and "b" this reads "Keys (*.a, b)".
		return playManager.getKeyFileDescription() + " (*." 
			+ playManager.getKeyFileExtension()  + ", "
			+ playManager.getAlternateKeyFileExtension() + ")";
	}
	
	public boolean accept(File f) {
		
		try {
			// Directories are accepted so the user can move through folders.
			if (f.isDirectory() )
				return true;
			
			String s = Io.getFileExtension(f);
			
			if (s == null) 	return false;
			
			if (s.equalsIgnoreCase(playManager.getKeyFileExtension()) )
				return true;
			
			if (s.equalsIgnoreCase(playManager.getAlternateKeyFileExtension())) 
				return true;
						
			return false;
		
		} catch (Exception e) {
			return false;
		}
	}
}
