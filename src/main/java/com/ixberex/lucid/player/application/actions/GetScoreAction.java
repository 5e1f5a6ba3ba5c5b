/*
 * Decides when a score dialog may be opened for the current selection. Selection changes arrive as
 * app state notifications and update a remembered item id (types 1 and 2) or node id (type 3). The
 * action is enabled only when the look-and-feel function flag is on, the item id resolves in the
 * feature tree to a valid node, and the node id resolves in the entity tree. Look-and-feel
 * notifications toggle the function flag and combine it with the last computed selection validity.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.GetScoreDialog;

import java.awt.event.ActionEvent;

/**
 * Gets score action.
 */
public class GetScoreAction extends PlayerApplicationAction implements LookAndFeelNotificationListener {

	/**
	 * These are the last ids seen for each kind; each keeps its value when a later selection is of
	 * the other kind or of another type.
	 */
	private Long	itemId;
	private Long	nodeId;
	/**
	 * Enabled is recomputed as functionEnabled && selectionValid; both are cached so that either
	 * kind of notification can recompute it.
	 */
	private boolean functionEnabled = false;
	private boolean selectionValid = false;

	public GetScoreAction(final PlayerManager manager) {
		super(manager, "get_score");
		manager.stateManager.addListener("selected_item", this);

		manager.lookAndFeelManager.addListener("get_score_function_enabled", this);
		functionEnabled = manager.getBooleanAppSetting("get_score_function_enabled");	// enable/disable based on property.
		this.setEnabled(functionEnabled);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			if(isEnabled()) {
				final GetScoreDialog dialog = new GetScoreDialog(playManager);
				// Both ids are non-null here, because enabling requires both tree lookups to
				// succeed.
				dialog.showScores(itemId, nodeId);
			}
		} catch (Exception ex) { ErrorManager.logException(ex); }
	}

	@Override
	public final void receiveAppStateNotification(AppState state) {
		if(state.isStateNamed("selected_item")) {
			final CoreItem item = (CoreItem) state.getValue();
			if (item != null) {
				if (item.getItemType() == 1) {
					itemId = item.getId();
				} else if (item.getItemType() == 2) {
					itemId = item.getId();
				} else if (item.getItemType() == 3) {
					nodeId = item.getId();
				}
			}
		}

		this.setEnabled(false);

		final CoreItemTreeNode itemNode = (itemId != null) ? playManager.playerKey.featureTree.getNode(itemId) : null;

		// Enable only if the selected item is valid.
		boolean validItem = false;
		if (itemNode != null) {
			// A type 1 node is valid when its children are uniformly type 2, or otherwise when its
			// feature's score type is 2.
			if (itemNode.getType() == 1) {
				if (itemNode.getUniformChildType() == 2) {
					validItem = true;
				} else {
	 				validItem = (((CoreFeature) itemNode.getItem()).getScoreType()
						== 2);
				}
			} else if (itemNode.getType() == 2) {
				validItem = true;
			}
		}

		// Enable the action if the selected node is valid.
		final CoreItemTreeNode nodeNode = (nodeId != null) ? playManager.playerKey.entityTree
			.getNode(nodeId) : null;

		selectionValid = validItem && nodeNode != null;
		this.setEnabled( functionEnabled && selectionValid);
	}
	
	public final void receiveLookAndFeelNotification(final String name, final Object state) {
		if(name.equals("get_score_function_enabled")) {
			// The passed state turns the function on or off; the action also needs a valid selection.
			functionEnabled = Boolean.parseBoolean(String.valueOf(state));
			this.setEnabled(functionEnabled && selectionValid);
		}
	}
}
