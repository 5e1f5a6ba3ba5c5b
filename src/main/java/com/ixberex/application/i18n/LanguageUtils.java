/*
 * Applies a font to a component and to every component inside it, for instance after the
 * language or the general font has changed.
 */
package com.ixberex.application.i18n;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

public class LanguageUtils {

	public static void applyFont(Component component, Font font) {
		component.setFont(font);
		if (component instanceof Container) {
			Component[] children = ((Container) component).getComponents();
			for (int i = 0; i < children.length; i++) {
				applyFont(children[i], font);
			}
		}
	}
}
