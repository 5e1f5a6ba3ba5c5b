/*
 * Shows a scrolling grid of image thumbnails for the entities that are still remaining, under a
 * title that counts entities and images. setRemainingEntities walks an entity tree and collects
 * the image media details into mediaDetailsList. updateDisplay turns that list into one
 * ImageThumbnailPanel per image, but only while hasFocus is true. Changes to the thumbnail-size
 * key properties update three size fields and call updateDisplay, and so does an "item_tree_font"
 * look-and-feel notification. Each thumbnail reads its size when it is built, so new sizes show
 * only after updateDisplay rebuilds the panels. A left click on a thumbnail opens an image viewer
 * for that entity.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.media.CoreMedia;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.media.MediaIndexComparator;
import com.ixberex.lucid.core.media.MediaType;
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
import java.util.Map;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The <code>EntityImagePanel</code> is used to display the images 
 * associated with the entities that are <i>currently</i> available
 * for the user to select from in the <i>Remaining Entities</i> tree.
 */
public class EntityImagePanel extends JPanel
implements KeyPropertyChangeListener, LookAndFeelNotificationListener {

    private PlayerManager playManager;
    
    private JLabel titleLabel;
    private Box titleLabelBox;
    private ScrollableLayoutPanel imagesPanel;
    private JScrollPane imagesScrollPane;
    private Icon entityIcon = null;
    private Icon missingMediaIcon = null;
    
    /**
     * Holds the media details gathered by setRemainingEntities, in tree preorder and then media
     * index order. updateDisplay reads it back.
     */
    private ArrayList mediaDetailsList = null;
    /**
     * Gates updateDisplay. While this is false, notifications still update the fields, but nothing
     * is redrawn.
     */
    private boolean hasFocus = false;
    private int entitiesCount = 0;
    private int imagesCount = 0;
    
    /**
     * These mirror the key properties. -1 means no usable custom value was set, so
     * getThumbnailSize keeps the 70-pixel default for that side.
     */
    private boolean customThumbnailSize = false;
    private int customThumbnailWidth = -1;
    private int customThumbnailHeight = -1;
    
    
    public EntityImagePanel(PlayerManager app) {
        playManager = app;
        
        entityIcon = playManager.getLanguageIcon(
                "entities_remaining_icon");
        
        missingMediaIcon = playManager.getLanguageIcon(
                "multimedia_missing_media_icon");
        
        mediaDetailsList = new ArrayList();
        
        createTitleArea();
        registerLookAndFeelListener();
        registerPropertyListeners();
    }
    
    private void createTitleArea() {
        titleLabel = new JLabel(
                playManager.getLanguageString("Entities_Remaining"), 
                entityIcon, 
                SwingConstants.LEFT);
        titleLabel.setForeground(SystemColor.inactiveCaptionText);
        
        titleLabelBox = Box.createHorizontalBox();
        titleLabelBox.add(Box.createHorizontalStrut(5));
        titleLabelBox.add(titleLabel);
        // The label has not been laid out yet, so its height is 0 here and the box asks for 80 by
        // 20 pixels.
        titleLabelBox.setPreferredSize(
                new Dimension(80, titleLabel.getHeight() + 20));

        imagesPanel = new ScrollableLayoutPanel();

        // The vertical scrollbar is always shown, so the layout width does not jump when the grid
        // starts to overflow.
        imagesScrollPane = 
            new JScrollPane(
                imagesPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        setLayout(new BorderLayout());
        add(titleLabelBox, BorderLayout.NORTH);
        add(imagesScrollPane, BorderLayout.CENTER);
        setBackground(SystemColor.inactiveCaption);
    }
    
    
    private void registerLookAndFeelListener() {
        playManager.lookAndFeelManager.addListener("item_tree_font", this);
    }
    
    private void registerPropertyListeners() {
        playManager.playerKey.properties.addPropertyChangeListener(
                "media_custom_trees_thumb_height", this);
        playManager.playerKey.properties.addPropertyChangeListener(
                "media_custom_trees_thumb_width", this);
        playManager.playerKey.properties.addPropertyChangeListener(
                "media_use_custom_thumbnail_sizes", this);
    }
    
    /**
     * Custom sides apply only when customThumbnailSize is true. For example, custom sizes on,
     * width 120 and height -1 gives 120 by 70. With custom sizes off, the result is always 70 by
     * 70.
     */
    private Dimension getThumbnailSize() {
        int w = 70;
        int h = 70;
        if (customThumbnailSize) {
            if (customThumbnailWidth != -1) {
                w = customThumbnailWidth;
            }
            if (customThumbnailHeight != -1) {
                h = customThumbnailHeight;
            }
        }
        return new Dimension(w, h);
    }
    
    

    public void receiveLookAndFeelNotification(String key, Object value) {
        if (key.matches("item_tree_font")) {
            updateDisplay();
        }
    }

    /**
     * A value of the wrong type, or null, resets the field to its default (false or -1) rather
     * than keeping the previous value. Every notification redraws, even one for an unrelated key.
     */
    public void receivePropertyChangeNotification(String key, Object value) {
        if (key.equals(
                "media_use_custom_thumbnail_sizes")) {
            customThumbnailSize = false;
            if (value != null && value instanceof Boolean) {
                customThumbnailSize = ((Boolean)value).booleanValue();
            }
        } else if (key.equals(
                "media_custom_trees_thumb_width")) {
            customThumbnailWidth = -1;
            if (value != null && value instanceof Integer) {
                customThumbnailWidth = ((Integer)value).intValue();
            }
        } else if (key.equals(
                "media_custom_trees_thumb_height")) {
            customThumbnailHeight = -1;
            if (value != null && value instanceof Integer) {
                customThumbnailHeight = ((Integer)value).intValue();
            }
        }
        updateDisplay();
    }
    
    
    public boolean getHasFocus() {
        return hasFocus;
    }
    
    public void setHasFocus(boolean b) {
        hasFocus = b;
    }
    
    /**
     * Resets the counts and the list first, so every call replaces the earlier contents. The
     * caller must call updateDisplay afterwards to see the result.
     */
    public void setRemainingEntities(CoreEntityTree entityTree) {
        // Cycle through all entity nodes
        Iterator iter = entityTree.getRootNode().preorderIterator();
        
        entitiesCount = 0;
        imagesCount = 0;
        mediaDetailsList.clear();
        
        // Skip the root
        iter.next();
               
        while (iter.hasNext()) {
            
            CoreEntityTreeNode node = 
                (CoreEntityTreeNode)iter.next();

            CoreEntity entity = 
                (CoreEntity)node.getItem();
            
            // Entities the filters hide are left out, as the remaining trees' models leave them out
            if (!playManager.playerKey.getFilteredEntityIds().get(node.getId().intValue())) {
                continue;
            }
            
            // In presentation mode 1, skip entities whose value is not 1.0
            if (playManager.playerKey.getFeatureSortMode() == 1 && 
                getItemValue(playManager.playerKey.getScoreMap(), entity) != 1.0) {
                continue;
            }
            
            // The entity count includes kept entities that have no images, so the title can show
            // more entities than images.
            entitiesCount++;
            
            // Get all the images for the current entity
            java.util.List list = playManager.playerKey.mediaManager
                .getMediaDetailsList(node.getId(), MediaType.IMAGE);
            
            Collections.sort(list, MediaIndexComparator.getInstance());
            
            for (int i=0; list != null && i < list.size(); i++) {
                CoreMediaDetails mediaDetails = (CoreMediaDetails)list.get(i);
                mediaDetailsList.add(mediaDetails);
                imagesCount++;
            }
        }
    }
    
    /**
     * Discards and rebuilds every thumbnail panel, so each new panel picks up the current
     * thumbnail size. For example, the title reads "Entities_Remaining: 3 Images: 5", using the
     * translated strings. Laying out the container explicitly, then revalidating, puts the new
     * children in place before the scroll pane recomputes its extent.
     */
    public void updateDisplay() {
        if (!getHasFocus()) return;
        
        imagesPanel.removeAll();
        
        for (int i=0; i<mediaDetailsList.size(); i++) {
            CoreMediaDetails mediaDetails = (CoreMediaDetails)mediaDetailsList.get(i);
            JPanel thumbnailPanel = createThumbnailPanel(mediaDetails);
            imagesPanel.add(thumbnailPanel);
        }
        
        titleLabel.setText(
            playManager.getLanguageString("Entities_Remaining") + ": " +
            entitiesCount + " " +
            playManager.getLanguageString("Images") + ": " + imagesCount);
        titleLabel.setFont(playManager.getGeneralFont());
        
        imagesPanel.getLayout().layoutContainer(imagesPanel);
        imagesPanel.revalidate();
    }
    
    private JPanel createThumbnailPanel(
            CoreMediaDetails mediaDetails) {
        
        EntityImagePanel.ImageThumbnailPanel thumbnailPanel =
            new EntityImagePanel.ImageThumbnailPanel(playManager);
        
        thumbnailPanel.setMediaDetails(mediaDetails);
        
        return thumbnailPanel;
    }
    
    /**
     * Looks up the score by the item's id and returns 0.0 when there is none.
     */
    private double getItemValue(Map map, CoreItem item) {
        Double value = (Double)map.get(item.getId());
        if (value != null) return value.doubleValue();
        return 0.0;
    }
    

    /**
     * One thumbnail is an 80 by 80 white image label with the default size, with the entity's name
     * below it. It implements ImageComponent so that the image loader can be handed the panel
     * itself.
     */
    private class ImageThumbnailPanel
    extends JPanel implements ImageComponent {

        private PlayerManager playManager;
        private CoreMediaDetails mediaDetails;
        private JLabel thumbLabel;
        private JPanel thumbPanel;
        private JLabel textLabel;
        
        public ImageThumbnailPanel(PlayerManager app) {
            playManager = app;
            initComponents();
        }
        
        private void initComponents() {
            
            thumbLabel = new JLabel();
            thumbLabel.setHorizontalAlignment(SwingConstants.CENTER);
            thumbLabel.setBackground(Color.WHITE);
            thumbLabel.setOpaque(true);
            
            thumbLabel.addMouseListener(new MouseAdapter() {
                
                // Only a left click with media set opens the viewer. The click looks up the entity
                // node by the media's item id and starts the viewer at this image. If that node is
                // missing, nothing happens.
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        if (mediaDetails != null) {
                            CoreItemTreeNode node = playManager.playerKey
                                .entityTree.getNode(mediaDetails.getItemId());
                            if (node != null) {
                                PlayerImageViewer viewer = new PlayerImageViewer(playManager);
                                viewer.displayImagesForItemNode(node, mediaDetails);
                            }
                        }
                    }
                }
                
                public void mouseEntered(MouseEvent e) {
                    // This setCursor is the thumbnail panel's own, because MouseAdapter has none,
                    // so the hand cursor covers the whole thumbnail.
                    setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
                }
                
                public void mouseExited(MouseEvent e) {
                    setCursor(
                        new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                }
            });
            
            Dimension thumbSize = EntityImagePanel.this.getThumbnailSize();
            // Adds 10 pixels to each side of the image size as room around the image. 70 by 70
            // becomes 80 by 80.
            Dimension thumbLabelSize = 
                new Dimension(
                        (int)(thumbSize.getWidth() + 10), 
                        (int)(thumbSize.getHeight() + 10));
            
            thumbLabel.setPreferredSize(thumbLabelSize);
            thumbLabel.setMaximumSize(thumbLabelSize);
            
            thumbPanel = new JPanel();
            thumbPanel.setLayout(new BorderLayout());
            thumbPanel.add(thumbLabel, BorderLayout.CENTER);
            thumbPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
   
            textLabel = new JLabel();
            textLabel.setHorizontalAlignment(SwingConstants.CENTER);
            textLabel.setForeground(Color.BLACK);
            textLabel.setOpaque(false);
            textLabel.setFont(playManager.getItemTreeFont());

            // The caption height is one line of the item tree font plus the label's top and bottom
            // insets, and the width matches the image label. The name therefore stays on a single
            // line.
            int h = textLabel.getFontMetrics(
                    textLabel.getFont()).getHeight();
            
            Dimension textLabelSize = new Dimension(
                    (int)(thumbSize.getWidth() + 10),
                    (h + textLabel.getInsets().top + 
                            textLabel.getInsets().bottom));
    
            textLabel.setMaximumSize(textLabelSize);
            textLabel.setPreferredSize(textLabelSize);            
            
            setOpaque(false);
            setLayout(new BorderLayout());
            add(thumbPanel, BorderLayout.CENTER);
            add(textLabel, BorderLayout.SOUTH);
        }
        
        /**
         * Looks up the entity node by the media's item id and uses its name, passed through
         * StringUtils.removeAngleBracketed, as the caption. The tooltip is HTML with the name in
         * bold above the image caption, or "No Caption" when the caption is null or blank. The
         * icon is loaded right away through loadThumbnailIcon.
         */
        public void setMediaDetails(CoreMediaDetails mediaDetails) {
            this.mediaDetails = mediaDetails;
            String entityName = StringUtils.removeAngleBracketed(playManager.playerKey
                    .entityTree.getNode(mediaDetails.getItemId()).getName());
            String imageCaption = mediaDetails.getCaption();
            if (imageCaption == null || imageCaption.trim().length() == 0) {
                imageCaption = "No Caption";
            }
            String tooltip = 
                "<html><b>" + entityName + "</b><br>" + imageCaption + "</html>";
            thumbLabel.setIcon(loadThumbnailIcon(mediaDetails.getMediaId()));
            thumbLabel.setToolTipText(tooltip);
            textLabel.setText(entityName);
        }
        
        /**
         * Entry point from ImageComponent: a non-null image replaces the icon, and null shows the
         * missing-media icon.
         */
        public void setImage(BufferedImage bufferedImage) {
            
            if (bufferedImage != null) {
                thumbLabel.setIcon(new ImageIcon(bufferedImage));
            }
            else {
                thumbLabel.setIcon(missingMediaIcon);
            }
        }
        
        /**
         * Returns the missing-media icon when the media id is unknown, when it has no file name,
         * when the loader returns null, or when building the URL or loading throws. The media path
         * is first resolved through the key's getMediaTruePath and must form a valid URL.
         */
        private Icon loadThumbnailIcon(Long id) {
            
            CoreMedia media = playManager.playerKey.mediaManager.getMedia(id);
    
            if (media == null) {
                return missingMediaIcon;
            }

            if (media.getFileName() != null) {       
                try {          
                    String address = playManager
                        .playerKey.getMediaTruePath(media.getPath());

                    // Load Image by ImageLoader
                    BufferedImage bufferedImage = null;
                    URL url = new URL(address);
                    ImageLoader loader = 
                        ImageLoader.getInstance(playManager);
                    // May return null
                    bufferedImage = loader.loadImage(url, this);
                    // Image is available
                    if (bufferedImage != null) {
                        return new ImageIcon(bufferedImage);
                    }
                } 
                catch (Exception e) { // fall back to the missing media icon
                }
            }       
            return missingMediaIcon;
        }   
    }
}
