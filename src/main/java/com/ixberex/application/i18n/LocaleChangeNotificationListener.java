/*
 * Callback that LocaleChangeManager calls after the application's locale has changed.
 */
package com.ixberex.application.i18n;

public interface LocaleChangeNotificationListener {

	public void receiveLocaleChangeNotification();
}
