/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

import electric.util.named.IQNamed;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.TypeInfo;

/**
 * An attribute of an element, name='value'.
 */
public class Attribute extends Node implements Attr, IQNamed {
	protected String prefix;
	protected String name;
	protected String value;
	String namespace;
	Element element;

	public Attribute(String name, String value) {
		this(Element.getParts(name)[0], Element.getParts(name)[1], value);
	}

	public Attribute(String prefix, String name, String value) {
		this.prefix = prefix;
		this.name = name;
		this.value = value;
	}

	public Attribute(Attribute copy) {
		this(copy.prefix, copy.name, copy.value);
		namespace = copy.namespace;
	}

	/**
	 * Returns the namespace URI of the attribute: the one it was created with, the one of the
	 * namespace declarations, or the one its prefix is declared with; null for none.
	 */
	public String getNamespace() {
		if (namespace != null) {
			return namespace;
		}
		if ("xmlns".equals(prefix) || (prefix == null && "xmlns".equals(name))) {
			return "http://www.w3.org/2000/xmlns/";
		}
		if (prefix == null) {
			return null;
		}
		return element == null ? null : element.getNamespace(prefix);
	}

	public void write(NodeWriter writer) throws IOException {
		writer.writeString(getName());
		writer.writeString("='");
		Text.writeWithSubstitution(writer, value == null ? "" : value);
		writer.writeChar('\'');
	}

	// org.w3c.dom.Attr

	public String getName() {
		return prefix == null ? name : prefix + ":" + name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean getSpecified() {
		return true;
	}

	public org.w3c.dom.Element getOwnerElement() {
		return list == null ? null : element;
	}

	public TypeInfo getSchemaTypeInfo() {
		return null;
	}

	/**
	 * An attribute named "id" identifies its element, as Parent.getElementWithId reads it.
	 */
	public boolean isId() {
		return "id".equals(getName());
	}

	// org.w3c.dom.Node

	public short getNodeType() {
		return ATTRIBUTE_NODE;
	}

	public String getNodeName() {
		return getName();
	}

	public String getNodeValue() {
		return value;
	}

	public void setNodeValue(String value) {
		this.value = value;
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

	public org.w3c.dom.Document getOwnerDocument() {
		return element == null ? null : element.getDocument();
	}

	public org.w3c.dom.Node cloneNode(boolean deep) {
		return new Attribute(this);
	}
}
