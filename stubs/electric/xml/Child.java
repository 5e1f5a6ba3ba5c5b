/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program; no registry serves that library.
 */
package electric.xml;

/**
 * A node that has a place among the children of a parent.
 */
public abstract class Child extends Node {
	protected Parent parent;

	public Child() {
	}

	/**
	 * Creates the node as the last child of the parent.
	 */
	public Child(Parent parent) {
		parent.addChild(this);
	}

	public abstract Object clone();

	/**
	 * Returns the parent, or null if the node is in no parent.
	 */
	public Parent getParent() {
		return list == null ? null : parent;
	}

	/**
	 * Returns the document the node is in, or null.
	 */
	public Document getDocument() {
		Parent p = getParent();
		return p == null ? null : p.getDocument();
	}

	/**
	 * Puts the child right after this node, in the same parent.
	 */
	public void setNextSiblingChild(Child child) {
		list.addSiblingNode(this, child);
		child.parent = parent;
	}

	/**
	 * Puts the child in this node's place.
	 */
	public void replaceWith(Child child) {
		Parent p = parent;
		list.replace(this, child);
		child.parent = p;
	}

	// org.w3c.dom.Node

	public org.w3c.dom.Node getParentNode() {
		return getParent();
	}

	public org.w3c.dom.Document getOwnerDocument() {
		return getDocument();
	}

	public org.w3c.dom.Node cloneNode(boolean deep) {
		return (org.w3c.dom.Node) clone();
	}
}
