package com.ixberex.application.util;

import com.ixberex.core.util.CBITStringUtil;

import electric.xml.Document;
import electric.xml.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

import org.apache.log4j.Logger;

import java.util.Base64;

//---------------------------------------
// To write activation information.
//---------------------------------------

public class ActivationFileWriter {
   
   private static Logger logger = Logger.getLogger(ActivationFileWriter.class);


   /**
    * Missing parent directories are created first; a bare file name has no parent, so
    * getParentFile returns null and the method ends in the catch block before any file is opened.
    */
   public static void writeFile2(ActivationFile fileInfo, File file, String productIdStr) {
      try {
         file.getParentFile().mkdirs();
         // The file is opened and truncated before serialize runs, so an empty string from a
         // failed serialize leaves an empty file.
         FileWriter fw = new FileWriter(file);
         String ltrString1 = ActivationFileWriter.serialize(fileInfo, productIdStr);
         fw.write(ltrString1);
         fw.close();
      }
      catch (Exception e) {
         logger.error("writeFile(): Exception: " + e.toString());
      }
   } // writeFile2()

   /**
    * Returns the empty string, never null, when any step throws.
    */
   public static String serialize(ActivationFile fileInfo, String productIdStr) {
      String calledPgmName = "";
      try {
         ByteArrayOutputStream bout = new ByteArrayOutputStream();
         Document doc = ActivationFileWriter.toDocument(fileInfo);
         doc.write(bout);
         // bout.toString and the later getBytes both use the platform default charset, so the text
         // round-trips only between runs with the same default.
         String ltrString = CBITStringUtil.xorWithKey(bout.toString(),productIdStr);
         bout.close();
         // MIME encoding with a 76-character line length and a bare newline separator, plus one
         // trailing newline after the last line.
         Base64.Encoder encode = Base64.getMimeEncoder(76, new byte[] {'\n'});
         ltrString = encode.encodeToString(ltrString.getBytes()) + "\n";
         calledPgmName = ltrString;
      }
      catch (Exception e) {
         logger.error("toString(): Exception: " + e.toString());
      }
      return calledPgmName;
   } // serialize()

   /**
    * Null fields are left out rather than written as empty attributes, so the reader leaves them
    * null; the child order here is fixed, though the reader accepts any order.
    */
   private static Document toDocument(ActivationFile fileInfo) {
      Document doc = new Document() ;
      // The reader does not check this root name.
      Element rootElement = doc.addElement("App_Act_Details") ;
      Element fieldElement ;

      if (fileInfo.getSerialNumber() != null) {
         fieldElement = new Element("Product_Serial_no") ;
         fieldElement.setAttribute("value", fileInfo.getSerialNumber());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getActivationCode() != null) {
         fieldElement = new Element("ActivationCode") ;
         fieldElement.setAttribute("value", fileInfo.getActivationCode());
         rootElement.addChild(fieldElement) ; 
      }
      if (fileInfo.getAppName() != null) {
         fieldElement = new Element("AppName") ;
         fieldElement.setAttribute("value", fileInfo.getAppName());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getAppMajorVersionNum() != null) {
         fieldElement = new Element("AppMajorVersionNum") ;
         fieldElement.setAttribute("value", fileInfo.getAppMajorVersionNum());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getAppMinorVersionNum() != null) {
         fieldElement = new Element("AppMinorVersionNum") ;
         fieldElement.setAttribute("value", fileInfo.getAppMinorVersionNum());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getAppPatchVersionNum() != null) {
         fieldElement = new Element("AppPatchVersionNum") ;
         fieldElement.setAttribute("value", fileInfo.getAppPatchVersionNum());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getAppBuildDate() != null) {
         fieldElement = new Element("AppBuildDate") ;
         fieldElement.setAttribute("value", fileInfo.getAppBuildDate());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getAppInstallDir() != null) {
         fieldElement = new Element("AppInstallDir") ;
         fieldElement.setAttribute("value", fileInfo.getAppInstallDir());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getUserName() != null) {
         fieldElement = new Element("Username") ;
         fieldElement.setAttribute("value", fileInfo.getUserName());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getOrganisation() != null) {
         fieldElement = new Element("Organisation") ;
         fieldElement.setAttribute("value", fileInfo.getOrganisation());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getEmailAddress() != null) {
         fieldElement = new Element("Email") ;
         fieldElement.setAttribute("value", fileInfo.getEmailAddress());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getHostName() != null) {
         fieldElement = new Element("Hostname") ;
         fieldElement.setAttribute("value", fileInfo.getHostName());
         rootElement.addChild(fieldElement) ;
      }
      if (fileInfo.getMac() != null) {
         fieldElement = new Element("Mac") ;
         fieldElement.setAttribute("value", fileInfo.getMac());
         rootElement.addChild(fieldElement) ;
      }
      return doc;
   } // toDocument()

} // ActivationFileWriter
