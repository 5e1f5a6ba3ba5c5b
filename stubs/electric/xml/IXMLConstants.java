/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

public interface IXMLConstants {
	/**
	 * The characters that are written as references, and the references written for them.
	 */
	char[] SPECIAL_CHARS = { '<', '>', '&', '"', '\'' };
	String[] SUBSTITUTES = { "&lt;", "&gt;", "&amp;", "&quot;", "&apos;" };
}
