/*
 * Robolectric tests that drive the reminder paths end to end. Notes are saved through NoteManager,
 * activities are built from the intents the code starts, and the shadow AlarmManager,
 * NotificationManager and AppWidgetManager are inspected. The helpers build a pending AlarmSpec
 * relative to now and store notes through onAlarmFired, so several times are compared within a
 * tolerance rather than exactly. The tests cover saving, deleting, firing, rebooting, the widget
 * and the light event dialog.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

/** Reminders, the alarm receivers, the note widget and the light event dialog. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager, queried by the tests that check alarms.
     * getNextScheduledAlarm removes an alarm from its list; peekNextScheduledAlarm leaves it
     * there.
     */
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));

    /** A reminder as the event editor returns it: pending, starting minutesFromNow from now. */
    private static String reminder(int minutesFromNow, char repeat) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, minutesFromNow);
        AlarmSpec spec = new AlarmSpec(start.getTimeInMillis());
        spec.frequency = repeat;
        // Pending is the state these tests start from; after a save, the stored spec is expected
        // to read stateScheduled.
        spec.state = AlarmSpec.statePending;
        return spec.serialize();
    }

    /** Stores a note whose reminder was set as the editor sets it (Note.onAlarmFired). */
    private Note storeWithReminder(String title, String spec) {
        return storeWithReminder(title, spec, 0);
    }

    private Note storeWithReminder(String title, String spec, int widgetId) {
        Note note = new Note(title, "text of " + title, (byte) 0);
        note.displayTitle = "Title " + title;
        note.widgetId = widgetId;
        // The spec is applied before saveNote, so the stored note already holds whatever
        // onAlarmFired left in it.
        note.onAlarmFired(spec, ctx);
        NoteManager store = new NoteManager();
        // Every store use here follows the same order: loadNotesFor in search mode, then the read
        // or write, then close.
        store.loadNotesFor(ctx, NoteManager.MODE_SEARCH, false);
        assertTrue(store.saveNote(ctx, note));
        store.close();
        return note;
    }

    private Note load(String title) {
        NoteManager store = new NoteManager();
        store.loadNotesFor(ctx, NoteManager.MODE_SEARCH, false);
        Note note = store.getNoteByTitle(title);
        store.close();
        return note;
    }

    private static long minutesFromNow(int minutes) {
        // The long literal keeps the product long; one week is 10080 minutes, or 604800000 ms.
        return System.currentTimeMillis() + minutes * 60000L;
    }

    private void assertNear(long expected, long actual) {
        // Accepts a difference under 61 seconds, leaving room for the time that passes between
        // building a spec and checking its alarm.
        assertTrue("expected about " + expected + " got " + actual, Math.abs(expected - actual) < 61000);
    }

    /** Opens the stored note in the editor with the home's own open-note intent. */
    private NPD_HomeEditor editor(Note note) {
        // A plain Activity calls openEditNote. The editor is then built from the intent that call
        // started for a result, as the home screen would launch it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NPD_Home.openEditNote(home, note.title, note.noteType);
        return Robolectric.buildActivity(NPD_HomeEditor.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The editor's reminder button opens the event editor; the reminder it returns is saved
     *  with the note and sets a wake-up alarm for its time. */
    @Test
    public void savingAReminderSetsTheAlarm() {
        AlarmSpec set = new AlarmSpec(reminder(120, AlarmSpec.frequencyNone));
        // The start is 120 minutes ahead and the reminder is 30 minutes, so the alarm is expected
        // about 90 minutes from now.
        set.reminderAmount = 30;
        Note note = new Note("Once", "text of Once", (byte) 0);
        note.alarmSpec = set.serialize();
        NoteManager store = new NoteManager();
        store.loadNotesFor(ctx, NoteManager.MODE_SEARCH, false);
        assertTrue(store.saveNote(ctx, note));
        store.close();
        NPD_HomeEditor editor = editor(note);
        editor.menuIds.reminderButton.performClick();
        // The reminder button starts NPD_NoteEvent for a result. The test builds that activity
        // from the same intent and saves in it. It then passes its result back through
        // receiveResult before saving the note.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        NPD_NoteEvent event = Robolectric.buildActivity(NPD_NoteEvent.class, started.intent).setup().get();
        event.findViewById(R.id.bSaveAlarm).performClick();
        shadowOf(editor).receiveResult(started.intent, shadowOf(event).getResultCode(), shadowOf(event).getResultIntent());
        editor.menuIds.saveButton.performClick();

        AlarmSpec spec = new AlarmSpec(load("Once").alarmSpec);
        assertEquals(AlarmSpec.stateScheduled, spec.state);
        // getNextScheduledAlarm also removes the alarm from the shadow's list.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertNear(set.getStartTime().getTimeInMillis() - 30 * 60000L, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NPD_AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("Once", fired.getStringExtra(NPD_AlarmReceiver.extraTitle));
    }

    /** Tapping the reminder text and answering yes cancels the alarm and clears the spec, also once saved. */
    @Test
    public void deletingAReminderCancelsTheAlarm() {
        Note note = storeWithReminder("Deleted", reminder(60, AlarmSpec.frequencyNone));
        // Peeking leaves the alarm listed and keeps its PendingIntent, so the test can check later
        // that it was cancelled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        NPD_HomeEditor editor = editor(note);
        editor.menuIds.alarmText.performClick();
        // The latest dialog is the confirmation opened by tapping the reminder text.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialogYes).performClick();

        assertTrue(shadowOf(alarm.operation).isCanceled());
        // NPD_HomeEditor.note is the editor's static current note, so the cleared spec shows there
        // before any save.
        assertEquals("", NPD_HomeEditor.note.alarmSpec);
        editor.menuIds.saveButton.performClick(); // saving does not bring it back
        assertEquals("", load("Deleted").alarmSpec);
    }

    /** The alarm's broadcast posts the note's notification, which opens the note as an alarm;
     *  a daily reminder moves on a day and is set again; a snooze posts again and moves nothing. */
    @Test
    public void alarmBroadcastNotifiesAndMovesARepeatingReminder() {
        String spec = reminder(1, AlarmSpec.frequencyDaily);
        storeWithReminder("Repeating", spec);
        // The reminder is one minute ahead. fireAlarm sends its broadcast, and idling the main
        // looper lets the receiver run.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Title Repeating", shadowOf(posted.get(0)).getContentTitle().toString());
        ShadowPendingIntent tap = shadowOf(posted.get(0).contentIntent);
        assertEquals(NPD_HomeEditor.class.getName(), tap.getSavedIntent().getComponent().getClassName());
        // The action only has to contain EXTRA_ALARM, not equal it.
        assertTrue(tap.getSavedIntent().getAction().indexOf(NPD_Home.EXTRA_ALARM) >= 0);
        assertEquals("Repeating", tap.getSavedIntent().getStringExtra(NPD_Home.EXTRA_TITLE));

        Note note = load("Repeating");
        long next = new AlarmSpec(note.alarmSpec).getStartTime().getTimeInMillis();
        // A daily repeat moves the stored start exactly 24 hours, or 86400000 ms, and the next
        // alarm is set for that new start.
        assertEquals(new AlarmSpec(spec).getStartTime().getTimeInMillis() + 24 * 3600000L, next);
        assertNear(next, alarms.getNextScheduledAlarm().triggerAtTime);

        // A 5-minute snooze posts a second notification but must leave the stored start where the
        // daily step put it.
        note.snoozeAlarm(ctx, 5);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        assertEquals(next, new AlarmSpec(load("Repeating").alarmSpec).getStartTime().getTimeInMillis());
    }

    /** After a reboot, set alarms are set again, a missed one fires now, the backup is scheduled
     *  and the widgets are drawn again. */
    @Test
    public void bootSetsAlarmsAgain() {
        // A weekly backup setting makes the boot broadcast schedule a backup alarm about 7 days
        // ahead, which the loop below looks for.
        NPD_Preference.setNoteBackup(ctx, NoteManager.BACKUP_WEEKLY);
        int widgetId = shadowOf(AppWidgetManager.getInstance(ctx))
                .createWidget(NPD_WidgetProvider.class, R.layout.widget_main_layout);
        String laterSpec = reminder(180, AlarmSpec.frequencyNone);
        long laterTime = new AlarmSpec(laterSpec).getStartTime().getTimeInMillis();
        storeWithReminder("Later", laterSpec);
        // The start is 60 minutes in the past and the note is linked to the widget, so boot must
        // fire it at once and redraw that widget.
        storeWithReminder("Missed", reminder(-60, AlarmSpec.frequencyNone), widgetId);
        // Drains every alarm set while storing, so only the alarms set by the boot broadcast are
        // examined.
        while (alarms.getNextScheduledAlarm() != null) { }

        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // Each flag is set if any scheduled alarm matches it, so the order in which boot sets the
        // alarms does not matter.
        boolean later = false, now = false, backup = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            String title = i.getStringExtra(NPD_AlarmReceiver.extraTitle);
            later |= "Later".equals(title) && Math.abs(alarm.triggerAtTime - laterTime) < 61000;
            now |= "Missed".equals(title) && Math.abs(alarm.triggerAtTime - minutesFromNow(0)) < 61000;
            // The backup alarm is recognised by its class extra rather than by a title.
            backup |= "NPD_FileSystem".equals(i.getStringExtra(NPD_AlarmReceiver.extraClass))
                    && Math.abs(alarm.triggerAtTime - minutesFromNow(7 * 24 * 60)) < 61000;
        }
        assertTrue(later && now && backup);
        View widget = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(widgetId);
        // Shows that the widget was drawn again from the linked note's display title.
        assertEquals("Title Missed", ((TextView) widget.findViewById(R.id.tv_widgetTitle)).getText().toString());
    }

    /** A new widget offers "create"; once linked it shows the note with its one-shot alarm and
     *  opens the note in the home screen. */
    @Test
    public void widgetShowsTheLinkedNote() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        int widgetId = widgets.createWidget(NPD_WidgetProvider.class, R.layout.widget_main_layout);
        // On a new widget, the create button starts the home screen with ACTION_WIDGET_CREATE and
        // the widget id.
        widgets.getViewFor(widgetId).findViewById(R.id.ib_widgetCreateNote).performClick();
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NPD_Home.ACTION_WIDGET_CREATE, create.getAction());
        assertEquals(widgetId, create.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        Note note = new Note("W1", "shopping list", (byte) 0);
        note.displayTitle = "Groceries";
        // Setting widgetId and saving links the note; refreshAllWidgets then redraws the widget
        // from it.
        note.widgetId = widgetId;
        note.alarmSpec = reminder(60, AlarmSpec.frequencyNone);
        NoteManager store = new NoteManager();
        store.loadNotesFor(ctx, NoteManager.MODE_SEARCH, false);
        store.saveNote(ctx, note);
        store.close();
        NoteManager.refreshAllWidgets(ctx);

        View view = widgets.getViewFor(widgetId);
        assertEquals("Groceries", ((TextView) view.findViewById(R.id.tv_widgetTitle)).getText().toString());
        assertEquals(note.getSummary(false), ((TextView) view.findViewById(R.id.tv_widgetAbstract)).getText().toString());
        TextView alarm = (TextView) view.findViewById(R.id.tv_widgetAlarm);
        assertEquals(View.VISIBLE, alarm.getVisibility());
        // The alarm line ends with the start time in the device's 12-hour or 24-hour format.
        assertTrue(alarm.getText().toString().endsWith(new AlarmSpec(note.alarmSpec).formatStartTime(
                android.text.format.DateFormat.is24HourFormat(ctx))));
        view.findViewById(R.id.tv_widgetAbstract).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NPD_Home.ACTION_WIDGET_OPEN, open.getAction());
        assertEquals(widgetId, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    /**
     * Builds the dialog from the intent, taps the given button and checks that the tap finished
     * the activity.
     */
    private NPD_NoteEventLight light(Intent intent, int button) {
        NPD_NoteEventLight activity = Robolectric.buildActivity(NPD_NoteEventLight.class, intent).setup().get();
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /** The light dialog returns the edited or cleared reminder, stores a new note, or returns a
     *  task's text and priority. */
    @Test
    public void lightDialogReturnsOrStoresTheReminder() {
        String spec = reminder(30, AlarmSpec.frequencyWeekly);

        // Edits an existing reminder: saving it unchanged returns the same spec text with
        // RESULT_OK.
        Intent edit = new Intent(NPD_NoteEventLight.eventActionKey)
                .putExtra(NPD_NoteEventLight.eventReminderKey, spec)
                .putExtra(NPD_NoteEventLight.eventTitleKey, "L1");
        NPD_NoteEventLight saved = light(edit, R.id.bSaveAlarm);
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
        assertEquals(spec, shadowOf(saved).getResultIntent().getStringExtra(NPD_NoteEventLight.eventReminderKey));

        // Uses the same edit intent again; deleting returns a spec in stateDeleted with no repeat.
        NPD_NoteEventLight deleted = light(edit, R.id.bDeleteAlarm);
        AlarmSpec cleared = new AlarmSpec(shadowOf(deleted).getResultIntent()
                .getStringExtra(NPD_NoteEventLight.eventReminderKey));
        assertEquals(AlarmSpec.stateDeleted, cleared.state);
        assertEquals(AlarmSpec.frequencyNone, cleared.frequency);

        // With the create action, the dialog stores a new note from the description field and
        // returns that note's title under eventTitleKey.
        Intent create = new Intent(NPD_NoteEventLight.eventCreateKey)
                .putExtra(NPD_NoteEventLight.eventReminderKey, spec);
        NPD_NoteEventLight created = Robolectric.buildActivity(NPD_NoteEventLight.class, create).setup().get();
        ((TextView) created.findViewById(R.id.eEventDescription)).setText("call the plumber");
        created.findViewById(R.id.bSaveAlarm).performClick();
        String id = shadowOf(created).getResultIntent().getStringExtra(NPD_NoteEventLight.eventTitleKey);
        Note stored = load(id);
        assertEquals("call the plumber", stored.content);
        assertEquals(AlarmSpec.stateScheduled, new AlarmSpec(stored.alarmSpec).state);
        // The newest alarm belongs to the note that was just created.
        assertEquals(id, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra(NPD_AlarmReceiver.extraTitle));

        // A task: its text and priority come back in the result, along with a non-empty reminder.
        Intent task = new Intent(NPD_NoteEventLight.eventTaskKey)
                .putExtra(NPD_NoteEventLight.eventReminderKey, spec)
                .putExtra(NPD_NoteEventLight.eventContentKey, "buy milk")
                .putExtra(NPD_NoteEventLight.eventPriorityKey, (int) Note.TASK_PRIORITY_HIGH);
        NPD_NoteEventLight taskDone = light(task, R.id.bSaveAlarm);
        Intent result = shadowOf(taskDone).getResultIntent();
        assertEquals("buy milk", result.getStringExtra(NPD_NoteEventLight.eventContentKey));
        assertEquals(Note.TASK_PRIORITY_HIGH, result.getIntExtra(NPD_NoteEventLight.eventPriorityKey, 0));
        assertFalse(result.getStringExtra(NPD_NoteEventLight.eventReminderKey).isEmpty());
    }
}
