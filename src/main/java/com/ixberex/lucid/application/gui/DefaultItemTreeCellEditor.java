/*
 * Renames CoreItemTreeNode items in a tree through a TextEditorField that
 * getTreeCellEditorComponent fills with the node's name. Pressing Enter in the field, or the tree
 * stopping the edit, runs stopCellEditing. That method cleans the text and renames the node's item
 * unless a sibling under the same parent already matches. On a match it shows a warning and
 * reopens the editor on the same node. Registered CellEditorListeners are told that editing
 * stopped in every case.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.core.util.CBITStringUtil;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.tree.CoreItemTreeNodeUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

 /**
 * A TreeCellEditor that renames CoreItemTreeNode items through a text field.
 * A name already used by a sibling is rejected with a warning.
 *
 */

public class DefaultItemTreeCellEditor implements TreeCellEditor, ActionListener{

   /**
    * Holds the CellEditorListener objects that the fire methods notify in the order they were
    * added.
    */
   private ArrayList listeners;
   protected JTextField textField;
   private CoreItemTreeNode selectedNode;
   private AbstractItemTree tree;


   public DefaultItemTreeCellEditor(AbstractItemTree tree){
   	this.listeners = new ArrayList();	
   	this.tree = tree;
	// TextEditorField asks the tree to stop editing when focus is lost permanently, so clicking
	// away commits the name instead of discarding it.
	textField = new TextEditorField(tree);

	textField.addActionListener(this);
   }

   public Component getTreeCellEditorComponent(JTree tree, Object value,
        boolean isSelected,boolean expanded,boolean leaf, int row) {
	if(value instanceof CoreItemTreeNode){
	   	this.selectedNode = (CoreItemTreeNode)value;
	   	String strTxt = this.selectedNode.getName() == null ? null : this.selectedNode.getName().trim();
	   	if(strTxt == null || strTxt.length() == 0){ //an empty name gets two spaces as its text
	   	strTxt = "  ";
	   	}
	   	textField.setText(strTxt);
		// Selecting all the text lets typing replace the whole name at once.
		textField.selectAll();
		return(textField);
	}
	// Values that are not CoreItemTreeNode items get no editor component.
	return(null);
   }

   public void addCellEditorListener(CellEditorListener l){
   	listeners.add(l);
   }

   public void cancelCellEditing(){
	 fireEditingCanceled();
   }

   public Object getCellEditorValue(){
   	if(textField != null){
		  return(textField.getText().trim());
	}
	return(null);
   }

   /**
    * Refuses every mouse or key event, so editing starts only through calls that pass no event.
    */
   public boolean isCellEditable(java.util.EventObject anEvent){
   	if (anEvent == null) {
            return true;
        }
        return false;
   }

   public boolean shouldSelectCell(java.util.EventObject anEvent) {
	return(true);
   }

   public boolean stopCellEditing(){
   	// Blank text or no current node skips renaming, but listeners are still told that editing
   	// stopped.
   	if(selectedNode != null && textField.getText() != null && textField.getText().trim().length() > 0){
		String textValue = CBITStringUtil.cleanString(textField.getText().trim());
		// A name equal to the current one after trimming and cleaning is left alone, so it is not
		// reported as a duplicate of itself.
		if(!(textValue.equals(selectedNode.getName()))){
			if(!CoreItemTreeNodeUtils.nodeMatches(selectedNode.getParent(),textValue)){	
				selectedNode.getItem().setName(textValue);
			}else{
				showDuplicateNameWarning();	
				// The restart is queued because fireEditingStopped still has to run and close the
				// current edit before a new edit can open on the node.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
                                                tree.startEditingAtPath(new TreePath(selectedNode.getPath()));	
					}
				});
			}			
		}
	}
	fireEditingStopped();
	return(true);
   }

   public void removeCellEditorListener(CellEditorListener l){
   	listeners.remove(l);
   }

   private void fireEditingCanceled() {
        ChangeEvent e = null;
        // One ChangeEvent is created on first use and shared by all listeners; with no listeners
        // none is created.
        for (int i = 0; i < listeners.size(); i++) {
            if(e == null) {
		e = new ChangeEvent(this);
            }
            ((CellEditorListener)listeners.get(i)).editingCanceled(e);
        }
    }
   private void fireEditingStopped() {
        ChangeEvent e = null;
        for (int i = 0; i < listeners.size(); i++) {
            if(e == null) {
		e = new ChangeEvent(this);
            }
            ((CellEditorListener)listeners.get(i)).editingStopped(e);
        }
    }

    private void showDuplicateNameWarning(){
   	JOptionPane.showMessageDialog(tree,"Sibling with the specified name already exists. You must use a different name.","Warning",JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Enter in the text field commits the edit the same way the tree does.
     */
    public void actionPerformed(ActionEvent e){
    	stopCellEditing();
    }

}
