/*
 * Activation record holding the fields inherited from RegistrationFile plus one activation code
 * string, which ActivationFileReader sets and ActivationFileWriter writes out.
 */
package com.ixberex.application.util;

//---------------------------------------
// Subclass for Activation files.
//---------------------------------------
public class ActivationFile extends RegistrationFile {
   private String activationCode;

   public ActivationFile() {
      super() ;
   }

   public String getActivationCode(){ return activationCode; }
   public void setActivationCode(String s){ activationCode = s; }

} // ActivationFile
