package com.dalrarex.client.android;

/**
 * Three Int Callback
 * The interface for a callback with three arguments.
 */
public interface ThreeIntCallback {

	/**
	 * Three Argument callback.
	 *
	 * @param year
	 *            The first argument.
	 * @param month
	 *            The month, 0 for January.
	 * @param day
	 *            The third argument.
	 */
	void onValueChanged(final int year, final int month, final int day);
}
