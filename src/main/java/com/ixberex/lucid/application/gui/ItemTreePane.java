package com.ixberex.lucid.application.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * This class is a GUI component which is used by applications to render item trees.
 * Overall, this component will appear as a rectangular panel with a title and a set of
 * scroll bars to scroll the contents of the pane if needed.
 * <br><br>
 * This container can be subclassed to give the tree pane a different appearance.
 */
public class ItemTreePane extends JPanel {

    // set these colors to the ones from your selected theme if you like.
    protected Color activeTextColor = SystemColor.activeCaptionText;
    /**
     * The title starts in the inactive colour until setActiveColours(true) is called.
     */
    protected Color inactiveTextColor = SystemColor.inactiveCaptionText;    
    
    
	/** the tree held by this container */
	private AbstractItemTree itemTree;
	/** the label shown in this container whose value should match that of the tree's name */
	private JLabel titleLabel;
	/** a container for the gradient paint */
	private JPanel titlePanel;
    /** the scroller used by this panel's tree to scroll */
	private JScrollPane scrollPane;
	
	/** flag to indicate whether this container's title is active or not */
    private boolean active;

	
	
	
	
	/**
	 * A sanctioned ctor for a ItemTreePane.
	 * 
	 * @param itemTree the tree held by this container
	 * @param titlePaneName the tree's name
	 * @param titlePaneImage the tree's associated image 
	 */
	public ItemTreePane(AbstractItemTree itemTree, String titlePaneName, ImageIcon titlePaneImage) {
		// The tree is wrapped in the scroll pane and receives title clicks, so a null tree is
		// rejected up front.
		if (itemTree == null) {
			throw new IllegalArgumentException("Cannot create an instance of a TreePane object with a null tree.");
		}
		
		this.itemTree = itemTree;
		
		//build the layout
		buildLayout(titlePaneName, titlePaneImage);
	}

	
	/**
	 * Build the pane's layout using the specified properties.
	 * 	 
	 * @param titlePaneName the tree's name
	 * @param titlePaneImage the tree's associated image 
	 */
	private void buildLayout(String titlePaneName, ImageIcon titlePaneImage) {
		// create the title label
		titleLabel = new JLabel(titlePaneName, titlePaneImage, SwingConstants.LEFT);
		titleLabel.setForeground(inactiveTextColor);

		// Created after the label so it can size itself from it; the inner class reads the outer
		// active flag when it paints.
		titlePanel = new TitlePanel();
		
		// create a container for the title label using a boxlayout to get the insets
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
		// The 5 pixel strut keeps the label off the panel's left edge.
		titlePanel.add(Box.createHorizontalStrut(5));
		titlePanel.add(titleLabel);
		// clicking the title passes a focus gained event on to the tree
		titlePanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The title is not a focusable part of the tree, so a synthetic FOCUS_GAINED event
				// is forwarded to the tree directly, with this pane as its source.
				ItemTreePane.this.itemTree.focusGained(new FocusEvent(ItemTreePane.this, FocusEvent.FOCUS_GAINED));
			}			
		});
		// Before the label is laid out, getHeight() is normally 0, so in practice this gives a
		// height of about 20.
		titlePanel.setPreferredSize(new Dimension(400, titleLabel.getHeight() + 20));
		// Non-opaque, so the base paint does not clear the gradient that TitlePanel draws first.
		titlePanel.setOpaque(false);
		
		// create a container for the tree's scroll pane
		scrollPane = new JScrollPane(itemTree);
		scrollPane.setPreferredSize(new Dimension(400, 600));
		
		// set this container's layout to a border layout design
		setLayout(new BorderLayout());
		
		// add the title panel to the layout manager at the specified location
		add(titlePanel, BorderLayout.NORTH);
		
        // add the scroller to the layout manager at the specified location
		add(scrollPane, BorderLayout.CENTER);		
	}

	public Dimension getMinimumSize() {
		// The minimum height follows the title panel's current height, which is 0 until the pane
		// has been laid out.
		return new Dimension(100, titlePanel.getHeight());
	}
	
	public AbstractItemTree getItemTree() {
		return itemTree;
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	/**
	 * Mark this pane's title according to its active state
	 * 
	 * @param active flag to indicate if this pane should be active
	 */
	public void setActiveColours(boolean active) {
		// Stored so that TitlePanel picks its gradient colours from it on the next paint, which
		// repaint() triggers below.
		this.active = active;
		if (active) {
			titleLabel.setForeground(activeTextColor);
		} else {
			titleLabel.setForeground(inactiveTextColor);
		}
		
		titlePanel.repaint();
	}
	
	/**
	 * Set the icon of the title panel.
	 * 
	 * @param titlePaneImage the tree's associated image 
	 */
	public void setTitleIcon(ImageIcon titlePaneImage) {
		// titleLabel is always set by the constructor, so this check only matters for calls made
		// during construction.
		if (titleLabel != null) {
			titleLabel.setIcon(titlePaneImage);
		}
	}

	/**
	 * Set the font used for the title panel's text.
	 * 
	 * @param font the text's font
	 */
	public void setTitleFont(Font font) {
		if (titleLabel != null) {
			titleLabel.setFont(font);
		}
	}

	/**
	 * Set the tree's name. 
	 * 
	 * @param name the tree's name
	 */
	public void setTitleText(String name) {
		if (titleLabel != null) {
			titleLabel.setText(name);
		}
	}

	
	/**
	 * This container's title panel component subclass. It paints a gradient
	 * background whose colours depend on the owning component's active state.
	 *
	 */
	private class TitlePanel extends JPanel {
	    protected Color activeTitleColor = SystemColor.activeCaption;
	    protected Color activeGradientColor = SystemColor.WHITE;
	    protected Color inactiveTitleColor = SystemColor.inactiveCaption;
	    protected Color inactiveGradientColor = SystemColor.WHITE;
	    
	    private TitlePanel() {
	    	super();
	    }

	    public void paintComponent(Graphics g) {
	        Graphics2D g2 = (Graphics2D)g;
	        Paint oldPaint = null;
	        Paint p;
	        if (active) {
	            // The gradient runs over a fixed 600 pixel width, so anything wider than that
	            // shows the end colour flat.
	            p = new GradientPaint(0, 0, activeTitleColor, 600, getHeight(), activeGradientColor);
	        } else {
	            p = new GradientPaint(0, 0, inactiveTitleColor, 600, getHeight(), inactiveGradientColor);
	        }

	        g2.setPaint(p);
	        g2.fillRect(0, 0, getWidth(), getHeight());
	        // The base paint runs after the fill; because the panel is not opaque it draws no
	        // background over the gradient.
	        super.paintComponent(g);		
	    }
	}
}
