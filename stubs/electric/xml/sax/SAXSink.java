/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml.sax;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Takes the parser's events where no handler is set, and does nothing with them.
 */
public class SAXSink extends DefaultHandler {
}
