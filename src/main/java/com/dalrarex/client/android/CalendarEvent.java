/*
 * Models one calendar event read from or written to the Android calendar provider. fromCursor
 * builds an event from a provider row, and CalendarManager reads it back through the getters to
 * build ContentValues. setStart and setEnd also record the millisecond value as a string key,
 * which getKey uses to detect content changes.
 */
package com.dalrarex.client.android;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * compareTo, equals and hashCode use eventId only. getKey combines id, description, title, start, end and
 * rule, so it changes when the content changes.
 */
public final class CalendarEvent implements Comparable {

    /**
     * Until setEventId or fromCursor replaces it, every event shares this id, so such events
     * compare equal and hash alike.
     */
    private String eventId = "LOCAL";
    private Date start, end, lastDate;
    private String title = new String("");
    private String description = new String("");
    private String location = new String("");
    private String calendarId = new String("-1");
    private String note = new String("");
    private String recurrenceRule = new String("");
    private int hasAlarm = 0;
    private String startKey = new String("");
    private String endKey = new String("");

    List<String> reminders = new ArrayList<String>();

    private TimeZone timeZone;
    /**
     * A single formatter is shared by all instances. Each constructor call resets its time zone,
     * so the most recently constructed event decides the zone for every event.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
        "dd.MM.yyyy HH:mm");


    public void setHasAlarm(int hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Columns are looked up by name on the cursor's current row, so the caller must already have
     * moved the cursor to a valid row.
     */
    public static CalendarEvent fromCursor(Cursor cursor) {
        CalendarEvent event = new CalendarEvent(TimeZone.getDefault());
        event.eventId = cursor.getString(cursor.getColumnIndex("_id"));
        event.description = cursor.getString(cursor.getColumnIndex("description"));
        event.location = cursor.getString(cursor.getColumnIndex("eventLocation"));
        event.title = cursor.getString(cursor.getColumnIndex("title"));

        // A null rrule is skipped, which leaves the default empty string in place. CalendarManager
        // relies on this when it calls getRecurrenceRule().length().
        String rule = cursor.getString(cursor.getColumnIndex("rrule"));
        if (rule != null) {
            event.setRecurrenceRule(rule);
        }

        // The provider stores these times as milliseconds since the epoch, and they go straight
        // into Date.
        long unixTimeFinal = cursor.getLong(cursor.getColumnIndex("lastDate"));
        long unixTimeStart = cursor.getLong(cursor.getColumnIndex("dtstart"));
        long unixTimeEnd = cursor.getLong(cursor.getColumnIndex("dtend"));

        event.setStart(new Date(unixTimeStart));
        event.setEnd(new Date(unixTimeEnd));
        event.lastDate = new Date(unixTimeFinal);

        return event;
    }

    /**
     * The string form of the milliseconds is cached for getKey; start must not be null, because
     * getTime is called on it.
     */
    public void setStart(Date start) {
        this.start = start;
        this.startKey = String.valueOf(start.getTime());

    }

    /**
     * Checks whether both start and end fall exactly at midnight in the default time zone, using
     * the Date hour, minute and second getters. For example, a start of 00:00:00 and an end of
     * 00:00:00 the next day gives true, while a start at 09:00 gives false. Both dates must
     * already be set.
     */
    public boolean isAllDay() {

        return start.getHours() == 0 && start.getMinutes() == 0 && start.getSeconds() == 0 &&
               end.getHours() == 0 && end.getMinutes() == 0 && end.getSeconds() == 0;

    }

    /**
     * The parts are joined with no separator, so the key works for detecting changes but cannot be
     * split back into its fields.
     */
    public String getKey() {

        return new StringBuilder(String.valueOf(eventId))
            .append(description)
            .append(title)
            .append(startKey)
            .append(endKey)
            .append(recurrenceRule)
            .toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnd(Date end) {
        this.end = end;
        this.endKey = String.valueOf(end.getTime());
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setRecurrenceRule(String rrule) {
        this.recurrenceRule = rrule;
    }

    public Date getStart() {
        return this.start;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getEnd() {
        return this.end;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getRecurrenceRule() {
        return this.recurrenceRule;
    }

    public String getDescription() {
        return this.description;
    }

    public int getHasAlarm() {
        return this.hasAlarm;
    }

    /**
     * The argument is cast directly, so passing anything that is not a CalendarEvent throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        CalendarEvent e = (CalendarEvent) o;

        return this.eventId.compareTo(e.eventId);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        return (o instanceof CalendarEvent) ? eventId
                .equals(((CalendarEvent) o).eventId) : false;
    }

    @Override
    public int hashCode() {
        return eventId.hashCode();
    }

    /**
     * Besides storing the zone, this call also changes the zone of the shared static formatter.
     */
    public CalendarEvent(TimeZone timeZone) {
        this.timeZone = timeZone;
        CalendarEvent.dateFormat.setTimeZone(timeZone);
    }
}
