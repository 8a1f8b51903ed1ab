package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * This class is a comparator for comparing the order in the items.
 * 
 */
final class ItemOrderComparator implements Comparator {

	/**
	 * Compare two list items by their state, group and order.
	 * 
	 * @param itemData1
	 *            The first item data.
	 * @param itemData2
	 *            The second item data.
	 * @return The comparison result.
	 */
	private static int compareDeletedLast(final ListItem itemData1,
			final ListItem itemData2) {
		// Starts at -1, so a FIRST item1 always sorts first. An ORDERED item1 goes after an
		// ORDERED item2 only at equal or higher order. Other states go by group, then order. Never
		// returns 0.
		int iResult = -1;
		if (itemData1.data.state != AlarmSpec.FIRST) {
			if (itemData1.data.state == AlarmSpec.ORDERED) {
				if (itemData2.data.state == AlarmSpec.ORDERED
						&& itemData1.data.order >= itemData2.data.order) {
					iResult = 1;
				}
			} else {
				if (itemData1.data.group != itemData2.data.group) {
					iResult = (itemData1.data.group >= itemData2.data.group) ? 1
							: -1;
				} else {
					iResult = (itemData1.data.order >= itemData2.data.order) ? 1
							: -1;
				}
			}
		}
		return iResult;
	}

	@Override
	public int compare(final Object item1, final Object item2) {
		final ListItem itemData1 = (ListItem) item1;
		final ListItem itemData2 = (ListItem) item2;
		return compareDeletedLast(itemData1, itemData2);
	}

}
