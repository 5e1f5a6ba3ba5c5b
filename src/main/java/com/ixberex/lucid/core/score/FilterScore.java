/*
 * Membership of an item in a filter: a filter holds the items it scores.
 */
package com.ixberex.lucid.core.score;

public class FilterScore extends Score {

	public FilterScore() {
	}
}
