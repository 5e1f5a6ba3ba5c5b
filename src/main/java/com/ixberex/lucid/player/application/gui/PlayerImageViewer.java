/*
 * Shows an item's images in a dialog. The top part holds the current image, an HTML caption and a
 * macro player aimed at the image label. The bottom part lists the item's images, sorted by path.
 * displayImage fills itemList with the items in the item's tree that have images, loads the item's
 * images into imageList and the JList, and shows the chosen image. The previous/next buttons move
 * itemListPos through itemList and call showItem, which reloads imageList for the new item.
 * Selecting a list row calls valueChanged, which shows that image. itemList, itemListPos and
 * imageList are shared state that every step reads or replaces.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.gui.SmartJDialogChild;
import com.ixberex.core.util.CBITStringUtil;
import com.ixberex.core.util.Io;
import com.ixberex.lucid.application.gui.macro.MacroPlayer;
import com.ixberex.lucid.application.gui.macro.MacroPlayerControlPanel;
import com.ixberex.lucid.core.CoreImageMacro;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreItemNode;
import com.ixberex.lucid.core.CoreMedia;
import com.ixberex.lucid.core.CoreMediaDetails;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * User image viewer/browser.
 */
public class PlayerImageViewer extends SmartJDialogChild implements ActionListener, ListSelectionListener {

    private PlayerManager playManager;
    /**
     * Each call to showMediaDetails gives it a new macro, and its target is always imageLabel.
     */
    private MacroPlayer macroPlayer;
    private MacroPlayerControlPanel macroControlPanel;

    private JSplitPane mainSplitPane;

    private JButton nextItemButton;
    private JButton prevItemButton;
    private JPanel itemButtonPanel;
    private JPanel imageControlPanel;

    private JPanel imagePanel;
    private JLabel imageLabel;
    private JScrollPane imagePanelScrollPane;
    private JPanel captionTextPanel;
    private JLabel captionTextLabel;
    private JPanel imageViewerPanel;

    private JPanel imageListPanel;
    private JList imageJList;

    /**
     * Items found in tree preorder that have at least one media whose item type is 6. No item
     * appears twice. The prev/next buttons step through this list.
     */
    private ArrayList itemList = new ArrayList();
    /**
     * Index of the current item in itemList. buildItemList resets it to -1, and it stays -1 when
     * the shown item is not in the list; then the title has no item name and both buttons are
     * disabled.
     */
    private int itemListPos = 0;
    /**
     * Media details of the current item whose media item type is 6, sorted by path. Indices match
     * the rows of imageJList, and valueChanged relies on that.
     */
    private ArrayList imageList = new ArrayList();

    public PlayerImageViewer(PlayerManager cmanager) {
        super(cmanager, cmanager.frameParent, 600, 400);
        this.playManager = cmanager;

        // create the gui
        initComponents();

        // The dialog is modal only when the manager is not modeless.
        if (!cmanager.isModeless()) {
            setModal(true);
        }
    }

    /**
     * Builds the components of this dialog.
     */
    private void initComponents() {
        nextItemButton = new JButton();
        nextItemButton.setIcon(appManager.getLanguageIcon("item_browser_forward_button_icon"));
        nextItemButton.setToolTipText("Next Item");
        // Both browse buttons start disabled. updateTitleAndButtons enables them once itemList and
        // itemListPos are known.
        nextItemButton.setEnabled(false);
        nextItemButton.addActionListener(this);

        prevItemButton = new JButton();
        prevItemButton.setIcon(appManager.getLanguageIcon("item_browser_back_button_icon"));
        prevItemButton.setToolTipText("Previous Item");
        prevItemButton.setEnabled(false);
        prevItemButton.addActionListener(this);

        // create toolbar
        JToolBar itemBrowseToolBar = new JToolBar();
        itemBrowseToolBar.setFloatable(false);
        itemBrowseToolBar.add(prevItemButton, null);
        itemBrowseToolBar.add(nextItemButton, null);

        itemButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        itemButtonPanel.add(itemBrowseToolBar);

        // create macro player controls
        macroPlayer = new MacroPlayer(playManager);
        macroControlPanel = new MacroPlayerControlPanel(playManager, macroPlayer);

        // create image control panel
        imageControlPanel = new JPanel(new BorderLayout());
        imageControlPanel.add(itemButtonPanel, java.awt.BorderLayout.WEST);
        imageControlPanel.add(macroControlPanel, java.awt.BorderLayout.EAST);

        // create imagePanel
        imageLabel = new JLabel();
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);

        imagePanel = new JPanel(new BorderLayout());
        imagePanel.setBackground(Color.LIGHT_GRAY);
        imagePanel.setOpaque(true);
        imagePanel.add(imageLabel, java.awt.BorderLayout.CENTER);

        imagePanelScrollPane = new JScrollPane(imagePanel);

