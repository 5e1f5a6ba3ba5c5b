/*
 * Shows an item's image media in a non-modal, resizable dialog, either one image at a time with an
 * HTML details pane and an optional macro overlay, or as a scrollable gallery of thumbnails.
 * Opening starts in displayImagesForItemNode, which collects every tree item that has image media
 * into itemList and the chosen item's images, sorted by media index, into imageList. The four
 * toolbar buttons move itemListPos and imageListPos, and every move re-runs the display chain
 * updateItemDisplay → updateImageDisplay → displayImage → label, details and macro updates. Each
 * step then recomputes which navigation buttons are enabled from the two positions and list sizes.
 */
package com.ixberex.lucid.player.application.gui.media;

import com.ixberex.application.gui.SmartJDialogChild;
import com.ixberex.core.util.Io;
import com.ixberex.lucid.application.gui.ImageUtils;
import com.ixberex.lucid.application.gui.macro.MacroPlayer;
import com.ixberex.lucid.application.gui.macro.MacroPlayerControlPanel;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.media.CoreImageMacro;
import com.ixberex.lucid.core.media.CoreMedia;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.media.MediaIndexComparator;
import com.ixberex.lucid.core.media.MediaPathType;
import com.ixberex.lucid.core.media.MediaType;
import com.ixberex.lucid.core.tree.CoreItemTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
* The PlayerImageViewer class is a dialog that displays image media.
*/
public class PlayerImageViewer extends SmartJDialogChild
    implements ComponentListener
{
    /**
     * Shared class logger; each display step writes a debug entry on entry and an error entry when
     * it catches an exception.
     */
    private static Logger logger = Logger.getLogger(PlayerImageViewer.class);

    /**
     * Supplies language strings and icons, player properties, the media manager and image macros;
     * every lookup in this class goes through it.
     */
    private PlayerManager playManager;

    /**
     * Item buttons step through itemList and image buttons step through imageList; each listener
     * re-enables them from the new position.
     */
    private JButton prevItemButton;
    private JButton nextItemButton;
    private JButton prevImageButton;
    private JButton nextImageButton;

    /**
     * Starts disabled and is enabled only while the current item has more than one image; its
     * mouse handling is a separate listener object that receives this viewer.
     */
    private JButton popupMenuButton;
    private JPopupMenu popupMenu;

    private JButton viewButton;
    private JToolBar buttonToolBar;
    private JPanel buttonPanel;

    /**
     * Owns the canvas label that shows the image, so the macro overlay and the picture share one
     * component; the control panel is visible only while a macro is loaded.
     */
    private MacroPlayer macroPlayer;
    private MacroPlayerControlPanel macroControlPanel;

    private JPanel imageButtonPanel;
    /**
     * One icon instance is reused for every image: later code swaps its image instead of creating
     * a new icon.
     */
    private ImageIcon imageIcon;
    private JLabel imageLabel;
    private JPanel imageLabelPanel;
    private JEditorPane detailsTextArea;
    private JScrollPane detailsScrollPane;
    private JPanel imagePanel;

    /**
     * Gallery view content; it is swapped into the content pane in place of imagePanel while
     * currentView is 1.
     */
    private JPanel thumbPanel;
    private JScrollPane thumbScrollPane;

    /**
     * Nodes of every item in the tree that has at least one image, in preorder; rebuilt by
     * initItemList each time the viewer is opened for an item.
     */
    private List itemList;
    /**
     * Index into itemList of the shown item; 0 when itemList is built and the chosen item has no
     * images.
     */
    private int itemListPos;
    /**
     * CoreMediaDetails of the current item, sorted by media index; only set by initImageList.
     */
    private List imageList;
    /**
     * Index into imageList of the shown image; -1 when selectImage is given media that is not in
     * the list.
     */
    private int imageListPos;

    /**
     * 0 shows the single image view, 1 shows the thumbnail gallery; no other value is used.
     */
    private int currentView = 0;

    /**
     * Language icon loaded once in the constructor and handed out through a static accessor.
     */
    private Icon missingMediaIcon = null;

    /**
     * Set by dispose so that a later hide knows the two lists can be emptied.
     */
    private boolean disposed = false;

    /**
     * Set just before this code resizes the window itself, so componentResized can tell that event
     * apart from a resize made by the user and skip it once.
     */
    private boolean imageResized = false;

    /**
     * Defaults hold until loadThumbnailSettings finds properties of the right type; -1 means "no
     * custom value" to getThumbnailSize.
     */
    private boolean customThumbnailSize = false;
    private int customThumbnailWidth = -1;
    private int customThumbnailHeight = -1;

    /**
     * The superclass receives the manager, its parent frame and an initial 600x400 size; the later
     * 300x300 calls then override that size.
     */
    public PlayerImageViewer(PlayerManager playManager)
    {
        super(playManager, playManager.frameParent, 600, 400);

        this.playManager = playManager;

        missingMediaIcon = playManager.getLanguageIcon("multimedia_missing_media_icon");

        // Make sure the image viewer not too small
        this.setMinimumSize(300, 300);
        // Starts small because updateImageLabel resizes the window to fit each image once one is
        // displayed.
        this.setSize(300, 300);

        // Only dispose the dialog when it is closed
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.setTitle(playManager.getLanguageString("player_image_viewer_title"));
        this.setModal(false);
        this.setResizable(true);
        // Components must exist before loadThumbnailSettings runs and before any display call,
        // because every display method writes into them.
        this.initComponents();

        loadThumbnailSettings();
    }

    /**
     * Builds every control and both views, but only puts the image view in the content pane; the
     * gallery pane is created here and added later by setCurrentView(1).
     */
    private void initComponents()
    {
        prevItemButton = new JButton();
        prevItemButton.setIcon(playManager.getLanguageIcon("back_item_button_icon"));
        prevItemButton.setToolTipText
        (
            playManager.getLanguageString("player_image_viewer_previous_item")
        );
        prevItemButton.setEnabled(false);
        prevItemButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // The bounds check keeps the decremented index valid; for example with
                    // itemListPos 2 and three items, the position becomes 1 and that node is
                    // shown.
                    if
                    (
                        itemListPos > 0 && (itemListPos-1) < itemList.size()
                    )
                    {
                        itemListPos--;
                        updateItemDisplay
                        (
                            (CoreItemTreeNode)itemList.get(itemListPos)
                        );
                        // Recomputes both item buttons so the first item disables "previous" and
                        // the last disables "next".
                        prevItemButton.setEnabled(itemListPos > 0);
                        nextItemButton.setEnabled
                        (
                            (itemListPos+1) < itemList.size()
                        );
                    }
                }
            }
        );

        nextItemButton = new JButton();
        nextItemButton.setIcon(playManager.getLanguageIcon("forward_item_button_icon"));
        nextItemButton.setToolTipText
        (
            playManager.getLanguageString("player_image_viewer_next_item")
        );
        nextItemButton.setEnabled(false);
        nextItemButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Moves forward only while a next item exists; with three items and position
                    // 2, (2+1) < 3 fails and nothing happens.
                    if
                    (
                        itemListPos >= 0 && (itemListPos+1) < itemList.size()
                    )
                    {
                        itemListPos++;
                        updateItemDisplay
                        (
                            (CoreItemTreeNode)itemList.get(itemListPos)
                        );
                        prevItemButton.setEnabled(itemListPos > 0);
                        nextItemButton.setEnabled
                        (
                            (itemListPos+1) < itemList.size()
                        );
                    }
                }
            }
        );

        prevImageButton = new JButton();
        prevImageButton.setIcon(playManager.getLanguageIcon("back_image_button_icon"));
        prevImageButton.setToolTipText
        (
            playManager.getLanguageString("player_image_viewer_previous_image")
        );
        prevImageButton.setEnabled(false);
        prevImageButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Only the image is redisplayed here, not the item, so the details pane and
                    // macro change but the title stays the same.
                    if
                    (
                        imageListPos > 0 && (imageListPos-1) < imageList.size()
                    )
                    {
                        imageListPos--;
                        displayImage
                        (
                            (CoreMediaDetails)imageList.get(imageListPos)
                        );
                        prevImageButton.setEnabled(imageListPos > 0);
                        nextImageButton.setEnabled
                        (
                            (imageListPos+1) < imageList.size()
                        );
                    }
                }
            }
        );

        nextImageButton = new JButton();
        nextImageButton.setIcon(playManager.getLanguageIcon("forward_image_button_icon"));
        nextImageButton.setToolTipText
        (
            playManager.getLanguageString("player_image_viewer_next_image")
        );
        nextImageButton.setEnabled(false);
        nextImageButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Same guard as the item case: the step is taken only while (imageListPos+1)
                    // is still inside imageList.
                    if
                    (
                        imageListPos >= 0 && (imageListPos+1) < imageList.size()
                    )
                    {
                        imageListPos++;
                        displayImage
                        (
                            (CoreMediaDetails)imageList.get(imageListPos)
                        );
                        prevImageButton.setEnabled(imageListPos > 0);
                        nextImageButton.setEnabled
                        (
                            (imageListPos+1) < imageList.size()
                        );
                    }
                }
            }
        );

        // Toggles between the single image view (0) and the gallery (1); it is enabled only when
        // the current item has more than one image.
        viewButton = new JButton();
        viewButton.setIcon(playManager.getLanguageIcon("image_gallery_button_icon"));
        viewButton.setToolTipText
        (
            playManager.getLanguageString("player_image_viewer_image_gallery")
        );
        viewButton.setEnabled(false);
        viewButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    if (getCurrentView() == 0)
                    {
                        setCurrentView(1);
                    }
                    else
                    {
                        setCurrentView(0);
                    }
                }
            }
        );

        popupMenu = new JPopupMenu();
        // Forces a heavyweight popup window, so the menu is not clipped to the dialog or drawn
        // beneath heavyweight components.
        popupMenu.setLightWeightPopupEnabled(false);

        popupMenuButton = new JButton();
        popupMenuButton.setIcon(playManager.getLanguageIcon("image_menu_button_icon"));
        popupMenuButton.setToolTipText
        (
            playManager.getLanguageString("player_image_viewer_image_menu")
        );
        popupMenuButton.setEnabled(false);
        // The mouse listener receives this viewer and reaches its private state through the static
        // accessors at the end of the class.
        popupMenuButton.addMouseListener(new PlayerImageViewerClosure6(this));

        buttonToolBar = new JToolBar();
        buttonToolBar.setFloatable(false);
        buttonToolBar.add(prevItemButton);
        buttonToolBar.add(prevImageButton);
        buttonToolBar.add(nextImageButton);
        buttonToolBar.add(nextItemButton);
        buttonToolBar.addSeparator();
        buttonToolBar.add(viewButton);
        buttonToolBar.add(popupMenuButton);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(buttonToolBar);

        // The macro player is created before the image label because the label is the player's
        // canvas.
        macroPlayer = new MacroPlayer(playManager);
        macroControlPanel = new MacroPlayerControlPanel
        (
            playManager,
            macroPlayer
        );
        // Hidden until updateMacroDisplay finds a macro for the shown media.
        macroControlPanel.setVisible(false);

        imageButtonPanel = new JPanel(new BorderLayout());
        imageButtonPanel.add(buttonPanel, BorderLayout.WEST);
        imageButtonPanel.add(macroControlPanel, BorderLayout.EAST);

        imageIcon = new ImageIcon();
        // The canvas takes the shared icon and centres it, so a scaled image smaller than the
        // panel sits in the middle.
        imageLabel = macroPlayer.getCanvas();
        imageLabel.setIcon(imageIcon);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setVerticalAlignment(SwingConstants.CENTER);

        imageLabelPanel = new JPanel();
        imageLabelPanel.setLayout(new BorderLayout());
        // Gives an initial image area before any image has set the real size.
        imageLabelPanel.setPreferredSize(new Dimension(300, 200));
        imageLabelPanel.add(imageLabel, BorderLayout.CENTER);

        detailsTextArea = new JEditorPane();
        detailsTextArea.setContentType("text/html");
        detailsTextArea.setBackground(Color.WHITE);
        detailsTextArea.setForeground(Color.BLACK);
        detailsTextArea.setOpaque(true);
        detailsTextArea.setEditable(false);
        detailsScrollPane = new JScrollPane(detailsTextArea);
        detailsScrollPane.setVerticalScrollBarPolicy
        (
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
        );
        detailsScrollPane.setHorizontalScrollBarPolicy
        (
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
        );
        // The fixed 75 pixel height is the amount the window grows or shrinks each time the
        // details pane is shown or hidden.
        detailsScrollPane.setMinimumSize(new Dimension(300, 75));
        detailsScrollPane.setPreferredSize(new Dimension(300, 75));

        imagePanel = new JPanel();
        imagePanel.setLayout(new BorderLayout());
        imagePanel.add(imageLabelPanel, BorderLayout.CENTER);
        imagePanel.add(detailsScrollPane, BorderLayout.SOUTH);

        // Created once and reused; updateThumbnailPanel empties and refills it for each item.
        thumbPanel = new ScrollableLayoutPanel();
        thumbScrollPane = new JScrollPane
        (
            thumbPanel,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
        );

        // Now, put everything *together.*
        JPanel contentPane = new JPanel();
        // NORTH holds the navigation bar and macro controls; CENTER holds whichever view is
        // active, swapped by setCurrentView.
        contentPane.setLayout(new BorderLayout());
        contentPane.add(imageButtonPanel, BorderLayout.NORTH);
        contentPane.add(imagePanel, BorderLayout.CENTER);

        this.setContentPane(contentPane);
    }

    /**
     * Reads three player properties once at construction; a missing value or a value of the wrong
     * type leaves the default in place, for example a string width keeps -1.
     */
    private void loadThumbnailSettings()
    {
        Object customThumbnailSizeSetting = this.playManager.playerKey.properties.get
        (
            "media_use_custom_thumbnail_sizes"
        );
        // instanceof is already false for null, so the null test adds no extra case; only a real
        // Boolean switches custom sizes on.
        if
        (
            customThumbnailSizeSetting != null &&
                customThumbnailSizeSetting instanceof Boolean
        )
        {
            customThumbnailSize = (Boolean)customThumbnailSizeSetting;
        }

        Object customThumbnailWidthSetting = this.playManager.playerKey.properties.get
        (
            "media_custom_trees_thumb_width"
        );
        if
        (
            customThumbnailWidthSetting != null &&
                customThumbnailWidthSetting instanceof Integer
        )
        {
            customThumbnailWidth = 
                (Integer)customThumbnailWidthSetting;
        }

        Object customThumbnailHeightSetting = this.playManager.playerKey.properties.get
        (
            "media_custom_trees_thumb_height"
        );
        if
        (
            customThumbnailHeightSetting != null &&
                customThumbnailHeightSetting instanceof Integer
        )
        {
            customThumbnailHeight = 
                (Integer)customThumbnailHeightSetting;
        }
    }

    /**
     * Marks the viewer as disposed before the superclass releases the window, so setVisible can
     * free the lists on a later hide.
     */
    public void dispose()
    {
        logger.debug("dispose(): entered");

        disposed = true;
        super.dispose();
    }

    /**
     * Hiding after dispose clears both lists; a plain hide keeps them so the viewer can be shown
     * again at the same positions.
     */
    public void setVisible(boolean visible)
    {
        logger.debug("setVisible(): entered, visible: " + visible);

        super.setVisible(visible);

        if (!visible)
        {
            if (disposed)
            {
                if (this.itemList != null) this.itemList.clear();
                if (this.imageList != null) this.imageList.clear();
            }
        }
    }

    public int getCurrentView()
    {
        return this.currentView;
    }

    /**
     * Returns 70x70 unless custom sizes are on; each dimension is replaced only when its setting
     * is not -1, so with custom on, width 100 and height -1 the result is 100x70.
     */
    private Dimension getThumbnailSize()
    {
        // Thumbnail size is 70x70 by default
        int thumbnailWidth = 70;
        int thumbnailHeight = 70;

        if (customThumbnailSize)
        {
            if (customThumbnailWidth != -1)
            {
                thumbnailWidth = customThumbnailWidth;
            }

            if (customThumbnailHeight != -1)
            {
                thumbnailHeight = customThumbnailHeight;
            }
        }

        return new Dimension(thumbnailWidth, thumbnailHeight);
    }

    /**
     * Swaps the CENTER component between imagePanel and thumbScrollPane and sets up the buttons
     * and macro state for the chosen view; any value other than 1 selects the single image view.
     */
    public void setCurrentView(int currentView)
    {
        this.currentView = currentView;

        JPanel contentPane = (JPanel)this.getContentPane();

        if (currentView == 1)
        {
            // The gallery takes over the old panel's location and size right away, so it appears
            // at the right size before the next layout pass.
            contentPane.remove(this.imagePanel);
            contentPane.add(this.thumbScrollPane, BorderLayout.CENTER);
            thumbScrollPane.setLocation
            (
                this.imagePanel.getX(),
                this.imagePanel.getY()
            );
            thumbScrollPane.setSize(this.imagePanel.getSize());

            // itemList is only set by initItemList, so this view switch assumes an item has
            // already been shown.
            if (this.itemListPos >= 0 && this.itemListPos < this.itemList.size())
            {
                updateThumbnailPanel
                (
                    (CoreItemTreeNode)this.itemList.get(this.itemListPos)
                );
            }

            // The gallery shows no macro and does not step image by image, so the macro is cleared
            // and both image buttons are disabled.
            this.macroPlayer.setMacro((CoreImageMacro)null);
            this.macroControlPanel.setVisible(false);

            this.prevImageButton.setEnabled(false);
            this.nextImageButton.setEnabled(false);
        }
        else
        {
            // Returning to the image view reads imageList, so initImageList must have run first;
            // the view button is only enabled after it has.
            contentPane.remove(this.thumbScrollPane);
            contentPane.add(this.imagePanel, BorderLayout.CENTER);

            // A position of -1 from selectImage fails this check and leaves the current label as
            // it is.
            if (this.imageListPos >= 0 && this.imageListPos < this.imageList.size())
            {
                displayImage
                (
                    (CoreMediaDetails)this.imageList.get(this.imageListPos)
                );
            }

            // With imageListPos -1, "previous" is disabled and "next" is enabled whenever the list
            // is not empty.
            this.prevImageButton.setEnabled(this.imageListPos > 0);
            this.nextImageButton.setEnabled((this.imageListPos + 1) < this.imageList.size());
        }

        this.repaint();
    }

    /**
     * displayImagesForItemNode
     *
     * Display the first image media associated with itemNode.
     *
     * @param itemNode
     *  The selected item node.
     */
    public void displayImagesForItemNode(CoreItemTreeNode itemNode)
    {
        displayImagesForItemNode(itemNode, null);
    }

    /**
     * Opens the viewer on an item and, if given, one of its images; the item list is rebuilt every
     * time, so item navigation always covers the whole tree.
     */
    public void displayImagesForItemNode
    (
        CoreItemTreeNode itemNode, 
        CoreMediaDetails mediaDetails
    )
    {
        // The item list is built before the window is shown, and shown before any image is loaded,
        // because updateImageLabel fits the image using the live window position and panel size.
        this.initItemList(itemNode);
        this.setVisible(true);

        // With given media, the image list is built and that image is chosen. Without it,
        // updateItemDisplay shows the item's first image by sort order.
        if (mediaDetails != null)
        {
            this.initImageList(itemNode);
            this.selectImage(mediaDetails);
            this.displayImage(mediaDetails);
        }
        else
        {
            this.updateItemDisplay(itemNode);
        }

        this.updateTitle(itemNode);
    }

    /**
     * Walks up from itemNode to the node whose id is CoreItemTree.ROOT_ID, then visits the whole
     * tree in preorder and keeps each node with at least one image; for example, with children A
     * (no images), B and C and C chosen, the list is [B, C] and the position is 1.
     */
    private void initItemList(CoreItemTreeNode itemNode)
    {
        logger.debug("initItemList(): itemNode: " + itemNode);

        this.itemList = new ArrayList();
        this.itemListPos = 0;

        // Collect all the items below classNode that have
        // at least one image media.
        CoreItemTreeNode classNode = itemNode;
        // Assumes a node with the root id lies on the parent chain; the walk stops only there.
        while (!classNode.getId().equals(CoreItemTree.ROOT_ID))
        {
            classNode = classNode.getParent();
        }

        Iterator i = classNode.preorderIterator();
        // The first preorder element is the root itself, so it is never a candidate.
        i.next(); // skip past the actual class node
        while (i.hasNext())
        {
            CoreItemTreeNode cin = (CoreItemTreeNode)i.next();

            List mediaDetails = playManager.playerKey.mediaManager.getMediaDetailsList
            (
                cin.getId(),
                MediaType.IMAGE
            );

            // Items without image media are left out, so item navigation never lands on an empty
            // item.
            if (mediaDetails.size() == 0) continue;

            // The position is taken before the add, so it equals the index the chosen node gets;
            // if the chosen item has no images it is never added and the position stays 0.
            if (cin.getId().equals(itemNode.getId()))
            {
                this.itemListPos = this.itemList.size();
            }

            this.itemList.add(cin);
        }

        // With one item both buttons are disabled: 0 > 0 and (0+1) < 1 are both false.
        this.prevItemButton.setEnabled(this.itemListPos > 0);
        this.nextItemButton.setEnabled
        (
            (this.itemListPos+1) < this.itemList.size()
        );
    }

    /**
     * Replaces imageList with the item's image media, sorts it by media index and resets the
     * position to the first image; buttons are enabled from the new list.
     */
    private void initImageList(CoreItemTreeNode itemNode)
    {
        logger.debug("initImageList(): itemNode: " + itemNode);

        this.imageList = playManager.playerKey.mediaManager.getMediaDetailsList
        (
            itemNode.getId(),
            MediaType.IMAGE
        );

        // The list from the media manager is sorted in place, so the order seen in the viewer
        // follows MediaIndexComparator.
        Collections.sort(this.imageList, MediaIndexComparator.getInstance());

        this.imageListPos = 0;

        this.prevImageButton.setEnabled(this.imageListPos > 0);
        this.nextImageButton.setEnabled
        (
            (this.imageListPos+1) < this.imageList.size()
        );
        // Gallery and menu are useful only with two or more images, so a single image disables
        // both.
        this.viewButton.setEnabled(this.imageList.size() > 1);
        this.popupMenuButton.setEnabled(this.imageList.size() > 1);
    }

    /**
     * Rebuilds imageList for the item and shows it in the current view when possible: the gallery
     * is kept only when the item has more than one image, otherwise the viewer drops back to the
     * single image view and shows the first image.
     */
    private void updateItemDisplay(CoreItemTreeNode itemNode)
    {
        logger.debug("updateItemDisplay(): itemNode: " + itemNode);

        initImageList(itemNode);

        if (this.getCurrentView() == 1 && this.imageList.size() > 1)
        {
            updateThumbnailPanel(itemNode);

            this.prevImageButton.setEnabled(false);
            this.nextImageButton.setEnabled(false);
        }
        else
        {
            // setCurrentView(0) already shows the first image, and updateImageDisplay then shows
            // it again; both read the same position.
            if (this.getCurrentView() == 1)
            {
                this.setCurrentView(0);
            }

            updateImageDisplay(itemNode);
        }

        this.updateTitle(itemNode);
    }

    /**
     * The title is built from the node's item; see buildTitle for how a blank name is handled.
     */
    private void updateTitle(CoreItemTreeNode itemNode)
    {
        this.setTitle(buildTitle(itemNode.getItem()));
    }

    /**
     * Replaces all gallery children with one thumbnail panel per entry of imageList, in the sorted
     * order.
     */
    private void updateThumbnailPanel(CoreItemTreeNode itemNode)
    {
        this.thumbPanel.removeAll();

        for (int i = 0; i < this.imageList.size(); i++)
        {
            CoreMediaDetails mediaDetails = (CoreMediaDetails)this.imageList.get(i);
            JPanel thumbnailMediaPanel = createThumbnailPanel(itemNode, mediaDetails);
            this.thumbPanel.add(thumbnailMediaPanel);
        }

        // The layout is run directly before revalidate so the panels have bounds right away, and
        // the repaint covers the whole dialog area.
        this.thumbPanel.getLayout().layoutContainer(this.thumbPanel);
        this.thumbPanel.revalidate();
        this.thumbPanel.repaint(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Shows the image at imageListPos, or clears the view when the position is past the end, which
     * is the case for an empty list.
     */
    private void updateImageDisplay(CoreItemTreeNode itemNode)
    {
        logger.debug("updateImageDisplay(): itemNode: " + itemNode);

        // Only the upper bound is checked; callers reach here right after initImageList, which
        // sets the position to 0.
        if (this.imageListPos < this.imageList.size())
        {
            displayImage
            (
                (CoreMediaDetails)this.imageList.get(this.imageListPos)
            );
        }
        else
        {
            displayImage((CoreMediaDetails)null);
        }
    }

    /**
     * A non-null entry updates the picture, then the details pane, then the macro, in that order,
     * so the macro scale set by updateImageLabel is in place before the macro is loaded; null
     * hides the label, details and macro.
     */
    private void displayImage(CoreMediaDetails mediaDetails)
    {
        logger.debug("updateImageDisplay(): mediaDetails: " + mediaDetails);

        if (mediaDetails != null)
        {
            updateImageLabel(mediaDetails);
            updateImageDetails(mediaDetails);
            updateMacroDisplay(mediaDetails);
        }
        else
        {
            // The label is hidden instead of given an empty icon, so the previous image does not
            // stay on screen.
            this.imageLabel.setVisible(false);

            this.detailsTextArea.setText("");
            // The window shrinks by the height of the details area when it is hidden, so the image
            // area keeps its size; updateImageDetails grows it again when text comes back.
            if (this.detailsScrollPane.isVisible())
            {
                this.detailsScrollPane.setVisible(false);
                this.setSize
                (
                    this.getWidth(),
                    this.getHeight() - this.detailsScrollPane.getHeight()
                );
            }

            // Clearing the macro together with its panel keeps the control panel from driving a
            // macro that is no longer shown.
            this.macroPlayer.setMacro((CoreImageMacro)null);
            this.macroControlPanel.setVisible(false);
        }
    }

    /**
     * Moves imageListPos to the given media and refreshes the four image-related buttons; indexOf
     * relies on the equals method of the media details.
     */
    private void selectImage(CoreMediaDetails mediaDetails)
    {
        if (imageList.contains(mediaDetails))
        {
            this.imageListPos = this.imageList.indexOf(mediaDetails);
        }
        else
        {
            // The -1 marker makes setCurrentView and componentResized skip redisplay until the
            // user steps to another image.
            this.imageListPos = -1;
        }

        this.prevImageButton.setEnabled(this.imageListPos > 0);
        this.nextImageButton.setEnabled
        (
            (this.imageListPos+1) < this.imageList.size()
        );
        this.viewButton.setEnabled(this.imageList.size() > 1);
        this.popupMenuButton.setEnabled(this.imageList.size() > 1);
    }

    /**
     * Loads the image, shrinks it when it would reach past the usable screen area, shows it,
     * resizes the window to fit it and tells the macro player the scale used; a null or unreadable
     * image hides the label.
     */
    private void updateImageLabel(CoreMediaDetails mediaDetails)
    {
        logger.debug("updateImageLabelDisplay(): mediaDetails: " + mediaDetails);

        try
        {
            BufferedImage imageToDisplay = null;

            if (mediaDetails != null)
            {
                imageToDisplay = loadImage(mediaDetails);
            }

            if (imageToDisplay != null)
            {
                double originalImageWidth = imageToDisplay.getWidth();
                double originalImageHeight = imageToDisplay.getHeight();

                // The maximum window bounds are the usable screen area without task bars and
                // similar, so the image is kept within the visible desktop.
                Rectangle screenBounds = GraphicsEnvironment.
                    getLocalGraphicsEnvironment().getMaximumWindowBounds();
                double maxScreenWidth = screenBounds.getWidth();
                double maxScreenHeight = screenBounds.getHeight();

                double windowX = this.getX();
                double windowY = this.getY();
                double windowWidth = this.getWidth();
                double windowHeight = this.getHeight();
                double panelWidth = this.imageLabelPanel.getWidth();
                double panelHeight = this.imageLabelPanel.getHeight();

                // The space around the panel (window size minus panel size) is subtracted, so
                // window and image together stay on screen; for example, screen 1920, window x
                // 100, window 600 and panel 580 wide give a maximum of 1920 - 100 - 20 = 1800.
                double maxImageWidth = maxScreenWidth - windowX - (windowWidth - panelWidth);
                double maxImageHeight = maxScreenHeight - windowY - (windowHeight - panelHeight);

                // Scaling happens only when a side is too large; smaller images keep their size
                // and the window is sized to them.
                if (originalImageWidth > maxImageWidth ||
                        originalImageHeight > maxImageHeight)
                {
                    imageToDisplay = ImageUtils.scaleImage
                    (
                        imageToDisplay,
                        (int)maxImageWidth,
                        (int)maxImageHeight
                    );
                }

                this.imageIcon.setImage(imageToDisplay);
                this.imageLabel.setVisible(true);
                // The panel is sized to the image before the window so the window size below adds
                // the space around it to the image size.
                this.imageLabelPanel.setSize
                (
                    imageToDisplay.getWidth(),
                    imageToDisplay.getHeight()
                );
                // Set before setSize so the resize event this call causes is skipped by
                // componentResized.
                this.imageResized = true;

                // Window size equals image size plus the space around the panel, so the panel ends
                // up exactly the image size.
                this.setSize
                (
                    (int)
                    (
                        imageToDisplay.getWidth() +
                        (windowWidth - panelWidth)
                    ),
                    (int)
                    (
                        imageToDisplay.getHeight() +
                        (windowHeight - panelHeight)
                    )
                );

                // The ratios of shown size to source size; an image of 2000 pixels shown at 1800
                // gives a width scale of 0.9, and an unscaled image gives 1.0 for both.
                double widthScale = 
                    ((double)imageToDisplay.getWidth() / originalImageWidth);
                double heightScale = 
                    ((double)imageToDisplay.getHeight() / originalImageHeight);

                this.macroPlayer.setMacroScale(widthScale, heightScale);
            }
            else
            {
                this.imageLabel.setVisible(false);
            }
        }
        catch (Exception e)
        {
            // Any failure is logged and the window is still repainted in the finally block, so a
            // failed load never stops the display chain.
            e.printStackTrace();
            logger.error("updateImageDisplay(): Exception: " + e.toString());
        }
        finally
        {
            this.repaint();
        }
    }

    /**
     * Fills the HTML pane from the media details and shows it only when there is text; each show
     * or hide changes the window height by the pane height, so the image area keeps its size.
     */
    private void updateImageDetails(CoreMediaDetails mediaDetails)
    {
        logger.debug("updateImageDetails(): mediaDetails: " + mediaDetails);

        try
        {
            if (mediaDetails != null)
            {
                String detailsText = buildDetailsText(mediaDetails);
                if (detailsText.length() > 0)
                {
                    this.detailsTextArea.setText(detailsText);
                    // Scrolls the pane back to the top, since the caret would otherwise stay where
                    // the previous text left it.
                    this.detailsTextArea.setCaretPosition(0);
                    if (!this.detailsScrollPane.isVisible())
                    {
                        this.detailsScrollPane.setVisible(true);
                        this.setSize
                        (
                            this.getWidth(),
                            this.getHeight() + this.detailsScrollPane.getHeight()
                        );
                    }
                }
                else
                {
                    this.detailsTextArea.setText("");
                    if (this.detailsScrollPane.isVisible())
                    {
                        this.detailsScrollPane.setVisible(false);
                        this.setSize
                        (
                            this.getWidth(),
                            this.getHeight() - this.detailsScrollPane.getHeight()
                        );
                    }
                }
            }
            else
            {
                this.detailsTextArea.setText("");
                if (this.detailsScrollPane.isVisible())
                {
                    this.detailsScrollPane.setVisible(false);
                    this.setSize
                    (
                        this.getWidth(),
                        this.getHeight() - this.detailsScrollPane.getHeight()
                    );
                }
            }
        }
        catch (Exception e)
        {
            // On failure the pane is emptied and hidden, with the same height change, so stale
            // details are never shown for a new image.
            e.printStackTrace();
            logger.error("updateImageDetails(): Exception: " + e.toString());

            this.detailsTextArea.setText("");
            if (this.detailsScrollPane.isVisible())
            {
                this.detailsScrollPane.setVisible(false);
                this.setSize
                (
                    this.getWidth(),
                    this.getHeight() - this.detailsScrollPane.getHeight()
                );
            }
        }
    }

    /**
     * Looks up the macro stored for the media's item and media ids and loads it into the player;
     * the control panel is visible exactly when a macro was found.
     */
    private void updateMacroDisplay(CoreMediaDetails mediaDetails)
    {
        logger.debug("updateMacroDisplay(): mediaDetails: " + mediaDetails);

        try
        {
            if (mediaDetails != null)
            {
                // A null macro is a normal result here and simply hides the control panel.
                CoreImageMacro macro = 
                (
                    this.playManager.playerKey.getImageMacro
                    (
                        mediaDetails.getItemId(),
                        mediaDetails.getMediaId()
                    )
                );

                macroPlayer.setMacro(macro);
                macroControlPanel.setVisible(macro != null);
            }
            else
            {
                macroPlayer.setMacro((CoreImageMacro)null);
                macroControlPanel.setVisible(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.error("updateMacroDisplay(): Exception: " + e.toString());

            macroControlPanel.setVisible(false);
            macroPlayer.setMacro((CoreImageMacro)null);
        }
    }

    // Method loads image media into a BufferedImage without
    // attempting to modify the size of the image or the
    // window.
    private BufferedImage loadImage(CoreMediaDetails mediaDetails)
    {
        // A missing media record skips loading and returns null.
        CoreMedia media = this.playManager.playerKey.mediaManager.getMedia
        (
            mediaDetails.getMediaId()
        );

        // Returns the decoded image, or null when there is no media record or reading throws; in
        // both null cases the caller hides the label.
        if (media != null)
        {
            try
            {
                URL imageURL = null;
                // A URL location is used as is, other locations are
                // relative to the root path.
                if (media.getPathType() == MediaPathType.URL)
                {
                    // The path is passed through Io.encodeSpaces before the URL is built from it.
                    imageURL = new URL(Io.encodeSpaces(media.getPath()));
                }
                else
                {
                    String mediaPath = this.playManager.playerKey.getMediaTruePath(media.getPath());
                    imageURL = new URL
                    (
                        Io.encodeSpaces(mediaPath)
                    );
                }

                // Only reads the image; scaling and window sizing are left to the callers.
                return ImageUtils.readImage(imageURL);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                logger.error
                (
                    "readMediaDetailsImage(): Exception: " + e.toString()
                );
            }
        }

        return (BufferedImage)null;
    }

    /**
     * buildTitle
     *
     * Build the title for the image window.
     *
     * @param item
     *  The item.
     *
     * @return String
     *  The title.
     */
    private String buildTitle(CoreItem item)
    {
        // A non-blank name is trimmed and followed by " - "; a blank or null name adds nothing, so
        // the separator is skipped.
        StringBuffer sb = new StringBuffer();

        if (item != null)
        {
            String title1 = StringUtils.nullToEmpty(item.getName());
            if (StringUtils.isNotBlank(title1))
            {
                sb.append(title1.trim());
            }
            else
            {
                sb.append(StringUtils.nullToEmpty(item.getName()).trim());
            }
        }

        if (sb.length() > 0)
        {
            sb.append(" - ");
        }

        // The fixed suffix is always added, so the title is never empty; with a blank name it is
        // the suffix alone.
        sb.append("Lucid3");

        return sb.toString();
    }

    /**
     * buildDetailsText
     *
     * Build the details string for an image media.
     *
     * @param mediaDetails
     *  The media details to use for the build.
     *
     * @return String
     *  The details string.
     */
    private String buildDetailsText(CoreMediaDetails mediaDetails)
    {
        String name = mediaDetails.getCaption();
        String title = mediaDetails.getCopyright();
        String description = mediaDetails.getComments();

        StringBuffer sb = new StringBuffer();

        // Add name
        if (name != null && name.trim().length() != 0)
        {
            sb.append(name.trim());
        }

        // Add description
        if (description != null && description.trim().length() != 0)
        {
            // The separator is added only after earlier text, so a lone comments value has no
            // leading break.
            if (sb.length() > 0)
            {
                sb.append("<br>");
            }

            // Convert RETURN string chars to <BR>
            sb.append(description.trim().replaceAll("\n", "<br>"));
        }

        // Add title string
        if (title != null && title.trim().length() != 0)
        {
            if (sb.length() > 0)
            {
                sb.append("<br>");
            }
            sb.append(title.trim());
        }

        // Add header and footer
        if (sb.length() > 0)
        {
            // The HTML wrapper is added only around non-empty text, so an empty result stays ""
            // and the details pane is hidden.
            sb.insert
            (
                0, 
                "<html>" + 
                    "<div align='center'>" +
                        "<font face='arial'>"
            );
            sb.append("</font></div></html>");
        }

        return sb.toString();
    }

    /**
     * Each thumbnail gets this viewer, the manager, the item and one media entry; the panel type
     * is returned as a plain JPanel.
     */
    private JPanel createThumbnailPanel
    (
        CoreItemTreeNode itemNode,
        CoreMediaDetails mediaDetails
    )
    {
        PlayerImageViewer$ThumbnailPanel thumbnailMediaPanel =
            new PlayerImageViewer$ThumbnailPanel
            (
                this,
                this.playManager,
                itemNode.getItem(),
                mediaDetails
            );

        return thumbnailMediaPanel;
    }

    /**
     * Hidden, shown and moved events are only passed on to the superclass; only resize has its own
     * handling.
     */
    public void componentHidden(ComponentEvent ce)
    {
        super.componentHidden(ce);
    }

    public void componentShown(ComponentEvent ce)
    {
        super.componentShown(ce);
    }

    public void componentMoved(ComponentEvent ce)
    {
        super.componentMoved(ce);
    }

    /**
     * A resize that follows this class's own setSize only resets the flag; a resize by the user
     * reloads the current image from its source and shrinks it to the new panel size when it is
     * larger.
     */
    public void componentResized(ComponentEvent ce)
    {
        super.componentResized(ce);

        // The flag is cleared here, so only the first resize event after a programmatic setSize is
        // ignored.
        if (imageResized)
        {
            logger.debug("componentResized(): system ce: " + ce);
            imageResized = false;
        }
        else
        if (!imageResized && !invalidSize)
        {
            logger.debug("componentResized(): user ce: " + ce);
        
            // The panel already has its new size at this point, so the image is fitted to the area
            // left after the resize.
            double panelWidth = this.imageLabelPanel.getWidth();
            double panelHeight = this.imageLabelPanel.getHeight();

            logger.debug
            (
                "componentResized(): panel: " + panelWidth + "x" + 
                    panelHeight
            );

            CoreMediaDetails mediaDetails = null;
            // No image is chosen when the position is -1 or past the end; the icon is then cleared
            // below.
            if (this.imageListPos >= 0 && this.imageListPos < this.imageList.size())
            {
                mediaDetails = (CoreMediaDetails)this.imageList.get(this.imageListPos);
            }

            BufferedImage imageToDisplay = null;
            if (mediaDetails != null)
            {
                imageToDisplay = loadImage(mediaDetails);
            }

            if (imageToDisplay != null)
            {
                double originalImageWidth = imageToDisplay.getWidth();
                double originalImageHeight = imageToDisplay.getHeight();

                logger.debug
                (
                    "componentResized(): image: " + originalImageWidth + "x" +
                        originalImageHeight
                );

                // Only shrinks: growing the window keeps the image at its source size instead of
                // enlarging it.
                if
                (
                    (panelWidth < originalImageWidth) ||
                    (panelHeight < originalImageHeight)
                )
                {
                    imageToDisplay = ImageUtils.scaleImage
                    (
                        imageToDisplay,
                        (int)panelWidth,
                        (int)panelHeight
                    );
                }

                this.imageIcon.setImage(imageToDisplay);
            }
            else
            {
                // Clearing the icon image leaves the label visible but empty when there is nothing
                // to show.
                this.imageIcon.setImage(null);
            }
        }
    }

    /**
     * Static accessors that hand this viewer's private fields and methods to code given only a
     * viewer reference; the 008/010 and 508/510 variants return the old value and then change it
     * by one.
     */
    static int _access$000(PlayerImageViewer viewer)
    {
        return viewer.itemListPos;
    }

    /**
     * Post-increment: with itemListPos 2 this returns 2 and leaves 3.
     */
    static int _access$008(PlayerImageViewer viewer)
    {
        return viewer.itemListPos++;
    }

    /**
     * Post-decrement: with itemListPos 2 this returns 2 and leaves 1.
     */
    static int _access$010(PlayerImageViewer viewer)
    {
        return viewer.itemListPos--;
    }

    static List _access$100(PlayerImageViewer viewer)
    {
        return viewer.itemList;
    }

    static JButton _access$1000(PlayerImageViewer viewer)
    {
        return viewer.popupMenuButton;
    }

    static JPopupMenu _access$1100(PlayerImageViewer viewer)
    {
        return viewer.popupMenu;
    }

    /**
     * Gives outside code the same selection path as displayImagesForItemNode, including the button
     * updates.
     */
    static void _access$1300(PlayerImageViewer viewer, CoreMediaDetails mediaDetails)
    {
        viewer.selectImage(mediaDetails);
    }

    /**
     * Exposes the 70x70 default or the custom size chosen by getThumbnailSize.
     */
    static Dimension _access$1600(PlayerImageViewer viewer)
    {
        return viewer.getThumbnailSize();
    }

    static Icon _access$1700(PlayerImageViewer viewer)
    {
        return viewer.missingMediaIcon;
    }

    /**
     * Lets outside code run the full item refresh: image list, current view and title.
     */
    static void _access$200(PlayerImageViewer viewer, CoreItemTreeNode itemNode)
    {
        viewer.updateItemDisplay(itemNode);
    }

    static JButton _access$300(PlayerImageViewer viewer)
    {
        return viewer.prevItemButton;
    }

    static JButton _access$400(PlayerImageViewer viewer)
    {
        return viewer.nextItemButton;
    }

    static int _access$500(PlayerImageViewer viewer)
    {
        return viewer.imageListPos;
    }

    /**
     * Same post-increment rule as the item accessor, applied to imageListPos.
     */
    static int _access$508(PlayerImageViewer viewer)
    {
        return viewer.imageListPos++;
    }

    static int _access$510(PlayerImageViewer viewer)
    {
        return viewer.imageListPos--;
    }

    static List _access$600(PlayerImageViewer viewer)
    {
        return viewer.imageList;
    }

    /**
     * Goes through displayImage, so a null argument clears the label, details and macro as it does
     * there.
     */
    static void _access$700(PlayerImageViewer viewer, CoreMediaDetails mediaDetails)
    {
        viewer.displayImage(mediaDetails);
    }

    static JButton _access$800(PlayerImageViewer viewer)
    {
        return viewer.prevImageButton;
    }

    static JButton _access$900(PlayerImageViewer viewer)
    {
        return viewer.nextImageButton;
    }
}
