/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library. The JDK's StringReader does the
 * work, mark and reset included.
 */
package electric.util.io;

import java.io.StringReader;

public class FastStringReader extends StringReader {

	public FastStringReader(String string) {
		super(string);
	}
}
