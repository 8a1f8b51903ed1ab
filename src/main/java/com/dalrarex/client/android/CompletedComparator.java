package com.dalrarex.client.android;

import java.util.Comparator;

/**
 * Open items ('0') before completed ones ('1').
 */
final class CompletedComparator implements Comparator<LengthPrefixedField> {
	@Override
	public int compare(LengthPrefixedField a, LengthPrefixedField b) {
		return a.typeCode - b.typeCode;
	}
}
