/*
 * Models one note: its text, type, colour and flags, its media, location and sync data, and its
 * reminder alarms. Media paths, location and per-media sync states live in separate fields but are
 * stored in eventMediaName as marker-wrapped tags: rebuildEvent writes them and parseEvent reads
 * them back, so changes must be followed by rebuildEvent to persist. Reminders are kept as a
 * serialized AlarmSpec in alarmSpec and scheduled as AlarmManager broadcasts to NPD_AlarmReceiver,
 * with extraSnooze 1 for the regular alarm and 2 for a snooze. The request code of each live
 * broadcast is remembered (pendingId, and snoozePendingId packed into snoozeText) so that
 * cancelAlarm and cancelSnoozeAlarm can rebuild a matching PendingIntent and cancel it. saveState
 * and restoreState carry the core fields through a Bundle under fixed keys.
 */
package com.dalrarex.client.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Plain mutable model: fields are public and read or written directly by callers, and the methods
 * below keep the packed strings (eventMediaName, snoozeText, alarmSpec) in step with the loose
 * fields.
 */
public final class Note {
    public static byte TYPE_0 = 0;
    public static byte TYPE_1 = 1;
    public static byte TYPE_DEFAULT = 2;

    //////  TYPE_TODO notes hold a list of items
    public static byte TYPE_TODO = 3;

    /**
     * noteType values tested in this class are TYPE_TODO (getSummary), TYPE_IMAGE, TYPE_PAINT,
     * TYPE_AUDIO and TYPE_VIDEO (getTypedText); the other codes are only stored and passed on.
     */
    public static byte TYPE_QRCODE = 4;
    public static byte TYPE_AUDIO = 5;
    public static byte TYPE_IMAGE = 6;
    public static byte TYPE_PAINT = 7;
    public static byte TYPE_8 = 8;
    public static byte TYPE_9 = 9;

    public static byte TYPE_10 = 10;

    public static byte TYPE_11 = 11;
    public static byte TYPE_VIDEO = 12;
    public static byte TYPE_13 = 13;
    public static byte TYPE_MAP = 14;
    public static byte KIND_DEFAULT = TYPE_DEFAULT;
    public static byte DEFAULT_COLOR = 6;

    /**
     * securityType values; getSummary and isSecure treat SEC_SECURE specially and every other
     * value as plain.
     */
    static byte SEC_PLAIN = 1; //normal note
    static byte SEC_SECURE = 2; // note whose content is hidden in summaries

    /**
     * Values for imageSyncState, audioSyncState and videoSyncState, kept as strings because they
     * are written as text into the eventMediaName tags.
     */
    public static String MEDIA_SYNCED = "0";
    public static String MEDIA_LOCAL = "1";
    public static String MEDIA_REMOVED = "2";
    public static String SYNC_PENDING = "3";
    public static int PRIORITY_DEFAULT = 0;
    public static int PRIORITY_FLAGGED = 1;
    public static long DEFAULT_SORT_KEY = PRIORITY_DEFAULT;
    public static byte TASK_PRIORITY_LOW = 20;
    public static byte TASK_PRIORITY_NORMAL = 21;
    public static byte TASK_PRIORITY_HIGH = 22;

    static int flagAr = 1;
    static int flagAs = 1;
    static int flagAt = 1;
    /**
     * Value stored in mapFlag by rebuildEvent whenever locationSet is non-empty.
     */
    public static int MAP_FLAG = 14195;
    /**
     * Results of getAlarmType; that method returns only NONE, ONCE or REPEAT, never ALARM_OTHER.
     */
    public static int ALARM_NONE = 0;
    public static int ALARM_ONCE = 1;
    public static int ALARM_REPEAT = 2;
    public static int ALARM_OTHER = 3;

    private static String[] labels = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    /**
     * Instance defaults match what the constructors set, so a field a constructor skips still
     * starts at the same value.
     */
    public byte noteType = TYPE_DEFAULT;
    boolean loaded = false;
    boolean saved = false;
    public byte favorite = 0;
    public byte trash = 0;
    public byte securityType = SEC_PLAIN;
    public String extraX = new String();
    public String title = new String();
    public String content = new String();
    /**
     * Shown by getDisplayTitle unless NoteManager.isSentinel reports it, in which case a
     * placeholder is used.
     */
    public String displayTitle = new String();
    public String eventId = new String();
    public String eventText = new String();
    public String eventReminderId = new String();
    public String imageSyncState = MEDIA_SYNCED;
    public String audioSyncState = MEDIA_SYNCED;
    public String videoSyncState = MEDIA_SYNCED;
    public String caption = new String("");
    public String eventGroupId = new String();
    /**
     * Copied, saved and restored together with the other fields; no method here computes it.
     */
    public int noteTaskId = 0;
    public int mapFlag = 0;
    /**
     * Copying a note with the copy constructor or copyFrom makes both notes share these same list
     * objects, so adding to one list changes the other note too.
     */
    public List<Note> children = new ArrayList<Note>();
    public List<Note> linked = new ArrayList<Note>();
    /**
     * Packed form of the media, location, sync and caption fields, built by rebuildEvent and read
     * by parseEvent; it is the copy that saveState persists, not the loose fields.
     */
    public String eventMediaName = new String();
    /**
     * Packed snooze text, title and request code; see the snoozePending fields for its format.
     */
    public String snoozeText = new String();

    public int hasEvent = 0;
    public int hasEventCal = 0;

    public boolean modified = false;
    public boolean flagW = false;
    public int sortKeyA = -1;
    public int sortKeyB = -1;
    /**
     * Serialized AlarmSpec for the note's reminder; an empty string means no reminder, which
     * getAlarmType reports as ALARM_NONE.
     */
    public String alarmSpec = new String("");
    public int widgetId = 0;
    /**
     * Text, title and request code of the regular alarm broadcast scheduled by scheduleAlarm;
     * pendingId is the decimal request code and is empty when no broadcast is tracked.
     */
    public String pendingText = new String();
    public String pendingTitle = new String();
    public String pendingId = new String();
    /**
     * The snooze broadcast's text, title and request code, as pendingText, pendingTitle and
     * pendingId are the regular alarm's. snoozeText holds the three packed between markers, and
     * cancelSnoozeAlarm reads them back from it.
     */
    public String snoozePendingText = new String();
    public String snoozePendingTitle = new String();
    public String snoozePendingId = new String();
    /**
     * Both dates hold AlarmSpec's serialized form; getUpdateMillis parses updateDate back through
     * AlarmSpec.
     */
    public String updateDate = null;
    public String modificationDate = null;
    public byte color = NPD_Home.defaultColor;
    public int dbId = 0;
    /**
     * Parsed from content by parseItems for TYPE_TODO notes; it is not kept in step with content
     * automatically.
     */
    public List<TodoItem> items = new ArrayList<TodoItem>();
    public List<NPD_TaskItem> tasks = new ArrayList<NPD_TaskItem>();
    /**
     * Occurrence days filled by loadPositions and read by getPosition; null until loadPositions
     * succeeds.
     */
    public int[] positions = null;

