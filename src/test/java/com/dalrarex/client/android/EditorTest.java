/*
 * Robolectric tests that drive the note editor activity through whole user flows. Each test first
 * stores a Note through NoteManager, then opens the editor with the intent the home activity
 * builds. It then clicks views or builds the child activities the editor started for a result and
 * hands their result back through the editor's shadow. Finally it presses save and reads the note
 * back from storage to check what was persisted. Every storage helper opens, uses and closes its
 * own NoteManager, so the editor always reads and writes the same shared note store as the test.
 * Reflection reaches the editor's private More menu popup.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * The note editor, started with the intents the home sends, on notes stored through
 * NoteManager.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Application context that Robolectric supplies, used by every helper for note storage and
	 * system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Makes a note with a fresh id from generateNoteId, the given content and a zero third
	 * argument, sets its type and display title, and persists it. The note's title field carries
	 * that generated id, which load, open and the intents later use to find it.
	 */
	private Note store(byte type, String displayTitle, String content) {
		Note note = new Note(NoteManager.generateNoteId(), content, (byte) 0);
		note.noteType = type;
		note.displayTitle = displayTitle;
		return store(note);
	}

	/**
	 * rebuildEvent runs before the save, pairing with the parseEvent that load runs after reading.
	 * The note is written and the manager closed before any editor is opened. The same object is
	 * returned so a call can be passed straight into open.
	 */
	private Note store(Note note) {
		note.rebuildEvent();
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		manager.saveNote(app, note);
		manager.close();
		return note;
	}

	/**
	 * Reads through a fresh manager so a test sees what the editor actually persisted, not its
	 * in-memory object. Returns null when findNote finds nothing, which the cancel test relies on;
	 * parseEvent runs only on a found note.
	 */
	private Note load(String id) {
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		Note note = manager.findNote(id);
		manager.close();
		if (note != null) note.parseEvent();
		return note;
	}

	/** The home's own open-note intent (NPD_Home.openEditNote) starts the editor. */
	private NPD_HomeEditor open(Note note) {
		// A bare Activity calls openEditNote so the intent it starts can be taken from its shadow
		// and replayed into the editor.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		NPD_Home.openEditNote(home, note.title, note.noteType);
		return start(shadowOf(home).getNextStartedActivityForResult().intent);
	}

	private NPD_HomeEditor start(Intent intent) {
		// setup drives the activity through create, start and resume, so its views and first
		// fragment exist when this returns.
		return Robolectric.buildActivity(NPD_HomeEditor.class, intent).setup().get();
	}

	/** The activity the editor started last, for a result. */
	private ShadowActivity.IntentForResult next(Activity activity) {
		// getNextStartedActivityForResult removes the entry it returns, so a second call yields
		// the next started activity, not the same one again.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private NPD_NoteEditor noteEditor(ShadowActivity.IntentForResult started) {
		// Fails at once if the editor started anything other than NPD_NoteEditor, then builds that
		// activity from the very intent so it sees the extras the editor packed.
		assertEquals(NPD_NoteEditor.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(NPD_NoteEditor.class, started.intent).setup().get();
	}

	/** Hands the child activity's result back to the editor. */
	private void returnResult(NPD_HomeEditor editor, ShadowActivity.IntentForResult started, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		// receiveResult finds the request code by matching started.intent against what the editor
		// started, then delivers the child's own result code and intent as the platform would.
		shadowOf(editor).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
	}

	private void clickYes() {
		// Takes the latest dialog shown anywhere, so it must run right after the action that opens
		// the confirmation.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bt_dialogYes).performClick();
	}

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		// getDeclaredField looks only in the named class, so a field declared in a superclass
		// (popupWindow on PopupBase) is reached by passing that class.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Clicks the entry of the editor's More menu that shows `label`, as a user sees it. */
	private void clickMore(NPD_HomeEditor editor, int label) throws Exception {
		// The More button is clicked first, so the popup read next is the one that click opened.
		editor.menuIds.moreButton.performClick();
		ActionPopup popup = (ActionPopup) field(editor, NPD_HomeEditor.class, "moreMenu");
		PopupWindow window = (PopupWindow) field(popup, PopupBase.class, "popupWindow");
		ViewGroup tracks = (ViewGroup) window.getContentView().findViewById(R.id.tracks);
		// Rows without a tv_title, hidden rows and rows whose text differs from the string
		// resource are skipped; the first visible match is clicked, and the test fails if none
		// matches.
		for (int i = 0; i < tracks.getChildCount(); i++) {
			TextView title = (TextView) tracks.getChildAt(i).findViewById(R.id.tv_title);
			if (title != null && title.isShown() && title.getText().toString().equals(editor.getString(label))) {
				title.performClick();
				return;
			}
		}
		fail("no entry shows " + editor.getString(label));
	}

	/** Picks entry `position` of the latest list dialog (attach, sort, erase). */
	private void pickInDialog(int listId, int position) {
		// The list is looked up in the latest dialog: ly_listView for the attach menus,
		// lv_listItem for the to-do sort and erase menus.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
		shadowOf(list).performItemClick(position);
	}

	/**
	 * Pre-order walk: a parent is added before its children, and children in index order, so the
	 * order of found is layout order. The category test relies on this to pick cell 3.
	 */
	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), id, found);
	}

	/**
	 * Writes size zero bytes after creating the parent folders. The tests use the file only for
	 * its existence and path.
	 */
	private static File writeFile(String path, int size) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	private int drawableRes(Drawable drawable) {
		// Robolectric records the resource id a drawable was created from, which lets the category
		// test compare the button's background with the picker's table.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void textNoteTitleAndBodySavedAndShownAgain() {
		Note stored = store(Note.TYPE_DEFAULT, "Old", "<p>old body</p>");
		NPD_HomeEditor editor = open(stored);
		editor.menuIds.titleEdit.setText("Groceries");

		EditTextFragment fragment = (EditTextFragment) editor.currentFragment;
		fragment.textEditor.performClick();
		ShadowActivity.IntentForResult started = next(editor);
		assertEquals(NoteEditorController.REQUEST_EDIT_TEXT, started.requestCode);
		NPD_NoteEditor plain = noteEditor(started);
		assertEquals("Groceries", ((EditText) plain.findViewById(R.id.et_editTitle)).getText().toString());
		// noteEditor is a static field of NPD_NoteEditor, read through the class rather than
		// through plain.
		assertEquals("old body", NPD_NoteEditor.noteEditor.getText().toString().trim());
		NPD_NoteEditor.noteEditor.setText("milk and bread");
		plain.findViewById(R.id.ib_noteSave).performClick();
		assertTrue(plain.isFinishing());
		returnResult(editor, started, plain);

		editor.menuIds.saveButton.performClick();
		assertTrue(editor.isFinishing());

		Note saved = load(stored.title);
		assertEquals("Groceries", saved.displayTitle);
		assertEquals("", saved.alarmSpec); // no reminder was set, none is made
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		// The content is stored as HTML; fromHtml plus trim compare only the visible text, leaving
		// out paragraph markup and trailing line breaks.
		assertEquals("milk and bread", Html.fromHtml(saved.content).toString().trim());

		NPD_HomeEditor again = open(saved);
		assertEquals("Groceries", again.menuIds.titleEdit.getText().toString());
		assertEquals("milk and bread", ((EditTextFragment) again.currentFragment).textEditor.getText().toString().trim());
	}

	@Test
	public void sharedTextBecomesNewTextNote() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "shared words");
		send.putExtra(Intent.EXTRA_SUBJECT, "From the web");
		NPD_HomeEditor editor = start(send);
		assertEquals("From the web", editor.menuIds.titleEdit.getText().toString());
		String id = NPD_HomeEditor.note.title;

		editor.menuIds.saveButton.performClick();

		Note saved = load(id);
		assertNotNull(saved);
		assertEquals("From the web", saved.displayTitle);
		assertEquals(Note.TYPE_DEFAULT, saved.noteType);
		assertEquals("shared words", Html.fromHtml(saved.content).toString().trim());
	}

	@Test
	public void richCaptionKeepsBoldItalicUnderline() {
		Note stored = store(Note.TYPE_DEFAULT, "Caption", "body");
		NPD_HomeEditor editor = open(stored);
		// editButton opens the caption editor with REQUEST_EDIT_CAPTION. The caption the child
		// returns is shown in noteText and saved as HTML in the note's caption field.
		editor.menuIds.editButton.performClick();
		ShadowActivity.IntentForResult started = next(editor);
		assertEquals(NoteEditorController.REQUEST_EDIT_CAPTION, started.requestCode);
		NPD_NoteEditor rich = noteEditor(started);
		EditText body = NPD_NoteEditor.noteEditor;
		body.setText("one two three");
		// On "one two three", selection 0 to 3 is "one" and 4 to 7 is "two". The space at 3 and "
		// three" after 7 stay plain, matching the expected <b>one</b> <i>two</i> three.
		body.setSelection(0, 3);
		rich.findViewById(R.id.ib_formatBold).performClick();
		body.setSelection(4, 7);
		rich.findViewById(R.id.ib_formatItalic).performClick();
		// At the caret bold and italic go off and underline on: what is typed from there is underlined.
		body.setSelection(body.length());
		rich.findViewById(R.id.ib_formatBold).performClick();
		rich.findViewById(R.id.ib_formatItalic).performClick();
		rich.findViewById(R.id.ib_formatUnderline).performClick();
		body.getText().append(" four");
		rich.findViewById(R.id.ib_noteSave).performClick();
		returnResult(editor, started, rich);
		assertTrue(editor.menuIds.noteText.getText().toString().contains("one two three four"));

		editor.menuIds.saveButton.performClick();

		String html = load(stored.title).caption;
		assertTrue(html, html.contains("<b>one</b> <i>two</i> three<u> four</u>"));
	}

	@Test
	public void categoryPickedIsStoredAndShown() {
		Note stored = store(Note.TYPE_DEFAULT, "Colour", "body");
		NPD_HomeEditor editor = open(stored);
		editor.menuIds.categoryButton.performClick();
		ShadowActivity.IntentForResult started = next(editor);
		assertEquals(NPD_CategoryPickup.class.getName(), started.intent.getComponent().getClassName());
		NPD_CategoryPickup picker = Robolectric.buildActivity(NPD_CategoryPickup.class, started.intent).setup().get();
		List<View> cells = new ArrayList<View>();
		collect(picker.getWindow().getDecorView(), R.id.tSetectColor, cells);
		// The fourth cell in layout order, index 3, so color 3 and shapeOvalCategory[3] are
		// expected.
		cells.get(3).performClick();
		assertTrue(picker.isFinishing());
		returnResult(editor, started, picker);

		assertEquals(NPD_CategoryPickup.shapeOvalCategory[3], drawableRes(editor.menuIds.categoryButton.getBackground()));
		editor.menuIds.saveButton.performClick();
		assertEquals(3, load(stored.title).color);
	}

	@Test
	public void deleteSendsTheNoteToTheTrash() {
		Note stored = store(Note.TYPE_DEFAULT, "Old list", "body");
		NPD_HomeEditor editor = open(stored);
		// Deleting asks for confirmation. Only after yes does the editor finish and the stored
		// trash flag become 1.
		editor.menuIds.trashButton.performClick();
		clickYes();
		assertTrue(editor.isFinishing());
		assertEquals(1, load(stored.title).trash);
	}

	@Test
	public void shareSendsTextAndPicture() throws Exception {
		// Marks external storage mounted before any media path is built, as every media test here
		// does.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Note stored = new Note(NoteManager.generateNoteId(), "<p>the view</p>", (byte) 0);
		stored.noteType = Note.TYPE_IMAGE;
		// The picture is written at the note's own image path before the note is stored, so the
		// share finds a real file there.
		File picture = writeFile(NoteManager.getNoteFilePath(true, stored.title, Note.TYPE_IMAGE), 10);
		stored.imagePath = picture.getPath();
		NPD_HomeEditor editor = open(store(stored));
		clickMore(editor, R.string.sharenote);

		Intent chooser = next(editor).intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("the view"));
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shortcutReopensTheNote() throws Exception {
		Note stored = store(Note.TYPE_DEFAULT, "Pinned", "body");
		NPD_HomeEditor editor = open(stored);
		// Choosing the shortcut entry starts NPD_ShorcutCreator. Building it sends the
		// INSTALL_SHORTCUT broadcast, whose enclosed intent, started directly, must reopen the
		// same note.
		clickMore(editor, R.string.shortcnote);

		ShadowActivity.IntentForResult started = next(editor);
		NPD_ShorcutCreator creator = Robolectric.buildActivity(NPD_ShorcutCreator.class, started.intent).setup().get();
		// Index 0 takes the first broadcast the application sent during this test.
		Intent install = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		NPD_HomeEditor reopened = start(shortcut);
		assertEquals(stored.title, NPD_HomeEditor.note.title);
		assertEquals("Pinned", reopened.menuIds.titleEdit.getText().toString());
	}

	@Test
	public void pictureAttachedViewedAndRemoved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Note stored = store(Note.TYPE_DEFAULT, "Media", "body");
		NPD_HomeEditor editor = open(stored);
		EditTextFragment fragment = (EditTextFragment) editor.currentFragment;

		// attach an existing picture: the gallery returns its file
		File picked = writeFile(app.getFilesDir() + "/gallery/cat.jpg", 20);
		editor.menuIds.middleRightButton.performClick();
		// Position 1 of the attach dialog starts an ACTION_PICK.
		pickInDialog(R.id.ly_listView, 1);
		ShadowActivity.IntentForResult pick = next(editor);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result is delivered straight to the editor with the file URI as data, as a gallery
		// would return it.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(View.VISIBLE, fragment.imagePreview.getVisibility());

		// view it full screen
		fragment.imagePreview.performClick();
		Intent view = next(editor).intent;
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(picked), view.getData());
		// resolveActivity matches the manifest's intent filters, so this checks that the view
		// intent is handled by the app's NPD_PictureShow.
		assertEquals(NPD_PictureShow.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

		editor.menuIds.saveButton.performClick();
		Note saved = load(stored.title);
		// The stored path equals the picked file's own path under the files folder.
		assertEquals(picked.getPath(), saved.imagePath);
		assertEquals(Note.TYPE_IMAGE, saved.noteType);

		// long press removes it
		NPD_HomeEditor again = open(saved);
		// Reopening builds a new activity with its own fragment, so the local fragment is taken
		// again from the new editor.
		fragment = (EditTextFragment) again.currentFragment;
		fragment.imagePreview.performLongClick();
		clickYes();
		assertEquals(View.GONE, fragment.pictureLayout.getVisibility());
		again.menuIds.saveButton.performClick();
		saved = load(stored.title);
		assertEquals("", saved.imagePath);
		assertEquals(Note.TYPE_DEFAULT, saved.noteType);
	}

	/**
	 * The host's media store: the platform has it scan a file:// capture target (targetSdk below 30);
	 * this one hands back the file's own URI.
	 */
	public static class HostMediaStore extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers every call with a bundle whose EXTRA_STREAM is the file URI of arg; method and
		 * extras are ignored.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * The remaining operations do nothing and return null or zero; only call has an answer.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoAndVideoCapturedIntoTheNotesFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(HostMediaStore.class, android.provider.MediaStore.AUTHORITY);
		Note stored = store(Note.TYPE_DEFAULT, "Capture", "body");
		NPD_HomeEditor editor = open(stored);
		EditTextFragment fragment = (EditTextFragment) editor.currentFragment;

		editor.menuIds.rightButton.performClick();
		pickInDialog(R.id.ly_listView, 1);
		Intent camera = next(editor).intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertEquals(NoteManager.getNoteFilePath(false, stored.title, Note.TYPE_IMAGE), photo.getPath());
		writeFile(photo.getPath(), 30);
		// The result carries no data, so the editor can only find the photo at the output path it
		// passed in EXTRA_OUTPUT; the test writes that file first.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(fragment.hasImage);

		editor.menuIds.rightButton.performClick();
		pickInDialog(R.id.ly_listView, 2);
		Intent recorder = next(editor).intent;
		assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
		Uri video = recorder.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertEquals(NoteManager.getNoteFilePath(false, stored.title, Note.TYPE_VIDEO), video.getPath());
		writeFile(video.getPath(), 40);
		shadowOf(editor).receiveResult(recorder, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, fragment.videoPreview.getVisibility());

		editor.menuIds.saveButton.performClick();
		Note saved = load(stored.title);
		assertEquals(photo.getPath(), saved.imagePath);
		assertEquals(video.getPath(), saved.videoPath);
		// With both a photo and a video attached, the saved type is TYPE_VIDEO, and both paths are
		// kept.
		assertEquals(Note.TYPE_VIDEO, saved.noteType);
	}

	@Test
	public void voiceRecordedAndPlayedWithItsTimer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Note stored = store(Note.TYPE_DEFAULT, "Voice", "body");
		NPD_HomeEditor editor = open(stored);
		EditTextFragment fragment = (EditTextFragment) editor.currentFragment;

		editor.menuIds.rightButton.performClick();
		pickInDialog(R.id.ly_listView, 0);
		ShadowActivity.IntentForResult recorder = next(editor);
		assertEquals(NPD_VoiceRecorder.class.getName(), recorder.intent.getComponent().getClassName());
		String path = recorder.intent.getStringExtra(NPD_Home.EXTRA_TITLE);
		assertEquals(NoteManager.getNoteFilePath(false, stored.title, Note.TYPE_AUDIO), path);
		// The recorder records from the microphone (the host's shadow) into that file until stopped.
		NPD_VoiceRecorder voice = Robolectric.buildActivity(NPD_VoiceRecorder.class, recorder.intent).setup().get();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(voice.recorder.recorder).getState());
		assertEquals(path, shadowOf(voice.recorder.recorder).getOutputPath());
		voice.findViewById(R.id.bVoiceStop).performClick();
		// The file is written after stopping, so the editor finds data at the path when the result
		// arrives.
		writeFile(path, 50);
		returnResult(editor, recorder, voice);
		assertEquals(View.VISIBLE, fragment.playButton.getVisibility());

		// MediaInfo(3000, 0) gives a 3000 ms length and no preparation delay, keyed by the same
		// path the player opens. The fragment must then show totalDuration 3, that is 3000 / 1000
		// seconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path), null), new ShadowMediaPlayer.MediaInfo(3000, 0));
		fragment.playButton.performClick();
		assertTrue(fragment.isPlaying);
		assertEquals(3, fragment.totalDuration);
		// Waits at most three seconds of wall time. Each pass sleeps 50 ms and runs the main
		// looper's queued tasks, stopping as soon as the timer leaves "00:00".
		long end = System.currentTimeMillis() + 3000;
		while (fragment.audioTimeButton.getText().toString().equals("00:00") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Any value from 00:01 to 00:03 passes, allowing for slow runs while staying within the 3
		// s clip.
		assertTrue(fragment.audioTimeButton.getText().toString().matches("00:0[1-3]"));
		// A second click on the same button stops playback.
		fragment.playButton.performClick();
		assertFalse(fragment.isPlaying);

		editor.menuIds.saveButton.performClick();
		Note saved = load(stored.title);
		assertEquals(path, saved.audioPath);
		assertEquals(Note.TYPE_AUDIO, saved.noteType);
	}

	/**
	 * Each item's text, with "+" appended when it is selected, so "Bread+" reads as Bread checked.
	 */
	private static List<String> texts(TodoItemAdapter adapter) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(adapter.getItem(i).text + (adapter.getItem(i).selected ? "+" : ""));
		return texts;
	}

	@Test
	public void todoListCheckedSortedErasedDraggedAndTyped() throws Exception {
		Note list = new Note();
		// The '1' given to Bread starts it checked, which yields "Completed: 1/3" and "Bread+";
		// the other two start with '0'.
		list.addItem(new TodoItem("eggs", '0', 0));
		list.addItem(new TodoItem("Bread", '1', 0));
		list.addItem(new TodoItem("apples", '0', 0));
		list.joinItems();
		Note stored = store(Note.TYPE_TODO, "Shopping", list.content);
		NPD_HomeEditor editor = open(stored);
		EditTodoFragment todo = (EditTodoFragment) editor.currentFragment;
		assertEquals("Completed: 1/3", todo.completedView.getText().toString());

		// the saved sort (completed) lists open items first; check "eggs", then flag "apples"
		assertEquals("[eggs, apples, Bread+]", texts(todo.adapter).toString());
		// getView builds a fresh row for position 0, eggs. Checking it gives 2/3, and the
		// completed sort puts the open apples first.
		todo.adapter.getView(0, null, todo.listView).findViewById(R.id.iv_itemCheck).performClick();
		assertEquals("Completed: 2/3", todo.completedView.getText().toString());
		assertEquals("[apples, eggs+, Bread+]", texts(todo.adapter).toString());
		// Position 0 is now apples; flagging it sets PRIORITY_FLAGGED, which the save must keep.
		todo.adapter.getView(0, null, todo.listView).findViewById(R.id.iv_noteFavImage).performClick();
		assertEquals(Note.PRIORITY_FLAGGED, todo.adapter.getItem(0).priority);

		// sort: by name, by priority
		editor.menuIds.rightButton.performClick();
		// Position 3 sorts by name ignoring case: apples, Bread, eggs. In plain char order Bread
		// would come first, since 'B' is 66 and 'a' is 97.
		pickInDialog(R.id.lv_listItem, 3);
		assertEquals("[apples, Bread+, eggs+]", texts(todo.adapter).toString());
		editor.menuIds.rightButton.performClick();
		// Position 1 sorts by priority and stores that choice in the preferences; flagged apples
		// stays first.
		pickInDialog(R.id.lv_listItem, 1);
		assertEquals(EditTodoFragment.SORT_PRIORITY, NPD_Preference.getKeyTaskSortType(editor));
		assertEquals("apples", todo.adapter.getItem(0).text);

		// manual order: drag the first row below the last one
		editor.menuIds.rightButton.performClick();
		pickInDialog(R.id.lv_listItem, 0);
		// Runs the main looper's queued tasks before the rows are read with getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		// A long click on row 0 picks up apples; ACTION_UP at the middle of row 2 drops it there.
		// [apples, Bread+, eggs+] thus becomes [Bread+, eggs+, apples].
		todo.listView.getOnItemLongClickListener().onItemLongClick(todo.listView, todo.listView.getChildAt(0), 0, 0);
		View last = todo.listView.getChildAt(2);
		todo.listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, last.getTop() + last.getHeight() / 2, 0));
		assertEquals("[Bread+, eggs+, apples]", texts(todo.adapter).toString());
		// a check on the dragged row reaches that item, as the next sort (by name) shows
		todo.adapter.getView(0, null, todo.listView).findViewById(R.id.iv_itemCheck).performClick();
		editor.menuIds.rightButton.performClick();
		pickInDialog(R.id.lv_listItem, 3);
		assertEquals("[apples, Bread, eggs+]", texts(todo.adapter).toString());

		// erase the completed ones
		editor.menuIds.middleRightButton.performClick();
		// Position 1 of the erase dialog removes checked items, here only eggs.
		pickInDialog(R.id.lv_listItem, 1);
		assertEquals("[apples, Bread]", texts(todo.adapter).toString());

		// tap the last row: text mode; Enter at its end adds a row, backspace at the new row's start
		// merges it back, Enter again and type into the new row
		shadowOf(todo.listView).performItemClick(1);
		NPD_AttrEditText row = (NPD_AttrEditText) todo.textContainer.getChildAt(1).findViewById(R.id.et_itemText);
		row.textField.setSelection(row.textField.length());
		row.textField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(3, todo.textContainer.getChildCount());
		NPD_AttrEditText added = (NPD_AttrEditText) todo.textContainer.getChildAt(2).findViewById(R.id.et_itemText);
		added.textField.setSelection(1);
		added.textField.getText().delete(0, 1);
		// Runs queued main-thread work before the count, so the merge caused by the delete has
		// taken effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, todo.textContainer.getChildCount());
		row.textField.setSelection(row.textField.length());
		row.textField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The new row is looked up again after the second Enter, since the merge removed the
		// earlier one.
		added = (NPD_AttrEditText) todo.textContainer.getChildAt(2).findViewById(R.id.et_itemText);
		added.textField.append("milk");

		editor.menuIds.saveButton.performClick();
		Note saved = load(stored.title);
		// parseItems splits the stored content into items; the result must be apples (still
		// flagged), Bread and the typed milk.
		saved.parseItems();
		assertEquals(3, saved.getItemCount());
		assertEquals("apples", saved.getItem(0).text);
		assertEquals(Note.PRIORITY_FLAGGED, saved.getItem(0).priority);
		assertEquals("Bread", saved.getItem(1).text);
		assertEquals("milk", saved.getItem(2).text);
	}

	@Test
	public void newNoteFromTheHomesCreateMenuIsInserted() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		NPD_Home.openNewNoteEditor(home, 0, null, false, 0, 0);
		NPD_HomeEditor editor = start(shadowOf(home).getNextStartedActivityForResult().intent);
		String id = NPD_HomeEditor.note.title;
		// a new text note opens the body editor at once
		ShadowActivity.IntentForResult started = next(editor);
		NPD_NoteEditor plain = noteEditor(started);
		NPD_NoteEditor.noteEditor.setText("first words");
		plain.findViewById(R.id.ib_noteSave).performClick();
		returnResult(editor, started, plain);
		editor.menuIds.saveButton.performClick();

		Note saved = load(id);
		assertEquals("first words", Html.fromHtml(saved.content).toString().trim());
		assertEquals(NPD_Home.ACTION_EDIT_CREATE, shadowOf(editor).getResultIntent().getAction());
	}

	@Test
	public void cancellingTheFirstBodyEditOfANewNoteClosesItUnsaved() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		NPD_Home.openNewNoteEditor(home, 0, null, false, 0, 0);
		NPD_HomeEditor editor = start(shadowOf(home).getNextStartedActivityForResult().intent);
		String id = NPD_HomeEditor.note.title;
		ShadowActivity.IntentForResult started = next(editor);
		NPD_NoteEditor plain = noteEditor(started);
		plain.findViewById(R.id.bt_cancel).performClick();
		returnResult(editor, started, plain);
		assertTrue(editor.isFinishing());
		assertEquals(null, load(id));
	}

	@Test
	public void trashedNoteIsReportedMissingAndClosed() {
		Note stored = store(Note.TYPE_DEFAULT, "Gone", "body");
		stored.trash = 1;
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		manager.updateNote(app, stored.title, stored, true, true);
		manager.close();
		NPD_HomeEditor editor = open(stored);
		assertEquals(null, editor.menuIds);
		clickYes();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void missingNoteSurvivesARotation() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		NPD_Home.openEditNote(home, "no such note", Note.TYPE_DEFAULT);
		ActivityController<NPD_HomeEditor> controller = Robolectric.buildActivity(NPD_HomeEditor.class,
				shadowOf(home).getNextStartedActivityForResult().intent).setup();
		controller.recreate();
		assertEquals(null, controller.get().menuIds);
		clickYes();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void eachKindOpensItsOwnFragment() {
		// Video and picture notes use the same EditTextFragment as plain text notes; each other
		// type has its own fragment. Content is empty throughout.
		assertTrue(open(store(Note.TYPE_VIDEO, "Video", "")).currentFragment instanceof EditTextFragment);
		assertTrue(open(store(Note.TYPE_IMAGE, "Picture", "")).currentFragment instanceof EditTextFragment);
		assertTrue(open(store(Note.TYPE_TODO, "To-do", "")).currentFragment instanceof EditTodoFragment);
		assertTrue(open(store(Note.TYPE_PAINT, "Paint", "")).currentFragment instanceof PaintFragment);
		assertTrue(open(store(Note.TYPE_MAP, "Map", "")).currentFragment instanceof NoteLocationFragment);
		assertTrue(open(store(Note.TYPE_QRCODE, "QR", "")).currentFragment instanceof QrCodeFragment);
	}

	@Test
	public void savingKeepsTheNotesPendingSnoozeAndPlace() {
		// Opening and saving without edits must keep the note's snooze text exactly as stored, and
		// its location.
		Note stored = new Note(NoteManager.generateNoteId(), "body", (byte) 0);
		stored.noteType = Note.TYPE_DEFAULT;
		// a set reminder that fired and was snoozed
		AlarmSpec reminder = new AlarmSpec(System.currentTimeMillis() + 3600000L);
		reminder.state = AlarmSpec.stateScheduled;
		stored.alarmSpec = reminder.serialize();
		stored.snoozeText = "[-CdS]42[CdE-]";
		stored.setLocation(12.5, 41.9, "yes", "");
		open(store(stored)).menuIds.saveButton.performClick();

		Note saved = load(stored.title);
		assertEquals("[-CdS]42[CdE-]", saved.snoozeText);
		assertTrue(saved.hasLocation());
	}
}
