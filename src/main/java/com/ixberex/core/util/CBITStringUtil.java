/*
 * Static string helpers: a case-insensitive test for a string wrapped in html tags, a
 * repeating-key character XOR, and an HTML escaper. The escaper reads its replacements from a
 * 256-entry table that the static initializer fills once, when the class is first initialized. No
 * method keeps state between calls apart from that shared table.
 */
package com.ixberex.core.util;

/**
 * HTML/XML escape utilities.
 *
 * @see #escapeHtml
 */
public class CBITStringUtil {

  /**
   * Indexed by character code 0 to 255; public and not final, so a change made by other code
   * alters what escapeHtml emits for the characters it looks up.
   */
  public static String[] htmlEntities;

  public static boolean isEnclosedInHtml(String str) {
    // Null is rejected with an exception rather than answered false; an empty string reaches the
    // check and yields false.
    if (str == null) {
      throw new IllegalArgumentException("Cannot check if null string"
                                         +" is enclosed by HTML tags");
    }
    else {
      // Trimming and lowercasing first means "  <HTML>hi</Html>\n" counts as enclosed; a tag with
      // attributes such as <html lang="x"> does not match.
      String lowercasedStr = str.toLowerCase().trim();
      return (lowercasedStr.startsWith("<html>")
              && lowercasedStr.endsWith("</html>"));
    }
  }

  /**
   * XORs each source character with a key character, cycling through the key; the result has the
   * source's length, and a second call with the same key restores the source because XOR undoes
   * itself.
   */
  public static String xorWithKey (String source, String key) {
    StringBuffer sb = new StringBuffer();
    // The key is walked independently of the source: a 5-char source with a 2-char key uses key
    // positions 0, 1, 0, 1, 0.
    int keyIndex = 0;

    for (int srcIndex = 0; srcIndex < source.length(); srcIndex++) {

      // The XOR works on 16-bit char values, so output characters may be unprintable or control
      // characters.
      sb.append ((char)(source.charAt (srcIndex) ^ key.charAt (keyIndex)));
      keyIndex++;

      // Wrapping right after the increment keeps keyIndex below key.length(); with an empty key,
      // key.charAt(0) throws on the first character, while an empty source returns an empty string
      // for any key.
      if (keyIndex == key.length()) {
         keyIndex = 0;
      }
    }

    return sb.toString();
  }

  /**
   * Converts HTML/XML characters in a string that could be dangerous into their
   * corresponding html entity equivalent.  Characters above 255 are dropped.
   * This is useful when creating a string that will be included as html text
   * to discourage cross site scripting attacks.
   * @param str String
   * @return String
   */
  /**
   * Drops the control characters, such as tabs and line breaks, that a value stored in one field
   * of a registration file cannot hold.
   */
  public static String sanitize(String str) {
    StringBuffer buf = new StringBuffer(str.length());
    for (int i = 0; i < str.length(); i++) {
      if (!Character.isISOControl(str.charAt(i))) {
        buf.append(str.charAt(i));
      }
    }
    return buf.toString();
  }

  public static String escapeHtml(String str) {
    // Null passes through as null instead of throwing, unlike isEnclosedInHtml.
    if (str == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(str.length());
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      if (ch < 256) {
        // Only these five characters go through the table; every other character below 256,
        // including control codes and the 160 to 255 range that has named entities, is copied
        // unchanged. Example: a<b&"c becomes a&lt;b&amp;&quot;c.
        switch(ch) {
          case '&':
          case '<':
          case '>':
          case '"':
          // Index 63 holds the question mark itself from the printable-range loop, so this case
          // yields the same character it was given.
          case '?':
            sb.append(htmlEntities[ch]);
            break;
          default:
            sb.append(ch);
        }
      }
    }

    return sb.toString();


  }

