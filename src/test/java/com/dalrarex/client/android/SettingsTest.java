/*
 * Robolectric tests that drive the app's smaller screens through their real activities and check
 * what they persist or return. These screens are settings, category renaming, PIN creation and
 * erasure, shortcut creation, feedback mail, the paint colour picker, help, and the category
 * picker used by the editor. Most tests build an activity with an intent carrying its expected
 * action, act through views, menus or dialogs, and then read back preferences, stored notes,
 * started activities or the activity's result code and intent. Notes are stored through
 * NoteManager in search mode, and preferences are read through NPD_Preference's static getters.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Sends only an ACTION_DOWN Back event straight to onKeyDown, which is where these screens set
	 * their result and finish.
	 */
	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The load result is not checked here; the helper only needs an open store to save into and
	 * close.
	 */
	private void saveNote(String title, int color, int security) {
		NoteManager store = new NoteManager();
		store.loadNotesFor(ctx, NoteManager.MODE_SEARCH, false);
		Note note = new Note(title, "text of " + title, (byte) color);
		note.securityType = (byte) security;
		assertTrue(store.saveNote(ctx, note));
		store.close();
	}

	/**
	 * The list is taken before close and returned afterwards, so callers read a snapshot of what
	 * was stored at that moment.
	 */
	private List<Note> storedNotes() {
		NoteManager store = new NoteManager();
		store.loadNotesFor(ctx, NoteManager.MODE_SEARCH, false);
		List<Note> notes = store.getNotes();
		store.close();
		return notes;
	}

	// The settings screen writes what the app reads, the summaries follow, and Back returns OK.
	@Test
	public void settingsChangedAndReadBack() {
		// Stored before the screen is built, so the first-day summary is computed from offset 2.
		NPD_Preference.setFirstDayOfWeek(ctx, 2);
		assertEquals(AlarmSpec.formatDefault, NPD_Preference.getDateFormatId(ctx));
		// The screen is started with its ACTION intent, which it later echoes back in its result.
		NPD_Preference screen = Robolectric.buildActivity(NPD_Preference.class, new Intent(NPD_Preference.ACTION)).setup().get();

		ListPreference date = (ListPreference) screen.findPreference("dateformat");
		date.setValue("2012/12/31");
		ListPreference repeat = (ListPreference) screen.findPreference("repeatformat");
		repeat.setValue("15");
		CheckBoxPreference vibrate = (CheckBoxPreference) screen.findPreference("notevibrate");
		vibrate.setChecked(true);
		// Lets any work posted by the preference changes run before the stored values and
		// summaries are read.
		ShadowLooper.idleMainLooper();

		assertEquals(AlarmSpec.formatYearMonthDay, NPD_Preference.getDateFormatId(ctx));
		assertEquals(15, NPD_Preference.getRepeatFormatMinutes(ctx));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("notevibrate", false));
		// List summaries carry a leading space, while the checkbox summaries read "Yes"; the
		// week-number one is never set here, so its "Yes" comes from its default.
		assertEquals(" 2012/12/31", date.getSummary().toString());
		assertEquals(" 15 minutes", repeat.getSummary().toString());
		assertEquals("Yes", vibrate.getSummary().toString());
		assertEquals("Yes", screen.findPreference("nshowweeknumber").getSummary().toString());
		// Monday plus the stored offset 2.
		assertEquals("Wednesday", screen.findPreference("firstdayweek").getSummary().toString());

		// The preference's order is used as its list position, so the click below hits the
		// first-day row only while order and row position agree.
		int position = screen.findPreference("firstdayweek").getOrder();
		screen.getPreferenceScreen().onItemClick(null, null, position, 0);
		// Tapping the first-day row must start the first-day picker rather than change a value in
		// place.
		assertEquals(NPD_PickupFirstDay.ACTION_WEEK_FIRST_DAY, shadowOf(screen).getNextStartedActivity().getAction());

		back(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(NPD_Preference.ACTION, shadowOf(screen).getResultIntent().getAction());
	}

	// Nine rows with their counts; a rename survives a row tap (rows rebuilt) and OK saves it.
	@Test
	public void categoriesRenamedAndCounted() {
		saveNote("n1", 2, Note.SEC_PLAIN);
		saveNote("n2", 2, Note.SEC_PLAIN);
		saveNote("n3", 0, Note.SEC_PLAIN);
		// Three notes are stored first: n1 and n2 with colour 2 and n3 with colour 0, so row 2
		// should count "2" and row 0 should count "1".
		NPD_CategoryOrganize org = Robolectric.buildActivity(NPD_CategoryOrganize.class).setup().get();
		assertEquals(9, ((ViewGroup) org.findViewById(R.id.ly_categoryRow1)).getChildCount());
		assertEquals("2", org.categoryRows[2].detail.getText().toString());
		assertEquals("1", org.categoryRows[0].detail.getText().toString());

		// A long press on row 1 opens the rename dialog; bChangeItem applies the text typed into
		// eNoteItem.
		org.categoryRows[1].container.performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.eNoteItem)).setText("Work");
		dialog.findViewById(R.id.bChangeItem).performClick();
		// A tap on another row rebuilds the rows and lists that category's notes.
		org.categoryRows[2].container.performClick();
		assertEquals("Work", org.categoryRows[1].label.getText().toString());
		// After the tap on row 2, the note list holds its two notes (n1, n2), and the rebuilt rows
		// still show the pending name "Work".
		assertEquals(2, org.noteRows.size());

		// OK persists the new name under row 1's name id and stores the last tapped row, 2, as the
		// default note colour.
		org.findViewById(R.id.ib_itemOk).performClick();
		assertEquals("Work", NPD_Preference.getColorName(ctx, NPD_CategoryPickup.categoryNameIds[1]));
		assertEquals(2, NPD_Preference.getDefaultNoteColor(ctx));
		assertEquals(Activity.RESULT_OK, shadowOf(org).getResultCode());
		assertTrue(org.isFinishing());
	}

	// A new PIN is saved once both entries match; a change needs the old PIN.
	@Test
	public void pinCreatedThenChangedOnlyWithOldPin() {
		NPD_CreatePinCode create = Robolectric.buildActivity(NPD_CreatePinCode.class, new Intent(NPD_CreatePinCode.ACTION)).setup().get();
		// With no PIN stored yet, the layout has no old-PIN field.
		assertNull(create.findViewById(R.id.eOldPinCode));
		((EditText) create.findViewById(R.id.eEnterPinCode)).setText("1234");
		((EditText) create.findViewById(R.id.eConfirmPinCode)).setText("1235");
		create.findViewById(R.id.bPinOk).performClick();
		// The entries 1234 and 1235 differ, so the stored PIN stays at its default.
		assertEquals(NPD_CreatePinCode.DEFAULT_PIN, NPD_Preference.getPinCode(ctx));
		((EditText) create.findViewById(R.id.eConfirmPinCode)).setText("1234");
		create.findViewById(R.id.bPinOk).performClick();
		assertEquals("1234", NPD_Preference.getPinCode(ctx));
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		// Now that a PIN exists, a second screen shows the old-PIN field, which a change must
		// satisfy.
		NPD_CreatePinCode change = Robolectric.buildActivity(NPD_CreatePinCode.class, new Intent(NPD_CreatePinCode.ACTION)).setup().get();
		EditText old = (EditText) change.findViewById(R.id.eOldPinCode);
		old.setText("9999");
		((EditText) change.findViewById(R.id.eEnterPinCode)).setText("5678");
		((EditText) change.findViewById(R.id.eConfirmPinCode)).setText("5678");
		change.findViewById(R.id.bPinOk).performClick();
		// A wrong old PIN (9999) leaves the stored PIN at 1234 and keeps the screen open for
		// another try.
		assertEquals("1234", NPD_Preference.getPinCode(ctx));
		assertFalse(change.isFinishing());

		old.setText("1234");
		((EditText) change.findViewById(R.id.eConfirmPinCode)).setText("5678");
		change.findViewById(R.id.bPinOk).performClick();
		assertEquals("5678", NPD_Preference.getPinCode(ctx));
		assertTrue(change.isFinishing());

		// Without its action the screen closes at once.
		assertTrue(Robolectric.buildActivity(NPD_CreatePinCode.class).setup().get().isFinishing());
	}

	// "yes" erases the secure notes and resets the PIN; "no" leaves both.
	@Test
	public void erasePinRemovesSecureNotes() {
		// A real PIN plus one plain and one secure note, so the erase outcome shows in both the
		// preferences and the store.
		NPD_Preference.setPinCode(ctx, "1234");
		saveNote("plain", 0, Note.SEC_PLAIN);
		saveNote("hidden", 0, Note.SEC_SECURE);

		NPD_ErasePinCode no = Robolectric.buildActivity(NPD_ErasePinCode.class).setup().get();
		no.findViewById(R.id.bEraseThePinCode).performClick();
		// Choosing the negative button must close the screen with RESULT_CANCELED and leave both
		// notes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(no.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
		assertEquals(2, storedNotes().size());

		NPD_ErasePinCode yes = Robolectric.buildActivity(NPD_ErasePinCode.class).setup().get();
		yes.findViewById(R.id.bEraseThePinCode).performClick();
		// The positive button deletes only secure notes, resets the PIN to its default, returns OK
		// with the screen's action, and shows a "Done" toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		List<Note> left = storedNotes();
		assertEquals(1, left.size());
		assertEquals("plain", left.get(0).title);
		assertEquals(NPD_CreatePinCode.DEFAULT_PIN, NPD_Preference.getPinCode(ctx));
		assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
		assertEquals(NPD_ErasePinCode.ACTION, shadowOf(yes).getResultIntent().getAction());
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
	}

	// Shortcut: a fixed-size icon, and an INSTALL_SHORTCUT broadcast whose intent names the note (EditorTest reopens it).
	@Test
	public void shortcutBroadcastCarriesTheNotesIntent() {
		Intent request = new Intent(NPD_ShorcutCreator.SHORTCUT_ACTION);
		// The target activity is named by its simple class name; the install intent must resolve
		// it to the full NPD_HomeEditor class.
		request.putExtra(NPD_ShorcutCreator.SHORTCUT_CLASS_EXTRA, "NPD_HomeEditor");
		request.putExtra(NPD_ShorcutCreator.SHORTCUT_TITLE_EXTRA, "Shopping");
		request.putExtra(NPD_ShorcutCreator.SHORTCUT_NOTE_TITLE_EXTRA, "note-42");
		request.putExtra(NPD_ShorcutCreator.SHORTCUT_NOTE_DATA_EXTRA, "milk, bread");
		// The colour extra is sent as a one-character string built from a byte, not as an int
		// extra.
		request.putExtra(NPD_ShorcutCreator.SHORTCUT_NOTE_COLOR_EXTRA, new String(new byte[] { 3 }));
		NPD_ShorcutCreator creator = Robolectric.buildActivity(NPD_ShorcutCreator.class, request).setup().get();

		TextView icon = (TextView) creator.findViewById(R.id.shortCutText);
		// The icon text view is laid out at 100 by 100, and the bitmap sent with the shortcut must
		// match that width.
		assertEquals(100, icon.getWidth());
		assertEquals(100, icon.getHeight());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the most recent broadcast is inspected, so earlier broadcasts from the same
		// application do not matter.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Shopping", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Bitmap bitmap = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		assertEquals(100, bitmap.getWidth());
		Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(NPD_Home.ACTION_VIEW, open.getAction());
		assertEquals(NPD_HomeEditor.class.getName(), open.getComponent().getClassName());
		assertEquals("note-42", open.getStringExtra(NPD_ShorcutCreator.SHORTCUT_NOTE_TITLE_EXTRA));
		assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
	}

	// Feedback hands a mailto: view intent to the mail app and closes.
	@Test
	public void feedbackOpensMail() {
		NPD_SendUsFeedBack feedback = Robolectric.buildActivity(NPD_SendUsFeedBack.class).setup().get();
		// The mail intent is started during setup, with no click, after which the screen finishes
		// itself.
		Intent mail = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// The data must be a mailto URI whose query ends with a subject made of word characters, a
		// plus sign and a fixed numeric suffix.
		assertTrue(mail.getDataString().matches(".*\\?subject=\\w+\\+8\\.03"));
		assertTrue(feedback.isFinishing());
	}

	// The colour picked in the dialog paints the next stroke; Erase clears instead of painting.
	@Test
	public void colourPickedPaintsStrokes() {
		NPD_ColorSelect select = Robolectric.buildActivity(NPD_ColorSelect.class).setup().get();
		// Menu item 1 opens the colour picker dialog, whose first content child is the
		// ColorPickerView.
		shadowOf(select).clickMenuItem(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View picker = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(picker instanceof ColorPickerView);
		// Zero measure specs are UNSPECIFIED, so the picker reports its natural size; half its
		// width gives the centre x used below.
		picker.measure(0, 0);
		int half = picker.getMeasuredWidth() / 2;
		// The ring straight below the centre is 90 degrees round from red: magenta-blue.
		touch(picker, MotionEvent.ACTION_DOWN, half, picker.getMeasuredHeight() - 5);
		// Releasing on the centre point confirms the colour picked on the ring, and the dialog
		// must then be closed.
		touch(picker, MotionEvent.ACTION_UP, half, half);
		float[] hsv = new float[3];
		Color.colorToHSV(select.paint.getColor(), hsv);
		// Hue may deviate by up to 2 degrees from 270 because the touch lands a few pixels inside
		// the ring.
		assertEquals(270f, hsv[0], 2f);
		assertFalse(dialog.isShowing());

		View canvasView = ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
		// A down at (10,10) and a move to (40,30) make one path, whose paint is checked after
		// drawing onto a 100 by 100 bitmap.
		touch(canvasView, MotionEvent.ACTION_DOWN, 10, 10);
		touch(canvasView, MotionEvent.ACTION_MOVE, 40, 30);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		canvasView.draw(canvas);
		assertEquals(select.paint.getColor(), shadowOf(canvas).getDrawnPathPaint(0).getColor());

		// Menu item 4 installs a PorterDuff transfer mode; item 2 then removes it and sets a mask
		// filter.
		shadowOf(select).clickMenuItem(4);
		assertTrue(select.paint.getXfermode() instanceof PorterDuffXfermode);
		shadowOf(select).clickMenuItem(2);
		assertNull(select.paint.getXfermode());
		assertNotNull(select.paint.getMaskFilter());
	}

	/**
	 * Down time and event time are equal, with a meta state of 0, which is enough for single-point
	 * gestures.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	// The help page is shown, Back and Close work, and the link opens in the browser.
	@Test
	public void helpPageShown() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// The help page is loaded on start.
		assertEquals(HelpActivity.helpUri.toString(), shadowOf(help.webView).getLastLoadedUrl());
		// The host's history: the help page, then a page linked from it.
		shadowOf(help.webView).pushEntryToHistory(HelpActivity.helpUri.toString());
		shadowOf(help.webView).pushEntryToHistory("https://help.example/next");
		help.findViewById(R.id.bt_helpBack).performClick();
		// With two entries in the history, the back button must call goBack exactly once instead
		// of closing the screen.
		assertEquals(1, shadowOf(help.webView).getGoBackInvocations());

		shadowOf(help).clickMenuItem(1);
		// Menu item 1 shows a list; its first item starts a VIEW intent for the help URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent browser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(HelpActivity.helpUri, browser.getData());

		help.findViewById(R.id.bt_helpClose).performClick();
		assertTrue(help.isFinishing());
	}

	// The two small screens show their layout and answer Back with their action.
	@Test
	public void smallResultScreensAnswerBack() {
		// Only the presence of the erase button is checked here, not its click.
		NPD_EraseSecure erase = Robolectric.buildActivity(NPD_EraseSecure.class).setup().get();
		assertNotNull(erase.findViewById(R.id.bEraseThePinCode));
		back(erase);
		assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
		assertEquals(NPD_EraseSecure.ACTION, shadowOf(erase).getResultIntent().getAction());

		NPD_PickupColor pickup = Robolectric.buildActivity(NPD_PickupColor.class).setup().get();
		back(pickup);
		assertEquals(Activity.RESULT_OK, shadowOf(pickup).getResultCode());
		assertEquals(NPD_PickupColor.ACTION_PICKUP_COLOR, shadowOf(pickup).getResultIntent().getAction());
	}

	// The editor's category button opens the picker on the note's category; the tap changes it.
	@Test
	public void categoryButtonChangesNoteCategory() {
		// The editor opens with colour 4, which the category picker must show as selected.
		Intent edit = new Intent(ctx, NPD_NoteEditor.class).putExtra(NPD_Home.EXTRA_COLOR, 4)
				.putExtra(NPD_Home.EXTRA_TITLE, "t").putExtra(NPD_Home.EXTRA_CONTENT, "body");
		NPD_NoteEditor editor = Robolectric.buildActivity(NPD_NoteEditor.class, edit).setup().get();
		editor.findViewById(R.id.ib_noteCategory).performClick();
		Intent request = shadowOf(editor).getNextStartedActivity();

		NPD_CategoryPickup pickup = Robolectric.buildActivity(NPD_CategoryPickup.class, request).setup().get();
		ViewGroup row2 = (ViewGroup) pickup.findViewById(R.id.ly_categoryRow2);
		// Colour 4 appears as the second cell of row 2, and the first cell of that row is not
		// selected.
		assertEquals(View.VISIBLE, row2.getChildAt(1).findViewById(R.id.ib_imageIsSelected).getVisibility());
		assertEquals(View.INVISIBLE, row2.getChildAt(0).findViewById(R.id.ib_imageIsSelected).getVisibility());
		ViewGroup row1 = (ViewGroup) pickup.findViewById(R.id.ly_categoryRow1);
		assertEquals("Yellow", ((TextView) row1.getChildAt(1).findViewById(R.id.tv_setectText)).getText().toString());
		// The third cell of row 1 picks colour 2, which the picker returns before finishing.
		row1.getChildAt(2).findViewById(R.id.tSetectColor).performClick();
		assertTrue(pickup.isFinishing());

		// The picker's result is fed back to the editor, which redraws its category button from
		// shapeOvalCategory[2].
		shadowOf(editor).receiveResult(request, shadowOf(pickup).getResultCode(), shadowOf(pickup).getResultIntent());
		assertEquals(NPD_CategoryPickup.shapeOvalCategory[2],
				shadowOf(editor.findViewById(R.id.ib_noteCategory).getBackground()).getCreatedFromResId());
		// Saving puts the changed colour, 2, into the editor's result intent.
		editor.saveAndFinish(true);
		assertEquals(2, shadowOf(editor).getResultIntent().getIntExtra(NPD_Home.EXTRA_COLOR, -1));

		// The same request intent is reused; Back without a pick returns RESULT_CANCELED.
		NPD_CategoryPickup cancelled = Robolectric.buildActivity(NPD_CategoryPickup.class, request).setup().get();
		back(cancelled);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}
}