    public String audioPath = new String("");
    public String imagePath = new String("");
    public String videoPath = new String("");
    public String tagC = new String("");
    public String locationSet = new String("");
    public String tagE = new String("");
    /**
     * Set only through parseEvent or setLocation, and persisted only as text inside
     * eventMediaName.
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Milliseconds since the epoch of the last setImageSyncState, setAudioSyncState or
     * setVideoSyncState call.
     */
    public long imageSyncStateTime = 0;
    public long audioSyncStateTime = 0;
    public long videoSyncStateTime = 0;

    public String extraG = new String("");
    public String extraH = new String("");
    public String eventSynced = new String("");
    public String eventSyncRevId = new String("");
    public String extraK = new String("");
    public String extraL = new String("");
    public String extraM = new String("");
    public String extraN = new String("");
    public String extraO = new String("");

    public int extraP = 0;
    public int extraQ = 0;

    public boolean flagR = false;
    public String defaultA = "";
    public String defaultB = "";
    public boolean flagY = false;

    /**
     * Builds an empty note with no alarm, default colour and TYPE_DEFAULT; every string field
     * starts as "" rather than null, so later length() calls need no null checks.
     */
    public Note() {
        this.title = new String("");
        this.content = new String("");
        this.imageSyncState = MEDIA_SYNCED;
        this.audioSyncState = MEDIA_SYNCED;
        this.videoSyncState = MEDIA_SYNCED;
        this.caption = new String("");
        this.displayTitle = new String("");
        this.pendingText = new String("");
        this.pendingTitle = new String("");
        this.pendingId = new String("");
        this.snoozePendingText = new String("");
        this.snoozePendingTitle = new String("");
        this.snoozePendingId = new String("");
        // Stored in AlarmSpec's serialized form so getUpdateMillis can later parse it back.
        this.updateDate = new AlarmSpec(new String("")).serialize();
        this.modificationDate = new AlarmSpec(new String("")).serialize();
        this.color = NPD_Home.defaultColor;
        this.noteType = TYPE_DEFAULT;
        this.favorite = 0;
        this.trash = 0;
        this.dbId = 0;
        this.positions = null;
        this.hasEvent = 0;
        this.hasEventCal = 0;
        this.eventId = new String("");
        this.eventText = new String("");
        this.eventReminderId = new String("");
        this.noteTaskId = 0;
        this.mapFlag = 0;
        this.eventGroupId = new String("");

        this.eventMediaName = new String("");
        this.snoozeText = new String("");
    }


    //////  Copy CTOR
    public Note(Note org) {
        // Shallow field-by-field copy: string fields and the children and linked lists are shared
        // with org, while items, tasks, positions and the two sort keys keep the new object's
        // defaults (empty lists, null, -1).
        this.content = org.content;
        this.displayTitle = org.displayTitle;
        this.title = org.title;
        this.color = org.color;
        this.alarmSpec = org.alarmSpec;
        this.widgetId = org.widgetId;
        this.pendingText = org.pendingText;
        this.pendingTitle = org.pendingTitle;
        this.pendingId = org.pendingId;
        this.snoozePendingText = org.snoozePendingText;
        this.snoozePendingTitle = org.snoozePendingTitle;
        this.snoozePendingId = org.snoozePendingId;
        this.updateDate = org.updateDate;
        this.securityType = org.securityType;
        this.noteType = org.noteType;
        this.favorite = org.favorite;
        this.trash = org.trash;
        this.dbId = org.dbId;
        this.hasEvent = org.hasEvent;
        this.hasEventCal = org.hasEventCal;
        this.eventId = org.eventId;
        this.eventText = org.eventText;
        this.eventReminderId = org.eventReminderId;
        this.noteTaskId = org.noteTaskId;
        this.mapFlag = org.mapFlag;
        this.eventGroupId = org.eventGroupId;
        this.eventMediaName = org.eventMediaName;
        this.children = org.children;
        this.linked = org.linked;
        this.snoozeText = org.snoozeText;
        this.eventSyncRevId = org.eventSyncRevId;
        this.extraP = org.extraP;
        this.extraQ = org.extraQ;
        this.flagR = org.flagR;
        this.modified = org.modified;
        this.flagW = org.flagW;
        this.modificationDate = org.modificationDate;
        this.extraG = org.extraG;
        this.extraH = org.extraH;
        this.extraN = org.extraN;
        this.extraO = org.extraO;
        this.extraK = org.extraK;
        this.extraL = org.extraL;
        this.extraM = org.extraM;
        this.audioPath = org.audioPath;
        this.imagePath = org.imagePath;
        this.videoPath = org.videoPath;
        this.tagC = org.tagC;
        this.locationSet = org.locationSet;
        this.tagE = org.tagE;
        this.eventSynced = org.eventSynced;

        this.latitude = org.latitude;
        this.longitude = org.longitude;
        this.imageSyncStateTime = org.imageSyncStateTime;
        this.audioSyncStateTime = org.audioSyncStateTime;
        this.videoSyncStateTime = org.videoSyncStateTime;

        this.imageSyncState = org.imageSyncState;
        this.audioSyncState = org.audioSyncState;
        this.videoSyncState = org.videoSyncState;
        this.caption = org.caption;
    }

    /////  General CTOR
    public Note(String title, String content, byte color) {
        // new String(title) throws NullPointerException for a null title or content, so callers
        // must pass non-null strings.
        this.title = new String(title);
        this.content = new String(content);
        this.imageSyncState = MEDIA_SYNCED;
        this.audioSyncState = MEDIA_SYNCED;
        this.videoSyncState = MEDIA_SYNCED;
        this.caption = new String("");

        this.displayTitle = new String("");
        this.pendingText = new String("");
        this.pendingTitle = new String("");
        this.pendingId = new String("");
        this.snoozePendingText = new String("");
        this.snoozePendingTitle = new String("");
        this.snoozePendingId = new String("");
        this.updateDate = new AlarmSpec(new String("")).serialize();
        this.modificationDate = new AlarmSpec(new String("")).serialize();
        // Unlike the other constructors, the colour comes from the caller instead of the default.
        this.color = color;
        this.noteType = TYPE_DEFAULT;
        this.favorite = 0;
        this.trash = 0;
        this.dbId = 0;
        this.mapFlag = 0;
        this.positions = null;
        this.hasEvent = 0;
        this.hasEventCal = 0;
        this.eventId = new String("");
        this.eventText = new String("");
        this.eventReminderId = new String("");
        this.noteTaskId = 0;
        this.mapFlag = 0;
        this.eventGroupId = new String("");
        this.eventMediaName = new String("");
        this.snoozeText = new String("");
    }

