/*
 * Decides whether a stored numeric range, given as a lower and an upper NumericScoreDataValue,
 * matches a query held in a NumericScoreInputHolder. compareRange switches on the query's function
 * byte. Code 1 tests two ranges for overlap. Codes 2 to 5 test either stored bound against one
 * query value with >, >=, < or <=. Any other code tests whether a single query value lies inside
 * the stored range. Every value becomes a BigDecimal rounded half-up to the scale of the stored
 * bound it is compared with, so a query value is rounded once for each bound. No state is kept
 * besides the debug logger.
 */
package com.ixberex.lucid.player.core;

import com.ixberex.lucid.core.score.NumericScoreDataValue;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class NumericScoreComparator {

  private static Logger logger = Logger.getLogger(NumericScoreComparator.class);

  public NumericScoreComparator() {
  }

  /**
   * Returns true when the query matches, and the test used depends only on input.getFunction().
   * The query's upper value is read only for function 1. Equality counts in the range, >=, <= and
   * single-value tests.
   */
  public static boolean compareRange(NumericScoreDataValue lowerValue,
                                      NumericScoreDataValue upperValue,
                                      NumericScoreInputHolder input) {

    // Do a range comparison lower value to upper value. Equality counts.

    BigDecimal lowerValueBD = new BigDecimal(lowerValue.getValue()).setScale(
        lowerValue.getScale(), BigDecimal.ROUND_HALF_UP);
    BigDecimal upperValueBD = new BigDecimal(upperValue.getValue()).setScale(
        upperValue.getScale(), BigDecimal.ROUND_HALF_UP);

    // Range query: each query value is rounded twice. The "low" copies use the lower bound's scale
    // and the "upper"/"High" copies use the upper bound's scale. Four overlap tests follow, and
    // the first one that holds returns true.
    if (input.getFunction() == 1) { // range

      BigDecimal lowerInputBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          lowerValue.getScale(), BigDecimal.ROUND_HALF_UP);
      BigDecimal lowerHighInputBD = new BigDecimal(input.getUpperValue().getValue()).setScale(
          lowerValue.getScale(), BigDecimal.ROUND_HALF_UP);
      BigDecimal upperInputBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          upperValue.getScale(), BigDecimal.ROUND_HALF_UP);
      BigDecimal upperHighInputBD = new BigDecimal(input.getUpperValue().getValue()).setScale(
          upperValue.getScale(), BigDecimal.ROUND_HALF_UP);

      logger.debug("compareRange(): function: RANGE lowerValue:" + lowerValueBD +
               " lowerInput:" + lowerInputBD +
               " lowerHighInput:" + lowerHighInputBD);
      logger.debug("compareRange(): function: RANGE upperValue:" + upperValueBD +
               " upperInput:" + upperInputBD +
               " upperHighInput:" + upperHighInputBD);

      // See if the range fall inside
      if ( (lowerValueBD.compareTo(lowerInputBD) <= 0 &&
            upperValueBD.compareTo(upperInputBD) >= 0)) {
        // The query start lies inside the stored range. For example, stored 2..10 with query 5..20
        // gives 2 <= 5 and 10 >= 5.
        return true;
      }

      // See if the input range falls within
      if ( (lowerInputBD.compareTo(lowerValueBD) <= 0 &&
            lowerHighInputBD.compareTo(lowerValueBD) >= 0)) {
        // The stored start lies inside the query. For example, stored 5..20 with query 2..10 gives
        // 2 <= 5 and 10 >= 5.
        return true;
      }

      if ( (lowerInputBD.compareTo(lowerValueBD) <= 0 &&
            upperHighInputBD.compareTo(upperValueBD) >= 0)) {
        // The query spans the whole stored range.
        return true;
      }

      if ( (lowerValueBD.compareTo(lowerInputBD) <= 0 &&
            upperValueBD.compareTo(upperHighInputBD) >= 0)) {
        // The stored range spans the whole query.
        return true;
      }

      // No test held, as for stored 2..4 against query 5..9.
      return false;
    }
    else if (input.getFunction() == 4) { // less than

      // The one-sided functions use only the query's lower value, rounded once per stored bound.
      BigDecimal inputValueBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          lowerValue.getScale(), BigDecimal.ROUND_HALF_UP);
      BigDecimal upperInputBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          upperValue.getScale(), BigDecimal.ROUND_HALF_UP);

      logger.debug("compareRange(): function: LESS_THAN lowerValue:" + lowerValueBD + " inputValue:" +
               inputValueBD);
      logger.debug("compareRange(): function: LESS_THAN upperValue:" + upperValueBD + " upperInput:" +
               upperInputBD);

      // Matches when either stored bound is below the query value. Stored 3..7 with query <5 is
      // true through 3 < 5, while query <2 is false.
      return ( (lowerValueBD.compareTo(inputValueBD) < 0) ||
              (upperValueBD.compareTo(upperInputBD) < 0));
    }
    else if (input.getFunction() == 5) { // less than or equal

      BigDecimal inputValueBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          lowerValue.getScale(), BigDecimal.ROUND_HALF_UP);
      BigDecimal upperInputBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          upperValue.getScale(), BigDecimal.ROUND_HALF_UP);

      logger.debug("compareRange(): function: LESS_THAN_EQUALS lowerValue:" + lowerValueBD +
               " inputValue:" + inputValueBD);
      logger.debug("compareRange(): function: LESS_THAN_EQUALS upperValue:" + upperValueBD + " upperInput:" +
               upperInputBD);

      return ( (lowerValueBD.compareTo(inputValueBD) <= 0) ||
              (upperValueBD.compareTo(upperInputBD) <= 0));
    }
    else if (input.getFunction() == 2) { // greater than

      BigDecimal inputValueBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          lowerValue.getScale(), BigDecimal.ROUND_HALF_UP);
      BigDecimal upperInputBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          upperValue.getScale(), BigDecimal.ROUND_HALF_UP);

      logger.debug("compareRange(): function: GREATER_THAN lowerValue:" + lowerValueBD + " inputValue:" +
               inputValueBD);
      logger.debug("compareRange(): function: GREATER_THAN upperValue:" + upperValueBD + " upperInput:" +
               upperInputBD);

      // Mirror of the less-than case. Stored 3..7 with query >6 is true through 7 > 6, while query
      // >8 is false.
      return ( (lowerValueBD.compareTo(inputValueBD) > 0) ||
              (upperValueBD.compareTo(upperInputBD) > 0));
    }
    else if (input.getFunction() == 3) { // greater than or equal

      BigDecimal inputValueBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          lowerValue.getScale(), BigDecimal.ROUND_HALF_UP);
      BigDecimal upperInputBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          upperValue.getScale(), BigDecimal.ROUND_HALF_UP);

      logger.debug("compareRange(): function: GREATER_THAN_EQUALS lowerValue:" + lowerValueBD +
               " inputValue:" + inputValueBD);
      logger.debug("compareRange(): function: GREATER_THAN_EQUALS upperValue:" + upperValueBD + " upperInput:" +
               upperInputBD);

      return ( (lowerValueBD.compareTo(inputValueBD) >= 0) ||
              (upperValueBD.compareTo(upperInputBD) >= 0));

    } else {
      // No recognised function: the query is one value that must lie in the stored range, ends
      // included. For example, 5 matches 3..7 and 8 does not.
      BigDecimal lowerInputBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          lowerValue.getScale(), BigDecimal.ROUND_HALF_UP);
      BigDecimal upperInputBD = new BigDecimal(input.getLowerValue().getValue()).setScale(
          upperValue.getScale(), BigDecimal.ROUND_HALF_UP);

      logger.debug("compareRange(): function: NONE lowerValue:" + lowerValueBD + " lowerInput:" +
               lowerInputBD);
      logger.debug("compareRange(): function: NONE upperValue:" + upperValueBD + " upperInput:" +
               upperInputBD);

      return ( (lowerValueBD.compareTo(lowerInputBD) <= 0) &&
              (upperValueBD.compareTo(upperInputBD) >= 0));
    }
  }
}
