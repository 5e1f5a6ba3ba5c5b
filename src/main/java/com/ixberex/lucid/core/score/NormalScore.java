/*
 * The score of a state for an entity: 1 common, 2 rare, 3 uncertain, 4 common by
 * misinterpretation, 5 rare by misinterpretation, 6 not applicable.
 */
package com.ixberex.lucid.core.score;

public class NormalScore extends Score {

	public NormalScore() {
	}
}
