/*
 * An item that scores link: features and states score entities, entities are scored. The score
 * type tells a numeric feature (ScoreType.NUMERIC) from one scored through its states.
 */
package com.ixberex.lucid.core;

public abstract class CoreScoreableItem extends CoreItem {

	private byte scoreType = 0;

	protected CoreScoreableItem(byte itemType, String name, Long id) {
		super(itemType, name, id);
	}

	public final byte getScoreType() {
		return scoreType;
	}

	public final void setScoreType(byte scoreType) {
		this.scoreType = scoreType;
	}
}
