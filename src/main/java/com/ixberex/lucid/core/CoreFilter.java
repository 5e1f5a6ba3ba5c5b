/*
 * A filter (item type 4): a named set of features (filter type 0) or entities (filter type 1),
 * its members being the items it scores in filter.sco. A default filter is selected when the
 * key restarts.
 */
package com.ixberex.lucid.core;

public class CoreFilter extends CoreItem {

	private byte filterType = 0;
	private boolean defaultFilter = false;

	public CoreFilter(String name, Long id) {
		super((byte) 4, name, id);
	}

	public final byte getFilterType() {
		return filterType;
	}

	public final void setFilterType(byte filterType) {
		this.filterType = filterType;
	}

	public final void setDefaultFilter(boolean defaultFilter) {
		this.defaultFilter = defaultFilter;
	}

	/** A default filter is the one selected at restart. */
	public final boolean isSelected() {
		return defaultFilter;
	}
}
