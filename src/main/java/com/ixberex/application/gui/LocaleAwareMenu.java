/*
 * A menu that keeps its own font, and the fonts of all its items and submenus, equal to the
 * application's general font. It reapplies that font when the locale changes or when the
 * general_font look-and-feel setting is announced.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.i18n.LocaleChangeNotificationListener;
import com.ixberex.application.laf.LookAndFeelNotificationListener;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JMenu;

public class LocaleAwareMenu extends JMenu implements LocaleChangeNotificationListener, LookAndFeelNotificationListener{
	
	protected AppCentralManager appManager;
	
	public LocaleAwareMenu(AppCentralManager appManager){
		this.appManager = appManager;
		// At construction the menu has no items yet, so only its own font can be set here.
		setTextAndFont();
		appManager.localeChangeManager.addListener(this);
		appManager.lookAndFeelManager.addListener("general_font", this);
	}
	
	protected void setTextAndFont(){
		applyFont(this, appManager.getGeneralFont());
	}
	
	/**
	 * Only the menu this is called on sets its own font here; a submenu gets its font as a child in its
	 * parent's loop and then recurses for its own children. Items added after a call keep their
	 * old font until the next notification.
	 */
	private void applyFont(JMenu menu, Font font){
		if(menu == this){
			menu.setFont(font);
		}
		for(Component component: menu.getMenuComponents()){
			component.setFont(font);
			if(component instanceof JMenu){
				applyFont((JMenu)component, font);
			}
		}
	}

	@Override
	public final void receiveLookAndFeelNotification(String tag, Object object) {
		if(tag.equalsIgnoreCase("general_font")){
			setTextAndFont();
		}
	}

	@Override
	public final void receiveLocaleChangeNotification() {
		setTextAndFont();
	}
}
