/*
 * Numeric scores: numeric feature id -> entity id -> NumericScore.
 */
package com.ixberex.lucid.core.score;

public class NumericScoreEngine extends ScoreTable<NumericScore> {

	public NumericScoreEngine() {
	}

	protected NumericScore newScore() {
		return new NumericScore();
	}
}
