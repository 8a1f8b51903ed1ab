package com.dalrarex.client.android;

import java.io.File;
import java.util.Comparator;

/**
 * This class is a comparator for comparing two file modification date and order
 * by. Descending.
 * 
 */
final class FileDateDescComparator implements Comparator {

	/**
	 * Compare two file dates and return a result.
	 * 
	 * @param item1
	 *            The first File.
	 * @param item2
	 *            The second File.
	 * @return The comparison result.
	 */
	private static int compareModifiedDesc(final File item1, final File item2) {
		int iResult = 0;
		try {
			// Negated, so newest comes first. lastModified gives 0 for a missing file, so such
			// files sort last. Exceptions count as equal.
			iResult = -new AlarmSpec(item1.lastModified())
					.compareStartTo(new AlarmSpec(item2.lastModified()));
		} catch (final Exception e) {
			iResult = 0;
		}
		return iResult;
	}

	@Override
	public int compare(final Object obj1, final Object obj2) {
		final File filer1 = (File) obj1;
		final File filer2 = (File) obj2;
		return compareModifiedDesc(filer1, filer2);
	}

}
