/*
 * Normal scores: state id -> entity id -> NormalScore.
 */
package com.ixberex.lucid.core.score;

public class NormalScoreEngine extends ScoreTable<NormalScore> {

	public NormalScoreEngine() {
	}

	protected NormalScore newScore() {
		return new NormalScore();
	}
}
