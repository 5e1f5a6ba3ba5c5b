/*
 * Shows a modal dialog where application settings can be viewed and edited, and writes back only
 * the user settings that were changed. The settings come from AppCentralManager grouped by
 * category, with one scrolling tab per group. Each tab has one row per setting, and the runtime
 * type of the value decides which editor widget the row gets. Every editor is stored in
 * settingComponents under its setting name, and storeChanges later looks it up by that same key in
 * the map of settings with the "user_" prefix. createTabs must run before createButtonPanel,
 * because it fills userAppSettings and the button panel checks its size to decide whether to offer
 * Save.
 */
package com.ixberex.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.AppCentralManager;
import com.ixberex.application.ErrorManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** 
* <p>Extends SmartJDialogChild and provides the Application with a dialog for viewing and changing
* application settings.</p>
* @see SmartJDialogChild
* <p>ApplicationSettings retrieves the application settings, displays them grouped by category
* in a tabbed pane and stores the user's changed settings when saved.</p>
*/
public class ApplicationSettings extends SmartJDialogChild {
  /**
   * groupTitleSuffix is added to a group key to make the language-resource key for that tab's
   * title, so group "display" looks up "display_group_title".
   */
  private static String groupTitleSuffix = "_group_title",
                        trueValue = "true", falseValue = "false",
                        booleanTypeName = "Boolean",
                        doubleTypeName = "Double",intTypeName = "Int",
                        stringTypeName = "String",colourTypeName = "Colour",
                        fontTypeName = "Font";
                          
