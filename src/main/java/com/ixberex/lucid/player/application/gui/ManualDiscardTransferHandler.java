package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

// ****************************************************************************
// ****************************************************************************
/**
 * 
 * This is the main class responsible for data transfer actions. It provides a
 * general transfer mechanism targeting support for clipboard operations on
 * Swing components. Drag and Drop methods are available by extending this
 * class.
 * 
 */
// ****************************************************************************
// ****************************************************************************
public class ManualDiscardTransferHandler extends TransferHandler {
	// ****************************************************************************
	// ****************************************************************************

	private static Logger log = Logger
			.getLogger(ManualDiscardTransferHandler.class);

	public ManualDiscardTransferHandler(PlayerManager playerManager) {

	}

	public boolean canImport(JComponent c, DataFlavor[] transferFlavors) {
		log.debug("canImport(): not implemented");
		return false;
	}

	public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
		log.debug("exportToClipboard(): not implemented");
	}

	public boolean importData(JComponent comp, Transferable t) {
		log.debug("importData(): not implemented");
		return false;
	}

	public int getSourceActions(JComponent c) {
		if (c instanceof EntityItemTree) {
			return MOVE;
		}
		return NONE;
	}

	/**
	 * Create a Transferable to use as the source for a data transfer. All
	 * selected nodes must share the same parent.
	 * 
	 * @param ofComp
	 *            The component holding the data to be transfered. This argument
	 *            is provided to enable sharing of <CODE>TransferHandler</CODE>.s
	 * 
	 * @return The representation of the data to be transfered.
	 * 
	 * @see Transferable
	 * 
	 */
	protected Transferable createTransferable(JComponent ofComp) {
		if (ofComp instanceof EntityItemTree) {
			EntityItemTree tree = (EntityItemTree) ofComp;

			TreePath treePath[] = tree.getSelectionPaths();

			if (treePath == null || treePath.length == 0) {
				return null;
			}

			ManualDiscardTransferable transferable = new ManualDiscardTransferable();
			CoreItemTreeNode lastParent = null;
			for (int ii = 0; treePath != null && ii < treePath.length; ii++) {
				TreePath path = treePath[ii];
				CoreItemTreeNode node = (CoreItemTreeNode) path
						.getLastPathComponent();
				if (lastParent == null) {
					lastParent = node.getParent();
				}

				else if (lastParent != node.getParent()) {
					return null;
				}
				transferable.add(node);
			}

			if (transferable.getCount() > 0) {
				return transferable;
			}
		}
		return null;
	}
} // end of class ManualDiscardTransferHandler
