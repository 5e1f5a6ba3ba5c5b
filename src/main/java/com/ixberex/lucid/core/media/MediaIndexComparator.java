/*
 * Orders media details by their media index.
 */
package com.ixberex.lucid.core.media;

import java.util.Comparator;

public class MediaIndexComparator implements Comparator {

	private static final MediaIndexComparator INSTANCE = new MediaIndexComparator();

	public static Comparator getInstance() {
		return INSTANCE;
	}

	public int compare(Object o1, Object o2) {
		// Sorts in ascending index order. Details never given an index keep -1, so they sort
		// before indexed ones. Integer.compare keeps extreme values from overflowing.
		return Integer.compare(((CoreMediaDetails) o1).getMediaIndex(), ((CoreMediaDetails) o2).getMediaIndex());
	}
}
