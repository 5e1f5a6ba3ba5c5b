/*
 * Decides whether a parsed ActivationFile fits this installation. The machine's hostname or one of
 * its MAC addresses must match. The app name must equal the configured one, and the file's major
 * and minor versions must pass numeric checks against the configured ones. The activation code
 * must pass SerialNumberValidator with the configured prefix. Any exception during the checks
 * makes the result false.
 */
package com.ixberex.application.util;

//---------------------------------------
// For validating activation files.
//---------------------------------------
public class ActivationFileValidator {
   private String appName;
   private String majorVersion;
   private String minorVersion;
   private String serialPrefix;

   public ActivationFileValidator(String appName, String majorVersion,
                                  String minorVersion, String serialPrefix) {
      this.appName = appName;
      this.majorVersion = majorVersion;
      this.minorVersion = minorVersion;
      this.serialPrefix = serialPrefix;
   } // ActivationFileValidator()

   public boolean validate(ActivationFile activationInfo) {
      try {
         // Inputs.
         String hostname = activationInfo.getHostName();
         String mac = activationInfo.getMac();
         String appName = activationInfo.getAppName();
         String appMajorVer = activationInfo.getAppMajorVersionNum();
         String appMinorVer = activationInfo.getAppMinorVersionNum();
         String prodSN = activationInfo.getActivationCode();

         // Turn into numbers.
         int intMajorVer = Integer.parseInt(majorVersion);
         // A null or non-numeric version, from the file or from the constructor arguments, throws
         // here and the catch turns it into false.
         int intMinorVer = Integer.parseInt(minorVersion);
         int intFileMajorVer = Integer.parseInt(appMajorVer);
         int intFileMinorVer = Integer.parseInt(appMinorVer);

         // Flags.
         boolean majorVersionOK = ((intMajorVer == 3) && (intFileMajorVer == 3)) || 
                             (intMajorVer <= intFileMajorVer);
         // Major passes when the configured value is at most the file's: configured 2 with file 4
         // passes, and configured 4 with file 3 fails. Minor passes the same way, or whenever both
         // values are 2 or less. So configured 2 with file 1 passes, but configured 3 with file 2
         // fails.
         boolean minorVersionOK = (intMinorVer <= 2 && intFileMinorVer <= 2) ||
                             intMinorVer <= intFileMinorVer;

         boolean hostnameMatch = (hostname != null) && hostname.equals(ActivationUtils.getHostname2());
         boolean macMatch = (mac != null) && ActivationUtils.hasMatchingMacAddress(mac);
         boolean appNameOK = (appName != null) && appName.equals(this.appName);
         // The serial check is run on the activation code, not on the serial number field.
         boolean validSN = SerialNumberValidator.isValidSerial(prodSN, this.serialPrefix);

         // Either machine identity is enough, but every other flag must hold.
         return (hostnameMatch || macMatch) && appNameOK &&
                majorVersionOK && minorVersionOK && validSN;
      }
      catch (Exception e) {
         return false;
      }
   } // validate()
} // ActivationFileValidator
