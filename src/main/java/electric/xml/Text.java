package electric.xml;

import java.io.IOException;

/*
 * A Text object is a leaf node which represents a string of plain text.
 *
 * e.g.
 *
 * <greeting>hello <bold>world</bold>!</greeting>
 *
 *			   Element
 *			   |  |  \
 *				/	|   \
 *			 /		|	  \
 *		  Text	Element  Text
 *			 |			|
 *		 'hello'	   Text
 *					  	 |
 *					  'world'
 */
public class Text extends CharacterData implements org.w3c.dom.Text {
   protected boolean raw;
   
	// constructors
	
	public Text(String string) {
		super(string);
	}
	
	public Text(Text node) {
		super(node.string);
	}

	public Text(Parent parent) {		
		super(parent);
	}

	// implementation of Cloneable

	/**
	 * Clones this node.
	 */
	public Object clone() {
	   return new Text(this);
	}
	
	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

   /**
    * Sets whether the string is written as is, without character substitution.
    */
	public void setRaw(boolean raw) {
	   this.raw = raw;
   }
   
	/**
	 * Returns whether the string is written as is, without character substitution.
	 */
	public boolean getRaw() {
	   return raw;
	}
   
	// node

	public void read(NodeReader reader) throws IOException, NamespaceException {
		String s     = reader.readUntil("<", 72);
		StringBuffer b = reader.getBuffer();

		if (b == null) {
			string = s;
		}
		else {
			string = b.append(s).toString();
		}
	}

	public void write(NodeWriter writer) throws IOException {
		writer.writeIndent();

		if (raw) {
			writer.writeString(string);
		} 
		else {
			writeWithSubstitution(writer, string);
		}
	}
	
	/**
	 * Writes the string, replacing each special character with its substitute. Text that is
	 * already escaped is not detected and gets escaped again.
	 */
	public static void writeWithSubstitution(NodeWriter writer, String s) throws IOException {
		int i = 0;
	   int j = 0; // position in src 

	   while(true) {			
			int p  = Integer.MAX_VALUE;
			int np = -1;
			
			for(int k=0; k<SPECIAL_CHARS.length; k++) {
				int n = s.indexOf(SPECIAL_CHARS[k], j);

				if (n >= 0 && n<p) {
					p  = n;
					np = k;
				}
			}
			
			if (p == Integer.MAX_VALUE) {
				break;
			}

			writer.writeStringRange(s, i, p-i);
			writer.writeString(SUBSTITUTES[np]);
			i = j = p + 1;
		}
		
		if (i==0) {
			writer.writeString(s);
		}
		else {
			writer.writeStringRange(s, i, 0 + s.length() - i);
		}
	}

	// implementation of org.w3c.dom.Node

	public short getNodeType() {
		return org.w3c.dom.Node.TEXT_NODE;
	}

	public String getNodeName() {
		return "#text";
	}

	/**
	 * Breaks this node into two nodes at the specified <code>offset</code>.
	 * This node keeps the content before the <code>offset</code>; a new
	 * node with the content at and after the <code>offset</code> is
	 * inserted as the next sibling of this node and returned.
	 * @param offset The offset at which to split, starting from <code>0</code>.
	 * @return New node inserted as the next sibling of this node.
	 */
	public org.w3c.dom.Text splitText(int offset) {
		String rest = string.substring(offset);
		string = string.substring(0, offset);
		Text node = new Text(rest);
		setNextSiblingChild(node);
		return node;		
	}

	// implementation of org.w3c.dom.Text, DOM level 3

	public boolean isElementContentWhitespace() {
		return false;
	}

	/**
	 * Returns the text of this node and of the text nodes right before and after it.
	 */
	public String getWholeText() {
		Node first = this;
		while (first.prev instanceof Text) {
			first = first.prev;
		}
		StringBuffer b = new StringBuffer();
		for (Node node = first; node instanceof Text; node = node.next) {
			b.append(((Text) node).string);
		}
		return b.toString();
	}

	/**
	 * Replaces the text of this node and of the text nodes right before and after it, which
	 * are removed.
	 */
	public org.w3c.dom.Text replaceWholeText(String content) {
		while (prev instanceof Text) {
			prev.remove();
		}
		while (next instanceof Text) {
			next.remove();
		}
		string = content;
		return this;
	}
}