  /**
   * settingComponents maps each setting name to the editor whose state storeChanges reads back.
   * userAppSettings starts as the loaded "user_" settings, then storeChanges overwrites the
   * changed entries and removes the unchanged ones.
   */
  private Map settingComponents = null,
              userAppSettings = null;
  private AppCentralManager appManager = null;
  /**
   * Stays null if the resource fails to load, and then the colour button has no icon.
   */
  private ImageIcon colourChooserImage = null;
  public ApplicationSettings(AppCentralManager manager, SmartWindowParent parent)
               throws CBITException {
    super(manager,parent,680,390);
    appManager = manager;
    setModal(true);
    settingComponents = new HashMap();
    // A failure here is only logged, so the dialog still opens without the icon.
    try
     {colourChooserImage = appManager.getLanguageIcon("colour_chooser_image");}
    catch (Exception e) { ErrorManager.logException(new CBITException("Error encountered intialising the resource for the Colour chooser image icon.", e));}
    JPanel pane = (JPanel)getRootPane().getContentPane();
    // Must run before createButtonPanel, which reads the userAppSettings map that createTabs
    // assigns.
    JTabbedPane tabs = createTabs();
    JPanel buttonPanel = (JPanel)createButtonPanel();
    setTitle(appManager.getLanguageString("application_settings_title"));
    pane.setLayout(new BorderLayout());
    pane.add(tabs,"Center");
    pane.add(buttonPanel,"South");
    // pack lays out the children first, then setSize fixes the window at the same 680x390 that was
    // passed to the parent constructor.
    pack();
    setSize(680,390);
  }
  private JCheckBox createCheckBox(String settingName, boolean checked) {
    JCheckBox checkBox = new JCheckBox();
    checkBox.setSelected(checked);
    registerComponent(settingName,checkBox);
    return checkBox;
  }
  /**
   * The JColorChooser is never shown itself; it only holds the current colour, which storeChanges
   * reads back. The panel's background shows that colour and the small button on its right opens
   * the picker.
   */
  private JPanel createColourChooser(final String settingName, final Color storedColour) {
    final String colourChooserPrompt = appManager.getLanguageString("user_color_chooser_prompt"),
                 colourChooserTitle = appManager.getLanguageString("user_color_chooser_title");
    final JButton colourButton = new JButton();
    final Color storedColourValue = storedColour;
    final JColorChooser chooser = new JColorChooser(storedColourValue);
    final JPanel colourPanel = new JPanel();
    colourPanel.setMaximumSize(new Dimension(60,25));
    colourPanel.setPreferredSize(new Dimension(60,25));
    colourPanel.setBackground(storedColour);
    colourButton.setPreferredSize(new Dimension(20,20));
    colourButton.setMaximumSize(new Dimension(20,20));
    colourPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,2,2));
    colourButton.setToolTipText(colourChooserPrompt);
    colourButton.setIcon(colourChooserImage);
    colourButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // The picker always opens at the colour loaded from the settings, not the last one chosen,
        // because storedColourValue is captured once when the row is built.
        chooser.setColor(JColorChooser.showDialog(colourButton,colourChooserTitle,storedColourValue));
        colourPanel.setBackground(chooser.getColor());
      }
    });
    registerComponent(settingName,chooser);
    colourPanel.add(colourButton);
    return colourPanel;
  }
  /**
   * The chosen font is kept as the button's own font, so the button both previews the font and
   * carries the value registered for the setting.
   */
  private JButton createFontChooser(final String settingName, final Font storedFont) {
    final String fontChooserPrompt = appManager.getLanguageString("user_font_chooser_prompt");
    final JButton fontButton = new JButton(fontChooserPrompt);
    fontButton.setToolTipText(fontChooserPrompt);
    fontButton.setPreferredSize(new Dimension(200,20));
    fontButton.setFont(storedFont);
    
    fontButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        Font fontChoosen = showFontChooser(fontButton.getFont());
        // A null result means no font was picked, and the button keeps its previous font.
        if(fontChoosen != null)
          fontButton.setFont(fontChoosen);
      }
    });
    registerComponent(settingName,fontButton);
    return fontButton;
  }
  /**
   * The read-only text field holds the canonical path and is the component registered for the
   * setting, so storeChanges builds a File from its text.
   */
  private JPanel createFileChooser(final String settingName, final File selectedFile) {
    JPanel chooserPanel = new JPanel();
    File file = null;
    final String fileChooseButtonPrompt = appManager.getLanguageString("user_file_chooser_prompt");
    JButton fileChooserButton = new JButton(fileChooseButtonPrompt);
    final JTextField selectedFileName = new JTextField();
    String selectedFileString = "";
    selectedFileName.setMaximumSize(new Dimension(200,20));
    selectedFileName.setPreferredSize(new Dimension(200,20));
    selectedFileName.setEditable(false);
    chooserPanel.setLayout(new BorderLayout());
    try{
      // If getCanonicalPath throws, the exception is logged and the field stays empty.
      selectedFileString = selectedFile.getCanonicalPath();
      JFileChooser fileChooser = new JFileChooser(selectedFileString);
      selectedFileName.setText(selectedFileString);
    }
    catch(IOException e){ErrorManager.logException(e);}
    fileChooserButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // The chooser opens at whatever path the field currently shows.
        File file = showFileChooser(new File(selectedFileName.getText()));
        try { file.getCanonicalPath();
        
              selectedFileName.setText(file.getCanonicalPath());
              
        }
        catch(IOException e) {ErrorManager.logException(e);}
      }
    });
    chooserPanel.add(selectedFileName,"West");
    chooserPanel.add(fileChooserButton,"East");
    registerComponent(settingName,selectedFileName);
    return chooserPanel;
  }
  /**
   * Returns the chosen file, or the file passed in when the dialog is not approved, so cancelling
   * keeps the old path. Both files and directories can be selected.
   */
  private File showFileChooser(File selected) {
    File selectedFile = selected;
    final JFileChooser chooser = new JFileChooser(selected);
    int selectionMode = JFileChooser.DIRECTORIES_ONLY;
    
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    chooser.setSelectedFile(selected);
    if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
      selectedFile = chooser.getSelectedFile();
    }    
    return selectedFile;
  }
  private Font showFontChooser(final Font selectedFont){
    Font returnFont = null;
    final String chooserTitle = appManager.getLanguageString("user_font_chooser_title"),
                fontSampleText = appManager.getLanguageString("user_font_chooser_sample_text");
    // The result is read straight after setVisible and may be null, which the caller treats as no
    // change.
    final JFontChooser fontChooser = new JFontChooser(appManager,parent,chooserTitle,selectedFont,400,300);
    fontChooser.setSize(400,300);
    fontChooser.setVisible(true);
    returnFont = fontChooser.getSelectedFont();
    return returnFont;
  }
  /**
   * Makes one tab per group key from getAppSettingsByGroup, titling each through the language
   * resources. It also loads the "user_" settings that the save logic and the button panel depend
   * on.
   */
  private JTabbedPane createTabs() {
    Iterator tabNames = null;
    Map appSettings = appManager.getAppSettingsByGroup();
    tabNames = appSettings.keySet().iterator();
    JTabbedPane tabs = new JTabbedPane();
    Container result = null;
    String tabKey;
    String tabTitle;
    String miscTitle = null;
    Container miscTab = null;
    userAppSettings = appManager.getAppSettingsByPrefix("user_");
    // Scroll layout keeps all tabs on one row with arrows, instead of wrapping them onto several
    // rows.
    tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    while(tabNames.hasNext()) {
      tabKey = (String)tabNames.next();
      result = createSettingsTab((Map)appSettings.get(tabKey));
      tabTitle = tabKey+groupTitleSuffix;
      tabTitle = appManager.getLanguageString(tabTitle);
      // the "misc" group is always added as the last tab
      if (tabKey.equals("misc")) {
           miscTitle = tabTitle;
        miscTab = result;
        } else
           tabs.addTab(tabTitle, null, result, tabTitle);

         if(miscTab != null)
        tabs.addTab(miscTitle,null,miscTab,miscTitle);
    }
    return tabs;
  }
  /**
   * The preferred height is 20 plus 25 per setting plus 5 between settings, so 4 settings give
   * 20+100+15 = 135. Font values still count toward this height even though the loop skips them.
   */
  private Container createSettingsTab(Map settings) {
    JPanel tabPanel = null,contentPanel = null;
    Container container = null;
    tabPanel= new JPanel();
    container = new JScrollPane(tabPanel);
    int numberOfPanels = settings.size();
    int heightOfPanel = 25;
    int spaceBetweenPanels = 5;
    int containerHeight = 20;
    containerHeight += (heightOfPanel * numberOfPanels);
    containerHeight += (spaceBetweenPanels * (numberOfPanels - 1));
    
    String key;
    Object value;
    Iterator categoryKeys = settings.keySet().iterator();
    tabPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    contentPanel = tabPanel; // default JPanel
    tabPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    // The preferred height can exceed this maximum; the scroll pane, with its vertical bar always
    // shown, lets the user reach rows below the visible area.
    tabPanel.setMaximumSize(new Dimension(640,250));
    tabPanel.setPreferredSize(new Dimension(640,containerHeight));
    while(categoryKeys.hasNext()) {
      key = (String)categoryKeys.next();
      value = settings.get(key);
      if (value instanceof Font) {
        continue;
        }
    contentPanel.add(createSettingRow(key,value));
    }
    ((JScrollPane)container).setViewportView(contentPanel);
    ((JScrollPane)container).setWheelScrollingEnabled(true);
    ((JScrollPane)container).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    ((JScrollPane)container).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    return container;
  }
  /**
   * displayName is the raw setting key, used both to look up the label text and to register the
   * editor. If no type matches, for example a null value, an error is logged and an empty row is
   * returned.
   */
  private JPanel createSettingRow(String displayName, Object value) {
      JComponent valueComponent = null;
      JPanel row = new JPanel();
      JLabel label = createLabel(displayName);
      row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
      row.setMaximumSize(new Dimension(600,25));
      row.setPreferredSize(new Dimension(600,25));
      if(value instanceof Boolean){
        valueComponent = createCheckBox(displayName,((Boolean)value).booleanValue());
      }
      if(value instanceof Color) {
        Color storedColour = (Color)value;
        valueComponent = createColourChooser(displayName,storedColour);
        }
      if(value instanceof Double){
        valueComponent = createDoubleField(displayName,((Double)value).doubleValue());
      }
      if(value instanceof Integer){
        valueComponent = createIntField(displayName,((Integer)value).intValue());
      }
      if(value instanceof String){
        valueComponent = createStringField(displayName,(String)value);
      }
      if(value instanceof Font) {
        Font storedFont = (Font)value;
        valueComponent = createFontChooser(displayName,storedFont);
      }
      if(value instanceof File) {
        File selectedFile = (File)value;
        valueComponent = createFileChooser(displayName,selectedFile);
       }
      if(valueComponent != null) {
         // Leading glue pushes the label and the editor to the right edge of the 600-pixel row.
         row.add(Box.createHorizontalGlue());
         row.add(label);
         row.add(valueComponent);
      }
      else ErrorManager.logError(new StringBuffer("App setting has invalid or missing datatype value: ").append(displayName).toString());
      return row;
  }
  /**
   * Save appears only when at least one user setting exists. Alt+S saves and Alt+C cancels.
   */
  private Container createButtonPanel() {
    JPanel result = null;
    JButton cancelButton,saveButton;

    cancelButton = new JButton(appManager.getLanguageString("cancel_button"));
    result = new JPanel();
    FlowLayout layout = new FlowLayout();
    layout.setAlignment(FlowLayout.RIGHT);
    result.setLayout(layout);
    if(userAppSettings.size() > 0) {
      saveButton = new JButton(appManager.getLanguageString("save_button"));
      saveButton.setMnemonic(KeyEvent.VK_S);
      saveButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          saveAndClose();
        }});
      result.add(saveButton);
    }
    cancelButton.setMnemonic(KeyEvent.VK_C);
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event) { closeWindow();}});
    result.add(cancelButton);
    return result;
  }
  private void saveAndClose() {
    storeChanges();
    // Sending WINDOW_CLOSING makes closing go through the window's normal close handling, the same
    // path the Cancel button uses.
    dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
  }
  private void closeWindow() {
    dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));    
  }      
  /**
   * Falls back to the raw key when the resource lookup returns RESOURCE_NOT_FOUND. A null key
   * gives an empty label.
   */
  private JLabel createLabel(String key) {
    JLabel label = new JLabel();
    label.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    if(key != null) {
      String tempName = appManager.getLanguageString(key );
      if(tempName.equals((AppCentralManager.RESOURCE_NOT_FOUND)))
        tempName = key;
      label.setText(tempName);
    }
    return label;
  }
  private JFormattedTextField createDoubleField(String key, double doubleValue) {
    // The pattern has no grouping and shows one or two decimal places, so 3 displays as "3.0" and
    // 1.25 as "1.25".
    DecimalFormat formatter = new DecimalFormat("########0.0#");
    JFormattedTextField formattedField = new JFormattedTextField(formatter);
    formattedField.setValue(new Double(doubleValue));
    formattedField.setPreferredSize(new Dimension(60,20));
    formattedField.setMaximumSize(new Dimension(60,40));
    registerComponent(key,formattedField);
    return formattedField;
   } 
   private JFormattedTextField createIntField(String key, int integerValue) {
    // Text parsed by this format usually comes back as a Long, which is why storeChanges accepts
    // both Long and Double.
    NumberFormat integerFormat = NumberFormat.getIntegerInstance();
    JFormattedTextField formattedField = new JFormattedTextField(integerFormat);
    Integer value = new Integer(integerValue);
    formattedField.setValue(value);
    formattedField.setPreferredSize(new Dimension(60,20));
    formattedField.setMaximumSize(new Dimension(60,40));
    registerComponent(key,formattedField);
    return formattedField;
   }
   private JTextField createStringField(String key, String stringValue) {
    JTextField entryField = new JTextField();
    if(stringValue != null)
        entryField.setText(stringValue);
    entryField.setPreferredSize(new Dimension(100,20));
    entryField.setMaximumSize(new Dimension(100,40));
    registerComponent(key,entryField);
    return entryField;
   }
   /**
    * Registering a key a second time replaces the earlier component.
    */
   private void registerComponent(String key,Component component) {
    settingComponents.put(key,component);
   }
   /**
    * For each user setting, compares the loaded value with the current value of its editor.
    * Unchanged keys are collected and removed only after the loop, because removing them while
    * iterating the key set would break the iterator. As a result, only changed settings reach
    * setAppSettings.
    */
   private void storeChanges() {
    Iterator keys = userAppSettings.keySet().iterator();
    String key = null;
    Object value = null;
    Vector keysToRemove = new Vector();
    while(keys.hasNext()) {
      key = (String)keys.next();
      value = userAppSettings.get(key);
      if(value instanceof Boolean) {
        Boolean bufferValue = (Boolean)value;
        JCheckBox checkBox  = (JCheckBox)settingComponents.get(key);
        Boolean currentCheckBoxValue = new Boolean(checkBox.isSelected());
        if(bufferValue.equals(currentCheckBoxValue)) {
             keysToRemove.add(key);
        }
        else {
          userAppSettings.put(key,currentCheckBoxValue);
        }
    }
      if(value instanceof Color) {
        Color bufferColor = (Color)value,
              currentColorChooserValue = ((JColorChooser)settingComponents.get(key)).getColor();
        if(bufferColor.equals(currentColorChooserValue))
          keysToRemove.add(key);
        else userAppSettings.put(key,currentColorChooserValue);
      }
      if(value instanceof Double) {
        Double bufferValue = (Double)value;
        JFormattedTextField doubleField = (JFormattedTextField)settingComponents.get(key);
        Double currentDoubleValue = null;
        try {
          // commitEdit moves the typed text into the field's value. On ParseException a warning
          // with the raw text is logged and currentDoubleValue stays null.
          doubleField.commitEdit();
          Object fieldValue = doubleField.getValue();
          if(fieldValue instanceof Double)
           currentDoubleValue = (Double)fieldValue;
          // DecimalFormat parses whole numbers to Long, so "3" becomes Long 3 and is then stored
          // as 3.0.
          if(fieldValue instanceof Long) {
            Long l = (Long)fieldValue;
            currentDoubleValue = new Double(l.doubleValue());
          }
        }
        catch(ParseException e) {ErrorManager.logWarn(new StringBuffer("Unable to parse the value for setting ").append(key).append(" = '").append(doubleField.getText()).toString());}
        if (bufferValue.equals(currentDoubleValue))  keysToRemove.add(key);
        else userAppSettings.put(key,currentDoubleValue);
      }
      if(value instanceof Integer) {
        Integer bufferValue = (Integer)value;
        JFormattedTextField integerField = (JFormattedTextField)settingComponents.get(key);
        Integer currentFieldValue = null;
        try {
          integerField.commitEdit();
          Object fieldValue = integerField.getValue();
          if(fieldValue instanceof Double) {
            Double d = (Double)fieldValue;
            // A Double is accepted only if it is a whole number, so 4.0 becomes 4, while 4.5 falls
            // back to the loaded value.
            currentFieldValue = (d.doubleValue() == d.intValue()) ? new Integer(d.intValue()) : bufferValue;
          }
          if(fieldValue instanceof Long) {
            Long l = (Long)integerField.getValue();
            // A Long outside int range, such as 3000000000, gives a different intValue, so the
            // loaded value is kept.
            currentFieldValue = (l.longValue() == l.intValue()) ? new Integer(l.intValue()) : bufferValue;
          }
        }
        catch(ParseException e) {ErrorManager.logWarn(new StringBuffer("Unable to parse the value for setting ").append(key).append(" = '").append(integerField.getText()).toString());}
        if(bufferValue.equals(currentFieldValue)) keysToRemove.add(key);
        else userAppSettings.put(key,currentFieldValue);
      }
      if(value instanceof String) {
        String bufferValue = (String)value;
        String currentFieldValue = null;
        JTextField stringField = (JTextField)settingComponents.get(key);
        currentFieldValue = stringField.getText();
        if(bufferValue.equals(currentFieldValue)) keysToRemove.add(key);
        else userAppSettings.put(key,currentFieldValue);
      }
      if(value instanceof File) {
        File bufferValue = (File)value;
        File currentValue = null;
        JTextField fileChooser = (JTextField)settingComponents.get(key);
        currentValue = new File(fileChooser.getText());
        // File.equals compares the abstract path names, so a path typed differently but pointing
        // to the same file still counts as a change.
        if(bufferValue.equals(currentValue)) {
          keysToRemove.add(key);
        }
        else userAppSettings.put(key,currentValue);
      }
    }
      if(keysToRemove.size() > 0) {
        keys = keysToRemove.iterator();
        while(keys.hasNext()) {
          userAppSettings.remove((String)keys.next());
        }
      }
    // By this point the map holds only the settings whose values changed.
    appManager.setAppSettings(userAppSettings);
  }
}
