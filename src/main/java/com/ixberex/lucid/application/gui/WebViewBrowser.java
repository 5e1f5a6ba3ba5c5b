/*
 * Builds a Swing window that embeds a JavaFX web view with back, forward and refresh buttons, an
 * address field and a status line. Swing runs on its event thread and the WebEngine runs on the
 * JavaFX application thread, so every engine call is posted with Platform.runLater and every
 * engine event is passed back to Swing with SwingUtilities.invokeLater. Typed text goes through
 * toUrl and then load, while engine listeners update the title, status text, address field and
 * button states.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.SmartJFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringUtils;

public class WebViewBrowser extends SmartJFrame
{
	/**
	 * Hosts the WebView scene; the constructor creates it at once but sets its scene later on the
	 * JavaFX thread.
	 */
	JFXPanel fxPanel;
	/**
	 * Assigned only inside the constructor's Platform.runLater block, so it stays null until that
	 * block has run.
	 */
	WebEngine engine;
	
	//Navigation panel
	JButton backButton;
	JButton forwardButton;
	private JButton refreshButton;
	private JToolBar toolBar;               
	JTextField urlField; 
	private JLabel statusLabel;   
	private JPanel contentPanel;
	
	//************************************************************************
	public WebViewBrowser(final AppCentralManager manager)
	//************************************************************************
	{
		super(manager, 1024, 600);
		// Alias to this frame, used by the address field's listener to call load.
		final WebViewBrowser browser = WebViewBrowser.this;
		
		backButton = new JButton();
		backButton.setIcon(appManager.getLanguageIcon("web_browser_back_button_icon"));
		// Starts disabled; enableButtons turns it on after a successful load that leaves earlier
		// history entries.
		backButton.setEnabled(false);
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				WebHistory history = engine.getHistory();
				// An index above zero means there is an earlier entry to go back to.
				if (history.getCurrentIndex() > 0) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							engine.getHistory().go(-1);
						}
					});
				}
			}
		});

		
		forwardButton = new JButton();
		forwardButton.setIcon(appManager.getLanguageIcon("web_browser_forward_button_icon"));
		forwardButton.setEnabled(false);
		forwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				WebHistory history = engine.getHistory();
				// Forward is possible only if an entry follows the current one; with 3 entries and
				// index 1, 1 + 1 < 3 holds.
				if (history.getCurrentIndex() + 1 < history.getEntries().size()) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							engine.getHistory().go(1);
						}
					});
				}
			}
		});

		refreshButton = new JButton();
		refreshButton.setIcon(appManager.getLanguageIcon("web_browser_refresh_button_icon"));
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						engine.reload();
					}
				});
			}
		});

		urlField = new JTextField();                
		urlField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String text = urlField.getText();
				// toUrl returns null for text it cannot turn into a URL, which leads to the error
				// dialog below.
				URL url = WebViewBrowser.toUrl(text);
				if (url != null) {
					browser.load(url.toString());
				} else {
					JOptionPane.showMessageDialog(WebViewBrowser.this,
							"Invalid URL entered: " + text, 
							"Invalid URL", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		statusLabel = new JLabel();
		// A single space rather than an empty string keeps the label at text height, so the status
		// bar does not collapse.
		statusLabel.setText(" ");

		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setMargin(new Insets(3,3,3,3));
		toolBar.add(backButton, null);
		toolBar.add(forwardButton, null);
		toolBar.addSeparator();
		toolBar.add(refreshButton, null);

		JPanel navPanel = new JPanel(new BorderLayout());
		navPanel.add(toolBar, BorderLayout.CENTER);

		JPanel urlPanel = new JPanel(new BorderLayout());
		urlPanel.add(urlField, BorderLayout.CENTER);
		urlPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		topPanel.add(navPanel, BorderLayout.WEST);
		topPanel.add(urlPanel, BorderLayout.CENTER);

		JPanel statusPanel = new JPanel(new BorderLayout(5,0));
		statusPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		statusPanel.add(statusLabel, BorderLayout.CENTER);

		// Creating a JFXPanel starts the JavaFX runtime, which lets the Platform.runLater call
		// below run.
		fxPanel = new JFXPanel();
		// The WebView and its listeners must be created on the JavaFX thread; each listener
		// re-posts its Swing update to the event thread.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				WebView view = new WebView();
				engine = view.getEngine();
				engine.titleProperty().addListener(new ChangeListener< String >() {
					@
					Override
					public void changed(ObservableValue< ? extends String  > ov, String t, String t1) {
						// Copied into a final local so the Swing runnable can capture the new
						// title.
						final String title = t1;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								setTitle(title);
							}
						});
					}
				});

				engine.setOnStatusChanged(new EventHandler< WebEvent < String > >() {
					@
					Override
					public void handle(final WebEvent< String > event) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// Shows the status text that the page reports, such as link hover
								// text.
								setStatus(event.getData());
							}
						});
					}
				});

				// Mirrors every location change, including clicked links and history moves, into
				// the address field.
				engine.locationProperty().addListener(new ChangeListener< String >() {
					@
					Override
					public void changed(ObservableValue< ? extends String > ov, String oldValue, final String newValue) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								updateUrlField(newValue);
							}
						});
					}
				});

				// Load state changes drive enableButtons, which acts only on SUCCEEDED.
				engine.getLoadWorker().stateProperty().addListener(new ChangeListener< Worker.State > () {
					@
					Override
					public void changed(ObservableValue< ? extends Worker.State> ov, Worker.State t, final Worker.State t1) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								enableButtons(t1);
							}
						});
					}
				});

				// Shows the load failure's message in the status bar.
				engine.getLoadWorker().exceptionProperty().addListener(new ChangeListener< Throwable > () {
					@
					Override
					public void changed(ObservableValue< ? extends Throwable > ov, Throwable t, final Throwable t1) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								setStatus(t1.getMessage());
							}
						});
					}
				});

				// Attaching the scene is what makes the WebView visible inside the Swing panel.
				fxPanel.setScene(new Scene(view));
			}
		});
		
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(topPanel, BorderLayout.NORTH);
		contentPanel.add(fxPanel, BorderLayout.CENTER);
		contentPanel.add(statusPanel, BorderLayout.SOUTH);
		getContentPane().add(contentPanel);

		this.setPreferredSize(new Dimension(1024, 600));
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.pack();
		
		// An empty title makes the overridden setTitle show only the base browser title.
		setTitle(""); //$NON-NLS-1$
	}

	/**
	 * Loads the specified URL
	 */
	public final void loadUrl(final String url) {
		load(url);
	}

	/**
	 * Loads the specified HTML content
	 */
	public final void loadContent(final String content) {
		// Posted to the JavaFX thread like every other engine call.
		Platform.runLater(new Runnable() { public void run() { engine.loadContent(content); }});
	}

	/**
	 * Sets the frame title, appending the title of the page shown in the
	 * WebView
	 */
	@Override
	public void setTitle(String title) {
		// The localized base title is always shown, and the page title is appended after " - "
		// when there is one.
		String browserTitle = appManager.getLanguageString("browser_title"); //$NON-NLS-1$
		if (StringUtils.isNotEmpty(title)) {
			browserTitle+=" - "+title; //$NON-NLS-1$
		}
		super.setTitle(browserTitle);
	}

	final void setStatus(final String status) {
		if (StringUtils.isNotEmpty(status)) {
			statusLabel.setText(status);
		} else {
			// Empty or null status falls back to a space, for the same label-height reason as in
			// the constructor.
			statusLabel.setText(" "); //$NON-NLS-1$
		}
	}

	/**
	 * Updates the TextField with the location URL
	 */
	private void updateUrlField(final String text) {
		urlField.setText(text);
		// Moving the caret to 0 shows the start of a long URL instead of its end.
		urlField.setCaretPosition(0);
	}

	private void enableButtons(Worker.State status) {
		// Other states such as RUNNING or FAILED leave the buttons as they were.
		if (status == Worker.State.SUCCEEDED) {
			WebHistory history = engine.getHistory();
			int currentIndex = history.getCurrentIndex();
			int size = engine.getHistory().getEntries().size();
			backButton.setEnabled(currentIndex > 0);
			forwardButton.setEnabled(currentIndex + 1 < size);
		}
	}

	/**
	 * Loads the specified URL
	 */
	final void load(final String text) {
		Platform.runLater(new Runnable() {
			public void run() {
				engine.load(text);
			}
		});
	}

	/**
	 * Converts the specified String command into a URL 
	 */
	static URL toUrl(String text) {
		// Any exception, including a malformed URL or null text, is caught below and turned into a
		// null result.
		try {
			URL toReturn = null;
			// A path starting with a file-system root, such as "/" on Unix or a drive root on
			// Windows, is turned into a file URL.
			File[] roots = File.listRoots();
			for (int i = 0; i < roots.length; i++) {
				// The match ignores case, so "c:\page.html" matches the root "C:\".
				if (text.toLowerCase().startsWith(roots[i].toString().toLowerCase())) {
					toReturn = (new File(text)).toURL();
					break;
				}
			}
			// Text that did not match a root is checked for a known scheme, and otherwise gets one
			// added.
			if (toReturn == null) {
				if (text.toLowerCase().startsWith("http://") ||  //$NON-NLS-1$
						text.toLowerCase().startsWith("https://") || //$NON-NLS-1$
						text.toLowerCase().startsWith("file:")  || //$NON-NLS-1$
						text.toLowerCase().startsWith("ftp://") || //$NON-NLS-1$
						text.toLowerCase().startsWith("gopher://")) { //$NON-NLS-1$
					toReturn = new URL(text);
				} else if (text.toLowerCase().startsWith("ftp.")) { //$NON-NLS-1$
					toReturn = new URL("ftp://" + text); //$NON-NLS-1$
				} else if (text.toLowerCase().startsWith("gopher.")) { //$NON-NLS-1$
					toReturn = new URL("gopher://" + text); //$NON-NLS-1$
				} else {
					toReturn = new URL("http://" + text); //$NON-NLS-1$
				}
			}
			return toReturn;
		} catch (Exception ex) {
			// Callers treat null as invalid input.
			return null;
		}
	}
}
