/*
 * Keeps a Properties table plus two Vectors that record insertion order, so a file read with load
 * and written with save keeps its entries, comment lines and blank lines in their original order.
 * load parses the stream itself and sends every key/value pair through the overridden put. put
 * appends each new key to orderedKeys and orderedLines, while comment text and a single-space
 * marker for each blank line go only into orderedLines. save walks orderedLines and tells the
 * three kinds apart by their text and by whether the table holds a value.
 */
package com.borland.primetime.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * An extension to the Properties object that allows us to write out
 * the contents of a property file in the sequence in which the entries
 * appear in the file.  Also, we allow entire lines of comment to appear
 * anywhere within the file.
 */

public class OrderedProperties
    extends Properties
{
  /**
   * Masks to the low four bits, so callers can pass a shifted char without clearing its upper
   * bits; 0x1234 >> 4 is 0x123, which gives '3'.
   */
  private static char hexDigit(int nibble)
  {
      // Return the upper-case hex digit for a 4-bit nibble
      return hexDigits[nibble & 0x0F];
  }
  private static char[]hexDigits =
  {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

  /*
   * Vector with keys and comment lines in the order they were introduced
   */
  Vector orderedLines;
  /*
   * Vector with only the keys in the order they were introduced
   */
  Vector orderedKeys = new Vector();

  /**
   * Save the contents of a properties file.
   *
   * @param out an OutputStream.
   * @param header a description of the property list.
   */
  public synchronized void save(OutputStream out, String header)
  {
    // Autoflush is off; the single flush at the end writes everything out, and the stream is left
    // open for the caller.
    PrintWriter pw = new PrintWriter(out, false);
    // Always true here, so characters above 0x7F are written as they are through the writer's
    // encoding, and only control characters and 0x7F get numeric escapes.
    boolean ascii=true;
    if (header != null)
    {
      pw.print('#');
      pw.println(header);
    }
    Enumeration sakEnum = keysAndData();
    while(sakEnum.hasMoreElements())
    {
      // Each entry has its own try, so an entry that throws, such as a value that is not a String
      // failing its cast, is reported and skipped while the rest are still written.
      try
      {
        String it = (String)sakEnum.nextElement();

        // Comment lines and the blank-line marker are never put into the table, so value is null
        // for them; any other entry without a value is dropped by the continue below.
        String value = (String)get(it);

        // The order of tests matters: text starting with # or ! is echoed as it is, the
        // single-space marker becomes an empty line, and only then does a missing value mean there
        // is nothing to write.
        if(it.length() > 0 && (it.charAt(0) == '#' || it.charAt(0) == '!'))
          pw.println(it);
        else if(it.length() == 1 && it.charAt(0) == ' ')
          pw.println("");
        else if(value == null)
          continue;
        else
        {
          // Save the key
          pw.print(it);
          // The key is written unescaped; only the value is escaped, so that load reads it back
          // unchanged.
          pw.print('=');

          // Save the value
          boolean beforeFirstChar = true;
          int len = value.length();
          for (int i = 0; i < len; i++)
          {
            char c = value.charAt(i);
            switch (c)
            {
              case '\\':
                pw.print('\\'); pw.print('\\');
                break;
              case '\n':
                pw.print('\\'); pw.print('n');
                break;
              case '\t':
                pw.print('\\'); pw.print('t');
                break;
              case '\r':
                pw.print('\\'); pw.print('r');
                break;
              default:
                // A leading space is escaped as well, because load skips blanks before a value; a
                // value " x" is written as the four-digit escape 0020 followed by x.
                if (((c < 0x0020) || (c > 0x007e)) ||
                    (beforeFirstChar && c==' '))
                {
                  if ((c>0x007F) && ascii)
                    pw.print(c);
                  else
                  {
                    pw.print('\\');
                    pw.print('u');
                    // The four shifts pick nibbles from high to low; for char 0x01 they give 0, 0,
                    // 0, 1, so the escape digits read 0001.
                    pw.print(hexDigit(c >> 12));
                    pw.print(hexDigit(c >> 8));
                    pw.print(hexDigit(c >> 4));
                    pw.print(hexDigit(c >> 0));
                  }
                }
                else
                {
                  pw.print(c);
                }
            }
            // Cleared after the first character, so only a space at position zero is escaped.
            beforeFirstChar = false;
          }

          pw.print(System.getProperty("line.separator"));
        }
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
    pw.flush();
  }

  /**
   * Read a property list from an input stream.
   *
   * @param in the input stream.
   */
  public synchronized void load(InputStream in)
    throws java.io.IOException
  {
    // Decodes with the platform default charset; key always holds one read-ahead character (-1 at
    // end of stream), and every branch leaves the next unprocessed character in it before
    // continuing.
    InputStreamReader rd = new InputStreamReader(in);

    int key = rd.read();

    while (true)
    {
      switch (key)
      {
        case -1:
          return;

        // Skip leading blank space
        case '\t':
        // A carriage return is skipped like blank space, so a blank line ended by CR LF still
        // yields exactly one marker, from its line feed.
        case '\r':
        case ' ':
          key = rd.read();
          continue;

        // Each line feed outside an entry is kept as a blank line
        case '\n':
          // The single space is the marker that save turns back into an empty line; it goes only
          // into orderedLines, never into the table or orderedKeys.
          orderedLines.addElement(" ");
          key = rd.read();
          continue;

        // Line of comment
        case '!':
        // Comment text, with its leading # or !, is kept whole in orderedLines only, so keys()
        // never returns it.
        case '#':
        {
          StringBuffer buf = new StringBuffer();
          do
          {
            buf.append((char)key);
            key = rd.read();
          }
          while((key >= 0) && (key != '\n') && (key != '\r'));

          orderedLines.addElement(buf.toString());

          // skip cr/lf combinations
          if ((key == '\n') || (key == '\r'))
          {
            // Consumes the terminator and, if the next character is a line feed, that too, so CR
            // LF counts as one line end.
            key = rd.read();
            if (key == '\n')
            {
              key = rd.read();
            }
          }

          continue;
        }

        default:
        {
          // The current character is NOT blank space nor a comment
          // character.  Read the property key.
          StringBuffer key_buf = new StringBuffer();
          // Keys end at '=', ':', blank space or a line end and take no escapes, so a backslash
          // stays part of the key.
          while ((key >= 0) &&
                 (key != '=') &&
                 (key != ':') &&
                 (key != ' ') &&
                 (key != '\t') &&
                 (key != '\n') &&
                 (key != '\r'))
          {
            key_buf.append((char)key);
            key = rd.read();
          }

          // Skip blank space after key
          while ((key == ' ') || (key == '\t'))
          {
            key = rd.read();
          }
          // Skip the separator
          if ((key == '=') || (key == ':'))
          {
            // At most one separator is skipped; for "a = = b" the value is "= b".
            key = rd.read();
          }

          // Skip blank space before value
          while ((key == ' ') || (key == '\t'))
          {
            key = rd.read();
          }

          StringBuffer elem = new StringBuffer();
          while ((key >= 0) && (key != '\n') && (key != '\r'))
          {
            int next = 0;
            if (key == '\\')
            {
              key = rd.read();
              switch (key)
              {
                case '\r':
                  key = rd.read();
                  // After an escaped carriage return, any character other than LF or blank space
                  // stays in key and is handled on the next pass as the start of the continued
                  // text.
                  if ((key != '\n') && (key != ' ') && (key != '\t'))
                    continue;
                  // fall through
                case '\n':
                  // Line continuation: skip blank space at the start of the next line
                  do
                  {
                    // Line continuation: the leading blanks of the next physical line are dropped,
                    // and nothing is appended for the break itself.
                    key = rd.read();
                  }
                  while ((key == ' ') || (key == '\t'));
                  continue;
                case 'n':
                  key = '\n';
                  next = rd.read();
                  break;
                case 'r':
                  key = '\r';
                  next = rd.read();
                  break;
                case 't':
                  key = '\t';
                  next = rd.read();
                  break;
                case 'u':
                {
                  int digitKey;
                  do
                  {
                    digitKey = rd.read();
                  }
                  while (digitKey == 'u');

                  int value = 0;
                  readDigits:
                  for (int i = 0; i < 4; i++)
                  {
                    // Each pass reads ahead before testing digitKey, so after four digits next
                    // holds the character after the escape; digits 0,0,4,1 give
                    // ((0*16+0)*16+4)*16+1 = 65, appended as 'A'.
                    next = rd.read();
                    switch (digitKey)
                    {
                      case '0': case '1': case '2': case '3': case '4':
                      case '5': case '6': case '7': case '8': case '9':
                        value = (value << 4) + digitKey - '0';
                        break;
                      case 'A': case 'B': case 'C':
                      case 'D': case 'E': case 'F':
                        value = (value << 4) + 10 + digitKey - 'A';
                        break;
                      case 'a': case 'b': case 'c':
                      case 'd': case 'e': case 'f':
                        value = (value << 4) + 10 + digitKey - 'a';
                        break;
                      default:
                        // Illegal hex character
                        break readDigits;
                    }
                    digitKey = next;
                  }
                  key = value;
                  break;
                }
                default:
                  // Any other escaped character stands for itself, so a backslash followed by ':'
                  // appends ':'.
                  next = rd.read();
                  break;
              }
            }
            else
            {
              next = rd.read();
            }
            elem.append((char)key);
            key = next;
          }

          // put the key/value into the properties object
          put(key_buf.toString(), elem.toString());

          // skip cr/lf combinations
          if ((key == '\n') || (key == '\r'))
          {
            key = rd.read();
            if (key == '\n')
            {
              key = rd.read();
            }
          }
          continue;
        }
      }
    }
  }
  /**
   * Return an enumeration containing both the key and the data lines
   */
  public synchronized Enumeration keysAndData()
  {
    // Enumerates keys, comment text and blank-line markers in file or put order, unlike keys().
    return orderedLines.elements();
  }

  /**
   * Return an enumeration of the keys only (exclude comments)
   */
  public synchronized Enumeration keys()
  {
    // Overrides Properties.keys so that callers get keys in insertion order, with no comment
    // lines.
    return orderedKeys.elements();
  }

  /**
   * Remove a property and its key.  Also, update the ordered key vectors.
   *
   * @param key the key to be looked up.
   * @return the previous value, or null if none.
   */
  public synchronized Object remove(Object key)
  {
    // removeElement drops only the first equal element, which is enough because put never adds a
    // key twice.
    orderedKeys.removeElement(key);
    orderedLines.removeElement(key);
    return super.remove(key);
  }

  /**
   * Put a property. Also, update the ordered key vectors.
   *
   * @param key the key to be put into this property list.
   * @param value the value corresponding to key.
   * @return the previous value, or null if none.
   */
  public synchronized Object put(Object key, Object value)
  {
    // A key already present keeps its first position, so reloading or re-putting only changes its
    // value; loading a=1, b=2, a=3 keeps the order a, b with a mapped to 3.
    if(!orderedKeys.contains(key))
      orderedKeys.addElement(key);

    if(!orderedLines.contains(key))
      orderedLines.addElement(key);

    return super.put(key, value);
  }
  /**
   * orderedLines is created in both constructors because its declaration has no initializer,
   * unlike orderedKeys.
   */
  public OrderedProperties(Properties defaults)
  {
    // Compose with the superclass
    super(defaults);
    // Allocate objects
    orderedLines = new Vector();
  }

  public OrderedProperties()
  {
    // Allocate objects
    orderedLines = new Vector();
  }
}
