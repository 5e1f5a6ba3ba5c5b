/*
 * Modal dialog in which the user picks which filters of the open key to apply. It copies the key's
 * selected-filter bits into its own BitSet and shows the key's filter node tree with a custom
 * renderer, plus an "all features" and an "all entities" checkbox. While it is open, only that
 * copy is edited. Type 1 filters go with the features checkbox and type 0 filters with the
 * entities checkbox, and the helpers walk the key's filter tree in preorder to clear or test the
 * bits of one type. OK checks the selection and hands the checkbox states and the BitSet to the
 * PlayerManager; Cancel just disposes the dialog and drops the copy.
 */
package com.ixberex.lucid.player.application.gui.filters;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.gui.SmartJDialog;
import com.ixberex.core.util.Common;
import com.ixberex.lucid.application.gui.DefaultFilterTree;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.CoreFilterNode;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FiltersDialog extends SmartJDialog {

  public PlayerManager playManager ;
  private JCheckBox cbAllEntities ;
  private JCheckBox cbAllFeatures ;
  private JButton cancelButton ;
  private JButton okButton ;
  /**
   * Working copy of the selection, one bit per filter id from getIdInt. It stays apart from the
   * key's own set until OK passes it to setSelectedFilters.
   */
  public BitSet selectedFilters ;
  private DefaultFilterTree filterTree ;

 /**
  * FiltersDialog Constructor.
  *
  * @param playManager PlayerManager instance.
  * @throws CBITException
  */
  public FiltersDialog(PlayerManager playManager) throws CBITException {
    super(playManager, 300, 400) ;
    this.playManager = playManager ;

    // Setup title.
    this.setTitle(playManager.getLanguageString("FiltersDialog_title")) ;
    // Modal, so showing the dialog blocks the caller until OK or Cancel disposes it.
    this.setModal(true) ;

    try {

      // Initialise the selected filter.
      selectedFilters = new BitSet();
      // OR into an empty BitSet copies the key's bits, so toggles made here leave the key's set
      // unchanged and Cancel throws them away.
      selectedFilters.or(playManager.playerKey.selectedFilters) ;

      JPanel contentPane = (JPanel)getContentPane() ;

      // Setup the layout of the content pane.
      contentPane.setLayout(new BorderLayout()) ;

      // Generate Filter tree.
      FilterItemTreeCellRenderer filterItemTreeCellRenderer = new FilterItemTreeCellRenderer(playManager) ;
      filterItemTreeCellRenderer.addButtonRenderer(new FilterTreeButtonRenderer(this)) ;
      filterTree = new DefaultFilterTree(playManager, false, 1, filterItemTreeCellRenderer) ;

      // create filter options check boxes
      cbAllEntities = new JCheckBox(playManager.getLanguageString("FiltersDialog_all_entities")) ;
      cbAllEntities.setSelected(playManager.playerKey.isAllEntities() ) ;
      // Checking "all entities" clears every selected type 0 bit and redraws the tree. Unchecking
      // it changes no bits.
      cbAllEntities.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if ( cbAllEntities.isSelected() ){
            clearEntitySelections() ;
            filterTree.redrawTree() ;
          }
        }
      }) ;

      cbAllFeatures = new JCheckBox(playManager.getLanguageString("FiltersDialog_all_features")) ;
      cbAllFeatures.setSelected(playManager.playerKey.isAllFeatures() );
      // Same as above for "all features": checking it clears every selected type 1 bit.
      cbAllFeatures.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if ( cbAllFeatures.isSelected() ){
            clearFeatureSelections() ;
            filterTree.redrawTree() ;
          }
        }
      }) ;

      // show selection options
      JPanel selectionPanel = new JPanel() ;
      selectionPanel.add(cbAllFeatures) ;
      selectionPanel.add(cbAllEntities) ;
      contentPane.add(selectionPanel,BorderLayout.NORTH) ;


      // Copy the filter node structure.
      filterTree.copyCoreNodeTree(playManager.playerKey.filterNodeTree) ;
      filterTree.refreshTree() ;
      filterTree.expandAll(true) ;

      // Add the filter tree into a scrollpane.
      JScrollPane filterTreeScrollPane = new JScrollPane(filterTree) ;
      contentPane.add(filterTreeScrollPane, BorderLayout.CENTER) ;

      contentPane.add(createButtonPanel(),BorderLayout.SOUTH) ;
      // Runs after both checkboxes exist, since it enables or disables them.
      updateCheckBoxStates() ;

      // Pack components.
      this.pack() ;
      // Called after pack so that the tree already has its size when it scrolls to its first row.
      filterTree.scrollRowToVisible(0);

    } catch (Exception e) {
      // Any exception raised while building the dialog is wrapped in a CBITException that names
      // this class.
      throw new CBITException("Error occured constructing " + this.getClass().getName(), e) ;
    }

  }

  /**
   * Flips one filter's bit, then brings the matching checkbox back in line. Example: a type 1
   * filter becomes the only selected feature, so hasSelectedFeature is true and the features box
   * is enabled and unchecked. Flipping that filter off again disables the box and checks it.
   * Filters of any other type only flip their bit.
   */
  public void toggleFilterOnOff(CoreFilter filter){
    selectedFilters.flip(filter.getIdInt()) ;
    if ( filter.getFilterType() == 1 ){
      cbAllFeatures.setEnabled(hasSelectedFeature()) ;
      cbAllFeatures.setSelected(!hasSelectedFeature()) ;
    } else if ( filter.getFilterType() == 0 ) {
      cbAllEntities.setEnabled(hasSelectedEntity()) ;
      cbAllEntities.setSelected(!hasSelectedEntity()) ;
    }
  }

  private void closeDialog(){
    this.dispose() ;
  }

 /**
  * Clears all the feature items checkbox selections.
  */
  private void clearFeatureSelections(){

    // Remove all previous feature selections.
    Iterator iterator = playManager.playerKey.filterNodeTree.getRoot().preorderEnumeration() ;
    // Skips the root, the first node of a preorder walk, so only the filters of its descendants
    // are cast and checked.
    iterator.next() ;
    while (iterator.hasNext()){
      CoreFilterNode node = (CoreFilterNode)iterator.next() ;
      CoreFilter filter = (CoreFilter)node.getItem() ;

      // Only set bits of type 1 filters found in the tree are cleared; other bits stay as they
      // are.
      if ((filter.getFilterType() == 1) && selectedFilters.get(filter.getIdInt()) )
        selectedFilters.clear(filter.getIdInt()) ;

    }
  }

