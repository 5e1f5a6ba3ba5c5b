package electric.xml;

import electric.util.io.FastBufferedReader;
import electric.util.io.FastStringReader;
import electric.util.io.Streams;
import electric.util.string.Strings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.EntityReference;
import org.w3c.dom.ProcessingInstruction;

/**
	A document object is the root of XML document.  It is also a factory
	for all of the nodes that must be created from an XML document.
	The following creates the node<hello>world</hello>.

	<pre>

		hello = new Element("hello");
		hello.addText( "world" );

	</pre>

	Or you can use the chaining syntax:

	<pre>

		hello = new Element("hello").addText("world");

	</pre>

	There is a special method for creating a root element for any given document.
	It only differs from add() in that it verfies there is only one root.

	<pre>

		hello = document.setRoot( node );

	</pre>

	The following demonstrates all of the ways there are of using the Document
	class to load a document.

	<pre>

		//initialize from strings
		document = new Document( string );
		assertEquals( document.toString(), string );
		document = new Document( string.getBytes() );
		assertEquals( document.toString(), string );
		document = new Document( new StringReader(string) );
		assertEquals( document.toString(), string );

		//initialize from files
		File file = new File("tmp.xml");
		PrintWriter writer = new PrintWriter( new FileWriter(file) );
		writer.print( string );
		writer.close();
		document = new Document( file );
		assertEquals( document.toString(), string );

		//initialize from input streams
		ByteArrayInputStream input = new ByteArrayInputStream( string.getBytes() );
		document = new Document( input );
		assertEquals( document.toString(), string );

	</pre>

	<p>The document class can also be used to write a document out.  It can also create
	nodes for a given document - making sure those nodes will have the correct document
	reference.
*/

public class Document extends Parent implements org.w3c.dom.Document{
	/**
		Uses the major version of this release
	*/
	public final static int MAJOR_VERSION = 6;
	/**
		Uses the minor version of this release
	*/
	public final static int MINOR_VERSION = 1;

	/**
		Indicates that ignorable whitespace should be preserved when creating a document
	*/
	public static final int KEEP_WHITESPACE = 1;

	private static final Implementation IMPLEMENTATION = new Implementation();
	
	private Hashtable context;
	private boolean stripped = true;
	private String version       = "1.0";
	private String encoding      = "UTF-8";
	private boolean standalone   = false;
	private boolean setStandalone= false;
	private boolean writeXMLDecl = true;
	private String documentURI;

	/**
		Creates an empty document.
	*/

	public Document(){
	}

	/**
		Creates an empty document with the given context information 
	*/

	public Document( Hashtable context ){
		this.context = context;
	}

	/**
		Creates a document from the give string
	*/

	public Document( String string )
		throws ParseException
	{
		this( string, 0 );
	}

	/**
		Creates a document from the give string
	*/

	public Document( String string, int parseMode )
		throws ParseException
	{
		FastStringReader reader = new FastStringReader( string );
		NodeReader nodeReader = new NodeReader( reader, parseMode );
		nodeReader.parse( this );
	}

	/**
		Creates a document from the given bytes.
	*/

	public Document( byte[] bytes )
		throws ParseException
	{
		this( bytes, null, 0 );
	}

	/**
		Creates a document from the given bytes.
	*/

	public Document( byte[] bytes, int parseMode )
		throws ParseException
	{
		this( bytes, null, parseMode );
	}

	/**
		Creates a document from the given bytes.
	*/

	public Document( byte[] bytes, Hashtable context )
		throws ParseException
	{
		this( bytes, context, 0 );
	}

	/**
		Creates a document from the given bytes.
	*/

	public Document( byte[] bytes, Hashtable context, int parseMode )
		throws ParseException
	{
		this.context = context;
		try{
			FastStringReader reader = new FastStringReader( Strings.decode(bytes) );
			NodeReader nodeReader = new NodeReader( reader, parseMode );
			nodeReader.parse( this );
		}
		catch( UnsupportedEncodingException exception ){
			throw new ParseException( exception.toString() );
		}
	}

	/**
		Creates a document from the give File
	*/
	public Document( File file )
		throws ParseException
	{
		this( file, 0 );
	}

