/*
 * Shows a modal preferences dialog: a list of setting groups on the left switches a CardLayout of
 * setting panels on the right, and Save writes the edited values back through the app manager.
 * Showing the dialog runs refreshGroups, which fills the list model and builds one card per group
 * from appManager.getUserAppSettingsByGroup, then selects row 0; that selection fires the list
 * listener, which shows the card of the same name. Each editable setting gets a component stored
 * in settingComponents under its setting name, and applyChanges later reads those components back
 * and compares them with the stored values. The mouse listeners write hoverIndex and the cell
 * renderer reads it, so hover highlighting depends on both.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Callers construct the dialog, call setVisible(true), which blocks because the dialog is modal,
 * and then read getCancelled to learn whether Save or Cancel closed it.
 */
public class ApplicationPreferencesDialog extends EscKeySmartJDialog
{
	private static Logger logger = Logger.getLogger(ApplicationPreferencesDialog.class);
	
	private JPanel contentPanel;
	private JList groupList;
	
	private JButton saveButton;
	private JButton cancelButton;
	
	// NOTE: the setting group names are used to build the resource key
	//  names as follows:
	//    group = application_preferences_group_<settingGroup>_name
	//    icon = application_preferences_group_<settingGroup>_icon
	//  and the field labels are looked up as:
	//    settings = application_preferences_<settingName>
	private String[] settingGroups = {"GeneralOperations", "ItemTrees",
		"Scoring", "SpreadsheetScoring"};
	/**
	 * Filled only while refreshGroups builds the cards, so applyChanges relies on the dialog
	 * having been shown first; a later registration under the same name replaces the earlier one.
	 */
	private Map settingComponents; // map of settingName -> component
	
	// mouse variables
	private int hoverIndex = -1;
	
	/**
	 * Starts true and only doSaveAction sets it false, so any close other than Save reports Cancel.
	 */
	private boolean cancelled = true;
	