        // create caption text panel
        captionTextLabel = new JLabel();
        captionTextLabel.setForeground(Color.BLACK);
        captionTextLabel.setHorizontalAlignment(SwingConstants.CENTER);

        captionTextPanel = new JPanel(new BorderLayout());
        captionTextPanel.setBackground(Color.LIGHT_GRAY);
        captionTextPanel.setOpaque(true);
        captionTextPanel.add(captionTextLabel, java.awt.BorderLayout.CENTER);

        // create image viewer panel
        imageViewerPanel = new JPanel(new BorderLayout());
        imageViewerPanel.add(imageControlPanel, java.awt.BorderLayout.NORTH);
        imageViewerPanel.add(imagePanelScrollPane, java.awt.BorderLayout.CENTER);
        imageViewerPanel.add(captionTextPanel, java.awt.BorderLayout.SOUTH);

        // create list of images
        imageJList = new JList();
        imageJList.addListSelectionListener(this);
        // Each row shows the media caption, or "No Caption" when the caption is blank.
        imageJList.setCellRenderer(new _ImageListCellRenderer(playManager));

        JScrollPane jsp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setViewportView(imageJList);

        imageListPanel = new JPanel(new BorderLayout());
        imageListPanel.add(jsp, java.awt.BorderLayout.CENTER);
        imageListPanel.setMinimumSize(new java.awt.Dimension(300, 50));
        imageListPanel.setPreferredSize(new java.awt.Dimension(600, 50));

        // create split pane
        mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        mainSplitPane.setDividerLocation(.80);
        mainSplitPane.setOneTouchExpandable(false);
        // A resize weight of 1.0 gives all extra height to the viewer on top, so the image list
        // keeps its height when the dialog grows.
        mainSplitPane.setResizeWeight(1.0);

        // add to split pane
        mainSplitPane.setTopComponent(imageViewerPanel);
        mainSplitPane.setBottomComponent(imageListPanel);

