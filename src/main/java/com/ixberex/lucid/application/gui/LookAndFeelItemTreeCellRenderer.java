package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.gui.LookAndFeelComponent;
import com.ixberex.lucid.application.LucidCentralManager;

/**
 * Extension of the <code>DefaultItemTreeCellRenderer</code> which is a 
 * <code>LookAndFeelComponent</code> allowing it to respond to Look and Feel 
 * setting changes. The settings that fall under 
 * this are <br/><br/>
 * 1) "user_item_tree_font" - controls the <code>Font</code> used to render
 * 										items of this type. <br/>
 * 2) "user_item_tree_active_selection_color" - controls the <code>Color
 * 										</code> used to render the background color of actively
 *										selected items of this type. <br/>
 * 3) "user_item_tree_inactive_selection_color" - controls the <code>Color
 * 										</code> used to render the background color of inactively
 *										selected items of this type. <br/>
 * 
 */
public class LookAndFeelItemTreeCellRenderer extends DefaultItemTreeCellRenderer
									implements LookAndFeelComponent
{
	/**
	 * Constructor for the <code>LookAndFeelItemTreeCellRenderer</code>, 
	 * calls super with the LucidCentralManager and registers itself as a 
	 * <code>LookAndFeelComponent</code>.
	 * 
	 * @param appManager is the <code>LucidCentralManager</code> for the application.
	 * @throws CBITException if there were errors constructing the <code>
	 * 					LookAndFeelItemTreeCellRenderer</code>.
	 */
	public LookAndFeelItemTreeCellRenderer(LucidCentralManager appManager) throws CBITException
	{
		super(appManager);
		this.textLabel.setFont(appManager.getFontAppSetting("user_item_tree_font"));
		this.setActiveHighlightBackgroundColor(appManager.getColorAppSetting("user_item_tree_active_selection_color"));
		this.setInactiveHighlightBackgroundColor(appManager.getColorAppSetting("user_item_tree_inactive_selection_color"));
		
		appManager.registerLookAndFeelComponent(this);
	}
	
	
	/**
	 * Determines whether the passed in controlName is a valid control set 
	 * provided by this <code>LookAndFeelComponent</code>.
	 * 
	 * @param controlName is the <code>String</code> representation of the 
	 *					control to test.
	 * @return <code>boolean</code> true if the controlName represents a valid
	 *					control set provided by this <code>LookAndFeelComponent
	 *					</code>, false if not. 
	 */	
	public boolean hasControlSetting(String controlName)
	{
		if (controlName.matches("user_item_tree_font")||
			controlName.matches("user_item_tree_active_selection_color")||
			controlName.matches("user_item_tree_inactive_selection_color"))
		return true;
		
		return false;
	}
	
	
	/**
	 * Sets the controlSetting's new state, reading the value for the 
	 * named control from the application manager.
	 * 	
	 * @param controlName is the <code>String</code> representation of the 
	 * 				control to be set.
	 * @param controlValue is not used; the value is read from the 
	 *					application manager.
	 */	
	public void setSetting(String controlName, Object controlValue) throws IllegalArgumentException
	{
		if (controlName.matches("user_item_tree_font"))
				textLabel.setFont(appManager.getFontAppSetting("user_item_tree_font"));
		else
			if (controlName.matches("user_item_tree_active_selection_color"))
				setActiveHighlightBackgroundColor(appManager.getColorAppSetting("user_item_tree_active_selection_color"));
			  else
			  	if (controlName.matches("user_item_tree_inactive_selection_color"))
			  		setInactiveHighlightBackgroundColor(appManager.getColorAppSetting("user_item_tree_inactive_selection_color"));
			  	else
			  		throw new IllegalArgumentException("Property: " + controlName + " is not a " +
			  					" setting for " + this.getClass().getName() + ".");
			  			
	}
}
