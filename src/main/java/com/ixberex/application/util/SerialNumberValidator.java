/*
 * Checks a product serial number. After trimming, it must be exactly 17 digits, and its first five
 * must equal the given prefix. Each of the three following four-digit blocks must avoid a short
 * list of trivial patterns. Finally, a weighted digit sum must be divisible by 197. Both file
 * validators call isValidSerial.
 */
package com.ixberex.application.util;

//---------------------------------------
// For validating serial numbers.
//---------------------------------------
public class SerialNumberValidator {
   public SerialNumberValidator() {
   }

   /**
    * A null serialNum or productVersion throws NullPointerException instead of returning false;
    * both validators catch it.
    */
   public static boolean isValidSerial(String serialNum, String productVersion){

       serialNum = serialNum.trim();
       if (serialNum.length() != 17) {
         return false;
       }
       
       try{
		   	Long.parseLong(serialNum);
	   }
	   catch(NumberFormatException e){
	   	return false;
	   }

     // Fixed cut: the prefix block is digits 0 to 4, then come blocks of digits 5 to 8, 9 to 12
     // and 13 to 16.
     String mysteryBlock = serialNum.substring(0,5);
     String firstBlock = serialNum.substring(5,9);
     String secondBlock = serialNum.substring(9,13);
     String thirdBlock = serialNum.substring(13,17);

     //check the leading five digits are the same as productVersion
     if(!mysteryBlock.equals(productVersion.trim())){
        return false;
     }

     //check first block, second block, and third block
     if (!isValidBlock(thirdBlock) || !isValidBlock(secondBlock) ||
         !isValidBlock(firstBlock)) {
       return false;
     }

     // check Modulo 197 compliance
     long sum = computeChecksum(serialNum);
     // The weights add up to 148, so the sum is at most 148 * 9 = 1332, and only 0, 197, 394 and
     // so on up to 1182 can pass.
     if (sum % 197 == 0) {
        return true;
     } else{
        return false;
     }

   } // isValidSerial()

   // ----- private methods ------

   private static boolean isValidBlock(String intgrStr) {

      //validity checks
      intgrStr.trim();
      if (intgrStr.length() != 4) {
        return false;
      }

      try{
          Long.parseLong(intgrStr);
      }
      catch(NumberFormatException e){
         return false;
      }

      // Rejects the ten repeated-digit blocks and the two straight runs, so 5555 and 4321 fail
      // while 5556 passes.
      if (intgrStr.equals("0000") || intgrStr.equals("1111") || intgrStr.equals("2222") || intgrStr.equals("3333") || intgrStr.equals("4444") ||
            intgrStr.equals("5555") || intgrStr.equals("6666") || intgrStr.equals("7777") || intgrStr.equals("8888") || intgrStr.equals("9999") ||
            intgrStr.equals("1234") || intgrStr.equals("4321")) {
        return false;
      }
      return true;
   } // isValidBlock()

   private static long computeChecksum(String serialNum){
      // Subtracting 48, the code of the character 0, turns each digit character into its value; a
      // leading 7, for example, adds 19 * 7 = 133.
      long sum = 0;

      // weighted sum of the digits of the whole serial number
      sum = sum + 19 * (serialNum.charAt(0) - 48);
      sum = sum + 9 * (serialNum.charAt(1) - 48);
      sum = sum + 12 * (serialNum.charAt(2) - 48);
      sum = sum + 4 * (serialNum.charAt(3) - 48);
      sum = sum + 8 * (serialNum.charAt(4) - 48);
      sum = sum + 7 * (serialNum.charAt(5) - 48);
      sum = sum + 15 * (serialNum.charAt(6) - 48);
      sum = sum + 5 * (serialNum.charAt(7) - 48);
      sum = sum + 3 * (serialNum.charAt(8) - 48);
      sum = sum + 11 * (serialNum.charAt(9) - 48);
      sum = sum + 13 * (serialNum.charAt(10) - 48);
      sum = sum + 6 * (serialNum.charAt(11) - 48);
      sum = sum + 2 * (serialNum.charAt(12) - 48);
      sum = sum + 16 * (serialNum.charAt(13) - 48);
      // isValidSerial calls this only after confirming 17 characters, so these last three weights
      // always apply there.
      if (serialNum.length() == 17) {
        sum = sum + 11 * (serialNum.charAt(14) - 48);
        sum = sum + 6 * (serialNum.charAt(15) - 48);
        sum = sum + 1 * (serialNum.charAt(16) - 48);
      }
      return sum;
   } // computeChecksum()

} // SerialNumberValidator
