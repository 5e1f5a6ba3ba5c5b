/*
 * Renders and handles the control in each feature tree row. For state nodes it shows a checkbox
 * icon reflecting whether the state is selected in the player key. For numeric features it shows a
 * sized text field with the entered value and its unit. One instance paints every row, so
 * updateItemButton rebuilds its content for each node, while itemButtonClicked turns clicks into
 * state selection changes or opens a NumericInputDialog. The entry field's font follows the
 * item_tree_font setting through the registered listener.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.application.gui.AbstractItemTreeButton;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.score.ScoreType;
import com.ixberex.lucid.core.score.ScoreUnit;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class FeatureItemTreeButton extends AbstractItemTreeButton implements LookAndFeelNotificationListener
{
	private static Logger logger = Logger.getLogger(FeatureItemTreeButton.class);
	
    /**
     * Supplies the icons, the tree font, the player key state and the select/unselect actions.
     */
    private final PlayerManager playManager;
 
    /**
     * The field sits in a horizontal BoxLayout panel, so it keeps its own width instead of filling
     * the row.
     */
    private JPanel numEntryPanel;
    private JTextField numEntryField;

    private JPanel stateScorePanel;
    private JLabel stateScoreLabel;

	/**
	 * The label is switched between these two icons for each state row.
	 */
	private ImageIcon selectedCheckboxIcon;
	private ImageIcon unselectedCheckboxIcon;
	
	
    public FeatureItemTreeButton(PlayerManager playManager, FeatureItemTree itemTree)
    {
    	super (playManager, itemTree);
        this.playManager = playManager;

        loadIcons();

        buildComponents();

        registerListeners();
    }

    
    private void loadIcons()
    {
        selectedCheckboxIcon = playManager.getLanguageIcon("selected_checkbox_icon");
        unselectedCheckboxIcon = playManager.getLanguageIcon("unselected_checkbox_icon");
    }
 
    
    private void buildComponents()
    {
        stateScoreLabel = new JLabel("");   
        // Starts unselected; updateItemButton sets the real icon before each display.
        stateScoreLabel.setIcon(unselectedCheckboxIcon);
        
        stateScorePanel = new JPanel(new BorderLayout());
        stateScorePanel.setAlignmentY(0.5f);
        stateScorePanel.setOpaque(false);
        stateScorePanel.add(stateScoreLabel, BorderLayout.CENTER);

        numEntryField = new JTextField();
        numEntryField.setAlignmentY(0.5f);
        numEntryPanel = new JPanel();
        numEntryPanel.setLayout(new BoxLayout(numEntryPanel, BoxLayout.X_AXIS));
        numEntryPanel.setOpaque(false);
        numEntryPanel.add(numEntryField);
        
        // Whichever panel updateItemButton adds to CENTER fills the button inside a 1-pixel
        // border.
        setBorder(new EmptyBorder(1, 1, 1, 1));

        setLayout(new BorderLayout());
    }

    
    private void registerListeners()
    {
        playManager.lookAndFeelManager.addListener("item_tree_font", this);
        
    }

    
    public void receiveLookAndFeelNotification(String name, Object value)
    {
        // Only the entry field follows the tree font; the state label shows an icon with empty
        // text.
        if (name.equals("item_tree_font"))
            numEntryField.setFont(playManager.getItemTreeFont());
    }


    public boolean acceptItemButtonClicks()
    {
    	// Always true, so clicks on this button reach itemButtonClicked.
    	return true; 
    }

    
    public void updateItemButton(CoreItemTreeNode itemNode)
    {
		// The button stays hidden until a panel is added, so a null node or a feature without
		// numeric scoring leaves it empty and invisible.
		setVisible(false);

        if (itemNode == null)
            logger.error("updateItemButton(): null itemNode");
        else
        {
			// Clears the panel left by the previously painted row.
			removeAll();
	        // item type 2 is a state, otherwise the node holds a feature
	        if (itemNode.getType() == 2)
	        {
	        	// The selected-state set is indexed by the node id.
	        	if (playManager.playerKey.getSelectedStateIds().get(itemNode.getId().intValue()))
	        		stateScoreLabel.setIcon(selectedCheckboxIcon);
	        	else
	        		stateScoreLabel.setIcon(unselectedCheckboxIcon);
				add(stateScorePanel, BorderLayout.CENTER);
				setVisible(true);
	        }
	        else
	        {
	        	CoreFeature feature = (CoreFeature)itemNode.getItem();
	        	// feature type 2 takes a numeric entry
	        	if (feature.getScoreType() == ScoreType.NUMERIC)
	        	{
	        	    String entry = playManager.playerKey.getNumericInputText(feature.getId());
	        	    // Unit text is added only to a non-blank entry whose feature has a base unit
	        	    // other than 0. An entry "12" becomes "12 ", then the prefix symbol, then the
	        	    // trimmed custom unit (OTHER with non-blank text) or else the base unit
	        	    // symbol.
	        	    if (StringUtils.isNotBlank(entry) && feature.getBaseUnit() != 0) 
	        	    {
	        	    	entry = entry.concat(" ").concat(ScoreUnitPrefix.getSymbol(feature.getUnitPrefix()));
	        	    	if (feature.getBaseUnit() == ScoreUnit.OTHER && StringUtils.isNotBlank(feature.getOtherUnit()))
	        	    		entry = entry.concat(feature.getOtherUnit().trim());
	        	    	else
	        	    		entry = entry.concat((ScoreUnit.getSymbol(feature.getBaseUnit())));
	        	    }
	        	    FontMetrics fontMetrics = numEntryField.getFontMetrics(numEntryField.getFont());
	        	    // The width never drops below that of "9999". If "9999" measures 28 px and the
	        	    // entry 7 px, the width becomes 28 and the field 38 px wide and font height
	        	    // plus 6 tall.
	        	    int minWidth = fontMetrics.stringWidth("9999");
	        	    int width = fontMetrics.stringWidth(entry);
	        	    int height = fontMetrics.getHeight();
	        	    if (width < minWidth) width = minWidth;
		    	    numEntryField.setText(entry);
		    	    // Preferred and maximum sizes match, so the BoxLayout cannot stretch the
		    	    // field.
		    	    numEntryField.setPreferredSize(new Dimension((width + 10), (height + 6)));
		    	    numEntryField.setMaximumSize(new Dimension((width + 10), (height + 6))); 
		    	    add(numEntryPanel, BorderLayout.CENTER);
		    		setVisible(true);
	        	}
	        }     	
        }
    }

    
    public void itemButtonClicked(CoreItemTreeNode itemNode, MouseEvent event)
    {
        if (itemNode == null)
            logger.error("itemButtonClicked(): null itemNode");
         else if (event == null)
            logger.error("itemButtonClicked(): null mouse event");
        else
        {
        	boolean substitute;
        	// The first click of a double-click arrives with count 1 and is handled. The second,
        	// with count 2, is dropped so the state is not toggled straight back.
        	if (event.getClickCount() > 1)
        	{
                logger.debug("itemButtonClicked(): ignoring multiple click: " + event.getClickCount());
                return;
        	}
        	if (itemNode.getType() == 2)
        	{
        		// Holding Ctrl passes substitute = true to the select or unselect call.
        		substitute = ((event.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK);
            	// Toggles the state: a selected state is unselected, any other is selected.
            	if (playManager.playerKey.getSelectedStateIds().get(itemNode.getId().intValue()))
            		playManager.unselectState((CoreState)itemNode.getItem(), substitute);
            	else
            		playManager.selectState((CoreState)itemNode.getItem(), substitute);
        	}
        	else
        		if (((CoreFeature)itemNode.getItem()).getScoreType() == ScoreType.NUMERIC)
        			new NumericInputDialog(playManager,(CoreFeature)itemNode.getItem()).setVisible(true);
         }
    	
    }

    
    public int getButtonHeight(CoreItem item)
    {
    	// Returns the panel's current laid-out size, which is 0 until Swing has laid it out.
    	// Features without numeric scoring report 0.
    	if (item instanceof CoreState)
    		return stateScorePanel.getHeight();
    	else
    	{
        	if (((CoreFeature)item).getScoreType() == ScoreType.NUMERIC)
        		return (numEntryPanel.getHeight());
    	}
		return 0;
    }    
    
    
    /**
     * Mirrors getButtonHeight: it measures the same panel and returns 0 for the same non-numeric
     * features.
     */
    public int getButtonWidth(CoreItem item)
    {
    	if (item instanceof CoreState)
    		return stateScorePanel.getWidth();
    	else
    	{
        	if (((CoreFeature)item).getScoreType() == ScoreType.NUMERIC)
        		return (numEntryPanel.getWidth());
    	}
		return 0;
   }    
}
