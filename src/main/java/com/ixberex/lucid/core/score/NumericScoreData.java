/*
 * The rows of a numeric score, in the order read.
 */
package com.ixberex.lucid.core.score;

import java.util.ArrayList;

public class NumericScoreData {

	private ArrayList rows = new ArrayList();

	public void addDataRow(NumericScoreDataRow row) {
		rows.add(row);
	}

	public NumericScoreDataRow getDataRow(int index) {
		return (NumericScoreDataRow) rows.get(index);
	}

	public int getDataRowCount() {
		return rows.size();
	}

	/**
	 * Rows are matched in order via NumericScoreDataRow.equals, so the same rows read in another
	 * order make the data unequal.
	 */
	public boolean equals(Object obj) {
		return obj instanceof NumericScoreData && ((NumericScoreData) obj).rows.equals(rows);
	}

	/**
	 * Only the row count is used, which agrees with equals.
	 */
	public int hashCode() {
		return rows.size();
	}
}
