/*
 * Holds one list row's name, text, label, description, selection and priority in public fields
 * that callers read and write directly. The full constructor leaves position at 0, so position
 * must be assigned separately.
 */
package com.dalrarex.client.android;

public final class ListItemInfo {
    public String name = new String("");
    public String text = new String("");
    public boolean selected = false;
    public String label = "";
    public int priority = 0;
    public int position = 0;
    public String description = new String("");

    public ListItemInfo() {
    }

    public ListItemInfo(String name, String text, boolean selected, String label,
            int priority, String description) {
        this.name = name;
        this.text = text;
        this.selected = selected;
        this.label = label;
        this.priority = priority;
        this.description = description;
        this.position = 0;
    }
}
