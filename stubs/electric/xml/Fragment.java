/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

import java.io.IOException;

import org.w3c.dom.DocumentFragment;

public class Fragment extends Parent implements DocumentFragment {

	public Fragment() {
	}

	public Fragment(Fragment copy) {
		super(copy);
	}

	public Object clone() {
		return new Fragment(this);
	}

	public void write(NodeWriter writer) throws IOException {
		for (Node node = children.first; node != null; node = node.next) {
			writer.write(node);
		}
	}

	public short getNodeType() {
		return DOCUMENT_FRAGMENT_NODE;
	}

	public String getNodeName() {
		return "#document-fragment";
	}
}
