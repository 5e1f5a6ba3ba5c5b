/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

import java.io.IOException;
import java.io.StringWriter;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

/**
 * The document type declaration, <!DOCTYPE name ids [ declarations ]>. The declarations of
 * its internal subset are its children; an attribute list declaration or a parameter entity
 * reference is kept as raw text.
 */
public class DocType extends Parent implements DocumentType {
	protected String name;
	protected String publicId;
	protected String systemId;

	public DocType(String name) {
		this.name = name;
	}

	public DocType(DocType copy) {
		super(copy);
		name = copy.name;
		publicId = copy.publicId;
		systemId = copy.systemId;
	}

	public DocType(Parent parent) {
		parent.addChild(this);
	}

	public Object clone() {
		return new DocType(this);
	}

	public void read(NodeReader in) throws IOException, NamespaceException {
		in.expectChar("<!DOCTYPE".length());
		name = in.readString("[>");
		if (name.equals("[") || name.equals(">")) {
			throw new IOException("DOCTYPE is missing a name");
		}

		String next = in.readString("[>");
		if (next.equals("SYSTEM")) {
			systemId = in.readUntilLimit("[>", 49);
			next = in.readString("[>");
		} else if (next.equals("PUBLIC")) {
			publicId = in.readUntilLimit("[>", 49);
			systemId = in.readUntilLimit("[>", 49);
			next = in.readString("[>");
		}

		if (next.equals("[")) {
			for (;;) {
				in.skipWhitespace();
				int[] chars = new int[2];
				in.setStopChars(chars);
				if (chars[0] == ']') {
					in.readRemainder();
					next = in.readRemainder();
					break;
				} else if (chars[0] == -1) {
					throw new IOException("could not find matching ']' in DOCTYPE");
				} else if (chars[0] == '%') {
					rawText(in.readUntil(";", 6));
				} else if (chars[1] == '!' && in.matches("<!ATTLIST")) {
					rawText(in.readUntil(">", 22));
				} else if (chars[1] == '!' && in.matches("<!ELEMENT")) {
					in.readNode(new ElementDecl(this));
				} else if (chars[1] == '!' && in.matches("<!ENTITY")) {
					in.readNode(new EntityDecl(this));
				} else if (chars[1] == '!' && in.matches("<!NOTATION")) {
					in.readNode(new NotationDecl(this));
				} else if (chars[1] == '!' && in.matches("<!--")) {
					in.readNode(new Comment(this));
				} else if (chars[0] == '<' && chars[1] == '?') {
					in.readNode(new Instruction(this));
				} else {
					throw new IOException("illegal entry in DOCTYPE");
				}
			}
		}

		if (!next.equals(">")) {
			throw new IOException("could not find matching '>' in DOCTYPE");
		}
	}

	private void rawText(String string) {
		Text text = new Text(this);
		text.setString(string);
		text.setRaw(true);
	}

	public void write(NodeWriter writer) throws IOException {
		writer.writeIndent();
		writer.writeString("<!DOCTYPE ");
		writer.writeString(name);
		if (publicId != null) {
			writer.writeString(" PUBLIC \"" + publicId + "\" \"" + systemId + "\"");
		} else if (systemId != null) {
			writer.writeString(" SYSTEM \"" + systemId + "\"");
		}
		if (!children.isEmpty()) {
			writer.writeString(" [");
			writeSubset(writer);
			writer.writeString("]");
		}
		writer.writeString(">");
	}

	private void writeSubset(NodeWriter writer) throws IOException {
		for (Node node = children.first; node != null; node = node.next) {
			writer.writeNewline();
			writer.write(node);
		}
		writer.writeNewline();
	}

	// org.w3c.dom.DocumentType

	public String getName() {
		return name;
	}

	/**
	 * The declarations are kept as text, not as DOM entity nodes, so the map is empty.
	 */
	public NamedNodeMap getEntities() {
		return new NodeList();
	}

	/**
	 * The declarations are kept as text, not as DOM notation nodes, so the map is empty.
	 */
	public NamedNodeMap getNotations() {
		return new NodeList();
	}

	public String getPublicId() {
		return publicId;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getInternalSubset() {
		if (children.isEmpty()) {
			return null;
		}
		StringWriter string = new StringWriter();
		try {
			writeSubset(new NodeWriter(string, 0, false));
		} catch (IOException e) {
			// a StringWriter does not fail
		}
		return string.toString();
	}

	// org.w3c.dom.Node

	public short getNodeType() {
		return DOCUMENT_TYPE_NODE;
	}

	public String getNodeName() {
		return name;
	}
}