	/**
		Creates a document from the give File
	*/
	public Document( File file, int parseMode )
		throws ParseException
	{
		try{
			Reader reader = new FastBufferedReader( Streams.open(file) );
			NodeReader nodeReader = new NodeReader( reader, parseMode );
			nodeReader.parse( this );
		}
		catch( IOException exception ){
			throw new ParseException( exception.toString() );
		}
	}

	/**
		Creates a document from the give InputStream
	*/
	public Document( InputStream in )
		throws ParseException
	{
		this( in, 0 );
	}

	/**
		Creates a document from the give InputStream
	*/
	public Document( InputStream in, int parseMode )
		throws ParseException
	{
		try{
			Reader reader = new FastBufferedReader( Streams.newReader(in) );
			NodeReader nodeReader = new NodeReader( reader, parseMode );
			nodeReader.parse( this );
		}
		catch( IOException exception ){
			throw new ParseException( exception.toString() );
		}
	}

	/**
		Creates a document from the given reader
	*/

	public Document( Reader reader )
		throws ParseException
	{
		NodeReader nodeReader = new NodeReader( reader, 0 );
		nodeReader.parse( this );
	}

	/**
		Creates a document from the given reader
	*/

	public Document( Reader reader, int parseMode )
		throws ParseException
	{
		NodeReader nodeReader = new NodeReader( reader, parseMode );
		nodeReader.parse( this );
	}

	/**
		Creates a document from the given reader
	*/

	public Document( Reader reader, Hashtable context )
		throws ParseException
	{
		this.context = context;
		NodeReader nodeReader = new NodeReader( reader, 0 );
		nodeReader.parse( this );
	}

	/**
		Creates a document from the given reader
	*/

	public Document( Reader reader, Hashtable context, int parseMode )
		throws ParseException
	{
		this.context = context;
		NodeReader nodeReader = new NodeReader( reader, parseMode );
		nodeReader.parse( this );
	}

	/**
		Creates a document from the given NodeReader
	*/

	public Document( NodeReader reader )
		throws ParseException
	{
		reader.parse( this );
	}

	/**
		Creates a document from the given NodeReader
	*/

	public Document( NodeReader reader, Hashtable context )
		throws ParseException
	{
		this.context = context;
		reader.parse( this );
	}

	/**
		Creates a document from a the given root element.
	*/

	public Document( Element element ){
		setRoot( element );
	}

	/**
		Creates a deep copy of this document
	*/

	public Document( Document copy ){
		super( copy );
		context = copy.context;
		version = copy.version;
		encoding = copy.encoding;
		standalone = copy.standalone;
		setStandalone = copy.setStandalone;
		writeXMLDecl = copy.writeXMLDecl;
	}

	/**
		returns true if whitespace will be ignored when searching for elements
		in this document.
	*/
	public boolean isStripped(){
		return stripped;
	}

	/**
		Creates a deep copy of this document
	*/

	public Object clone(){
		return new Document( this );
	}

    /**
        @return the document that contains this node; this method always returns this document
    */

    public Document getDocument(){
        return this;
    }

	/**
		Returns the root element in this document or null
		if there is no root element.
	*/ 

	public Element getRoot(){
		for( Node node = children.first; node != null; node = node.next ){
			if( node instanceof Element )
				return (Element) node;
		}
		return null;
	}

	/**
		Sets the root to the given element
		@param element the new root for this document
	*/

	public Element setRoot( Element element ){
		Element root = getRoot();
		if( root != null )
			root.replaceWith( element );
		else
			addChild( element );
		return element;
	}

	/**
		Creates a new root element
		@return the new root 
	*/

	public Element newRoot(){
		return setRoot( new Element() );
	}

	/**
		Uses the given name to create a new root.
	*/
	public Element setRoot( String name ){
		Element root = newRoot();
		root.setName( name );
		return root;
	}

	/**
		Uses the given namespace prefix and name to set the root.
	*/
	public Element setRoot( String prefix, String name ){
		Element root = newRoot();
		root.setName( prefix, name );
		return root;
	}

	/**
		Uses the given namespace URL, namespace prefix and name to set the root.
	*/
	public Element setRoot( String prefix, String name, String namespace ){
		Element root = newRoot();
		root.setNamespace( prefix, namespace );
		root.setName( prefix, name );
		return root;
	}

