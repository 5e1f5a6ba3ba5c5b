package com.ixberex.lucid.core.score;

import java.io.Serializable;
import java.math.BigDecimal;

public class NumericScoreValue implements Cloneable, Serializable {

	private double				numericValue;
	private int 				numericScale;						/* number of digits to right of decimal point */

	
	/* Initialization of Class and Instance Data */
	
	public NumericScoreValue() {
		numericValue = Double.NaN;
		numericScale = 0;
	}

	public NumericScoreValue(double numericValue, int numericScale) {
		this.numericValue = numericValue;
		this.numericScale = numericScale;
	}

	/* Override Methods */
	
	public Object clone() throws CloneNotSupportedException {
		return new NumericScoreValue(this.numericValue, this.numericScale);
	}
	
	/* value is equals if values and scales are equal */
	
	public boolean equals(Object obj) {
		NumericScoreValue numericScoreValue = null;

		if (obj instanceof NumericScoreValue) {
			numericScoreValue = (NumericScoreValue) obj;
			if (Double.compare(numericScoreValue.getNumericValue(), this.numericValue) == 0) {
				if (numericScoreValue.getNumericScale() == this.numericScale) {
					return true;
				}
			}
		}
		return false;
	}
	
	/* Accessor Methods */
	
	public int getNumericScale() {
		return numericScale;
	}

	public double getNumericValue() {
		return numericValue;
	}

	public void setNumericScale(int numericScale) {
		this.numericScale = numericScale;
	}

	public void setNumericValue(double numericValue) {
		this.numericValue = numericValue;
	}
	
	/* Interface Methods */

	public String toString() {
		if (Double.isNaN(this.numericValue)) {
			return Double.toString(this.numericValue);
		}
		else {
			return new BigDecimal(this.numericValue).setScale(this.numericScale, BigDecimal.ROUND_HALF_UP).toString();
		}
	}
	
	/* Class Methods */
	
	public static NumericScoreValue valueOf(String numericScoreValueString) {
		double value;
		int scale, i;

		value = Double.NaN;
		scale = 0;
		
		try {
			value = Double.parseDouble(numericScoreValueString);
		} 
		catch (NumberFormatException de) {}

		i = numericScoreValueString.indexOf(".");
		if (i > 0) {
			scale = numericScoreValueString.length() - (i+1);
		}
		return new NumericScoreValue(value, scale);
	}
}
