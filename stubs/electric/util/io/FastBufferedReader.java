/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library. The JDK's BufferedReader does the
 * work, mark and reset included.
 */
package electric.util.io;

import java.io.BufferedReader;
import java.io.Reader;

public class FastBufferedReader extends BufferedReader {

	public FastBufferedReader(Reader reader) {
		super(reader);
	}
}
