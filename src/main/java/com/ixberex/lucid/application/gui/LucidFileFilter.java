/*
 * Filters a file chooser by a list of extensions and shows them in its description. Directories
 * are always accepted so the user can still move through folders.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.core.util.Io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class LucidFileFilter extends FileFilter {
    private String description;
    private String[] extensions;

    public LucidFileFilter(String description, String[] extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    public String getDescription() {
    	// Builds the description followed by the patterns; for example, Images with {png, jpg}
    	// gives Images (*.png, *.jpg).
    	StringBuffer sb = new StringBuffer();
    	sb.append(description).append(" (");
    	for (int i = 0; i < extensions.length; i++) {
    		if (i > 0) sb.append(", ");
    		sb.append("*.").append(extensions[i]);
        }
    	sb.append(")");
        return sb.toString();
    }

    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        
        // Extensions match without regard to case, and a null extension rejects the file.
        String extension = Io.getFileExtension(f);
        if (extension != null) {
            for (int i = 0; i < extensions.length; i++) {
                if (extensions[i].equalsIgnoreCase(extension)) return true;
            }
        }
        return false;
    }
}
