/*
 * A dialog that remembers its size, position and size limits in the application's integer
 * settings, keyed by its concrete class name. It restores them at construction and saves them when
 * hidden or disposed. Stored values are checked against the usable screen area and fall back to
 * the constructor's width and height. A resize below the minimum is pushed back up in
 * componentResized, while the maximum is applied only when setMaximumSize is called.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.laf.LookAndFeelNotificationListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDialog;

public class SmartJDialog extends JDialog implements LookAndFeelNotificationListener, ComponentListener{
	private int minHeight, minWidth, maxHeight, maxWidth;
	protected AppCentralManager appManager;
	/**
	 * True when the last size check found the dialog outside its limits and resized it.
	 */
	protected boolean invalidSize;
	private Component owner;
	
	public SmartJDialog(AppCentralManager appManager, int width, int height){
		// The owner frame is always appManager.frameParent.
		this(appManager, appManager.frameParent, width, height);
	}
	
	private SmartJDialog(AppCentralManager appManager, Frame frame, int width, int height){
		super(frame);
		this.appManager = appManager;
		owner = frame;
		// The maximum window bounds exclude areas such as taskbars, so restored bounds stay within
		// the usable part of the screen.
		Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		double maxWidth = screenBounds.getWidth(), maxHeight = screenBounds.getHeight();
		// Keys use the runtime class name, so each subclass keeps its own stored bounds.
		int prevHeight = this.appManager.getIntAppSetting(this.getClass().getName()+"_height");
		int prevWidth = this.appManager.getIntAppSetting(this.getClass().getName()+"_width");
		// A stored width of 0, or one wider than the screen, falls back to the width passed in.
		if(prevWidth <= 0 || prevWidth > maxWidth){
			prevWidth = width;
		}
		if(prevHeight <= 0 || prevHeight > maxHeight){
			prevHeight = height;
		}
		// The maximum is never allowed below the starting size.
		this.maxHeight = this.appManager.getIntAppSetting(this.getClass().getName()+"_max_height");
		if(this.maxHeight < prevHeight){
			this.maxHeight = prevHeight;
		}
		this.maxWidth = this.appManager.getIntAppSetting(this.getClass().getName()+"_max_width");
		if(this.maxWidth < prevWidth){
			this.maxWidth = prevWidth;
		}
		// Only a negative stored minimum falls back to the starting size (for example -1 becomes
		// 300 for a height of 300); zero stays zero.
		this.minHeight = this.appManager.getIntAppSetting(this.getClass().getName()+"_min_height");
		if(this.minHeight < 0){
			this.minHeight = prevHeight;
		}
		this.minWidth = this.appManager.getIntAppSetting(this.getClass().getName()+"_min_width");
		if(this.minWidth < 0){
			this.minWidth = prevWidth;
		}
		this.setSize(prevWidth, prevHeight);
		int prevLeft = this.appManager.getIntAppSetting(this.getClass().getName()+"_left");
		int prevTop = this.appManager.getIntAppSetting(this.getClass().getName()+"_top");
		if(prevLeft < 0){
			prevLeft = 0; 
		}
		if(prevTop < 0){
			prevTop = 0;
		}
		// Shifts the dialog so its right edge stays on screen: with a screen 1000 wide, width 400
		// and left 800, left becomes 600. It cannot go negative because the width is already at
		// most the screen width.
		if(prevLeft+prevWidth > maxWidth){
			prevLeft = (int)maxWidth - prevWidth;
		}
		if(prevTop+prevHeight > maxHeight){
			prevTop = (int)maxHeight - prevHeight;
		}
		// A position of (0,0) counts as "nothing stored", so the dialog is centred on its owner
		// instead.
		if(prevLeft == 0 && prevTop == 0){
			this.setLocationRelativeTo(owner);
		}
		else{
			this.setLocation(prevLeft, prevTop);
		}
		this.addComponentListener(this);
		if(appManager.frameParent != null && appManager.frameParent.getIconImage() != null){
			setIconImage(appManager.frameParent.getIconImage());
		}
	}
	
	@Override
	public void dispose(){
		saveBounds();
		super.dispose();
	}
	
	public Dimension getMaximum() {
		return new Dimension(maxWidth, maxHeight);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(minWidth, minHeight);
	}
	
	@Override
	public void setVisible(boolean show){
		// Bounds are saved only on hide; showing the dialog keeps the stored values.
		if(!show){
			saveBounds();
		}
		super.setVisible(show);
	}
	
	private void saveBounds(){
		appManager.setIntAppSetting(this.getClass().getName()+"_height", this.getHeight());
		appManager.setIntAppSetting(this.getClass().getName()+"_width", this.getWidth());
		appManager.setIntAppSetting(this.getClass().getName()+"_max_height", maxHeight);
		appManager.setIntAppSetting(this.getClass().getName()+"_max_width", maxWidth);
		appManager.setIntAppSetting(this.getClass().getName()+"_min_height", minHeight);
		appManager.setIntAppSetting(this.getClass().getName()+"_min_width", minWidth);
		Point p = getLocation();
		// intValue drops the fractional part of the coordinate.
		appManager.setIntAppSetting(this.getClass().getName()+"_left", new Double(p.getX()).intValue());
		appManager.setIntAppSetting(this.getClass().getName()+"_top", new Double(p.getY()).intValue());
	}
	
	@Override
	public void setMaximumSize(Dimension dim){
		// Shrinks the dialog at once if it is currently larger than the new limits.
		maxHeight = (int)dim.getHeight();
		maxWidth = (int)dim.getWidth();
		Dimension currentSize = getSize();
		if(currentSize.getHeight() > maxHeight || currentSize.getWidth() > maxWidth){
			this.setSize(new Dimension(Math.min(currentSize.width, maxWidth), Math.min(currentSize.height, maxHeight)));
		}
	}
	
	@Override
	public void setMinimumSize(Dimension dim){
		// Grows the dialog at once if it is currently smaller than the new limits.
		minHeight = (int)dim.getHeight();
		minWidth = (int)dim.getWidth();
		Dimension currentSize = getSize();
		if(currentSize.getHeight() < minHeight || currentSize.getWidth() < minWidth){
			this.setSize(new Dimension(Math.max(currentSize.width, minWidth), Math.max(currentSize.height, minHeight)));
		}
	}

	public void setMaximumSize(int width, int height){
		Dimension currentSize = getSize();
		invalidSize = currentSize.getHeight() > height || currentSize.getWidth() > width;
		setMaximumSize(new Dimension(width, height));
	}

	public void setMinimumSize(int width, int height){
		Dimension currentSize = getSize();
		invalidSize = currentSize.getHeight() < height || currentSize.getWidth() < width;
		setMinimumSize(new Dimension(width, height));
	}

	@Override
	public final void receiveLookAndFeelNotification(String tag, Object object) {
		if(tag.equalsIgnoreCase("general_font")){
			this.setFont(appManager.getGeneralFont());
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		saveBounds();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Dimension dim = getSize();
		invalidSize = dim.height < minHeight || dim.width < minWidth;
		if(invalidSize){
			if(dim.height < minHeight){
				dim.height = minHeight;
			}
			if(dim.width < minWidth){
				dim.width = minWidth;
			}
			setSize(dim);
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

}
