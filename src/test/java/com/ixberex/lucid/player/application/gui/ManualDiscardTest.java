package com.ixberex.lucid.player.application.gui;

import static com.ixberex.lucid.player.application.PlayerTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.ixberex.lucid.player.application.ApplicationPlayerManager;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

import org.junit.After;
import org.junit.Test;

/**
 * Manual discard on the sample key (Alpha and Beta remain): entities dragged between Entities
 * Remaining and Entities Discarded through the transfer handler and drop target of the window's
 * entity trees.
 */
public class ManualDiscardTest {

	private ApplicationPlayerManager manager;

	@After
	public void closeWindows() {
		close(manager);
	}

	/**
	 * Drags the selected row of one entity tree, as its transfer handler exports it, and drops it
	 * on the other tree's drop target.
	 */
	private void drag(EntityItemTree from, EntityItemTree to) {
		onEdt(() -> {
			Transferable dragged = ((ManualDiscardTransferHandler) from.getTransferHandler()).createTransferable(from);
			DropTarget target = to.getDropTarget();
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_MOVE,
					from.getTransferHandler().getSourceActions(from)) {
				public Transferable getTransferable() {
					return dragged;
				}

				public void dropComplete(boolean success) {
				}
			});
		});
		idle();
	}

	@Test
	public void anEntityDraggedToDiscardedIsDiscardedAndDraggedBackIsRestored() throws Exception {
		manager = start(SAMPLE_KEY);
		closeDialogs();
		onEdt(() -> manager.getActiveEntityTree().setSelectionRow(1));
		drag(manager.getActiveEntityTree(), manager.getDiscardedEntityTree());
		assertEquals("Alpha", shown(manager.getActiveEntityTree()));
		assertEquals("Beta", shown(manager.getDiscardedEntityTree()));

		onEdt(() -> manager.getDiscardedEntityTree().setSelectionRow(0));
		drag(manager.getDiscardedEntityTree(), manager.getActiveEntityTree());
		assertEquals("Alpha Beta", shown(manager.getActiveEntityTree()));
		assertEquals("", shown(manager.getDiscardedEntityTree()));
	}
}
