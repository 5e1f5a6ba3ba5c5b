/*
 * Plain stand-in for a host browser engine (a native browser embedded in Swing), which no
 * registry serves: the page is shown by a Swing JEditorPane. Written from its callers in this
 * program, with only the members they use.
 */
package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

/**
 * Chooses the browser engine. Every engine name gives the same stand-in engine, whose browser
 * is a JEditorPane (HTML 3.2, no scripts).
 */
public class BrowserEngineManager {
	public static final String IE = "IE";
	public static final String WEBKIT = "WebKit";
	public static final String MOZILLA = "Mozilla";

	private static BrowserEngineManager instance;

	private String activeEngine = MOZILLA;

	private BrowserEngineManager() {
	}

	public static synchronized BrowserEngineManager instance() {
		if (instance == null) {
			instance = new BrowserEngineManager();
		}
		return instance;
	}

	public void setActiveEngine(String name) {
		activeEngine = name;
	}

	public IBrowserEngine getActiveEngine() {
		return new Engine(activeEngine);
	}

	private static final class Engine implements IBrowserEngine {
		private final String name;

		Engine(String name) {
			this.name = name;
		}

		public IWebBrowser getWebBrowser() {
			return new Browser();
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * A browser with a history: setURL drops the pages ahead of the current one and adds the
	 * new one; back and forward move in it. Events: initializationCompleted once the browser
	 * is set up, downloadStarted and then downloadCompleted, titleChange and documentCompleted
	 * when a page has loaded, downloadError when it cannot be loaded (the pane then says so),
	 * statusTextChange with the address of a link under the mouse. An image address shows the
	 * image, as a browser does.
	 */
	private static final class Browser implements IWebBrowser {
		private final JEditorPane pane = new JEditorPane();
		private final JScrollPane scrollPane = new JScrollPane(pane);
		private final List<URL> history = new ArrayList<URL>();
		private int current = -1;
		private boolean loading;
		private final List<WebBrowserListener> listeners = new CopyOnWriteArrayList<WebBrowserListener>();

		Browser() {
			pane.setEditable(false);
			pane.addHyperlinkListener(e -> {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					setURL(e.getURL());
				} else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
					fire(WebBrowserListener::statusTextChange, e.getURL() != null ? e.getURL().toString() : e.getDescription());
				} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
					fire(WebBrowserListener::statusTextChange, null);
				}
			});
			pane.addPropertyChangeListener("page", this::pageLoaded);
			SwingUtilities.invokeLater(() -> fire(WebBrowserListener::initializationCompleted, null));
		}

		public Component asComponent() {
			return scrollPane;
		}

		public void setURL() {
			loading = false;
			showHtml("");
			fire(WebBrowserListener::documentCompleted, null);
		}

		public void setURL(URL url) {
			while (history.size() > current + 1) {
				history.remove(history.size() - 1);
			}
			history.add(url);
			current = history.size() - 1;
			load(url);
		}

		/**
		 * Shows an HTML text that has no address of its own.
		 */
		public void setContent(String htmlContent) {
			setURL();
			// the text is already decoded: a charset named in its META tag must not restart the read
			pane.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
			pane.setText(htmlContent);
		}

		public URL getURL() {
			return pane.getPage();
		}

		public void back() {
			if (isBackEnabled()) {
				current--;
				load(history.get(current));
			}
		}

		public void forward() {
			if (isForwardEnabled()) {
				current++;
				load(history.get(current));
			}
		}

		public void refresh() {
			if (current >= 0) {
				load(history.get(current));
			}
		}

		/**
		 * Gives up the page being loaded; the pane is left empty.
		 */
		public void stop() {
			if (loading) {
				loading = false;
				pane.setDocument(pane.getEditorKit().createDefaultDocument());
				fire(WebBrowserListener::documentCompleted, null);
			}
		}

		public boolean isBackEnabled() {
			return current > 0;
		}

		public boolean isForwardEnabled() {
			return current < history.size() - 1;
		}

		public void addWebBrowserListener(WebBrowserListener listener) {
			listeners.add(listener);
		}

		private void load(URL url) {
			loading = true;
			fire(WebBrowserListener::downloadStarted, url.toString());
			// without a stream description the pane loads the page again even if it shows it
			pane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
			try {
				// the pane's own background load gives no sign of a page it cannot read
				URLConnection connection = url.openConnection();
				connection.getInputStream().close();
				if (String.valueOf(connection.getContentType()).startsWith("image/")) {
					showHtml("<html><body><img src=\"" + url + "\"></body></html>");
					pane.getDocument().putProperty(Document.StreamDescriptionProperty, url);
					// told later, as the pane tells of a page it loads
					SwingUtilities.invokeLater(() -> pageLoaded(null));
				} else {
					pane.setPage(url);
				}
			} catch (IOException e) {
				loading = false;
				showHtml("<html><body><h3>The page could not be loaded.</h3>" + url + "</body></html>");
				// after the initializationCompleted the constructor queued, which would blank the status
				SwingUtilities.invokeLater(() -> fire(WebBrowserListener::downloadError, e.toString()));
			}
		}

		/**
		 * Shows the HTML text in a new document, which has no address.
		 */
		private void showHtml(String html) {
			pane.setDocument(pane.getEditorKitForContentType("text/html").createDefaultDocument());
			pane.setContentType("text/html");
			pane.setText(html);
		}

		private void pageLoaded(PropertyChangeEvent event) {
			if (!loading) {
				return;
			}
			loading = false;
			fire(WebBrowserListener::downloadCompleted, null);
			Object title = pane.getDocument().getProperty(Document.TitleProperty);
			fire(WebBrowserListener::titleChange, title != null ? title.toString() : null);
			fire(WebBrowserListener::documentCompleted, null);
		}

		private void fire(BiConsumer<WebBrowserListener, WebBrowserEvent> call, String data) {
			WebBrowserEvent event = new WebBrowserEvent(this, data);
			for (WebBrowserListener listener : listeners) {
				call.accept(listener, event);
			}
		}
	}
}
