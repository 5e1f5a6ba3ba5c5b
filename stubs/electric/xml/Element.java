/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

import electric.util.named.IQNamed;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.TypeInfo;

/**
 * An element: a name, attributes and children.
 */
public class Element extends Parent implements org.w3c.dom.Element, IQNamed {
	private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

	protected String name;
	String prefix;
	String namespace;
	protected NodeList attributes = new NodeList();

	public Element() {
	}

	public Element(String name) {
		setName(name);
	}

	/**
	 * Creates a deep copy of the given element.
	 */
	public Element(Element copy) {
		super(copy);
		name = copy.name;
		prefix = copy.prefix;
		namespace = copy.namespace;
		for (Node node = copy.attributes.first; node != null; node = node.next) {
			addAttribute(new Attribute((Attribute) node));
		}
	}

	public Object clone() {
		return new Element(this);
	}

	/**
	 * Splits a qualified name into its prefix (null if none) and its local name.
	 */
	public static String[] getParts(String qname) {
		int colon = qname.indexOf(':');
		if (colon < 0) {
			return new String[] { null, qname };
		}
		return new String[] { qname.substring(0, colon), qname.substring(colon + 1) };
	}

	/**
	 * Returns the local name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name; a qualified name sets the prefix too.
	 */
	public void setName(String name) {
		String[] parts = getParts(name);
		prefix = parts[0];
		this.name = parts[1];
	}

	public void setName(String prefix, String name) {
		this.prefix = prefix;
		this.name = name;
	}

	/**
	 * Declares the namespace URI of the prefix (the default namespace for a null or empty
	 * prefix) on this element.
	 */
	public void setNamespace(String prefix, String uri) {
		setAttribute(prefix == null || prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix, uri);
	}

	/**
	 * Returns the namespace URI of the element, null for none.
	 */
	public String getNamespace() {
		return namespace != null ? namespace : getNamespace(prefix);
	}

	// the URI that the prefix (null: the default namespace) is declared with here or above
	String getNamespace(String prefix) {
		String declaration = prefix == null ? "xmlns" : "xmlns:" + prefix;
		for (Parent p = this; p != null; p = p.getParent()) {
			if (p instanceof Element) {
				String uri = ((Element) p).getAttributeValue(declaration);
				if (uri != null) {
					return uri.length() == 0 ? null : uri;
				}
			} else if (p instanceof Document) {
				return prefix == null ? null : ((Document) p).getNamespace(prefix);
			}
		}
		return "xml".equals(prefix) ? XML_NAMESPACE : null;
	}

	public String getAttributeValue(String name) {
		Attribute attribute = (Attribute) attributes.getNamedItem(name);
		return attribute == null ? null : attribute.getValue();
	}

