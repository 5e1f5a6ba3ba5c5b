/*
 * Dependency scores: state id -> feature id -> DependencyScore.
 */
package com.ixberex.lucid.core.score;

public class DependencyScoreEngine extends ScoreTable<DependencyScore> {

	public DependencyScoreEngine() {
	}

	protected DependencyScore newScore() {
		return new DependencyScore();
	}
}
