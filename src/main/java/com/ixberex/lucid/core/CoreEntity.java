/*
 * An entity of a key (item type 3), the thing being identified. A list view node is an entity
 * that the list views show even though it has child entities; it counts as a leaf (terminal).
 */
package com.ixberex.lucid.core;

public class CoreEntity extends CoreScoreableItem {

	private boolean listViewNode = false;

	public CoreEntity(String name, Long id) {
		super((byte) 3, name, id);
	}

	public final void setListViewNode(boolean listViewNode) {
		this.listViewNode = listViewNode;
	}

	/** True for an entity that is identified as a whole although it has child entities. */
	public final boolean isTerminal() {
		return listViewNode;
	}
}
