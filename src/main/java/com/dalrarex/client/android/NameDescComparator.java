package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * This class is a comparator for comparing two names in descending order.
 * 
 */
final class NameDescComparator implements Comparator {

	/**
	 * Compare two names and return a result.
	 * 
	 * @param item1
	 *            The first name.
	 * @param item2
	 *            The second name.
	 * @return The comparison result.
	 */
	private static int compareNamesDesc(final Note item1, final Note item2) {
		int iResult = 0;
		try {
			final String name1 = new String(item1.displayTitle).toLowerCase();
			final String name2 = new String(item2.displayTitle).toLowerCase();
			final String s1 = (NoteManager.isSentinel(item1.displayTitle)|| item1.displayTitle.length() == 0) ? new String(
							"") : name1;
			final String s2 = (NoteManager.isSentinel(item2.displayTitle) || item2.displayTitle.length() == 0) ? new String(
							"") : name2;
			// Negated, so sentinel and empty titles, mapped to "", sort after all others. Case is
			// ignored. Any exception gives 0.
			iResult = -s1.compareTo(s2);
		} catch (final Exception e) {
			iResult = 0;
		}
		return iResult;
	}

	@Override
	public int compare(final Object obj1, final Object obj2) {
		final Note item1 = (Note) obj1;
		final Note item2 = (Note) obj2;
		return compareNamesDesc(item1, item2);
	}

}