/**
 * Clears all the entity items checkbox selections.
 */
  private void clearEntitySelections(){

    // Remove all previous entity selections.
    Iterator iterator = playManager.playerKey.filterNodeTree.getRoot().preorderEnumeration() ;
    // Skips the root node, as above.
    iterator.next() ;
    while (iterator.hasNext()){
      CoreFilterNode node = (CoreFilterNode)iterator.next() ;
      CoreFilter filter = (CoreFilter)node.getItem() ;

      if ( (filter.getFilterType() == 0) && selectedFilters.get(filter.getIdInt()) )
        selectedFilters.clear(filter.getIdInt()) ;

    }
  }

/**
 * Creates the OK and Cancel buttons.
 * @return JPanel created for the buttons.
 */
  private JPanel createButtonPanel(){

    cancelButton = new JButton(playManager.getLanguageString("cancel_button")) ;
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        closeDialog() ;
      }
    }) ;

    okButton = new JButton(playManager.getLanguageString("ok_button")) ;
    // OK runs applyFilters, which may keep the dialog open if the selection is rejected.
    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        applyFilters() ;
      }
    }) ;

    JPanel buttonPanel = new JPanel() ;
    buttonPanel.add(okButton) ;
    buttonPanel.add(cancelButton) ;

    return buttonPanel ;
  }

