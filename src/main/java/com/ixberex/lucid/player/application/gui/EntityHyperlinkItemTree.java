package com.ixberex.lucid.player.application.gui;

import com.ixberex.CBITException;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.application.gui.DefaultEntityTreeNode;
import com.ixberex.lucid.application.gui.LookAndFeelItemTreeCellRenderer;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.datatransfer.DataFlavor;

public class EntityHyperlinkItemTree extends FilteredHyperlinkItemTree {

	
	public EntityHyperlinkItemTree(PlayerManager manager) throws CBITException {

		super(
			manager, 
			LucidCentralManager.ay, 
			false, 
			4,
			new LookAndFeelItemTreeCellRenderer(manager),
			new DefaultEntityTreeNode(
                new CoreEntity(LucidCentralManager.ay.toString() + " - entity root node",0L),
                null
			)
		);
		// Set special renderer to render and interpret the embedded media icons.
		LookAndFeelItemTreeCellRenderer cellRenderer = (LookAndFeelItemTreeCellRenderer)this.getCellRenderer();
		// First add the image media button renderer.
		cellRenderer.addButtonRenderer(new ImageMediaTreeButtonRenderer(manager, this));
		// And add the web page button renderer.
		cellRenderer.addButtonRenderer(new HtmlMediaTreeButtonRenderer(manager));
		// Final intialisation for this concrete class.
		supportedFlavors = new DataFlavor[1];
		supportedFlavors[0] = LucidCentralManager.ay;
	}
	
	/**
	 * tests whether this class can import the supplied data flavor.
	 * @param f 	DataFlavor to be tested.
	 * @return 		true if this class can import the DataFlavor.
	 */
	public boolean supportsDataFlavor(DataFlavor f) {
		
		return f.equals(supportedFlavors[0]);
	}
}
