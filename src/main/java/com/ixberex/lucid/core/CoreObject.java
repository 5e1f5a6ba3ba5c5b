/*
 * Gives objects a list of notification listeners and a switch to mute them. Listeners are kept in
 * insertion order in a list created on the first addListener, and fireNotification calls each one
 * in that order with this object as the source unless muting is on. Clones start with no listeners
 * but keep the mute setting.
 */
package com.ixberex.lucid.core;

import com.ixberex.CBITException;
import com.ixberex.CBITNotification;
import com.ixberex.CBITNotificationListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * This class represents an object that has notification capabilities.
 * 
 * Immutable members
 * There are no immutable members in this class.
 * 
 */
public class CoreObject implements CBITNotification, Cloneable, Serializable 
{
	/**
	 * Null until the first addListener; duplicates are allowed, so a listener added twice is
	 * called twice.
	 */
	private ArrayList listeners;
	private boolean notifyListeners = true;
	
	// Constructor(s)
	public CoreObject()
	{
		listeners = null;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		CoreObject clone = null;
		try
		{
			clone = (CoreObject)(super.clone());
			// The shallow copy would otherwise share the original's list, so the clone starts with
			// none and must register its own listeners.
			clone.listeners = null;
			clone.notifyListeners = this.notifyListeners;
		}
		catch (CloneNotSupportedException e)
		{
			throw new CloneNotSupportedException("Error occured cloning object: " + this + ", " + e.getMessage() + ".");
		}
		return clone;
	}
	
	// Methods	
	public Iterator getListeners()
	{
		// Null means no listener was ever added; after all listeners are removed an empty iterator
		// is returned instead.
		if (listeners == null)
		{
			return null;
		}
		return listeners.iterator();
	}
	
	public boolean hasListener(CBITNotificationListener listener)
	{
		if (listeners != null)
		{
			return this.listeners.contains(listener);
		}
		else
		{
			return false;
		}	
	}

	public void removeListener(CBITNotificationListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException("Cannot remove a null listener from the list of listeners.");
		}
		if ((listeners != null) &&
		    (this.listeners.contains(listener)) )
		{
			// ArrayList.remove drops only the first occurrence of a listener that was added more
			// than once.
			this.listeners.remove(listener);
		}
		else
		{
			throw new IllegalArgumentException("Cannot remove listner: " + listener + "as it does not exist in the list.");
		}
	}
	
	public void setNotifyListeners(boolean notify)
	{
		this.notifyListeners = notify;
	}

	public void addListener(CBITNotificationListener listener)
	{
		if (listeners == null)
		{
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}
	
	public boolean canNotify()
	{
		return notifyListeners;
	}

	public void fireNotification(String message, Object item) throws CBITException
	{
		if (listeners != null)
		{
			if (notifyListeners)
			{
				// Walks the list by index in insertion order; an exception from one listener
				// propagates, and the listeners after it are not called.
				int index = 0;
				for (; index < listeners.size(); index++)
				{
					((CBITNotificationListener)this.listeners.get(index)).handleNotification(this, message, item);
				}
			}
		}
	}
}
