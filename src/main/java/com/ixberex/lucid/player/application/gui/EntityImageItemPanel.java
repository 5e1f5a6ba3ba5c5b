/*
 * Shows a scrolling grid of image thumbnails for the entities of a given entity tree, headed by a
 * count of entities and images. setRemainingEntities gathers the image details into
 * mediaDetailsList, and updateDisplay, which does nothing unless the panel has focus, rebuilds one
 * thumbnail panel per entry. Thumbnails are 70 by 70 pixels unless the key's custom thumbnail
 * properties are on; changes to those properties come in through the listener and redraw the
 * panel. Clicking a thumbnail opens an image viewer on the matching node of the item tree.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.ImageUtils;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.media.CoreMedia;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.media.MediaIndexComparator;
import com.ixberex.lucid.core.property.KeyPropertyChangeListener;
import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreEntityTreeNode;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.image.ImageComponent;
import com.ixberex.lucid.player.application.gui.image.ImageLoader;
import com.ixberex.lucid.player.application.gui.media.PlayerImageViewer;
import com.ixberex.lucid.player.application.gui.media.ScrollableLayoutPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class EntityImageItemPanel extends JPanel implements KeyPropertyChangeListener {

	private PlayerManager 				playManager;
	private String						entityRemPrefix;
	private String 						imagesRemPrefix;
	private JLabel 						titleLabel;
	private Box							titleLabelBox;
	private ScrollableLayoutPanel 		imagesPanel;
	private JScrollPane					imagesScrollPane;
	private Icon						entityIcon;
	/**
	 * Shown when a media has no path, its image fails to load, or the loader hands back a null
	 * image.
	 */
	private Icon 						missingMediaIcon;
	/**
	 * Image details gathered by setRemainingEntities in preorder of the entity tree, with each
	 * entity's details in media index order; updateDisplay draws one thumbnail per entry.
	 */
	private ArrayList 					mediaDetailsList;
	/**
	 * While false, updateDisplay returns at once; setHasFocus does not redraw, so updateDisplay
	 * must be called after it.
	 */
	private boolean 					hasFocus;
	private int 						entitiesCount;
	private int 						imagesCount;
	/**
	 * Custom width and height are used only while this is true; either one reverts to 70 when its
	 * property value is missing or not an Integer.
	 */
	private boolean						customThumbSizes;
	private int							customThumbWidth;
	private int							customThumbHeight;
	
	public EntityImageItemPanel (PlayerManager pm) {
		
		this.entityRemPrefix = "Entities Remaining";
		this.imagesRemPrefix = "Images";
		this.entityIcon = null;
		this.missingMediaIcon = null;
		this.mediaDetailsList = null;
		this.hasFocus = false;
		this.entitiesCount = 0;
		this.imagesCount = 0;
		this.customThumbSizes = false;
		this.customThumbWidth = 70;
		this.customThumbHeight = 70;
		
		this.playManager = pm;
		// Icons are fetched before buildLayout, which puts entityIcon on the title label.
		this.entityIcon = pm.getLanguageIcon("entity_icon");
		this.missingMediaIcon = pm.getLanguageIcon("EntityImageItemPanel_missing_media_icon");
		this.mediaDetailsList = new ArrayList();
		buildLayout();
		// Registered after the layout exists, because each notification ends in updateDisplay,
		// which uses imagesPanel and titleLabel.
		registerListeners();
	}

	private void buildLayout() {
		
		titleLabel = new JLabel( entityRemPrefix, entityIcon, JLabel.LEFT);
		titleLabel.setForeground(SystemColor.inactiveCaptionText);
		titleLabelBox = Box.createHorizontalBox();
		titleLabelBox.add( Box.createHorizontalStrut(5));
		titleLabelBox.add( titleLabel );
		// The label has not been laid out yet, so its height is 0 and the box is preferred at 80
		// by 20.
		titleLabelBox.setPreferredSize( new Dimension(80, titleLabel.getHeight()+20) );
		
		imagesPanel = new ScrollableLayoutPanel();
		imagesScrollPane = new JScrollPane(imagesPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// Build Panel
		
		setLayout(new BorderLayout());
		add(titleLabelBox, BorderLayout.NORTH);
		add(imagesScrollPane, BorderLayout.CENTER);
		setBackground(SystemColor.inactiveCaption);
	}
	
	private void registerListeners () {
		
		playManager.playerKey.propertyManager.addListener("media_custom_trees_thumb_height", this);
		playManager.playerKey.propertyManager.addListener("media_custom_trees_thumb_width", this);
		playManager.playerKey.propertyManager.addListener("media_use_custom_thumbnail_sizes", this);
	}
	
	// Implementation of PropertyChangeListener Interface
		
	public void receivePropertyChangeNotification(String  propertyName, Object propertyValue) {
		// Each known property first resets its field to the default and only then reads a value of
		// the right type, so a null or wrongly typed value keeps the default; for example, a
		// String width gives 70.
		if (propertyName.equals("media_use_custom_thumbnail_sizes")) {
			customThumbSizes = false;
			if ((propertyValue != null) && (propertyValue instanceof Boolean)) {
				customThumbSizes = ((Boolean)propertyValue).booleanValue();
			}
		}
		else if (propertyName.equals("media_custom_trees_thumb_width")) {
			customThumbWidth = 70;
			if ((propertyValue != null) && (propertyValue instanceof Integer)) {
				customThumbWidth = ((Integer)propertyValue).intValue();
			}
		}
		else if (propertyName.equals("media_custom_trees_thumb_height")) {
			customThumbHeight = 70;
			if ((propertyValue != null) && (propertyValue instanceof Integer)) {
				customThumbHeight = ((Integer)propertyValue).intValue();
			}
		}
		// Runs for any property name, known or not, and changes nothing on screen unless the panel
		// has focus.
		updateDisplay();
	}
	
	/**
	 * Pixel width the image is scaled to; the thumbnail label is made 10 pixels wider.
	 */
	public int getThumbWidth() {
		if (customThumbSizes) {
			return customThumbWidth;
		}
		else {
			return 70;
		}
	}

	public int getThumbHeight() {
		if (customThumbSizes) {
			return customThumbHeight;
		}
		else {
			return 70;
		}
	}

	public boolean getHasFocus () {
		
		return hasFocus;
	}

	public void setHasFocus (boolean h) {
		
		hasFocus = h;
	}

	/**
	 * Rebuilds the counts and the image list from scratch without redrawing; updateDisplay shows
	 * the result.
	 */
	public void setRemainingEntities(CoreEntityTree entityTree) {
		CoreEntity entity;
		CoreMediaDetails details;
		CoreEntityTreeNode node;
		ArrayList detailsList;
		Iterator iter;
		
		entitiesCount = 0;
		imagesCount = 0;
		mediaDetailsList.clear();
		iter = entityTree.getRootNode().preorderIterator();
		// The preorder walk yields the root first, so only the nodes below it reach the loop.
		iter.next();				// Skip the first node
		while (iter.hasNext()) {
			node = (CoreEntityTreeNode) iter.next();
			entity = (CoreEntity) node.getObject();
			// In display mode 1 only entities with a score of 1.0 are counted
			if ((playManager.playerKey.getFeatureSortMode() != 1) || 
				(getScoreValue((playManager.playerKey.getCurrentScores()), entity) == 1.0)) {
				entitiesCount++;
				// getDetails hands back the engine's own stored list, so the sort below reorders
				// it in place.
				detailsList = playManager.playerKey.mediaDetailsRefEngine.getDetails(entity);
				if (detailsList != null) {
					Collections.sort(detailsList, MediaIndexComparator.getInstance());
				}
				for (int i = 0; ((detailsList != null) && (i < detailsList.size())); i++) {
					details = (CoreMediaDetails) detailsList.get(i);
					// Type 1 is the image code of CoreMediaType, so only image details are kept
					// and counted.
					if (details.getMedia().getType() == 1) {
						mediaDetailsList.add(details);
						imagesCount++;
					}
				}
			}
		}
	}

	public void updateDisplay() {
		CoreMediaDetails details;
		
		if (getHasFocus() == false) {
			return;
		}
		// Old thumbnails go first, so each call rebuilds the grid from mediaDetailsList at the
		// current thumbnail size.
		imagesPanel.removeAll();
		for (int i = 0; i < mediaDetailsList.size(); i++) {
			details = (CoreMediaDetails) mediaDetailsList.get(i);
			imagesPanel.add(createThumbnailPanel(details));
		}
		// For example, 3 entities and 5 images read "Entities Remaining: 3 Images: 5".
		titleLabel.setText(entityRemPrefix+": "+entitiesCount+" "+imagesRemPrefix+": "+imagesCount);
		// Lays the grid out at once; revalidate then marks it for the normal layout pass.
		imagesPanel.getLayout().layoutContainer(imagesPanel);
		imagesPanel.revalidate();
	}

	/**
	 * A new panel per call; each one loads its own image through getThumbnailIcon.
	 */
	private JPanel createThumbnailPanel(CoreMediaDetails details) {
		_ImageThumbnailPanel thumbPanel;
		
		thumbPanel = new _ImageThumbnailPanel(playManager);
		thumbPanel.setMediaDetails(details);
		return thumbPanel;
	}

	/**
	 * The scores map is keyed by item id with Double values; a missing entry counts as 0, which
	 * never equals 1.0.
	 */
	private double getScoreValue(HashMap scoreHashMap, CoreItem selectedItem) {
		Double value;
		
		value = (Double) scoreHashMap.get(selectedItem.getId());
		if (value != null) {
			return value.doubleValue();
		}
		return 0;
	}

	/**
	 * An inner class, so it reads the outer thumbnail size and missingMediaIcon; it shows one
	 * image above the item's name and is handed to the image loader as its ImageComponent.
	 */
	private class _ImageThumbnailPanel 
		extends JPanel
		implements ImageComponent {

		/**
		 * The same manager as the outer panel's field, which this one hides.
		 */
		private PlayerManager		playManager;
		private CoreMediaDetails 	mediaDetails;
		private JLabel			 	thumbLabel;
		private JLabel 				textLabel;
		
		public _ImageThumbnailPanel (PlayerManager mgr) {
			this.playManager = mgr;
			buildLayout();
		}
		
		private void buildLayout () {
			thumbLabel = new JLabel();
			thumbLabel.setHorizontalAlignment(JLabel.CENTER);
			thumbLabel.setBackground(Color.WHITE);
			thumbLabel.setBorder(new LineBorder(Color.LIGHT_GRAY));
			thumbLabel.setOpaque(true);
			thumbLabel.addMouseListener(new MouseAdapter () {
				public void mouseClicked (MouseEvent e) {
					// Only a left click opens the viewer; the item's node is found by id, and
					// nothing happens if the item tree lacks it.
					if (e.getButton() == MouseEvent.BUTTON1) {
						if (mediaDetails != null) {
							CoreItem item = null;
							item = mediaDetails.getItem();
							CoreItemTreeNode node = playManager.playerKey.itemTree.findNodeById(item.getId());
							if (node != null) {
								(new PlayerImageViewer(playManager)).displayImagesForItemNode(
										node,
										mediaDetails);
							}
						}
					}
				}
				public void mouseEntered(MouseEvent e) {
					// Sets the hand cursor on the whole thumbnail panel, since MouseAdapter has no
					// setCursor of its own.
					setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				public void mouseExited(MouseEvent e) {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			});
			// The size is fixed when the panel is built, so a later size change shows only once
			// updateDisplay creates new panels; the default 70 gives an 80 by 80 label.
			Dimension tdim = new Dimension(getThumbWidth()+10, getThumbHeight()+10);
			thumbLabel.setPreferredSize(tdim);
			thumbLabel.setMaximumSize(tdim);
			textLabel = new JLabel();
			textLabel.setHorizontalAlignment(JLabel.CENTER);
			textLabel.setForeground(Color.BLACK);
			textLabel.setOpaque(false);
			int lbheight = textLabel.getFontMetrics(textLabel.getFont()).getHeight();
			// The text row is one font line tall plus the label's insets, and as wide as the
			// thumbnail label.
			Dimension tsize = new Dimension(getThumbWidth()+10, lbheight + textLabel.getInsets().top + textLabel.getInsets().bottom);
			textLabel.setMaximumSize(tsize);
			textLabel.setPreferredSize(tsize);
			
			// Build Panel
			
			setOpaque(false);
			setLayout(new BorderLayout());
			add(thumbLabel, BorderLayout.CENTER);
			add(textLabel, BorderLayout.SOUTH);
		}
		
		public void setMediaDetails (CoreMediaDetails details) {
			mediaDetails = details;
			
			// Determine text to display in label
			
			String name = StringUtils.toDisplayString(details.getItem().getName());
			String caption = details.getCaption();
			if ((caption == null) || (caption.trim().length() == 0)) {
				caption = "No Caption";
			}
			String ttt = "<html><b>"+name+"</b><br>";
			ttt += caption+"</html>";
			
			// Display thumbnail and text

			thumbLabel.setIcon(getThumbnailIcon(details.getMedia()));
			thumbLabel.setToolTipText(ttt);
			textLabel.setText(name);
		}

		// Implementation of ImageComponent Interface
		
		public void setImage(BufferedImage image) {
			// A null image shows the missing-media icon; a real image is shown as given, without
			// scaling to the thumbnail size.
			if (image != null) {
				thumbLabel.setIcon(new ImageIcon(image));
			}
			else {
				thumbLabel.setIcon(missingMediaIcon);
			}
		}

		/**
		 * Resolves the media path through the key to a URL string, loads it with this panel as the
		 * callback target, and scales the result to the current thumbnail size.
		 */
		private Icon getThumbnailIcon(CoreMedia media) {
			Icon icon;
			BufferedImage bimage;
			
			icon = null;
			if (media.getPath() != null) {
				try {
					String urlname = playManager.playerKey.getMediaTruePath(media.getPath());
					URL url = new URL(urlname);
					bimage = ImageLoader.getInstance(playManager).loadImage(url, this);
					if (bimage != null) {
						icon = new ImageIcon(ImageUtils.scaleImage(bimage, getThumbWidth(), getThumbHeight()));
					}
				}
				catch (Exception exc) {}
			}
			if (icon == null) {
				icon = missingMediaIcon;
			}
			return icon;
		}
	    
	}

}
