/*
 * Keeps the listeners that want to know when the application's locale changes, and calls each of
 * them, in registration order, when it does.
 */
package com.ixberex.application.i18n;

import java.util.ArrayList;
import java.util.List;

public class LocaleChangeManager {

	private List listeners = new ArrayList();

	public void addListener(LocaleChangeNotificationListener listener) {
		listeners.add(listener);
	}

	public void fireLocaleChanged() {
		// A copy, so that a listener may register another one while being notified.
		List copy = new ArrayList(listeners);
		for (int i = 0; i < copy.size(); i++) {
			((LocaleChangeNotificationListener) copy.get(i)).receiveLocaleChangeNotification();
		}
	}
}
