package com.ixberex.lucid.player.application;

import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the desktop player the way its main does and waits for what the tests look at.
 */
public class PlayerTestSupport {

	public static final File SAMPLE_KEY = new File("src/test/resources/samplekey/SampleKey.lk4");

	/**
	 * The player as LucidPlayerApplication starts it, with the key opened (or none).
	 */
	public static ApplicationPlayerManager start(File key) throws Exception {
		ApplicationPlayerManager manager = LucidPlayerApplication.start(key == null ? null : key.getPath());
		if (key != null) {
			waitFor(() -> onEdt(() -> manager.stateManager.getState("key_opened_state").getBooleanValue()));
		}
		idle();
		return manager;
	}

	/**
	 * The sample key laid out in dir, its key.data cut after keyDataLength bytes (a broken key
	 * when shorter than the file).
	 */
	public static File buildKey(File dir, int keyDataLength) throws Exception {
		new File(dir, "SampleKey.lk4").createNewFile();
		File data = new File(dir, "Data");
		data.mkdir();
		String[][] zips = { { "data", "key.data" }, { "sco", "normal.sco" }, { "fil", "filter.sco" }, { "dep", "dependency.sco" } };
		for (String[] zip : zips) {
			byte[] xml = resource(zip[1]);
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(data, "SampleKey." + zip[0])))) {
				out.putNextEntry(new ZipEntry(zip[1]));
				out.write(xml, 0, zip[1].equals("key.data") ? Math.min(keyDataLength, xml.length) : xml.length);
			}
		}
		for (String media : new String[] { "home.html", "Media/html/alpha.html", "Media/images/alpha.png", "Media/images/beta.png" }) {
			File target = new File(dir, media);
			target.getParentFile().mkdirs();
			Files.write(target.toPath(), resource(media));
		}
		return new File(dir, "SampleKey.lk4");
	}

	private static byte[] resource(String name) throws Exception {
		try (InputStream in = PlayerTestSupport.class.getResourceAsStream("/samplekey/" + name)) {
			return in.readAllBytes();
		}
	}

	public static <T> T onEdt(Callable<T> call) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (failure.get() != null) {
			throw new IllegalStateException(failure.get());
		}
		return result.get();
	}

	public static void onEdt(Runnable run) {
		onEdt(() -> {
			run.run();
			return null;
		});
	}

	/**
	 * The rows the tree shows under its root, as its model gives them.
	 */
	public static int shownChildren(javax.swing.JTree tree) {
		return onEdt(() -> tree.getModel().getChildCount(tree.getModel().getRoot()));
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Lets the event queue run what has been posted so far.
	 */
	public static void idle() {
		for (int i = 0; i < 3; i++) {
			onEdt(() -> { });
		}
	}

	/**
	 * The dialogs showing now; a test that has looked at them closes them with closeDialogs.
	 */
	public static JDialog[] openDialogs() {
		return onEdt(() -> {
			java.util.List<JDialog> dialogs = new java.util.ArrayList<JDialog>();
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialogs.add((JDialog) w);
				}
			}
			return dialogs.toArray(new JDialog[0]);
		});
	}

	/**
	 * The message of the option pane (message box) showing now, or null.
	 */
	public static Object shownMessage() {
		for (JDialog dialog : openDialogs()) {
			JOptionPane pane = onEdt(() -> find(dialog.getContentPane(), JOptionPane.class));
			if (pane != null) {
				return pane.getMessage();
			}
		}
		return null;
	}

	/**
	 * The first component of the type inside the container (depth first) that passes the test,
	 * or null.
	 */
	public static <T> T find(java.awt.Container container, Class<T> type, java.util.function.Predicate<T> test) {
		for (java.awt.Component c : container.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			T found = c instanceof java.awt.Container ? find((java.awt.Container) c, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static <T> T find(java.awt.Container container, Class<T> type) {
		return find(container, type, c -> true);
	}

	/**
	 * The rows the tree's model shows, as item names, a node's children in brackets after it:
	 * "Leaf shape[round] Plant height".
	 */
	public static String shown(javax.swing.JTree tree) {
		return onEdt(() -> shown(tree.getModel(), tree.getModel().getRoot()));
	}

	private static String shown(javax.swing.tree.TreeModel model, Object node) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < model.getChildCount(node); i++) {
			Object child = model.getChild(node, i);
			rows.append(rows.length() > 0 ? " " : "").append(((CoreItemTreeNode) child).getItem().getName());
			if (model.getChildCount(child) > 0) {
				rows.append("[").append(shown(model, child)).append("]");
			}
		}
		return rows.toString();
	}

	/**
	 * Clicks, as the mouse does, the row button of the type (check box, number field) on the row
	 * of the item in the tree.
	 */
	public static void clickRowButton(javax.swing.JTree tree, long itemId, Class<? extends java.awt.Component> button, int modifiers) {
		onEdt(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			for (int row = 0; row < tree.getRowCount(); row++) {
				javax.swing.tree.TreePath path = tree.getPathForRow(row);
				if (((CoreItemTreeNode) path.getLastPathComponent()).getId() == itemId) {
					java.awt.Rectangle bounds = tree.getPathBounds(path);
					java.awt.Component cell = tree.getCellRenderer().getTreeCellRendererComponent(tree, path.getLastPathComponent(), true, true, true, row, true);
					cell.setBounds(bounds);
					cell.doLayout();
					java.awt.Component target = find((java.awt.Container) cell, button);
					target.getParent().doLayout();
					java.awt.Point at = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, cell);
					at.translate(bounds.x, bounds.y);
					for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
						tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), modifiers, at.x, at.y, 1, false, MouseEvent.BUTTON1));
					}
					return;
				}
			}
			throw new AssertionError("no row " + itemId + " in " + shown(tree));
		});
		idle();
	}

	/**
	 * Clicks the window's menu item of the action; what it opens is left showing.
	 */
	public static void menu(PlayerManager manager, String action) throws Exception {
		javax.swing.AbstractButton item = onEdt(() -> menuItem(manager.frameParent.getJMenuBar(), manager.actionManager.getAction(action)));
		SwingUtilities.invokeLater(() -> item.doClick(0));
		Thread.sleep(200);
		idle();
	}

	public static javax.swing.AbstractButton menuItem(java.awt.Container menu, Object action) {
		java.awt.Component[] items = menu instanceof javax.swing.JMenu ? ((javax.swing.JMenu) menu).getMenuComponents() : menu.getComponents();
		for (java.awt.Component c : items) {
			if (c instanceof javax.swing.JMenu) {
				javax.swing.AbstractButton item = menuItem((javax.swing.JMenu) c, action);
				if (item != null) {
					return item;
				}
			}
			else if (c instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) c).getAction() == action) {
				return (javax.swing.AbstractButton) c;
			}
		}
		return null;
	}

	/**
	 * Clicks the button with the text in the dialogs showing (the last opened first).
	 */
	public static void press(String text) throws Exception {
		waitFor(() -> button(text) != null);
		javax.swing.AbstractButton button = button(text);
		SwingUtilities.invokeLater(() -> button.doClick(0));
		Thread.sleep(200);
		idle();
	}

	private static javax.swing.AbstractButton button(String text) {
		JDialog[] dialogs = openDialogs();
		for (int i = dialogs.length - 1; i >= 0; i--) {
			java.awt.Container pane = dialogs[i].getContentPane();
			javax.swing.AbstractButton button = onEdt(() -> find(pane, javax.swing.AbstractButton.class, b -> text.equals(b.getText())));
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	/**
	 * Runs, later on the event thread, what opens a modal dialog, and returns the dialog once it
	 * shows.
	 */
	public static JDialog showing(Runnable opens) throws InterruptedException {
		int before = openDialogs().length;
		SwingUtilities.invokeLater(opens);
		waitFor(() -> openDialogs().length > before);
		JDialog[] dialogs = openDialogs();
		return dialogs[dialogs.length - 1];
	}

	/**
	 * Waits for a dialog that the test is after to show, such as the modal dialog of an action
	 * run with SwingUtilities.invokeLater.
	 */
	public static JDialog waitForDialog(Predicate<JDialog> which) throws InterruptedException {
		AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor(() -> {
			for (JDialog dialog : openDialogs()) {
				if (which.test(dialog)) {
					found.set(dialog);
					return true;
				}
			}
			return false;
		});
		idle();
		return found.get();
	}

	/**
	 * The components of the given type inside the container, in the order they are laid out.
	 */
	public static <T> java.util.List<T> components(java.awt.Container container, Class<T> type) {
		return onEdt(() -> {
			java.util.List<T> found = new java.util.ArrayList<T>();
			for (java.awt.Component c : container.getComponents()) {
				if (type.isInstance(c)) {
					found.add(type.cast(c));
				}
				if (c instanceof java.awt.Container) {
					found.addAll(components((java.awt.Container) c, type));
				}
			}
			return found;
		});
	}

	/**
	 * The showing window of the given type, once it shows.
	 */
	public static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
		AtomicReference<T> shown = new AtomicReference<T>();
		waitFor(() -> onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					shown.set(type.cast(w));
				}
			}
			return shown.get() != null;
		}));
		return shown.get();
	}

	public static void closeDialogs() {
		for (JDialog dialog : openDialogs()) {
			onEdt(() -> dialog.dispose());
		}
	}

	/**
	 * Closes the dialogs showing and the player's window, if a player was started.
	 */
	public static void close(ApplicationPlayerManager manager) {
		closeDialogs();
		if (manager != null) {
			onEdt(() -> manager.frameParent.dispose());
		}
	}
}
