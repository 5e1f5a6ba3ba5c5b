/*
 * Gathers facts about the local machine for activation checks: its hostname, today's date and a
 * network hardware address. A static initializer picks an OS code once, at class load.
 * getIfConfigCommand uses that code to choose the command that lists network interfaces.
 * readIfConfigOutput runs the command and extractMacAddress pulls an address out of its text.
 * hasMatchingMacAddress compares that local result with a stored semicolon-separated list.
 */
package com.ixberex.application.util;

import java.io.InputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ActivationUtils
{

   private static Logger logger = Logger.getLogger(ActivationUtils.class);

   // 0 = other, 1 = Windows, 2 = Mac OS (MRJ 3.0 or later), 3 = Linux, 4 = Solaris
   private static int osType = 0;

   /**
    * Runs once at class load; an OS name matching none of the branches, or any exception such as a
    * missing property, leaves osType at 0.
    */
   static
   {
      try
      {
         String osName = System.getProperty("os.name");

         if (osName.startsWith("Mac OS"))
         {
            String version = System.getProperty("mrj.version");
            // Takes the first three characters as a number; for example, an mrj.version of 3.2.1
            // gives 3.2, which is at least 3.0 and sets code 2.
            double ver = Double.valueOf(version.substring(0, 3)).doubleValue();

            osType = (ver >= 3.0) ? 2 : 0;
         }
         else if (osName.startsWith("Windows"))
         {
            osType = 1;
         }
         else if (osName.startsWith("Linux"))
         {
            osType = 3;
         }
         else if (osName.startsWith("Solaris") || osName.startsWith("SunOS"))
         {
            osType = 4;
         }
      }
      catch (Exception e)
      {
      }
   }



   private static String[] getIfConfigCommand()
   {
          String[] cmd;
      // Only code 1 gets the Windows command; codes 0, 2, 3 and 4 all run /sbin/ifconfig.
      switch (osType)
      {
         case 1:
            cmd = (new String[]
               {
                  "ipconfig.exe", "/all"
               });
            break;

         default:
            cmd = (new String[]
               {

                  "/sbin/ifconfig"

               });
            break;
      }
      return cmd;
   }




   private static String readIfConfigOutput()
   {
      String cmd[] = getIfConfigCommand();
      StringBuffer sb = new StringBuffer();
      Process p = null;
      InputStream istr = null;
      try
      {
         p = Runtime.getRuntime().exec(cmd);
         byte buffer[] = new byte[256];
         int numRead;
         // Reads standard output in 256-byte chunks until end of stream, decoding each chunk with
         // the platform default charset; on an exception, the text gathered so far, possibly
         // empty, is returned.
         for (istr = p.getInputStream(); (numRead = istr.read(buffer)) != -1;)
         {
            String os = new String(buffer, 0, numRead);
            sb.append(os);
         }

      }
      catch (Exception e)
      {
         logger.error((new StringBuffer()).append("runIfConfigCmd(): Exception: ").append(e).toString());
      }
      finally
      {
         closeQuietly(istr);
         p.destroy();
      }
      return sb.toString();
   }

   // Returns the first hardware address found in the text.
   private static String extractMacAddress(String text)
   {
      StringBuffer macStr = new StringBuffer();
      // Six pairs of hex digits joined by hyphens or colons, so both separator styles are
      // recognized.
      Pattern pattern = Pattern.compile("(:?[a-fA-F\\d]{2}[-:]){5}[a-fA-F\\d]{2}");
      Matcher matcher = pattern.matcher(text);
      if (matcher.find())
      {
         if (macStr.length() > 0)
         {
            macStr.append(";");
         }
         macStr.append(matcher.group());
      }

      // Empty when nothing matches.
      return macStr.toString();
   }

   public static String getHostname2()
   {
      try
      {
         InetAddress inet = InetAddress.getLocalHost();
         return inet.getHostName();
      }
      catch (Exception e)
      {
         logger.error((new StringBuffer()).append("getHostname(): Exception: ").append(e).toString());
      }
      // The literal ERROR is returned in place of a hostname when the lookup throws.
      return "ERROR";
   }

   /**
    * Today's date, written ddMMyyyy like the build date.
    */
   public static String getActivationDate()
   {
      return new SimpleDateFormat("ddMMyyyy").format(new Date());
   }

   public static String getMacAddress()
   {
      try
      {
         String output = readIfConfigOutput();
         return extractMacAddress(output);
      }
      catch (Exception e)
      {
         logger.error((new StringBuffer()).append("getHwAddr(): Exception: ").append(e).toString());
      }
      return "ERROR";
   }

   /**
    * True when any entry of the stored list equals any entry of the local list, compared exactly
    * and case-sensitively. Stored a;b against local b is true, while the same address written in
    * upper case on one side and lower case on the other is false.
    */
   public static boolean hasMatchingMacAddress(String otherMac)
   {
      String currMac = getMacAddress();

      String otherMacs[] = splitMacAddresses(otherMac);
      String currMacs[] = splitMacAddresses(currMac);
      for (int i = 0; i < currMacs.length;i++){
         for (int j = 0; j < otherMacs.length;j++){
            if (currMacs[i].equals(otherMacs[j])){
               return true;
            }
         }
      }

      return false;
   }


   private static String[] splitMacAddresses(String str)
   {
      // StringTokenizer skips empty tokens, so an empty string gives a zero-length array and
      // therefore no match.
      StringTokenizer tokens = new StringTokenizer(str, ";");
      String elements[] = new String[tokens.countTokens()];
      int n = 0;
      for (; tokens.hasMoreTokens();)
      {
         elements[n++] = tokens.nextToken();
      }

      return elements;
   }

   private static void closeQuietly(InputStream stream)
   {
      try
      {
         if (stream != null)
         {
            stream.close();
         }
      }
      catch (Exception e)
      {
      }
   }


}
