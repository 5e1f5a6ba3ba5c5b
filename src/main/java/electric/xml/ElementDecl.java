package electric.xml;

import java.io.IOException;

/**
	the ElementDecl represents the <!ELEMENT ... > DTD/XSchema decl.  This class stores the
	entire decl as a String
*/

final public class ElementDecl extends Child{
	private String content;

	/**
		Creates a new ElementDecl node with the given content
	*/

	public ElementDecl( String content ){
		this.content = content;
	}

	/**
		Creates a deep copy of the given ElementDecl
	*/

	public ElementDecl( ElementDecl copy ){
		content = copy.content;
	}
	
	public ElementDecl( Parent parent ){
		super(parent);
	}

	public Object clone(){
		return new ElementDecl(this);
	}

	/**
		Returns a entire declaration as a String.
	*/

	public String getContent() {
		return content;
	}

	/**
		Sets the content of this declaration
	*/

	public void setContent( String content ) {
		this.content = content;
	}

	/**
		Reads this declaration from the given input stream
	*/	

	public void read( NodeReader in )
		throws IOException, NamespaceException
	{
		int length = "<!ELEMENT".length();
		in.expectChar( length );
		String content = in.readUntil( ">", 22 );
		this.content = content.substring( 0, content.length() - ">".length() );
	}

	/**
		Writes this declaration to the given output stream
	*/	

    public void write( NodeWriter out )
        throws IOException
    {
		out.writeIndent();
        out.writeString( "<!ELEMENT" );
        out.writeString( content );
        out.writeString( ">" );
    }
}
