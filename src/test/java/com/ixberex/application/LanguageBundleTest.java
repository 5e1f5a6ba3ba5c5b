/*
 * Collects string and icon keys from the main sources, from literal call arguments and from action
 * names passed to super constructors, and checks each against a player manager initialised from
 * the shipped properties. initialise reads every source file once, before any test runs.
 * actionKeys and literals then work on that shared list, and each test reports every failing key
 * at once.
 */
package com.ixberex.application;

import static org.junit.Assert.assertEquals;

import com.ixberex.lucid.player.application.ApplicationPlayerManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every string and icon key the built code reads by name, and the keys of every action it
 * defines, are answered by the language bundle: no "missing resource" text and no missing image.
 */
public class LanguageBundleTest {

	private static ApplicationPlayerManager manager;
	private static List<String> sources = new ArrayList<String>();

	@BeforeClass
	public static void initialise() throws Exception {
		manager = new ApplicationPlayerManager();
		manager.initialise("resource/LucidPlayer.properties");
		String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), "UTF-8");
		// Only the pom.xml span from the marker comment up to the closing excludes tag is kept. A
		// source file is skipped when its path appears in that span between > and <, either
		// relative to the root or with the src/main/java prefix. If either marker is absent,
		// indexOf gives -1 and substring throws.
		String leftOut = pom.substring(pom.indexOf("<!-- Files that do not compile yet"), pom.indexOf("</excludes>"));
		for (String root : new String[] { "src/main/java" }) {
			try (Stream<Path> files = Files.walk(Paths.get(root))) {
				// The method reference to iterator lets the for-each loop consume the walk's
				// stream, and the try-with-resources closes the walk afterwards.
				for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
					String relative = Paths.get(root).relativize(file).toString();
					if (!leftOut.contains(">" + relative + "<") && !leftOut.contains(">src/main/java/" + relative + "<")) {
						sources.add(read(file));
					}
				}
			}
		}
	}

	private static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), "UTF-8");
	}

	/**
	 * Captures the quoted second argument of a super(identifier, "name") call, limited to
	 * lower-case letters and underscores; for example, super(manager, "restart_key") yields
	 * restart_key.
	 */
	private static final String ACTION_NAME = "super\\(\\s*\\w+\\s*,\\s*\"([a-z_]+)\"\\s*\\)";

	/**
	 * The keys an action reads, built from its name as ApplicationAction, or UndoableAction for
	 * the undoable ones, builds them.
	 */
	private static TreeSet<String> actionKeys(String[] suffixes, String[] undoableSuffixes) {
		TreeSet<String> keys = new TreeSet<String>();
		for (String source : sources) {
			// A source counts as undoable when it extends UndoableAction or PlayerUndoableAction
			// anywhere in its text, and then every action name in it gets the dotted suffixes
			// instead. The (?s) flag lets .* cross line breaks.
			boolean undoable = source.matches("(?s).*extends\\s+(Player)?UndoableAction.*");
			for (String action : literals(ACTION_NAME, source)) {
				for (String suffix : undoable ? undoableSuffixes : suffixes) {
					// For example, restart_key with the plain suffixes gives restart_key_name,
					// restart_key_description, restart_key_accelerator_key and
					// restart_key_mnemonic_key.
					keys.add(action + suffix);
				}
			}
		}
		return keys;
	}

	private static TreeSet<String> literals(String regex) {
		TreeSet<String> keys = new TreeSet<String>();
		for (String source : sources) {
			keys.addAll(literals(regex, source));
		}
		return keys;
	}

	private static TreeSet<String> literals(String regex, String source) {
		TreeSet<String> keys = new TreeSet<String>();
		Matcher m = Pattern.compile(regex).matcher(source);
		while (m.find()) {
			// Group 1 is the captured key. The TreeSet drops duplicates and keeps keys sorted, so
			// the failure list reads alphabetically.
			keys.add(m.group(1));
		}
		return keys;
	}

	@Test
	public void everyStringKeyIsInTheBundle() {
		TreeSet<String> keys = literals("getLanguageString\\(\\s*\"([^\"]+)\"\\s*\\)");
		keys.addAll(actionKeys(new String[] { "_name", "_description", "_accelerator_key", "_mnemonic_key" },
				new String[] { ".Name", ".ShortDescription", ".AcceleratorKey", ".MnemonicKey" }));
		List<String> missing = new ArrayList<String>();
		for (String key : keys) {
			// A key counts as missing when the lookup returns the RESOURCE_NOT_FOUND text.
			if (CentralManager.RESOURCE_NOT_FOUND.equals(manager.getLanguageString(key))) {
				missing.add(key);
			}
		}
		// Comparing with an empty list makes a failure print every missing key together, and the
		// message gives how many keys were checked.
		assertEquals("keys read: " + keys.size(), new ArrayList<String>(), missing);
	}

	@Test
	public void everyIconKeyGivesAnImage() {
		TreeSet<String> keys = literals("getLanguageIcon\\(\\s*\"([^\"]+)\"\\s*\\)");
		keys.addAll(actionKeys(new String[] { "_icon" }, new String[] { ".SmallIcon" }));
		List<String> missing = new ArrayList<String>();
		for (String key : keys) {
			// An icon passes only if it is present and reports a positive width, so an icon whose
			// image has no size also fails.
			if (manager.getLanguageIcon(key) == null || manager.getLanguageIcon(key).getIconWidth() <= 0) {
				missing.add(key);
			}
		}
		assertEquals("icons read: " + keys.size(), new ArrayList<String>(), missing);
	}
}