        // add the split pane to the content pane
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(mainSplitPane, BorderLayout.CENTER);
    }

    /**
     * Display the PlayerImageViewer dialog and show the
     * provided originalImageDetails image if it is in the
     * currently active set.
     */
    public void displayImage(CoreMediaDetails originalImageDetails, boolean isInEditMode) {
        // The order matters. itemListPos must be set before updateTitleAndButtons, and imageList
        // must be filled before a row is selected. Selecting a row already shows that image
        // through valueChanged; the next call then shows originalImageDetails itself, even if no
        // row matched it.
        try {
            buildItemList(originalImageDetails.getItem(), isInEditMode);
            loadImageList(originalImageDetails.getItem());
            selectImageInList(originalImageDetails);
            showMediaDetails(originalImageDetails);
            updateTitleAndButtons();
        }
        catch (Exception e) {
            // Any failure is only logged, and the dialog is still packed and shown with whatever
            // state was reached.
            ErrorManager.logException(e);
        }

        pack();
        show();
    }

    /**
     * Creates and returns the image icon for the provided media details,
     * or null if it cannot be created.
     *
     * @param details
     * @return
     */
    private ImageIcon loadImageIcon(CoreMediaDetails details) {
        CoreMedia md = details.getMedia();
        // The media path is prefixed with the key's media root, for example root "file:/data/"
        // plus "img/a b.jpg". Spaces are encoded before the URL is built. A malformed URL returns
        // null, so the label shows no icon.
        String sblucidPlayRoot = playManager.playerKey.getMediaPath();
        String imagePath = sblucidPlayRoot + md.getPath();

        try {
            URL imageURL = new URL(Io.encodeSpaces(imagePath));
            ImageIcon ii = new ImageIcon(imageURL);

            return ii;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the HTML caption text for the provided details.
     *
     * @param details
     * @return
     */
    private String buildCaptionHtml(CoreMediaDetails details) {
        String title = details.getItem().getName();
        String caption = details.getCaption();
        String copyright = details.getCopyright();
        String comments = details.getComments();

        String finalTitle = null;
        String finalCaption = null;
        String finalCopyright = null;
        String finalComments = null;

        if (CBITStringUtil.needsCleaning(title)) {
            finalTitle = CBITStringUtil.clean(title);
        }
        if (caption != null && caption.trim().length() != 0) {
            finalCaption = caption.trim();
        }
        if (copyright != null && copyright.trim().length() != 0) {
            finalCopyright = copyright.trim();
        }
        if (comments != null && comments.trim().length() != 0) {
            finalComments = comments.trim();
        }

        StringBuffer captionBuf = new StringBuffer();
        captionBuf.append("<html><div align=\"center\">");

        if (finalCaption != null) {
            captionBuf.append(finalCaption);
        }
        if (finalCopyright != null) {
            captionBuf.append("<br>");
            captionBuf.append("&copy;&nbsp;" + finalCopyright);
        }
        if (finalComments != null) {
            captionBuf.append("<br>");
            captionBuf.append(finalComments.replaceAll("\n", "<br>"));
        }

        captionBuf.append("</div></html>");

        return captionBuf.toString();
    }

    /**
     * Adjust the imagePanelScrollPane size to fit the image.
     */
    private void adjustScrollPaneSize() {
        // limit size to between 200x200 and 640x480
        Dimension minDim = new Dimension(200, 200);
        Dimension maxDim = new Dimension(640, 480);

        // With no icon, the scroll pane keeps its earlier preferred size.
        if (imageLabel.getIcon() == null) {
            return;
        }

        Dimension imgDim = new Dimension(imageLabel.getIcon().getIconWidth(), imageLabel.getIcon().getIconHeight());

        // check min
        if (imgDim.getWidth() < minDim.getWidth() && imgDim.getHeight() < minDim.getHeight()) {
            imagePanelScrollPane.setPreferredSize(minDim);
        }
        // check max
        else if (imgDim.getWidth() > maxDim.getWidth() || imgDim.getHeight() > maxDim.getHeight()) {
            imagePanelScrollPane.setPreferredSize(maxDim);

            imagePanelScrollPane.setMaximumSize(imgDim);
        }
        else {
            // A null preferred size lets the scroll pane size itself to the image again.
            imagePanelScrollPane.setPreferredSize(null);
        }
    }

    private void updateTitleAndButtons() {
        // update the title
        setTitle("Lucid3 Image Viewer" + (itemListPos >= 0 ? ": " + ((CoreItem) itemList.get(itemListPos)).getListViewName() : ""));

        // update the buttons
        nextItemButton.setEnabled(itemList.size() > 0 && (itemListPos + 1) < itemList.size());
        prevItemButton.setEnabled(itemListPos > 0);
    }

    /**
     * Show the image details in the player. This will set the
     * image and caption and load the macro of the image.
     */
    private void showMediaDetails(CoreMediaDetails details) throws CBITException {
        // The icon and caption are built before either label changes. adjustScrollPaneSize reads
        // the new icon, so it must come after setIcon.
        ImageIcon ii = loadImageIcon(details);
        String htmlCaption = buildCaptionHtml(details);

        imageLabel.setIcon(ii);
        captionTextLabel.setText(htmlCaption);

        adjustScrollPaneSize();

        // load the macro for the image
        CoreImageMacro macro = playManager.playerKey.getImageMacro(details.getMedia(), details.getItem());
        macroPlayer.setMacro(macro);
        macroPlayer.setTargetComponent(this.imageLabel);
    }

    private void loadImageList(CoreItem item) {
        // load the list of images for the active item
        try {
            // The list is cleared first, so if reading media details fails, the item shows no
            // images instead of the previous item's images.
            imageList.clear();

            // get the associated media details
            ArrayList mediaDetailsList = playManager.playerKey.getMediaDetails(item);
            for (int i = 0; i < mediaDetailsList.size(); i++) {
                CoreMediaDetails mediaDetails = (CoreMediaDetails) mediaDetailsList.get(i);
                if (mediaDetails.getMedia().getItemType() == 6) {
                    imageList.add(mediaDetails);
                }
            }
        }
        catch (CBITException e) {
            ErrorManager.logException(e);
        }

        // sort the image list
        Collections.sort(imageList, new MediaDetailsListComparator());

        // load the GUI image list
        imageJList.setListData(imageList.toArray());
    }

    private void selectImageInList(CoreMediaDetails targetMediaDetails) {
        // Row 0 is selected first. It stays selected when there is only one image, when there is
        // no target, or when no path matches.
        imageJList.setSelectedIndex(0);
        if (imageList.size() > 1 && targetMediaDetails != null) {
            // determine the correct image to display
            for (int i = 0; i < imageList.size(); i++) {
                CoreMediaDetails md = (CoreMediaDetails) imageList.get(i);
                // Images are matched by equal path strings, not by object identity.
                if (md.getMedia().getPath().equals(targetMediaDetails.getMedia().getPath())) {
                    imageJList.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Only item types 0, 1 and 16 build a list. Any other type leaves itemList empty and
     * itemListPos at -1, so both browse buttons stay disabled.
     */
    private void buildItemList(CoreItem item, boolean isInEditMode) {
        itemList.clear();
        itemListPos = -1;

        // try to set item lists
        switch (item.getItemType()) {
            case 0:
            case 1:
            case 16:
                // rebuild the current item list
                CoreItemNode node = null;
                try {
                    // based on subtree
                    if (item.getItemType() == 0) {
                        // Type 0 is looked up in the entity tree and types 1 and 16 in the group
                        // tree. Edit mode picks the edit trees.
                        node = isInEditMode ? playManager.playerKey.editEntityTree.getNode(item.getId()) : playManager.playerKey.entityTree.getNode(item.getId());
                    }
                    else {
                        node = isInEditMode ? playManager.playerKey.editGroupTree.getNode(item.getId()) : playManager.playerKey.groupTree.getNode(item.getId());
                    }

                    // iterate through nodes
                    Iterator iter = node.getTree().getRoot().preorderEnumeration();
                    iter.next(); // skip root node
                    while (iter.hasNext()) {
                        CoreItemNode itemNode = (CoreItemNode) iter.next();
                        ArrayList mediaDetailsList = playManager.playerKey.getMediaDetails(itemNode.getItem());

                        // check for image media detail
                        for (int i = 0; i < mediaDetailsList.size(); i++) {
                            CoreMediaDetails mediaDetails = (CoreMediaDetails) mediaDetailsList.get(i);

                            // Only the first media of type 6 counts for each item. The break below
                            // stops the inner loop there.
                            if (mediaDetails.getMedia().getItemType() == 6) {
                                if (!(itemList.contains(itemNode.getItem()))) {
                                    itemList.add(itemNode.getItem());
                                }

                                // determine the position in the list
                                if (itemNode.getItem() == item) {
                                    itemListPos = itemList.indexOf(itemNode.getItem());
                                }

                                // found image so break
                                break;
                            }
                        }
                    }
                }
                catch (CBITException e) {
                    ErrorManager.logException(e);
                }
                break;

            default:
                break;
        }
    }

    private void showItem(CoreItem item) {
        try {
            loadImageList(item);
            // Passing null selects row 0. The first image is then shown directly, because the
            // selection event only shows a row when the index changes.
            selectImageInList(null);
            showMediaDetails((imageList.size() > 0) ? (CoreMediaDetails) imageList.get(0) : null);
            updateTitleAndButtons();
        }
        catch (Exception e) {
            ErrorManager.logException(e);
        }
    }

    /**
     * Button handler, will load next or previous item in list.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == prevItemButton) {
            // The bounds are checked again here, so a stale click can't step outside itemList.
            if (itemListPos > 0) {
                --itemListPos;
                showItem((CoreItem) itemList.get(itemListPos));
            }
        }
        else if (e.getSource() == nextItemButton) {
            if ((itemListPos + 1) < itemList.size()) {
                ++itemListPos;
                showItem((CoreItem) itemList.get(itemListPos));
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events that are still adjusting are skipped, so a drag across rows loads only the final
        // image.
        if (!e.getValueIsAdjusting()) {
            // display the selected image
            int curSel = imageJList.getSelectedIndex();
            // The range check drops the -1 index sent when the selection is cleared or the list is
            // refilled.
            if ((curSel >= 0) && (curSel < imageList.size())) {
                CoreMediaDetails md = (CoreMediaDetails) imageList.get(curSel);
                try {
                    this.showMediaDetails(md);
                }
                catch (CBITException ce) {
                    ErrorManager.logException(ce);
                }
            }
        }
    }

    /**
     * Comparator to order media details upon their paths. Needed for the list.
     */
    private class MediaDetailsListComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (o1 instanceof CoreMediaDetails && o2 instanceof CoreMediaDetails) {
                CoreMediaDetails md1 = (CoreMediaDetails) o1;
                CoreMediaDetails md2 = (CoreMediaDetails) o2;

                // Paths are compared as plain case-sensitive strings. "B.jpg" sorts before "a.jpg"
                // because capital letters have lower character codes.
                return md1.getMedia().getPath().compareTo(md2.getMedia().getPath());
            }

            // Comparing anything other than two media details throws, and the sort then fails.
            throw new ClassCastException();
        }
    }

    /**
     * Locally used custom cell renderer.
     */
    private class _ImageListCellRenderer extends JLabel implements ListCellRenderer {
        /**
         * One label is reused for every row. The colors are set on each call, so a row does not
         * keep the colors of the row drawn before it.
         */
        Color highlightBackgroundColor;
        Color highlightForegroundColor;

        public _ImageListCellRenderer(PlayerManager cmanager) {
            super();
            // Selected rows use the application's selection color with white text. Other rows are
            // black on white.
            this.highlightBackgroundColor = cmanager.getColorAppSetting("user_item_tree_active_selection_color");
            this.highlightForegroundColor = Color.WHITE;
            this.setFont(cmanager.getGeneralFont());

            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // set the text of the label and return the listRendererLabel
            CoreMediaDetails mediaDetails = (CoreMediaDetails) value;
            String text = mediaDetails.getCaption();
            if (text == null || text.trim().length() == 0) {
                text = "No Caption";
            }

            this.setText(text);
            this.setBackground(isSelected ? this.highlightBackgroundColor : Color.white);
            this.setForeground(isSelected ? this.highlightForegroundColor : Color.black);

            return this;
        }
    }
}