    /////  Title-only CTOR
    public Note(String title) {
        this.title = new String(title);
        this.content = new String("");
        this.imageSyncState = MEDIA_SYNCED;
        this.audioSyncState = MEDIA_SYNCED;
        this.videoSyncState = MEDIA_SYNCED;
        this.caption = new String("");

        // alarmSpec and widgetId are set here explicitly, to the same values the field
        // initializers already give.
        this.alarmSpec = new String("");
        this.widgetId = 0;
        this.pendingText = new String("");
        this.pendingTitle = new String("");
        this.pendingId = new String("");
        this.snoozePendingText = new String("");
        this.snoozePendingTitle = new String("");
        this.snoozePendingId = new String("");
        this.color = NPD_Home.defaultColor;
        this.updateDate = new AlarmSpec(new String("")).serialize();
        this.modificationDate = new AlarmSpec(new String("")).serialize();
        this.color = NPD_Home.defaultColor;
        this.securityType = SEC_PLAIN;
        this.noteType = TYPE_DEFAULT;
        this.favorite = 0;
        this.trash = 0;
        this.dbId = 0;
        this.positions = null;
        this.hasEvent = 0;
        this.hasEventCal = 0;
        this.eventId = new String("");
        this.eventText = new String("");
        this.eventReminderId = new String("");
        this.noteTaskId = 0;
        this.mapFlag = 0;
        this.eventGroupId = new String("");
        this.eventMediaName = new String("");
        this.snoozeText = new String("");
    }

    /**
     * Cancels the regular alarm whose request code is in pendingId and clears the three pending
     * fields; when pendingId is null or empty it does nothing. It always returns true.
     */
    private boolean cancelAlarm(Context ctxt, String activityNameA) {
        int i = 0;
        if (this.pendingId != null && this.pendingId.length() > 0) {
            // pendingId must be a decimal integer; any other non-empty text makes new Integer
            // throw NumberFormatException out of this method.
            Integer id = new Integer(this.pendingId);
            i = id.intValue();
            // A PendingIntent matches an existing one by receiver class and request code; extras
            // are not compared, so rebuilding with the same code is enough to reach the scheduled
            // broadcast.
            Intent myIntent = new Intent(ctxt.getApplicationContext(), NPD_AlarmReceiver.class);
            myIntent.putExtra(NPD_AlarmReceiver.extraTitle, this.pendingTitle);
            myIntent.putExtra(NPD_AlarmReceiver.extraInfo, this.pendingText);
            myIntent.putExtra(NPD_AlarmReceiver.extraClass, activityNameA);
            myIntent.putExtra(NPD_AlarmReceiver.extraIntId, i);
            myIntent.putExtra(NPD_AlarmReceiver.extraSnooze, 1);
            // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this code before the new
            // one is created, and cancel() then drops the new one as well, so the alarm can no
            // longer fire.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt.getApplicationContext(), i,
                    myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            pendingIntent.cancel();
            this.pendingText = new String("");
            this.pendingTitle = new String("");
            this.pendingId = new String("");
        }
        return true;
    }

