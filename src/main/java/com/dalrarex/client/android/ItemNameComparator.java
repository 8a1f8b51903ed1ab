package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * Items by their text, ignoring case.
 */
final class ItemNameComparator implements Comparator<LengthPrefixedField> {
	@Override
	public int compare(LengthPrefixedField a, LengthPrefixedField b) {
		return a.text.compareToIgnoreCase(b.text);
	}
}
