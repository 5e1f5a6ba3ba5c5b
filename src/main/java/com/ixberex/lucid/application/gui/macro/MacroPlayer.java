package com.ixberex.lucid.application.gui.macro;

import com.ixberex.application.AppCentralManager;
import com.ixberex.lucid.core.media.CoreImageMacro;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 * The MacroPlayer class plays back the points of an image macro on a
 * MacroCanvas, driven by a Swing timer.  This class also implements the
 * functionality to play/pause/stop the playback.
 */
public class MacroPlayer {
    
    protected AppCentralManager appManager;
    
    private Timer             timer;
    
    /**
     * Index of current point being played back.
     */
    protected int             playbackIndex = 0;
    
    /**
     * Color of points written to the screen.
     */
    protected Color           macroColor = Color.WHITE;
    
    /**
     * This field is never read in this class.
     */
    protected int             startIndex = 0;
    
    protected MacroCanvas           canvas;
    protected CoreImageMacro           imageMacro;

    private ArrayList<MacroNotificationListener> listeners = new ArrayList<MacroNotificationListener>();    

    /**
     * The MacroPlayer constructor.
     */
    public MacroPlayer(AppCentralManager appManager) {
        this.appManager = appManager;
        
        ImageIcon cursorIcon = appManager.getLanguageIcon("pointer_icon");
        canvas = new MacroCanvas(cursorIcon);
        
        // The timer fires every 25 ms and moves playback forward by one point each time, so 40
        // points take about one second.
        timer = new Timer(25, createTimerAction());
        playbackIndex = 0;
    }
  
    
    public MacroCanvas getCanvas() {
        return canvas;
    }
    

    /**
     * Sets the current macro to use with this animator.
     * 
     * @param macro, CoreImageMacro
     */
    public void setMacro(CoreImageMacro macro) {
        // A null macro is allowed here, but play() and the timer action read imageMacro without a
        // null check.
        timer.stop();
        imageMacro = macro;
        playbackIndex = 0;
        if (imageMacro != null) {
            canvas.setImageMacro(macro);
            // stopped
            fireNotification(new MacroNotification(2));
        } else {
            // no macro
            fireNotification(new MacroNotification(8));
        }
    }


    /**
     * Sets the macro scale for the horizontal and vertical components
     * @param hScale
     * @param vScale
     */
    public void setMacroScale(double hScale, double vScale) {
        canvas.setMacroHScale(hScale);
        canvas.setMacroVScale(vScale);        
    }

    /**
     * Play the image macro.
     */
    public void play() {
        canvas.setDrawMacroPointer(true);

        // If playback is at or near the end, it starts again from the beginning. For example, with
        // 10 points, an index of 9 or 10 resets to 0.
        if (playbackIndex + 1 >= imageMacro.getMouseMotion().length) {
            playbackIndex = 0;
        }
    
        timer.start();
        // playing
        fireNotification(new MacroNotification(0));
    }


    /**
     * Pause the current play/animation
     */
    public void pause() {
        timer.stop();
        // paused
        fireNotification(new MacroNotification(1));
    }


    /**
     * Stop and don't remove the macro, just don't draw the pointer anymore.
     */
    public void stop() {
        canvas.setDrawMacroPointer(false);
        timer.stop();
        // Repainting at the current index keeps the path drawn so far, but without the pointer.
        canvas.repaint(playbackIndex);
        // stopped
        fireNotification(new MacroNotification(2));
    }


    /**
     * Adds a <code>MacroNotificationListener</code>.  Adds the
     * listener to collection of <code>MacroNotificationListener</code>s and
     * does nothing if this listener already exists.
     * 
     * @param l The listener to add. 
     */
    public void addNotificationListener(MacroNotificationListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }


    /**
     * Removes a <code>MacroNotificationListener</code>.  Removes the
     * listener from the collection of <code>MacroNotificationListener</code>s.
     * If this listener does not exists, this method takes no action.
     * 
     * @param l The listener to remove.
     */
    public void removeNotificationListener(MacroNotificationListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }


    /**
     * Sends a <code>MacroNotification</code> to all registered
     * <code>MacroNotificationListener</code>s.
     * 
     * @param n A MacroNotification to fire.
     */
    protected void fireNotification(MacroNotification n) {
        // Listeners are called in the order they were added, on the caller's thread.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).
                receiveMacroNotification(n);
        }
    }


    /**
     * Creates an <code>Action</code> for animation a macro.
     * 
     * @return The new animation <code>Action</code>.
     */
    private Action createTimerAction() {
        Action animateAction = new AbstractAction() {
            public synchronized void actionPerformed(ActionEvent e) {
                // The pointer is turned on again when playback starts from the first point.
                if (playbackIndex == 0) {
                    canvas.setDrawMacroPointer(true);
                }
                
                // The index goes up to the point count, so the final tick draws every point. The
                // tick after that stops the timer and hides the pointer.
                if (playbackIndex < imageMacro.getMouseMotion().length) {
                    playbackIndex++;
                } else {
                    canvas.setDrawMacroPointer(false);
                    timer.stop();
                    // stopped
                    fireNotification(new MacroNotification(2));
                }
                
                canvas.repaint(playbackIndex);
            }
        };

        return animateAction;
    }
}
