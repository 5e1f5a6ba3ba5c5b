/*
 * Builds the filter tree shown in the filters dialog, where each filter row carries a check box
 * button that reads and changes the dialog's selected filters. The renderer shows no item image,
 * and the only button added is that check box. A single click on a filter row toggles that filter
 * in the dialog and redraws the row so its icon shows the new state.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.AbstractItemTreeButton;
import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.core.tree.CoreFilterTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The filter tree of the filters dialog. Each filter row carries a check box that shows whether
 * the filter is among the dialog's selected filters; clicking it toggles the filter in the dialog.
 */
public class FilterItemTree extends AbstractItemTree {

	private FiltersDialog dialog;

	public FilterItemTree(PlayerManager playManager, FiltersDialog dialog, CoreFilterTree filterTree) {
		super(playManager, filterTree.getRootNode());
		this.dialog = dialog;
		AbstractItemTreeCellRenderer renderer = new AbstractItemTreeCellRenderer(this) {
			public ImageIcon getImageIconToDisplay(CoreItemTreeNode itemNode) {
				return null;
			}
		};
		setCellRenderer(renderer);
		renderer.addButton(new FilterButton(playManager));
	}

	/**
	 * The check box of a filter row.
	 */
	private class FilterButton extends AbstractItemTreeButton {

		private ImageIcon selectedCheckboxIcon;
		private ImageIcon unselectedCheckboxIcon;
		private JLabel checkboxLabel = new JLabel("");

		FilterButton(PlayerManager playManager) {
			super(playManager, FilterItemTree.this);
			selectedCheckboxIcon = playManager.getLanguageIcon("selected_checkbox_icon");
			unselectedCheckboxIcon = playManager.getLanguageIcon("unselected_checkbox_icon");
			setLayout(new BorderLayout());
			add(checkboxLabel, BorderLayout.CENTER);
		}

		public boolean acceptItemButtonClicks() {
			return true;
		}

		public void itemButtonClicked(CoreItemTreeNode itemNode, MouseEvent evt) {
			// Double clicks, null nodes and rows whose item is not a CoreFilter are ignored. The
			// redraw comes after the toggle, so updateItemButton reads the already changed
			// selection.
			if (itemNode != null && itemNode.getItem() instanceof CoreFilter && evt.getClickCount() == 1) {
				dialog.toggleFilterOnOff((CoreFilter) itemNode.getItem());
				redrawNode(itemNode);
			}
		}

		public void updateItemButton(CoreItemTreeNode itemNode) {
			// Non-filter rows hide the button. A filter row's icon comes from the dialog's
			// selected set, looked up by the node's id as an int index.
			setVisible(itemNode != null && itemNode.getItem() instanceof CoreFilter);
			if (isVisible()) {
				boolean selected = dialog.getSelectedFiltersIdSet().get(itemNode.getId().intValue());
				checkboxLabel.setIcon(selected ? selectedCheckboxIcon : unselectedCheckboxIcon);
			}
		}
	}
}
