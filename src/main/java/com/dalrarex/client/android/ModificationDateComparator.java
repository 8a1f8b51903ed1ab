package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * This class is a comparator for comparing Comparable fields.
 * 
 */
final class ModificationDateComparator implements Comparator {

	/**
	 * Compare the modification dates of two notes.
	 * 
	 * @param item1
	 *            The first Note Item data.
	 * @param item2
	 *            The second Note Item data.
	 * @return The comparison result.
	 */
	public static int compareModificationDates(final Note item1, final Note item2) {
		int iResult = 0;
		try {
			// Both dates are wrapped in AlarmSpec and compared with compareStartTo. Any exception
			// makes the pair equal. Public so the descending comparator reuses it.
			iResult = new AlarmSpec(item1.modificationDate)
					.compareStartTo(new AlarmSpec(
							item2.modificationDate));
		} catch (final Exception e) {
			iResult = 0;
		}
		return iResult;
	}

	@Override
	public int compare(final Object obj1, final Object obj2) {
		final Note item1 = (Note) obj1;
		final Note item2 = (Note) obj2;
		return compareModificationDates(item1, item2);
	}

}
