package com.dalrarex.client.android;

/**
 * Class for a List Entry and comparisons.
 * 
 */
final class ListEntry {

	/** The entry Title. */
	public String title = new String("");

	/** The Key. */
	public String key = new String("");

	/** The count shown beside the entry. */
	public String count = "";

	/**
	 * To indicate if this list entry is selected.
	 */
	public boolean selected = false;

	/**
	 * The drawable resource id of the entry icon.
	 */
	public int iconId = 0;

	/**
	 * To indicate if this element is dirty.
	 */
	public boolean dirty = false;

	/**
	 * Class constructor taking list entry data.
	 * 
	 * @param itemIcon
	 *            Drawable resource id of the icon
	 * @param itemText
	 *            The entry title
	 * @param itemKey
	 *            The item unique key
	 * @param itemCount
	 *            The count
	 * @param selectItem
	 *            The selected flag
	 */
	public ListEntry(final int itemIcon, final String itemText,
			final String itemKey, final String itemCount, final boolean selectItem) {
		iconId = itemIcon;
		title = itemText;
		key = itemKey;
		count = itemCount;
		selected = selectItem;
		// A new entry always starts clean, whatever its other data.
		dirty = false;
	}

	@Override
	public boolean equals(final Object obj) {
		// Identity is the key alone; title, count, icon and flags are ignored. A null key on
		// this entry throws.
		if (obj == null || (obj instanceof ListEntry == false)) {
			return false;
		}
		return key.equals(((ListEntry) obj).key);
	}

	// The hashCode is overriden since it depends upon the equals implementation
	@Override
	public int hashCode() {
		// Hashes the same key equals uses, so equal entries land together in hash collections.
		return key.hashCode();
	}
}