	/**
		@return the DocType that specifies this document's type; returns null if there is not doctype
	*/
	public DocType getDocType(){
		for( Node node=children.first; node != null; node = node.next ){
			if( node instanceof DocType )
				return (DocType) node;
		}

		return null;
	}

	/**
		read this document from the given NodeReader
		@param in the reader
	*/

	public void read( NodeReader in )
		throws IOException, NamespaceException
	{
		stripped = in.isNamespaceAware();

		// initialize params
		int rootCount  = 0;
		writeXMLDecl = false;

		// loop until the end of the document
        for(;;){

			// read any document text
			StringBuffer text = in.readBuffer();
            if( text != null && !in.isNamespaceAware() ){
				new Text( this ).setString( text.toString() );
            }
            
            // look at the next two characters
            in.skipCount( 2 );
            int a = in.readChar();
            int b = in.readChar();
            in.skipToken();
            
            // if we've reached the end of the input - get out of this loop
            if( a == -1 )
            	break;
            
            // if a comment, read comment into node
            if( b == '!' && in.matches("<!--") ){
            	Comment comment = new Comment( this );
            	in.readNode( comment );
            }

            // if document type declaration, read decl into node
            else if( b == '!' && in.matches("<!DOCTYPE") ){
            	DocType docType = new DocType( this );
            	in.readNode( docType );
            }

            // if XML declaration, read the decl
            else if( b == '?' && in.matches("<?xml ") ){
				writeXMLDecl = true;
            	readDeclaration( in );
            }

            // if processingg instruction, read instruction into node
            else if( b == '?' ){
            	Instruction instruction = new Instruction( this );
            	in.readNode( instruction );
            }

            // it's an element - make a new root, and read it's value
            else{
            	Element root = new Element();
            	addChild( root );
            	in.readNode( root );
				++rootCount;
            }
        }
        
        // make sure the document is valid
        if( rootCount != 1 )
            throw new IOException( "the document does not have exactly one root" );

        // trim any white space at the end
        in.skipWhitespace();
		    
        // make sure we've reached the end
		int token = in.readLexInt();
        if( token != -1 )
            throw new IOException( "extra stuff at the end" );
        }

    /**
        write this document to the given stream
        @param out the output
    */

    public void write( NodeWriter out )
        throws IOException
    {
        // write document start
        if( writeXMLDecl )
			writeDeclaration( out );

        // write document body
        for( Node node=children.first; node != null; node = node.next ){
            out.write( node );

            // write line separator
            if( node.next != null && stripped )
                out.writeNewline();
        }
    }

	/**
		Returns the version of XML for this document; the default is 1.0
	*/
	public String getVersion(){
		return version;
	}

	/**
		set the version of XML for this document
	*/
	public void setVersion( String version ){
		this.version = version;
		writeXMLDecl = true;
	}

	/**
		Returns the encoding of XML for this document; the default is UTF-8
	*/
	public String getEncoding(){
		return encoding;
	}

	/**
		set the encoding of XML for this document
	*/
	public void setEncoding( String encoding ){
		this.encoding = encoding;
		writeXMLDecl = true;
	}

	/**
		@return true if this document is standalone otherwise false
	*/
	public boolean getStandalone(){
		return standalone;
	}

	/**
		@param standalone if this document is standalone 
	*/
	public void setStandalone( boolean standalone ){
		this.standalone = standalone;
		setStandalone = true;
		writeXMLDecl = true;
	}

	/**
		if this document should write the XML declaration
		@param writeDecl the XMLDeclaration is written
	*/
	public void setWriteXMLDecl( boolean writeDecl ){
		writeXMLDecl = writeDecl;
	}

	/**
		@return true if the XML declaration will be written, otherwise false
	*/
	public boolean getWriteXMLDecl(){
		return writeXMLDecl;
	}

