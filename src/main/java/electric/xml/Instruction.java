package electric.xml;

import java.io.IOException;

import org.w3c.dom.ProcessingInstruction;

/**
	An Instruction represents <?blah ?> tags.  The first word in these tags is
	the instruction name, and the rest of the instruction is data.
*/

public class Instruction extends Child implements ProcessingInstruction{

	protected String target;
	protected String content;
		
	/**
		Creates  an Instruction with the given target and data
	*/

	public Instruction( String target, String content ){
		this.target      = target;
		this.content     = content;
	}

	/**
		Creates a deep copy of the given instruction node
	*/

	public Instruction( Instruction copy ){
		target  = copy.target;
		content = copy.content;
	}

	protected Instruction(){
	}
	
	public Instruction( Parent parent ){
		super(parent);
	}
	
	public Object clone(){
		return new Instruction( this );
	}

	/**
		@return the target of this instruction
	*/

	public String getTarget(){
		return target;
	}

	/**
		sets the target for this instruction
		@param target the new target
	*/

	public void setTarget( String target ){
		this.target = target;
	}

	/**
		Gets the instruction as a string
		@return the content of the node as a String
	*/

	public String getContent() {
		return content;
	}

	/**
		sets the content for this instruction
		@param content the new instruction data
	*/

	public void setContent( String content ) {
		this.content = content;
	}
	
	/**
		read from the given input stream
		@param in the stream
	*/	

	public void read( NodeReader in )
		throws IOException, NamespaceException
	{
		int length = "<?".length();
		in.expectChar( length );
		target = in.readRemainder();
		content = in.readUntil( "?>", 3 );
	}

    /**
        write this object's value to the given stream

        @param out the writer
    */

    public void write( NodeWriter out )
        throws IOException
    {
		out.writeIndent();
		out.writeString( "<?" );
		out.writeString( target );
		out.writeChar( ' ' );
		out.writeString( getContent() );
		out.writeString( "?>" );
    }

	public short getNodeType(){
		return PROCESSING_INSTRUCTION_NODE;
	}

	public String getNodeName(){
		return getTarget();
	}

	public String getNodeValue(){
		return getContent();
	}
    
    public void setNodeValue( String value ){
        setContent( value );
    }

	public String getData(){
		return getContent();
	}

    public void setData( String data ){
        setContent( data );
    }
}
