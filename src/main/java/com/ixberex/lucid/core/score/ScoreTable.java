/*
 * The store behind the four score engines: scoring item id -> scored item id -> score, plus the
 * ids of all scored items. Item ids are unique across features, states, entities and filters, so
 * one id tells whether an item gives or receives scores. A pair without a score reads as a fresh
 * unset score. The Memory*ScoreEngine subclasses keep their own item-based store for the builder.
 */
package com.ixberex.lucid.core.score;

import com.ixberex.CBITException;

import java.util.HashMap;
import java.util.HashSet;

abstract class ScoreTable<S extends Score> {

	protected boolean hasBeenModified = false;

	private HashMap scoresByScoringId = new HashMap();
	private HashSet scoredIds = new HashSet();

	/** A fresh unset score of this engine's kind. */
	protected abstract S newScore();

	public void clear() throws CBITException {
		scoresByScoringId.clear();
		scoredIds.clear();
		hasBeenModified = false;
	}

	public boolean getHasBeenModified() {
		return hasBeenModified;
	}

	public void setHasBeenModified(boolean hasBeenModified) {
		this.hasBeenModified = hasBeenModified;
	}

	public void addScore(Long scoringId, Long scoredId, S score) {
		HashMap scores = (HashMap) scoresByScoringId.get(scoringId);
		if (scores == null) {
			scores = new HashMap();
			scoresByScoringId.put(scoringId, scores);
		}
		scores.put(scoredId, score);
		scoredIds.add(scoredId);
		hasBeenModified = true;
	}

	public S getScore(Long scoringId, Long scoredId) {
		Object score = getScores(scoringId).get(scoredId);
		return score == null ? newScore() : (S) score;
	}

	/** The scores the item gives, by scored item id; empty when it gives none. */
	public HashMap getScores(Long scoringId) {
		HashMap scores = (HashMap) scoresByScoringId.get(scoringId);
		return scores == null ? new HashMap() : scores;
	}

	/** True when the item gives or receives at least one score. */
	public boolean hasScores(Long itemId) {
		return scoresByScoringId.containsKey(itemId) || scoredIds.contains(itemId);
	}

	public boolean containsEntity(Long entityId) {
		return scoredIds.contains(entityId);
	}
}
