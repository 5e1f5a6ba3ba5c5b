/*
 * Modal dialog for choosing which feature and entity filters are active. The constructor copies
 * the key's active filter ids into a working BitSet. The FilterItemTree shows that set and calls
 * toggleFilterOnOff when a filter is clicked, and each of the two "all" check boxes clears every
 * selected filter of its type. Nothing reaches playerKey until doOkAction validates the selection
 * and passes the two flags and the set to playerKey and playManager; cancelling only closes the
 * dialog and drops the working copy. Every helper walks the filter tree in preorder from the
 * root's first child.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.gui.EscKeySmartJDialog;
import com.ixberex.core.util.Common;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.CoreFilterType;
import com.ixberex.lucid.core.tree.CoreFilterTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FiltersDialog extends EscKeySmartJDialog {

    public PlayerManager playManager = null;

    private FilterItemTree filterItemTree = null;
    private JCheckBox allEntitiesCheckBox = null;
    private JCheckBox allFeaturesCheckBox = null;
    private JButton cancelButton = null;
    private JButton okButton = null;

    /**
     * Working copy of the selected filter ids, indexed by each filter's id. It is filled with or()
     * on a new empty set, so edits made here leave the key's own active set untouched until OK
     * applies them.
     */
    public BitSet selectedFiltersIdSet = null;

    public FiltersDialog(PlayerManager playManager) {
        super(playManager, 300, 400);
        this.playManager = playManager;
        filterItemTree = new FilterItemTree(playManager, this, playManager.playerKey.filterTree);
        selectedFiltersIdSet = new BitSet();
        selectedFiltersIdSet.or(playManager.playerKey.getActiveFilterIds());

        // initComponents must run before updateCheckBoxStates, which dereferences the check boxes
        // it creates.
        initComponents();
        updateCheckBoxStates();
        filterItemTree.refreshTree();
        filterItemTree.expandAll();
        filterItemTree.scrollRowToVisible(0);

        setTitle(playManager.getLanguageString("filters_dialog_title"));
        setModal(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    private void initComponents() {

        allEntitiesCheckBox = new JCheckBox(playManager.getLanguageString("filters_dialog_all_entities"));
        // Starts checked when the key's entity filter flag is on. Only checking the box acts: it
        // removes every selected entity filter from the working set. Unchecking does not touch the
        // set.
        allEntitiesCheckBox.setSelected(playManager.playerKey.isEntityFilterActive());
        allEntitiesCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (allEntitiesCheckBox.isSelected()) {
                    clearEntityFilters();
                    filterItemTree.redrawTree();
                }
            }
        });

        allFeaturesCheckBox = new JCheckBox(playManager.getLanguageString("filters_dialog_all_features"));
        // Same rule as the entity box: it starts from the key's feature flag, and checking it
        // removes every selected feature filter from the working set.
        allFeaturesCheckBox.setSelected(playManager.playerKey.isFeatureFilterActive());
        allFeaturesCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (allFeaturesCheckBox.isSelected()) {
                    clearFeatureFilters();
                    filterItemTree.redrawTree();
                }
            }
        });

        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.add(allFeaturesCheckBox);
        checkBoxPanel.add(allEntitiesCheckBox);

        JScrollPane scroller = new JScrollPane(filterItemTree);

        // Buttons
        cancelButton = new JButton(playManager.getLanguageString("cancel_button"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doCancelAction();
            }
        });

        okButton = new JButton(playManager.getLanguageString("ok_button"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doOkAction();
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Main Panel
        JPanel mainPanel = (JPanel) getContentPane();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(checkBoxPanel, BorderLayout.NORTH);
        mainPanel.add(scroller, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Returns the live working set, not a copy, so callers see every later toggle and clear.
     */
    public BitSet getSelectedFiltersIdSet() {
        return selectedFiltersIdSet;
    }

    /**
     * The user clicked the check box of the filter item, so toggle it's
     * selected state.
     */
    public void toggleFilterOnOff(CoreFilter filter) {
        selectedFiltersIdSet.flip(filter.getId().intValue());

        // After the flip, the matching "all" box is enabled only while a filter of that type is
        // selected, and it is checked exactly when none is. Example: with one feature filter on,
        // turning it off disables and checks the all-features box. Types other than FEATURE and
        // ENTITY change only the bit.
        if (filter.getFilterType() == CoreFilterType.FEATURE) {
            allFeaturesCheckBox.setEnabled(hasSelectedFeatureFilter());
            allFeaturesCheckBox.setSelected(!hasSelectedFeatureFilter());
        } else if (filter.getFilterType() == CoreFilterType.ENTITY) {
            allEntitiesCheckBox.setEnabled(hasSelectedEntityFilter());
            allEntitiesCheckBox.setSelected(!hasSelectedEntityFilter());
        }
    }

    protected void doCancelAction() {
        // With the DISPOSE_ON_CLOSE operation set in the constructor, this closing event disposes
        // the dialog; the working set is discarded and the key's filters keep their previous
        // state.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    private void clearFeatureFilters() {
        Iterator treeNodeEnum = playManager.playerKey.filterTree.getRootNode().preorderIterator();
        treeNodeEnum.next(); // skip the root node
        while (treeNodeEnum.hasNext()) {
            CoreFilterTreeNode treeNode = (CoreFilterTreeNode) treeNodeEnum.next();
            CoreFilter filter = (CoreFilter) treeNode.getItem();
            // Only FEATURE filters are cleared; ENTITY bits and bits of any other type keep their
            // state.
            if (filter.getFilterType() == CoreFilterType.FEATURE && selectedFiltersIdSet.get(filter.getId().intValue())) {
                selectedFiltersIdSet.clear(filter.getId().intValue());
            }
        }
    }

    /**
     * Mirror of clearFeatureFilters: it clears only the bits of ENTITY filters and leaves all
     * other bits as they are.
     */
    private void clearEntityFilters() {
        Iterator treeNodeEnum = playManager.playerKey.filterTree.getRootNode().preorderIterator();
        treeNodeEnum.next(); // skip the root node
        while (treeNodeEnum.hasNext()) {
            CoreFilterTreeNode treeNode = (CoreFilterTreeNode) treeNodeEnum.next();
            CoreFilter filter = (CoreFilter) treeNode.getItem();
            if (filter.getFilterType() == CoreFilterType.ENTITY && selectedFiltersIdSet.get(filter.getId().intValue())) {
                selectedFiltersIdSet.clear(filter.getId().intValue());
            }
        }
    }

    private void updateCheckBoxStates() {
        Iterator treeNodeEnum = playManager.playerKey.filterTree.getRootNode().preorderIterator();
        // skip the root node
        treeNodeEnum.next();

        boolean isFeatureCBEnabled = false;
        boolean isEntityCBEnabled = false;
        // A box is enabled only if the tree holds at least one filter of its type, selected or
        // not. The loop stops as soon as both types have been seen. A tree with nothing below the
        // root leaves both boxes disabled.
        while (treeNodeEnum.hasNext() && (!isFeatureCBEnabled || !isEntityCBEnabled)) {
            CoreFilterTreeNode treeNode = (CoreFilterTreeNode) treeNodeEnum.next();
            CoreFilter filter = (CoreFilter) treeNode.getItem();
            isFeatureCBEnabled |= filter.getFilterType() == CoreFilterType.FEATURE;
            isEntityCBEnabled |= filter.getFilterType() == CoreFilterType.ENTITY;
        }
        allFeaturesCheckBox.setEnabled(isFeatureCBEnabled);
        allEntitiesCheckBox.setEnabled(isEntityCBEnabled);
    }

    /**
     * Will return true if at least one entity filters is selected.
     */
    private boolean hasSelectedEntityFilter() {
        Iterator treeNodeEnum = playManager.playerKey.filterTree.getRootNode().preorderIterator();
        // skip the root node
        treeNodeEnum.next();

        boolean foundSelectedFilter = false;
        // Each pass overwrites the flag, so only a selected ENTITY filter can end the loop early;
        // otherwise the whole tree is walked and false is returned.
        while (treeNodeEnum.hasNext() && !foundSelectedFilter) {
            CoreFilterTreeNode treeNode = (CoreFilterTreeNode) treeNodeEnum.next();
            CoreFilter filter = (CoreFilter) treeNode.getItem();
            foundSelectedFilter = filter.getFilterType() == CoreFilterType.ENTITY && selectedFiltersIdSet.get(filter.getId().intValue());
        }
        return foundSelectedFilter;
    }

    /**
     * Will return true if at least one feature filters is selected.
     */
    private boolean hasSelectedFeatureFilter() {
        Iterator treeNodeEnum = playManager.playerKey.filterTree.getRootNode().preorderIterator();
        // skip the root node
        treeNodeEnum.next();

        boolean foundSelectedFilter = false;
        // Same early exit as hasSelectedEntityFilter, matching FEATURE filters instead.
        while (treeNodeEnum.hasNext() && !foundSelectedFilter) {
            CoreFilterTreeNode treeNode = (CoreFilterTreeNode) treeNodeEnum.next();
            CoreFilter filter = (CoreFilter) treeNode.getItem();
            foundSelectedFilter =
                    filter.getFilterType() == CoreFilterType.FEATURE && selectedFiltersIdSet.get(filter.getId().intValue());
        }
        return foundSelectedFilter;
    }

    protected void doOkAction() {
        boolean selectionValid = true;
        try {
            // Must have at least one filter selected or both checkboxes checked.
            if (Common.cardinality(selectedFiltersIdSet) <= 0
                    && (!allEntitiesCheckBox.isSelected() || !allFeaturesCheckBox.isSelected())) {
                // Rejected case: Common.cardinality reports no selected ids and at least one "all"
                // box is unchecked. Example: no filter picked, all features checked and all
                // entities unchecked, so the error is shown and the dialog stays open for
                // correction.
                selectionValid = false;
                JOptionPane.showMessageDialog(this, playManager
                        .getLanguageString("filters_dialog_selecting_error"), playManager
                        .getLanguageString("filters_dialog_error_title"), JOptionPane.ERROR_MESSAGE);
            } else {
                try {
                    // Order of steps: the two "all" flags, then the id set, then the manager's
                    // apply, refresh and status calls. The finally block resets setMainVisible to
                    // false whether or not one of these steps throws.
                    playManager.setMainVisible(true);
                    playManager.playerKey.setEntityFilterActive(allEntitiesCheckBox.isSelected());
                    playManager.playerKey.setFeatureFilterActive(allFeaturesCheckBox.isSelected());
                    playManager.playerKey.applyFilters(selectedFiltersIdSet);
                    playManager.applyFilterChanges();
                    playManager.refreshFeatureTrees();
                    playManager.refreshEntityViews();
                    playManager.updateStatus();
                } finally {
                    playManager.setMainVisible(false);
                }
            }
        } catch (Exception e1) {
            // Any exception from the apply steps is reported and logged. selectionValid is still
            // true at this point, so the outer finally closes the dialog even after this return.
            JOptionPane.showMessageDialog(this, playManager
                    .getLanguageString("filters_dialog_setting_error"), playManager
                    .getLanguageString("filters_dialog_error_title"), JOptionPane.ERROR_MESSAGE);
            ErrorManager.logException(e1);
            return;
        } finally {
            // Closes the dialog unless the selection was rejected, so the user can correct it.
            if (selectionValid) {
                this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            }
        }
    }
}
