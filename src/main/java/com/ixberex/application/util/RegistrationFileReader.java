/*
 * Turns an encoded registration file back into a RegistrationFile object, undoing
 * RegistrationFileWriter in reverse. parseFile3 reads the file into one string. parseString3
 * normalizes it, MIME-base64-decodes it, applies CBITStringUtil.xorWithKey with the product id
 * string and parses the XML. parseDocument3 then copies known child elements into setters. A
 * failure at any stage is logged and yields null.
 */
package com.ixberex.application.util;

import com.ixberex.core.util.CBITStringUtil;
import com.ixberex.core.util.Common;

import electric.xml.Children;
import electric.xml.Document;
import electric.xml.Element;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.log4j.Logger;

import java.util.Base64;

//---------------------------------------
// To parse registration files.
//---------------------------------------
public class RegistrationFileReader {

   private static Logger logger = Logger.getLogger(RegistrationFileReader.class);
   

      /**
       * Null means the file could not be read or decoded, so callers must check for it.
       */
      public static RegistrationFile parseFile3(File file, String productIdStr) {
         FileReader fReader = null;
         BufferedReader bufReader = null;
         try {
            fReader = new FileReader(file);
            bufReader = new BufferedReader(fReader);
            StringBuffer s = new StringBuffer() ;
            // Line terminators are dropped, so the encoded lines are concatenated with no
            // separator before decoding.
            String line = bufReader.readLine() ;
            while (line != null) {
               s.append(line) ;
               line = bufReader.readLine() ;
            }
            bufReader.close();
            fReader.close();
            return parseString3(s.toString(), productIdStr) ;
         }
         catch (Exception e) {
            logger.error("parseFile(): Exception: " + e.toString());
            return null ;
         }
      } // parseFile3()

      /**
       * productIdStr keys xorWithKey after decoding, so it has to be the same string the writer
       * used.
       */
      public static RegistrationFile parseString3(String content, String productIdStr) {
         try {
            String calledPgmName = null;
            calledPgmName = Common.normalizeContent(content);
            Base64.Decoder decode = Base64.getMimeDecoder();
            // Decoding must precede xorWithKey because the writer applied them in the opposite
            // order; new String uses the platform default charset.
            String ltrString = CBITStringUtil.xorWithKey(new String(decode.decode(calledPgmName)),productIdStr) ;
            return parseDocument3(new Document(ltrString)) ;
         }
         catch (Exception e) {
            logger.error("parseString(): Exception: " + e.toString());
            return null ;
         }
      } // parseString3()

      //
      // Private methods.
      //

      private static RegistrationFile parseDocument3(Document doc) {
         try {
            RegistrationFile registrationObj = new RegistrationFile() ;
            // Only direct children of the root are examined, and the root name itself is not
            // checked.
            Children children = doc.getRoot().getChildren() ;
            while (children.hasMoreElements()) {
               Element element = (Element)children.next() ;
               // Names are matched exactly and case-sensitively. Unknown children, including
               // ActivationCode, are skipped, and a repeated name keeps the value of its last
               // occurrence.
               if (element.getName().equals("Product_Serial_no")) {
                  registrationObj.setSerialNumber(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("AppName")) {
                  registrationObj.setAppName(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("AppMajorVersionNum")) {
                  registrationObj.setAppMajorVersionNum(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("AppMinorVersionNum")) {
                  registrationObj.setAppMinorVersionNum(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("AppPatchVersionNum")) {
                  registrationObj.setAppPatchVersionNum(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("AppBuildDate")) {
                  registrationObj.setAppBuildDate(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("AppInstallDir")) {
                  registrationObj.setAppInstallDir(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("Username")) {
                  registrationObj.setUserName(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("Organisation")) {
                  registrationObj.setOrganisation(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("Email")) {
                  registrationObj.setEmailAddress(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equals("Hostname")) {
                  registrationObj.setHostName(element.getAttributeValue("value")) ;
               }
               else if (element.getName().equalsIgnoreCase("Mac")) {
                  registrationObj.setMac(element.getAttributeValue("value")) ;
               }
            }
            // A document with no recognized children still yields an object, not null.
            return registrationObj ;
         }
         catch (Exception e) {
            logger.error("parseDocument(): Exception: " + e.toString());
            return null ;
         }
      } // parseDocument3()

} // RegistrationFileReader
