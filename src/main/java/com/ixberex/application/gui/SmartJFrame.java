/*
 * A frame that restores and saves its size, position and size limits under its class name, in the
 * same way as SmartJDialog. Here stored values are checked against the full screen size, a
 * position that would overflow the screen is reset to 0 instead of shifted, and bounds are saved
 * on every setVisible call. The icon is copied from frameParent before any bounds are read.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;

public class SmartJFrame extends JFrame implements ComponentListener{
	private int minHeight, minWidth, maxHeight, maxWidth;
	protected AppCentralManager appManager;
	
	public SmartJFrame(AppCentralManager appManager, int width, int height){
		this.appManager = appManager;
		if(appManager.frameParent != null && appManager.frameParent.getIconImage() != null){
			setIconImage(appManager.frameParent.getIconImage());
		}
		// The full screen size, including any taskbar area.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Keys use the runtime class name, so each subclass keeps its own stored bounds.
		int prevHeight = this.appManager.getIntAppSetting(this.getClass().getName()+"_height");
		int prevWidth = this.appManager.getIntAppSetting(this.getClass().getName()+"_width");
		if(prevWidth <= 0 || prevWidth > screenSize.getWidth()){
			prevWidth = width;
		}
		if(prevHeight <= 0 || prevHeight > screenSize.getHeight()){
			prevHeight = height;
		}
		this.maxHeight = this.appManager.getIntAppSetting(this.getClass().getName()+"_max_height");
		if(this.maxHeight < prevHeight){
			this.maxHeight = prevHeight;
		}
		this.maxWidth = this.appManager.getIntAppSetting(this.getClass().getName()+"_max_width");
		if(this.maxWidth < prevWidth){
			this.maxWidth = prevWidth;
		}
		this.minHeight = this.appManager.getIntAppSetting(this.getClass().getName()+"_min_height");
		if(this.minHeight < 0){
			this.minHeight = prevHeight;
		}
		this.minWidth = this.appManager.getIntAppSetting(this.getClass().getName()+"_min_width");
		if(this.minWidth < 0){
			this.minWidth = prevWidth;
		}
		int prevLeft = this.appManager.getIntAppSetting(this.getClass().getName()+"_left");
		int prevTop = this.appManager.getIntAppSetting(this.getClass().getName()+"_top");
		// A window that would overflow is moved to the edge rather than shifted back: with a
		// screen 1280 wide, width 800 and left 600, left becomes 0.
		if(prevLeft < 0 || prevLeft+prevWidth > screenSize.getWidth()){
			prevLeft = 0; 
		}
		if(prevTop < 0 || prevTop+prevHeight > screenSize.getHeight()){
			prevTop = 0;
		}
		// The size is set before the location.
		setSize(prevWidth, prevHeight);
		this.setLocation(prevLeft, prevTop);
		this.addComponentListener(this);
	}
	
	@Override
	public void dispose(){
		saveBounds();
		super.dispose();
	}
	
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(maxWidth, maxHeight);
	}
	
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(minWidth, minHeight);
	}
	
	@Override
	public void setVisible(boolean show){
		// Saves before both showing and hiding, so the first show already writes the constructor's
		// values to the settings.
		saveBounds();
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
		appManager.setIntAppSetting(this.getClass().getName()+"_left", new Double(p.getX()).intValue());
		appManager.setIntAppSetting(this.getClass().getName()+"_top", new Double(p.getY()).intValue());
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
		// Only a size below the minimum is corrected; larger sizes are left alone.
		Dimension dim = getSize();
		if(dim.height < minHeight || dim.width < minWidth){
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
