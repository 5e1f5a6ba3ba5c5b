/*
 * One range of a numeric score: the normal range normalMin..normalMax inside the outside range
 * outsideMin..outsideMax, with its code (1 range, 3 uncertain, 4 range by misinterpretation,
 * 6 not applicable) and the unit prefix of its values (-1: the feature's own prefix).
 */
package com.ixberex.lucid.core.score;

public class NumericScoreDataRow {

	public NumericScoreDataValue outsideMin = new NumericScoreDataValue();
	public NumericScoreDataValue normalMin = new NumericScoreDataValue();
	public NumericScoreDataValue normalMax = new NumericScoreDataValue();
	public NumericScoreDataValue outsideMax = new NumericScoreDataValue();

	private byte scoreType = 0;
	private byte unitPrefix = -1;

	public byte getScoreType() {
		return scoreType;
	}

	public void setScoreType(byte scoreType) {
		this.scoreType = scoreType;
	}

	public byte getUnitPrefix() {
		return unitPrefix;
	}

	public void setUnitPrefix(byte unitPrefix) {
		this.unitPrefix = unitPrefix;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NumericScoreDataRow)) {
			return false;
		}
		NumericScoreDataRow row = (NumericScoreDataRow) obj;
		return row.scoreType == scoreType && row.unitPrefix == unitPrefix
			&& row.outsideMin.equals(outsideMin) && row.normalMin.equals(normalMin)
			&& row.normalMax.equals(normalMax) && row.outsideMax.equals(outsideMax);
	}

	public int hashCode() {
		return scoreType;
	}
}
