/*
 * Holds one number of a numeric score range with the count of decimal digits it was written with.
 * valueOf reads that scale from the text and toString rounds back to it. Equality needs both value
 * and scale; an unset value is NaN.
 */
package com.ixberex.lucid.core.score;

import java.io.Serializable;
import java.math.BigDecimal;

public class NumericScoreDataValue implements Cloneable, Serializable {

	private double				numericValue;
	private int 				numericScale;						/* number of digits to right of decimal point */

	
	/* Initialization of Class and Instance Data */
	
	public NumericScoreDataValue() {
		numericValue = Double.NaN;
		numericScale = 0;
	}

	public NumericScoreDataValue(double numericValue, int numericScale) {
		this.numericValue = numericValue;
		this.numericScale = numericScale;
	}

	/* Override Methods */
	
	public Object clone() throws CloneNotSupportedException {
		return new NumericScoreDataValue(this.numericValue, this.numericScale);
	}
	
	/* value is equals if values and scales are equal */
	
	public boolean equals(Object obj) {
		NumericScoreDataValue numericScoreValue = null;

		if (obj instanceof NumericScoreDataValue) {
			numericScoreValue = (NumericScoreDataValue) obj;
			// Double.compare treats NaN as equal to NaN, so two unset values are equal. 1.0 with
			// scale 1 differs from 1.0 with scale 2.
			if (Double.compare(numericScoreValue.getValue(), this.numericValue) == 0) {
				if (numericScoreValue.getScale() == this.numericScale) {
					return true;
				}
			}
		}
		return false;
	}
	
	/* Accessor Methods */
	
	public int getScale() {
		return numericScale;
	}

	public double getValue() {
		return numericValue;
	}

	public void setScale(int numericScale) {
		this.numericScale = numericScale;
	}

	public void setValue(double numericValue) {
		this.numericValue = numericValue;
	}
	
	/* Interface Methods */

	public String toString() {
		if (Double.isNaN(this.numericValue)) {
			return Double.toString(this.numericValue);
		}
		else {
			// Rounds half up to the stored scale, so 1.5 with scale 0 prints as 2.
			return new BigDecimal(this.numericValue).setScale(this.numericScale, BigDecimal.ROUND_HALF_UP).toString();
		}
	}
	
	/* Class Methods */
	
	public static NumericScoreDataValue valueOf(String numericScoreValueString) {
		double value;
		int scale, i;

		value = Double.NaN;
		scale = 0;
		
		try {
			value = Double.parseDouble(numericScoreValueString);
		} 
		catch (NumberFormatException de) {}

		// The scale counts the characters after the first dot, so "12.50" gives 2. Text that fails
		// to parse stays NaN but still gets a scale.
		i = numericScoreValueString.indexOf(".");
		if (i >= 0) {
			scale = numericScoreValueString.length() - (i+1);
		}
		return new NumericScoreDataValue(value, scale);
	}
}
