package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * This class is a comparator for comparing two sort keys in descending order.
 * 
 */
final class AlarmStartDescComparator implements Comparator {

	/**
	 * Compare two sort keys and return a result.
	 * 
	 * @param item1
	 *            The first item data.
	 * @param item2
	 *            The second item data.
	 * @return The comparison result.
	 */
	private static int compareAlarmStartsDesc(final Note item1, final Note item2) {
		int iResult = 0;
		try {
			// The ascending AlarmSpec order negated. Any exception makes the pair equal rather
			// than failing the sort.
			iResult = -new AlarmSpec(item1.alarmSpec)
					.compareStartTo(new AlarmSpec(
							item2.alarmSpec));
		} catch (final Exception e) {
			iResult = 0;
		}
		return iResult;
	}

	@Override
	public int compare(final Object obj1, final Object obj2) {
		final Note item1 = (Note) obj1;
		final Note item2 = (Note) obj2;
		return compareAlarmStartsDesc(item1, item2);
	}

}
