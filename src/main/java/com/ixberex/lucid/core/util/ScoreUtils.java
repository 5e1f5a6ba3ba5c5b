/*
 * Rescales a numeric score value from one unit prefix to another. The prefix ratio is raised to
 * the unit's power, and the value's scale shifts by the decimal magnitude of that factor. The
 * input is cloned, so the caller's object keeps its value. If the clone fails, that same object
 * comes back untouched.
 */
package com.ixberex.lucid.core.util;

import com.ixberex.lucid.core.score.NumericScoreDataValue;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;

public class ScoreUtils {

	/**
	 * Converts the specified NumericScoreDataValue to the specified target unit
	 * prefix.
	 * 
	 * @param dataValue
	 *            the data value to convert
	 * @param power
	 *            the power to which the units of the original are raised (1 for
	 *            x, 2 for x<sup>2</sup>, etc.
	 * @param sourceUnitPrefixVal
	 *            the source unit prefix
	 * @param targetUnitPrefixVal
	 *            the target unit prefix
	 * @return a new NumericDataValue representing the converted value or the
	 *         argument unaltered if no conversion can be performed
	 */
	public static NumericScoreDataValue convertScoreValue(
			NumericScoreDataValue dataValue, byte power,
			byte sourceUnitPrefixVal, byte targetUnitPrefixVal) {
		if (sourceUnitPrefixVal == targetUnitPrefixVal)
			return dataValue;
		double sourceUnitScaleFactor = ScoreUnitPrefix
				.getScaleFactor(sourceUnitPrefixVal);
		double targetUnitScaleFactor = ScoreUnitPrefix
				.getScaleFactor(targetUnitPrefixVal);

		// Ratio of target to source scale factor. Only powers 2 and 3 change it, so any other
		// power uses the plain ratio.
		double scaleFactor = targetUnitScaleFactor / sourceUnitScaleFactor;
		if (power == 2) {
			scaleFactor = Math.pow(scaleFactor, 2.0);
		} else if (power == 3) {
			scaleFactor = Math.pow(scaleFactor, 3.0);
		}
		NumericScoreDataValue result = dataValue;
		try {
			result = (NumericScoreDataValue) dataValue.clone();
			result.setValue(result.getValue() * scaleFactor);
			// This subtracts log10 of the factor from the scale. A factor of 1000 with scale 5
			// gives ceil(5 - 3) = 2. A negative result leaves the old scale in place.
			int newScale = (int) Math.ceil(result.getScale()
					- MathUtils.log10(scaleFactor));
			if (newScale >= 0)
				result.setScale(newScale);
		} catch (Exception ex) {
			// on failure the value is returned as far as it was converted
		}
		return result;
	}
	
}