	private void readDeclaration( NodeReader in )
		throws IOException
	{
		int length = "<?xml ".length();
		in.expectChar( length );

		for(;;){
			String att = in.readRemainder();
			in.skipChar( '=' );
			in.skipWhitespace();

			// find the value of the attribute
			String value;
			int quote = in.readLexInt();
			if( quote == '"' )
				value = in.readUntil( "\"", 66 );
			else if( quote == '\'' )
				value = in.readUntil( "'", 66 );
			else
				throw new IOException( "missing quote at start of XMLDecl attribute" );

			// store this attribute
			if( att.equals("version") )
				setVersion( value );
			else if( att.equals("encoding") )
				setEncoding( value );
			else if( att.equals("standalone") )
				setStandalone( value.equals("yes") );
			else
				throw new IOException( att+" is invalid attribute for XMLDecl" );

			// if end of tag, get out of this loop
			in.skipWhitespace();
			if( in.readDelimiter() == '?' )
				break;
		}

		// finish reading
		in.skipChar( '?' );
		in.skipChar( '>' );
	}

    private void writeDeclaration( NodeWriter out )
        throws IOException
    {
		out.writeIndent();
		out.writeString( "<?xml " );
		out.writeString( "version" );
		out.writeString( "='" );
		out.writeString( version );
		out.writeString( "' " );
		out.writeString( "encoding" );
		out.writeString( "='" );
		out.writeString( encoding );
		out.writeString( "'" );
		if( setStandalone ){
			out.writeString( " " );
			out.writeString( "standalone" );
			out.writeString( "='" );
			out.writeString( standalone ? "yes" : "no" );
			out.writeString( "'" );
		}
		out.writeString( "?>" );
        out.writeNewline();
    }

	/**
		@return a map that maps namespace prefixes to namespaces
	*/
	public Hashtable getContext(){
		return context;
	}

	/**
		@param context a map that maps namespace prefixes to namespaces
	*/
	public void setContext( Hashtable context ){
		this.context = context;
	}

	/**
		Each Document can contain a context object which consists of a map of namespace prefixes
		to namespace URIs.  This allows a node contained by a document to look up its namespace.
		@param prefix the prefix to look up
		@return the namespace URI associated with the given prefix
	*/
	public String getNamespace( String prefix ){
		if( "xml".equals(prefix ) ) 
			return "http://www.w3.org/XML/1998/namespace";

		return context == null ? null :(String) context.get( prefix );
	}

    /**
        used by elements to find prefixes for the given namespace
    */
    protected void addNamespacePrefixes( String namespace, Vector exceptions, Vector prefixes ){
		if( context == null )
			return;

        Enumeration e = context.keys();
        while( e.hasMoreElements() ){
            String prefix = (String) e.nextElement();
            if( exceptions.contains(prefix) )
                continue;
            Object otherNamespace = context.get(prefix);
            if( otherNamespace.equals(namespace) )
                prefixes.addElement( prefix );
        }
    }

    /**
        @return a namespace prefix that maps to the given namespace URL
    */
    public String getNamespacePrefix( String namespace ){
		if( "http://www.w3.org/XML/1998/namespace".equals(namespace) )
			return "xml";

		if( context == null )
			return null;
			
        Enumeration prefixes = context.keys();
        while( prefixes.hasMoreElements() ){
            String prefix = (String) prefixes.nextElement();
            Object otherNamespace = context.get(prefix);
            if( otherNamespace.equals(namespace) )
                return prefix;
        }
        return null;
    }

	/**
		Return the size in bytes of this document, this includes all child elements
	*/
    public int size(){
		int size = 0;
		
		if( writeXMLDecl ){
			size += "<?xml ".length() +
				"version".length() + 7 + version.length() +
				"encoding".length() + encoding.length();

			if( setStandalone )
				size += 4 + "standalone".length() + (standalone ? 3 : 2);
			
			size += "?>".length();
		}
		
		return size + super.size();
    }

	/**
		DOM interface method - adds the given Node to the document, if the Node
		is an XML declaration, then properties of the document are updated.
	*/
    public org.w3c.dom.Node appendChild( org.w3c.dom.Node node )
		throws DOMException
   	{
		if( node instanceof Instruction ){
			Instruction instruction = (Instruction) node;
			String target = instruction.getTarget();

			//if this is an XML declaration, then update the document with the properties
			//of this instruction.
			if( target.equals("xml") ){
				try{
					String data = "<?xml "+instruction.getContent()+"?>";
					StringReader reader = new StringReader( data );
					NodeReader nodeReader = new NodeReader( reader );
					readDeclaration( nodeReader);
				}
				catch( IOException exception ){
					throw new DOMException( DOMException.INVALID_CHARACTER_ERR, exception.toString() );
				}
				return node;
			}
		}
		
		return super.appendChild(node);
	}

