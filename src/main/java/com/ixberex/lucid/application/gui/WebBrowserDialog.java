/*
 * Dialog whose whole content is a WebBrowserPanel, and which is disposed when closed. showHtml
 * loads markup straight into the browser, while displayURL navigates through the panel; both then
 * make the dialog visible.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.SmartJDialogChild;

import org.apache.log4j.Logger;

public class WebBrowserDialog extends SmartJDialogChild {
	
    private static Logger logger = Logger.getLogger(WebBrowserDialog.class);
	
	private WebBrowserPanel webBrowserPanel = null;
	
    public WebBrowserDialog(AppCentralManager inAppManager) {
    	super(inAppManager, inAppManager.frameParent, 600, 400);
    	// Passing true lets the user type addresses into the panel's address field.
    	webBrowserPanel = new WebBrowserPanel(inAppManager, true);
        setContentPane(webBrowserPanel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(300, 200);
        setTitle("Lucid3 WebBrowser");
    }
    
    /**
     * Shows an HTML text, such as a generated report.
     */
    public void showHtml(String html) {
    	webBrowserPanel.getWebBrowser().setContent(html);
    	setVisible(true);
    }

    public void displayURL(String inUrl) {
    	webBrowserPanel.displayURL(inUrl);
    	setVisible(true);
    }
}
