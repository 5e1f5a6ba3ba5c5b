/*
 * Pairs a media item and an item with a sequence of points plus a line colour and weight, and
 * converts the points to and from a colon-separated text form. A string written by
 * getStringMouseMotion parses back through setStringMouseMotion to the same points.
 */
package com.ixberex.lucid.core;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CoreImageMacro extends CoreObject {
	
	private CoreMedia coreMedia;
	private CoreItem coreItem;
	private Color lineColour = Color.WHITE;
	private int lineWeight = 0;
	private Point[] mouseMotion;
	
	public CoreImageMacro(CoreMedia coreMedia,CoreItem coreItem){
		this.coreMedia = coreMedia;
		this.coreItem = coreItem;
		// An empty array rather than null, so getStringMouseMotion returns "" instead of failing.
		mouseMotion = new Point[0];
	}
	
	public CoreImageMacro(CoreMedia coreMedia,CoreItem coreItem,Point[] mouseMotion){
		this.coreMedia = coreMedia;
		this.coreItem = coreItem;
		// The array is stored as passed, so later changes to it show through here.
		this.mouseMotion = mouseMotion;
	}
	
	public CoreImageMacro(CoreMedia coreMedia,CoreItem coreItem,Point[] mouseMotion,Color lineColour,int lineWeight){
		this(coreMedia, coreItem, mouseMotion);
		this.lineColour = lineColour;
		this.lineWeight = lineWeight;
	}

	public CoreItem getCoreItem() {
		return coreItem;
	}

	public void setCoreItem(CoreItem coreItem) {
		this.coreItem = coreItem;
	}

	public CoreMedia getCoreMedia() {
		return coreMedia;
	}

	public void setCoreMedia(CoreMedia coreMedia) {
		this.coreMedia = coreMedia;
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
			// Point.getX returns a double, so (3,4) then (10,2) give "{3.0,4.0}:{10.0,2.0}"; a
			// null element throws NullPointerException.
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
			// Needs at least five characters, braces at both ends and at least one character
			// between the brace and the first comma, so "{1,2}" passes and "{,2}" is dropped;
			// StringTokenizer already skips empty tokens between colons.
			if (pointPair.length() >= 5 && pointPair.startsWith("{") &&
					pointPair.endsWith("}") && pointPair.indexOf(",") > 1)
			{
				try {
					// Get the x,y pair from string.
					int comma = pointPair.indexOf(",");
					
					double x = Double.parseDouble(pointPair.substring(1, comma));
					double y = Double.parseDouble(pointPair.substring(comma + 1, pointPair.length() - 1));
					
					// The cast truncates toward zero, so "{3.7,-2.9}" becomes (3,-2); a pair that
					// fails to parse is left out by the catch below.
					tmpArrayList.add(new Point((int)x, (int)y));
				} catch (Exception e) {
					// Do nothing.
				}	
			}
		} //for (; pointPairs.hasMoreTokens();)
		
		// Replaces the whole array; input with no valid pair leaves it empty.
		mouseMotion = (Point[])tmpArrayList.toArray(new Point[0]);
	} //public void setStringMouseMotion(String data)
}
