package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar, or the older
 * "calendar"), which is not there under Robolectric. It keeps the calendars, events and reminders
 * tables that CalendarManager queries, inserts into, updates and deletes from, in an in-memory
 * SQLite database. A test registers it under the calendar's authority
 * (Robolectric.setupContentProvider) and adds its calendars with insert.
 * Paths: content://AUTHORITY/TABLE; updates and deletes take content://AUTHORITY/TABLE/ID.
 */
public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, "_id=?", new String[] { uri.getLastPathSegment() });
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), "_id=?", new String[] { uri.getLastPathSegment() });
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
