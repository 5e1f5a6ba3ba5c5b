package electric.xml;

import java.io.IOException;

/**
	the EntityDecl represents the <!ENTITY ... > DTD/XSchema decl.  This class stores the
	entire decl as a String
*/

final public class EntityDecl extends Child{
	private String content;
	
	/**
		Constructs a new EntityDecl node with the given content String
	*/

	public EntityDecl( String content ){
		this.content = content;
	}

	/**
		Creates a deep copy of the given EntityDecl
	*/

	public EntityDecl( EntityDecl copy ){
		content = copy.content;
	}
	
	public EntityDecl( Parent parent ){
		super(parent);
	}
	
	public Object clone(){
		return new EntityDecl(this);
	}

	/**
		Gets the entire decl as a String
	*/

	public String getContent() {
		return content;
	}

	/**
		Sets the content of this decl
	*/

	public void setContent( String content ) {
		this.content = content;
	}
	
	public void read( NodeReader in )
		throws IOException, NamespaceException
	{
		int length = "<!ENTITY".length();
		in.expectChar( length );
		String content = in.readUntil( ">", 22 );
		this.content = content.substring( 0, content.length() - ">".length() );
	}

    /**
        write this object's value to the given stream

        @param out the writer
    */

    public void write( NodeWriter out )
        throws IOException
    {
		out.writeIndent();
        out.writeString( "<!ENTITY" );
        out.writeString( content );
        out.writeString( ">" );
    }
}
