package com.dalrarex.client.android;

/**
 * Plain holder for one list row. The full constructor stores its string arguments as given and
 * always resets position to 0.
 */
public final class ListItemInfo {
    public String name = new String("");
    public String path = new String("");
    public boolean selected = false;
    public String label = "";
    public int count = 0;
    public int position = 0;
    public String description = new String("");

    public ListItemInfo() {
    }

    public ListItemInfo(String name, String path, boolean selected, String label,
            int count, String description) {
        this.name = name;
        this.path = path;
        this.selected = selected;
        this.label = label;
        this.count = count;
        this.description = description;
        this.position = 0;
    }
}
