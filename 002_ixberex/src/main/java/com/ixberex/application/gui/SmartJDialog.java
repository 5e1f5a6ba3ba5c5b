package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDialog;

/**
 * Dialog that remembers its size and location between uses.
 */
public class SmartJDialog extends JDialog implements ComponentListener
{
	
	protected AppCentralManager appManager;
	private int minWidth;
	private int minHeight;
	private int maxWidth;
	private int maxHeight;
	
	protected boolean invalidSize;


	/**
	 * Restores the saved bounds, falling back to the given default size.
	 */
	public SmartJDialog(AppCentralManager app, int defaultWidth, int defaultHeight)
	{
		super(app.K);
		appManager = app;
		
		restoreBounds(defaultWidth, defaultHeight);
		
		addComponentListener(this);

	}
	
	public void dispose()
	{
		saveBounds();
		super.dispose();
	} // end dispose
	
	public Dimension getMaximum()
	{
		return new Dimension(maxWidth, maxHeight);
	} // end getMaximum
	
	/**
	 * Return the minimum size for this frame (default is the size the
	 * frame was when it was first created).
	 *
	 * @return Dimension the minimum desired size
	 */
	public Dimension getMinimumSize()
	{
		return new Dimension(minWidth, minHeight);
	}
	
	private void restoreBounds(int defaultWidth, int defaultHeight)
	{
		
		// Get the current size of the screen
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dimension = toolkit.getScreenSize();
		
		int height = appManager.d(getClass().getName() + "_height");
		int width = appManager.d(getClass().getName() + "_width");
		
		if (width <= 0 || width > dimension.getWidth())
		{
			width = defaultWidth;
		}//end if
		
		if (height <= 0 || height > dimension.getHeight())
		{
			height = defaultHeight;
		}//end if
		
		
		maxHeight = appManager.d(getClass().getName() + "_max_height");
		if (maxHeight < height)
		{
			maxHeight = height;
		}//end if
		
		maxWidth = appManager.d(getClass().getName() + "_max_width");
		if (maxWidth < width)
		{
			maxWidth = width;
		}//end if
		
		minHeight = appManager.d(getClass().getName() + "_min_height");
		if (minHeight < 0)
		{
			minHeight = height;
		}//end if
		
		minWidth = appManager.d(getClass().getName() + "_min_width");
		if (minWidth < 0)
		{
			minWidth = width;
		}//end if
		
		
		int left = appManager.d(getClass().getName() + "_left");
		int top = appManager.d(getClass().getName() + "_top");
		
		if (left < 0 || (left + width) > dimension.getWidth())
		{
			left = 0;
		}//end if
		
		if (top < 0 || (top + height) > dimension.getHeight())
		{
			top = 0;
		}//end if
		
		setSize(width, height);
		
		if (left == 0 && top == 0)
		{
			setLocationRelativeTo(appManager.K);
		}
		else
		{
			setLocation(left, top);
		}
		
	} // end restoreBounds
	
	public void setVisible(boolean value)
	{
		saveBounds();
		super.setVisible(value);
	}
	
	private void saveBounds()
	{
		appManager.a(getClass().getName() + "_height", this.getHeight());
		appManager.a(getClass().getName() + "_width", this.getWidth());
		
		appManager.a(getClass().getName() + "_max_height", maxHeight);
		appManager.a(getClass().getName() + "_max_width", maxWidth);
		
		appManager.a(getClass().getName() + "_min_height", minHeight);
		appManager.a(getClass().getName() + "_min_width", minWidth);
		
		Point point = this.getLocation();
		
		appManager.a(getClass().getName() + "_left", new Double(point.getX()).intValue());
		appManager.a(getClass().getName() + "_top", new Double((point.getY())).intValue());
		
	} // end saveBounds
	
	// ComponentListener methods---------------------------------------------------
	
	public void componentHidden(ComponentEvent e)
	{
		saveBounds();
	}
	
	public void componentMoved(ComponentEvent e)
	{
		
	}
	
	public void componentShown(ComponentEvent e)
	{
		
	}
	
	/**
	 * Set the maximum size for this dialog, shrinking it if it is
	 * currently larger.
	 *
	 * @param x The maximum width
	 * @param y The maximum height
	 */
	public void setMaximumSize(int x, int y)
	{
		maxHeight = y;
		maxWidth = x;
		
		Dimension d = this.getSize(); 
		invalidSize = d.getHeight() > y || d.getWidth() > maxWidth;
		
		if (invalidSize)
		{
			setSize(new Dimension(Math.min(d.width, x), Math.min(d.height, y)));
		}//end if
	}
	
	/**
	 * Set the Minimum size for this frame.
	 *
	 * @param x The minimum width
	 * @param y The minimum height
	 */
	public void setMinimumSize(int x, int y)
	{
		minHeight = y;
		minWidth = x;
		
		Dimension d = this.getSize(); 
		invalidSize = d.getHeight() < y || d.getWidth() < minWidth;
		
		if (invalidSize)
		{
			setSize(new Dimension(Math.max(d.width, minWidth), Math.max(d.height, minHeight)));
		}//end if
		
	} // end setMinimumSize
	
	public void componentResized(ComponentEvent e)
	{
		Dimension d = this.getSize(); 
		invalidSize = d.height < minHeight || d.width < minWidth;
		
		if (invalidSize)
		{
			if (d.height < minHeight)
			{
				d.height = minHeight;
			}
			
			if (d.width < minWidth)
			{
				d.width = minWidth;
			}//end if
			
			setSize(d);
		}//end if


	} // end componentResized
}
