/*
 * Mutable record of one note: its text fields, flags, category, type, alarm type and an optional
 * thumbnail bitmap, all shared through public fields.
 */
package com.dalrarex.client.android;

import android.graphics.Bitmap;

final class NoteData {
    public String title = new String("");
    public String displayTitle = "";
    public String notes = new String("");
    public String alarmText = "";
    public String url = new String("");
    public String tag = new String("");
    public boolean allDay = false;
    public String repeatRule = new String("");
    public boolean reminderEnabled = true;
    public String reminderText = new String("");
    public boolean visible = true;
    public boolean dirty = false;
    public boolean locked = false;
    public boolean secure = false;
    public boolean favorite = false;
    public boolean deleted = false;
    public byte category = (byte) 0;
    public int noteType = Note.DEFAULT_COLOR;
    public int alarmType = 0;
    public boolean pinned = false;
    public int repeatCount = 0;
    public String content = new String();
    public Bitmap thumbnail = null;
    public boolean selected = false;

    /**
     * Copies title, category, display title, notes, alarm text, url, tag, the secure flag, type,
     * the favourite flag and alarm type. It resets deleted, dirty, locked, pinned, selected,
     * repeatCount, thumbnail and content. allDay, repeatRule, reminderEnabled, reminderText and
     * visible keep their field initialisers.
     */
    public NoteData(String title, byte category, String displayTitle,
            String notes, String alarmText, String url,
            String tag, boolean isSecure, int noteType,
            boolean isFavorite, int alarmType) {
        this.title = title;
        this.deleted = false;
        this.category = category;
        this.displayTitle = displayTitle;
        this.notes = notes;
        this.alarmText = alarmText;
        this.url = url;
        this.tag = tag;
        this.dirty = false;
        this.locked = false;
        this.secure = isSecure;
        this.noteType = noteType;
        this.favorite = isFavorite;
        this.alarmType = alarmType;
        this.pinned = false;
        this.repeatCount = 0;
        this.thumbnail = null;
        this.content = "";
        this.selected = false;
    }

    /**
     * Leaves every field at its initialiser: all strings are empty, reminderEnabled and visible
     * are true, other flags are false, thumbnail is null and noteType is Note.DEFAULT_COLOR.
     */
    public NoteData() {
    }
}
