package com.dalrarex.client.android;

/**
 * Shared size and mode values.
 * 
 */
public final class AttrModes {

	/** Field to define the mode. */
	public static int MODE_SINGLE = 1;

	/** Field to define the mode. */
	public static int MODE_MULTIPLE = 2;

	/** Field to define the size. */
	public static int DEFAULT_SIZE = 42;
}
