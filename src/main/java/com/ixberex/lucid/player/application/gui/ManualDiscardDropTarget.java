package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.util.TooManyListenersException;

import org.apache.log4j.Logger;

// ****************************************************************************
// ****************************************************************************
/**
 * Native Java Drop Target implementation which handles user drop gestures.
 * 
 */
// ****************************************************************************
// ****************************************************************************
public class ManualDiscardDropTarget extends DropTarget {

	// *########################################################################*
	// * Static ATTRIBUTES
	// *########################################################################*
	static Logger logger = Logger.getLogger(ManualDiscardDropTarget.class);

	// *########################################################################*
	// * ATTRIBUTES
	// *########################################################################*
	PlayerManager manager;

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Constructor: Creates NEW ManualDiscardDropTarget object.
	 * 
	 * @param manager
	 *            Value to initialize new Manager
	 */
	public ManualDiscardDropTarget(PlayerManager manager)
	// ****************************************************************************
	// ****************************************************************************
	{
		super();

		this.manager = manager;

		try {
			this.addDropTargetListener(
					new ManualDiscardDropTargetListener(
							this));
		} // end of try

		catch (TooManyListenersException ex) {

			logger.error("ManualDiscardDropTarget(): Exception: " + ex.toString(),
					ex);
		} // end of catch
	} // end of ManualDiscardDropTarget(...)

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Checks whether the DnD action is a MOVE action. - We are only interested
	 * in MOVE action.
	 * 
	 * @param ofAction
	 *            The DnD action type
	 * 
	 * @return Value indicating if MOVE action.
	 */
	static boolean isMoveAction(int ofAction)
	// ****************************************************************************
	// ****************************************************************************
	{
		switch (ofAction) {
		case DnDConstants.ACTION_MOVE:
			return true;

		default:

			return false;
		} // end of switch
	} // end of isMoveAction(...)

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Returns the name of the tree this drop target is attached to.
	 * 
	 * @return The tree name, or null if the component is not an EntityItemTree.
	 */
	String getTreeName()
	// ****************************************************************************
	// ****************************************************************************
	{
		Component component = this.getComponent();
		if (component instanceof EntityItemTree) {
			return ((EntityItemTree) component).getTreeDefinition().getName();
		}
		return null;
	} // end of getTreeName(...)
} // end of class ManualDiscardDropTarget
