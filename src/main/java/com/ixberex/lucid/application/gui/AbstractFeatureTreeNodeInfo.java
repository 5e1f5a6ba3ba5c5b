/*
 * Holds tree node information for a CoreItem whose child and leaf rules depend on its data flavor.
 * In the feature tree flavor a CoreFeature may have children, while in the feature list flavor
 * every node is a leaf.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreItem;

import java.awt.datatransfer.DataFlavor;

public class AbstractFeatureTreeNodeInfo extends AbstractItemTreeNodeInfo {

    public AbstractFeatureTreeNodeInfo(CoreItem nodeData, DataFlavor dataFlavor) {
        super(nodeData,dataFlavor);
    }

    public Object clone() throws CloneNotSupportedException {
        // The copy clones the node data through its own clone but shares the same flavor and
        // container.
        AbstractFeatureTreeNodeInfo info = new AbstractFeatureTreeNodeInfo((CoreItem)getNodeData().clone(),getDataFlavor());
        info.setContainer(container);
        return info;
    }

    /**
     * Only features shown in the tree flavor may have children.
     */
    public boolean getAllowsChildren() {
        CoreItem informationPackage = getNodeData();
        // All three conditions must hold, so a non-feature item, or any node in another flavor,
        // never allows children.
        return (getDataFlavor().equals(LucidCentralManager.featureTreeFlavor) &&
           informationPackage instanceof CoreFeature &&
            ((CoreFeature)informationPackage).getAllowsChildren());
    }

    /**
     * Indicates whether or not this is a leaf node.
     */
    public boolean isLeaf() {
        // Outside the list flavor, a node whose container has no children counts as a leaf even if
        // it allows children.
        return getDataFlavor().equals(LucidCentralManager.featureListFlavor) || container.getChildCount() == 0;
    }

}
