/*
 * Handles clicks on the component from _access$1000, acting only while it is enabled. It clears
 * the menu from _access$1100 and fills it with one check-box item per entry of the list from
 * _access$600, then shows it at the click point. Each item is labelled with the entry's caption,
 * or "No Caption" when that caption is blank, and the item at index _access$500 starts checked.
 * Choosing an item runs the same sequence as a thumbnail click for that entry.
 */
package com.ixberex.lucid.player.application.gui.media;

import com.ixberex.lucid.core.media.CoreMediaDetails;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

class PlayerImageViewerClosure6 extends MouseAdapter {
    private final PlayerImageViewer viewer;

    PlayerImageViewerClosure6(PlayerImageViewer viewer) {
        super();
        this.viewer = viewer;
    }

    public void mouseClicked(MouseEvent e) {
        if (PlayerImageViewer._access$1000(viewer).isEnabled()) {
            // Clearing first keeps repeated clicks from appending duplicate items.
            PlayerImageViewer._access$1100(viewer).removeAll();
            for (int i = 0; i < PlayerImageViewer._access$600(viewer).size(); i++) {
                // Declared inside the loop, so each listener captures its own entry rather than
                // the last one.
                CoreMediaDetails clickedDetails = (CoreMediaDetails) PlayerImageViewer._access$600(viewer).get(i);
                String cmd = clickedDetails.getCaption();
                if (cmd == null || cmd.trim().length() == 0) {
                    cmd = "No Caption";
                }
                JMenuItem mi = new JCheckBoxMenuItem(cmd);
                if (i == PlayerImageViewer._access$500(viewer)) mi.setSelected(true);
                mi.addActionListener(new ActionListener() {
                    private final PlayerImageViewerClosure6 mouseHandler;

                    {
                        mouseHandler = PlayerImageViewerClosure6.this;
                    }

                    public void actionPerformed(ActionEvent evt) {
                        getViewer(mouseHandler).setCurrentView(0);
                        PlayerImageViewer._access$1300(getViewer(mouseHandler), clickedDetails);
                        PlayerImageViewer._access$700(getViewer(mouseHandler), clickedDetails);
                    }
                });
                PlayerImageViewer._access$1100(viewer).add(mi);
            }
            PlayerImageViewer._access$1100(viewer).show(PlayerImageViewer._access$1000(viewer), e.getX(), e.getY());
        }
    }

    /**
     * Lets the per-item listener reach the viewer through the handler it captured.
     */
    static PlayerImageViewer getViewer(PlayerImageViewerClosure6 handler) {
        return handler.viewer;
    }
}
