package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * This class is a comparator for comparing two integer numbers as text
 * (descending).
 * 
 */
final class ColorDescComparator implements Comparator {

	/**
	 * Compare two integers as text and return a result.
	 * 
	 * @param item1
	 *            The first Note Item data.
	 * @param item2
	 *            The second Note Item data.
	 * @return The comparison result.
	 */
	private static int compareNumbersAsTextDesc(final Note item1, final Note item2) {
		int iResult = 0;
		try {
			// The ascending text order negated, so "9" comes before "10". Any exception counts as
			// equal and gives 0.
			iResult = -new String((int)item1.color + "").toLowerCase().compareTo(
					(new String((int)item2.color + "").toLowerCase()));
		} catch (final Exception e) {
			iResult = 0;
		}
		return iResult;
	}

	@Override
	public int compare(final Object obj1, final Object obj2) {
		final Note item1 = (Note) obj1;
		final Note item2 = (Note) obj2;
		return compareNumbersAsTextDesc(item1, item2);
	}

}
