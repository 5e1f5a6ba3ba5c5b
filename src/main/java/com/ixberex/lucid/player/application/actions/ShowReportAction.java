package com.ixberex.lucid.player.application.actions;

import com.ixberex.core.util.Io;
import com.ixberex.lucid.application.gui.BrowserLauncher;
import com.ixberex.lucid.application.gui.WebBrowserDialog;
import com.ixberex.lucid.core.util.IOUtils;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.reports.io.XmlReportWriter;
import com.ixberex.lucid.player.application.gui.reports.io.XmlTransformWriter;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Shows report screen.
 */
public class ShowReportAction extends PlayerApplicationAction {

	protected static Logger logger = Logger.getLogger(ShowReportAction.class);

	public ShowReportAction(final PlayerManager manager) {
		super(manager, "show_report");
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			// Busy is cleared in the finally block as well, so every return path resets it.
			playManager.setMainVisible(true);
			// Get the report data.
			byte[] reportBytes = null;
			boolean write = false;
			ByteArrayOutputStream os = null;
			try {
			   os = new ByteArrayOutputStream();
			   final XmlReportWriter writer = new XmlReportWriter(playManager);

				// Write the report xml to the stream.
				writer.setBasePath(getBasePath());
				writer.writeData(os);

				reportBytes = os.toByteArray();
				write = true;

			} catch (IOException ex) {
				ShowReportAction.logger.error("exception writing report: " + ex.getMessage(), ex);
			} finally { IOUtils.closeQuietly(os); }

			// Only an IOException leaves write false; any other exception goes to the error dialog
			// below.
			if (!write) {
				// We couldn't display.
				return;
			}

			displayReport(reportBytes);
		} catch (Exception ex) {
			playManager.setMainVisible(false);
			JOptionPane.showMessageDialog(playManager.frameParent,
				playManager.getLanguageString("show_report_action_error")
					+ "\n" + ex.getMessage(),
				playManager.getLanguageString("show_report_action_error_title"),
				JOptionPane.ERROR_MESSAGE);
		} finally {
			playManager.setMainVisible(false);
		}
	}

	/**
	 * Nothing is shown when the transform yields no bytes, for example when the XSL file is
	 * missing.
	 */
	protected void displayReport(final byte[] reportBytes) throws UnsupportedEncodingException {
		// method to display the Report to the screen.
		// When there is no report text to be displayed, return
        final byte[] htmlBytes = transformReport(reportBytes, false);
        String reportText = null;
        if(htmlBytes != null && htmlBytes.length > 0) {
        	reportText = new String(htmlBytes, "UTF-8");
        }
        logger.info("reportText: " + reportText);

        if (reportText == null) {
        	return;
        }

        if(playManager.useInternalBrowser()) {
			final WebBrowserDialog webBrowser = new WebBrowserDialog(playManager);
			webBrowser.showHtml(reportText);
        } else {
	        // Write the report to a temporary HTML file and open it in the system browser.
			FileOutputStream fos = null;
			try {
				// The millisecond timestamp keeps names apart between reports, but two reports
				// within the same millisecond share one file.
				final File file = new File(System.getProperty("java.io.tmpdir"), "report"+System.currentTimeMillis()+".html");
				fos = new FileOutputStream(file);
				// Encodes with UTF-8, the same charset used to decode the transform output.
				fos.write(reportText.getBytes("UTF-8"));
				fos.flush();
				BrowserLauncher.openUrl("file:" + file.getAbsolutePath());
			} catch (final Exception ex) {
				ex.printStackTrace();
				playManager.setMainVisible(false);
				JOptionPane.showMessageDialog(playManager.frameParent,
						playManager.getLanguageString("show_report_action_error")
								+ "\n" + ex.getMessage(),
						playManager.getLanguageString("show_report_action_error_title"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			finally { IOUtils.closeQuietly(fos); }
        }
	}

	protected String getBasePath() throws MalformedURLException {
		final File transformFile = getTransformFile(false);
		// Null when report.xsl is absent, and XmlReportWriter then gets a null base path.
		if(transformFile == null) return null;
		final String theBasePath =  transformFile.getParentFile().toURL().toString(); 
		System.out.println("basePath: " + theBasePath);
		return new URL(Io.encodeSpaces(theBasePath) + "/").toString();
	}

	// method to transform the XML report bytes with the XSL transform -- common for both screen and print display
	// If text is passed in as true, then the text report will be used.
	protected final byte[] transformReport(final byte[] reportBytes, final boolean text) {
		// Starts empty so that a missing transform or an IOException gives a zero-length result,
		// not null.
		byte[] htmlBytes = new byte[0];
		ByteArrayInputStream bis = null;
		ByteArrayOutputStream bos = null;
		InputStream transformStream = null;
		try {
			transformStream = getTransformStream(text);
            if (transformStream != null) {
                bis = new ByteArrayInputStream(reportBytes);
                bos = new ByteArrayOutputStream();
                // This instance is never used; transform is called statically.
                new XmlTransformWriter();
                XmlTransformWriter.transform(bis, transformStream, bos);
                htmlBytes = bos.toByteArray();
            }
		} catch (IOException ex) {
			logger.error("exception writing transform: " + ex.getMessage(), ex);
		} finally {
			IOUtils.closeQuietly(bis);
			IOUtils.closeQuietly(bos);
			IOUtils.closeQuietly(transformStream);
		}

		return htmlBytes;
	}

	protected InputStream getTransformStream(final boolean text) throws FileNotFoundException {
		final File transformFile = getTransformFile(text);
		// Null when the XSL file does not exist; transformReport treats that as "no output".
		return (transformFile != null) ? new FileInputStream(transformFile) : null;
	}

    // Method to get XSL file used for transforming the report data
	private static File getTransformFile(final boolean text)
	{
        File transformFile = null;
        final String rootPath = PlayerManager.getUserDirectory();
        final File resoucePath = new File(rootPath, "resource/report");
        File candidate = null;
	    if(text) {
	    	candidate = new File(resoucePath, "text_report.xsl");
        } else {
        	candidate = new File(resoucePath, "report.xsl");
        }

        // A missing candidate is not replaced by the other stylesheet.
        if (candidate.exists()) {
            transformFile = candidate;
        }

        return transformFile;
    }
}
