/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

import electric.util.encoding.XMLEncodings;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.DOMException;

/**
 * A node that has children.
 */
public abstract class Parent extends Child {
	public NodeList children = new NodeList();

	public Parent() {
	}

	/**
	 * Creates a deep copy of the given parent's children.
	 */
	public Parent(Parent copy) {
		for (Node node = copy.children.first; node != null; node = node.next) {
			addChild((Child) ((Child) node).clone());
		}
	}

	/**
	 * Adds the child as the last child.
	 */
	public Child addChild(Child child) {
		children.append(child);
		child.parent = this;
		return child;
	}

	/**
	 * Adds a new element of the given name as the last child.
	 */
	public Element addElement(String name) {
		Element element = new Element(name);
		addChild(element);
		return element;
	}

	public Children getChildren() {
		return new Children(children);
	}

	/**
	 * Returns the first element among the descendants whose attribute "id" has the value.
	 */
	public Element getElementWithId(String id) {
		for (Node node = children.first; node != null; node = node.next) {
			if (node instanceof Element && id.equals(((Element) node).getAttributeValue("id"))) {
				return (Element) node;
			}
			if (node instanceof Parent) {
				Element element = ((Parent) node).getElementWithId(id);
				if (element != null) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * Writes this node to the stream, in the encoding of its document (UTF-8 without one).
	 */
	public void write(OutputStream stream) throws IOException {
		Document document = getDocument();
		String encoding = XMLEncodings.a(document == null ? "UTF-8" : document.getEncoding());
		Writer writer = new OutputStreamWriter(stream, encoding);
		NodeWriter nodeWriter = new NodeWriter(writer, 0, false);
		nodeWriter.write(this);
		nodeWriter.flush();
	}

	/**
	 * Returns the size of the children as written.
	 */
	public int size() {
		StringWriter writer = new StringWriter();
		NodeWriter nodeWriter = new NodeWriter(writer, 0, false);
		try {
			for (Node node = children.first; node != null; node = node.next) {
				nodeWriter.write(node);
			}
		} catch (IOException e) {
			// a StringWriter does not fail
		}
		return writer.getBuffer().length();
	}

	// org.w3c.dom.Node

	public boolean hasChildNodes() {
		return children.first != null;
	}

	public org.w3c.dom.NodeList getChildNodes() {
		return children;
	}

	public org.w3c.dom.Node getFirstChild() {
		return children.first;
	}

	public org.w3c.dom.Node getLastChild() {
		return children.last;
	}

	public String getTextContent() {
		StringBuilder b = new StringBuilder();
		for (Node node = children.first; node != null; node = node.next) {
			short type = node.getNodeType();
			if (type != COMMENT_NODE && type != PROCESSING_INSTRUCTION_NODE) {
				String text = node.getTextContent();
				if (text != null) {
					b.append(text);
				}
			}
		}
		return b.toString();
	}

	public org.w3c.dom.Node appendChild(org.w3c.dom.Node node) {
		return addChild(toChild(node));
	}

	public org.w3c.dom.Node insertBefore(org.w3c.dom.Node newChild, org.w3c.dom.Node refChild) {
		if (refChild == null) {
			return appendChild(newChild);
		}
		Child child = toChild(newChild);
		children.insertSiblingNode(ownChild(refChild), child);
		child.parent = this;
		return child;
	}

	public org.w3c.dom.Node removeChild(org.w3c.dom.Node oldChild) {
		Child child = ownChild(oldChild);
		child.remove();
		return child;
	}

	public org.w3c.dom.Node replaceChild(org.w3c.dom.Node newChild, org.w3c.dom.Node oldChild) {
		Child old = ownChild(oldChild);
		Child child = toChild(newChild);
		children.replace(old, child);
		child.parent = this;
		return old;
	}

	private static Child toChild(org.w3c.dom.Node node) {
		if (!(node instanceof Child)) {
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "WRONG_DOCUMENT_ERR");
		}
		return (Child) node;
	}

	private Child ownChild(org.w3c.dom.Node node) {
		if (!(node instanceof Child) || ((Child) node).getParent() != this) {
			throw new DOMException(DOMException.NOT_FOUND_ERR, "NOT_FOUND_ERR");
		}
		return (Child) node;
	}
}