	public ApplicationPreferencesDialog(AppCentralManager theAppManager)
	{
		super(theAppManager, 100, 100);
		
		// The layout must exist before pack, because pack sizes the window from its contents;
		// setSize then replaces the packed size with a fixed 600 by 400.
		buildLayout();
		
		pack();
		setSize(600, 400);
		setModal(true);
		setResizable(true);
		setLocationRelativeTo(theAppManager.frameParent);
		setTitle(theAppManager.getLanguageString("application_preferences_dialog_title"));
		
		// Both button handlers close the dialog by dispatching WINDOW_CLOSING, so this setting is
		// what actually disposes the window after Save or Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	private void buildLayout()
	{		
		settingComponents = new HashMap();
		contentPanel = new JPanel();
		// The cards are added later by refreshGroups under the names in settingGroups, and the
		// selection listener shows a card by that same name.
		contentPanel.setLayout(new CardLayout());
		
		// create the list model that the groupList will use
		DefaultListModel groupListModel = new DefaultListModel();
		
		groupList = new JList();
		groupList.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    	groupList.setCellRenderer(new _SettingGroupListCellRenderer());
    	groupList.setFixedCellWidth(80);
    	groupList.setLayoutOrientation(JList.VERTICAL);
    	groupList.setModel(groupListModel);
    	groupList.setVisibleRowCount(-1);
    	// mouse handling for List so that we can render hover
    	groupList.addMouseMotionListener(new MouseMotionAdapter()
		        {
    				public void mouseMoved(MouseEvent e)
    				{
    					// locationToIndex returns the nearest row even when the pointer is below
    					// the last one, so the bounds check that follows decides whether the row
    					// is really hovered. For example, with four rows and the pointer in empty
    					// space under them, index is 3 but e.getY() is past that row's bounds, so
    					// hoverIndex becomes -1. The comparisons are strict, so a pointer exactly
    					// on a row's top or bottom edge also counts as no hover.
    					int index = groupList.locationToIndex(e.getPoint());
    					Rectangle rect = groupList.getCellBounds(index, index);
    					
    					// remember the current hover index so we can tell if it changes
    					int currentHoverIndex = hoverIndex;
    					
    					// make sure the point is within the rect before we assume
    					//  the cell is selected
    					if ((e.getY() > rect.getY()) && (e.getY() < rect.getY() + rect.getHeight()))
    						hoverIndex = index;
    					else
    						hoverIndex = -1;
    					
    					// if the hovered item changed, then repaint the list
    					if (hoverIndex != currentHoverIndex)
    						groupList.repaint();
    				}
		        });
		// mouse handling for List so that we can render hover
    	groupList.addMouseListener(new MouseAdapter()
		        {
		    		public void mouseExited(MouseEvent e)
		    		{
		    			// Without this reset, the last hovered row would stay highlighted after
		    			// the pointer leaves the list, because mouseMoved no longer fires.
		    			hoverIndex = -1;
		    			groupList.repaint();
		    		}
		        });
    	groupList.addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						// only do this when we're finished with this event
						if (e.getValueIsAdjusting())
							return;
						
						// validate the index we got here or select the first
						//  element if we have an invalid index
						int selectedIndex = groupList.getSelectedIndex();
						// An index of -1, for example when the selection is cleared, is replaced
						// by row 0. Calling setSelectedIndex(0) fires this listener again with a
						// valid index. List rows and card names line up by position, because
						// refreshGroups adds both in settingGroups order.
						if ((selectedIndex < 0) || (selectedIndex >= settingGroups.length))
						{
							selectedIndex = 0;
							groupList.setSelectedIndex(0);
						}
						
						String panelName = settingGroups[selectedIndex];
						((CardLayout)contentPanel.getLayout()).show(contentPanel, panelName);
					}
				});
    	
		JPanel groupListPanel = new JPanel(new BorderLayout());
		groupListPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		groupListPanel.add(groupList, BorderLayout.CENTER);
		
		JPanel selectionPanel = new JPanel(new BorderLayout());
		selectionPanel.add(groupListPanel, BorderLayout.WEST);
		selectionPanel.add(contentPanel, BorderLayout.CENTER);
		
		// build the buttons panel
		saveButton = new JButton(appManager.getLanguageString("save_button"));
		saveButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doSaveAction();
					}
				});
		
		cancelButton = new JButton(appManager.getLanguageString("cancel_button"));
		cancelButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doCancelAction();
					}
				});
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		
		// now add the various pieces created above to the content pane of the
		//  dialog
		getContentPane().setLayout(new BorderLayout());
		// The group list and the cards share the center, and the right-aligned Save and Cancel
		// buttons sit along the bottom edge.
		getContentPane().add(selectionPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	
	public boolean getCancelled()
	{
		return cancelled;
	}
	
	public void setCancelled(boolean newVal)
	{
		cancelled = newVal;
	}
	
	/**
	 * The setVisible() method is overridden so that we can refresh the contents
	 * of the dialog before actually showing.
	 */
	public void setVisible(boolean showDialog)
	{
		// The groups are rebuilt before super.setVisible, because for a modal dialog that call
		// does not return until the window closes.
		if (showDialog)
		{
			// if we're showing the dialog, then refresh the app setting groups
			refreshGroups();
		}
		
		// now show the dialog
		super.setVisible(showDialog);
	}
	
	/**
	 * This method provides the appropriate behavior for when the cancel button
	 * for the dialog is pressed.
	 */
	public void doCancelAction()
	{
		// Indicate that the dialog was cancelled.
		setCancelled(true);
		// The fake closing event goes through the normal window-close path, so DISPOSE_ON_CLOSE
		// disposes the dialog and the blocked setVisible call returns to the caller.
		dispatchEvent(new WindowEvent(this,
				WindowEvent.WINDOW_CLOSING));
	}
	
	/**
	 * This method provides the appropriate behavior for when the save button
	 * for the dialog is pressed.
	 */
	public void doSaveAction()
	{
		// apply our changes
		applyChanges();
		
		// Indicate that the dialog was not cancelled and then close it with a
		//  fake event.
		setCancelled(false);
		// applyChanges has already run by this point, so the new settings are stored before the
		// caller resumes from setVisible.
		dispatchEvent(new WindowEvent(this,
				WindowEvent.WINDOW_CLOSING));
	}
	
	private void applyChanges()
	{
		// go through each of the known settings, determine which ones have
		//  been changed, and store them in a map to be applied to the
		//  application manager
		Map changedSettings = new HashMap();
		for (int i = 0; i < settingGroups.length; i++)
		{
			// Each group's map is read again, so the current stored values are compared with what
			// the components now show. Only settings that actually differ reach setAppSettings.
			Map groupSettings = appManager.getUserAppSettingsByGroup(settingGroups[i]);
			Set settings = groupSettings.keySet();
			for (Iterator iter = settings.iterator(); iter.hasNext(); )
			{
				String setting = (String)iter.next();
				Object value = groupSettings.get(setting);
				if(value instanceof Boolean) 
				{
					boolean oldVal = ((Boolean)value).booleanValue();
					// The cast relies on createGroupPanel having registered a JCheckBox for every
					// Boolean setting in the group.
					boolean newVal = ((JCheckBox)settingComponents.get(setting)).isSelected();
					if (oldVal != newVal)
						changedSettings.put(setting, newVal);
				}
				else if(value instanceof Color) 
				{
					Color oldVal = ((Color)value);
					// The color panel's background is the edited value, since the color chooser
					// writes its result there.
					Color newVal = ((JPanel)settingComponents.get(setting)).getBackground();
					if (!oldVal.equals(newVal))
						changedSettings.put(setting, newVal);
				}
				else if ((value instanceof Double) || (value instanceof Integer) ||
						(value instanceof String) || (value instanceof Font))
				{
					// these value types are not applied here
				}
			}
		}
		
		// as long as we have changes to make, save them through the app manager
		if (changedSettings.size() > 0)
			appManager.setAppSettings(changedSettings);
	}
	
	/**
	 * This method goes through each of the groups defined in the
	 * settingGroups field and retrieves the group name and icon for each.
	 * This data is then used to populate the groupList JList.
	 */
	private void refreshGroups()
	{
		// first, build the data for the model of the groups list
		DefaultListModel groupListModel = (DefaultListModel)groupList.getModel();
		groupListModel.clear();
		contentPanel.removeAll();
		// The model is filled in the same order as settingGroups, which is what lets the selection
		// listener map a row index straight to a card name.
		for (int i = 0; i < settingGroups.length; i++)
		{
			// look up the name and icon of the group from its resource keys
			final String name = appManager.getLanguageString(
					"application_preferences_group_" + settingGroups[i] + "_name");
			final ImageIcon icon = appManager.getLanguageIcon(
					"application_preferences_group_" + settingGroups[i] + "_icon");
			
			groupListModel.addElement(new SettingGroup(name, icon));
		}
		
		// now create the content pane panels to hold the entries for each of
		//  the groups defined in settingGroups
		for (int i = 0; i < settingGroups.length; i++)
		{
			JPanel groupPanel = createGroupPanel(settingGroups[i]);
			// The card name must equal the settingGroups entry, because the selection listener
			// passes that string to CardLayout.show.
			contentPanel.add(groupPanel, settingGroups[i]);
		}
		
		// now that we've finished building the group model, set the first one
		// as selected
		groupList.setSelectedIndex(0);
	}
	
	/**
	 * This method is responsible for building a JPanel that will be displayed
	 * in the contentPanel value.  It receives the name of a group from the
	 * settingGroups.
	 * 
 	 * @param groupName the name of a group in settingGroups; the settings
	 * associated with this group will be added to the panel
	 * @return the panel holding the settings of the group
	 */
	private JPanel createGroupPanel(String groupName)
	{
		// the group is actually a vertical arrangement of elements
		
		JPanel groupPanel = new JPanel();
		groupPanel.setLayout(new BoxLayout(groupPanel, BoxLayout.Y_AXIS));
		groupPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// the group is broken up into sub-groups, so we have to determine what
		//  sub-groups this group has so we can put settings into the proper panel
		Map subgroups = new HashMap();
		// The order of subgroups and rows follows the key-set iteration of the returned map, which
		// this code does not sort.
		Map settings = appManager.getUserAppSettingsByGroup(groupName);
		Set keys = settings.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext(); )
		{
			String key = (String)iter.next();
			Object value = settings.get(key);
			
			// Only Boolean and Color settings get rows here, which matches the two types that
			// applyChanges reads back.
			if ((value instanceof Integer) || (value instanceof Double) ||
					(value instanceof String) || (value instanceof Font))
				continue;
			
			// first, determine if the subgroup for the key has already been added
	  	// if not, then add the subgroup
	  	String subgroupName = appManager.getStringAppSetting(key + "_subgroup");
	  	if (!subgroups.containsKey(subgroupName))
	  	{
	  		String subgroupTitle = appManager.getLanguageString("application_preferences_subgroup_" + subgroupName);
	  		// The language lookup returns the text "missing resource" for an unknown key, so a
	  		// subgroup without a translated title gets an empty border title instead.
	  		if (subgroupTitle.equals("missing resource"))
	  			subgroupTitle = "";
	  		
	  		JPanel subgroupPanel = createSubgroupPanel(subgroupTitle);
	  		subgroups.put(subgroupName, subgroupPanel);
	  		groupPanel.add(subgroupPanel);
	  	}
			
	    // and add the setting to the panel of its subgroup
	    ((JPanel)subgroups.get(subgroupName)).add(createSettingRow(key, value));
		}
		
		return groupPanel;
	}
	
	/**
	 * There are subgroups created by this method that handle setting title for
	 * the panel.  If there is no title, this method still returns a panel that
	 * will house all of the settings.
	 * 
	 * @param subgroupTitle the title of the subgroup panel that has yet to be
	 * displayed
	 * @return the panel for the subgroup
	 */
	private JPanel createSubgroupPanel(String subgroupTitle)
	{
		JPanel subgroupPanel = new JPanel();
		subgroupPanel.setLayout(new BoxLayout(subgroupPanel, BoxLayout.Y_AXIS));
		// A titled border with an empty title still draws its frame, so subgroups without a title
		// are still boxed.
		subgroupPanel.setBorder(BorderFactory.createTitledBorder(subgroupTitle));
		
  	return subgroupPanel;
	}
	
	private JPanel createSettingRow(String settingName, Object objValue)
	{
		JPanel retPanel = new JPanel();
		// The label is added first, and horizontal glue then pushes the field to the right edge of
		// the row. If the value's type matches none of the branches below, the row holds only the
		// label.
		retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.X_AXIS));
		
		// add the label first
		retPanel.add(createLabel(settingName));
		
		// now add the field
		JComponent field = null;
		
		if (objValue instanceof Boolean)
		{
			boolean value = ((Boolean)objValue).booleanValue();
			field = createCheckBox(settingName, value);
		}
		else if (objValue instanceof Color)
		{
			Color value = (Color)objValue;
			field = createColorPanel(settingName, value);
		}
		else if (objValue instanceof Double)
		{
			double value = ((Double)objValue).doubleValue();
			field = createDoubleField(settingName, value);
		}
		else if (objValue instanceof Integer)
		{
			int value = ((Integer)objValue).intValue();
			field = createIntField(settingName, value);
		}
		else if (objValue instanceof String)
		{
			String value = (String)objValue;
			field = createTextField(settingName, value);
		}
		else if (objValue instanceof  Font)
		{
			Font value = (Font)objValue;
			field = createFontButton(settingName, value);
		}
		
		if (field != null)
		{
			retPanel.add(Box.createHorizontalGlue());
			retPanel.add(field);
		}
		
		return retPanel;
	}
	
	private JLabel createLabel(String settingName)
	{
		// create a label for the value
  	JLabel label = new JLabel();
  	if (settingName != null)
  	{
  		String labelKey = "application_preferences_" + settingName;
  		// For example, an untranslated setting named X is labelled with the key text
  		// "application_preferences_X" itself, so the missing resource can be seen and named in the
  		// dialog.
  		String labelStr = appManager.getLanguageString(labelKey);
  		// The label text is "missing resource" when the language lookup
  		//  can't find the key; fall back to the key itself.
			if (labelStr.equals("missing resource"))
				labelStr = labelKey;
  		label.setText(labelStr);
  	}
  	
  	return label;
	}
	
	private JCheckBox createCheckBox(String propertyName, boolean isSelected)
	{
		// create a checkbox for the property
		JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(JCheckBox.RIGHT);
		checkBox.setSelected(isSelected);
		
		// save the checkbox so we can access it later
		registerComponent(propertyName, checkBox);

		return checkBox;
	}
	
	private JPanel createColorPanel(String propertyName, Color c)
	{
		final String title = appManager.getLanguageString("application_preferences_dialog_select_color");
		
		// create a colored panel that can be used to view a color and click
  	//  on it to change the color
  	final JPanel colorPanel = new JPanel();
  	colorPanel.setBackground(c);
  	colorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
  	// The maximum size stops the horizontal BoxLayout from stretching the swatch across the row;
  	// the preferred size fixes it at 40 by 20.
  	colorPanel.setMaximumSize(new Dimension(40, 20));
  	colorPanel.setPreferredSize(new Dimension(40, 20));
  	
  	// attach a listener to the panel and open a color chooser dialog when the
  	//  panel is clicked
  	colorPanel.addMouseListener(new MouseAdapter()
        {
    		public void mouseClicked(MouseEvent e)
    		{
    			if (e.getButton() == MouseEvent.BUTTON1)
        	{
        		// only open the dialog for button 1
        		Color c = JColorChooser.showDialog(colorPanel, title, colorPanel.getBackground());
        		if (c != null)
        			colorPanel.setBackground(c);
        	}
    		}
    		
  			public void mouseEntered(MouseEvent e)
  			{
  				// setCursor here resolves to the enclosing dialog, so the hand cursor applies to
  				// the whole dialog until the pointer leaves the swatch.
  				setCursor(new Cursor(Cursor.HAND_CURSOR));
  			}

  			public void mouseExited(MouseEvent e)
  			{
    			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  			}
        });
  	
  	// add the panel to the hashmap so that we can access it later
  	registerComponent(propertyName, colorPanel);
  	
  	return colorPanel;
	}

	private JTextField createDoubleField(String propertyName, double value)
	{
		// create a text field to store and edit a double value
		JFormattedTextField doubleField = new JFormattedTextField(
				new DecimalFormat("########0.0#"));
		doubleField.setValue(new Double(value));
		doubleField.setPreferredSize(new Dimension(60, 20));
		doubleField.setMaximumSize(new Dimension(60, 20));
		
		// save the field so we can access it later
		registerComponent(propertyName, doubleField);
		
		return doubleField;
	}
	
	private JTextField createIntField(String propertyName, int value)
	{	
		// create a text field to store and edit an int value
  	JFormattedTextField intField = new JFormattedTextField(
  			NumberFormat.getIntegerInstance());
  	// The value is set as a boxed Integer, so the field's value type matches its integer format
  	// from the start.
  	intField.setValue(new Integer(value));
  	intField.setPreferredSize(new Dimension(60, 20));
  	intField.setMaximumSize(new Dimension(60, 20));
  	
  	// save the field so we can access it later
  	registerComponent(propertyName, intField);
  	
  	return intField;
	}
	
	private JTextField createTextField(String propertyName, String value)
	{
		// create a text field to store and edit a string value
  	JTextField textField = new JTextField();
  	// A null value leaves the field empty rather than setting null text.
  	if(value != null)
  		textField.setText(value);
  	textField.setPreferredSize(new Dimension(100, 20));
  	textField.setMaximumSize(new Dimension(100, 40));
  	
  	// save the field so we can access it later
  	registerComponent(propertyName, textField);
  	
  	return textField;
	}
	
	private JButton createFontButton(String propertyName, final Font f)
	{
		final String title = appManager.getLanguageString("application_settings_dialog_select_font");
		
		// create a font button that displays the current selected value
  	final JButton fontButton = new JButton(title);
  	fontButton.setToolTipText(title);
  	// The button shows its title in the setting's own font, so the current choice is visible
  	// without opening the chooser.
  	fontButton.setFont(f);
  	fontButton.addActionListener(new ActionListener()
        {
  				public void actionPerformed(ActionEvent e)
  				{
  					// The chooser always starts from the font captured when the row was built, not
  					// from a font chosen earlier in this session. Only a confirmed choice restyles
  					// the button.
  					FontChooserDialog fontChooser = new FontChooserDialog(appManager, f);
  					if (!fontChooser.isCancelled())
  						fontButton.setFont(fontChooser.getSelectedFont());
  				}
        });
  	
  	// add the button to the hashmap so that we can access it later
  	registerComponent(propertyName, fontButton);
  	
  	return fontButton;
	}
	
	private void registerComponent(String propertyName, Component component)
	{
		// Keyed by setting name, which is the same key the settings maps use, so a lookup in
		// applyChanges finds the component for that setting.
		settingComponents.put(propertyName, component);
	}
	
	
	/**
	 * This implementation uses the inner-instance class to render the cells
	 * for the setting group list.
	 */
	protected class _SettingGroupListCellRenderer extends JPanel implements ListCellRenderer 
	{
		private JLabel iconLabel;
		private JLabel nameLabel;
		
		public _SettingGroupListCellRenderer() 
		{
			super();
			buildContents();
			setOpaque(true);
		}

		/**
		 * This method is responsible for building the actual structure of the
		 * panel renderer so that it can be re-used.
		 */
		private void buildContents() 
		{
			iconLabel = new JLabel();
			iconLabel.setHorizontalAlignment(JLabel.CENTER);
			
			nameLabel = new JLabel();
			nameLabel.setHorizontalAlignment(JLabel.CENTER);

			// put a BorderLayout on the panel and add the icon label to the top
			//  and the text label to the bottom
			setLayout(new BorderLayout());
			add(iconLabel, BorderLayout.NORTH);
			add(nameLabel, BorderLayout.SOUTH);
		}
		
		/*
		 * (non-Javadoc)
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
		 *      java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(
				JList list,
				Object value, // Expect value to be a SettingGroup
				int index,
				boolean isSelected, 
				boolean cellHasFocus) 
		{			
			ApplicationPreferencesDialog.SettingGroup group = 
				(ApplicationPreferencesDialog.SettingGroup)value;
			// The cast assumes every model element is a SettingGroup, which holds because
			// refreshGroups only adds SettingGroup objects.
			iconLabel.setIcon(group.getIcon());
			nameLabel.setText(group.getName());
			
			// If the cell is selected, then provide a unique border that
			//  indicates the cell is selected.
			if (isSelected)
			{
				// if the cell is selected, use a compound border or the selected
				//  colors
				setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(Color.WHITE, 2),
						BorderFactory.createLineBorder(Color.decode("#0099CC"), 1)));
				setBackground(Color.decode("#C1D2EE"));
			}
			else if (index == hoverIndex)
			{
				// when the panel is not selected, but the item is hovered over, then
				//  we provide a compound border and then use a slightly different
				//  background color, but still lighter than the normal background
				setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(Color.WHITE, 2),
						BorderFactory.createLineBorder(Color.decode("#C1D2EE"), 1)));
				setBackground(Color.decode("#E6E9F4"));
			}
			else 
			{
				// if the cell is not selected or hovered over, then provide a
				//  simple border and the default background color
				setBorder(BorderFactory.createLineBorder(Color.WHITE, 3));
				setBackground(Color.WHITE);
			}
				
			// return ourself to be used to paint this cell
			return this;
		}
	}
	
	/**
	 * An inner class that holds one list row's display data; the renderer reads its name and icon
	 * for each cell.
	 */
	public class SettingGroup
	{
		private String name;
		private ImageIcon icon;
		
		public SettingGroup(String name, ImageIcon icon)
		{
			this.name = name;
			this.icon = icon;
		}
		
		/**
		 * @return Returns the name of the group.
		 */
		public String getName()
		{
			return name;
		}
		
		/**
		 * @return Returns the group's icon.
		 */
		public ImageIcon getIcon()
		{
			return icon;
		}
	}
}
