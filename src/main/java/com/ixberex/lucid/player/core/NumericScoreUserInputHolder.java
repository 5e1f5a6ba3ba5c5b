/*
 * Holds the one or two numeric values a user entered for a numeric score, together with an
 * operator code, and renders them as display text.
 */
package com.ixberex.lucid.player.core;

import com.ixberex.lucid.core.score.NumericScoreDataValue;

public class NumericScoreUserInputHolder 
{

	private NumericScoreDataValue firstValue;
	private NumericScoreDataValue secondValue;
	
	/**
	 * Operator 1 is a range that uses both values, codes 2 to 5 compare against the first value
	 * only, and any other code shows the first value alone.
	 */
	public byte operator = 0;
	
	public NumericScoreUserInputHolder(NumericScoreDataValue firstValue, NumericScoreDataValue secondValue, byte operator)
	{
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.operator = operator;
		
	}
	
	public NumericScoreDataValue getFirstValue()
	{
		return this.firstValue;
	}
	
	public NumericScoreDataValue getSecondValue()
	{
		return this.secondValue;
	}
	
	public String toString()
	{
		// For example, operator 3 with a first value that prints as 10 gives ">=10"; secondValue
		// is read only for operator 1.
		switch (this.operator)
		{
			// Range
			case 1:
			{
				return (this.firstValue.toString() + " - " + this.secondValue.toString());
			}
			case 2:
			{
				return (">" + this.firstValue.toString());
			}
			case 3:
			{
				return (">=" + this.firstValue.toString());
			}
			case 4:
			{
				return ("<" + this.firstValue.toString());
			}
			case 5:
			{
				return ("<=" + this.firstValue.toString());
			}
			default:
			{
				return (this.firstValue.toString());
			}
		}
	}
	
	
}
