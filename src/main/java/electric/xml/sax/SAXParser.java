/*
 * Reads an XML document from a character stream, a byte stream or a URL and reports it as SAX2
 * events to the registered handlers. parse picks the source, parseReader builds a fresh Lex over
 * it and calls parseDocument, which loops over top-level markup and descends through parseElement,
 * parseAttributes and parseContent recursively, with one SAXScope per element for resolving
 * namespace prefixes. The lexer and the keepWhitespace flag are instance state reset by each
 * parse, so one instance handles one document at a time. Comments, DOCTYPE content and the XML
 * declaration are consumed without events, while processing instructions, text and elements reach
 * the content handler.
 */
package electric.xml.sax;

import electric.util.io.FastBufferedReader;
import electric.util.io.Streams;
import electric.util.lex.Lex;
import electric.xml.IXMLConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The SAXParser class provides SAX2 support for parsing XML files using the xml
 * package.
 */

public class SAXParser implements XMLReader, Locator, IXMLConstants {

    //
    //  constants
    //

    /** keep all whitespace flag */
    public static int keepWhitespaceMask = 1;

    /**
     * Shared SAXSink that stands in for any handler left unset or set to null, so the parsing code
     * calls handlers without null checks.
     */
    private final static SAXSink defaultSink = new SAXSink();

    //
    //  variables
    //

    private ContentHandler contentHandler = defaultSink;
    private DTDHandler dtdHandler = defaultSink;
    private ErrorHandler errorHandler = defaultSink;
    private EntityResolver entityResolver;

    /**
     * Feature bits written by setFeature and read only at the start of parseReader, so a change
     * made during a parse takes effect on the next one.
     */
    private int features;

    /**
     * Replaced by parseReader for every document and null before the first parse, so getLineNumber
     * needs a parse to have started.
     */
    private Lex lexer;
    /**
     * Snapshot of the keep-whitespace bit that decides whether whitespace before markup goes to
     * ignorableWhitespace or to characters.
     */
    private boolean keepWhitespace;
    /**
     * Text of the CDATA section most recently read by parseCData.
     */
    private char[] cdata;


    //
    //  variables relating to XMLDecl
    //

    private boolean standalone;
    /**
     * Filled by parseXmlDecl; values stay from an earlier parse unless the next document declares
     * them again.
     */
    private String version;
    private String encoding;

    //
    //  XMLReader interface (except parse)
    //

