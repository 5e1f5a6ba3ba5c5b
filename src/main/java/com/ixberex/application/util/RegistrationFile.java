/*
 * Holds a registration's details as plain string properties with no checks or conversion: every
 * field starts null, and each setter stores its argument as given, so null, empty or repeated
 * values pass through unchanged. Each getter and setter touches only its own field, so they may be
 * called in any order.
 */
package com.ixberex.application.util;

//---------------------------------------
// The details of a registration file; also the base of activation files.
// The readers and writers carry the fields the file format holds
// (serial number, application, version, install, user and host details).
//---------------------------------------
public class RegistrationFile {
   private String serialNumber;
   private String appName;
   /**
    * The version is kept as three separate strings rather than a number, so a value such as "01"
    * keeps its leading zero and nothing checks that the parts are numeric.
    */
   private String appMajorVersionNum;
   private String appMinorVersionNum;
   private String appPatchVersionNum;
   /**
    * The build date is a string in whatever form the caller gives, and it is never parsed here.
    */
   private String appBuildDate;
   private String appInstallDir;
   private String userName;
   private String organisation;
   private String emailAddress;
   private String hostName;
   /**
    * Stored as given, with no separator or letter case imposed.
    */
   private String mac;

   // Set by the registration dialogs; the file format does not hold them.
   private String appVersion;
   private String productId;
   private String platform;
   private String applicationId;
   private String applicationEdition;
   private String platformName;
   private String systemDirectory;
   private String machineId;
   private String activationDate;

   // Read by the application manager; the file format does not hold them.
   private String companyName;
   private String licenseCode;
   private String licenseType;

   /**
    * Leaves every field null, and the setters fill them in afterwards.
    */
   public RegistrationFile() {
   }

   public String getSerialNumber(){ return serialNumber; }
   public void setSerialNumber(String s){ serialNumber = s; }

   public String getAppName(){ return appName; }
   public void setAppName(String s){ appName = s; }

   public String getAppMajorVersionNum(){ return appMajorVersionNum; }
   public void setAppMajorVersionNum(String s){ appMajorVersionNum = s; }

   public String getAppMinorVersionNum(){ return appMinorVersionNum; }
   public void setAppMinorVersionNum(String s){ appMinorVersionNum = s; }

   public String getAppPatchVersionNum(){ return appPatchVersionNum; }
   public void setAppPatchVersionNum(String s){ appPatchVersionNum = s; }

   public String getAppBuildDate(){ return appBuildDate; }
   public void setAppBuildDate(String s){ appBuildDate = s; }

   public String getAppInstallDir(){ return appInstallDir; }
   public void setAppInstallDir(String s){ appInstallDir = s; }

   public String getUserName(){ return userName; }
   public void setUserName(String s){ userName = s; }

   public String getOrganisation(){ return organisation; }
   public void setOrganisation(String s){ organisation = s; }

   public String getEmailAddress(){ return emailAddress; }
   public void setEmailAddress(String s){ emailAddress = s; }

   public String getHostName(){ return hostName; }
   public void setHostName(String s){ hostName = s; }

   public String getMac(){ return mac; }
   public void setMac(String s){ mac = s; }

   /**
    * These setters have no matching getters in this class, so the values can be stored but not
    * read back through it.
    */
   public void setAppVersion(String s){ appVersion = s; }
   public void setProductId(String s){ productId = s; }
   public void setPlatform(String s){ platform = s; }
   public void setApplicationId(String s){ applicationId = s; }
   public void setApplicationEdition(String s){ applicationEdition = s; }
   public void setPlatformName(String s){ platformName = s; }
   public void setSystemDirectory(String s){ systemDirectory = s; }
   public void setMachineId(String s){ machineId = s; }
   public void setActivationDate(String s){ activationDate = s; }

   /**
    * Each returns the stored value, which is null when the field was never assigned.
    */
   public String getCompanyName(){ return companyName; }
   public String getLicenseCode(){ return licenseCode; }
   public String getLicenseType(){ return licenseType; }

} // RegistrationFile
