package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.DataFlavour;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

// ****************************************************************************
// ****************************************************************************
/**
 * Native Java Drop Target implementation which handles user drop gestures.
 * 
 */
// ****************************************************************************
// ****************************************************************************

class ManualDiscardDropTargetListener implements DropTargetListener {

	private ManualDiscardDropTarget target;

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Constructor, keeps the owning drop target.
	 */
	// ****************************************************************************
	// ****************************************************************************
	ManualDiscardDropTargetListener(ManualDiscardDropTarget ds) {
		target = ds;
	}

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Consume enter events for invalid drags.
	 * 
	 * @param evt
	 *            The triggering drag event
	 */
	// ****************************************************************************
	// ****************************************************************************
	public void dragEnter(DropTargetDragEvent evt) {

		int dragAct = evt.getDropAction();
		String typeOfDrag = null;
		/**
		 * Consider only move gesture
		 */
		if (ManualDiscardDropTarget.isMoveAction(dragAct)) {

			typeOfDrag = target.getTreeName();

			if ("entitiesDiscardedTree".equals(typeOfDrag)
					&& (JComponent) evt.getDropTargetContext().getComponent() instanceof EntityItemTree) {
				evt.acceptDrag(evt.getDropAction());
			}

			else {
				typeOfDrag = target.getTreeName();

				if ("entitiesRemainingTree".equals(typeOfDrag)
						&& (JComponent) evt.getDropTargetContext().getComponent() instanceof EntityItemTree) {
					evt.acceptDrag(evt.getDropAction());
				}
			}
		}

		else {

			evt.rejectDrag();
		}
	}

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Java native callback method from DropTargetListener Invoked when the drag
	 * cursor has left the component.
	 * 
	 * - Do nothing.
	 * 
	 * @param ev
	 *            DropTargetEvent [NOT USED]
	 */
	// ****************************************************************************
	// ****************************************************************************
	public void dragExit(DropTargetEvent ev) {
	} // end of dragExit(...)

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Invoked when the drag cursor has moved over the component. Accepts or
	 * rejects the drag depending on the action and the target tree.
	 * 
	 * @param evt
	 *            The <code>DropTargetDragEvent</code> object
	 */
	// ****************************************************************************
	// ****************************************************************************
	public void dragOver(DropTargetDragEvent evt) {

		int dragAct = evt.getDropAction();
		String typeOfDrag = null;

		if (ManualDiscardDropTarget.isMoveAction(dragAct)) {

			typeOfDrag = target.getTreeName();

			if ("entitiesDiscardedTree".equals(typeOfDrag)
					&& (JComponent) evt.getDropTargetContext().getComponent() instanceof EntityItemTree) {
				evt.acceptDrag(evt.getDropAction());
			}

			else {
				typeOfDrag = target.getTreeName();

				if ("entitiesRemainingTree".equals(typeOfDrag)
						&& (JComponent) evt.getDropTargetContext().getComponent() instanceof EntityItemTree) {
					evt.acceptDrag(evt.getDropAction());
				}
			}
		}

		else {

			evt.rejectDrag();
		}
	} // end of dragOver(...)

