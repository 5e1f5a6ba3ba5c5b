/*
 * A component whose selection the edit actions (copy, cut, paste, delete, rename, select all) work
 * on; each can-method tells whether its action applies now.
 */
package com.ixberex.application.gui;

public interface EditableComponent {

	public boolean canCopy();

	public boolean canCut();

	public boolean canDelete();

	public boolean canPaste(Object item, Object source);

	public boolean canPasteAsSibling(Object item, Object source);

	public boolean canRename();

	public boolean canSelectAll();

	public void copy();

	public void cut();

	public void delete();

	public void paste(Object item, Object source);

	public void pasteAsSibling(Object item, Object source);

	public void rename();

	public void selectAll();
}