    @Override
    public boolean getFeature (String name)
        throws SAXNotRecognizedException, SAXNotSupportedException
    {
        // Reports namespaces and resolve-dtd-uris as on and every other name, including the
        // keep-whitespace feature that setFeature accepts, as off; it never throws.
        if ( name.equals ("http://xml.org/sax/features/namespaces") ) {
            return true;
        } else if ( name.equals ("http://xml.org/sax/features/resolve-dtd-uris") ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setFeature (String name, boolean value)
        throws SAXNotRecognizedException, SAXNotSupportedException
    {
        // Only the keep-whitespace name is accepted; true sets features to 1, which equals
        // keepWhitespaceMask, and false clears every bit. Any other name gets
        // SAXNotSupportedException, not SAXNotRecognizedException.
        if ( name.equals ("http://www.themindelectric.com/sax/features/keep-whitespace") ) {
            features = value ? 1 : 0;
        } else {
            throw new SAXNotSupportedException ("feature " + name + " is not currently supported");
        }
    }

    @Override
    public void setProperty (String name, Object value)
        throws SAXNotRecognizedException, SAXNotSupportedException
    {
        // No properties are supported, so both the setter and the getter always throw.
        throw new SAXNotSupportedException ("property " + name + " is not currently supported");
    }

    @Override
    public Object getProperty (String name)
        throws SAXNotRecognizedException, SAXNotSupportedException
    {
        throw new SAXNotSupportedException ("property " + name + " is not currently supported");
    }

    @Override
    public ContentHandler getContentHandler() { return contentHandler; }

    /**
     * A null handler puts the default sink back, which keeps the invariant that the three handler
     * fields are never null.
     */
    @Override
    public void setContentHandler (ContentHandler handler)
    { contentHandler = (handler == null) ? defaultSink : handler; }

    @Override
    public DTDHandler getDTDHandler() { return dtdHandler; }

    @Override
    public void setDTDHandler (DTDHandler handler)
    { dtdHandler = (handler == null) ? defaultSink : handler; }

    @Override
    public ErrorHandler getErrorHandler() { return errorHandler; }

    @Override
    public void setErrorHandler (ErrorHandler handler)
    { errorHandler = (handler == null) ? defaultSink : handler; }

    @Override
    public EntityResolver getEntityResolver() { return entityResolver; }

    /**
     * Stored as given, null included, with no default put in its place.
     */
    @Override
    public void setEntityResolver (EntityResolver resolver)
    { entityResolver = resolver; }

    @Override
    public void parse (InputSource source)
        throws IOException, SAXException
    {
        // The character stream is tried first, then the byte stream, then the system id as a URL;
        // when a source carries several, only the first one found is read.
        Reader reader = source.getCharacterStream();
        if (reader != null) {
            // parseReader closes this caller-supplied Reader when parsing ends, whether it
            // succeeds or fails.
            parseReader (reader);
            return;
        }

        InputStream stream = source.getByteStream();
        if (stream != null) {
            parseStream (stream);
            return;
        }

        // A null or relative system id makes the URL constructor throw MalformedURLException, an
        // IOException, before anything is reported.
        URL url = new URL (source.getSystemId());
        stream = url.openStream();
        parseStream (stream);
    }

    @Override
    public void parse (String systemId)
        throws IOException, SAXException
    {
        // Wrapping the id means parse reaches its URL branch, since the new InputSource has no
        // character or byte stream.
        parse (new InputSource(systemId));
    }

    public void parseStream (InputStream stream)
        throws IOException, SAXException
    {
        // Bytes become characters inside Streams.newReader before any XML declaration is read, so
        // the encoding that parseXmlDecl stores does not affect decoding here.
        Reader reader = new FastBufferedReader (Streams.newReader(stream));
        parseReader (reader);
    }

    private void parseReader (Reader reader)
        throws IOException, SAXException
    {
        keepWhitespace = ( features & keepWhitespaceMask ) != 0;

        // A new lexer per document means no position or line count carries over from an earlier
        // parse.
        lexer = new Lex (reader, "<>=/:", 1);

        try {
            parseDocument();
        } finally {
            // The reader is closed on every exit path, and a failure while closing is swallowed so
            // it can't replace the parse result or the parse exception.
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    //
    //  Locator interface
    //

    @Override
    public int getColumnNumber() { return 0; }

    /**
     * Line numbers come from the lexer, while the column is always 0 and both ids are always null.
     */
    @Override
    public int getLineNumber() { return lexer.getLineNumber(); }

    @Override
    public String getPublicId() { return null; }

    @Override
    public String getSystemId() { return null; }

    //
    //  private methods
    //

    private final static AttributesImpl emptyAttributes = new AttributesImpl();

    /**
     * setDocumentLocator is sent before startDocument so handlers can ask for the line from the
     * first event. The loop reports top-level whitespace, looks at two characters and dispatches,
     * counting root elements. The root count is checked only after the whole input is read, so for
     * "<a/><b/>" both elements are reported before the exception and endDocument is never sent.
     */
    private void parseDocument()
        throws IOException, SAXException
    {
        contentHandler.setDocumentLocator (this);
        contentHandler.startDocument();

        int elementCount = 0;
        for (;;) {
            // Top-level whitespace follows the same keepWhitespace choice as whitespace before
            // markup inside an element.
            StringBuffer whitespace = lexer.readWhitespace();
            if (whitespace != null) {
                char[] chars = whitespace.toString().toCharArray();
                if (keepWhitespace) {
                    contentHandler.ignorableWhitespace (chars, 0, chars.length);
                } else {
                    contentHandler.characters (chars, 0, chars.length);
                }
            }

            // look ahead two characters
            lexer.mark ( 2 );
            // mark and reset let both characters be inspected without consuming them, so whichever
            // branch is chosen still starts at the '<'.
            int currentChar = lexer.read();
            int nextChar = lexer.read();
            lexer.reset();

            // End of input is the only way out of this loop.
            if ( currentChar == -1 ) break;

            // The trailing space in "<?xml " separates the declaration from other instructions:
            // for "<?xml-stylesheet ...?>" the sixth character is '-', so the match fails and it
            // goes to parseProcessingInstruction. Anything not matched here, text included, is
            // treated as an element.
            if ( nextChar == '!' && lexer.match("<!--") ) {
                skipComment();
            } else if ( nextChar == '!' && lexer.match("<!DOCTYPE") ) {
                parseDoctype();
            } else if ( nextChar == '?' && lexer.match("<?xml ") ) {
                parseXmlDecl();
            } else if ( nextChar == '?' ) {
                parseProcessingInstruction();
            } else {
                // A null parent gives the root scope nothing to inherit, so only prefixes declared
                // on the root or its descendants can resolve.
                parseElement (null);
                elementCount++;
            }
        }

        // Zero roots (empty or comment-only input) and two or more roots both fail here.
        if ( elementCount != 1 ) {
            throw new SAXException ("the document does not have exactly one root");
        }

        lexer.skipWhitespace();
        if ( lexer.readChar() != -1 )
            throw new SAXException ("extra stuff at the end");

        // endDocument is sent only after the root check has passed.
        contentHandler.endDocument();
    }

    private void skipComment()
        throws IOException
    {
        // Comment text is read through the closing "-->" and discarded, both at top level and
        // inside content or a DOCTYPE.
        lexer.skip ( "<!--".length() );
        lexer.readTo ( "-->", 2 );
    }

    /**
     * Any whitespace the caller already read is put in front of the text up to the next '<', so
     * leading spaces and the text that follows them arrive in one characters call rather than two.
     */
    private void flushText (StringBuffer buffer)
        throws IOException, SAXException
    {
        String text = lexer.readTo ("<", 72);

        // buffer is null when no whitespace came before the text.
        if (buffer == null)
            buffer = new StringBuffer(text);
        else
            buffer.append(text);

        char[] chars = buffer.toString().toCharArray();
        contentHandler.characters (chars, 0, chars.length);
    }

    /**
     * Moves the lexer past the "<![CDATA[" opener and on through the "]]>" terminator.
     */
    private void parseCData()
        throws IOException
    {
        lexer.skip ( "<![CDATA[".length() );
        String text = lexer.readTo ( "]]>", 6 );
        cdata = text.substring ( 0, text.length() - "]]>".length() ).toCharArray();
    }

    /**
     * Reads name="value" pairs after "<?xml " until a '?' follows, storing version, encoding and
     * standalone; any other name throws IOException. At least one pair is required, because a
     * token is read before '?' is checked. standalone is true only for exactly "yes", so 'no' or
     * 'YES' both give false.
     */
    private void parseXmlDecl()
        throws IOException
    {
        lexer.skip ( "<?xml ".length() );

        for (;;) {
            String name = lexer.readToken();

            lexer.expect ('=');

            lexer.skipWhitespace();
            int openQuote = lexer.readChar();

            String value = null;

            // Single and double quotes are both accepted, and the value runs to the next quote of
            // the same kind.
            if (openQuote == '"') {
                value = lexer.readTo ("\"", 66);
            } else if (openQuote == '\'') {
                value = lexer.readTo ("'", 66);
            } else {
                throw new IOException ("missing quote at start of attribute");
            }

            if (name.equals("version")) {
                this.version = value;
            } else if (name.equals("encoding")) {
                this.encoding = value;
            } else if (name.equals("standalone")) {
                this.standalone = value.equals("yes");
            } else {
                throw new IOException (name + " is invalid attribute for XMLDecl");
            }

            lexer.skipWhitespace();
            if (lexer.peek() == '?') {
                break;
            }
        };

        lexer.expect ('?');
        lexer.expect ('>');
    }

    /**
     * The target is the first token after "<?" and everything up to "?>" is passed as the data.
     */
    private void parseProcessingInstruction()
        throws IOException, SAXException
    {
        lexer.skip ( "<?".length() );
        String name = lexer.readToken();
        String content = lexer.readTo ( "?>", 3 );
        contentHandler.processingInstruction (name, content);
    }

    /**
     * Consumes a whole DOCTYPE without sending any DTDHandler events. After the name comes an
     * optional SYSTEM id or PUBLIC pair of ids, which are read and discarded, then an optional
     * internal subset in brackets skipped entry by entry, and finally the closing '>'.
     */
    private void parseDoctype()
        throws IOException, SAXException
    {
        lexer.expect ( '<' );
        // The '<' was consumed by the line above, so substring(1) leaves "!DOCTYPE" to match.
        lexer.expect ( "<!DOCTYPE".substring(1) );

        String name = lexer.readDelimitedToken ( "[>" );

        // The name coming back as a delimiter means nothing stood between the keyword and '[' or
        // '>', as in "<!DOCTYPE>".
        if (  name.equals("[") ||
              name.equals (">") )
        {
            throw new IOException ("DOCTYPE is missing a name");
        }

        String next = lexer.readToken();
        // SYSTEM has one quoted id and PUBLIC has two; after them the next token must be '[' or
        // '>'.
        if ( next.equals( "SYSTEM" ) ) {
            lexer.readString ( "[>", 49 );
            next = lexer.readDelimitedToken ( "[>" );
        } else if ( next.equals( "PUBLIC" ) ) {
            lexer.readString ( "[>", 49 );
            lexer.readString ( "[>", 49 );
            next = lexer.readDelimitedToken ( "[>" );
        }

        if ( next.equals( "[" ) ) {
            for (;;) {
                lexer.skipWhitespace();
                int[] chars = new int[2];
                lexer.lookahead (chars);
                int currentChar = chars[0];
                int nextChar = chars[1];

                // readToken consumes the ']', and the token after it is kept in next so the
                // closing '>' check below applies to it.
                if ( currentChar == ']' ) {
                    lexer.readToken();
                    next = lexer.readToken();
                    break;
                } else if ( currentChar == -1 ) {
                    throw new IOException ("could not find matching ']' in DOCTYPE");
                } else if ( currentChar == '%' ) {
                    lexer.readTo ( ";", 6 );
                } else if ( nextChar == '!' && lexer.match("<!ATTLIST") ) {
                    skipAttlistDecl();
                } else if ( nextChar == '!' && lexer.match("<!ELEMENT") ) {
                    skipElementDecl();
                } else if ( nextChar == '!' && lexer.match("<!ENTITY") ) {
                    skipEntityDecl();
                } else if ( nextChar == '!' && lexer.match("<!NOTATION") ) {
                    skipNotationDecl();
                } else if ( nextChar  == '!' && lexer.match("<!--") ) {
                    skipComment();
                } else if ( nextChar == '?' ) {
                    parseProcessingInstruction();
                } else {
                    throw new IOException ("illegal entry in DOCTYPE");
                }
            };
        }

        // Reached with next holding either the token after the ids or the token after ']'; both
        // paths must end on '>'.
        if ( !next.equals (">") ) {
            throw new IOException ("could not find matching '>' in DOCTYPE");
        }
    }

    /**
     * Each of the four declaration skippers moves past its keyword and then reads through the next
     * '>', discarding the text.
     */
    private void skipAttlistDecl()
        throws IOException
    {
        lexer.skip ( "<!ATTLIST".length() );
        String text = lexer.readTo ( ">", 22 );
        text.substring ( 0, text.length() - ">".length() );
    }

    private void skipElementDecl()
        throws IOException
    {
        lexer.skip ( "<!ELEMENT".length() );
        String text = lexer.readTo ( ">", 22 );
        text.substring ( 0, text.length() - ">".length() );
    }

    private void skipEntityDecl()
        throws IOException
    {
        lexer.skip ( "<!ENTITY".length() );
        String text = lexer.readTo ( ">", 22 );
        text.substring ( 0, text.length() - ">".length() );
    }

    private void skipNotationDecl()
        throws IOException
    {
        lexer.skip ( "<!NOTATION".length() );
        String text = lexer.readTo ( ">", 22 );
        text.substring ( 0, text.length() - ">".length() );
    }

    /**
     * Handles one element and, through parseContent, all of its descendants. Attributes are parsed
     * into the new scope before the element's prefix is resolved, so an element may use a prefix
     * it declares itself, as in <p:a xmlns:p="urn:x">. Events go out in SAX order:
     * startPrefixMapping for each declaration, then startElement, content, endElement and
     * endPrefixMapping.
     */
    private void parseElement (SAXScope parent)
        throws IOException, SAXException
    {
        // The scope lives only for this call, so declarations made here are visible only to this
        // element and its descendants.
        SAXScope scope = new SAXScope (parent);

        // Consumes the '<' that the callers found by lookahead.
        lexer.readChar();

        String name = lexer.readToken();
        String prefix = null;

        Attributes attrs = null;

        // A ':' right after the first token makes that token the prefix, so "x:a" gives prefix x
        // and local name a.
        if (lexer.peek() == ':') {
            prefix = name;
            lexer.readChar();
            name = lexer.readToken();
        }

        lexer.skipWhitespace();
        // A '>' or '/' right after the name means no attributes, and the shared empty instance is
        // used.
        int m = lexer.peek();
        if (m == '>' || m == '/')
            attrs = emptyAttributes;
        else
            attrs = parseAttributes (scope);

        // look up prefix
        String namespace = null;
        // An unprefixed element takes the default namespace or none, while a prefixed one must
        // resolve: <x:a> with no xmlns:x on it or any ancestor throws SAXException.
        if (prefix == null) {
            namespace = scope.lookupDefaultNamespace();
        } else {
            namespace = scope.lookupNamespace (prefix);
            if (namespace == null) {
                throw new SAXException ("could not find namespace with prefix " + prefix);
            }
        }

        // The SAX namespace URI is never null; "no namespace" is reported as "".
        if (namespace == null) namespace = "";

        String qname = (prefix == null) ? name : prefix + ":" + name;

        // The default declaration is reported with prefix "", since SAXScope stores it under that
        // key.
        if (scope.prefixMappings != null) {
            for (int i=0; i<scope.prefixMappings.length; i++) {
                contentHandler.startPrefixMapping (scope.prefixMappings[i][0], scope.prefixMappings[i][1]);
            }
        }

        contentHandler.startElement (namespace, name, qname, attrs);

        // check for /
        m = lexer.readChar();
        // For "/>" the element is ended at once with no content.
        if (m == '/') {
            lexer.expect ('>');  // get the >
            contentHandler.endElement (namespace, name, qname);

            if (scope.prefixMappings != null) {
                for (int i=0; i<scope.prefixMappings.length; i++) {
                    contentHandler.endPrefixMapping (scope.prefixMappings[i][0]);
                }
            }
        } else if ( m == '>') {
            // parseContent stops without consuming the "</", which the expects below then read.
            parseContent (scope);

            lexer.expect ('<');
            lexer.expect ('/');

            // The end tag must repeat the start tag's prefix: <x:a>...</y:a> throws here before
            // the names are compared.
            if (prefix != null) {
                String matchPrefix = lexer.readToken();
                if ( !prefix.equals(matchPrefix) ) {
                    throw new IOException ("<" + prefix + ":...> does not match </" + matchPrefix + ":...>");
                }
                lexer.expect (':');
            }

            String matchName = lexer.readToken();
            lexer.expect ('>');

            // The local names are compared only after the closing '>' has been consumed.
            if (! name.equals(matchName) ) {
                throw new IOException ("<..." + name + "> does not match </..." + matchName + ">");
            }
            contentHandler.endElement (namespace, name, qname);

            if (scope.prefixMappings != null) {
                for (int i=0; i<scope.prefixMappings.length; i++) {
                    contentHandler.endPrefixMapping (scope.prefixMappings[i][0]);
                }
            }
        } else {
            // Any other character after the attributes means the start tag is malformed.
            throw new IOException ("expected > or /");
        }
    }

    /**
     * Loops over prefix:name="value" pairs until the next character is '>' or '/', which is left
     * unread for parseElement. The declarations xmlns and xmlns:p are recorded in the scope and
     * not added to the returned list. Every other attribute gets type CDATA and its qualified name
     * rebuilt, so x:id="1" yields local name id and qname x:id.
     */
    private Attributes parseAttributes (SAXScope scope)
        throws IOException
    {
        AttributesImpl attrs = new AttributesImpl();

        for (;;) {
            String name = lexer.readToken();

            String prefix = null;

            if (lexer.peek() == ':') {
                prefix = name;
                lexer.readChar();
                name = lexer.readToken();
            }

            lexer.expect ('=');

            lexer.skipWhitespace();
            int openQuote = lexer.readChar();
            String namespace = null;
            String value = null;

            if (openQuote == '"') {
                value = lexer.readTo ("\"", 66);
            } else if (openQuote == '\'') {
                value = lexer.readTo ("'", 66);
            } else {
                throw new IOException ("missing quote at start of attribute");
            }

            // namespace is assigned only on the two xmlns branches, so the attributes that are
            // added start with "" as their URI; prefixed ones are resolved after the loop.
            if ("xmlns".equals(name)) {
                namespace = "http://www.w3.org/2000/xmlns/";
                // xmlns="urn:a" sets this element's default namespace, and xmlns:p="urn:b" binds p
                // for this element and its descendants.
                scope.declareDefaultNamespace (value);
            } else if ("xmlns".equals(prefix)) {
                namespace = "http://www.w3.org/2000/xmlns/";
                scope.addMapping (name, value);
            } else {
                attrs.addAttribute ((namespace == null) ? "" : namespace,
                                    name,
                                    (prefix == null) ? name : prefix + ":" + name,
                                    "CDATA",
                                    value
                                   );
            }

            lexer.skipWhitespace();

            // Whitespace between attributes is skipped before this check, so both "a='1' >" and
            // "a='1'/>" end the loop.
            int m = lexer.peek();
            if (m == '>' || m == '/')
                break;
        }

        for (int i = 0; i < attrs.getLength(); i++) {
            String qname = attrs.getQName (i);
            int colon = qname.indexOf (':');
            if (colon > 0) {
                String uri = scope.lookupNamespace (qname.substring (0, colon));
                if (uri != null) attrs.setURI (i, uri);
            }
        }

        return attrs;
    }

    /**
     * Reads an element's content up to, but not including, its end tag. Text goes through
     * flushText together with the whitespace before it, while whitespace before markup is reported
     * on its own, then the markup is dispatched. CDATA, comments, instructions and child elements
     * are handled in the same two-character lookahead style as parseDocument.
     */
    private void parseContent (SAXScope scope)
        throws IOException, SAXException
    {
        boolean foundElement = false;
        StringBuffer whitespace;

        for (;;) {
            whitespace = lexer.readWhitespace();

            // look ahead two characters
            lexer.mark ( 2 );
            int currentChar = lexer.read();
            int nextChar = lexer.read();
            lexer.reset();

            // At end of input it returns quietly, and parseElement's expect for '<' then reports
            // the missing end tag.
            if ( currentChar == -1 )
                return;

            // Text is reported with any whitespace read before it, then the loop looks again from
            // the next '<'.
            if (currentChar != '<') {
                flushText (whitespace);
                continue;
            }

            // "</" ends the content; the whitespace read before it is handled after the loop.
            if (nextChar == '/') {
                break;
            }

            // whitespace before markup is ignorable if the parser has been set to keep whitespace,
            // otherwise it is reported as characters
            if (whitespace != null) {
                char[] chars = whitespace.toString().toCharArray();

                if (keepWhitespace) {
                    contentHandler.ignorableWhitespace (chars, 0, chars.length);
                } else {
                    contentHandler.characters (chars, 0, chars.length);
                }
            }

            if ( nextChar == '!' && lexer.match("<![CDATA[") ) {
                parseCData();
                contentHandler.characters (cdata, 0, cdata.length);
            } else if ( nextChar == '!' && lexer.match("<!--") ) {
                skipComment();
            } else if ( nextChar == '?' ) {
                parseProcessingInstruction();
            } else {
                // foundElement records that there was a child element, which the trailing
                // whitespace choice below depends on.
                foundElement = true;
                parseElement (scope);
            }
        }

        // whitespace before the end tag is ignorable only if (1) we've found an element already,
        // and (2) the parser has been set to keep whitespace
        if (whitespace != null) {
            char[] chars = whitespace.toString().toCharArray();

            // With keep-whitespace set, the space in "<a> </a>" still goes to characters because
            // there is no child, while in "<a><b/> </a>" it goes to ignorableWhitespace.
            if (foundElement && keepWhitespace) {
                contentHandler.ignorableWhitespace (chars, 0, chars.length);
            } else {
                contentHandler.characters (chars, 0, chars.length);
            }
        }
    }
}
