/*
 * Embeds a JDIC browser in a panel with back, forward, refresh and stop buttons, an address field
 * and a status line. The constructor picks the shared engine and gets a browser, then builds
 * controls that drive it directly, while a browser listener feeds page events back to the buttons,
 * address field and status line. Typed addresses and displayURL both go through resolveUrl.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.ErrorManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.browser.BrowserEngineManager;
import org.jdesktop.jdic.browser.IWebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public class WebBrowserPanel extends JPanel {
	
    private static Logger logger = Logger.getLogger(WebBrowserPanel.class);
	
	private AppCentralManager appManager = null;
	
	private IWebBrowser webBrowser = null;
	private JButton backButton = null;
	private JButton forwardButton = null;
	private JButton refreshButton = null;
	private JButton stopButton = null;
	private JToolBar buttonToolBar = null;
	private JPanel buttonPanel = null;
	
	private JLabel addressLabel = null;
	private JTextField addressTextField = null;
	private JPanel addressPanel = null;
	
	private JPanel controlPanel = null;
	
	private JPanel canvasPanel = null;

	private JLabel statusLabel = null;
	private JPanel statusPanel = null;

	/**
	 * This is shared by every panel, so the engine is chosen on the first construction and later
	 * panels reuse it.
	 */
	private static BrowserEngineManager engineManager = null;

	public WebBrowserPanel(AppCentralManager inAppManager) {
		this(inAppManager, false);
	}
	
	/**
	 * isAddressEntry decides whether the address field can be typed in; the one-argument
	 * constructor passes false.
	 */
	public WebBrowserPanel(AppCentralManager inAppManager, boolean isAddressEntry) {
		appManager = inAppManager;
		
		try {
			if (engineManager == null) {
				engineManager = BrowserEngineManager.instance();
				// The engine follows the platform: IE on Windows, WebKit on macOS, and Mozilla
				// everywhere else.
				if (inAppManager.isWindows()) {
					engineManager.setActiveEngine(BrowserEngineManager.IE);				
				} else if (inAppManager.isMacOS()) {
					engineManager.setActiveEngine(BrowserEngineManager.WEBKIT);									
				} else {
					engineManager.setActiveEngine(BrowserEngineManager.MOZILLA);
				}
			}
			webBrowser = engineManager.getActiveEngine().getWebBrowser();
		} catch (NoClassDefFoundError errorException) {
        	ErrorManager.logException(errorException);
        }
		
		// initComponents needs webBrowser to be set already, and the address field exists only
		// after it runs, so setEditable must come after it.
		initComponents();
		addressTextField.setEditable(isAddressEntry);
	}
	
	public void displayURL(String inUrl) {
		if (inUrl.equals("about:blank")) {
			webBrowser.setURL();
		} else {
			URL u = resolveUrl(inUrl);
			if (u != null) {
				webBrowser.setURL(u);
			}
		}
	}
	
	public IWebBrowser getWebBrowser() {
		return webBrowser;
	}
	
	/**
	 * Adds a tool bar of the caller's own buttons after the browser's buttons.
	 */
	public void addAccessoryToolBar(JToolBar toolBar) {
		// The tool bar is placed east of the browser's own tool bar, which fills the centre of the
		// same panel.
		buttonPanel.add(toolBar, BorderLayout.EAST);
	}

	public JToolBar getButtonToolBar() {
		return buttonToolBar;
	}
	
	public void setAddressBarVisible(boolean visible) {
		addressPanel.setVisible(visible);
	}
	
	public void setButtonBarVisible(boolean visible) {
		buttonPanel.setVisible(visible);
	}
	
	public void setStatusBarVisible(boolean visible) {
		statusPanel.setVisible(visible);
	}
	
	private void initComponents() {
		
		canvasPanel = new JPanel(new BorderLayout());
		canvasPanel.add(webBrowser.asComponent(), BorderLayout.CENTER);

		IWebBrowser browser = webBrowser;
		
		backButton = new JButton();
		backButton.setIcon(appManager.getLanguageIcon("web_browser_back_button_icon"));
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browser.back();
			}
		});

		forwardButton = new JButton();
		forwardButton.setIcon(appManager.getLanguageIcon("web_browser_forward_button_icon"));
		forwardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browser.forward();
			}
		});
		
		refreshButton = new JButton();
		refreshButton.setIcon(appManager.getLanguageIcon("web_browser_refresh_button_icon"));
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browser.refresh();
			}
		});
		
		stopButton = new JButton();
		stopButton.setIcon(appManager.getLanguageIcon("web_browser_stop_button_icon"));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browser.stop();
			}
		});

		addressLabel = new JLabel("Address ");

		addressTextField = new JTextField();
		// Enter resolves the typed text the same way displayURL does, but shows an error dialog
		// instead of navigating when the result is null.
		addressTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				URL url = resolveUrl(addressTextField.getText());
				if (url != null) {
					browser.setURL(url);
				} else {
					JOptionPane.showMessageDialog(WebBrowserPanel.this, "Invalid URL entered: ", 
							"Invalid URL", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		statusLabel = new JLabel();
		// A finished download refreshes the back and forward buttons and the address field, and
		// the other events only set the status text.
		webBrowser.addWebBrowserListener(new WebBrowserListener() {
			public void documentCompleted(WebBrowserEvent e) {
				statusLabel.setText("Done...");
			}
			public void downloadCompleted(WebBrowserEvent e) {
				backButton.setEnabled(webBrowser.isBackEnabled());
				forwardButton.setEnabled(webBrowser.isForwardEnabled());
				URL url = webBrowser.getURL();
				if (url != null) {
					addressTextField.setText(url.toString());
					// Moving the caret to the start keeps the beginning of a long URL in view.
					addressTextField.setCaretPosition(0);
				}
			}
			public void downloadError(WebBrowserEvent e) {
				statusLabel.setText("Error downloading page.");
			}
			public void downloadProgress(WebBrowserEvent e) {
			}
			public void downloadStarted(WebBrowserEvent e) {
				statusLabel.setText("Downloading page...");
			}
			public void initializationCompleted(WebBrowserEvent e) {
				statusLabel.setText(" ");
			}
			public void statusTextChange(WebBrowserEvent e) {
				statusLabel.setText((e.getData() != null ? e.getData() : " "));
			}
			public void titleChange(WebBrowserEvent e) {
			}
			public void windowClose(WebBrowserEvent e) {
				statusLabel.setText(" ");
			}
		});

		buttonToolBar = new JToolBar();
		buttonToolBar.setFloatable(false);
		buttonToolBar.add(backButton, null);
		buttonToolBar.add(forwardButton, null);
		buttonToolBar.addSeparator();
		buttonToolBar.add(refreshButton, null);
		buttonToolBar.add(stopButton, null);

		buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(buttonToolBar, BorderLayout.CENTER);

		addressPanel = new JPanel(new BorderLayout());
		addressPanel.add(addressLabel, BorderLayout.WEST);
		addressPanel.add(addressTextField, BorderLayout.CENTER);
		addressPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

		// The buttons sit at the left of the top row and the address field takes the rest of it;
		// each of these panels can be hidden by its own setter.
		controlPanel = new JPanel(new BorderLayout());
		controlPanel.add(buttonPanel, BorderLayout.WEST);
		controlPanel.add(addressPanel, BorderLayout.CENTER);

		statusPanel = new JPanel(new BorderLayout());
		statusPanel.add(statusLabel, BorderLayout.CENTER);
		statusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		setLayout(new BorderLayout());
		add(controlPanel, BorderLayout.NORTH);
		add(canvasPanel, BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);
	}

	// turns a local path or a possibly protocol-less address into a URL, or null if invalid
	private URL resolveUrl(String url) {
		// Local paths are recognised by starting with a file system root, without regard to case.
		// For example, C:\pages\a.html matches the root C:\, and on Unix any path starting with /
		// matches.
		try {
			URL link = null;
			File[] files = File.listRoots();
			for (int i = 0; i < files.length; i++) {
				if (url.toLowerCase().startsWith(files[i].toString().toLowerCase())) {
					link = new File(url).toURL();
					break;
				}
			}

			if (link == null) {
				if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")
						|| url.toLowerCase().startsWith("file:")
						|| url.toLowerCase().startsWith("ftp://") || url.toLowerCase().startsWith("gopher://")) {
					link = new URL(url);
				} else if (url.toLowerCase().startsWith("ftp.")) {
					link = new URL("ftp://" + url);
				} else if (url.toLowerCase().startsWith("gopher.")) {
					link = new URL("gopher://" + url);
				} else {
					link = new URL("http://" + url);
				}
			}

			return link;
		} catch (Exception ex) {
			return null;
		}
	}
}
