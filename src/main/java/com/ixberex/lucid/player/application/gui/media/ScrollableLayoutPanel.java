package com.ixberex.lucid.player.application.gui.media;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Left-aligned flow panel inside a viewport that wraps its children to the viewport width and
 * grows downward.
 */
public class ScrollableLayoutPanel extends JPanel implements Scrollable {
    private int maxUnitIncrement = 15;

    public ScrollableLayoutPanel() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBackground(SystemColor.WHITE);
    }

    public void updatePanel() {
        revalidate();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(getParent().getWidth(), getParent().getHeight());
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return maxUnitIncrement;
    }

    /**
     * Block scrolling moves one visible page less one unit, so a strip of the old view stays on
     * screen.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL)
            return visibleRect.width - maxUnitIncrement;
        else
            return visibleRect.height - maxUnitIncrement;
    }

    /**
     * The panel fills the viewport height only while its content is shorter than the viewport.
     * After that, vertical scrolling takes over.
     */
    public boolean getScrollableTracksViewportHeight() {
        if (getPreferredSize().height < getParent().getHeight())
            return true;
        else
            return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        if (getPreferredSize().width < getParent().getWidth())
            return true;
        else
            return false;
    }

    public void setMaxUnitIncrement(int pixels) {
        maxUnitIncrement = pixels;
    }

    /**
     * The width is always the viewport extent, which makes FlowLayout wrap. The height is the
     * larger of the extent and the lowest child bottom plus the vertical gap. Requires a
     * JViewport parent.
     */
    public Dimension getPreferredSize()
    {
        JViewport parent = (JViewport) getParent();
        double width = parent.getExtentSize().getWidth();
        double height = parent.getExtentSize().getHeight();

        if (getComponentCount() > 0)
        {
            // Children in one row can differ in height, so the lowest bottom edge of all children
            // is used.
            int bottom = 0;
            for (Component component : getComponents())
                bottom = Math.max(bottom, component.getY() + component.getHeight());
            height =
                Math.max(
                    height,
                    bottom
                        + ((FlowLayout) getLayout()).getVgap());
        }

        return new Dimension((int) width, (int) height);
    }
}
