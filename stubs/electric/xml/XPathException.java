/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

public class XPathException extends RuntimeException {

	public XPathException(String message) {
		super(message);
	}
}