	/**
	 * Returns whether the element has at least one child element.
	 * (The library's own name of this method is the one its caller uses.)
	 */
	public boolean a_() {
		for (Node node = children.first; node != null; node = node.next) {
			if (node instanceof Element) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds this element, if it has the name ("*": any), and the matching elements below it to
	 * the list, in document order.
	 */
	public void addElementsByTagName(String tagName, NodeList list) {
		if ("*".equals(tagName) || tagName.equals(getTagName())) {
			list.append(new Reference(this));
		}
		for (Node node = children.first; node != null; node = node.next) {
			if (node instanceof Element) {
				((Element) node).addElementsByTagName(tagName, list);
			}
		}
	}

	public void addElementsByTagNameNS(String namespaceURI, String localName, NodeList list) {
		if (("*".equals(localName) || localName.equals(name))
				&& ("*".equals(namespaceURI) || same(namespaceURI, getNamespace()))) {
			list.append(new Reference(this));
		}
		for (Node node = children.first; node != null; node = node.next) {
			if (node instanceof Element) {
				((Element) node).addElementsByTagNameNS(namespaceURI, localName, list);
			}
		}
	}

	/**
	 * Reads the element from its start tag through its end tag. In the reader's default mode
	 * the prefixes must be declared and whitespace between markup is dropped; in its
	 * keep-whitespace mode that whitespace becomes text.
	 */
	public void read(NodeReader in) throws IOException, NamespaceException {
		in.skipChar('<');
		setName(readName(in));

		for (;;) {
			in.skipWhitespace();
			int c = in.readDelimiter();
			if (c == '>' || c == '/') {
				break;
			}
			if (c == -1) {
				throw new IOException("unexpected end of input in <" + getTagName() + ">");
			}
			String attributeName = readName(in);
			in.skipChar('=');
			in.skipWhitespace();
			int quote = in.readLexInt();
			if (quote != '"' && quote != '\'') {
				throw new IOException("missing quote at start of attribute " + attributeName);
			}
			setAttribute(attributeName, in.readUntil(String.valueOf((char) quote), 66));
		}

		if (in.isNamespaceAware()) {
			checkPrefix(prefix);
			for (Node node = attributes.first; node != null; node = node.next) {
				String attributePrefix = ((Attribute) node).getPrefix();
				if (!"xmlns".equals(attributePrefix)) {
					checkPrefix(attributePrefix);
				}
			}
		}

		if (in.readLexInt() == '/') {
			in.skipChar('>');
			return;
		}

		for (;;) {
			StringBuffer whitespace = in.readBuffer();
			in.skipCount(2);
			int a = in.readChar();
			int b = in.readChar();
			in.skipToken();

			if (a == -1) {
				throw new IOException("could not find </" + getTagName() + ">");
			}
			if (a != '<') {
				in.readNode(new Text(this));
				continue;
			}
			if (whitespace != null && !in.isNamespaceAware()) {
				new Text(this).setString(whitespace.toString());
			}
			if (b == '/') {
				break;
			} else if (b == '!' && in.matches("<![CDATA[")) {
				in.readNode(new CData(this));
			} else if (b == '!' && in.matches("<!--")) {
				in.readNode(new Comment(this));
			} else if (b == '?') {
				in.readNode(new Instruction(this));
			} else {
				Element element = new Element();
				addChild(element);
				in.readNode(element);
			}
		}

		in.skipChar('<');
		in.skipChar('/');
		String endName = readName(in);
		in.skipChar('>');
		if (!endName.equals(getTagName())) {
			throw new IOException("<" + getTagName() + "> does not match </" + endName + ">");
		}
	}

	// a name, with its prefix if it has one
	private static String readName(NodeReader in) throws IOException {
		String name = in.readRemainder();
		if (in.readDelimiter() == ':') {
			in.skipChar(':');
			name = name + ":" + in.readRemainder();
		}
		return name;
	}

	private void checkPrefix(String prefix) throws NamespaceException {
		if (prefix != null && getNamespace(prefix) == null) {
			throw new NamespaceException("could not find namespace with prefix " + prefix);
		}
	}

	/**
	 * Writes the element. A pretty writer puts each child of an element without text on a line
	 * of its own, indented; text and the children around it are written as they are.
	 */
	public void write(NodeWriter writer) throws IOException {
		writer.writeIndent();
		writer.writeChar('<');
		writer.writeString(getTagName());
		for (Node node = attributes.first; node != null; node = node.next) {
			writer.writeChar(' ');
			node.write(writer);
		}
		if (children.isEmpty()) {
			writer.writeString("/>");
			return;
		}
		writer.writeChar('>');
		if (writer.isPretty() && !hasText()) {
			writer.increaseIndent();
			for (Node node = children.first; node != null; node = node.next) {
				writer.writeNewline();
				writer.write(node);
			}
			writer.decreaseIndent();
			writer.writeNewline();
			writer.writeIndent();
		} else {
			int indent = writer.getIndent();
			writer.setIndent(0);
			for (Node node = children.first; node != null; node = node.next) {
				writer.write(node);
			}
			writer.setIndent(indent);
		}
		writer.writeString("</");
		writer.writeString(getTagName());
		writer.writeChar('>');
	}

	private boolean hasText() {
		for (Node node = children.first; node != null; node = node.next) {
			if (node instanceof Text) {
				return true;
			}
		}
		return false;
	}

	private Attribute addAttribute(Attribute attribute) {
		Attribute old = (Attribute) attributes.setNamedItem(attribute);
		attribute.element = this;
		return old;
	}

	private Attribute findAttribute(String namespaceURI, String localName) {
		for (Node node = attributes.first; node != null; node = node.next) {
			Attribute attribute = (Attribute) node;
			if (localName.equals(attribute.getLocalName()) && same(namespaceURI, attribute.getNamespace())) {
				return attribute;
			}
		}
		return null;
	}

	private static boolean same(String a, String b) {
		return (a == null || a.length() == 0) ? (b == null || b.length() == 0) : a.equals(b);
	}

	// org.w3c.dom.Element

	public String getTagName() {
		return prefix == null ? name : prefix + ":" + name;
	}

	public String getAttribute(String name) {
		String value = getAttributeValue(name);
		return value == null ? "" : value;
	}

	public void setAttribute(String name, String value) {
		Attribute attribute = (Attribute) attributes.getNamedItem(name);
		if (attribute == null) {
			addAttribute(new Attribute(name, value));
		} else {
			attribute.setValue(value);
		}
	}

	public void removeAttribute(String name) {
		attributes.removeNamedItem(name);
	}

	public Attr getAttributeNode(String name) {
		return (Attr) attributes.getNamedItem(name);
	}

	public Attr setAttributeNode(Attr attribute) {
		if (!(attribute instanceof Attribute)) {
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "WRONG_DOCUMENT_ERR");
		}
		return addAttribute((Attribute) attribute);
	}

	public Attr removeAttributeNode(Attr attribute) {
		if (!(attribute instanceof Attribute) || ((Attribute) attribute).list != attributes) {
			throw new DOMException(DOMException.NOT_FOUND_ERR, "NOT_FOUND_ERR");
		}
		((Attribute) attribute).remove();
		return attribute;
	}

	public org.w3c.dom.NodeList getElementsByTagName(String name) {
		NodeList list = new NodeList();
		for (Node node = children.first; node != null; node = node.next) {
			if (node instanceof Element) {
				((Element) node).addElementsByTagName(name, list);
			}
		}
		return list;
	}

	public String getAttributeNS(String namespaceURI, String localName) {
		Attribute attribute = findAttribute(namespaceURI, localName);
		return attribute == null ? "" : attribute.getValue();
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) {
		String[] parts = getParts(qualifiedName);
		Attribute attribute = findAttribute(namespaceURI, parts[1]);
		if (attribute == null) {
			attribute = new Attribute(parts[0], parts[1], value);
			attribute.namespace = namespaceURI;
			addAttribute(attribute);
		} else {
			attribute.setPrefix(parts[0]);
			attribute.setValue(value);
		}
	}

	public void removeAttributeNS(String namespaceURI, String localName) {
		Attribute attribute = findAttribute(namespaceURI, localName);
		if (attribute != null) {
			attribute.remove();
		}
	}

	public Attr getAttributeNodeNS(String namespaceURI, String localName) {
		return findAttribute(namespaceURI, localName);
	}

	public Attr setAttributeNodeNS(Attr attribute) {
		return setAttributeNode(attribute);
	}

	public org.w3c.dom.NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		NodeList list = new NodeList();
		for (Node node = children.first; node != null; node = node.next) {
			if (node instanceof Element) {
				((Element) node).addElementsByTagNameNS(namespaceURI, localName, list);
			}
		}
		return list;
	}

