package electric.xml;

import java.io.IOException;

/*
 * A NotationDecl represents a notation declaration.
 *
 * e.g.
 *
 * <!NOTATION ...>
 */
public final class NotationDecl extends Child {
	private String content; // everything after <!NOTATION. does not include closing '>'

	// constructors
	
	public NotationDecl(String string) {
		content = string;
	}
	
	public NotationDecl(NotationDecl node) {
		content = node.content;
	}

	public NotationDecl(Parent parent) {
		super(parent);
	}

	// implementation of Cloneable

	/**
	 * Clones this node.
	 */
	public Object clone() {
	   return new NotationDecl(this);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	// node

	public void read(NodeReader reader) throws IOException, NamespaceException {
		reader.expectChar("<!NOTATION".length());   // skip <!NOTATION
		String s = reader.readUntil(">", 22);
		content  = s.substring(0, s.length() - ">".length()); // chop of the '>'
	}

	public void write(NodeWriter writer) throws IOException {
	   writer.writeIndent();
	   writer.writeString("<!NOTATION");
	   writer.writeString(content);
	   writer.writeString(">");
	}
}
