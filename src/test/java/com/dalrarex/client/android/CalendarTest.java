/*
 * Robolectric tests that drive the calendar screens the way a user would and check what they show,
 * store or return. Each test first stores notes through NoteManager, with an AlarmSpec serialized
 * into each note, then starts an activity and idles the main looper so the month's data reaches
 * the grid. The helpers send raw touches and list clicks, find grid cells by day number, and read
 * dialogs, started intents and result intents through Robolectric shadows. The device-calendar
 * tests also register CalendarProvider and query its event and reminder tables to see what the app
 * wrote. setUp replaces the AsyncTask executor and tearDown puts it back, so that static state is
 * shared by every test in the class.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The calendar: the month calendar, the device calendar, the first day of the week, the radio
 * calendar choice and the event editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * Provider table URIs under the authority that the device-calendar tests register
	 * CalendarProvider on, so queries here read back the rows the app inserted.
	 */
	private static final Uri CALENDARS = Uri.parse("content://com.android.calendar/calendars");
	private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
	private static final Uri REMINDERS = Uri.parse("content://com.android.calendar/reminders");

	/**
	 * Because the task body runs synchronously, the single idle() after an activity's setup is
	 * enough to deliver the month's data before any assertion runs.
	 */
	@Before
	public void setUp() {
		// The month's alarms load in an AsyncTask; run it in place, its result comes on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Restores the static executor replaced in setUp, so the override does not carry into
		// later tests.
		ShadowPausedAsyncTask.reset();
	}

	// ---------------------------------------------------------------- helpers

	/** A reminder spec on the given day of this month (or another), at 9:00. */
	private static AlarmSpec specOn(int day, int monthOffset) {
		// Calendar.add rolls the year as well, so an offset of 13 from any month lands on the same
		// month number one year and one month later. The day is stored as given, without checking
		// that the month has that many days.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, monthOffset);
		AlarmSpec spec = new AlarmSpec();
		// The month is Calendar's 0-based value (January is 0), narrowed to a byte the same way
		// the app stores it.
		spec.setDate(AlarmSpec.refStart, (byte) day, (byte) c.get(Calendar.MONTH), (short) c.get(Calendar.YEAR));
		spec.setTime(AlarmSpec.refStart, (byte) 9, (byte) 0);
		return spec;
	}

	/**
	 * clear() zeroes the seconds and milliseconds, so two calls with the same arguments return
	 * equal millis. The month is 0-based and the time is in the default zone.
	 */
	private static long at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, 0);
		return c.getTimeInMillis();
	}

	/** A repeating reminder from the given base, repeating every interval. */
	private static AlarmSpec repeat(char frequency, int interval, long base) {
		// The end is one hour after the base (3600000 ms). The weekday and ordinal are set for
		// every frequency, and the by-weekday tests rely on them meaning the second Tuesday.
		AlarmSpec spec = new AlarmSpec(base, base + 3600000L);
		spec.frequency = frequency;
		spec.interval = interval;
		spec.weekdayNumber = Calendar.TUESDAY;
		spec.weekOrdinal = 2;
		return spec;
	}

	/** Stores a note with a reminder the way the app does, through NoteManager. */
	private static void storeNote(String name, String title, AlarmSpec spec) {
		// Defaults to a plain note, which opens from the calendar without a PIN.
		storeNote(name, title, spec, Note.SEC_PLAIN);
	}

	/**
	 * Uses a fresh NoteManager for each note and closes it afterwards, so a test can store several
	 * notes in a row before starting an activity. saveNote must report success or the test fails
	 * here.
	 */
	private static void storeNote(String name, String title, AlarmSpec spec, byte security) {
		NoteManager store = new NoteManager();
		store.loadNotesFor(RuntimeEnvironment.getApplication(), NoteManager.MODE_MAIN, false);
		Note note = new Note(name, "body of " + title, (byte) 1);
		note.displayTitle = title;
		note.securityType = security;
		note.alarmSpec = spec.serialize();
		assertTrue(store.saveNote(RuntimeEnvironment.getApplication(), note));
		store.close();
	}

	/**
	 * Runs every task already due on the main looper, such as the AsyncTask result the grid waits
	 * for.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NPD_HomeCalendar startCalendar() {
		// setup() drives create, start and resume. The idle that follows lets the posted month
		// data fill the grid.
		NPD_HomeCalendar calendar = Robolectric.buildActivity(NPD_HomeCalendar.class).setup().get();
		idle();
		return calendar;
	}

	/** Grid index of a day of the shown month. */
	private static int cellOf(NPD_HomeCalendar calendar, int day) {
		// The grid also holds trailing and leading days of the neighbouring months, which can
		// share a day number, so only in-month cells count. Example: if the 1st falls on the
		// grid's fourth column, indexes 0 to 2 are the previous month and day 1 is index 3.
		for (int i = 0; i < calendar.dayItems.length; i++) {
			if (calendar.dayItems[i].dayState == AttrModes.DAY_IN_MONTH && calendar.dayItems[i].dayOfMonth == day) {
				return i;
			}
		}
		// Fails with the day number instead of returning an index that would point at the wrong
		// cell.
		throw new AssertionError("no cell for day " + day);
	}

	private static View cellView(NPD_HomeCalendar calendar, int day) {
		// The row set is chosen from viewMode so that the index from dayItems addresses the rows
		// actually on screen. Both arrays are indexed by the same cell position.
		ViewPairHolder[] rows = calendar.viewMode == 0 ? calendar.monthRows : calendar.nextMonthRows;
		return (View) rows[cellOf(calendar, day)].cellLayout.findViewById(R.id.calfillText);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and metaState is 0. Dispatching straight to the
		// view runs its touch handling synchronously, and the event is recycled once the call
		// returns.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A day counts as marked only when its event strip is visible and holds at least one bar; a
	 * visible but empty strip is not enough.
	 */
	private static boolean marked(NPD_HomeCalendar calendar, int day) {
		ViewPairHolder[] rows = calendar.viewMode == 0 ? calendar.monthRows : calendar.nextMonthRows;
		View bars = rows[cellOf(calendar, day)].eventLayout;
		return bars.getVisibility() == View.VISIBLE && ((android.view.ViewGroup) bars).getChildCount() > 0;
	}

	private static void clickListRow(AdapterView<?> list, int position) {
		// No row view is passed and the id equals the position, so only the position reaches the
		// list's item listener.
		list.performItemClick(null, position, position);
	}

	private static ListView latestDialogList(int id) {
		// Looks the list up in the most recently shown dialog, so it must be called right after
		// the action that opens that dialog.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * The returned URI ends in the new row id, which the tests compare with the calendar id kept
	 * in preferences.
	 */
	private static Uri addDeviceCalendar(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(CALENDARS, values);
	}

	// ---------------------------------------------------------------- month grid

	@Test
	public void monthGridMarksReminderDaysAndSwipesToNextMonth() {
		// The Dentist note is on the 10th of this month and the Rent note is on the 3rd of next
		// month, so the 3rd must stay unmarked until the swipe.
		storeNote("n-c1a", "Dentist", specOn(10, 0));
		storeNote("n-c1b", "Rent", specOn(3, 1));
		NPD_HomeCalendar calendar = startCalendar();
		Calendar now = Calendar.getInstance();

		assertEquals(NPD_HomeCalendar.monthName(calendar, now.get(Calendar.MONTH)) + " " + now.get(Calendar.YEAR),
				calendar.datePicker.getText().toString());
		assertTrue(marked(calendar, 10));
		assertFalse(marked(calendar, 11));
		assertFalse(marked(calendar, 3));

		// a drag upwards on the grid goes to the next month
		touch(calendar.flipper, MotionEvent.ACTION_DOWN, 100, 400);
		// A 300-pixel upward drag, from y 400 to y 100, made on the flipper that holds the grid.
		touch(calendar.flipper, MotionEvent.ACTION_UP, 100, 100);
		idle();
		now.add(Calendar.MONTH, 1);
		assertEquals(NPD_HomeCalendar.monthName(calendar, now.get(Calendar.MONTH)) + " " + now.get(Calendar.YEAR),
				calendar.datePicker.getText().toString());
		assertTrue(marked(calendar, 3));
		assertFalse(marked(calendar, 10));

		// tapping the month title jumps to the picked month
		now.add(Calendar.MONTH, -1);
		// After one month back, picking the 1st shows the current month again, with the 10th
		// marked as before.
		pickDate(calendar.datePicker, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		assertEquals(NPD_HomeCalendar.monthName(calendar, now.get(Calendar.MONTH)) + " " + now.get(Calendar.YEAR),
				calendar.datePicker.getText().toString());
		assertTrue(marked(calendar, 10));
	}

	@Test
	public void monthGridMarksRepeatsAndSpansOnlyWhereTheyFall() {
		// every 5 months on the 10th, and on the second Tuesday: Jan, Jun, Nov 2035, none in Jan 2036
		storeNote("n-c1r1", "Every fifth month", repeat(AlarmSpec.frequencyMonthlyByMonthDay, 5, at(2035, Calendar.JANUARY, 10, 9)));
		storeNote("n-c1r2", "Fifth month Tuesday", repeat(AlarmSpec.frequencyMonthlyByWeekday, 5, at(2035, Calendar.JANUARY, 9, 9)));
		// ten weekdays from Monday, March 26th; the second Tuesday three times from January
		AlarmSpec weekdays = repeat(AlarmSpec.frequencyWeekdays, 1, at(2035, Calendar.MARCH, 26, 9));
		weekdays.endType = AlarmSpec.endAfterCount;
		weekdays.occurrenceCount = 10;
		storeNote("n-c1r3", "Ten weekdays", weekdays);
		AlarmSpec thrice = repeat(AlarmSpec.frequencyMonthlyByWeekday, 1, at(2035, Calendar.JANUARY, 9, 9));
		thrice.endType = AlarmSpec.endAfterCount;
		thrice.occurrenceCount = 3;
		storeNote("n-c1r4", "Three Tuesdays", thrice);
		// single events spanning into the next month and the next year
		storeNote("n-c1r5", "Long trip", new AlarmSpec(at(2035, Calendar.JANUARY, 10, 10), at(2035, Calendar.FEBRUARY, 20, 11)));
		storeNote("n-c1r6", "Holidays", new AlarmSpec(at(2035, Calendar.DECEMBER, 20, 10), at(2036, Calendar.JANUARY, 5, 11)));
		NPD_HomeCalendar calendar = startCalendar();

		// February 1 lies inside Long trip, which runs from January 10 to February 20.
		pickDate(calendar.datePicker, 2035, Calendar.FEBRUARY, 1);
		assertTrue(marked(calendar, 1));
		pickDate(calendar.datePicker, 2035, Calendar.MARCH, 1);
		// March 1, 2035 is a Thursday, so the 13th is the second Tuesday: the third and last of
		// Three Tuesdays, after January 9 and February 13.
		assertTrue(marked(calendar, 13));
		pickDate(calendar.datePicker, 2035, Calendar.APRIL, 1);
		// The ten weekdays are March 26 to 30 and April 2 to 6, so the 3rd is the seventh
		// occurrence.
		assertTrue(marked(calendar, 3));
		pickDate(calendar.datePicker, 2036, Calendar.JANUARY, 1);
		// January 2, 2036 falls between Holidays' December 20 start and its January 5 end.
		assertTrue(marked(calendar, 2));
		// The fifth-month repeats next fall in April 2036, and Three Tuesdays stopped in March, so
		// nothing lands on the 9th or the 10th.
		assertFalse(marked(calendar, 9));
		assertFalse(marked(calendar, 10));
	}

	@Test
	public void tapDayListsItsNotesAndTapOneOpensIt() {
		// Two notes share the 12th and one is on another day, so the day list must hold exactly
		// two rows.
		storeNote("n-c1c", "Dentist", specOn(12, 0));
		storeNote("n-c1d", "Gym", specOn(12, 0));
		storeNote("n-c1e", "Other day", specOn(20, 0));
		NPD_HomeCalendar calendar = startCalendar();

		View day = cellView(calendar, 12);
		// A down and an up at the same point, with no delay between them, count as a tap that
		// selects the day.
		touch(day, MotionEvent.ACTION_DOWN, 5, 5);
		touch(day, MotionEvent.ACTION_UP, 5, 5);

		ListView list = (ListView) calendar.findViewById(R.id.lv_alarms);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// The count is padded to two digits, so 2 shows as "02".
		assertEquals("02", ((TextView) calendar.findViewById(R.id.alarmCount)).getText().toString());

		clickListRow(list, 0);
		Intent opened = shadowOf(calendar).getNextStartedActivity();
		assertEquals(NPD_HomeEditor.class.getName(), opened.getComponent().getClassName());
		assertEquals(NPD_Home.ACTION_EDIT_MODIFY, opened.getAction());
		String name = opened.getStringExtra(NPD_Home.EXTRA_TITLE);
		// The test does not fix the row order of two notes at the same time, so either name is
		// accepted.
		assertTrue(name.equals("n-c1c") || name.equals("n-c1d"));

		// the close button returns to home
		calendar.findViewById(R.id.ib_calViewActions).performClick();
		assertTrue(calendar.isFinishing());
		// Closing finishes the calendar with a result whose action tells the home screen the
		// calendar was closed.
		assertEquals(NPD_Home.ACTION_CALENDAR_CLOSED, shadowOf(calendar).getResultIntent().getAction());
	}

	private static int hourColour(View row) {
		return ((TextView) row.findViewById(R.id.textDisplayHour)).getCurrentTextColor();
	}

	@Test
	public void dayListRowReusedForAnotherNoteTakesThatNotesHourColour() {
		// The end is moved to the 6th, so Trip spans two days while Call is a single time. That
		// gives the 5th's list one spanning row and one ordinary row.
		AlarmSpec trip = specOn(5, 0);
		trip.setDate(AlarmSpec.refEnd, (byte) 6, trip.getMonth(AlarmSpec.refStart), trip.getYear(AlarmSpec.refStart));
		storeNote("n-c1g", "Trip", trip);
		storeNote("n-c1h", "Call", specOn(5, 0));
		NPD_HomeCalendar calendar = startCalendar();
		View day = cellView(calendar, 5);
		touch(day, MotionEvent.ACTION_DOWN, 5, 5);
		touch(day, MotionEvent.ACTION_UP, 5, 5);

		// the list hands each row the view of the other one, as it does when scrolling
		ListView list = (ListView) calendar.findViewById(R.id.lv_alarms);
		for (int i = 0; i < 2; i++) {
			// Builds row i fresh, then passes it as the recycled view for row 1-i. A freshly built
			// row 1-i is the reference, so any colour left over from the other note shows up as a
			// mismatch. Looping over i = 0 and 1 checks both directions.
			View reused = list.getAdapter().getView(1 - i, list.getAdapter().getView(i, null, list), list);
			assertEquals(hourColour(list.getAdapter().getView(1 - i, null, list)), hourColour(reused));
		}
	}

	@Test
	public void secureNoteOpensFromCalendarOnlyWithThePin() {
		// The PIN is stored before the secure note, so the calendar has a code to compare with.
		NPD_Preference.setPinCode(RuntimeEnvironment.getApplication(), "4321");
		storeNote("n-c1s", "Secret", specOn(6, 0), Note.SEC_SECURE);
		NPD_HomeCalendar calendar = startCalendar();
		View day = cellView(calendar, 6);
		touch(day, MotionEvent.ACTION_DOWN, 5, 5);
		touch(day, MotionEvent.ACTION_UP, 5, 5);
		clickListRow((ListView) calendar.findViewById(R.id.lv_alarms), 0);

		// Tapping a secure row opens the PIN dialog instead of starting the editor.
		Dialog pin = ShadowDialog.getLatestDialog();
		((TextView) pin.findViewById(R.id.eEnterPinCode)).setText("1111");
		pin.findViewById(R.id.bPinOk).performClick();
		// A wrong code starts nothing. The same dialog then takes a second attempt.
		assertNull(shadowOf(calendar).getNextStartedActivity());
		((TextView) pin.findViewById(R.id.eEnterPinCode)).setText("4321");
		pin.findViewById(R.id.bPinOk).performClick();
		Intent opened = shadowOf(calendar).getNextStartedActivity();
		assertEquals(NPD_HomeEditor.class.getName(), opened.getComponent().getClassName());
		assertEquals("n-c1s", opened.getStringExtra(NPD_Home.EXTRA_TITLE));
	}

	@Test
	public void longPressOnDayCreatesNoteOnThatDateWithoutSelectingIt() {
		NPD_HomeCalendar calendar = startCalendar();
		View day = cellView(calendar, 17);
		int selectedBefore = calendar.selectedPosition;

		// a press the parent takes over ends in a cancel and opens nothing
		touch(day, MotionEvent.ACTION_DOWN, 5, 5);
		// A cancel before the long-press delay, followed by 600 ms of looper time, must leave no
		// dialog. So the cancel drops the pending long-press action.
		touch(day, MotionEvent.ACTION_CANCEL, 5, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNull(ShadowDialog.getLatestDialog());

		touch(day, MotionEvent.ACTION_DOWN, 5, 5);
		// Holding the press for 600 ms of looper time lets the long-press fire and show its
		// question dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(ask);
		touch(day, MotionEvent.ACTION_UP, 5, 5);
		// the release that ends a long press does not select the day
		assertEquals(selectedBefore, calendar.selectedPosition);

		// Answering yes opens a list dialog; row 0 leads to the editor with a reminder preset on
		// the pressed day.
		ask.findViewById(R.id.bt_dialogYes).performClick();
		clickListRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.ly_listView), 0);
		Intent create = shadowOf(calendar).getNextStartedActivity();
		assertEquals(NPD_HomeEditor.class.getName(), create.getComponent().getClassName());
		// The spec is parsed back from its serialized string; its current-reference date must be
		// the 17th of this month and year.
		AlarmSpec spec = new AlarmSpec(create.getStringExtra(NPD_NoteEvent.REMINDER_EXTRA));
		Calendar now = Calendar.getInstance();
		assertEquals(17, spec.getDay(AlarmSpec.refCurrent));
		assertEquals(now.get(Calendar.MONTH), spec.getMonth(AlarmSpec.refCurrent));
		assertEquals(now.get(Calendar.YEAR), spec.getYear(AlarmSpec.refCurrent));
	}

	@Test
	public void noteEditedFromCalendarIsShownOnItsNewDay() {
		storeNote("n-c1f", "Moved", specOn(5, 0));
		NPD_HomeCalendar calendar = startCalendar();
		assertTrue(marked(calendar, 5));
		View day = cellView(calendar, 5);
		touch(day, MotionEvent.ACTION_DOWN, 5, 5);
		touch(day, MotionEvent.ACTION_UP, 5, 5);
		clickListRow((ListView) calendar.findViewById(R.id.lv_alarms), 0);
		Intent opened = shadowOf(calendar).getNextStartedActivity();

		// Stands in for the editor's save: the note's reminder is rewritten to the 25th directly
		// in storage before the result is delivered.
		NoteManager store = new NoteManager();
		store.loadNotesFor(calendar, NoteManager.MODE_MAIN, false);
		Note note = store.findNote("n-c1f");
		note.alarmSpec = specOn(25, 0).serialize();
		assertTrue(store.updateNote(calendar, "n-c1f", note, true, false));
		store.close();

		Intent result = new Intent(NPD_Home.ACTION_EDIT_MODIFY).putExtra(NPD_Home.EXTRA_TITLE, "n-c1f");
		// Delivering RESULT_OK with the note's name makes the calendar reload. The idle lets the
		// reload reach the grid, so the mark moves from the 5th to the 25th.
		shadowOf(calendar).receiveResult(opened, Activity.RESULT_OK, result);
		idle();
		assertTrue(marked(calendar, 25));
		assertFalse(marked(calendar, 5));
	}

	// ---------------------------------------------------------------- device calendar

	@Test
	public void chosenDeviceCalendarMirrorsNotesWithReminders() {
		// CalendarProvider is registered under the calendar authority, then Home and then Work are
		// inserted, which fixes the order of the picker's rows.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		addDeviceCalendar("Home");
		Uri work = addDeviceCalendar("Work");

		NPD_PickupCalendar picker = Robolectric.buildActivity(NPD_PickupCalendar.class,
				new Intent(NPD_PickupCalendar.ACTION_PICKUP_CALENDAR)).setup().get();
		// Row 0 is the "No calendar" choice and rows 1 and 2 are Home and Work, so position 2
		// picks Work.
		clickListRow(latestDialogList(R.id.listviewperso), 2);
		assertTrue(picker.isFinishing());
		assertEquals("Work", NPD_Preference.getCalendarName(picker));
		// The stored id is the row id at the end of Work's insert URI.
		assertEquals(Integer.parseInt(work.getLastPathSegment()), NPD_Preference.getCalendarId(picker));

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ContentResolver resolver = host.getContentResolver();
		NoteManager store = new NoteManager();
		// A bare Activity is enough as the context for NoteManager's provider writes.
		assertTrue(store.loadNotesFor(host, NoteManager.MODE_MAIN, true));
		// The 8th of next month, with an alert 15 minutes before, is expected to produce one event
		// row and one reminder row.
		AlarmSpec spec = specOn(8, 1);
		spec.reminderUnit = AlarmSpec.frequencyMinutely;
		spec.reminderAmount = 15;
		Note note = new Note("n-c2", "call the bank", (byte) 1);
		note.displayTitle = "Bank";
		note.alarmSpec = spec.serialize();
		assertTrue(store.saveNote(host, note));

		Cursor events = resolver.query(EVENTS, null, null, null, null);
		assertEquals(1, events.getCount());
		events.moveToFirst();
		// The event belongs to the chosen calendar. Its title is the note's display title, its
		// start equals the spec's start and its time zone is the default zone.
		assertEquals(work.getLastPathSegment(), events.getString(events.getColumnIndex("calendar_id")));
		assertEquals("Bank", events.getString(events.getColumnIndex("title")));
		assertEquals(spec.getStartTime().getTimeInMillis(), events.getLong(events.getColumnIndex("dtstart")));
		assertEquals(TimeZone.getDefault().getID(), events.getString(events.getColumnIndex("eventTimezone")));
		Cursor reminders = resolver.query(REMINDERS, null, null, null, null);
		assertEquals(1, reminders.getCount());
		reminders.moveToFirst();
		assertEquals(15, reminders.getInt(reminders.getColumnIndex("minutes")));

		// a new time is written to the same event
		Note stored = store.findNote("n-c2");
		AlarmSpec later = specOn(9, 1);
		later.reminderUnit = AlarmSpec.frequencyMinutely;
		later.reminderAmount = 15;
		stored.alarmSpec = later.serialize();
		assertTrue(store.updateNote(host, "n-c2", stored, true, true));
		events = resolver.query(EVENTS, null, null, null, null);
		// Still a single row after the update, so the existing event was rewritten rather than a
		// second one added.
		assertEquals(1, events.getCount());
		events.moveToFirst();
		assertEquals(later.getStartTime().getTimeInMillis(), events.getLong(events.getColumnIndex("dtstart")));

		// a whole day, midnight to midnight, keeps its start
		AlarmSpec allDay = specOn(10, 1);
		allDay.setTime(AlarmSpec.refStart, (byte) 0, (byte) 0);
		allDay.setDate(AlarmSpec.refEnd, (byte) 11, allDay.getMonth(AlarmSpec.refStart), allDay.getYear(AlarmSpec.refStart));
		allDay.setTime(AlarmSpec.refEnd, (byte) 0, (byte) 0);
		stored.alarmSpec = allDay.serialize();
		assertTrue(store.updateNote(host, "n-c2", stored, true, true));
		events = resolver.query(EVENTS, null, null, null, null);
		events.moveToFirst();
		assertEquals(allDay.getStartTime().getTimeInMillis(), events.getLong(events.getColumnIndex("dtstart")));

		// deleting the note deletes its event
		store.deleteNote(host, store.findNote("n-c2"));
		// Deleting the note leaves the events table empty.
		assertEquals(0, resolver.query(EVENTS, null, null, null, null).getCount());
		store.close();

		// after "No calendar" a new note goes to none
		Robolectric.buildActivity(NPD_PickupCalendar.class, new Intent(NPD_PickupCalendar.ACTION_PICKUP_CALENDAR)).setup();
		// Row 0 of the picker clears the chosen calendar.
		clickListRow(latestDialogList(R.id.listviewperso), 0);
		store.loadNotesFor(host, NoteManager.MODE_MAIN, true);
		Note unsynced = new Note("n-c2b", "pay the rent", (byte) 1);
		unsynced.alarmSpec = spec.serialize();
		assertTrue(store.saveNote(host, unsynced));
		// The events table is still empty after this save, so a note saved with no calendar chosen
		// writes no event.
		assertEquals(0, resolver.query(EVENTS, null, null, null, null).getCount());
		store.close();
	}

	// ---------------------------------------------------------------- first day of the week

	@Test
	public void firstDayOfWeekIsKeptAndHeadsTheCalendar() {
		NPD_PickupFirstDay picker = Robolectric.buildActivity(NPD_PickupFirstDay.class,
				new Intent(NPD_PickupFirstDay.ACTION_WEEK_FIRST_DAY)).setup().get();
		// Row 6 is stored as the value 6, and the calendar then treats that value as Sunday first.
		clickListRow(latestDialogList(R.id.listviewperso), 6);
		assertTrue(picker.isFinishing());
		assertEquals(6, NPD_Preference.getFirstDayOfWeek(picker));

		NPD_HomeCalendar calendar = startCalendar();
		Calendar sunday = Calendar.getInstance();
		sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		// The first header label shows Sunday's name once Sunday heads the week.
		assertEquals(AlarmSpec.formatWeekdayName(sunday, 0, false),
				((TextView) calendar.findViewById(R.id.dButtonLun)).getText().toString());
		// the first cell of the grid is a Sunday
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// This is the number of days from the most recent Sunday to the 1st. Example: a 1st on
		// Wednesday (DAY_OF_WEEK 4) gives (4 - 1 + 7) % 7 = 3, so day 1 is at index 3.
		int lead = (first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 7) % 7;
		assertEquals(lead, cellOf(calendar, 1));
	}

	// ---------------------------------------------------------------- calendar choice

	@Test
	public void radioCalendarChoiceIsKept() {
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		addDeviceCalendar("Home");
		Uri work = addDeviceCalendar("Work");

		NPD_CalendarSelect select = Robolectric.buildActivity(NPD_CalendarSelect.class).setup().get();
		// Button 0 means no calendar and is checked by default. Button 2 shows Work, and button 3
		// stays hidden because only two calendars exist.
		RadioButton none = (RadioButton) select.findViewById(R.id.id_calendar0);
		RadioButton second = (RadioButton) select.findViewById(R.id.id_calendar2);
		assertTrue(none.isChecked());
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals("Work", second.getText().toString());
		assertEquals(View.GONE, select.findViewById(R.id.id_calendar3).getVisibility());

		// Clicking the button finishes the screen right away and stores Work's name and row id.
		second.performClick();
		assertTrue(select.isFinishing());
		assertEquals("Work", NPD_Preference.getCalendarName(select));
		assertEquals(Integer.parseInt(work.getLastPathSegment()), NPD_Preference.getCalendarId(select));
	}

	// ---------------------------------------------------------------- the event editor

	private static NPD_NoteEvent startEditor(AlarmSpec spec) {
		// Starts the editor the way a note does: with the action, the serialized reminder and a
		// title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NPD_NoteEvent.class)
				.setAction(NPD_NoteEvent.ACTION_EXTRA)
				.putExtra(NPD_NoteEvent.REMINDER_EXTRA, spec.serialize())
				.putExtra(NPD_NoteEvent.TITLE_EXTRA, "Dentist");
		return Robolectric.buildActivity(NPD_NoteEvent.class, intent).setup().get();
	}

	private static void pickDate(View picker, int year, int month, int day) {
		// The date field opens its picker on a touch down, not on a click, so a touch is sent
		// instead of performClick().
		touch(picker, MotionEvent.ACTION_DOWN, 1, 1);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// The positive button passes the dialog's date to the field. The idle then runs whatever
		// the field posts in response.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void choose(View field, int row) {
		// Clicking the field opens a list dialog; the given row in it is picked.
		field.performClick();
		clickListRow(latestDialogList(R.id.ly_listView), row);
	}

	private static AlarmSpec result(NPD_NoteEvent editor) {
		// A saved or deleted reminder comes back only as RESULT_OK with the editor's action and
		// the serialized spec; any other outcome fails here.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Intent data = shadowOf(editor).getResultIntent();
		assertEquals(NPD_NoteEvent.ACTION_EXTRA, data.getAction());
		return new AlarmSpec(data.getStringExtra(NPD_NoteEvent.REMINDER_EXTRA));
	}

	@Test
	public void eventEditorReturnsTheEditedReminder() {
		// The dates edited here are two years ahead of today.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
		NPD_NoteEvent editor = startEditor(specOn(1, 0));

		// the second Tuesday of May
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(year, Calendar.MAY, 1);
		// Steps forward from May 1 to the first Tuesday, then adds a week. Example: if May 1 is a
		// Thursday, the first Tuesday is the 6th and the day picked is the 13th.
		while (date.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
			date.add(Calendar.DATE, 1);
		}
		date.add(Calendar.DATE, 7);
		int day = date.get(Calendar.DAY_OF_MONTH);
		pickDate(editor.findViewById(R.id.ob_dateStart), year, Calendar.MAY, day);
		// The time field, like the date field, opens its picker on a touch down.
		touch(editor.findViewById(R.id.ob_timeStart), MotionEvent.ACTION_DOWN, 1, 1);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 45);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		editor.findViewById(R.id.tx_right).performClick();                // repeat on
		choose(editor.findViewById(R.id.et_repeatAlarm), 4);              // monthly by weekday
		choose(editor.findViewById(R.id.et_alarmInterval), 2);            // every 3 months
		editor.findViewById(R.id.ob_switchEnd).findViewById(R.id.tx_right).performClick(); // ends on a date
		pickDate(editor.findViewById(R.id.ob_dayLimit), year + 1, Calendar.JANUARY, 31);
		choose(editor.findViewById(R.id.et_alarmAlert), 9);               // one hour before

		// The repeat label must contain the ordinal string, a space, and the full weekday name of
		// the picked date.
		String label = ((TextView) editor.findViewById(R.id.et_repeatAlarm)).getText().toString();
		String ordinal = editor.getString(R.string.nrepeatsecond);
		String weekday = AlarmSpec.formatWeekdayName(date, 0, true);
		assertTrue(label, label.contains(ordinal + " " + weekday));

		editor.findViewById(R.id.bSaveAlarm).performClick();
		AlarmSpec spec = result(editor);
		assertEquals(AlarmSpec.statePending, spec.state);
		// The weekday and ordinal are derived from the picked date (Tuesday, second), not set by
		// hand. Interval row 2 is stored as 3, and alert row 9 is stored as 60 minutes.
		assertEquals(day, spec.getDay(AlarmSpec.refStart));
		assertEquals(Calendar.MAY, spec.getMonth(AlarmSpec.refStart));
		assertEquals(year, spec.getYear(AlarmSpec.refStart));
		assertEquals(18, spec.getHour(AlarmSpec.refStart));
		assertEquals(45, spec.getMinute(AlarmSpec.refStart));
		assertEquals(AlarmSpec.frequencyMonthlyByWeekday, spec.frequency);
		assertEquals(3, spec.interval);
		assertEquals(Calendar.TUESDAY, spec.weekdayNumber);
		assertEquals(2, spec.weekOrdinal);
		assertEquals(AlarmSpec.endUntilDate, spec.endType);
		assertEquals(31, spec.getDay(AlarmSpec.refUntil));
		assertEquals(year + 1, spec.getYear(AlarmSpec.refUntil));
		assertEquals(AlarmSpec.frequencyMinutely, spec.reminderUnit);
		assertEquals(60, spec.reminderAmount);
	}

	@Test
	public void eventEditorRepeatKindsAndDelete() {
		// The order of this array matches the rows of the repeat chooser.
		char[] kinds = { AlarmSpec.frequencyDaily, AlarmSpec.frequencyWeekdays, AlarmSpec.frequencyWeekly,
				AlarmSpec.frequencyMonthlyByMonthDay, AlarmSpec.frequencyMonthlyByWeekday, AlarmSpec.frequencyYearly };
		for (int row = 0; row < kinds.length; row++) {
			// A fresh editor for each row, on the 1st thirteen months ahead. The end switch is
			// never touched, so every kind is expected to end never.
			NPD_NoteEvent editor = startEditor(specOn(1, 13));
			choose(editor.findViewById(R.id.et_repeatAlarm), row);
			editor.findViewById(R.id.bSaveAlarm).performClick();
			AlarmSpec spec = result(editor);
			assertEquals("row " + row, kinds[row], spec.frequency);
			assertEquals(AlarmSpec.endNever, spec.endType);
		}

		// no alert: the first row of the alert chooser
		NPD_NoteEvent editor = startEditor(specOn(1, 13));
		// Alert row 0 stores no reminder unit.
		choose(editor.findViewById(R.id.et_alarmAlert), 0);
		editor.findViewById(R.id.bSaveAlarm).performClick();
		assertEquals(AlarmSpec.frequencyNone, result(editor).reminderUnit);

		// started without a reminder or a title, it edits a new reminder
		editor = Robolectric.buildActivity(NPD_NoteEvent.class, new Intent(RuntimeEnvironment.getApplication(),
				NPD_NoteEvent.class).setAction(NPD_NoteEvent.ACTION_EXTRA)).setup().get();
		editor.findViewById(R.id.bSaveAlarm).performClick();
		assertEquals(AlarmSpec.statePending, result(editor).state);

		// delete returns the reminder marked for removal
		editor = startEditor(specOn(1, 13));
		// Delete also returns through result(), with the state set to deleted and the frequency
		// cleared.
		editor.findViewById(R.id.bDeleteAlarm).performClick();
		AlarmSpec removed = result(editor);
		assertEquals(AlarmSpec.stateDeleted, removed.state);
		assertEquals(AlarmSpec.frequencyNone, removed.frequency);
	}
}