	public boolean hasAttribute(String name) {
		return attributes.getNamedItem(name) != null;
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) {
		return findAttribute(namespaceURI, localName) != null;
	}

	public TypeInfo getSchemaTypeInfo() {
		return null;
	}

	public void setIdAttribute(String name, boolean isId) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "NOT_SUPPORTED_ERR");
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "NOT_SUPPORTED_ERR");
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "NOT_SUPPORTED_ERR");
	}

	// org.w3c.dom.Node

	public short getNodeType() {
		return ELEMENT_NODE;
	}

	public String getNodeName() {
		return getTagName();
	}

	public String getLocalName() {
		return name;
	}

	public String getNamespaceURI() {
		return getNamespace();
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public org.w3c.dom.NamedNodeMap getAttributes() {
		return attributes;
	}

	public boolean hasAttributes() {
		return !attributes.isEmpty();
	}

	public org.w3c.dom.Node cloneNode(boolean deep) {
		if (deep) {
			return new Element(this);
		}
		Element element = new Element();
		element.setName(prefix, name);
		element.namespace = namespace;
		for (Node node = attributes.first; node != null; node = node.next) {
			element.addAttribute(new Attribute((Attribute) node));
		}
		return element;
	}

	/**
	 * Stands for an element in a list of found elements, leaving the element in its place.
	 */
	private static final class Reference extends Node {
		private final Node node;

		Reference(Node node) {
			this.node = node;
		}

		public Node getNode() {
			return node;
		}
	}
}
