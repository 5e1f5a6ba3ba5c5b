/*
 * Contract for components that the application's search can query and run patterns against.
 */
package com.ixberex.application.gui;

import java.util.regex.Pattern;

public interface SearchableComponent{
	boolean canSearch();
	boolean doSearch(Pattern search, boolean fromBeginning, boolean wrapSearch);
	String getSearchableComponentItemsName();
}
