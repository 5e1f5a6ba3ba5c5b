/*
 * A state of a feature (item type 2); it scores entities through the normal scores.
 */
package com.ixberex.lucid.core;

public class CoreState extends CoreScoreableItem {

	public CoreState(String name, Long id) {
		super((byte) 2, name, id);
	}
}
