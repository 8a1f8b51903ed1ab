/*
 * Robolectric tests that drive the home activity, NPD_Home, through its own widgets, popups,
 * dialogs and activity results, on notes written to storage before the activity is built. They
 * then check the rows it draws, the intents it starts, the preferences it keeps and the notes
 * stored afterwards. The start helper keeps the activity controller in a field, so
 * controller.newIntent in the search and widget tests reaches the activity last started. Each step
 * that posts work is followed by idle, which runs the main looper's due tasks before anything is
 * asserted.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen's jobs, each started as the app starts it, on notes stored first.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Application context used for storage and preferences by the helpers and the tests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds the note in memory only, with type byte 0 and its name as displayTitle so rows show
	 * that name; nothing is written until save is called.
	 */
	private Note store(String name, String text) {
		Note note = new Note(name, text, (byte) 0);
		note.displayTitle = name;
		return note;
	}

	/**
	 * Each call opens its own main-mode NoteManager, saves every note in order and closes it, so
	 * nothing stays open when the activity loads the same notes on start.
	 */
	private void save(Note... notes) {
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(context, NoteManager.MODE_MAIN, false);
		for (Note note : notes) manager.saveNote(context, note);
		manager.close();
	}

	/**
	 * Reads the note back through a fresh manager, so assertions check what was written to storage
	 * and not the activity's in-memory copy.
	 */
	private Note load(String name) {
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(context, NoteManager.MODE_MAIN, false);
		Note note = manager.findNote(name);
		manager.close();
		return note;
	}

	/**
	 * Set by each start call; the search and widget tests send later intents to the same activity
	 * through it.
	 */
	private ActivityController<NPD_Home> controller;

	@Before
	public void freshProcess() {
		// the home's static state starts as in a new process
		NPD_Home.viewNotesType = NPD_Home.VIEW_ALL;
		NPD_Home.searchResult = "";
	}

	/**
	 * setup() takes the activity through create, start, resume and visible; the idle afterwards
	 * lets work the home posts while loading run before the caller reads its views.
	 */
	private NPD_Home start(Intent intent) {
		controller = Robolectric.buildActivity(NPD_Home.class, intent).setup();
		idle();
		return controller.get();
	}

	private NPD_Home start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	/**
	 * Advances the paused main looper's clock by 200 ms, running each task due by then; anything
	 * posted with a longer delay is still pending afterwards.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Titles of the notes shown, read from the rows the list or grid draws. */
	private static List<String> shownTitles(NPD_Home home) {
		// Reads the grid when the home reports VIEW_GRID and the list otherwise. A hidden view or
		// one with no adapter yields an empty list, so it counts as showing no notes.
		AdapterView<?> view = home.getViewType() == NPD_Home.VIEW_GRID ? (GridView) home.findViewById(R.id.gv_notes)
				: (ListView) home.findViewById(R.id.lv_notes);
		List<String> titles = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE || view.getAdapter() == null) return titles;
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so titles
			// are read even for rows that were never laid out on screen.
			View row = ((android.widget.Adapter) view.getAdapter()).getView(i, null, (ViewGroup) view);
			titles.add(((TextView) row.findViewById(R.id.tx_noteTitle)).getText().toString());
		}
		return titles;
	}

	/**
	 * Passes a null view and id 0, so the click listener only gets the position.
	 */
	private static void tapRow(NPD_Home home, int position) {
		ListView list = (ListView) home.findViewById(R.id.lv_notes);
		list.performItemClick(null, position, 0);
		idle();
	}

	/** Clicks the entry of the popup on screen whose title is text. */
	private static void clickPopupEntry(String text) {
		// Uses the most recently shown popup. When an entry opens a nested popup, the next call
		// finds entries in that nested one, which is how the menu-then-sort chains work.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View entry = findText(popup.getContentView(), text);
		assertNotNull("no entry " + text, entry);
		entry.performClick();
		idle();
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the given text exactly,
	 * or null when none matches.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Assumes the latest dialog is the PIN dialog: it fills the PIN field, then presses OK.
	 */
	private static void typePinAndConfirm(String pin) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.eEnterPinCode)).setText(pin);
		dialog.findViewById(R.id.bPinOk).performClick();
		idle();
	}

	/**
	 * Robolectric removes the intent it returns from the started queue, so each call consumes one
	 * start, and a call with nothing new started gives null.
	 */
	private Intent nextStarted(NPD_Home home) {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Two stored notes give two rows, and the empty-state layout stays hidden.
	 */
	@Test
	public void startShowsTheStoredNotes() {
		save(store("n1", "first text"), store("n2", "second text"));
		NPD_Home home = start();
		List<String> titles = shownTitles(home);
		assertEquals(2, titles.size());
		assertTrue(titles.contains("n1") && titles.contains("n2"));
		assertEquals(View.GONE, home.findViewById(R.id.ly_empty).getVisibility());
	}

	/**
	 * Choosing the grid in the options popup swaps which view is visible and writes VIEW_GRID to
	 * the preferences. A second, separate start then reads the grid back from the preferences, not
	 * from the first activity.
	 */
	@Test
	public void switchViewFromTheOptionsMenuIsKept() {
		Note secureTodo = store("s", "");
		secureTodo.noteType = Note.TYPE_TODO;
		secureTodo.securityType = Note.SEC_SECURE;
		secureTodo.addItem(new TodoItem("hidden row", '0', 0));
		secureTodo.joinItems();
		save(store("n1", "text"), secureTodo);
		NPD_Home home = start();
		home.findViewById(R.id.ib_homeMenu).performClick();
		clickPopupEntry(home.getString(R.string.home_view_grid));
		assertEquals(View.VISIBLE, home.findViewById(R.id.gv_notes).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lv_notes).getVisibility());
		assertEquals(NPD_Home.VIEW_GRID, NPD_Preference.getViewGridNote(context));
		NPD_Home again = start();
		assertEquals(NPD_Home.VIEW_GRID, again.getViewType());
		assertEquals(2, shownTitles(again).size());
		// a secure to-do card shows none of its rows
		GridView grid = (GridView) again.findViewById(R.id.gv_notes);
		// The index from shownTitles matches the adapter position, because both walk the same
		// adapter in order.
		View card = grid.getAdapter().getView(shownTitles(again).indexOf("s"), null, grid);
		assertEquals(View.GONE, card.findViewById(R.id.ly_noteAbstractCheckOne).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.iv_noteSecureImage).getVisibility());
	}

	/**
	 * Checks the side panel's per-filter counts and that each filter changes the rows shown.
	 */
	@Test
	public void sidePanelFiltersAndCounts() {
		Note favorite = store("fav", "liked");
		favorite.favorite = 1;
		Note archived = store("old", "kept");
		archived.trash = NPD_Home.TRASH_ARCHIVED;
		save(store("plain", "text"), favorite, archived);
		NPD_Home home = start();
		View panel = home.findViewById(R.id.ly_actionsContent);
		// Measures and lays out the panel by hand at a fixed 720 px width, so the swipe distances
		// below are known.
		panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		panel.layout(0, 0, 720, 1280);
		// swipe the content all the way to the right: the actions behind it show
		long t = SystemClock.uptimeMillis();
		// One down at x=10, then 14 moves from x=60 to 710 in steps of 50, then an up at 710: the
		// drag covers nearly the whole width.
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
		for (int x = 60; x <= 710; x += 50)
			panel.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 600, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 720, MotionEvent.ACTION_UP, 710, 600, 0));
		// A scrollX below -600 on the second child means the content slid more than 600 of its 720
		// px to the right.
		assertTrue(((ViewGroup) panel).getChildAt(1).getScrollX() < -600);

		ListView actions = (ListView) home.findViewById(R.id.lv_actions);
		// Row 2 of the actions list is the favorites filter; its count is "1" because only "fav"
		// has favorite set.
		View favoritesRow = actions.getAdapter().getView(2, null, actions);
		assertEquals("1", ((TextView) favoritesRow.findViewById(R.id.tx_count)).getText().toString());
		actions.performItemClick(favoritesRow, 2, 2);
		idle();
		assertEquals(List.of("fav"), shownTitles(home));
		// Row 4 shows only the archived note. Row 0 shows everything else: "plain" and "fav", 2
		// rows, without the archived one.
		actions.performItemClick(null, 4, 4);
		idle();
		assertEquals(List.of("old"), shownTitles(home));
		actions.performItemClick(null, 0, 0);
		idle();
		assertEquals(2, shownTitles(home).size());
	}

	/**
	 * A plain note opens in the editor at once. A secure one starts nothing until the PIN dialog
	 * gets the PIN stored in the preferences.
	 */
	@Test
	public void tapOpensTheNoteAndASecureOneOnlyWithThePin() {
		Note secure = store("s", "hidden");
		secure.securityType = Note.SEC_SECURE;
		save(store("a", "open"), secure);
		NPD_Preference.setPinCode(context, "4321");
		NPD_Home home = start();
		List<String> titles = shownTitles(home);

		tapRow(home, titles.indexOf("a"));
		Intent editor = nextStarted(home);
		assertEquals(NPD_HomeEditor.class.getName(), editor.getComponent().getClassName());
		assertEquals(NPD_Home.ACTION_EDIT_MODIFY, editor.getAction());
		assertEquals("a", editor.getStringExtra(NPD_Home.EXTRA_TITLE));

		// the secure text note shows its lock in the list
		ListView list = (ListView) home.findViewById(R.id.lv_notes);
		View row = list.getAdapter().getView(titles.indexOf("s"), null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_noteSecureImage).getVisibility());

		tapRow(home, titles.indexOf("s"));
		// The tap on the secure row only opens the PIN dialog. The wrong PIN "1111" still starts
		// nothing, and the matching PIN opens the editor with that note's title.
		assertNull(nextStarted(home));
		typePinAndConfirm("1111");
		assertNull(nextStarted(home));
		typePinAndConfirm("4321");
		assertEquals("s", nextStarted(home).getStringExtra(NPD_Home.EXTRA_TITLE));
	}

	/**
	 * The create dialog lists 8 kinds, and position 1 asks the editor for a new to-do note with an
	 * empty reminder extra.
	 */
	@Test
	public void createMenuStartsTheEditorOfThatKindAndTheSavedNoteIsListed() {
		NPD_Home home = start();
		home.findViewById(R.id.ib_create).performClick();
		idle();
		GridView kinds = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.ly_listView);
		assertEquals(8, kinds.getAdapter().getCount());
		kinds.performItemClick(null, 1, 1);
		idle();
		Intent editor = nextStarted(home);
		assertEquals(NPD_HomeEditor.class.getName(), editor.getComponent().getClassName());
		assertEquals(NPD_Home.ACTION_EDIT_CREATE, editor.getAction());
		assertEquals((int) Note.TYPE_TODO, editor.getIntExtra(NPD_Home.EXTRA_NOTE_TYPE, -1));
		assertEquals("", editor.getStringExtra(NPD_NoteEvent.REMINDER_EXTRA));

		// the editor saves the new note and hands its result back to the home
		NPD_HomeEditor opened = Robolectric.buildActivity(NPD_HomeEditor.class, editor).setup().get();
		// The editor is built from the very intent the home sent. Its result code and intent are
		// handed back by hand, as the framework would, and the home then lists only the saved
		// note.
		opened.menuIds.titleEdit.setText("Shopping");
		opened.menuIds.saveButton.performClick();
		shadowOf(home).receiveResult(editor, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		idle();
		assertEquals(List.of("Shopping"), shownTitles(home));
	}

	/**
	 * Text in the quick-note box swaps the search button for the quick-add button. Both the
	 * keyboard's Done action and the button save a note and empty the box.
	 */
	@Test
	public void quickNoteFromTheTextBox() {
		NPD_Home home = start();
		EditText box = (EditText) home.findViewById(R.id.et_quickNote);
		box.setText("call Bob");
		assertEquals(View.VISIBLE, home.findViewById(R.id.ib_quickAdd).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ib_search).getVisibility());
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("", box.getText().toString());
		ListView list = (ListView) home.findViewById(R.id.lv_notes);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The abstract is compared after trim, so whitespace around it doesn't matter.
		assertEquals("call Bob", ((TextView) row.findViewById(R.id.tx_noteAbstract)).getText().toString().trim());

		box.setText("second");
		home.findViewById(R.id.ib_quickAdd).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * The query "APPLE" matches the stored "apple pie", so matching here ignores case.
	 */
	@Test
	public void searchShowsMatchesAndCancelShowsAllAgain() {
		save(store("n1", "apple pie"), store("n2", "banana"));
		NPD_Home home = start();
		home.findViewById(R.id.ib_search).performClick();
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "APPLE"));
		idle();
		assertEquals(List.of("n1"), shownTitles(home));

		// a new search, cancelled: the old query is not applied again
		home.findViewById(R.id.ib_search).performClick();
		// The test runner shows no search UI, so the listeners the home registered on the
		// SearchManager are read from its private fields and fired by hand, cancel first and then
		// dismiss.
		SearchManager manager = (SearchManager) home.getSystemService(Context.SEARCH_SERVICE);
		((SearchManager.OnCancelListener) ReflectionHelpers.getField(manager, "mCancelListener")).onCancel();
		((SearchManager.OnDismissListener) ReflectionHelpers.getField(manager, "mDismissListener")).onDismiss();
		idle();
		assertEquals(2, shownTitles(home).size());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ly_headerBar).getVisibility());
	}

	/**
	 * Long press selects a note and shows the selection popup. The category, secure and archive
	 * actions change only the selected note, which is checked by reloading both notes from
	 * storage.
	 */
	@Test
	public void selectionActionsChangeCategoryAndSecurity() {
		save(store("n1", "one"), store("n2", "two"));
		NPD_Home home = start();
		ListView list = (ListView) home.findViewById(R.id.lv_notes);
		int first = shownTitles(home).indexOf("n1");
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
		idle();
		clickPopupEntry(home.getString(R.string.home_category));
		Intent picker = nextStarted(home);
		assertEquals(NPD_CategoryPickup.class.getName(), picker.getComponent().getClassName());
		// The picker's answer carries colour 3, which is written to n1 only; n2 keeps colour 0.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(NPD_CategoryPickup.COLOR_EXTRA, 3));
		idle();
		assertEquals(3, load("n1").color);
		assertEquals(0, load("n2").color);

		// no PIN yet: the home offers to create one; "No" ends the selection as any answer does
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
		idle();
		clickPopupEntry(home.getString(R.string.secure));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialogNo).performClick();
		idle();
		assertTrue(home.selectedNotes.isEmpty());
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
		idle();
		clickPopupEntry(home.getString(R.string.secure));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialogYes).performClick();
		idle();
		Intent create = nextStarted(home);
		// With no PIN stored, "Yes" starts the PIN-creation screen, identified by its action.
		assertEquals(NPD_CreatePinCode.ACTION, create.getAction());

		// with a PIN: one long press selects n1 again and shows the actions
		NPD_Preference.setPinCode(context, "2468");
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
		idle();
		clickPopupEntry(home.getString(R.string.secure));
		// Typing the stored PIN confirms the secure action; n1 becomes SEC_SECURE and n2 stays
		// SEC_PLAIN.
		typePinAndConfirm("2468");
		assertEquals(Note.SEC_SECURE, load("n1").securityType);
		assertEquals(Note.SEC_PLAIN, load("n2").securityType);

		// the third action moves the selection to the archive
		int second = shownTitles(home).indexOf("n2");
		list.getOnItemLongClickListener().onItemLongClick(list, null, second, second);
		idle();
		clickPopupEntry(home.getString(R.string.nm_archive));
		// Archiving sets n2's trash field to TRASH_ARCHIVED, and the default view then drops it,
		// leaving only n1.
		assertEquals(NPD_Home.TRASH_ARCHIVED, load("n2").trash);
		assertEquals(List.of("n1"), shownTitles(home));
	}

	// In the list, a reminder's date follows the date format of the settings
	@Test
	public void listReminderDateFollowsTheDateFormatSetting() {
		// The reminder is set 10 days ahead. The date-format preference is written before start,
		// so the home reads it while building its rows.
		Note note = store("r", "on a date");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 10);
		AlarmSpec spec = new AlarmSpec(day.getTimeInMillis());
		note.alarmSpec = spec.serialize();
		save(note);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dateformat", "2012/12/31").commit();
		NPD_Home home = start();
		// The expected text is built with the same AlarmSpec calls: the time in the device's
		// 12/24-hour style, a "-", then the relative date. It is searched for anywhere in the
		// list.
		String shown = spec.formatTime(DateFormat.is24HourFormat(context), AlarmSpec.refCurrent) + "-"
				+ spec.formatRelativeDate(context, AlarmSpec.formatYearMonthDay, AlarmSpec.refCurrent);
		assertNotNull(findText(home.findViewById(R.id.lv_notes), shown));
	}

	/**
	 * Default order is a, b, c. Sort entry 1 shows c, b, a, and index 1 is stored as the sort
	 * order, so it outlives this activity.
	 */
	@Test
	public void sortFromTheMainMenuIsKept() {
		save(store("a", "1"), store("b", "2"), store("c", "3"));
		NPD_Home home = start();
		assertEquals(List.of("a", "b", "c"), shownTitles(home));
		home.findViewById(R.id.ib_homeMenu).performClick();
		clickPopupEntry(home.getString(R.string.home_menu));
		clickPopupEntry(home.getResources().getStringArray(R.array.home_sorts)[1]);
		assertEquals(List.of("c", "b", "a"), shownTitles(home));
		assertEquals(1, NPD_Preference.getSortOrder(context));
	}

	/**
	 * Each menu entry starts its own screen. The settings entry is told apart by its action, and
	 * the backup entry changes a preference and schedules an alarm.
	 */
	@Test
	public void menusOpenTheScreensNothingElseStarts() {
		NPD_Home home = start();
		int[] labels = { R.string.home_calendar, R.string.home_categories, R.string.home_erase_pin, R.string.home_feedback,
				R.string.home_help };
		// Paired by index with labels: entry i must start screens[i].
		Class<?>[] screens = { NPD_HomeCalendar.class, NPD_CategoryOrganize.class, NPD_ErasePinCode.class,
				NPD_SendUsFeedBack.class, HelpActivity.class };
		for (int i = 0; i < labels.length; i++) {
			home.findViewById(R.id.ib_homeMenu).performClick();
			clickPopupEntry(home.getString(R.string.home_menu));
			clickPopupEntry(home.getString(labels[i]));
			// Robolectric records a plain startActivity with request code -1, so a code of 0 or
			// more marks the screens started for a result.
			ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			// the calendar, the organizer and the erase screen answer with a result: the list reloads
			assertEquals(i < 3, started.requestCode >= 0);
		}
		home.findViewById(R.id.ib_homeMenu).performClick();
		clickPopupEntry(home.getString(R.string.home_settings));
		assertEquals(NPD_Preference.ACTION, nextStarted(home).getAction());

		// The backup menu is used with storage mounted. Backup entry 2 stores BACKUP_WEEKLY, and
		// an alarm is then scheduled with the AlarmManager.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home.findViewById(R.id.ib_homeMenu).performClick();
		clickPopupEntry(home.getString(R.string.home_sdcard));
		clickPopupEntry(home.getResources().getStringArray(R.array.home_backups)[2]);
		assertEquals(NoteManager.BACKUP_WEEKLY, NPD_Preference.getNoteBackup(context));
		assertNotNull(shadowOf((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	/**
	 * Builds an ActionPopup by hand with entries 3 and 4. Clicking the icon in the row of "four"
	 * reports id 4 alone, not the other entry's id.
	 */
	@Test
	public void popupIconReportsItsOwnEntry() {
		NPD_Home home = start();
		ActionPopup popup = new ActionPopup(home, false);
		android.graphics.drawable.Drawable icon = home.getResources().getDrawable(R.drawable.empty);
		popup.addItem(new MenuEntry(3, icon, "three"));
		popup.addItem(new MenuEntry(4, icon, "four"));
		final List<Integer> picked = new ArrayList<Integer>();
		popup.setItemListener(id -> picked.add(id));
		popup.show(home.findViewById(R.id.ly_headerBar));
		// The text view's parent is the entry's row, which holds the icon view.
		View four = (View) findText(popup.contentView, "four").getParent();
		four.findViewById(R.id.iv_icon).performClick();
		assertEquals(List.of(4), picked);
	}

	/**
	 * The home menu popup draws its entries, such as the settings entry, in black text.
	 */
	@Test
	public void lightPopupShowsDarkTextOnItsLightRows() {
		NPD_Home home = start();
		home.findViewById(R.id.ib_homeMenu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView entry = (TextView) findText(popup.getContentView(), home.getString(R.string.home_settings));
		assertEquals(android.graphics.Color.BLACK, entry.getCurrentTextColor());
	}

	/**
	 * A widget-open intent for widget 7 opens the note whose widgetId is 7. A widget-create intent
	 * for widget 8 runs the create flow, and the home then writes 8 into the saved note.
	 */
	@Test
	public void widgetOpensItsNoteAndLinksANewOne() {
		Note linked = store("w", "on the widget");
		linked.widgetId = 7;
		save(linked);
		NPD_Home home = start(new Intent(context, NPD_Home.class).setAction(NPD_Home.ACTION_WIDGET_OPEN)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		assertEquals("w", nextStarted(home).getStringExtra(NPD_Home.EXTRA_TITLE));

		controller.newIntent(new Intent(context, NPD_Home.class).setAction(NPD_Home.ACTION_WIDGET_CREATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
		idle();
		GridView kinds = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.ly_listView);
		kinds.performItemClick(null, 0, 0);
		idle();
		Intent editor = nextStarted(home);
		assertEquals(NPD_Home.ACTION_EDIT_CREATE, editor.getAction());
		// The note is written directly, not through the editor. Only the title in the result
		// intent ties it to widget 8.
		save(store("fresh", "new"));
		shadowOf(home).receiveResult(editor, Activity.RESULT_OK,
				new Intent(NPD_Home.ACTION_EDIT_CREATE).putExtra(NPD_Home.EXTRA_TITLE, "fresh"));
		idle();
		assertEquals(8, load("fresh").widgetId);
	}
}
