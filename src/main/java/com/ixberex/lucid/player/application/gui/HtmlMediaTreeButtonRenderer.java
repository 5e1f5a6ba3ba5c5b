package com.ixberex.lucid.player.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.gui.LookAndFeelComponent;
import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.ItemTreeNodeButtonRenderer;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreMediaDetails;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

public class HtmlMediaTreeButtonRenderer extends JComponent implements LookAndFeelComponent, ItemTreeNodeButtonRenderer {

	/** Lucid main actions object */
	private final PlayerManager playManager;
	/** Label that renders the web page display icon. */
	private JLabel htmlMediaIconLabel;
	/** Handle to the icon for indicating the existence of web page attachments. */
	private Icon htmlMediaIcon;
	/** Determines if media button icons will be displayed or not. */ 
	private boolean displayMultimediaIcons;
	
	public HtmlMediaTreeButtonRenderer(PlayerManager manager){
		
		super();
		displayMultimediaIcons = true;
		this.playManager = manager;
		playManager.a(this);
		
		// Set the display icon attached to this button.
		htmlMediaIcon = playManager.getLanguageIcon("HyperlinkTreeButtonRenderer_html_media_icon"); 
		htmlMediaIconLabel = new JLabel("");
		this.setLayout(new BorderLayout());
		this.add(htmlMediaIconLabel, BorderLayout.CENTER);
		this.setBorder(new EmptyBorder(1, 1, 1, 1));
	}
	
	/**
	 * This method is called to determine whether mouse clicks on the tree rows are passed to the itemButtonClicked method.
	 * @return true, mouse clicks on the rows are always passed on.
	 */
	public boolean getListenToRowMouseClicks(){
		
		return true;
	}
		
	/** 
	 * hasControlSetting: returns true iff htis component has a named configurable setting, else returns false.
	 * @param id String the ID for the setting.
	 * @return true iff htis component has a named setting, else returns false.
	 */
	public boolean hasControlSetting(String id){
		
		if (id.matches("display_multimedia_icons_in_item_trees")){

			return true;
		} else {
		
			return false;
		}
	}
	
	/** 
	 * setSetting: updates whether multimedia icons are displayed when that setting is set.
	 * The new value is read from the player manager.
	 * @param id String the ID for the setting to set.
	 * @param value Object containing the value to set the setting.
	 * @throws IllegalArgumentException
	 */
	public void setSetting(String id, Object value)
			throws IllegalArgumentException {

		if (id.matches("display_multimedia_icons_in_item_trees")){
		
			displayMultimediaIcons = playManager.getBooleanAppSetting("display_multimedia_icons_in_item_trees");
		}
	}	

	/** 
	 * getButtonRendererComponent: returns the button rendering 
	 * component appropriate to the supplied Item.
	 * @param item CoreItem item for which the button component is to be 
	 * instantiated.
	 * @return this component, showing the web page icon if the item has web page media.
	 */
	public JComponent getButtonRendererComponent(AbstractItemTree thisTree, CoreItem item){
		
		if (item == null){
			
			throw new IllegalArgumentException("Cannot render a hyperlink icon for a null item.");
		}
		try{
			if (displayMultimediaIcons){
				
				Icon currentIcon = findMediaIcon(item);
				htmlMediaIconLabel.setIcon(currentIcon);
				if (currentIcon != null) {
					
					this.setVisible(true);
				}
				else {
					
					this.setVisible(false);
				}
			}
			else {
				
				htmlMediaIconLabel.setIcon(null);
				this.setVisible(false);
			}
		}
		catch (Exception e){
			
			ErrorManager.logException(new CBITException("Error creating hyperlink icon for item: " + item + ".", e));
			htmlMediaIconLabel.setIcon(null);
			this.setVisible(false);
		}
		return this;
	}
	
