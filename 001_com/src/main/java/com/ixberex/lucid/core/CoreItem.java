/*
 * An item of a key: a feature, a state, an entity or a filter. It carries the id that every tree,
 * score engine and media record refers to, the item type code (1 feature, 2 state, 3 entity,
 * 4 filter) and the texts read from key.data.
 */
package com.ixberex.lucid.core;

public class CoreItem implements Cloneable {

	private Long id;
	private byte itemType;
	private String name;
	private String comments;
	private String listViewName;
	private String naturalLangName;
	private String hierarchyName;
	private boolean needsRevision;

	protected CoreItem(byte itemType, String name, Long id) {
		this.itemType = itemType;
		this.name = name;
		this.id = id;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public final Long getId() {
		return id;
	}

	public final byte getItemType() {
		return itemType;
	}

	public final String getName() {
		return name;
	}

	public final String getComments() {
		return comments;
	}

	public final void setComments(String comments) {
		this.comments = comments;
	}

	public final String getListViewName() {
		return listViewName;
	}

	public final void setListViewName(String listViewName) {
		this.listViewName = listViewName;
	}

	public final boolean getNeedsRevision() {
		return needsRevision;
	}

	public final void setNeedsRevision(boolean needsRevision) {
		this.needsRevision = needsRevision;
	}

	public final String getNaturalLangName() {
		return naturalLangName;
	}

	public final void setNaturalLangName(String naturalLangName) {
		this.naturalLangName = naturalLangName;
	}

	/** The item's name prefixed with its ancestors' names, as "A:B:C"; set at restart. */
	public final String getHierarchyName() {
		return hierarchyName;
	}

	public final void setHierarchyName(String hierarchyName) {
		this.hierarchyName = hierarchyName;
	}

	public String toString() {
		return name + " [" + id + "]";
	}
}
