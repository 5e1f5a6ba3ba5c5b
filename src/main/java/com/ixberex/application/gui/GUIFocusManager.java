/*
 * Tracks which component inside the application holds permanent focus and publishes it into the
 * shared states "selected_editable_component" and "selected_searchable_component". It listens for
 * property changes on the current focus manager. When focus moves to a component within the app's
 * window, it swaps the tracked component and moves its caret listener onto text components, so
 * caret moves in an editable component republish it. When focus goes outside the app, the tracked
 * component is left as it was.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.context.AppState;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JRootPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public class GUIFocusManager extends DefaultKeyboardFocusManager implements PropertyChangeListener, CaretListener{
	private Component trackedComponent;
	private AppCentralManager appManager;
	
	public GUIFocusManager(AppCentralManager appManager){
		this.appManager = appManager;
		// Registers with whichever focus manager is current at construction time, which need not
		// be this instance.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		focusManager.addPropertyChangeListener(this);
	}
	
	@Override
	public Component getPermanentFocusOwner(){
		// Asks the current focus manager rather than this instance's own state.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		return focusManager.getPermanentFocusOwner();
	}
	
	private void updateSelectedEditableComponent(){
		AppState state = appManager.stateManager.getState("selected_editable_component");
		if(state != null){
			// Only an EditableComponent is published; anything else, including null, clears the
			// state.
			if(trackedComponent instanceof EditableComponent){
				state.setValue(trackedComponent);
			}
			else{
				state.setValue((Object) null);
			}
		}
	}

	@Override
	public void caretUpdate(CaretEvent event) {
		// Caret events are acted on only when they come from the component being tracked now.
		if(trackedComponent == event.getSource() && event.getSource() instanceof EditableComponent){
			updateSelectedEditableComponent();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getPropertyName().equalsIgnoreCase("permanentFocusOwner")){
			boolean containedInOurApp = false;
			Component activeOwner = getPermanentFocusOwner();
			if(activeOwner != null){
				// Walk up the ancestors to see whether the focus owner belongs to the application window
				Component parent = activeOwner.getParent();
				// The ancestor to look for depends on splash mode: frameParent when it is on (or
				// panel, in the applet, which has no frameParent), panel otherwise. The walk starts
				// at the owner's parent, so the owner itself is never matched.
				if(appManager.isSplashEnabled()){
					while(!containedInOurApp && parent != null){
						containedInOurApp = parent == appManager.frameParent || parent == appManager.panel;
						parent = parent.getParent();
					}
				}
				else{
					while(!containedInOurApp && parent != null){
						containedInOurApp = parent == appManager.panel;
						parent = parent.getParent();
					}

				}
			}
			if(containedInOurApp){
				if(getPermanentFocusOwner() != trackedComponent){
					Component trackedComponentOld = trackedComponent;
					if(trackedComponent instanceof JTextComponent && !(getPermanentFocusOwner() instanceof JRootPane)){
						((JTextComponent)trackedComponent).removeCaretListener(this);
					}
					// Focus landing on a JRootPane leaves trackedComponent as it was.
					if(!(getPermanentFocusOwner() instanceof JRootPane)){
						if(getPermanentFocusOwner() instanceof JTextComponent || 
								getPermanentFocusOwner() instanceof EditableComponent ||
								getPermanentFocusOwner() instanceof SearchableComponent){
							trackedComponent = getPermanentFocusOwner();
							if(trackedComponent instanceof JTextComponent){
								((JTextComponent)trackedComponent).addCaretListener(this);
							}
						}
						else{
							trackedComponent = null;
						}
					}
					// The editable state is rewritten only when the old or the new component is
					// editable, so switching between two plain components writes nothing.
					if(trackedComponent instanceof EditableComponent || trackedComponentOld instanceof EditableComponent){
						updateSelectedEditableComponent();
					}
					if(trackedComponent instanceof SearchableComponent || trackedComponentOld instanceof SearchableComponent){
						AppState state = appManager.stateManager.getState("selected_searchable_component");
						if(state != null){
							if(trackedComponent instanceof SearchableComponent){
								state.setValue(trackedComponent);
							}
							else{
								state.setValue((Object) null);
							}
						}
					}
				}
			}
		}
	}

}