	public short getNodeType(){
		return DOCUMENT_NODE;
	}
	
	public String getNodeName(){
		return "#document";
	}

	public Attr createAttribute( String name ){
		return new Attribute( name, null );
	}

	public Attr createAttributeNS( String namespace, String name ){
		String[] parts = Element.getParts( name );
		Attribute attribute = new Attribute( parts[0], parts[1], null );
		attribute.namespace = namespace;
		return attribute;
	}

	public CDATASection createCDATASection( String data ){
		return new CData( data );
	}

	public org.w3c.dom.Comment createComment( String data ){
		return new Comment( data );
	}

	public DocumentFragment createDocumentFragment(){
		return new Fragment();
	}

	public org.w3c.dom.Element createElement( String name ){
		return new Element( name );
	}

	public org.w3c.dom.Element createElementNS( String namespace, String name ){
		String[] parts = Element.getParts( name );
		Element element = new Element( parts[1] );
		element.prefix = parts[0];
		element.namespace = namespace;
		return element;
	}

	public EntityReference createEntityReference( String name ){
		return null;
	}
	
	public ProcessingInstruction createProcessingInstruction( String target, String data ){
		return new Instruction( target, data );
	}

	public org.w3c.dom.Text createTextNode( String data ){
		return new Text( data );
	}
	
	public DocumentType getDoctype(){
		return getDocType();
	}

	public org.w3c.dom.Element getDocumentElement(){
		return getRoot();
	}

	public org.w3c.dom.Element getElementById( String elemId ){
		return getElementWithId( elemId );
	}

	public org.w3c.dom.NodeList getElementsByTagName( String tagname ){
		NodeList list = new NodeList();
		Element root = getRoot();
		if( root != null )
			root.addElementsByTagName( tagname, list );
		return list;
	}

	public org.w3c.dom.NodeList getElementsByTagNameNS( String namespace, String localName ){
		NodeList list = new NodeList();
		Element root = getRoot();
		if( root != null )
			root.addElementsByTagNameNS( namespace, localName, list );
		return list;
	}
	
	public DOMImplementation getImplementation(){
		return IMPLEMENTATION;
	}

	/**
		imports a clone of the given node into this document.
	*/
	public org.w3c.dom.Node importNode( org.w3c.dom.Node node, boolean deep ){
		return node.cloneNode( deep );
	}

	// DOM level 3

	public String getInputEncoding(){
		return encoding;
	}

	public String getXmlEncoding(){
		return encoding;
	}

	public boolean getXmlStandalone(){
		return standalone;
	}

	public void setXmlStandalone( boolean standalone ){
		setStandalone( standalone );
	}

	public String getXmlVersion(){
		return version;
	}

	public void setXmlVersion( String version ){
		setVersion( version );
	}

	public boolean getStrictErrorChecking(){
		return false;
	}

	public void setStrictErrorChecking( boolean strictErrorChecking ){
	}

	public String getDocumentURI(){
		return documentURI;
	}

	public void setDocumentURI( String documentURI ){
		this.documentURI = documentURI;
	}

	public org.w3c.dom.Node adoptNode( org.w3c.dom.Node node ){
		if( !(node instanceof Child) )
			throw new DOMException( DOMException.NOT_SUPPORTED_ERR, "NOT_SUPPORTED_ERR" );
		((Child) node).remove();
		return node;
	}

	public DOMConfiguration getDomConfig(){
		throw new DOMException( DOMException.NOT_SUPPORTED_ERR, "NOT_SUPPORTED_ERR" );
	}

	public void normalizeDocument(){
		normalize();
	}

	public org.w3c.dom.Node renameNode( org.w3c.dom.Node node, String namespace, String name ){
		throw new DOMException( DOMException.NOT_SUPPORTED_ERR, "NOT_SUPPORTED_ERR" );
	}
}
