/*
 * A feature (item type 1). A feature with states is scored through them; a numeric feature
 * (score type ScoreType.NUMERIC) scores entities itself, with values in its base unit raised to
 * its unit prefix (ScoreUnit, ScoreUnitPrefix), or in the free "other unit" text.
 */
package com.ixberex.lucid.core;

public class CoreFeature extends CoreScoreableItem {

	private double scoreWeight = 1.0;
	private byte baseUnit = 0;
	private byte unitPrefix = 0;
	private String otherUnit;
	private boolean allowsChildren = true;

	public CoreFeature(String name, Long id) {
		super((byte) 1, name, id);
	}

	/** A feature of the older node model, whose node holds child features and states when allowed. */
	public CoreFeature(String name, Long id, boolean allowsChildren) {
		this(name, id);
		this.allowsChildren = allowsChildren;
	}

	public final boolean getAllowsChildren() {
		return allowsChildren;
	}

	public final double getScoreWeight() {
		return scoreWeight;
	}

	public final void setScoreWeight(double scoreWeight) {
		this.scoreWeight = scoreWeight;
	}

	/** A feature weighted 0 takes no part in finding the best features. */
	public final boolean isEnabled() {
		return scoreWeight != 0.0;
	}

	public final byte getBaseUnit() {
		return baseUnit;
	}

	public final void setBaseUnit(byte baseUnit) {
		this.baseUnit = baseUnit;
	}

	public final byte getUnitPrefix() {
		return unitPrefix;
	}

	public final void setUnitPrefix(byte unitPrefix) {
		this.unitPrefix = unitPrefix;
	}

	public final String getOtherUnit() {
		return otherUnit;
	}

	public final void setOtherUnit(String otherUnit) {
		this.otherUnit = otherUnit;
	}
}
