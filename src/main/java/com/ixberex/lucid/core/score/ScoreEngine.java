/*
 * Routes score lookups for a scoreable item to one of two sub-engines, normal or numeric, chosen
 * by the item's score type code. Both engines are created with the router and kept for its
 * lifetime; clear empties both, and hasScoreForEntityId asks each in turn. An unknown score type
 * gets a new NormalScore or an empty map instead of an error.
 */
package com.ixberex.lucid.core.score;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreScoreableItem;

import java.util.HashMap;

public class ScoreEngine {

	/** Score type codes of a scoreable item; getScore and getScores choose the engine by them. */
	public static final byte NORMAL_SCORES = 0;
	public static final byte NUMERIC_SCORES = 1;

	private NormalScoreEngine		normalEngine;
	private NumericScoreEngine		numericEngine;
	
	// Initialization of Class and Instance Data
	
	public ScoreEngine() {
		normalEngine = new NormalScoreEngine();
		numericEngine = new NumericScoreEngine();
	}
	
	// Accessor Methods
	
	public NormalScoreEngine getNormalEngine() {
		return normalEngine;
	}

	public NumericScoreEngine getNumericEngine() {
		return numericEngine;
	}
	
	// Interface Methods
	
	public void clear() throws CBITException {
		normalEngine.clear();
		numericEngine.clear();
	}
	
	public boolean hasScore(CoreEntity entity) {
		return hasScoreForEntityId(entity.getId());
	}

	public boolean hasScoreForEntityId(Long entityId) {
		// The normal engine is asked first and the numeric one only when the first says no.
		return (normalEngine.containsEntity(entityId) ||
				numericEngine.containsEntity(entityId));
	}
	
	public Score getScore(CoreScoreableItem scoreableItem, CoreEntity entity) {
		if (scoreableItem.getScoreType() == NORMAL_SCORES) {
			return normalEngine.getScore(scoreableItem.getId(), entity.getId());
		}
		else if (scoreableItem.getScoreType() == NUMERIC_SCORES) {
			return numericEngine.getScore(scoreableItem.getId(), entity.getId());
		}
		else {
			// A type code other than 0 or 1, such as 2, returns a fresh NormalScore stored in
			// neither engine.
			return new NormalScore();
		}
	}
	
	public HashMap getScores(CoreScoreableItem scoreableItem) {
		if (scoreableItem.getScoreType() == NORMAL_SCORES) {
			return normalEngine.getScores(scoreableItem.getId());
		}
		else if (scoreableItem.getScoreType() == NUMERIC_SCORES) {
			return numericEngine.getScores(scoreableItem.getId());
		}
		else {
			// A fresh empty map lets callers read the result without a null check.
			return new HashMap();
		}
	}

}
