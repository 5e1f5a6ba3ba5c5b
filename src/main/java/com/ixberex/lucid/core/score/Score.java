/*
 * A score of an item pair. Normal, dependency and filter scores carry a one-byte value, which
 * counts as set once assigned; the texts shown around a value come with normal and numeric
 * scores.
 */
package com.ixberex.lucid.core.score;

public abstract class Score implements Cloneable {

	private byte value = 0;
	private boolean valueIsSet = false;
	private String beforeText;
	private String afterText;
	private boolean ignoreDescription = false;

	public byte getValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = value;
		this.valueIsSet = true;
	}

	public boolean getValueIsSet() {
		return valueIsSet;
	}

	public String getBeforeText() {
		return beforeText;
	}

	public void setBeforeText(String beforeText) {
		this.beforeText = beforeText;
	}

	public String getAfterText() {
		return afterText;
	}

	public void setAfterText(String afterText) {
		this.afterText = afterText;
	}

	public boolean getIgnoreDescription() {
		return ignoreDescription;
	}

	public void setIgnoreDescription(boolean ignoreDescription) {
		this.ignoreDescription = ignoreDescription;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** Two scores are equal when they are of one kind and both unset, or both set to one value. */
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Score other = (Score) obj;
		return other.getValueIsSet() == getValueIsSet() && (!getValueIsSet() || other.getValue() == getValue());
	}

	public int hashCode() {
		return getValueIsSet() ? value : -1;
	}
}
