package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar, or the older
 * "calendar"), which is not there under Robolectric. It keeps the calendars, events and reminders
 * tables that CalendarManager queries, inserts into, updates and deletes from, in an in-memory
 * SQLite database. A test registers it under the calendar's authority
 * (Robolectric.setupContentProvider) and adds its calendars with insert.
 * Paths: content://AUTHORITY/TABLE and content://AUTHORITY/TABLE/ID.
 */
public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                + " description TEXT, dtstart INTEGER, dtend INTEGER, lastDate INTEGER, allDay INTEGER,"
                + " eventStatus INTEGER, hasAlarm INTEGER, eventLocation TEXT, eventTimezone TEXT, rrule TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER,"
                + " minutes INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /** Adds the row id of a TABLE/ID uri to the selection. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    /** Like the device's provider, a single event's last date is its end. */
    private static void setLastDate(String table, ContentValues values) {
        if (table.equals("events") && values.containsKey("dtend") && values.get("rrule") == null) {
            values.put("lastDate", values.getAsLong("dtend"));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        setLastDate(table(uri), row);
        long id = db.insertOrThrow(table(uri), null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        setLastDate(table(uri), row);
        return db.update(table(uri), row, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), where(uri, selection), selectionArgs);
        if (table(uri).equals("events") && uri.getPathSegments().size() > 1) {
            // Deleting an event also deletes its reminders.
            db.delete("reminders", "event_id=?", new String[] { uri.getLastPathSegment() });
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
