package com.dalrarex.client.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class CalendarManager {

    private String defaultName = "";
    private String defaultTitle = "";

    public String status = null;

    /**
     * The same list instance is cleared and refilled on each loadCalendars call, so a list
     * returned earlier changes when it is called again.
     */
    private List<ItemEntry> calendars = new ArrayList<ItemEntry>();
    private Activity activity;
    /**
     * Only loadReminders writes this field, storing the last exception text from reading a
     * reminder column.
     */
    public String lastError = new String("");

    public CalendarManager(Activity activity_) {
        this.activity = activity_;
    }

    /**
     * Runs the query against the legacy authority first. If that throws IllegalArgumentException
     * or yields null, it retries with com.android.calendar. It returns null when both attempts
     * fail, so every caller must check for null.
     */
    private Cursor query(String[] query, String where, String uriSubpath) {

        Cursor c = null;
        Uri uri;

        uri = Uri.parse("content://calendar/" + uriSubpath);

        try {
            c = this.activity.managedQuery(uri, query, where, null, null);
        } catch (IllegalArgumentException e) {
        }

        if (c == null) {
            uri = Uri.parse("content://com.android.calendar/" + uriSubpath);
            try {
                c = this.activity.managedQuery(uri, query, where, null, null);
            } catch (IllegalArgumentException e) {
            }
        }

        return c;
    }

    /*
     * Lookup android calendar provider.
     */
    private String getProviderUri() {
        // Uses the same probe order as query, but catches every exception. It returns the working
        // authority with a trailing slash, ready for a path to be appended, or null when neither
        // authority answers.
        Uri uri = Uri.parse("content://calendar/calendars");
        Cursor c = null;
        try {
            c = this.activity.managedQuery(uri, null, null, null, null);
        } catch (Exception e) {
        }

        if (c != null) {
            return "content://calendar/";
        } else {
            uri = Uri.parse("content://com.android.calendar/calendars");
            try {
                c = this.activity.managedQuery(uri, null, null, null, null);
            } catch (Exception e) {
            }

            if (c != null) { return "content://com.android.calendar/"; }
        }

        return null;
    }

    /**
     * Collects the minutes value of each reminder row for the event, as strings. The where clause
     * is built by joining text, so eventId goes into the selection exactly as given. A row whose
     * column read throws adds "" and sets lastError.
     */
    private List<String> loadReminders(String eventId) {
        List<String> result = new ArrayList<String>();
        Cursor cursor = this.query(null, "event_id=" + eventId, "reminders");

        result.clear();

        if (cursor != null) {
            // moveToFirst runs before the count check; on an empty cursor it simply fails, and the
            // count check then skips the loop, leaving an empty list.
            cursor.moveToFirst();
            String reminder = "";

            if (cursor.getCount() > 0)
                do {
                    reminder = new String("");
                    try {
                        reminder = cursor.getString(cursor
                                .getColumnIndex("minutes"));
                    } catch (Exception e) {
                        lastError = e.toString();
                    }
                    result.add(reminder);

                } while (cursor.moveToNext());
        }
        return result;
    }

    /**
     * Writes the event's fields over the provider row whose id is the event id. An empty title or
     * description is left out, so the stored value is kept rather than blanked. The method returns
     * 1 once update returns, whatever row count the resolver reports.
     */
    public final int updateEvent(int calId, CalendarEvent calEvent) {

        Uri eventUri = Uri.parse(this.getProviderUri() + "events/");
        int result = 0;

        ContentValues eventValues = new ContentValues();

        eventValues.put("calendar_id", calId);
        if (calEvent.getTitle().length() > 0) {
            eventValues.put("title", calEvent.getTitle());
        }
        if (calEvent.getDescription().length() > 0) {
            eventValues.put("description", calEvent.getDescription());
        }

        eventValues.put("hasAlarm", calEvent.getHasAlarm());

        long start = calEvent.getStart().getTime();
        long end = calEvent.getEnd().getTime();

        eventValues.put("dtstart", start);
        eventValues.put("dtend", end);
        eventValues.put("allDay", (calEvent.isAllDay() == true ? 1 : 0));
        if (calEvent.getRecurrenceRule().length() > 0) {
            eventValues.put("rrule", calEvent.getRecurrenceRule());

        }

        // The event id must be numeric; an unsaved event's id of "LOCAL" makes Integer.valueOf
        // throw NumberFormatException, and nothing here catches it.
        long eventId = Integer.valueOf(calEvent.getEventId());
        Uri uri = ContentUris.withAppendedId(eventUri, eventId);
        ContentResolver resolver = this.activity.getContentResolver();
        resolver.update(uri, eventValues, null, null); // update the event in the Calendar
        result = 1;

        return result;
    }

    /**
     * Returns the number of rows the resolver reports deleted, so 0 means no event had that id. A
     * non-numeric eventId throws NumberFormatException.
     */
    public final int deleteEvent(String eventId) {

        Uri eventUri = Uri.parse(this.getProviderUri() + "events");
        int result = 0;
        Uri uri = ContentUris.withAppendedId(eventUri, Integer.valueOf(eventId));

        result = this.activity.getContentResolver().delete(uri, null, null); // delete

        return result;
    }

    /**
     * Replaces a reminder: it first deletes the reminder whose id is given (when that id parses to
     * a value above 0), then inserts a new one if minutes is 0 or more. It returns the new
     * reminder id, or "" when nothing was inserted or anything failed. For example, ("12", "7",
     * 15) deletes reminders/7, inserts 15 minutes for event 12 and returns the new id; ("12", "7",
     * -1) only deletes and returns "".
     */
    public final String saveReminder(String eventId, String reminderId,
            int minutes) {
        try {
            ContentValues reminderValues = new ContentValues();

            Uri reminderUri = Uri
                    .parse(this.getProviderUri() + "reminders");
            // Errors from the delete are swallowed separately, so a failed or malformed delete
            // still lets the insert go ahead.
            try {
                if (reminderId.length() > 0) {
                    long remId = Long.parseLong(reminderId);
                    if (remId > 0) {
                        Uri uri = ContentUris.withAppendedId(reminderUri,
                                remId);
                        activity.getContentResolver().delete(uri, null, null); // delete
                    }
                }
            } catch (Exception e) {
            }
            if (minutes >= 0) {
                reminderValues = new ContentValues();
                reminderValues.put("event_id", Long.parseLong(eventId));
                reminderValues.put("method", 1);
                reminderValues.put("minutes", minutes);
                Uri uri = activity.getContentResolver().insert(reminderUri,
                        reminderValues); // insert the reminder
                if (uri != null)
                    return new String(uri.getLastPathSegment());
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Reads the _id and name of every calendar. It returns the shared list, which is empty when
     * there is no cursor or no row, and partly filled if an exception stops the loop midway.
     */
    public final List<ItemEntry> loadCalendars() {

        try {
            Cursor cursor = this
                    .query(new String[] { "_id", "name" }, null, "calendars");

            calendars.clear();
            if (cursor != null && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                do {
                    String id = new String(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    String name = new String(cursor.getString(cursor
                            .getColumnIndex("name")));
                    String account = new String("");

                    // The account comes from _sync_account; if reading that throws, account_name
                    // is tried, and if that also throws, the calendar's name is used.
                    try {
                        account = cursor.getString(cursor
                                .getColumnIndex("_sync_account"));
                    } catch (Exception e) {
                        try {
                            account = cursor.getString(cursor
                                    .getColumnIndex("account_name"));
                        } catch (Exception e2) {
                            account = new String(name);
                        }
                    }
                    ItemEntry entityNew = new ItemEntry(Integer.parseInt(id),
                            account, name, name);
                    // Every calendar gets the same sortOrder of 1.
                    entityNew.sortOrder = 1;
                    calendars.add(entityNew);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }

        return calendars;

    }

    /**
     * Selects the events of one calendar whose start lies between from and till in milliseconds,
     * with both ends included by BETWEEN. Each event is given its reminders. It returns an empty
     * list when there are no rows and null when the query fails, because a null cursor throws
     * inside the try and the catch sets result to null.
     */
    public final List<CalendarEvent> loadEvents(int calId, Date from, Date till) {
        List<CalendarEvent> result = new ArrayList<CalendarEvent>();

        Cursor cursor = this.query(null, "calendar_id=" + calId
                + " AND dtstart BETWEEN " + from.getTime() + " AND "
                + till.getTime(), "events");

        try {
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                do {
                    CalendarEvent calEvent = CalendarEvent.fromCursor(cursor);
                    if (calEvent != null) {
                        calEvent.reminders = this.loadReminders(calEvent
                                .getEventId());
                        result.add(calEvent);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

            result = null;
        }
        return result;
    }

    /**
     * Builds the values for a new event row, tagging it with the default time zone's id and an
     * empty location. It returns the URI of the new row, or null if building the values or
     * inserting fails. Empty title, description and recurrence rule are left out of the values.
     */
    public final Uri insertEvent(int calendarId, CalendarEvent newEvent) {

        ContentValues eventValues = new ContentValues();
        Uri eventUri = null;
        try {
            eventValues.put("calendar_id", calendarId);
            if (newEvent.getTitle().length() > 0) {
                eventValues.put("title", newEvent.getTitle());
            }
            if (newEvent.getDescription().length() > 0) {
                eventValues.put("description", newEvent.getDescription());
            }
            eventValues.put("dtstart", newEvent.getStart().getTime());
            eventValues.put("dtend", newEvent.getEnd().getTime());
            eventValues.put("allDay", (newEvent.isAllDay() == true ? 1 : 0));
            eventValues.put("eventStatus", 1);
            eventValues.put("hasAlarm", newEvent.getHasAlarm());
            eventValues.put("eventLocation", "");
            eventValues.put("eventTimezone", TimeZone.getDefault()
                    .getID());
            if (newEvent.getRecurrenceRule().length() > 0) {
                eventValues.put("rrule", newEvent.getRecurrenceRule());
            }
            Uri eventsUri = Uri.parse(this.getProviderUri() + "events");

            eventUri = this.activity.getContentResolver().insert(eventsUri,
                    eventValues);
        } catch (Exception e) {

        }
        return eventUri;
    }

}
