package com.ixberex.lucid.application.gui;

import com.ixberex.lucid.core.CoreItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

abstract public class AbstractItemTreeNodeInfo implements Serializable, Transferable{

	/**
	 * Stores the underlying item node.
	 */
	private CoreItem nodeData=null;

	/**
	 * The data flavor of the data contained in this ItemTreeNode.
	 */
	private DataFlavor dataFlavor = null;
	
	/**
	 * The ItemNode that contains this AbstractItemTreeNodeInfo instance.
	 */
	protected AbstractItemTreeNode container = null;
	
	/**
	 * Constructor taking in a root item type and a DataFlavor for this ItemNodeInfo instance.
	 * @param item CoreItem 
	 * @param dataFlavor DataFlavor 
	 */
	public AbstractItemTreeNodeInfo(final CoreItem item, final DataFlavor dataFlavor){
		setNodeData(item);
		setDataFlavor(dataFlavor);
	}

	/**
	 * Method returns a new info instance for a clone of the underlying CoreItem.
	 * @return Object subclass instance of AbstractItemTreeNodeInfo.
	 * @throws CloneNotSupportedException
	 */
	public abstract Object clone() throws CloneNotSupportedException;

	public boolean getAllowsChildren(){
		return true;
	}

	/**
	 * Returns the data flavor for this ItemInfoNode instance.
	 * @return DataFlavor For this instance.
	 */
	public DataFlavor getDataFlavor(){
		return dataFlavor;
	}

	/**
	 * Returns the nodeData field of this ItemTreeNodeInfo.
	 * @return CoreItem subclass.
	 */
	public CoreItem getNodeData(){
		return nodeData;
	}
	
	/**
	 * Convienence method for setting the datafalvor.
	 * @param dataFlavor 
	 */
	public void setDataFlavor(final DataFlavor dataFlavor){
		if(dataFlavor==null) throw new IllegalArgumentException("Cannot set a null DataFlavor.");
		this.dataFlavor = dataFlavor;
	}

	/**
	 * Convienence method for setting the data.
	 * @param nodeData 
	 */
	public void setNodeData(final CoreItem nodeData){
		if(nodeData==null) throw new IllegalArgumentException("Cannot set a null valued CoreItem as the nodeData.");
		this.nodeData=nodeData;
	}
	
	/**
	 * Return the transferable object.
	 * @param flavor Indicates the flavor data requested.
	 * @return Data contained in the transferable object.
	 * @throws UnsupportedFlavorException When the type of data is not supported.
	 */
	public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException, IOException{
		//Gets a hold of an array of data flavors. 
		boolean isSupported = Arrays.asList(container.getTree().getSupportedFlavors()).contains(flavor);
		//If the data flavor passed in is in the list of supported data flavors return this node. Otherwise throw an unsupported data flavor exception.
		if(!isSupported) throw new UnsupportedFlavorException(flavor);
		return this;
	}
	
	/**
	 * Returns a list of all the supported data flavors.
	 * @return DataFlavors A array of data flavors that are supported.
	 */
	public DataFlavor[] getTransferDataFlavors(){
		return container.getTree().getSupportedFlavors();
	}
	
	/**
	 * Checks if the data flavor of this instance matches the flavor passed in.
	 * @param dataFlavor DataFlavor to compare with.
	 * @return boolean 
	 * True when the flavors match.
	 * @throws IllegalArgumentException if a null flavor is passed in.
	 * */
	public boolean isDataFlavor(final DataFlavor dataFlavor){
		if(dataFlavor == null) throw new IllegalArgumentException("Cannot compare the data type of this object with a null DataFlavor");
		//get this instance's DataFlavor and compare it with the DataFlavor passed in.
		DataFlavor thisDataFlavor = this.dataFlavor;
		return thisDataFlavor.match(dataFlavor);
	}

	/**
	 * Tests if a specific data flavor is supported for the data that is contained within a transferable object.
	 * @param flavor The requested data.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor){
		//Throw an exception if the flavor passed in is null, because does not make sense.
		if(flavor==null) throw new IllegalArgumentException("A null DataFlavor is not a supported DataFlavor.");
		//Test here if the tree of the container can transfer the flavor passed in.
		boolean isSupported = Arrays.asList(container.getTree().getSupportedFlavors()).contains(flavor);
		return isSupported;
	}
	
 	public abstract boolean isLeaf();

	/**
	 * Method is a setter for the container field
	 * @param newContainer AbstractItemTreeNode
	 * */
	public void setContainer(AbstractItemTreeNode newContainer){
		if(newContainer==null) throw new IllegalArgumentException("Cannot set a null valued container.");
		container=newContainer;
	}
	
	/**
	 * Assist the serializable interface in customizing.
	 * @param inputStream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(java.io.ObjectInputStream inputStream)
			throws IOException, ClassNotFoundException {
		inputStream.defaultReadObject();
	}
	
	public String toString(){
		return this.nodeData.toString();
	}


	/**
	 * Assist the serializable interface in customizing.
	 * @param outputStream
	 * @throws IOException
	 */
	private void writeObject(java.io.ObjectOutputStream outputStream)
			throws IOException {
		outputStream.defaultWriteObject();
	}

}
