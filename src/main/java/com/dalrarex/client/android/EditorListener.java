package com.dalrarex.client.android;

/**
 * Marks the object kept by ActionPopup.setDismissListener.
 */
interface EditorListener {
}
