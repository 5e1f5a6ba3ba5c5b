/*
 * Example that does the key builder's part in a preview, and no more: the key builder, which runs
 * the player as a preview of the key it is building, is another program, not in this repository
 * and served by no registry. It builds the player in view mode 2, not standalone, shows its window
 * and opens the key file named by its argument, as LucidPlayerApplication does. Closing the window
 * runs the player's exit_application action, which closes the key and hides the preview; the
 * example then ends.
 *
 * Run from the resources folder: java -cp <classpath> keybuilder.KeyBuilderPreview <key file>
 */
package keybuilder;

import com.ixberex.lucid.player.application.ApplicationPlayerManager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class KeyBuilderPreview {

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);

		final ApplicationPlayerManager playManager = start(args[0]);
		// the player's window sends its close to exit_application, which hides the preview
		playManager.frameParent.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				System.exit(0);
			}
		});
	}

	/**
	 * Builds the preview player, shows its window and opens the key file.
	 */
	public static ApplicationPlayerManager start(String keyPath) throws Exception {
		final ApplicationPlayerManager playManager = new ApplicationPlayerManager(2, false);
		playManager.initialise("resource/LucidPlayer.properties");

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				playManager.frameParent.setVisible(true);
			}
		});

		playManager.openKey(new File(keyPath).getAbsoluteFile().toURI().toURL());
		return playManager;
	}
}
