/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

import org.w3c.dom.DOMException;

/**
 * A leaf node that holds a string.
 */
public abstract class CharacterData extends Child implements org.w3c.dom.CharacterData {
	protected String string;

	public CharacterData(String string) {
		this.string = string;
	}

	public CharacterData(Parent parent) {
		super(parent);
	}

	// org.w3c.dom.Node

	public String getNodeValue() {
		return string;
	}

	public void setNodeValue(String value) {
		string = value;
	}

	// org.w3c.dom.CharacterData

	public String getData() {
		return string;
	}

	public void setData(String data) {
		string = data;
	}

	public int getLength() {
		return string.length();
	}

	public String substringData(int offset, int count) {
		check(offset, count);
		return string.substring(offset, Math.min(string.length(), offset + count));
	}

	public void appendData(String arg) {
		string = string + arg;
	}

	public void insertData(int offset, String arg) {
		check(offset, 0);
		string = string.substring(0, offset) + arg + string.substring(offset);
	}

	public void deleteData(int offset, int count) {
		replaceData(offset, count, "");
	}

	public void replaceData(int offset, int count, String arg) {
		check(offset, count);
		string = string.substring(0, offset) + arg + string.substring(Math.min(string.length(), offset + count));
	}

	private void check(int offset, int count) {
		if (offset < 0 || offset > string.length() || count < 0) {
			throw new DOMException(DOMException.INDEX_SIZE_ERR, "INDEX_SIZE_ERR");
		}
	}
}
