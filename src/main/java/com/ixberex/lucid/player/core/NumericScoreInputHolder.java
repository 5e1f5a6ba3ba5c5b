/*
 * Carries one numeric query into NumericScoreComparator.compareRange: a lower value, an upper
 * value and a function code, all set only by the constructor. The codes are 1 range, 2 >, 3 >=, 4
 * <, 5 <=, and any other value means a single value.
 */
package com.ixberex.lucid.player.core;

import com.ixberex.lucid.core.score.NumericScoreDataValue;

public class NumericScoreInputHolder {

  private NumericScoreDataValue lowerValue;
  private NumericScoreDataValue upperValue;
  private byte function = 0;

  public NumericScoreInputHolder(NumericScoreDataValue lowerValue,
                                 NumericScoreDataValue upperValue, byte function) {
    this.lowerValue = lowerValue;
    this.upperValue = upperValue;
    this.function = function;
  }

  public NumericScoreDataValue getLowerValue() {
    return this.lowerValue;
  }

  public NumericScoreDataValue getUpperValue() {
    return this.upperValue;
  }

  public byte getFunction() {
    return this.function;
  }

  /**
   * Only a range prints upperValue, as "5 - 9". Function 3 with a lower value printing as 5 gives
   * ">=5".
   */
  public String toString() {
    // 1: range, 2: greater than, 3: greater or equal, 4: less than, 5: less or equal
    switch (function) {
      case 1:
        return  lowerValue.toString() + " - " + upperValue.toString();
      case 4:
        return "<" + lowerValue.toString();
      case 5:
        return "<=" + lowerValue.toString();
      case 2:
        return ">" + lowerValue.toString();
      case 3:
        return ">=" + lowerValue.toString();
      default:
        return lowerValue.toString();
    }
  }


}
