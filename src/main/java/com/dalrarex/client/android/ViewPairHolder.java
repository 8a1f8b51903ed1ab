package com.dalrarex.client.android;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a header and a body row with their text views; all start null.
 */
final class ViewPairHolder {
	LinearLayout headerLayout = null;
	TextView headerText = null;
	LinearLayout bodyLayout = null;
	TextView bodyText = null;
}
