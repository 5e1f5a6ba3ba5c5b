/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

public class NamespaceException extends Exception {

	public NamespaceException(String message) {
		super(message);
	}
}
