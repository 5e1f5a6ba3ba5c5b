/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library. The JDK's readers and charsets do
 * the decoding.
 */
package electric.util.io;

import electric.util.encoding.XMLEncodings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Streams {
	private static final int HEAD = 256;
	private static final Pattern DECLARED_ENCODING =
		Pattern.compile("^<\\?xml[^>]*?\\sencoding\\s*=\\s*[\"']([A-Za-z][A-Za-z0-9._-]*)[\"']");

	private Streams() {
	}

	/**
	 * Opens the file as characters, decoded as newReader decodes a stream.
	 */
	public static Reader open(File file) throws IOException {
		return newReader(new FileInputStream(file));
	}

	/**
	 * Turns the bytes of an XML document into characters before its XML declaration is read:
	 * a byte order mark decides the charset (and is skipped); otherwise the encoding named in
	 * the XML declaration at the start; otherwise UTF-8.
	 */
	public static Reader newReader(InputStream stream) throws IOException {
		InputStream in = stream.markSupported() ? stream : new BufferedInputStream(stream);
		in.mark(HEAD);
		byte[] head = in.readNBytes(HEAD);
		in.reset();

		int n = head.length;
		String charset = "UTF-8";
		int skip = 0;

		if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
			skip = 3;
		} else if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
			charset = "UTF-16BE";
			skip = 2;
		} else if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
			charset = "UTF-16LE";
			skip = 2;
		} else {
			Matcher m = DECLARED_ENCODING.matcher(new String(head, 0, n, StandardCharsets.ISO_8859_1));
			if (m.find()) {
				charset = XMLEncodings.a(m.group(1));
			}
		}

		in.skipNBytes(skip);
		return new InputStreamReader(in, charset);
	}
}
