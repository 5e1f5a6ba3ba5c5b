/*
 * Filter scores: filter id -> member item id -> FilterScore.
 */
package com.ixberex.lucid.core.score;

public class FilterScoreEngine extends ScoreTable<FilterScore> {

	public FilterScoreEngine() {
	}

	protected FilterScore newScore() {
		return new FilterScore();
	}
}
