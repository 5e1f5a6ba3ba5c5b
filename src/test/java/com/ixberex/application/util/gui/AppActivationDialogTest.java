/*
 * Drives the activation dialog's private doActivation against a local activation service that
 * refuses every request; the service is reached by pointing the JVM HTTP proxy properties at it.
 * The test saves the proxy properties, writes a registration file the dialog can read, and runs
 * the call on the event thread. It then checks the error message text and the -2 result. The
 * finally block undoes every global change (properties, service, registration file and player)
 * even when an assertion fails.
 */
package com.ixberex.application.util.gui;

import static com.ixberex.lucid.player.application.PlayerTestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import activationservice.RefusingActivationService;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.util.RegistrationFile;
import com.ixberex.application.util.RegistrationFileWriter;
import com.ixberex.lucid.player.application.ApplicationPlayerManager;
import com.ixberex.lucid.player.application.PlayerTestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The activation call of the activation dialog, answered by the stand-in licence server that
 * refuses everything (the dialog's address is routed to it by the JVM proxy settings).
 */
public class AppActivationDialogTest {

	/**
	 * The three JVM-wide proxy properties the test changes; their earlier values are captured
	 * first so they can be put back.
	 */
	private static final String[] PROXY = { "http.proxyHost", "http.proxyPort", "http.nonProxyHosts" };

	@Test
	public void refusedActivationShowsTheFaultAndRunsInDemoMode() throws Exception {
		RefusingActivationService service = new RefusingActivationService();
		String[] saved = new String[PROXY.length];
		for (int i = 0; i < PROXY.length; i++) {
			saved[i] = System.getProperty(PROXY[i]);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.getPort()));
		// An empty list exempts no host, so every HTTP request goes to the proxy.
		System.setProperty("http.nonProxyHosts", "");
		ApplicationPlayerManager manager = null;
		File regFile = new File(AppCentralManager.getSettingsDirectory(), "LicenceTest.registration");
		try {
			manager = PlayerTestSupport.start(null);
			// Test values for the names the product would set; the validator keys stay unset.
			set(manager, "fileBaseName", "LicenceTest");
			set(manager, "registrationReaderKey", "test reader key");
			// The file is written under the file base name and reader key just set on the manager,
			// so the dialog can read it back.
			RegistrationFile registration = new RegistrationFile();
			registration.setAppName("LicenceTest");
			registration.setUserName("Ann Example");
			RegistrationFileWriter.writeFile3(registration, regFile, "test reader key");

			ApplicationPlayerManager app = manager;
			// The dialog is built on the event thread, as Swing requires.
			AppActivationDialog dialog = onEdt(() -> new AppActivationDialog(app));
			Method doActivation = AppActivationDialog.class.getDeclaredMethod("doActivation");
			doActivation.setAccessible(true);
			AtomicReference<Object> status = new AtomicReference<Object>();
			// invokeLater is used instead of a blocking call because doActivation shows an error
			// dialog; the test thread must stay free to find and close that dialog. A reflective
			// failure is stored in status in place of a result.
			SwingUtilities.invokeLater(() -> {
				try {
					status.set(doActivation.invoke(dialog));
				} catch (Exception e) {
					status.set(e);
				}
			});
			PlayerTestSupport.waitForDialog(d -> PlayerTestSupport.find(d.getContentPane(), JOptionPane.class) != null);
			assertEquals(manager.getLanguageString("app_activation_dialog_error_activation_failed") + ":\n"
					+ RefusingActivationService.REFUSAL, PlayerTestSupport.shownMessage());
			PlayerTestSupport.closeDialogs();
			PlayerTestSupport.waitFor(() -> status.get() != null);
			// The int literal is boxed to Integer, so this passes only if doActivation returned -2
			// and not a captured exception.
			assertEquals(-2, status.get());
			onEdt(() -> {
				dialog.setClosed(true);
				dialog.dispose();
			});
		} finally {
			for (int i = 0; i < PROXY.length; i++) {
				// A property that was absent before the test is cleared rather than set, because
				// System.setProperty rejects a null value.
				if (saved[i] == null) {
					System.clearProperty(PROXY[i]);
				} else {
					System.setProperty(PROXY[i], saved[i]);
				}
			}
			service.stop();
			regFile.delete();
			PlayerTestSupport.close(manager);
		}
	}

	/**
	 * The fields are declared on AppCentralManager, so getDeclaredField is asked of that class and
	 * not of the runtime subclass.
	 */
	private static void set(AppCentralManager manager, String field, String value) throws Exception {
		Field f = AppCentralManager.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(manager, value);
	}
}
