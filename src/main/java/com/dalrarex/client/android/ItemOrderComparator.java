package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * This class is a comparator for comparing the order in the items.
 * 
 */
final class ItemOrderComparator implements Comparator {

	/**
	 * Compare two list items by their occurrence type, count and interval.
	 * 
	 * @param itemData1
	 *            The first item data.
	 * @param itemData2
	 *            The second item data.
	 * @return The comparison result.
	 */
	private static int compareByOccurrence(final ListItem itemData1,
			final ListItem itemData2) {
		// SINGLE items sort first and FIRST items next, each FIRST by interval. The other types go
		// after both, by occurrence count, then interval. Equal items give 0.
		int iResult = -1;
		if (itemData1.data.type != AlarmSpec.occurrenceOne) {
			if (itemData2.data.type == AlarmSpec.occurrenceOne) {
				iResult = 1;
			} else if (itemData1.data.type == AlarmSpec.occurrenceFirst) {
				if (itemData2.data.type == AlarmSpec.occurrenceFirst) {
					iResult = Integer.compare(itemData1.data.interval,
							itemData2.data.interval);
				}
			} else if (itemData2.data.type == AlarmSpec.occurrenceFirst) {
				iResult = 1;
			} else {
				if (itemData1.data.occurrenceCount != itemData2.data.occurrenceCount) {
					iResult = (itemData1.data.occurrenceCount >= itemData2.data.occurrenceCount) ? 1
							: -1;
				} else {
					iResult = Integer.compare(itemData1.data.interval,
							itemData2.data.interval);
				}
			}
		} else if (itemData2.data.type == AlarmSpec.occurrenceOne) {
			iResult = 0;
		}
		return iResult;
	}

	@Override
	public int compare(final Object item1, final Object item2) {
		final ListItem itemData1 = (ListItem) item1;
		final ListItem itemData2 = (ListItem) item2;
		return compareByOccurrence(itemData1, itemData2);
	}

}
