/*
 * The drawing played over an image for an item: a path of points (a NULL_POINT marks a gap) drawn
 * in a line colour and weight. It belongs to one media record and one item, by id.
 */
package com.ixberex.lucid.core.media;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CoreImageMacro {
	
	/** Marks a gap between two strokes of the path. */
	public static final Point NULL_POINT = new Point(-1, -1);
	
	private Long mediaId;
	private Long itemId;
	private Color lineColour = Color.WHITE;
	private int lineWeight = 0;
	private Point[] mouseMotion;
	
	public CoreImageMacro(Long mediaId, Long itemId){
		this.mediaId = mediaId;
		this.itemId = itemId;
		mouseMotion = new Point[0];
	}

	public Long getItemId() {
		return itemId;
	}

	public Long getMediaId() {
		return mediaId;
	}

	public void setLineColour(Color lineColour) {
		this.lineColour = lineColour;
	}

	public void setLineWeight(int lineWeight) {
		this.lineWeight = lineWeight;
	}
	
	public Color getLineColour(){
		return this.lineColour;
	}
	
	public int getLineWeight(){
		return this.lineWeight;
	}

	public void setMouseMotion(Point[] mouseMotion) {
		this.mouseMotion = mouseMotion;
	}
	
	public Point[] getMouseMotion(){
		return this.mouseMotion;
	}
	
	/**
	 * Returns a string representation of the mouse motion.
	 * @return colon-separated {x,y} number pairs.
	 */
	public String getStringMouseMotion()
	{
		StringBuffer result = new StringBuffer();
		
		Point point;
		for (int i = 0; i < mouseMotion.length; i++)
		{
			point = mouseMotion[i];
			if (i > 0)
				result.append(':');
			result.append("{" + point.getX() + "," + point.getY() + "}");
		}
			
		return result.toString();
	} //public String getStringMouseMotion()
	
	/**
	 * Sets the mouse motion from its String representation.
	 * @param data	colon-separated {x,y} number pairs; malformed pairs are skipped.
	 */
	public void setStringMouseMotion(String data)
	{		
		ArrayList tmpArrayList = new ArrayList();
		
		StringTokenizer pointPairs = new StringTokenizer(data, ":");
		for (; pointPairs.hasMoreTokens();)	
		{
			String pointPair = pointPairs.nextToken();
			if (pointPair.length() >= 5 && pointPair.startsWith("{") &&
					pointPair.endsWith("}") && pointPair.indexOf(",") > 1)
			{
				try {
					// Get the x,y pair from string.
					int comma = pointPair.indexOf(",");
					
					double x = Double.parseDouble(pointPair.substring(1, comma));
					double y = Double.parseDouble(pointPair.substring(comma + 1, pointPair.length() - 1));
					
					tmpArrayList.add(new Point((int)x, (int)y));
				} catch (Exception e) {
					// Do nothing.
				}	
			}
		} //for (; pointPairs.hasMoreTokens();)
		
		mouseMotion = (Point[])tmpArrayList.toArray(new Point[0]);
	} //public void setStringMouseMotion(String data)
}
