/*
 * Names and finds the language files of a locale. A language file is named after a base name and
 * the parts of its locale, as ResourceBundle names them: base_de, base_de_CH, base_de_CH_var.
 */
package com.ixberex.application.i18n;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

	private static final String EXTENSION = ".properties";

	/**
	 * The file names (without extension) that may hold strings for the locale, from the most
	 * general to the most specific, so that a later one overrides an earlier one: for de_CH and
	 * base "a" they are a, a_de, a_de_CH.
	 */
	public static String[] getCandidateNames(String baseName, Locale locale) {
		List names = new ArrayList();
		names.add(baseName);
		if (locale.getLanguage().length() > 0) {
			String name = baseName + "_" + locale.getLanguage();
			names.add(name);
			if (locale.getCountry().length() > 0 || locale.getVariant().length() > 0) {
				name += "_" + locale.getCountry();
				if (locale.getCountry().length() > 0) {
					names.add(name);
				}
				if (locale.getVariant().length() > 0) {
					names.add(name + "_" + locale.getVariant());
				}
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The locales of the language files named after baseName in the directory.
	 */
	public static Locale[] findLocales(URI directory, String baseName) {
		List locales = new ArrayList();
		String[] files = new File(directory).list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				Locale locale = toLocale(files[i], baseName);
				if (locale != null) {
					locales.add(locale);
				}
			}
		}
		return (Locale[]) locales.toArray(new Locale[locales.size()]);
	}

	/**
	 * The locales that already have a language file named after baseName in the resource folder
	 * of the working directory.
	 */
	public static Locale[] getExistingLocales(String baseName) {
		return findLocales(new File(System.getProperty("user.dir"), "resource").toURI(), baseName);
	}

	/**
	 * The locale a file name stands for, or null when it is not a language file of baseName:
	 * "a_de_CH.properties" gives de_CH.
	 */
	private static Locale toLocale(String fileName, String baseName) {
		if (!fileName.startsWith(baseName + "_") || !fileName.endsWith(EXTENSION)) {
			return null;
		}
		String[] parts = fileName.substring(baseName.length() + 1, fileName.length() - EXTENSION.length()).split("_", 3);
		if (parts[0].length() == 0) {
			return null;
		}
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}
}
