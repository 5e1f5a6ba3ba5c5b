/*
 * Declares a list component that can return its selected, next and previous CoreItem and move the
 * selection forward or back, with canGet queries to check beforehand.
 */
package com.ixberex.application.gui;

import com.ixberex.CBITException;
import com.ixberex.CBITNotification;
import com.ixberex.lucid.core.CoreItem;

public interface ListComponent extends CBITNotification {

    public boolean canGetSelectedItem();
    public boolean canGetNextItem();
    public boolean canGetPreviousItem();

    public CoreItem getNextItem() throws CBITException;
    public CoreItem getPreviousItem() throws CBITException;
    public CoreItem getSelectedItem() throws CBITException;
    public void setNextItem() throws CBITException;
    public void setPreviousItem() throws CBITException;

}
