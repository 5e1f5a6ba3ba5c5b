/*
 * Turns an encoded activation file back into an ActivationFile object, undoing
 * ActivationFileWriter.serialize in reverse order. parseFile2 reads the file into one string.
 * parseString2 normalizes that string, MIME-base64-decodes it, applies CBITStringUtil.xorWithKey
 * with the product id string and parses the result as XML. parseDocument2 then copies each known
 * child element's value attribute into the matching setter. Each stage logs a failure and returns
 * null instead of throwing.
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
// To parse activation files.
//---------------------------------------
public class ActivationFileReader {

   private static Logger logger = Logger.getLogger(ActivationFileReader.class);
   
   
   /**
    * Callers get null, not an exception, when the file cannot be read or decoded, so the result
    * must be checked before use.
    */
   public static ActivationFile parseFile2(File file, String productIdStr) {
      BufferedReader bufReader = null;
      try {
         bufReader = new BufferedReader(new FileReader(file));
         StringBuffer s = new StringBuffer() ;
         // readLine drops line terminators, so the encoded lines are joined with nothing between
         // them before decoding.
         String line = bufReader.readLine() ;
         while (line != null) {
            s.append(line) ;
            line = bufReader.readLine() ;
         }
         bufReader.close();
         return parseString2(s.toString(), productIdStr) ;
      }
      catch (Exception e) {
         logger.error("parseFile(): Exception: " + e.toString());
         return null ;
      }
   } // parseFile2()

   /**
    * Also usable on content that did not come from a file; productIdStr is the key handed to
    * xorWithKey and has to be the one the writer used.
    */
   public static ActivationFile parseString2(String content, String productIdStr) {
      try {
         String calledPgmName = null;
         calledPgmName = Common.normalizeContent(content);
         // The MIME decoder ignores characters outside the base64 alphabet, such as line
         // separators, rather than failing on them.
         Base64.Decoder decode = Base64.getMimeDecoder();
         // Decoding must come before xorWithKey because the writer applied them in the opposite
         // order; new String uses the platform default charset, as the writer's getBytes does.
         String ltrString = CBITStringUtil.xorWithKey(new String(decode.decode(calledPgmName)),productIdStr) ;
         return parseDocument2(new Document(ltrString)) ;
      }
      catch (Exception e) {
         logger.error("parseString(): Exception: " + e.toString());
         return null ;
      }
   } // parseString2()

   //
   // Private methods.
   //

   private static ActivationFile parseDocument2(Document doc) {
      try {
         ActivationFile activationObj = new ActivationFile() ;
         // Only direct children of the root are read, and the root element's own name is not
         // checked.
         Children children = doc.getRoot().getChildren() ;
         while (children.hasMoreElements()) {
            Element element = (Element)children.next() ;
            // Names are matched exactly and case-sensitively; a child with any other name is
            // skipped, and a repeated name keeps the value of its last occurrence.
            if (element.getName().equals("Product_Serial_no")) {
               activationObj.setSerialNumber(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("ActivationCode")) {
               activationObj.setActivationCode(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("AppName")) {
               activationObj.setAppName(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("AppMajorVersionNum")) {
               activationObj.setAppMajorVersionNum(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("AppMinorVersionNum")) {
               activationObj.setAppMinorVersionNum(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("AppPatchVersionNum")) {
               activationObj.setAppPatchVersionNum(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("AppBuildDate")) {
               activationObj.setAppBuildDate(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("AppInstallDir")) {
               activationObj.setAppInstallDir(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("Username")) {
               activationObj.setUserName(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("Organisation")) {
               activationObj.setOrganisation(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("Email")) {
               activationObj.setEmailAddress(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equals("Hostname")) {
               activationObj.setHostName(element.getAttributeValue("value")) ;
            }
            else if (element.getName().equalsIgnoreCase("Mac")) {
               activationObj.setMac(element.getAttributeValue("value")) ;
            }
         }
         return activationObj ;
      }
      catch (Exception e) {
         logger.error("parseDocument(): Exception: " + e.toString());
         return null ;
      }
   } // parseDocument2()

} // ActivationFileReader
