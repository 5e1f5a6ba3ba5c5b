/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

import java.io.IOException;

import org.w3c.dom.CDATASection;

/**
 * A CDATA section, <![CDATA[ ... ]]>: text written as it is.
 */
public class CData extends Text implements CDATASection {

	public CData(String string) {
		super(string);
	}

	public CData(CData copy) {
		super(copy);
	}

	public CData(Parent parent) {
		super(parent);
	}

	public Object clone() {
		return new CData(this);
	}

	public void read(NodeReader reader) throws IOException, NamespaceException {
		reader.expectChar("<![CDATA[".length());
		String s = reader.readUntil("]]>", 6);
		string = s.substring(0, s.length() - "]]>".length());
	}

	public void write(NodeWriter writer) throws IOException {
		writer.writeIndent();
		writer.writeString("<![CDATA[");
		writer.writeString(string);
		writer.writeString("]]>");
	}

	public short getNodeType() {
		return CDATA_SECTION_NODE;
	}

	public String getNodeName() {
		return "#cdata-section";
	}
}
