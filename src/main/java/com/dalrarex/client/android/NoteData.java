package com.dalrarex.client.android;

import android.graphics.Bitmap;

/**
 * Mutable holder for one note's display fields. The full constructor stores its string arguments
 * as given and resets the flags, repeat count, content and thumbnail. reminderEnabled and visible
 * stay true, and allDay stays false. The no-argument form keeps every field default.
 */
final class NoteData {
    public String title = new String("");
    public String location = new String("");
    public String notes = new String("");
    public String organizer = new String("");
    public String url = new String("");
    public String tag = new String("");
    public boolean allDay = false;
    public String repeatRule = new String("");
    public boolean reminderEnabled = true;
    public String reminderText = new String("");
    public boolean visible = true;
    public boolean dirty = false;
    public boolean locked = false;
    public boolean archived = false;
    public boolean hidden = false;
    public boolean deleted = false;
    public byte type = (byte) 0;
    public int color = Note.DEFAULT_COLOR;
    public int priority = 0;
    public boolean pinned = false;
    public int repeatCount = 0;
    public String content = new String();
    public Bitmap thumbnail = null;
    public boolean selected = false;

    public NoteData(String title, byte type, String location,
            String notes, String organizer, String url,
            String tag, boolean isArchive, int color,
            boolean isHidden, int priority) {
        this.title = title;
        this.deleted = false;
        this.type = type;
        this.location = location;
        this.notes = notes;
        this.organizer = organizer;
        this.url = url;
        this.tag = tag;
        this.dirty = false;
        this.locked = false;
        this.archived = isArchive;
        this.color = color;
        this.hidden = isHidden;
        this.priority = priority;
        this.pinned = false;
        this.repeatCount = 0;
        this.thumbnail = null;
        this.content = "";
        this.selected = false;
    }

    public NoteData() {
    }
}
