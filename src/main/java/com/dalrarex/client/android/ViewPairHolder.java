package com.dalrarex.client.android;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one day cell: its background, day number, event bars and week number;
 * all start null.
 */
final class ViewPairHolder {
	LinearLayout cellLayout = null;
	TextView dayText = null;
	LinearLayout eventLayout = null;
	TextView weekText = null;
}
