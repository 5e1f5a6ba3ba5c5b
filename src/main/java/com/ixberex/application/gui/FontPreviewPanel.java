/*
 * Paints the current font's name in black, centered in the panel and drawn in that same font. The
 * chooser calls changeFont on each selection change, which stores the font and repaints so
 * paintComponent draws with it.
 */
package com.ixberex.application.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Displays a sample piece of text for previewing a font. 
 *
 */

class FontPreviewPanel extends JPanel{
	
	private Font displayFont;
	private final JFontChooser chooser;
	
	public FontPreviewPanel(JFontChooser chooser,Font fontToDraw){
		this.chooser = chooser;
		displayFont = fontToDraw;
	}
	
	public void changeFont(Font newFont){
		displayFont = newFont;
		repaint();
	}
	
	public void paintComponent(Graphics gX){
	
		super.paintComponent(gX);
		 Graphics2D g2 = (Graphics2D)gX;
		 
		 int width = this.getWidth();
		 int height = this.getHeight();
		 
		 g2.setColor(Color.BLACK);
		 g2.setFont(displayFont);
		 
		 String fontName = displayFont.getName();
		 
		 java.awt.FontMetrics fm = g2.getFontMetrics();
		 int	rWidth = fm.stringWidth(fontName);
		 int rHeight = fm.getHeight();
		 int ascent = fm.getAscent();
		 // Centers the text box vertically: with ascent 12, descent 3, line height 16 and panel
		 // height 100, stringY is 12-7=5 and the baseline lands at 50+8-5=53.
		 int stringY = ascent - (ascent + fm.getDescent())/2;
		 g2.drawString(fontName,((width/2)-(rWidth/2)),((height/2)+(rHeight/2))-stringY);

	}
	
	

}
