/*
 * Stand-in for the applet host (the web browser's applet plug-in), which no registry serves for
 * JDK 17: it does the host's part and no more. It gives an applet its code base and parameters
 * through an AppletStub and AppletContext, calls init and start, shows it in a window, and calls
 * stop and destroy when the window closes. Documents the applet asks to show go to the system
 * browser.
 *
 * Run: java -cp <classpath> appletviewer.AppletViewer <applet class> [codebase=<url>] [name=value ...]
 */
package appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AppletViewer implements AppletStub, AppletContext {

	private final Applet applet;
	private final URL codeBase;
	private final Map<String, String> parameters;
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private boolean active;

	public AppletViewer(Applet applet, URL codeBase, Map<String, String> parameters) {
		this.applet = applet;
		this.codeBase = codeBase;
		this.parameters = parameters;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		URL codeBase = new File(System.getProperty("user.dir")).toURI().toURL();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			String name = args[i].substring(0, eq);
			String value = args[i].substring(eq + 1);
			if (name.equalsIgnoreCase("codebase")) {
				codeBase = new URL(codeBase, value.endsWith("/") ? value : value + "/");
			} else {
				parameters.put(name, value);
			}
		}
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		new AppletViewer(applet, codeBase, parameters).show(800, 600);
	}

	/**
	 * Starts the applet and shows it in a window of the given size; closing the window stops and
	 * destroys it.
	 */
	public JFrame show(final int width, final int height) throws Exception {
		applet.setStub(this);
		applet.init();
		applet.start();
		active = true;
		final JFrame frame = new JFrame(applet.getClass().getName());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getContentPane().add(applet, BorderLayout.CENTER);
				frame.setSize(width, height);
				frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						active = false;
						applet.stop();
						applet.destroy();
					}
				});
				frame.setVisible(true);
			}
		});
		return frame;
	}

	// AppletStub

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		try {
			Desktop.getDesktop().browse(url.toURI());
		} catch (Exception ex) {
			System.err.println("AppletViewer: cannot show " + url + ": " + ex);
		}
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}
