/*
 * Shows a modal, read-only dialog with three properties of the loaded player key: its title,
 * description and authors. The constructor first calls loadProperties, which reads the values into
 * string fields, then buildComponents, which builds one scrolling, wrapping text area per value
 * and stacks them with TableLayout. The order matters because buildComponents copies the text from
 * fields that loadProperties fills. The dialog only displays the values and writes nothing back to
 * the key.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.gui.SmartJDialogChild;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import layout.TableLayout;

public class AboutKeyDialog extends SmartJDialogChild {
    
    private PlayerManager playManager;

    private JPanel aboutKeyPanel;
    private JTextArea keyTitleField;
    private JTextArea keyDescriptionTextArea;
    private JTextArea keyAuthorsTextArea;
    private JPanel keyTitlePanel;
    private JPanel keyDescriptionPanel;
    private JPanel keyAuthorsPanel;
    private String keyTitle;
    private String keyDescription;
    private String keyAuthors;
    

    // Constructor
    public AboutKeyDialog(PlayerManager app) {
        // Passes the owning frame and a starting size of 300 by 350 pixels to the parent dialog
        // class.
        super(app, app.frameParent, 300, 350);
        playManager = app;
  
        setModal(true);         // set modal
        // Must run before buildComponents, or the text areas would be given null text.
        loadProperties();       // loads the key properties
        buildComponents();      // fill panels with items
        setTitle(playManager.getLanguageString("about_key_dialog_title"));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(aboutKeyPanel, BorderLayout.CENTER);
        setMinimumSize(300, 350);
        setModal(true);
        
        // Sizes the window from the preferred sizes of the stacked panels.
        pack();
    }

    /**
     * Each value is cast to String, so a non-string stored under one of these keys throws
     * ClassCastException. A missing, empty or whitespace-only value, such as "   ", becomes "Not
     * Specified".
     */
    public void loadProperties() { 
    
        keyTitle = (String) playManager.playerKey.properties.get("key_title");
        if (keyTitle == null || keyTitle.trim().length() == 0) {  
            keyTitle = "Not Specified";
        }
        
        keyDescription = (String) playManager.playerKey.properties.get("key_description");     
        if (keyDescription == null || keyDescription.trim().length() == 0) {
            keyDescription = "Not Specified";                
        }
       
        keyAuthors = (String) playManager.playerKey.properties.get("key_authors");
        if (keyAuthors == null || keyAuthors.trim().length() == 0) {
            keyAuthors = "Not Specified";                // key authors
        }
    }

    /**
     * Each of the three sections is a label above a scroll pane holding a read-only text area that
     * wraps at word boundaries and uses the general font.
     */
    private void buildComponents() {

        keyTitleField = new JTextArea();
        keyTitleField.setWrapStyleWord(false); 
        keyTitleField.setLineWrap(true);   
        keyTitleField.setFont(playManager.getGeneralFont());
        keyTitleField.setWrapStyleWord(true);
        keyTitleField.setText(keyTitle); // Set Title Field
        keyTitleField.setEditable(false); // read-only
        keyTitlePanel = new JPanel(new BorderLayout());
        keyTitlePanel.add(new JLabel("Title"), BorderLayout.NORTH);
        keyTitlePanel.add(new JScrollPane(keyTitleField), BorderLayout.CENTER);

        keyDescriptionTextArea = new JTextArea();
        keyDescriptionTextArea.setWrapStyleWord(false); 
        keyDescriptionTextArea.setLineWrap(true);   
        keyDescriptionTextArea.setFont(playManager.getGeneralFont());
        keyDescriptionTextArea.setWrapStyleWord(true);
        keyDescriptionTextArea.setText(keyDescription);
        keyDescriptionTextArea.setEditable(false);
        keyDescriptionPanel = new JPanel(new BorderLayout());
        keyDescriptionPanel.add(new JLabel(playManager.getLanguageString(
                "about_key_dialog_description")), 
                BorderLayout.NORTH);
        keyDescriptionPanel.add(new JScrollPane(
                keyDescriptionTextArea),
                BorderLayout.CENTER);

        keyAuthorsTextArea = new JTextArea();
        keyAuthorsTextArea.setWrapStyleWord(false); 
        keyAuthorsTextArea.setLineWrap(true);   
        keyAuthorsTextArea.setFont(playManager.getGeneralFont());
        keyAuthorsTextArea.setWrapStyleWord(true);
        keyAuthorsTextArea.setText(keyAuthors);
        keyAuthorsTextArea.setEditable(false);
        keyAuthorsPanel = new JPanel(new BorderLayout());
        keyAuthorsPanel.add(new JLabel(playManager.getLanguageString(
                "about_key_dialog_authors")), 
                BorderLayout.NORTH);
        keyAuthorsPanel.add(new JScrollPane(
                keyAuthorsTextArea),
                BorderLayout.CENTER);
        
        aboutKeyPanel = new JPanel(new BorderLayout());
        
        // There is one column that fills the width. The rows are the title panel's preferred
        // height in pixels, a 16-pixel gap, the description, another 16-pixel gap and the authors.
        // The two FILL rows share whatever height remains, so only the description and authors
        // grow when the dialog is resized.
        double[][] tableSizes = {  
            {TableLayout.FILL},
            {keyTitlePanel.getPreferredSize().getHeight(), 16,
             TableLayout.FILL, 16, TableLayout.FILL},
        };
               
        aboutKeyPanel.setLayout(new layout.TableLayout(tableSizes));
        // The constraint strings give column and row, so the sections land in rows 0, 2 and 4 and
        // rows 1 and 3 stay empty as gaps.
        aboutKeyPanel.add(keyTitlePanel, "0, 0");
        aboutKeyPanel.add(keyDescriptionPanel, "0, 2");
        aboutKeyPanel.add(keyAuthorsPanel, "0, 4");
       
        aboutKeyPanel.setBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5));     
    }
 
}
