/*
 * Holds tree nodes in the order they are added and serves them through the Transferable interface,
 * looking up each node's flavor from DataFlavour by the node's type. getTransferDataFlavors
 * returns one flavor per stored node, so the array can repeat a flavor when nodes share a type.
 * getTransferData and isDataFlavorSupported both filter the stored nodes against the requested
 * flavor. Nodes go in through add before the object is handed to a transfer, and nothing here
 * removes them.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.DataFlavour;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

// ***************************************************************************
// ***************************************************************************
/**
 * <p>
 * Manual Discard: implementation of a transferable data object holding tree
 * nodes using DragAndDrop.
 * </p>
 * 
 * 
 */
// ***************************************************************************
// ***************************************************************************
public class ManualDiscardTransferable implements Transferable {
	// ***************************************************************************

	// *########################################################################
	// * ATTRIBUTES
	// *########################################################################

	private List nodes = new ArrayList();

	public final void add(CoreItemTreeNode node) {

		this.nodes.add(node);
	}

	public final int getCount() {

		return this.nodes.size();
	}

	/**
	 * Builds its result by keeping only the nodes whose flavor matches the request, in insertion
	 * order. When nothing matches, it returns an empty CoreItemTreeNode array instead of throwing
	 * UnsupportedFlavorException.
	 */
	public Object getTransferData(DataFlavor flavorOfData) {
		DataFlavor flavorWithType;
		CoreItemTreeNode nodeWithFlavor;
		List list = new ArrayList();

		for (int ii = 0; ii < this.nodes.size(); ii++) {
			nodeWithFlavor = ((CoreItemTreeNode) this.nodes.get(ii));
			flavorWithType = DataFlavour.getFlavour(nodeWithFlavor.getType());

			// DataFlavor.match compares MIME type and representation class, so a node is kept only
			// when both agree with the request.
			if (flavorWithType.match(flavorOfData)) {
				list.add(nodeWithFlavor);
			}
		}
		return (Object) list.toArray(new CoreItemTreeNode[list.size()]);
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor flavorWithType;
		CoreItemTreeNode nodeWithFlavor;
		List list = new ArrayList();

		for (int ii = 0; ii < this.nodes.size(); ii++) {
			nodeWithFlavor = ((CoreItemTreeNode) this.nodes.get(ii));
			flavorWithType = DataFlavour.getFlavour(nodeWithFlavor.getType());

			list.add(flavorWithType);
		} // end of for

		return (DataFlavor[]) list
				.toArray(new DataFlavor[list.size()]);
	} // end of getTransferDataFlavors(...)

	// *---------------------------------------------------------------------------
	// *---------------------------------------------------------------------------

	public boolean isDataFlavorSupported(DataFlavor flavorOfData) {
		DataFlavor flavorWithType;
		CoreItemTreeNode nodeWithFlavor;

		for (int ii = 0; ii < this.nodes.size(); ii++) {
			nodeWithFlavor = ((CoreItemTreeNode) this.nodes.get(ii));
			flavorWithType = DataFlavour.getFlavour(nodeWithFlavor.getType());

			// Returns on the first matching node, so one match is enough. An empty transferable
			// supports no flavor at all.
			if (flavorWithType.match(flavorOfData)) {
				return true;
			}
		} // end of for
		return false;
	} // end of isDataFlavorSupported(...)
}
