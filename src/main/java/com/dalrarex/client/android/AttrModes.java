package com.dalrarex.client.android;

/**
 * Shared size and mode values.
 * 
 */
public final class AttrModes {

	/** Field to define the mode. */
	public static int DAY_OUTSIDE_MONTH = 1;

	/** Field to define the mode. */
	public static int DAY_IN_MONTH = 2;

	/** Field to define the size. */
	public static int DEFAULT_SIZE = 42;
}
