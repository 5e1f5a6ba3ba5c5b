/*
 * Builds one clickable thumbnail tile for a media item: an image label sized from the viewer's
 * dimension, with a title label below it in a BorderLayout. The constructor stores the viewer,
 * manager, item and details, then calls buildLayout, which reads them. loadThumbnail resolves the
 * media's path through the player manager. It reuses the ImageCache entry for that URL or reads
 * and caches the image, then scales it to the viewer size, and it falls back to the icon from
 * _access$1700. Clicking the image calls setCurrentView(0) and then passes the details to
 * _access$1300 and _access$700, in that order.
 */
package com.ixberex.lucid.player.application.gui.media;

import com.ixberex.lucid.application.gui.ImageCache;
import com.ixberex.lucid.application.gui.ImageUtils;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.media.CoreMedia;
import com.ixberex.lucid.core.media.CoreMediaDetails;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

class PlayerImageViewer$ThumbnailPanel extends JPanel {
    private PlayerManager playManager;
    private CoreItem item;
    private CoreMediaDetails mediaDetails;
    private JLabel thumbLabel;
    private JLabel textLabel;
    private final PlayerImageViewer viewer;

    public PlayerImageViewer$ThumbnailPanel(PlayerImageViewer viewer,
            PlayerManager playManager, CoreItem item, CoreMediaDetails mediaDetails) {
        super();

        this.viewer = viewer;
        this.playManager = playManager;
        this.item = item;
        this.mediaDetails = mediaDetails;

        // buildLayout reads viewer, item and mediaDetails, so all fields must be assigned before
        // this call.
        buildLayout();
    }

    private void buildLayout() {
        thumbLabel = new JLabel();
        thumbLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thumbLabel.setBackground(Color.WHITE);
        thumbLabel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        thumbLabel.setOpaque(true);
        thumbLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                viewer.setCurrentView(0);
                PlayerImageViewer._access$1300(viewer, mediaDetails);
                PlayerImageViewer._access$700(viewer, mediaDetails);
            }

            public void mouseEntered(MouseEvent evt) {
                // The adapter has no setCursor of its own, so this sets the cursor on the
                // enclosing panel, not just the label.
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent evt) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });
        Dimension viewerSize = PlayerImageViewer._access$1600(viewer);
        // Adds 10 px to each side of the viewer size, so a 100x80 viewer gives a 110x90 label with
        // room for the border around the scaled image.
        Dimension thumbSize = new Dimension((int) viewerSize.getWidth() + 10, (int) viewerSize.getHeight() + 10);
        thumbLabel.setPreferredSize(thumbSize);
        thumbLabel.setMaximumSize(thumbSize);

        textLabel = new JLabel();
        textLabel.setHorizontalAlignment(SwingConstants.CENTER);
        textLabel.setForeground(Color.BLACK);
        textLabel.setOpaque(false);
        int textHeight = textLabel.getFontMetrics(textLabel.getFont()).getHeight();
        // The caption row is exactly one font line plus the label's top and bottom insets tall,
        // and as wide as the thumbnail label.
        Dimension textSize =
                new Dimension((int) viewerSize.getWidth() + 10,
                        textHeight + textLabel.getInsets().top + textLabel.getInsets().bottom);
        textLabel.setMaximumSize(textSize);
        textLabel.setPreferredSize(textSize);

        String title = StringUtils.removeAngleBracketed(item.getName());
        String caption = mediaDetails.getCaption();
        // A null, empty or whitespace-only caption is shown as "No Caption" in the tooltip.
        if (caption == null || caption.trim().length() == 0) caption = "No Caption";
        String tooltip = "<html><b>" + title + "</b><br>";
        tooltip = tooltip + caption + "</html>";
        thumbLabel.setIcon(loadThumbnail(mediaDetails.getMediaId()));
        thumbLabel.setToolTipText(tooltip);
        textLabel.setText(title);

        setOpaque(false);
        setLayout(new BorderLayout());
        add(thumbLabel, BorderLayout.CENTER);
        add(textLabel, BorderLayout.SOUTH);
    }

    private Icon loadThumbnail(Long mediaId) {
        // A missing media record or a null path skips straight to the fallback icon.
        CoreMedia media = playManager.playerKey.mediaManager.getMedia(mediaId);
        if (media != null && media.getPath() != null) {
            try {
                String sURL = playManager.playerKey.getMediaTruePath(media.getPath());
                URL url = new URL(sURL);
                BufferedImage image = null;
                // On a cache miss the image is read from the URL and stored under it, so later
                // tiles for the same path skip the read.
                if (ImageCache.getInstance().containsImage(url))
                    image = ImageCache.getInstance().getImage(url);
                else {
                    image = ImageUtils.readImage(url);
                    ImageCache.getInstance().addImage(url, image);
                }
                // A null image is not scaled; control falls through to the fallback icon.
                if (image != null) {
                    Dimension viewerSize = PlayerImageViewer._access$1600(viewer);
                    return new ImageIcon(ImageUtils.scaleImage(
                            image, (int) viewerSize.getWidth(), (int) viewerSize.getHeight()));
                }
            }
            catch (Exception e) {
            }
        }
        // Reached when the media or path is missing, the image is null, or anything in the try
        // throws (bad URL, read or scale failure), since the catch swallows it.
        return PlayerImageViewer._access$1700(viewer);
    }
}