	/** 
	 * itemButtonClicked: is called after the user clicks on 
	 * any item button component of type HtmlMediaTreeButtonRenderer.
	 * This displays the web page media associated with the Item.
	 * If more than one, launch a popup menu to select the appropriate one.
	 * @param tree.
	 * @param item CoreItem whose button was clicked.
	 * @throws CBITException
	 */
	public void itemButtonClicked(AbstractItemTree thisTree, final CoreItem item, MouseEvent e) throws CBITException{
		
		if (item == null){
			
			throw new IllegalArgumentException("Cannot process itemButtonClicked method for a null CoreItem.");
		}
		else if (e == null){
			
			throw new IllegalArgumentException("Cannot process itemButtonClicked method for a null MouseEvent.");
		}
		// Determine if this factsheet is for family.
		final boolean isFamily = thisTree == playManager.J || thisTree == playManager.aF;
		// Get a list of all the associated media.
		ArrayList arrList = playManager.m.a(item, 4);
		if (arrList == null || arrList.size() == 0){
			
			return;
		}
		if (arrList.size() == 1){
			final CoreMediaDetails details = (CoreMediaDetails)arrList.get(0);
			displayMediaDetails(details, isFamily);
		}
		else if (arrList.size() > 1){
			// More than one media item.
			Collections.sort(arrList, new MediaDetailsListComparator(this));
			JPopupMenu namePopup = new JPopupMenu();
			for (int i=0; i<arrList.size(); i++){
				// For each of the hyperlinks in the array list create an entry in the popup.
				final CoreMediaDetails details = (CoreMediaDetails)arrList.get(i);
				JMenuItem htmlNameItem = new JMenuItem();
				String caption = details.getCaption();
				if ((caption == null) || (caption.trim().length() == 0)) {
					caption = "No Caption";
				}
				htmlNameItem.setText(caption);
				htmlNameItem.setIcon(htmlMediaIcon);
				htmlNameItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						
						displayMediaDetails(details, isFamily);
					}					
				});
				namePopup.add(htmlNameItem);
			}
			namePopup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * 
	 * displayMediaDetails: displays the media details passed in.
	 * @param details The details of the media object to display.
	 * @param isFamily Whether the factsheet is for the family tree.
	 */
	private void displayMediaDetails(CoreMediaDetails details, boolean isFamily) {

		if (playManager.p() && !playManager.q()) {
			
			PlayerFactSheetViewer factSheetViewer = new PlayerFactSheetViewer(playManager);
			factSheetViewer.displayFactSheet(details, isFamily);
		}
		else {
			
			try {
				
				String htmlFullPath = playManager.m.b(details.getMedia());
				playManager.q(htmlFullPath);
			} catch (Exception e1) {
				
				ErrorManager.logException(new CBITException("Error displaying web page media: " + details + ".", e1));
			}
		}
	}
	
	/**
	 * findMediaIcon: returns the web page icon if the supplied item has at least one web page media entry.
	 * Returns null otherwise, or for a null item or an item with id 0.
	 * @param item CoreItem to be searched.
	 * @throws CBITException
	 */
	private Icon findMediaIcon(CoreItem item) throws CBITException{
	
		if (item == null || item.getId().intValue() == 0){

			return null;
		}
		// Check for at least one html media file.
		int numEntries = playManager.m.b(item, 4);
		if (numEntries > 0) {
			// Found at least one
			return htmlMediaIcon;
		} else {
			
			return null;
		}
	}
	
	/**
	 * Compares two media details by their path.
	 *
	 */
	private static class MediaDetailsListComparator implements Comparator {
		
		private final HtmlMediaTreeButtonRenderer renderer;
		
		private MediaDetailsListComparator(HtmlMediaTreeButtonRenderer renderer) {
			
			this.renderer = renderer;
		}
		
		public int compare(Object o1, Object o2) {
			
			if ((o1 instanceof CoreMediaDetails) && (o2 instanceof CoreMediaDetails)) {
				
				return ((CoreMediaDetails)o1).getMedia().getPath().compareTo(((CoreMediaDetails)o2).getMedia().getPath());
			} else {
				
				throw new ClassCastException();
			}
		}
		
	}
}
