/*
 * Accepts a parsed RegistrationFile only if its app name equals the configured one and its
 * hostname equals this machine's hostname. Its serial number must also pass SerialNumberValidator
 * with the configured prefix. No MAC or version check is made, and any exception gives false.
 */
package com.ixberex.application.util;

import java.net.InetAddress;

//---------------------------------------
// For validating registration files.
//---------------------------------------
public class RegistrationFileValidator {
   private String appName;
   private String serialPrefix;

   public RegistrationFileValidator(String appName, String serialPrefix) {
      this.appName = appName;
      this.serialPrefix = serialPrefix;
   } // RegistrationFileValidator()

   public boolean validate(RegistrationFile registrationInfo) {
      try {

      // File entries.
      String appName = registrationInfo.getAppName();
      String hostnameStr = registrationInfo.getHostName();
      String prodSN = registrationInfo.getSerialNumber();

      // Flags.
      boolean appNameOK = (appName != null) && appName.equals(this.appName);
      // Unlike the activation validator, there is no MAC fallback; a failed local lookup throws
      // into the catch and returns false.
      boolean hostnameOK = (hostnameStr != null) && hostnameStr.equals(InetAddress.getLocalHost().getHostName());
      boolean validSN = SerialNumberValidator.isValidSerial(prodSN, this.serialPrefix);

      return appNameOK && hostnameOK && validSN;
      }
      catch (Exception e) {
         return false;
      }
   } // validate()

} // RegistrationFileValidator
