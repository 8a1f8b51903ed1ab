package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * This class is a comparator for comparing two integer numbers as text in
 * ascending order.
 * 
 */
final class ColorComparator implements Comparator {

	/**
	 * Compare two integer values as text and return a result.
	 * 
	 * @param item1
	 *            The item data.
	 * @param item2
	 *            The item data.
	 * @return The comparison result.
	 */
	private static int compareNumbersAsText(final Note item1, final Note item2) {
		int iResult = 0;
		try {
			// Colours are compared as text, so 10 sorts before 9 ("1" is below "9"). Any exception
			// counts as equal.
			iResult = new String((int) item1.color + "").toLowerCase()
					.compareTo(new String((int) item2.color + "").toLowerCase());
		} catch (final Exception e) {
			iResult = 0;
		}
		return iResult;
	}

	@Override
	public int compare(final Object obj1, final Object obj2) {
		final Note item1 = (Note) obj1;
		final Note item2 = (Note) obj2;
		return compareNumbersAsText(item1, item2);
	}

}