  static {
    // Fill order matters: three range loops give every index a default, then the single
    // assignments below overwrite chosen indexes; any assignment moved before the loops would be
    // lost.
    htmlEntities = new String[256];
    for (int i = 0; i < 32; i++) {
        htmlEntities[i] = " ";
    }
    // Printable codes 32 to 126 map to their own one-character string, interned so equal entries
    // share one String instance.
    for (int i = 32; i < 127; i++) {
        htmlEntities[i] = String.valueOf((char) i).intern();
    }
    // Codes 127 to 255 default to a question mark; the named entities below replace 160 to 255,
    // leaving 127 to 159 as question marks.
    for (int i = 127; i < 256; i++) {
        htmlEntities[i] = "?";
    }
    // Index 9 is set to a space again, the same as the 0 to 31 default.
    htmlEntities[9] = " ";
    // Index 10 expands to an HTML line break surrounded by newlines, and indexes 13 and 26 map to
    // empty strings so they vanish.
    htmlEntities[10] = "\n<br>\n";
    htmlEntities[13] = "";
    htmlEntities[26] = "";
    // These four overrides replace the self-mapping from the printable loop with entity
    // references; with index 63 they are the only entries escapeHtml reads.
    htmlEntities[38] = "&amp;";
    htmlEntities[34] = "&quot;";
    htmlEntities[60] = "&lt;";
    htmlEntities[62] = "&gt;";
    // From here to 255 each code gets its named HTML entity, so every Latin-1 code above 159 maps
    // to a named reference.
    htmlEntities[160] = "&nbsp;"; /*    non-breaking space    */
    htmlEntities[161] = "&iexcl;"; /*    inverted exclamation mark    */
    htmlEntities[162] = "&cent;"; /*    cent sign    */
    htmlEntities[163] = "&pound;"; /*    pound sign    */
    htmlEntities[164] = "&curren;"; /*    currency sign    */
    htmlEntities[165] = "&yen;"; /*    yen sign    */
    htmlEntities[166] = "&brvbar;"; /*    broken bar    */
    htmlEntities[167] = "&sect;"; /*    section sign    */
    htmlEntities[168] = "&uml;"; /*    diaeresis    */
    htmlEntities[169] = "&copy;"; /*    copyright sign    */
    htmlEntities[170] = "&ordf;"; /*    feminine ordinal indicator    */
    htmlEntities[171] = "&laquo;"; /*    left-pointing double angle quotation mark    */
    htmlEntities[172] = "&not;"; /*    not sign    */
    htmlEntities[173] = "&shy;"; /*    soft hyphen    */
    htmlEntities[174] = "&reg;"; /*    registered sign    */
    htmlEntities[175] = "&macr;"; /*    macron    */
    htmlEntities[176] = "&deg;"; /*    degree sign    */
    htmlEntities[177] = "&plusmn;"; /*    plus-minus sign    */
    htmlEntities[178] = "&sup2;"; /*    superscript two    */
    htmlEntities[179] = "&sup3;"; /*    superscript three    */
    htmlEntities[180] = "&acute;"; /*    acute accent    */
    htmlEntities[181] = "&micro;"; /*    micro sign    */
    htmlEntities[182] = "&para;"; /*    pilcrow sign    */
    htmlEntities[183] = "&middot;"; /*    middle dot    */
    htmlEntities[184] = "&cedil;"; /*    cedilla    */
    htmlEntities[185] = "&sup1;"; /*    superscript one    */
    htmlEntities[186] = "&ordm;"; /*    masculine ordinal indicator    */
    htmlEntities[187] = "&raquo;"; /*    right-pointing double angle quotation mark    */
    htmlEntities[188] = "&frac14;"; /*    vulgar fraction one quarter    */
    htmlEntities[189] = "&frac12;"; /*    vulgar fraction one half    */
    htmlEntities[190] = "&frac34;"; /*    vulgar fraction three quarters    */
    htmlEntities[191] = "&iquest;"; /*    inverted question mark    */
    htmlEntities[192] = "&Agrave;"; /*    latin capital letter a with grave    */
    htmlEntities[193] = "&Aacute;"; /*    latin capital letter a with acute    */
    htmlEntities[194] = "&Acirc;"; /*    latin capital letter a with circumflex    */
    htmlEntities[195] = "&Atilde;"; /*    latin capital letter a with tilde    */
    htmlEntities[196] = "&Auml;"; /*    latin capital letter a with diaeresis    */
    htmlEntities[197] = "&Aring;"; /*    latin capital letter a with ring above    */
    htmlEntities[198] = "&AElig;"; /*    latin capital ligature ae    */
    htmlEntities[199] = "&Ccedil;"; /*    latin capital letter c with cedilla    */
    htmlEntities[200] = "&Egrave;"; /*    latin capital letter e with grave    */
    htmlEntities[201] = "&Eacute;"; /*    latin capital letter e with acute    */
    htmlEntities[202] = "&Ecirc;"; /*    latin capital letter e with circumflex    */
    htmlEntities[203] = "&Euml;"; /*    latin capital letter e with diaeresis    */
    htmlEntities[204] = "&Igrave;"; /*    latin capital letter i with grave    */
    htmlEntities[205] = "&Iacute;"; /*    latin capital letter i with acute    */
    htmlEntities[206] = "&Icirc;"; /*    latin capital letter i with circumflex    */
    htmlEntities[207] = "&Iuml;"; /*    latin capital letter i with diaeresis    */
    htmlEntities[208] = "&ETH;"; /*    latin capital letter eth    */
    htmlEntities[209] = "&Ntilde;"; /*    latin capital letter n with tilde    */
    htmlEntities[210] = "&Ograve;"; /*    latin capital letter o with grave    */
    htmlEntities[211] = "&Oacute;"; /*    latin capital letter o with acute    */
    htmlEntities[212] = "&Ocirc;"; /*    latin capital letter o with circumflex    */
    htmlEntities[213] = "&Otilde;"; /*    latin capital letter o with tilde    */
    htmlEntities[214] = "&Ouml;"; /*    latin capital letter o with diaeresis    */
    htmlEntities[215] = "&times;"; /*    multiplication sign    */
    htmlEntities[216] = "&Oslash;"; /*    latin capital letter o with stroke    */
    htmlEntities[217] = "&Ugrave;"; /*    latin capital letter u with grave    */
    htmlEntities[218] = "&Uacute;"; /*    latin capital letter u with acute    */
    htmlEntities[219] = "&Ucirc;"; /*    latin capital letter u with circumflex    */
    htmlEntities[220] = "&Uuml;"; /*    latin capital letter u with diaeresis    */
    htmlEntities[221] = "&Yacute;"; /*    latin capital letter y with acute    */
    htmlEntities[222] = "&THORN;"; /*    latin capital letter thorn    */
    htmlEntities[223] = "&szlig;"; /*    latin small letter sharp s    */
    htmlEntities[224] = "&agrave;"; /*    latin small letter a with grave    */
    htmlEntities[225] = "&aacute;"; /*    latin small letter a with acute    */
    htmlEntities[226] = "&acirc;"; /*    latin small letter a with circumflex    */
    htmlEntities[227] = "&atilde;"; /*    latin small letter a with tilde    */
    htmlEntities[228] = "&auml;"; /*    latin small letter a with diaeresis    */
    htmlEntities[229] = "&aring;"; /*    latin small letter a with ring above    */
    htmlEntities[230] = "&aelig;"; /*    latin small ligature ae    */
    htmlEntities[231] = "&ccedil;"; /*    latin small letter c with cedilla    */
    htmlEntities[232] = "&egrave;"; /*    latin small letter e with grave    */
    htmlEntities[233] = "&eacute;"; /*    latin small letter e with acute    */
    htmlEntities[234] = "&ecirc;"; /*    latin small letter e with circumflex    */
    htmlEntities[235] = "&euml;"; /*    latin small letter e with diaeresis    */
    htmlEntities[236] = "&igrave;"; /*    latin small letter i with grave    */
    htmlEntities[237] = "&iacute;"; /*    latin small letter i with acute    */
    htmlEntities[238] = "&icirc;"; /*    latin small letter i with circumflex    */
    htmlEntities[239] = "&iuml;"; /*    latin small letter i with diaeresis    */
    htmlEntities[240] = "&eth;"; /*    latin small letter eth    */
    htmlEntities[241] = "&ntilde;"; /*    latin small letter n with tilde    */
    htmlEntities[242] = "&ograve;"; /*    latin small letter o with grave    */
    htmlEntities[243] = "&oacute;"; /*    latin small letter o with acute    */
    htmlEntities[244] = "&ocirc;"; /*    latin small letter o with circumflex    */
    htmlEntities[245] = "&otilde;"; /*    latin small letter o with tilde    */
    htmlEntities[246] = "&ouml;"; /*    latin small letter o with diaeresis    */
    htmlEntities[247] = "&divide;"; /*    division sign    */
    htmlEntities[248] = "&oslash;"; /*    latin small letter o with stroke    */
    htmlEntities[249] = "&ugrave;"; /*    latin small letter u with grave    */
    htmlEntities[250] = "&uacute;"; /*    latin small letter u with acute    */
    htmlEntities[251] = "&ucirc;"; /*    latin small letter u with circumflex    */
    htmlEntities[252] = "&uuml;"; /*    latin small letter u with diaeresis    */
    htmlEntities[253] = "&yacute;"; /*    latin small letter y with acute    */
    htmlEntities[254] = "&thorn;"; /*    latin small letter thorn    */
    htmlEntities[255] = "&yuml;"; /*    latin small letter y with diaeresis    */
}

}