    /**
     * Schedules the regular alarm for the AlarmSpec in spec, using the note's title and
     * getSummary(false) as its text, and records text, title and request code in the pending
     * fields so cancelAlarm can undo it. It always returns true.
     */
    private boolean scheduleAlarm(Context ctxt, String spec, String activityNameA) {
        boolean f = true;
        String title = this.title;
        String content = this.getSummary(false);
        AlarmSpec a = new AlarmSpec(spec);
        AlarmSpec b = new AlarmSpec();
        // A default AlarmSpec supplies the current time here; refreshAlarm compares against the
        // same kind of value.
        Calendar firing = a.getStartTime();
        Calendar current = b.getStartTime();
        // Milliseconds until the alarm should ring: the start time minus now, brought forward by
        // the reminder offset, and clamped to 0 so a past time rings at once. Example: start 90
        // minutes ahead with a 15 minute offset gives 75 minutes.
        long diff = firing.getTimeInMillis() - current.getTimeInMillis() - a.getReminderOffset();
        if (diff < 0) {
            diff = 0;
        }

        // Integer division drops the seconds, so the firing time is rebuilt from now plus whole
        // minutes and can be up to a minute early; 75.9 minutes becomes 75.
        long minutes = diff / (1000 * 60);
        Calendar newFiring = Calendar.getInstance();
        newFiring.add(Calendar.MINUTE, (int) minutes);
        // Request code is the minute count plus 0 to 999; for 75 minutes it lies between 75 and
        // 1074. Two alarms with the same code replace each other under FLAG_CANCEL_CURRENT.
        int i = (int) minutes + Note.randomInt(1000);

        Intent myIntent = new Intent(ctxt.getApplicationContext(), NPD_AlarmReceiver.class);
        myIntent.putExtra(NPD_AlarmReceiver.extraTitle, title);
        myIntent.putExtra(NPD_AlarmReceiver.extraInfo, content);
        myIntent.putExtra(NPD_AlarmReceiver.extraClass, activityNameA);
        myIntent.putExtra(NPD_AlarmReceiver.extraIntId, i);
        myIntent.putExtra(NPD_AlarmReceiver.extraSnooze, 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                ctxt.getApplicationContext(), i, myIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        this.pendingText = content;
        this.pendingTitle = title;
        // The code is stored as decimal text because cancelAlarm parses it back with new Integer.
        this.pendingId = new Integer(i).toString();

        AlarmManager alarmManager = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the time is reached.
        alarmManager.set(AlarmManager.RTC_WAKEUP, newFiring.getTimeInMillis(), pendingIntent);
        return f;
    }

    /**
     * Unpacks snoozeText into the three snoozePending fields, cancels the matching snooze
     * broadcast, clears the fields and repacks snoozeText, which is then empty. Returns false,
     * without cancelling anything, when no request code is found.
     */
    private boolean cancelSnoozeAlarm(Context ctxt, String activityNameA) {
        int i = 0;
        boolean f = true;
        String allText = new String(this.snoozeText);
        int indexStart = 0;
        int indexEnd = 0;
        // Each value sits between a start and end marker; 6 is the length of a start marker, so
        // the substring begins just after it. A start marker without its end marker gives indexOf
        // -1 and substring throws StringIndexOutOfBoundsException.
        indexStart = allText.indexOf("[-AdS]");
        if (indexStart >= 0) {
            indexEnd = allText.indexOf("[AdE-]");
            this.snoozePendingText = allText.substring(indexStart + 6, indexEnd);
        }
        // A marker missing from snoozeText leaves the matching field with whatever value it
        // already held, so an id left in snoozePendingId can still be used below.
        indexStart = allText.indexOf("[-BdS]");
        if (indexStart >= 0) {
            indexEnd = allText.indexOf("[BdE-]");
            this.snoozePendingTitle = allText.substring(indexStart + 6, indexEnd);
        }
        indexStart = allText.indexOf("[-CdS]");
        if (indexStart >= 0) {
            indexEnd = allText.indexOf("[CdE-]");
            this.snoozePendingId = allText.substring(indexStart + 6, indexEnd);
        }

        if (this.snoozePendingId != null && this.snoozePendingId.length() > 0) {
            Integer id = new Integer(this.snoozePendingId);
            i = id.intValue();
            Intent myIntent = new Intent(ctxt.getApplicationContext(), NPD_AlarmReceiver.class);
            myIntent.putExtra(NPD_AlarmReceiver.extraTitle, this.snoozePendingTitle);
            myIntent.putExtra(NPD_AlarmReceiver.extraInfo, this.snoozePendingText);
            myIntent.putExtra(NPD_AlarmReceiver.extraClass, activityNameA);
            myIntent.putExtra(NPD_AlarmReceiver.extraIntId, i);
            // extraSnooze 2 marks the snooze broadcast, as scheduled by snoozeAlarm; it is an
            // extra, so it does not change which PendingIntent is matched.
            myIntent.putExtra(NPD_AlarmReceiver.extraSnooze, 2);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt.getApplicationContext(), i,
                    myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            pendingIntent.cancel();
            this.snoozePendingText = new String("");
            this.snoozePendingTitle = new String("");
            this.snoozePendingId = new String("");
            this.rebuildSnooze();
        } else {
            f = false;
        }
        return f;
    }

    /**
     * Returns a value from 0 to limit - 1; a limit of 0 or less makes nextInt throw
     * IllegalArgumentException.
     */
    private static int randomInt(int limit) {
        Random generator = new Random();
        return (int) generator.nextInt(limit);
    }

    /**
     * Packs the three snoozePending fields into snoozeText, leaving out any empty one. Example:
     * text "Buy milk" and id "42" give "[-AdS]Buy milk[AdE-][-CdS]42[CdE-]". A value that itself
     * contains an end marker is cut short on reading, since cancelSnoozeAlarm takes the first end
     * marker.
     */
    private void rebuildSnooze() {
        String spart = "";
        String tpart = "";
        String ipart = "";
        String tmp = "";
        if (this.snoozePendingText.length() > 0) {
            tmp = this.snoozePendingText;
            spart = "[-AdS]" + tmp + "[AdE-]";
        }
        if (this.snoozePendingTitle.length() > 0) {
            tmp = this.snoozePendingTitle;
            tpart = "[-BdS]" + tmp + "[BdE-]";
        }
        if (this.snoozePendingId.length() > 0) {
            tmp = this.snoozePendingId;
            ipart = "[-CdS]" + tmp + "[CdE-]";
        }
        ////  Concatenate all
        this.snoozeText = new String(spart + tpart + ipart);
    }

    /**
     * Builds the alarm label shown for the note; with an empty alarmSpec the returned OptionsState
     * is left as OptionsState's constructor made it.
     */
    public final OptionsState buildDisplay(Context ctxt, int position, boolean forEdit) {
        OptionsState state = new OptionsState();
        if (this.alarmSpec.length() > 0) {
            state.enabled = true;
            AlarmSpec spec = new AlarmSpec(this.alarmSpec);
            int dateFormat = NPD_Preference.getDateFormatId(ctxt);

            //////////  Sort mode by alarm type
            if (spec.frequency == AlarmSpec.frequencyNone) {
                state.alarmType = ALARM_ONCE;
            } else {
                state.alarmType = ALARM_REPEAT;
            }

            // All-day alarms get only a formatted time as title and leave summary untouched; the
            // next branch covers a start equal to the end; all others show a start and end pair.
            if (spec.allDay == 1) {
                // is24HourFormat follows the device's 12 or 24 hour setting, so the label matches
                // the system clock style.
                String fixedTitle = spec.formatTime(android.text.format.DateFormat.is24HourFormat(ctxt), AlarmSpec.refCurrent);
                state.title = new String(fixedTitle);

            } else if (spec.isSameStartAndEnd()) {
                String fixedTitle = spec.formatTime(android.text.format.DateFormat.is24HourFormat(ctxt), AlarmSpec.refCurrent);
                String dateTitle = spec.formatRelativeDate(ctxt, dateFormat, AlarmSpec.refCurrent);
                spec.formatRelativeDate(ctxt, AlarmSpec.formatDefault, AlarmSpec.refComputed);
                // Title is the time and relative date joined by "-", with an empty summary.
                state.title = new String(fixedTitle) + "-" + new String(dateTitle);
                state.summary = "";

            } else {
                String startTime = spec.formatTime(android.text.format.DateFormat.is24HourFormat(ctxt), AlarmSpec.refCurrent);///startTime
                String endTime = spec.formatTime(android.text.format.DateFormat.is24HourFormat(ctxt), AlarmSpec.refEnd);////endTime
                String dateTitle = spec.formatRelativeDate(ctxt, dateFormat, AlarmSpec.refCurrent);/////days
                String monthTitle = spec.formatRelativeDate(ctxt, dateFormat, AlarmSpec.refComputed);////months
                // Start time and date go into the title and end time into the summary, each joined
                // with "-".
                state.title = new String(startTime) + "-" + dateTitle;
                state.summary = new String(endTime) + "-" + monthTitle;
            }
        }
        return state;
    }

    /**
     * Returns the item at index tag, or null when tag is negative or past the end instead of
     * throwing.
     */
    public final TodoItem getItem(int tag) {
        TodoItem f = null;
        if (tag >= 0 && tag < items.size()) {
            f = items.get(tag);
        }
        return f;
    }

    /**
     * Html.fromHtml parses content as HTML, so markup is dropped and entities are decoded in the
     * returned text.
     */
    public final String getPlainText() {
        return Html.fromHtml(this.content).toString();
    }

    /**
     * When displayTitle is a sentinel the editor gets "" so the field starts blank, and a list
     * view gets the localized placeholder title.
     */
    public final String getDisplayTitle(Context context, boolean forEdit) {
        String retval = "";
        if (!NoteManager.isSentinel(this.displayTitle)) {
            retval = new String(this.displayTitle);
        } else {
            if (forEdit) {
                retval = new String("");
            } else {
                retval = new String(context.getString(R.string.ntitle));
            }
        }
        return retval;
    }

    /////  Builds a short text of the note for display
    public final String getSummary(boolean full) {
        // Secure notes always return " ---- " so their text never appears in lists or alarm
        // notifications.
        String msg = "";
        if (this.securityType == Note.SEC_SECURE) {
            msg = new String(" ---- ");
        } else {
            if (this.noteType == Note.TYPE_TODO) {
                this.parseItems();
                int tCount = this.getItemCount();
                msg = new String("");
                for (int j = 0; j < tCount; j++) {
                    // Without full only the first five items are shown; items a, b, c give "a - b
                    // - c".
                    if (j < 5 || full) {
                        if (j == 0) {
                            msg += this.getItem(j).text;
                        } else {
                            msg += " - " + this.getItem(j).text;
                        }
                    }
                }
            } else {
                // A caption with visible text wins over the content; a caption of only markup
                // counts as empty because it is measured after HTML parsing.
                if (Html.fromHtml(this.caption).toString().length() > 0) {
                    msg = Html.fromHtml(this.caption).toString();
                } else {
                    msg = Html.fromHtml(this.content).toString();
                }
            }
        }
        return msg;
    }

    /**
     * Fills positions from the alarm's occurrence days; with no alarm, or if AlarmSpec throws,
     * positions keeps its previous value, possibly null.
     */
    final void loadPositions(byte privatity, short count) {
        try {
            if (this.alarmSpec.length() > 0) {
                AlarmSpec spec = new AlarmSpec(this.alarmSpec);
                this.positions = spec.getOccurrenceDays(privatity, count);
            }
        } catch (Exception e) {

        }
    }

    /**
     * parseEvent runs first so the other tags already in eventMediaName are loaded and survive
     * when rebuildEvent rewrites it.
     */
    public final void setLocation(double latitudeA, double longitudeA, String locationSet, String lloc) {
        this.parseEvent();
        this.locationSet = locationSet;
        this.tagE = lloc;
        this.latitude = longitudeA;
        this.longitude = latitudeA;
        // Repacks eventMediaName, which also sets mapFlag because locationSet is normally
        // non-empty here.
        this.rebuildEvent();
    }

    /**
     * Cancels both the regular and the snooze broadcast and ends with alarmSpec set to "", so the
     * note has no alarm afterwards whatever the spec held.
     */
    public final void clearAlarms(Context context) {
        byte nType = this.noteType;
        String activityName = NoteManager.getEditorActivityName();
        this.cancelAlarm(context, activityName);
        AlarmSpec spec = new AlarmSpec(this.alarmSpec);
        spec.state = AlarmSpec.stateInactive;
        this.alarmSpec = spec.serialize();
        // cancelSnoozeAlarm returns false when no snooze was tracked; either way the spec is
        // cleared just below.
        if (cancelSnoozeAlarm(context, activityName)) {
            AlarmSpec spec2 = new AlarmSpec(this.alarmSpec);
            spec2.state = AlarmSpec.stateInactive;
            this.alarmSpec = spec2.serialize();
        }
        this.alarmSpec = new String("");
    }

    /**
     * Replaces any pending snooze with a new one that rings after the given number of minutes,
     * using the title and getSummary(false) as its text.
     */
    public final void snoozeAlarm(Context context, int minutes) {
        byte nType = this.noteType;
        String activityName = NoteManager.getEditorActivityName();
        cancelSnoozeAlarm(context, activityName);
        int mins = minutes;

        // Snoozes shorter than five minutes are raised to five; 3 becomes 5, while 10 stays 10.
        if (minutes < 5) {
            mins = 5;
        }

        String title = this.title;
        String content = this.getSummary(false);

        Calendar newFiring = Calendar.getInstance();

        newFiring.add(Calendar.MINUTE, mins);
        // Request code 0 to 9999, drawn independently of the regular alarm's code.
        int i = Note.randomInt(10000);

        Intent myIntent = new Intent(context.getApplicationContext(), NPD_AlarmReceiver.class);
        myIntent.putExtra(NPD_AlarmReceiver.extraTitle, title);
        myIntent.putExtra(NPD_AlarmReceiver.extraInfo, content);
        myIntent.putExtra(NPD_AlarmReceiver.extraClass, activityName);
        myIntent.putExtra(NPD_AlarmReceiver.extraIntId, i);
        // extraSnooze 2 lets the receiver tell a snooze from the regular alarm, which uses 1.
        myIntent.putExtra(NPD_AlarmReceiver.extraSnooze, 2);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), i, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        this.snoozePendingText = content;
        this.snoozePendingTitle = title;
        this.snoozePendingId = String.valueOf(i);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, newFiring.getTimeInMillis(), pendingIntent);
        // cancelSnoozeAlarm reads the snooze id out of snoozeText rather than snoozePendingId, so
        // snoozeText must be rebuilt here. Otherwise this snooze could never be cancelled.
        rebuildSnooze();
    }

    /**
     * Writes the core fields into dest under the "m_" keys; restoreState must read the same keys.
     * Media, location and caption fields travel only inside eventMediaName, and items, caption and
     * displayTitle are not saved.
     */
    public final void saveState(Bundle dest) {
        try {
            dest.putString("m_title", this.title);
            dest.putString("m_content", this.content);
            dest.putString("m_alarm", this.alarmSpec);
            dest.putInt("m_widget_id", this.widgetId);

            dest.putString("m_pendIntentText", this.pendingText);
            dest.putString("m_pendIntentTitle", this.pendingTitle);
            dest.putString("m_pendIntentID", this.pendingId);

            dest.putString("m_pendIntentTextSnooze", this.snoozePendingText);
            dest.putString("m_pendIntentTitleSnooze", this.snoozePendingTitle);
            dest.putString("m_pendIntentIDSnooze", this.snoozePendingId);

            // Byte fields are widened to int because they are stored with putInt and narrowed back
            // by restoreState.
            dest.putInt("m_color", this.color);
            dest.putString("m_updateDate", this.updateDate);
            dest.putString("m_modificationDate", this.modificationDate);
            dest.putInt("m_sec_type", this.securityType);
            dest.putInt("m_note_type", this.noteType);
            dest.putInt("m_favorite", this.favorite);
            dest.putInt("m_trash", this.trash);
            dest.putInt("m_db_id", this.dbId);
            dest.putInt("m_hasEvent", this.hasEvent);
            dest.putInt("m_hasEventCal", this.hasEventCal);
            dest.putString("m_eventID", this.eventId);
            dest.putString("m_evtString", this.eventText);
            dest.putString("m_eventReminderID", this.eventReminderId);
            dest.putInt("m_noteTaskID", this.noteTaskId);
            dest.putInt("m_hasMap", this.mapFlag);
            dest.putString("m_eventMediaName", this.eventMediaName);
            dest.putString("m_eventSnooze", this.snoozeText);
        } catch (Exception e) {
        }
    }

    /**
     * Appends to items only; content changes only when joinItems is called.
     */
    public final void addItem(TodoItem toAdd) {
        items.add(toAdd);
    }

    /**
     * Records the time of the change in imageSyncStateTime; both values are persisted only through
     * rebuildEvent.
     */
    final void setImageSyncState(String val) {
        // The timestamp is the device's current time in epoch milliseconds.
        Calendar cal = Calendar.getInstance();
        this.imageSyncStateTime = cal.getTimeInMillis();
        this.imageSyncState = new String(val);
    }

    /**
     * Only STATE_DELETED and STATE_PENDING are acted on; any other state, or an empty spec (no
     * reminder), leaves alarmSpec untouched. A pending spec is rescheduled only when targetType is
     * not NONE, and it is then stored as STATE_SCHEDULED.
     */
    public final void onAlarmFired(String newSpec, Context context) {
        AlarmSpec spec = new AlarmSpec(newSpec);
        byte nType = this.noteType;
        String activityName = NoteManager.getEditorActivityName();
        // A deleted spec cancels both broadcasts and clears alarmSpec, so the note has no alarm
        // afterwards.
        if (spec.state == AlarmSpec.stateDeleted) {
            this.cancelAlarm(context, activityName);
            // Cleared here too because cancelAlarm only clears them when pendingId is non-empty.
            this.pendingText = new String("");
            this.pendingTitle = new String("");
            this.pendingId = new String("");
            this.cancelSnoozeAlarm(context, activityName);
            spec.state = AlarmSpec.stateInactive;
            this.alarmSpec = new String("");
        } else if (spec.state == AlarmSpec.statePending && newSpec.length() > 0) {
            // Both old broadcasts are cancelled before rescheduling, so at most one regular alarm
            // per note stays tracked.
            this.cancelAlarm(context, activityName);
            this.cancelSnoozeAlarm(context, activityName);
            if (spec.reminderUnit != AlarmSpec.frequencyNone) {
                this.scheduleAlarm(context, newSpec, activityName);
                spec.state = AlarmSpec.stateScheduled;
                this.alarmSpec = spec.serialize();
            }
        }
    }

    /**
     * Same field copy as the copy constructor, with the same sharing of strings and lists.
     * modificationDate is copied only when nativeCopy is false; otherwise it is reset. Always
     * returns true.
     */
    public final boolean copyFrom(Note A, boolean nativeCopy) {
        boolean f = true;
        this.content = A.content;
        this.displayTitle = A.displayTitle;
        this.title = A.title;
        this.color = A.color;
        this.alarmSpec = A.alarmSpec;
        this.widgetId = A.widgetId;
        this.pendingText = A.pendingText;
        this.pendingTitle = A.pendingTitle;
        this.pendingId = A.pendingId;
        this.snoozePendingText = A.snoozePendingText;
        this.snoozePendingTitle = A.snoozePendingTitle;
        this.snoozePendingId = A.snoozePendingId;
        this.updateDate = A.updateDate;
        this.securityType = A.securityType;
        this.noteType = A.noteType;
        this.favorite = A.favorite;
        this.trash = A.trash;
        this.dbId = A.dbId;
        this.hasEvent = A.hasEvent;
        this.hasEventCal = A.hasEventCal;
        this.eventId = A.eventId;
        this.eventText = A.eventText;
        this.eventReminderId = A.eventReminderId;
        this.noteTaskId = A.noteTaskId;
        this.mapFlag = A.mapFlag;
        this.eventMediaName = A.eventMediaName;
        this.eventGroupId = A.eventGroupId;
        this.children = A.children;
        this.linked = A.linked;
        this.snoozeText = A.snoozeText;
        this.flagR = A.flagR;
        this.modified = A.modified;
        this.flagW = A.flagW;
        this.eventSyncRevId = A.eventSyncRevId;
        this.extraP = A.extraP;
        this.extraQ = A.extraQ;
        this.extraG = A.extraG;
        this.extraH = A.extraH;
        this.extraN = A.extraN;
        this.extraO = A.extraO;
        this.extraK = A.extraK;
        this.extraL = A.extraL;
        this.extraM = A.extraM;
        this.eventSynced = A.eventSynced;

        this.audioPath = A.audioPath;
        this.imagePath = A.imagePath;
        this.videoPath = A.videoPath;
        this.tagC = A.tagC;
        this.locationSet = A.locationSet;
        this.tagE = A.tagE;
        this.latitude = A.latitude;
        this.longitude = A.longitude;
        this.imageSyncStateTime = A.imageSyncStateTime;
        this.audioSyncStateTime = A.audioSyncStateTime;
        this.videoSyncStateTime = A.videoSyncStateTime;
        this.imageSyncState = A.imageSyncState;
        this.audioSyncState = A.audioSyncState;
        this.videoSyncState = A.videoSyncState;
        this.caption = A.caption;

        if (nativeCopy) {
            // Reset to the serialized form of an empty AlarmSpec, as the constructors do.
            this.modificationDate = new AlarmSpec(new String("")).serialize();
        }
        return f;
    }

    /**
     * Returns positions[tag], or 0 when positions is null or tag is out of range, since the index
     * exception is caught.
     */
    public final int getPosition(int tag) {
        int retval = 0;
        try {
            if (this.positions != null) {
                retval = this.positions[tag];
            }
        } catch (Exception e) {
        }
        return retval;
    }

    /**
     * Acts only on a scheduled spec; other states, including an empty alarmSpec, leave the note
     * unchanged.
     */
    public final void refreshAlarm(Context context) {
        AlarmSpec spec = new AlarmSpec(this.alarmSpec);
        AlarmSpec now = new AlarmSpec();

        if (spec.state == AlarmSpec.stateScheduled) {
            //////  Is the alarm in the Past?
            if (now.getStartTime().after(spec.getStartTime())) {
                // Schedules from the current time, so scheduleAlarm's delay clamps to 0 and the
                // alarm rings at once; alarmSpec itself is not changed in this branch.
                now.state = AlarmSpec.statePending;
                String newSpec = new String(now.serialize());
                byte nType = this.noteType;
                String activityName = NoteManager.getEditorActivityName();
                this.scheduleAlarm(context, newSpec, activityName);
            } else {
                // advanceToNextOccurrence moves the spec on; when it succeeds the spec is stored
                // as pending and passed to onAlarmFired, which reschedules it and stores it as
                // scheduled.
                if (spec.advanceToNextOccurrence(true)) {
                    spec.state = AlarmSpec.statePending;
                    String newSpec = new String(spec.serialize());
                    this.alarmSpec = newSpec;
                    this.onAlarmFired(newSpec, context);
                }
            }
        }
    }

    /**
     * Reads back what saveState wrote. Bundle.getString gives null and getInt gives 0 for a
     * missing key, so a Bundle not filled by saveState can leave string fields null.
     */
    public final void restoreState(Bundle source) {
        try {
            this.title = source.getString("m_title");
            this.content = source.getString("m_content");
            this.alarmSpec = source.getString("m_alarm");
            this.widgetId = source.getInt("m_widget_id");

            this.pendingText = source.getString("m_pendIntentText");
            this.pendingTitle = source.getString("m_pendIntentTitle");
            this.pendingId = source.getString("m_pendIntentID");

            this.snoozePendingText = source.getString("m_pendIntentTextSnooze");
            this.snoozePendingTitle = source.getString("m_pendIntentTitleSnooze");
            this.snoozePendingId = source.getString("m_pendIntentIDSnooze");

            // Ints saved from byte fields are narrowed back with a cast.
            this.color = (byte) source.getInt("m_color");
            this.updateDate = source.getString("m_updateDate");
            this.modificationDate = source.getString("m_modificationDate");
            this.securityType = (byte) source.getInt("m_sec_type");
            this.noteType = (byte) source.getInt("m_note_type");
            this.favorite = (byte) source.getInt("m_favorite");
            this.trash = (byte) source.getInt("m_trash");
            this.dbId = source.getInt("m_db_id");
            this.hasEvent = source.getInt("m_hasEvent");
            this.hasEventCal = source.getInt("m_hasEventCal");
            this.eventId = source.getString("m_eventID");
            this.eventText = source.getString("m_evtString");
            this.eventReminderId = source.getString("m_eventReminderID");
            this.noteTaskId = source.getInt("m_noteTaskID");
            this.mapFlag = source.getInt("m_hasMap");
            this.eventMediaName = source.getString("m_eventMediaName");
            this.snoozeText = source.getString("m_eventSnooze");
        } catch (Exception e) {
        }
    }

    /**
     * Same as setImageSyncState for the audio fields; rebuildEvent must run for the change to
     * reach eventMediaName.
     */
    final void setAudioSyncState(String val) {
        Calendar cal = Calendar.getInstance();
        this.audioSyncStateTime = cal.getTimeInMillis();
        this.audioSyncState = new String(val);
    }

    /**
     * Stores newSpec as the note's alarm, forgetting the tracked regular broadcast without
     * cancelling it. A pending spec is scheduled and stored as scheduled; any other state is
     * stored exactly as passed.
     */
    public final void snoozeFrom(String newSpec, Context context) {
        AlarmSpec spec = new AlarmSpec(newSpec);
        this.pendingText = new String("");
        this.pendingTitle = new String("");
        this.pendingId = new String("");
        this.alarmSpec = new String(newSpec);
        byte nType = this.noteType;
        String activityName = NoteManager.getEditorActivityName();
        if (spec.state == AlarmSpec.statePending) {
            this.scheduleAlarm(context, this.alarmSpec, activityName);
            spec.state = AlarmSpec.stateScheduled;
            this.alarmSpec = spec.serialize();
        }
    }

    /**
     * True only for SEC_SECURE.
     */
    public final boolean isSecure() {
        boolean retval = false;
        if (this.securityType == Note.SEC_SECURE) {
            retval = true;
        }
        return retval;
    }

    /**
     * Called when the user dismisses a ringing alarm. A one-time scheduled alarm becomes inactive;
     * a repeating one moves to its next occurrence and is scheduled again through snoozeFrom, or
     * becomes inactive when there is none.
     */
    public final void dismissAlarm(Context context) {
        AlarmSpec spec = new AlarmSpec(this.alarmSpec);
        // Only the id is cleared; pendingText and pendingTitle keep their values.
        this.pendingId = new String("");
        if (spec.frequency == AlarmSpec.frequencyNone) {
            if (spec.state == AlarmSpec.stateScheduled) {
                spec.state = AlarmSpec.stateInactive;
                this.alarmSpec = new String(spec.serialize());
            }
        } else {
            AlarmSpec spec2 = new AlarmSpec(this.alarmSpec);
            // The false argument differs from refreshAlarm's true; its meaning is defined in
            // AlarmSpec.
            if (spec2.advanceToNextOccurrence(false)) {
                spec2.state = AlarmSpec.statePending;
                String newSpec = spec2.serialize();
                this.snoozeFrom(newSpec, context);
            } else {
                spec2.state = AlarmSpec.stateInactive;
                this.alarmSpec = new String(spec2.serialize());
            }
        }
    }

    /**
     * Same as setImageSyncState for the video fields.
     */
    final void setVideoSyncState(String val) {
        Calendar cal = Calendar.getInstance();
        this.videoSyncStateTime = cal.getTimeInMillis();
        this.videoSyncState = new String(val);
    }

    /**
     * Only the value 1 counts as favorite; any other byte, including 2, returns false.
     */
    public final boolean isFavorite() {
        if (this.favorite == 1) {
            return true;
        } else {
            return false;
        }
    }

    ///////  Rebuilds tags and stores them
    final void rebuildEvent() {
        try {
            String atag = new String("");
            String btag = new String("");
            String ctag = new String("");
            String dtag = new String("");
            String etag = new String("");
            String ftag = new String("");
            String gtag = new String("");
            String htag = new String("");
            String itag = new String("");
            String jtag = new String("");
            String ktag = new String("");
            String ltag = new String("");
            String mtag = new String("");
            String ntag = new String("");
            String otag = new String("");
            // Paths, tagC, locationSet and tagE are written only when non-empty, so parseEvent
            // leaves the matching field unchanged when its tag is absent.
            if (this.audioPath.length() > 0) {
                atag = "[-AdS]" + this.audioPath + "[AdE-]";
            }
            if (this.imagePath.length() > 0) {
                btag = "[-BdS]" + this.imagePath + "[BdE-]";
            }
            if (this.tagC.length() > 0) {
                ctag = "[-CdS]" + this.tagC + "[CdE-]";
            }
            if (this.locationSet.length() > 0) {
                // mapFlag is raised whenever locationSet is non-empty, and nothing in this method lowers
                // it again.
                this.mapFlag = Note.MAP_FLAG;
                dtag = "[-DdS]" + this.locationSet + "[DdE-]";
            }
            if (this.tagE.length() > 0) {
                etag = "[-EdS]" + this.tagE + "[EdE-]";
            }
            if (this.videoPath.length() > 0) {
                // From F onward the end markers repeat the tag letter, for example [FdF-], instead
                // of using E; parseEvent looks for the same strings, so both must change together.
                ftag = "[-FdS]" + this.videoPath + "[FdF-]";
            }
            // Coordinates, timestamps, sync states and caption are always written. Double.toString
            // gives "0.0" for a zero coordinate, which new Double parses back.
            gtag = new Double(this.latitude).toString();
            htag = new Double(this.longitude).toString();
            gtag = "[-GdS]" + gtag + "[GdG-]";
            htag = "[-HdS]" + htag + "[HdH-]";
            itag = "[-IdS]" + this.imageSyncStateTime + "[IdI-]";
            jtag = "[-JdS]" + this.audioSyncStateTime + "[JdJ-]";
            ktag = "[-KdS]" + this.videoSyncStateTime + "[KdK-]";
            ltag = "[-LdS]" + this.imageSyncState + "[LdL-]";
            mtag = "[-MdS]" + this.audioSyncState + "[MdM-]";
            ntag = "[-NdS]" + this.videoSyncState + "[NdN-]";
            // The caption is stored raw, so HTML or marker text inside it stays in eventMediaName
            // as is.
            otag = "[-OdS]" + this.caption + "[OdO-]";

            this.eventMediaName = new String(atag + btag + ctag + dtag + etag + ftag + gtag + htag + itag + jtag + ktag + ltag + mtag + ntag + otag);
        } catch (Exception e) {
        }
    }

    /**
     * Reads each tag from eventMediaName into its field. A missing tag leaves the field as it was.
     * Because one try covers all tags, a malformed tag, such as a missing end marker or a number
     * that will not parse, stops parsing there and later tags are not read.
     */
    final void parseEvent() {
        try {
            String eventSpec = new String(eventMediaName);
            int indexStart = 0;
            int indexEnd = 0;
            indexStart = eventSpec.indexOf("[-AdS]");
            if (indexStart >= 0) {
                // indexOf finds the first end marker, so a value containing its own end marker is
                // cut short.
                indexEnd = eventSpec.indexOf("[AdE-]");
                audioPath = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-BdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[BdE-]");
                imagePath = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-CdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[CdE-]");
                tagC = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-DdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[DdE-]");
                locationSet = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-EdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[EdE-]");
                tagE = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-FdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[FdF-]");
                videoPath = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-GdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[GdG-]");
                String doubleA = eventSpec.substring(indexStart + 6, indexEnd);
                // new Double throws NumberFormatException on text that is not a number; the catch
                // below ends parsing at this tag.
                this.latitude = new Double(doubleA);
            }
            indexStart = eventSpec.indexOf("[-HdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[HdH-]");
                String doubleB = eventSpec.substring(indexStart + 6, indexEnd);
                this.longitude = new Double(doubleB);
            }
            indexStart = eventSpec.indexOf("[-IdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[IdI-]");
                String longI = eventSpec.substring(indexStart + 6, indexEnd);
                this.imageSyncStateTime = Long.parseLong(longI);
            }
            indexStart = eventSpec.indexOf("[-JdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[JdJ-]");
                String longJ = eventSpec.substring(indexStart + 6, indexEnd);
                this.audioSyncStateTime = Long.parseLong(longJ);
            }
            indexStart = eventSpec.indexOf("[-KdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[KdK-]");
                String longK = eventSpec.substring(indexStart + 6, indexEnd);
                this.videoSyncStateTime = Long.parseLong(longK);
            }
            indexStart = eventSpec.indexOf("[-LdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[LdL-]");
                this.imageSyncState = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-MdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[MdM-]");
                this.audioSyncState = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-NdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[NdN-]");
                this.videoSyncState = eventSpec.substring(indexStart + 6, indexEnd);
            }
            indexStart = eventSpec.indexOf("[-OdS]");
            if (indexStart >= 0) {
                indexEnd = eventSpec.indexOf("[OdO-]");
                this.caption = eventSpec.substring(indexStart + 6, indexEnd);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean equals(Object compare) {
        // Notes with both eventId and eventGroupId set are equal when both ids match; otherwise
        // the titles are compared. Only this note's ids pick the rule, so the other note's ids are
        // not checked for emptiness.
        boolean f = false;

        ////  Compare event ID and group ID
        if (compare != null && compare instanceof Note) {
            if (this.eventId.length() > 0 && this.eventGroupId.length() > 0) {
                boolean f1 = this.eventId.equals(((Note) compare).eventId);
                boolean f2 = this.eventGroupId.equals(((Note) compare).eventGroupId);
                f = (f1 && f2);
            } else {
                f = this.title.equals(((Note) compare).title);
            }
        }
        return f;
    }

    public final LatLng getLatLng() {
        // Refreshes the fields from eventMediaName first so the position reflects the stored tags.
        this.parseEvent();
        return new LatLng(this.longitude, this.latitude);
    }

    public final boolean hasLocation() {
        // Reads locationSet from eventMediaName first, so a location set only in the loose field
        // but never packed is still seen if parseEvent finds no D tag.
        this.parseEvent();
        return this.locationSet.length() > 0;
    }

    /**
     * Pictures and paintings read imagePath, audio notes audioPath and video notes videoPath; every
     * other type gives "".
     */
    public final String getTypedText() {
        String iString = new String("");
        try {
            if (this.noteType == Note.TYPE_IMAGE || this.noteType == Note.TYPE_PAINT) {
                iString = new String(this.imagePath);
            } else if (this.noteType == Note.TYPE_AUDIO) {
                iString = new String(this.audioPath);
            } else if (this.noteType == TYPE_VIDEO) {
                iString = new String(this.videoPath);
            }
        } catch (Exception e) {
        }
        return iString;
    }

    @Override
    public final int hashCode() {
        // follows equals: notes with both event ids are compared on them
        if (this.eventId.length() > 0 && this.eventGroupId.length() > 0) {
            return (this.eventId + this.eventGroupId).hashCode();
        }
        return this.title.hashCode();
    }

    /**
     * Any non-empty spec is either ONCE or REPEAT, depending only on whether its frequency is
     * frequencyNone.
     */
    public final int getAlarmType() {
        int retval = Note.ALARM_NONE;
        if (this.alarmSpec == null || this.alarmSpec.length() == 0) {
            retval = Note.ALARM_NONE;
        } else {
            AlarmSpec spec = new AlarmSpec(this.alarmSpec);
            if (spec.frequency == AlarmSpec.frequencyNone) {
                retval = Note.ALARM_ONCE;
            } else {
                retval = Note.ALARM_REPEAT;
            }
        }
        return retval;
    }

    /**
     * Equivalent to alarmSpec being non-null and non-empty, since getAlarmType returns ONCE or
     * REPEAT for any such spec.
     */
    public final boolean hasAlarm() {
        boolean f = false;
        int mode = getAlarmType();
        if (mode == Note.ALARM_ONCE || mode == Note.ALARM_REPEAT) {
            f = true;
        }
        return f;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final void parseItems() {
        this.items.clear();
        String serial = content;
        String next = "";
        TodoItem item = null;
        while (serial.length() > 0) {
            item = new TodoItem();
            next = item.parseSerialized(serial);
            items.add(item);
            serial = next;
        }
    }

    /**
     * Inverse of parseItems: content becomes the serialized items concatenated in list order, so
     * parseItems on the result yields the same items.
     */
    public final void joinItems() {
        int size = 0;
        String tstring = "";
        size = items.size();
        tstring = new String("");
        this.content = "";
        for (int j = 0; j < size; j++) {
            TodoItem item = (TodoItem) items.get(j);
            tstring += item.toSerialized();
        }
        this.content = new String(tstring);
    }

    public final void clearItems() {
        items.clear();
    }

    /**
     * updateDate is stored in AlarmSpec's serialized form, so its time is recovered by parsing it
     * and taking the start time in epoch milliseconds.
     */
    final long getUpdateMillis() {
        return new AlarmSpec(this.updateDate).getStartTime().getTimeInMillis();
    }

    /**
     * Returns -1 when the alarm's reminderUnit is frequencyNone, and otherwise its reminderAmount.
     */
    public final int getMapId() {
        int retval = -1;
        AlarmSpec alarm = new AlarmSpec(this.alarmSpec);
        if (alarm.reminderUnit == AlarmSpec.frequencyNone) {
            retval = -1;
        } else {
            retval = alarm.reminderAmount;
        }
        return retval;
    }
}
