package com.ixberex.lucid.player.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.application.gui.DefaultFeatureTreeNode;
import com.ixberex.lucid.application.gui.LookAndFeelItemTreeCellRenderer;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;

import javax.swing.event.TreeSelectionEvent;

/**
 * This class is a specialised extension of the FilteredHyperlinkItemTree class,
 * and provides all its functionality, with added feature selection assistance.
 */
public class SelectableFeatureTree extends FilteredHyperlinkItemTree {

    /**
     * Plain vanilla constructor. See the base classes for member descriptions.
     *
     * @throws CBITException upon exception initialising the component.
     */
    public SelectableFeatureTree(PlayerManager cmanager) throws CBITException {
        // call the tree constructor
        super(cmanager, LucidCentralManager.featureFlavor, false, DnDConstants.ACTION_COPY, new LookAndFeelItemTreeCellRenderer(cmanager),
                new DefaultFeatureTreeNode(new CoreFeature(LucidCentralManager.featureFlavor.toString() + " - feature root node", 0L), null)
        );

        // add the custom button renderers
        LookAndFeelItemTreeCellRenderer renderer = (LookAndFeelItemTreeCellRenderer) this.getCellRenderer();
        renderer.addButtonRenderer(new ImageMediaTreeButtonRenderer(cmanager, this));
        renderer.addButtonRenderer(new HtmlMediaTreeButtonRenderer(cmanager));
        renderer.addButtonRenderer(new SelectableFeatureTreeButtonRenderer(cmanager));

        // assign the supported drag and drop flavors
        this.supportedFlavors = new DataFlavor[]{LucidCentralManager.featureFlavor, LucidCentralManager.stateFlavor};
    }

    /**
     * Indicates whether the component supports the provided data flavor.
     *
     * @param df the flavor to test.
     * @return true if the component supports the flavor.
     */
    public boolean supportsDataFlavor(DataFlavor df) {
        return (df.equals(LucidCentralManager.featureFlavor) || df.equals(LucidCentralManager.stateFlavor));
    }

    /**
     * Method called when a selection change occurs on one of the JTree nodes.
     * After the default processing a node elected notification is fired.
     *
     * @param e - the tree selection event.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // always pass the event to its super to process
        super.valueChanged(e);

        // fire a notification to say a node has been elected
        try {
            this.fireNotification("node_elected", selectedLeadNode.getId());
        }
        catch (Exception ex) {
            ErrorManager.logException(new CBITException("Error occured in valueChanged for class: " + this.getClass().getName(), ex));
            ex.printStackTrace();
        }
    }
}
