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

	/** An item of the older node model whose type (17 while none is set) and name are set later. */
	public CoreItem(long id) {
		this((byte) 17, null, Long.valueOf(id));
	}

	protected CoreItem(byte itemType, long id) {
		this(itemType, null, Long.valueOf(id));
	}

	/**
	 * Whether a code is an item type of the older node model: entity 0, feature 1, filter 2,
	 * media 4 and 6 to 8, media folder 10, state 16, or 17 for none.
	 */
	public static boolean isAllowedItemType(byte itemType) {
		switch (itemType) {
			case 0: case 1: case 2: case 4: case 6: case 7: case 8: case 10: case 16: case 17:
				return true;
			default:
				return false;
		}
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

	public final void setItemType(byte itemType) {
		this.itemType = itemType;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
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
