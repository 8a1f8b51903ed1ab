package com.dalrarex.client.android;

import android.graphics.drawable.Drawable;

/**
 * Menu entry class.
 */
public final class MenuEntry {

	/**
	 * The menu item label.
	 */
	private String label = null;
	public String getLabel() {
		return label;
	}

	/**
	 * The menu item icon.
	 */
	private Drawable icon = null;
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * The menu item description.
	 */
	private String subLabel = null;
	public String getSubLabel() {
		return subLabel;
	}

	/**
	 * The menu item icon id.
	 */
	private int id = 0;
	public int getId() {
		return id;
	}

	/**
	 * The menu item checked flag.
	 */
	private boolean checked = false;
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean b) {
		checked = b;
	}

	/**
	 * The menu item enabled flag.
	 */
	private boolean enabled = false;
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The menu item hidden in menu flag.
	 */
	private boolean hidden = false;
	public boolean isHidden() {
		return hidden;
	}
	/**
	 * Hiding is one-way; no method in this class clears it.
	 */
	public void hide() {
		hidden = true;
	}

	/**
	 * The menu item locked flag.
	 */
	private boolean locked = false;
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Every field starts null, zero or false, so entries start disabled and unlocked.
	 */
	public MenuEntry() {
		label = null;
		icon = null;
		subLabel = null;
		id = 0;
		checked = false;
		enabled = false;
		hidden = false;
		locked = false;
	}

	/**
	 * subLabel stays null, and enabled and locked stay false. Only checked and hidden can change
	 * later.
	 */
	public MenuEntry(final int resId, final Drawable d, final String s) {
		label = s;
		icon = d;
		subLabel = null;
		id = resId;
		checked = false;
		enabled = false;
		hidden = false;
		locked = false;
	}
}
