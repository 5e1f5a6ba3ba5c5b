package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.AbstractItemTreeButton;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.media.CoreMedia;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.media.MediaIndexComparator;
import com.ixberex.lucid.core.media.MediaType;
import com.ixberex.lucid.core.property.KeyPropertyChangeListener;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.image.ImageComponent;
import com.ixberex.lucid.player.application.gui.image.ImageLoader;
import com.ixberex.lucid.player.application.gui.media.PlayerImageViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Tree button for an item node. It shows either a fixed image-media icon or a thumbnail of the
 * item's first image media. It also tracks the thumbnail size properties and serves as the
 * ImageComponent handed to the image loader.
 */
public class ImageMediaIconTreeButton extends AbstractItemTreeButton implements KeyPropertyChangeListener,
        ImageComponent
{
    /** Log4J Logger. */
    private static Logger log = Logger.getLogger(ImageMediaIconTreeButton.class);
    //
    // /////////////////////////////////////////////////////
    // Data members
    // /////////////////////////////////////////////////////
    //
    /** Player manager reference */
    private PlayerManager playManager;
    /** Button image */
    private JLabel thumbIconLabel = null;
    /** Button image */
    private JPanel thumbIconPanel = null;
    /** Button image */
    private JLabel mediaIconLabel = null;
    /* Button icon */
    private Icon imageMediaIcon = null;
    /* Missing Button icon */
    private Icon missingMediaIcon = null;
    /** display thumbnails instead of button icons */
    private boolean displayThumbnails = false;
    /** use custom thumbnail sizes */
    private boolean customThumbnailSize = false;
    /** custom thumbnail width */
    private int customThumbnailWidth = -1;
    /** custom thumbnail height */
    private int customThumbnailHeight = -1;
    //
    // /////////////////////////////////////////////////////
    // Constructor
    // /////////////////////////////////////////////////////
    //

    /**
     * Construct a MediaTreeButton
     * 
     * @param playmanager
     *            reference to PlayerManager
     * @param tree
     *            AbstractItemTree
     */
    public ImageMediaIconTreeButton(PlayerManager playmanager, AbstractItemTree tree)
    {
        super(playmanager, tree);
        playManager = playmanager;
        // Icons must be loaded before initLayout, which puts imageMediaIcon on the label. The
        // thumbnail settings must be read first too, because the label size is derived from them.
        loadIcons();
        loadThumbnailSettings();
        //
        // initialize the GUI
        initLayout();
    }

    //
    // /////////////////////////////////////////////////////
    // Build the GUI
    // /////////////////////////////////////////////////////
    //

    /**
     * load the icons for this button
     */
    private void loadIcons()
    {
        imageMediaIcon = playManager.getLanguageIcon("multimedia_image_media_icon");
        missingMediaIcon = playManager.getLanguageIcon("multimedia_missing_media_icon");
    }

    /**
     * load the thumbnail settings for this trees
     */
    private void loadThumbnailSettings()
    {
        // custom thumbnail sizes
        Object customSizeValue = playManager.playerKey.properties.get("media_use_custom_thumbnail_sizes");
        // Only a Boolean is taken. A missing value or any other type leaves custom sizing off.
        if (customSizeValue != null && customSizeValue instanceof Boolean)
        {
            customThumbnailSize = ((Boolean) customSizeValue).booleanValue();
        }
        // custom thumbnail width
        Object widthValue = playManager.playerKey.properties.get("media_custom_trees_thumb_width");
        // A missing or non-Integer value keeps -1, the "not set" marker that getThumbnailSize
        // replaces with 70.
        if (widthValue != null && widthValue instanceof Integer)
        {
            customThumbnailWidth = ((Integer) widthValue).intValue();
        }
        // custom thumbnail height
        Object heightValue = playManager.playerKey.properties.get("media_custom_trees_thumb_height");
        if (heightValue != null && heightValue instanceof Integer)
        {
            customThumbnailHeight = ((Integer) heightValue).intValue();
        }
        // register for updates to custom trees thumbnails sizes
        playManager.playerKey.properties.addPropertyChangeListener("media_custom_trees_thumb_height", this);
        playManager.playerKey.properties.addPropertyChangeListener("media_custom_trees_thumb_width", this);
        playManager.playerKey.properties.addPropertyChangeListener("media_use_custom_thumbnail_sizes", this);
    }

    /**
     * initialize the GUI
     */
    private void initLayout()
    {
        // make the thumb icon label
        thumbIconLabel = new JLabel();
        thumbIconLabel.setBackground(Color.WHITE);
        thumbIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thumbIconLabel.setOpaque(true);
        Dimension imageSize = getThumbnailSize();
        // The label is 10 px larger than the image in each direction, so the default 70x70 gives
        // an 80x80 label. Preferred and maximum sizes are kept equal.
        Dimension labelSize = new Dimension((int) (imageSize.getWidth() + 10), (int) (imageSize.getHeight() + 10));
        thumbIconLabel.setPreferredSize(labelSize);
        thumbIconLabel.setMaximumSize(labelSize);
        // make the thumb icon jpanel
        thumbIconPanel = new JPanel();
        thumbIconPanel.setLayout(new BorderLayout());
        thumbIconPanel.add(thumbIconLabel, BorderLayout.CENTER);
        thumbIconPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // make the icon label
        mediaIconLabel = new JLabel();
        mediaIconLabel.setIcon(imageMediaIcon);
        mediaIconLabel.setOpaque(false);
        // set border and spacing
        setBorder(new EmptyBorder(1, 1, 1, 1));
        setOpaque(false);
        // set the layout
        setLayout(new BorderLayout());
        // if in 'display thumbnails' mode
        if (displayThumbnails)
        {
            add(thumbIconPanel, BorderLayout.CENTER);
        }
        // if in 'display icons' mode
        else
        {
            add(mediaIconLabel, BorderLayout.CENTER);
        }
    }

    /**
     * received notification that a KeyPropertyManager property has changed
     * value
     * 
     * @param key
     *            String
     * @param value
     *            Object
     */
    public void receivePropertyChangeNotification(String key, Object value)
    {
        // Each branch resets its field to the default before reading the value, so a null or
        // wrongly typed value reverts the setting instead of keeping the old one. The key must not
        // be null.
        if (key.equals("media_use_custom_thumbnail_sizes"))
        {
            customThumbnailSize = false;
            if (value != null && value instanceof Boolean)
            {
                customThumbnailSize = ((Boolean) value).booleanValue();
            }
        }
        else if (key.equals("media_custom_trees_thumb_width"))
        {
            customThumbnailWidth = -1;
            if (value != null && value instanceof Integer)
            {
                customThumbnailWidth = ((Integer) value).intValue();
            }
        }
        else if (key.equals("media_custom_trees_thumb_height"))
        {
            customThumbnailHeight = -1;
            if (value != null && value instanceof Integer)
            {
                customThumbnailHeight = ((Integer) value).intValue();
            }
        }
        // resize the button
        Dimension imageSize = getThumbnailSize();
        Dimension labelSize = new Dimension((int) (imageSize.getWidth() + 10), (int) (imageSize.getHeight() + 10));
        thumbIconLabel.setPreferredSize(labelSize);
        thumbIconLabel.setMaximumSize(labelSize);
    }

    /**
     * check if this tree button is displaying thumbnails
     * 
     * @return boolean
     */
    public boolean getDisplayThumbnails()
    {
        return displayThumbnails;
    }

    /**
     * set whether the tree button should be displaying thumbnails
     * 
     * @param displayThumbnails
     *            boolean
     */
    public void setDisplayThumbnails(boolean displayThumbnails)
    {
        this.displayThumbnails = displayThumbnails;
        // if in 'display thumbnails' mode
        if (displayThumbnails)
        {
            // removeAll drops whichever child was present. Both children stay in fields, so
            // switching modes reuses them and nothing else is left in this container.
            removeAll();
            add(thumbIconPanel, BorderLayout.CENTER);
        }
        // if in 'display icons' mode
        else
        {
            removeAll();
            add(mediaIconLabel, BorderLayout.CENTER);
        }
    }

    //
    // /////////////////////////////////////////
    // Get Media Thumbnail Size Methods
    // /////////////////////////////////////////
    //

    /**
     * get the media thumbnail size for item button display
     * 
     * @return Dimension
     */
    private Dimension getThumbnailSize()
    {
        // The default is 70x70. Custom values apply only while customThumbnailSize is true, and
        // each dimension is taken on its own: width 120 with height -1 gives 120x70. Only -1 means
        // unset; 0 or other negatives are used as given.
        int width = 70;
        int height = 70;
        // if using custom size
        if (customThumbnailSize)
        {
            // if custom width defined
            if (customThumbnailWidth != -1)
            {
                width = customThumbnailWidth;
            }
            // if custom height defined
            if (customThumbnailHeight != -1)
            {
                height = customThumbnailHeight;
            }
        }
        return new Dimension(width, height);
    }

    //
    // /////////////////////////////////////////
    // ImageComponent Interface Implementation
    // /////////////////////////////////////////
    //

    /**
     * Sets the Image property value
     * 
     * @param image
     *            The Image as a BufferedImage
     */
    public void setImage(BufferedImage image)
    {
        // The image argument is not stored; the only effect is a repaint of the whole tree.
        log.debug("setImage(): entered");
        // repaint the tree
        itemTree.repaint();
    }

    //
    // /////////////////////////////////////////////////////
    // ItemTreeButton Interface Implementation
    // /////////////////////////////////////////////////////
    //

    /**
     * Determine if this button should be visible for the provided item node
     * 
     * @param itemNode
     *            CoreItemTreeNode
     */
    public void updateItemButton(CoreItemTreeNode itemNode)
    {
        // make the button invisible
        setVisible(false);
        // if provided a null itemNode
        if (itemNode == null)
        {
            log.error("updateItemButton(): null itemNode");
            return;
        }
        // check for media to display
        if (hasMedia(itemNode))
        {
            // if displaying thumbnails
            if (displayThumbnails)
            {
                // check for thumbnail for this item
                Icon thumbIcon = getThumbIcon(itemNode);
                // display thumbnail
                thumbIconLabel.setIcon(thumbIcon);
                // if thumbnail exists, make visible
                if (thumbIcon != null)
                {
                    setVisible(true);
                }
            }
            // if not displaying thumbnails, always make visible
            else
            {
                setVisible(true);
            }
        }
    }

    /**
     * get the width of this tree button
     * 
     * @param item
     *            the item for which the width is to be determined
     * @return int the width of this tree button
     */
    public int getButtonWidth(CoreItem item)
    {
        // if button is visible
        if (isVisible())
        {
            if (displayThumbnails)
            {
                return thumbIconPanel.getWidth();
            }
            else
            {
                return mediaIconLabel.getWidth();
            }
        }
        // if button is not visible
        return 0;
    }

    /**
     * get the height of this tree button
     * 
     * @param item
     *            the item for which the height is to be determined
     * @return int the height of this tree button
     */
    public int getButtonHeight(CoreItem item)
    {
        // if button is visible
        if (isVisible())
        {
            if (displayThumbnails)
            {
                return thumbIconPanel.getHeight();
            }
            else
            {
                return mediaIconLabel.getHeight();
            }
        }
        // if button is not visible
        return 0;
    }

    /**
     * check if this item button accepts button clicks
     * 
     * @return true if the button will accept clicks
     */
    public boolean acceptItemButtonClicks()
    {
        // accept clicks only when the player manager allows it
        if (playManager.isGuiVisible())
        {
            return true;
        }
        return false;
    }

    /**
     * this method is called by the tree when the button for this button is
     * clicked
     * 
     * @param itemNode
     *            CoreItemTreeNode
     * @param event
     *            MouseEvent
     */
    public void itemButtonClicked(CoreItemTreeNode itemNode, java.awt.event.MouseEvent event)
    {
        // if provided a null itemNode
        if (itemNode == null)
        {
            log.error("itemButtonClicked(): null itemNode");
            return;
        }
        // if provided a null event
        if (event == null)
        {
            log.error("itemButtonClicked(): null mouse event");
            return;
        }
        // if this was a multiple click, ignore
        if (event.getClickCount() > 1)
        {
            log.debug("itemButtonClicked(): ignoring multiple click: " + event.getClickCount());
            return;
        }
        // check for image media to display
        List mediaList = playManager.playerKey.mediaManager.getMediaDetailsList(itemNode.getId(),
                MediaType.IMAGE);
        if (mediaList != null && mediaList.size() > 0)
        {
            // create a PlayerImageViewer to display the image
            new com.ixberex.lucid.player.application.gui.media.PlayerImageViewer(playManager)
                    .displayImagesForItemNode(itemNode);
        }
    }

    //
    // /////////////////////////////////////////////////////
    // Media Methods
    // /////////////////////////////////////////////////////
    //

    /**
     * Check the ItemMedia collection for media.
     * 
     * @param itemNode
     *            the item node for which to check for media
     * @return true if media exists for the item, false if no media exists.
     */
    private boolean hasMedia(CoreItemTreeNode itemNode)
    {
        // get the collection of this items media
        List mediaList = playManager.playerKey.mediaManager.getMediaDetailsList(itemNode.getId(),
                MediaType.IMAGE);
        // if media is present, return true
        return (mediaList != null && mediaList.size() > 0);
    }

    /**
     * get the thumb for the item, null if no thumb
     * 
     * @param itemNode
     *            CoreItemTreeNode
     * @return Icon
     */
    Icon getThumbIcon(CoreItemTreeNode itemNode)
    {
        // get the collection of this items media
        List mediaList = playManager.playerKey.mediaManager.getMediaDetailsList(itemNode.getId(),
                MediaType.IMAGE);
        if (mediaList != null && mediaList.size() > 0)
        {
            // sort the medial collection
            Collections.sort(mediaList, MediaIndexComparator.getInstance());
            // get the thumbnail for the first media item
            return getThumbIconForMedia(itemNode, ((CoreMediaDetails) mediaList.get(0)).getMediaId());
        }
        return null;
    }

    /**
     * get thumbnails for media
     * 
     * @param itemNode
     *            CoreItemTreeNode
     * @param mediaId
     *            Long id of the media
     * @return Icon of the image, or the missing media icon if it could not be
     *         loaded
     */
    private synchronized Icon getThumbIconForMedia(CoreItemTreeNode itemNode, Long mediaId)
    {
        // get the core media referenced by the provided media id
        CoreMedia media = playManager.playerKey.mediaManager.getMedia(mediaId);
        if (media == null || media.getPath() == null)
        {
            return missingMediaIcon;
        }
        // create thumbnail image icon for the image media if it exists
        try
        {
            String urlString = playManager.playerKey.getMediaTruePath(media.getPath());
            // create the URL
            URL url = new URL(urlString);
            // get the buffered image for the URL
            BufferedImage image = com.ixberex.lucid.player.application.gui.image.ImageLoader
                    .getInstance(playManager).loadImage(url, this);
            if (image != null)
            {
                return new ImageIcon(image);
            }
        }
        catch (Exception ex)
        {
            log.error("getImageThumbIconForMedia(): Exception: " + ex.toString());
        }
        // return missing media thumbnail icon as image could not be loaded
        return missingMediaIcon;
    }
}
