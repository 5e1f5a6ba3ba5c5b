package com.ixberex.lucid.application.gui.macro;

import com.ixberex.lucid.core.media.CoreImageMacro;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Canvas for displaying an image macro.
 */
public class MacroCanvas extends JLabel {
    /**
     * Draws the first macroProgress points of the macro, relative to the centre of the label, on
     * top of its icon.
     */
    private CoreImageMacro imageMacro;
    private int             macroProgress = 0;
    private double          macroHScale = 1.0;
    private double          macroVScale = 1.0;
    private boolean         drawMacroPointer;
    private ImageIcon       cursorIcon;

    /**
     * Constructor method
     */
    protected MacroCanvas(ImageIcon cursorIcon) {
        this.cursorIcon = cursorIcon;
        setOpaque(true);
    }


    protected void setImageMacro(CoreImageMacro imageMacro) {
        this.imageMacro = imageMacro;
    }


    /**
     * Sets the macro scale for horizontal component
     * @param value
     */
    protected void setMacroHScale(double value) {
        macroHScale = value;
    }


    /**
     * Sets the macro scale for vertical component
     * @param value
     */
    protected void setMacroVScale(double value) {
        macroVScale = value;
    }


    /**
     *  Sets whether the cursor is to be displayed in the canvas.
     *
     *@param  drawMacroPointer  The new DrawMacroPointer value
     */
    protected void setDrawMacroPointer(boolean drawMacroPointer) {
        this.drawMacroPointer = drawMacroPointer;
    }


    /**
     * Returns a copy of the Point coordinates passed
     * in scaled by macro scaling factor.
     *
     * @param pt The Point to scale.
     * @return   A Point scaled by specified scaling factor
     */
    protected Point scaleMacroPoint(Point pt) {
        // NULL_POINT marks a gap in the path. It is never scaled, so the equality checks in
        // paint() still match it.
        if (pt.equals(CoreImageMacro.NULL_POINT)
            || (macroHScale == 1.0 && macroVScale == 1.0)) {
            return pt;
        } else {
            // Scaling truncates toward zero. For example, (15, -7) with scales 0.5 and 1.5 becomes
            // (7, -10).
            return new Point((int)(pt.getX() * macroHScale),
                             (int)(pt.getY() * macroVScale));
        }
    }


    /**
     * Updates the progress through a macro
     * @param value
     */
    protected void repaint(int value) {
        // value is the number of points to draw. paint() draws nothing when it is 0 or more than
        // the point count.
        macroProgress = value;
        super.repaint();
    }


    /**
     * Paints the current state of the macro
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (imageMacro == null) {
            return;
        }
        Point pt;
        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(imageMacro.getLineColour());
        g2d.setStroke(new BasicStroke(imageMacro.getLineWeight(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        // This clip call will limit the points that are drawn
        // to the area of the icon.
        if (this.getIcon() != null) {
            // The clip is the icon's area, centred the same way JLabel centres its icon. For
            // example, a 100x60 icon in a 200x100 label clips to (50, 20, 100, 60).
            g2d.setClip((getWidth() - this.getIcon().getIconWidth()) / 2,
                        (getHeight() - this.getIcon().getIconHeight()) / 2, 
                        this.getIcon().getIconWidth(), 
                        this.getIcon().getIconHeight());
        }

        if (macroProgress > 0 && macroProgress <= imageMacro.getMouseMotion().length) {
    	    // Paint path between previous points
    	    if (imageMacro.getLineWeight() > 0) {
    	        // Segment i joins point i-1 to point i. Any segment that touches a NULL_POINT is
    	        // skipped, which leaves a gap in the line.
    	        for (int i = 1; i < macroProgress; i++) {
	                Point pt2 = scaleMacroPoint(imageMacro.getMouseMotion()[i]);
	                Point pt1 = scaleMacroPoint(imageMacro.getMouseMotion()[i - 1]);
	                if (!pt2.equals(CoreImageMacro.NULL_POINT) && !pt1.equals(CoreImageMacro.NULL_POINT)) {
	                    // Point coordinates are offsets from the label centre, so half the width
	                    // and half the height are added.
	                    g2d.draw(new Line2D.Double(pt1.getX() + getWidth() / 2,
	                                               pt1.getY() + getHeight() / 2,
	                                               pt2.getX() + getWidth() / 2,
	                                               pt2.getY() + getHeight() / 2));
	                }
    	        }
    	    }

    
    	    // Paint the most recent point
    	    pt = scaleMacroPoint(imageMacro.getMouseMotion()[macroProgress - 1]);
    	    if (drawMacroPointer && !pt.equals(CoreImageMacro.NULL_POINT)) {
    	        // The cursor image's top-left corner, not its centre, is placed on the most recent
    	        // point.
    	        g2d.drawImage(cursorIcon.getImage(),
                          (int)pt.getX() + getWidth() / 2,
                          (int)pt.getY() + getHeight() / 2,
                              cursorIcon.getIconWidth(),
                              cursorIcon.getIconHeight(),
                              cursorIcon.getImageObserver());
           }
        }
    }
}