	// ************************************************************************
	// ************************************************************************
	/**
	 * Invoked when drag operation has terminated with a drop on this component.
	 * Handle drop gesture for compatible target/transfer object.
	 * 
	 * @param evt
	 *            The <code>DropTargetDropEvent</code> object
	 */
	// ************************************************************************
	// ************************************************************************
	public void drop(DropTargetDropEvent evt) {

		String typeOfDrop = target.getTreeName();
		JComponent sourceComp = null;
		int dropAction = DnDConstants.ACTION_NONE;
		Transferable transferable = null;
		DataFlavor entityFlavor = null;
		CoreItemTreeNode[] inNodes = null;
		CoreEntity entity = null;

		if ("entitiesDiscardedTree".equals(typeOfDrop)) {

			sourceComp = (JComponent) evt.getDropTargetContext().getComponent();
			if (!(sourceComp instanceof EntityItemTree)) {
				ManualDiscardDropTarget.logger.debug("doDiscard: invalid component: " + sourceComp);
				evt.rejectDrop();
				return;
			}
			dropAction = evt.getDropAction();
			if (!ManualDiscardDropTarget.isMoveAction(dropAction)) {
				ManualDiscardDropTarget.logger.debug("doDiscard(): invalid dropAction: " + dropAction);
				evt.rejectDrop();
				return;
			}
			/**
			 * Make sure the DropComponent's transfer data flavors match those of the drop
			 * transferable.
			 */
			entityFlavor = DataFlavour.getFlavour((byte) 3);
			if (!evt.getTransferable().isDataFlavorSupported(entityFlavor)) {
				ManualDiscardDropTarget.logger.debug("doDiscard(): invalid dropAction: " + dropAction);
				evt.rejectDrop();
				return;
			}
			try {
				evt.acceptDrop(dropAction);
				target.manager.setMainVisible(true);
				transferable = evt.getTransferable();
				inNodes = (CoreItemTreeNode[]) transferable.getTransferData(entityFlavor);
				for (CoreItemTreeNode node : inNodes) {
					ManualDiscardDropTarget.logger.debug("doDiscard(): node: " + node.toString());
					if (node.getType() == 3) {
						entity = (CoreEntity) node.getItem();
						target.manager.discardEntity(entity);
					}
				}
				evt.dropComplete(true);
			} catch (Exception ex) {
				ManualDiscardDropTarget.logger.error("doDiscard(): Exception: " + ex.toString());
				evt.dropComplete(false);
			} finally {
				target.manager.setMainVisible(false);
			}
		}

		else {
			typeOfDrop = target.getTreeName();
			if ("entitiesRemainingTree".equals(typeOfDrop)) {

				sourceComp = (JComponent) evt.getDropTargetContext().getComponent();
				if (!(sourceComp instanceof EntityItemTree)) {
					ManualDiscardDropTarget.logger.debug("doRestore: invalid component: " + sourceComp);
					evt.rejectDrop();
					return;
				}
				dropAction = evt.getDropAction();
				if (!ManualDiscardDropTarget.isMoveAction(dropAction)) {
					ManualDiscardDropTarget.logger.debug("doRestore(): invalid dropAction: " + dropAction);
					evt.rejectDrop();
					return;
				}
				/**
				 * Make sure the DropComponent's transfer data flavors match those of the drop
				 * transferable.
				 */
				entityFlavor = DataFlavour.getFlavour((byte) 3);
				if (!evt.getTransferable().isDataFlavorSupported(entityFlavor)) {
					ManualDiscardDropTarget.logger.debug("doRestore(): invalid dropAction: " + dropAction);
					evt.rejectDrop();
					return;
				}
				try {
					evt.acceptDrop(dropAction);
					target.manager.setMainVisible(true);
					transferable = evt.getTransferable();
					inNodes = (CoreItemTreeNode[]) transferable.getTransferData(entityFlavor);
					for (CoreItemTreeNode node : inNodes) {
						ManualDiscardDropTarget.logger.debug("doRestore(): node: " + node.toString());
						if (node.getType() == 3) {
							entity = (CoreEntity) node.getItem();
							target.manager.restoreEntity(entity);
						}
					}
					evt.dropComplete(true);
				} catch (Exception ex) {
					ManualDiscardDropTarget.logger.error("doRestore(): Exception: " + ex.toString());
					evt.dropComplete(false);
				} finally {
					target.manager.setMainVisible(false);
				}
			}
		}
	} // end of drop(...)

	// ************************************************************************
	// ************************************************************************
	/**
	 * Invoked when the drag operation has traversed into the drop site and the
	 * current drop action changes, or by the user modifying the drag gesture.
	 * 
	 * - Accepts or rejects the drag depending on the action and the target tree.
	 * 
	 * @param evt
	 *            The <code>DropTargetDragEvent</code> object
	 */
	// ************************************************************************
	// ************************************************************************
	public void dropActionChanged(DropTargetDragEvent evt) {

		int dragAct = evt.getDropAction();
		String typeOfDrag = null;

		if (ManualDiscardDropTarget.isMoveAction(dragAct)) {

			typeOfDrag = target.getTreeName();

			if ("entitiesDiscardedTree".equals(typeOfDrag)
					&& (JComponent) evt.getDropTargetContext().getComponent() instanceof EntityItemTree) {
				evt.acceptDrag(evt.getDropAction());
			}

			else {
				typeOfDrag = target.getTreeName();

				if ("entitiesRemainingTree".equals(typeOfDrag)
						&& (JComponent) evt.getDropTargetContext().getComponent() instanceof EntityItemTree) {
					evt.acceptDrag(evt.getDropAction());
				}
			}
		}

		else {

			evt.rejectDrag();
		}
	} // end of dropActionChanged(...)
	// ********************************************************************
	// ********************************************************************
} // end of ManualDiscardDropTargetListener class
