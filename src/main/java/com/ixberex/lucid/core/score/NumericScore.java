/*
 * The score of a numeric feature for an entity: one or more rows of value ranges.
 */
package com.ixberex.lucid.core.score;

public class NumericScore extends Score {

	private NumericScoreData scoreData = new NumericScoreData();

	public NumericScore() {
	}

	public NumericScoreData getScoreData() {
		return scoreData;
	}

	/** A numeric score is set once it holds a row. */
	public boolean getValueIsSet() {
		return scoreData.getDataRowCount() > 0;
	}

	public Object clone() throws CloneNotSupportedException {
		NumericScore copy = (NumericScore) super.clone();
		copy.scoreData = new NumericScoreData();
		for (int i = 0; i < scoreData.getDataRowCount(); i++) {
			copy.scoreData.addDataRow(scoreData.getDataRow(i));
		}
		return copy;
	}

	public boolean equals(Object obj) {
		return obj instanceof NumericScore && ((NumericScore) obj).scoreData.equals(scoreData);
	}

	public int hashCode() {
		return scoreData.getDataRowCount();
	}
}
