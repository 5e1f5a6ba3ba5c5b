package com.ixberex.lucid.application.gui;

import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;

public class DefaultEntityTreeNodeInfo extends AbstractItemTreeNodeInfo{

	/**
	 * Default constructor taking in the data reference.
	 * @param data CoreItem 
	 */
	public DefaultEntityTreeNodeInfo(CoreItem data){
		super(data, LucidCentralManager.ENTITY_DATA_FLAVOR);
	}

	/**
	 * Creates a new info instance holding a clone of the CoreItem and the same container.
	 */
	public Object clone() throws CloneNotSupportedException{
		DefaultEntityTreeNodeInfo cloneInfo = new DefaultEntityTreeNodeInfo( (CoreItem)getNodeData().clone() );
		cloneInfo.setContainer(container);
		return cloneInfo;
	}

	public boolean isLeaf(){
		return (container.getChildCount()==0);
	}
}
