package com.ixberex.lucid.player.application.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;
import javax.swing.JTextArea;

//==================================================================================

class PrintableTextArea
				extends JTextArea
				implements Printable
{
	//---------------------------------------------------------------------------

	public PrintableTextArea(String text)
	{
		setText(text);
	}

	//---------------------------------------------------------------------------

	public int print(Graphics gr, PageFormat pf, int pageIndex)
					throws PrinterException
	{
		double ih = pf.getImageableHeight();
		double iw = pf.getImageableWidth();

		// The area is placed in a panel sized to the page's imageable area so that it lays out at
		// the printed width. Adding it this way takes it out of any earlier parent. It then takes
		// the height of its text wrapped at that width.
		JPanel tmpPanel = new JPanel(new BorderLayout());
		tmpPanel.setSize(new Dimension((int)iw, (int)ih));
		tmpPanel.add(this);
		tmpPanel.doLayout();
		setSize((int)iw, getPreferredSize().height);

		// The page count is the height over the page height, rounded up: a 1000-pixel-high area
		// on a 700-point page gives 2 pages, and indices from 2 up return NO_SUCH_PAGE.
		if(pageIndex >= (int)Math.ceil(getHeight()/ih))
		{
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D)gr;

		g2d.setColor(Color.black);
		g2d.translate(pf.getImageableX(),pf.getImageableY() - ih*pageIndex);

		// The clip selects the page-high strip that starts at pageIndex times the page height,
		// which the translation above moves onto the page.
		g2d.setClip(0, (int)(ih*pageIndex), (int)iw, (int)ih);

		paint(g2d);

		return Printable.PAGE_EXISTS;
	}

	//---------------------------------------------------------------------------
}
