package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * This class is a comparator for comparing Comparable fields (Inverted for
 * Descending).
 * 
 */
final class ModificationDateDescComparator implements Comparator {

	/**
	 * Compare the modification dates of two notes in descending order.
	 * 
	 * @param obj1
	 *            The first Note Item data.
	 * @param obj2
	 *            The second Note Item data.
	 * @return The comparison result.
	 */
	@Override
	public int compare(final Object obj1, final Object obj2) {
		// Negates the ascending result; a 0 from a failed comparison stays 0.
		return -ModificationDateComparator.compareModificationDates((Note) obj1,
				(Note) obj2);
	}

}