/**
 * Updates the checkbox button state of the feature and entity.
 */
  private void updateCheckBoxStates(){

    // update checkbox states
    Iterator iterator = playManager.playerKey.filterNodeTree.getRoot().preorderEnumeration() ;
    // Skips the root node, as above.
    iterator.next() ;

    CoreFilter filter ;
    boolean hasFeature = false ;
    boolean hasEntity = false ;

    // Stops as soon as both types have been seen. A tree with nothing below the root leaves both
    // flags false, so both checkboxes end up disabled.
    while (iterator.hasNext() && !(hasFeature && hasEntity) ){
      CoreFilterNode node = (CoreFilterNode)iterator.next() ;
      filter = (CoreFilter)node.getItem() ;
      hasFeature |= (filter.getFilterType() == 1 ) ;
      hasEntity |= ( filter.getFilterType() == 0 ) ;
    }

    cbAllFeatures.setEnabled(hasFeature) ;
    cbAllEntities.setEnabled(hasEntity) ;
  }

/**
 * Checks to see if there is at least one entity filter selected.
 * @return boolean, <CODE>true</CODE> if there is at least one selected.
 */
  private boolean hasSelectedEntity(){

    boolean isSelectedEntity = false ;

    // Loop through all nodes looking for selections.
    Iterator iterator = playManager.playerKey.filterNodeTree.getRoot().preorderEnumeration() ;
    // Skip root.
    iterator.next() ;

    CoreFilter filter ;
    // The loop ends at the first selected type 0 filter. isSelectedEntity is overwritten on each
    // pass, but the loop only exits early when it is true.
    while (iterator.hasNext() && !isSelectedEntity ){
      CoreFilterNode node = (CoreFilterNode)iterator.next() ;
      filter = (CoreFilter)node.getItem() ;

      isSelectedEntity = ( ( filter.getFilterType() == 0 ) && selectedFilters.get(filter.getIdInt()) ) ;
    }

    return isSelectedEntity;
  }

/**
 * Checks to see if there is at least one feature filter selected.
 * @return boolean, <CODE>true</CODE> if there is at least one selected.
 */
  private boolean hasSelectedFeature(){
    boolean isSelectedFeature = false ;

    // Loop through all nodes looking for selections.
    Iterator iterator = playManager.playerKey.filterNodeTree.getRoot().preorderEnumeration() ;
    // Skip root.
    iterator.next() ;


    CoreFilter filter ;
    // Ends at the first selected type 1 filter, in the same way as hasSelectedEntity.
    while (iterator.hasNext() && !isSelectedFeature ){
      CoreFilterNode node = (CoreFilterNode)iterator.next() ;
      filter = (CoreFilter)node.getItem() ;

      isSelectedFeature = ( ( filter.getFilterType() == 1 ) && selectedFilters.get(filter.getIdInt()) ) ;
    }

    return isSelectedFeature;
  }

  private void applyFilters(){
    try{
      // Rejects a selection with no bits set unless both "all" boxes are checked. Example: no bits
      // set, all entities checked and all features unchecked shows the error. With both checked,
      // the empty set is accepted.
      if ((Common.cardinality(selectedFilters) <= 0) && !(cbAllEntities.isSelected() && cbAllFeatures.isSelected() )){
        JOptionPane.showMessageDialog(this, playManager.getLanguageString("FiltersDialog_select_error_msg") , playManager.getLanguageString("FiltersDialog_title"), JOptionPane.ERROR_MESSAGE) ;
      } else {
        // The manager gets both checkbox states and then the BitSet, and the dialog is disposed
        // only after all three calls succeed.
        playManager.setAllEntities(cbAllEntities.isSelected() ) ;
        playManager.setAllFeatures(cbAllFeatures.isSelected() ) ;
        playManager.setSelectedFilters(selectedFilters) ;
        this.dispose() ;
      }
    }catch(Exception e){
      // On any exception, the dialog stays open, shows a generic error and logs the exception.
      JOptionPane.showMessageDialog(this,  playManager.getLanguageString("FiltersDialog_error_msg")  , playManager.getLanguageString("FiltersDialog_title"), JOptionPane.ERROR_MESSAGE) ;
      ErrorManager.logException(e) ;
    }
  }

}
