/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.util.string;

import electric.util.io.Streams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

public final class Strings {

	private Strings() {
	}

	/**
	 * Decodes the bytes of an XML document into a string, choosing the charset as
	 * Streams.newReader does (byte order mark, XML declaration, else UTF-8).
	 */
	public static String decode(byte[] bytes) throws UnsupportedEncodingException {
		try (Reader reader = Streams.newReader(new ByteArrayInputStream(bytes))) {
			StringWriter writer = new StringWriter(bytes.length);
			reader.transferTo(writer);
			return writer.toString();
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			// reading from memory does not fail
			throw new UncheckedIOException(e);
		}
	}
}
