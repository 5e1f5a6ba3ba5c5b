/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

import java.io.IOException;

/**
 * A comment, <!-- ... -->.
 */
public class Comment extends CharacterData implements org.w3c.dom.Comment {

	public Comment(String string) {
		super(string);
	}

	public Comment(Comment copy) {
		super(copy.string);
	}

	public Comment(Parent parent) {
		super(parent);
	}

	public Object clone() {
		return new Comment(this);
	}

	public void read(NodeReader reader) throws IOException, NamespaceException {
		reader.expectChar("<!--".length());
		string = reader.readUntil("-->", 2);
	}

	public void write(NodeWriter writer) throws IOException {
		writer.writeIndent();
		writer.writeString("<!--");
		writer.writeString(string);
		writer.writeString("-->");
	}

	public short getNodeType() {
		return COMMENT_NODE;
	}

	public String getNodeName() {
		return "#comment";
	}
}
