/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library. The JDK's charsets do the work.
 */
package electric.util.encoding;

import java.nio.charset.Charset;

public final class XMLEncodings {

	private XMLEncodings() {
	}

	/**
	 * Maps the encoding name of an XML declaration (e.g. "UTF-8", "ISO-8859-1") to the name
	 * of the Java charset that decodes it. A name the JDK does not know is returned as it is,
	 * so that the reader or writer opened with it reports the unsupported encoding.
	 * (The library's own name of this method is the one-letter name its callers use.)
	 */
	public static String a(String xmlEncoding) {
		try {
			if (Charset.isSupported(xmlEncoding)) {
				return Charset.forName(xmlEncoding).name();
			}
		} catch (IllegalArgumentException e) {
			// an illegal charset name: returned as it is
		}
		return xmlEncoding;
	}
}
