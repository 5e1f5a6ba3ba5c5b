package com.ixberex.lucid.player.applet.actions;

import com.ixberex.core.util.Io;
import com.ixberex.lucid.player.application.AppletPlayerManager;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.actions.ShowReportAction;
import com.ixberex.lucid.player.application.gui.ReportDialog;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

/**
 * Applet version shows the report by opening a JavaScript window on the Player Manager browser page.
 *
 */
public class AppletShowReportAction extends ShowReportAction {

	/** 
	 * Creates an instance.
	 * @param manager
	 */
	public AppletShowReportAction(final PlayerManager manager) {
		super(manager);
	}
	
	/**
	 * Overriden to add some trickery to open a new window in JavaScript and set
	 * the contents of the newly opened window's document to the report HTML.
	 * This creates the illusion that the report is being written to a page, and
	 * not a file.
	 */
	@Override
	protected final void displayReport(final byte[] reportBytes) throws UnsupportedEncodingException {
        final byte[] htmlBytes = transformReport(reportBytes, false);
        String reportText = null;
        if(htmlBytes != null && htmlBytes.length > 0) {
        	reportText = new String(htmlBytes, "UTF-8");
        }
        logger.info("reportText: " + reportText);
        
        if (reportText == null) {
        	return;
        }
        
        boolean writtenReportToBrowser = false;
        if(!isMicrosoftBrowser()) {
	        final JApplet applet = ((AppletPlayerManager)playManager).getApplet();
			
			// This next code is otherwise analogous to the pure JavaScript call:
			//   win = window.open("", "_blank");
			//   doc = win.document;
			// doc.open();
			// doc.write(bytes);
			// doc.close();
			try {
				// Throws ClassNotFoundException when the JavaScript bridge is absent; the catch
				// then leaves writtenReportToBrowser false.
				Class.forName("netscape.javascript.JSObject");
				
				if(applet == null) {
					System.err.println("invalid applet reference");
				}
				
				final JSObject window = (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, applet);
				if(window == null) {
					System.err.println("unable to locate applet window");
				}
				
				final JSObject win = (JSObject)window.call("open", new Object[]{"", "_blank"});
				if(win == null) {
					System.err.println("unable to create new window");
				}
				
				final JSObject doc = (JSObject)win.getMember("document");
				if(doc == null) {
					System.err.println("unable to obtain document reference from new window");
					// No document is available so close the window.
					win.call("close", null);
				}
				// Reached even after the null checks above; a null here throws, which the catch
				// turns into the text fallback.
				doc.call("open", null);
				doc.call("write", new String[] {reportText});
				doc.call("close", null);
				
				writtenReportToBrowser = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }
        
        // Falls back to a plain-text dialog when the page could not be written, including when any
        // JavaScript step threw.
        if(isMicrosoftBrowser() || !writtenReportToBrowser) {
    		final byte[] textBytes = transformReport(reportBytes, true);
    		String textReportText = null;
    		if(textBytes != null && textBytes.length > 0) {
    			textReportText = new String(textBytes, "UTF-8");
    		}
            logger.info("reportText: " + textReportText);
            
            if (textReportText == null) {
            	return;
            }
    		final ReportDialog rd = new ReportDialog(this.playManager);
    		rd.showReport(textReportText);
        }
	}
	
	@Override
	protected final InputStream getTransformStream(final boolean text) {
		InputStream theTS = null;
		final URL thisURL = this.playManager.playerKey.getUrl();
		final String thisURLString = thisURL.toString();
		final String basePath = thisURLString.substring(0, thisURLString.lastIndexOf("."));
		final String resourcePath = basePath + "/" + this.playManager.getStringAppSetting("resource_folder");
		String transformPath = null;
		if (text) {
			transformPath = resourcePath + "/report/text_report.xsl";
		} else {
			transformPath = resourcePath + "/report/report.xsl";
		}
		System.out.println("transformPath: " + transformPath);
		// Any failure is only logged and null is returned, which makes transformReport yield an
		// empty array.
		try {
			final URL xslURL = new URL(Io.encodeSpaces(transformPath));
			final URLConnection transformConn = xslURL.openConnection();
			transformConn.connect();
			theTS = transformConn.getInputStream();
		} catch (Exception e) {
			logger.error("getTransformStream(): Exception: " + e);
		}
		return theTS;
	}
	
	@Override
	protected final String getBasePath() throws MalformedURLException {
		final URL thisURL = this.playManager.playerKey.getUrl();
		final String thisURLString = thisURL.toString();
		// Same derivation as the transform stream, so the XML base path and the XSL location share
		// the "/report" folder under the resource folder.
		final String basePath = thisURLString.substring(0, thisURLString.lastIndexOf("."));
		final String resourcePath = basePath + "/" + this.playManager.getStringAppSetting("resource_folder");
		final String theBasePath = resourcePath + "/report"; 
		System.out.println("basePath: " + theBasePath);
		// The trailing slash makes relative references in the report resolve inside the report
		// folder.
		return new URL(Io.encodeSpaces(theBasePath) + "/").toString();
	}
	
	private static boolean isMicrosoftBrowser() {
		// The MS applet context class. This is used to determine if we are in an IE browser
		final String MS_APPLET_CONTEXT_CLASS = "com.ms.applet.GenericAppletContext";

		// Only the presence of this class on the classpath decides the result.
		boolean isMS = true;
		try {
			Class.forName(MS_APPLET_CONTEXT_CLASS);
		} catch(ClassNotFoundException cnfe) {
			isMS = false;
			logger.info("the browser is not a Microsoft browser");
		}
		return isMS;
	}
}
