package com.ixberex.lucid.player.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.gui.LookAndFeelComponent;
import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.ItemTreeNodeButtonRenderer;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Custom tree button renderer showing selection icons for states and a
 * numeric entry field for numeric features.
 */
public class SelectableFeatureTreeButtonRenderer extends JComponent implements ItemTreeNodeButtonRenderer, LookAndFeelComponent {

	private final PlayerManager playManager;

	// a more efficient way of displaying when their parent is a tree renderer is to
	// reuse 1 instance of buttons, hence caching the buttons constructed here.
	private JPanel  numEntryPanel;
	private JTextField numEntryField;
	
	private JPanel stateScorePanel;
	private JLabel stateScoreLabel;

    // selection images
    private ImageIcon stateSelCBImage;
    private ImageIcon stateUnselCBImage;

	/**
	 * Plain vanilla constructor to initialize the component.
	 */
	public SelectableFeatureTreeButtonRenderer(PlayerManager playManager) {
		this.playManager = playManager;
		
		this.loadIcons();
		
		// create the score states
		this.stateScoreLabel = new JLabel("");
		this.stateScorePanel = new JPanel(new BorderLayout());
		this.stateScorePanel.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		this.stateScorePanel.setOpaque(false);
		this.stateScorePanel.add(this.stateScoreLabel, BorderLayout.CENTER);
		
		// create the numeric entry field
		this.numEntryField = new JTextField();
		this.numEntryField.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		
		this.numEntryPanel = new JPanel();
		this.numEntryPanel.setLayout(new BoxLayout(this.numEntryPanel, BoxLayout.X_AXIS));
		this.numEntryPanel.setOpaque(false);
		this.numEntryPanel.add(this.numEntryField);

		// render all these components!
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(1,1,1,1));
		this.setVisible(false);
		
		// set as a lnf component
		playManager.addLookAndFeelComponent(this);
	}
	
	
	/* (non-Javadoc)
	 * This method should return true if you require registering with the supply
	 * component when a row mouse clicked event occurs.
	 * 
	 * @see com.ixberex.lucid.application.gui.ItemTreeNodeButtonRenderer#getListenToRowMouseClicks()
	 */
	public boolean getListenToRowMouseClicks(){
		return true;
	}
	
    /**
     * Helper method to load the resources for this component.
     */
    private void loadIcons() {
        try {
            this.stateSelCBImage = playManager.getLanguageIcon("SelectableFeatureTreeButtonRenderer_selected_icon");
		this.stateUnselCBImage = playManager.getLanguageIcon("SelectableFeatureTreeButtonRenderer_unselected_icon");
        }
        catch (Exception e) {
            ErrorManager.logException(new CBITException("Error encountered intialising the resources for the " + this.getClass().getName() + " component.", e));
        }
    }
	
	
	/* (non-Javadoc)
	 * All itemcomponents will come here to contruct the various buttons, hence
	 * this method if overloaded is required to make safe checks to the supplied
	 * components type before determining what buttons to render or not render.
	 * 
	 * @see com.ixberex.lucid.application.gui.ItemTreeNodeButtonRenderer#getButtonRendererComponent(com.ixberex.lucid.application.gui.AbstractItemTree, com.ixberex.lucid.core.CoreItem)
	 */
	public JComponent getButtonRendererComponent(AbstractItemTree tree, CoreItem item) {
        if (item == null) throw new IllegalArgumentException("Cannot render a filter score button bar with a null item.");

		// always remove the children
		this.removeAll();
		this.setVisible(false);

        try {
            // check the type of the assigned component
		if(item instanceof CoreState){
			// update the assigned feature scroe image
            if (this.playManager.playerKey.isStateSelected(item)){
                stateScoreLabel.setIcon(stateSelCBImage);
            }
            else{
                stateScoreLabel.setIcon(stateUnselCBImage);
            }

			// render the icon button
			this.add(this.stateScorePanel, BorderLayout.CENTER);
			this.setVisible(true);
		}
		else{
			// assume a feature
			CoreFeature userFeature = (CoreFeature)item;

			// switch the type to determine control
    		if(userFeature.getScoreType() == 1){
                // update and render the icon button
                this.numEntryField.setText(this.playManager.playerKey.getNumericInputText(userFeature.getId()));
                this.numEntryField.setPreferredSize(new Dimension(60, 20));
                this.numEntryField.setMaximumSize(new Dimension(60, 20));

                this.add(this.numEntryPanel, BorderLayout.CENTER);
                this.setVisible(true);
    		}
        }
        }
        catch (Exception e) {
            ErrorManager.logException(new CBITException("Error creating score button for item: " + item + ".", e));
            this.setVisible(false);
        }

		return this;
	}
	
	
	/* (non-Javadoc)
	 * This method is supplied fired events from the component when a button
	 * is clicked.
	 * 
	 * @see com.ixberex.lucid.application.gui.ItemTreeNodeButtonRenderer#itemButtonClicked(com.ixberex.lucid.application.gui.AbstractItemTree, com.ixberex.lucid.core.CoreItem, java.awt.event.MouseEvent)
	 */
	public void itemButtonClicked(AbstractItemTree tree, CoreItem item, MouseEvent evt) throws CBITException {
        if (item == null) throw new IllegalArgumentException("Cannot process itemButtonClicked method for a null CoreItem.");
        if (evt == null) throw new IllegalArgumentException("Cannot process itemButtonClicked method for a null MouseEvent.");

		try{		

            if (item instanceof CoreState){
                boolean multiSelMode = ((evt.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK);

                // update the score of the associated feature
                if (this.playManager.playerKey.isStateSelected(item)) {
                    this.playManager.deselectState((CoreState) item, multiSelMode);
                }
                else {
                    this.playManager.selectState((CoreState) item, multiSelMode);
                }
            }
            else if (((CoreFeature)item).getScoreType() == 1) {
                // launch the numeric input dialog
                (new NumericInputDialog(this.playManager, (CoreFeature)item)).show();
            }
		}
		catch (Exception ex) {
			throw new CBITException("Error occured scoring item: " + item + " .", ex);
		}
	}


	/* (non-Javadoc)
	 * This methods has an overloaded implementation such that the base event
	 * will send global setting change notifications to this method.
	 * 
	 * @see com.ixberex.application.gui.LookAndFeelComponent#hasControlSetting(java.lang.String)
	 */
	public boolean hasControlSetting(String propDescriptor){
		if(propDescriptor.matches("user_item_tree_font"))
			return true;
		else
			return false;
	}


	/* (non-Javadoc)
	 * This methods has an overloaded implementation such that the base event
	 * will send global setting change notifications back to this method.
	 * 
	 * @see com.ixberex.application.gui.LookAndFeelComponent#setSetting(java.lang.String, java.lang.Object)
	 */
	public void setSetting(String propDescriptor, Object value) throws IllegalArgumentException {
		if(propDescriptor.matches("user_item_tree_font")){
			Font font = playManager.getFontAppSetting("user_item_tree_font");
			numEntryField.setFont(font);
		}
		else{
			throw new IllegalArgumentException("Property: " + propDescriptor + " is not a " +
								" setting for "  + this.getClass().getName() + ".");
		}
	}

}
