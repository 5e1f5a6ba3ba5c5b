/*
 * Item-tree button that shows an HTML media icon beside an item node that has WEB media details,
 * and opens that media when clicked. updateItemButton decides visibility for each node, and the
 * width and height getters report zero while the button is hidden. A single click hands the node
 * to PlayerFactSheetViewer when the internal browser is present and in use. Otherwise it loads the
 * file directly, offering a popup menu sorted by media index when there are several. The icon is
 * loaded once in the constructor and reused for the label and every popup entry.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.AbstractItemTreeButton;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.media.CoreMedia;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.media.MediaIndexComparator;
import com.ixberex.lucid.core.media.MediaType;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.media.PlayerFactSheetViewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class HtmlMediaIconTreeButton extends AbstractItemTreeButton {

    private static Logger logger = Logger.getLogger(HtmlMediaIconTreeButton.class);
    private final PlayerManager playManager;

    // User Interface Components

    private JLabel htmlMediaIconLabel = null;

    // Resources

    private Icon htmlMediaIcon = null;

    public HtmlMediaIconTreeButton(PlayerManager playManager, AbstractItemTree itemTree) {
        super(playManager, itemTree);
        this.playManager = playManager;

        loadHtmlMediaIcon();
        initComponents();
    }

    private void loadHtmlMediaIcon() {
        htmlMediaIcon = playManager.getLanguageIcon("multimedia_html_media_icon");
    }

    private void initComponents() {

        htmlMediaIconLabel = new JLabel("");
        htmlMediaIconLabel.setBorder(new EmptyBorder(1, 1, 1, 1));
        htmlMediaIconLabel.setIcon(htmlMediaIcon);

        setLayout(new BorderLayout());
        add(htmlMediaIconLabel, BorderLayout.CENTER);
    }

    @Override
    public boolean acceptItemButtonClicks() {
        return true;
    }

    @Override
    public void updateItemButton(CoreItemTreeNode itemNode) {
        // The button is hidden first so it never keeps the visibility set for a previous node; a
        // null node is logged and stays hidden.
        this.setVisible(false);
        if (itemNode == null) {
            logger.error("updateItemButton(): null itemNode");
        } else if (hasMediaDetails(itemNode)) {
            this.setVisible(true);
        }
    }

    public int getButtonWidth(CoreItem item) {
        // The width comes from the label's current bounds, so it reads zero until the label has
        // been laid out; a hidden button reports zero.
        if (isVisible()) {
            return htmlMediaIconLabel.getWidth();
        }
        return 0;
    }

    public int getButtonHeight(CoreItem item) {
        if (isVisible()) {
            return htmlMediaIconLabel.getHeight();
        }
        return 0;
    }

    @Override
    public void itemButtonClicked(CoreItemTreeNode itemNode, MouseEvent event) {
        if (itemNode == null) {
            logger.error("itemButtonClicked(): null itemNode");
            return;
        }
        if (event == null) {
            logger.error("itemButtonClicked(): null mouse event");
            return;
        }
        // Multi-click events are ignored so one double click does not open the media twice; the
        // first click of the pair, with a count of 1, has already acted.
        if (event.getClickCount() > 1) {
            logger.debug("itemButtonClicked(): ignoring multiple click: " + event.getClickCount());
            return;
        }

        List<CoreMediaDetails> mediaDetailsList = playManager.playerKey.mediaManager
                .getMediaDetailsList(itemNode.getId(), MediaType.WEB);

        // Nothing happens when the item has no WEB media details.
        if ((mediaDetailsList != null) && (mediaDetailsList.size() > 0)) {
            if (playManager.hasInternalBrowser() && playManager.useInternalBrowser()) {
                PlayerFactSheetViewer viewer = new PlayerFactSheetViewer(playManager);
                viewer.displayFactSheetsforItemNode(itemNode);

            } else {
                // Single entry: its media record is resolved to the folder path and the file is
                // loaded at once; if the record is missing, nothing loads. The path is the folder
                // string followed directly by the file name, with no separator added here.
                if (mediaDetailsList.size() == 1) {
                    CoreMediaDetails mediaDetails = mediaDetailsList.get(0);
                    CoreMedia media = playManager.playerKey.mediaManager.getMedia(mediaDetails.getMediaId());
                    if (media != null) {
                        String folder = playManager.playerKey.getMediaTruePath(media.getFolderName());
                        String fileName = mediaDetails.getFileName();
                        playManager.loadKey(folder + fileName, false);
                    }

                } else {
                    // Several entries: the list is sorted in place by media index, and each entry
                    // becomes a menu item labelled by its caption, or "No Caption" when the
                    // caption is null or blank.
                    Collections.sort(mediaDetailsList, MediaIndexComparator.getInstance());
                    JPopupMenu popup = new JPopupMenu();
                    for (int ii = 0; ii < mediaDetailsList.size(); ii++) {
                        final CoreMediaDetails mediaDetails =
                                mediaDetailsList.get(ii);
                        CoreMedia media = playManager.playerKey.mediaManager.getMedia(mediaDetails.getMediaId());
                        // folder and fileName are final so the listener can capture them. An entry
                        // whose media record is missing still appears in the menu but does nothing
                        // when chosen.
                        final String folder =
                                (media == null) ? null : playManager.playerKey.getMediaTruePath(media.getFolderName());
                        final String fileName = mediaDetails.getFileName();

                        JMenuItem menuItem = new JMenuItem();
                        String caption = mediaDetails.getCaption();
                        if ((caption == null) || (caption.trim().length() == 0)) {
                            caption = "No Caption";
                        }
                        menuItem.setText(caption);
                        menuItem.setIcon(htmlMediaIcon);
                        menuItem.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                if ((folder != null) && (fileName != null)) {
                                    playManager.loadKey(folder + fileName, false);
                                }
                            }
                        });
                        popup.add(menuItem);
                    }
                    // display the popup menu
                    popup.show(event.getComponent(), event.getX(), event.getY());
                }
            }
        }
    }

    private boolean hasMediaDetails(CoreItemTreeNode itemNode) {
        List<CoreMediaDetails> mediaDetailsList = playManager.playerKey.mediaManager
                .getMediaDetailsList(itemNode.getId(), MediaType.WEB);
        // True when the item has at least one WEB media detail.
        return (mediaDetailsList.size() > 0);
    }
}
