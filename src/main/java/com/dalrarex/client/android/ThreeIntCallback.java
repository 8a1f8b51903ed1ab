package com.dalrarex.client.android;

/**
 * Three Int Callback
 * The interface for a callback with three arguments.
 */
public interface ThreeIntCallback {

	/**
	 * Three Argument callback.
	 *
	 * @param iArg1
	 *            The first argument.
	 * @param iArg2
	 *            The second argument.
	 * @param iArg3
	 *            The third argument.
	 */
	void onValueChanged(final int iArg1, final int iArg2, final int iArg3);
}
