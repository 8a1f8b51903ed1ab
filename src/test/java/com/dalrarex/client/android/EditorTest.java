package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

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

/**
 * The note editor (jobs E1-E7), started with the intents the home sends, on notes stored through
 * NoteManager.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Note store(byte type, String displayTitle, String content) {
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		Note note = new Note(NoteManager.generateNoteId(), content, (byte) 0);
		note.noteType = type;
		note.displayTitle = displayTitle;
		manager.saveNote(app, note);
		manager.close();
		return note;
	}

	private Note load(String id) {
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		Note note = manager.findNote(id);
		manager.close();
		return note;
	}

	/** The home's own open-note intent (NPD_Home.openEditNote) starts the editor. */
	private NPD_HomeEditor open(Note note) {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		NPD_Home.openEditNote(home, note.title, note.noteType);
		return start(shadowOf(home).getNextStartedActivityForResult().intent);
	}

	private NPD_HomeEditor start(Intent intent) {
		ActivityController<NPD_HomeEditor> controller = Robolectric.buildActivity(NPD_HomeEditor.class, intent).setup();
		return controller.get();
	}

	/** Runs the activity the editor started for a result and hands its result back. */
	private ShadowActivity.IntentForResult next(Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private NPD_NoteEditor noteEditor(ShadowActivity.IntentForResult started) {
		assertEquals(NPD_NoteEditor.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(NPD_NoteEditor.class, started.intent).setup().get();
	}

	private void returnResult(NPD_HomeEditor editor, ShadowActivity.IntentForResult started, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		shadowOf(editor).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
	}

	private void clickYes() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bt_dialogYes).performClick();
	}


	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Clicks entry `index` of the editor's More menu (the popup's rows in order). */
	private void clickMore(NPD_HomeEditor editor, int index) throws Exception {
		editor.menuIds.moreButton.performClick();
		ActionPopup popup = (ActionPopup) field(editor, NPD_HomeEditor.class, "moreMenu");
		PopupWindow window = (PopupWindow) field(popup, PopupBase.class, "popupWindow");
		ViewGroup tracks = (ViewGroup) window.getContentView().findViewById(R.id.tracks);
		View entry = tracks.getChildAt(index);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.findViewById(R.id.tv_title).performClick();
	}

	/** Picks entry `position` of the latest list dialog (attach, sort, erase). */
	private void pickInDialog(int listId, int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
		shadowOf(list).performItemClick(position);
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), id, found);
	}

	private static File writeFile(String path, int size) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	private int drawableRes(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void e1_textNoteTitleAndBodySavedAndShownAgain() {
		Note stored = store(Note.TYPE_DEFAULT, "Old", "<p>old body</p>");
		NPD_HomeEditor editor = open(stored);
		editor.menuIds.titleEdit.setText("Groceries");

		EditTextFragment fragment = (EditTextFragment) editor.currentFragment;
		fragment.textEditor.performClick();
		ShadowActivity.IntentForResult started = next(editor);
		assertEquals(NoteEditorController.REQUEST_CODE_4, started.requestCode);
		NPD_NoteEditor plain = noteEditor(started);
		assertEquals("Groceries", ((EditText) plain.findViewById(R.id.et_editTitle)).getText().toString());
		assertEquals("old body", NPD_NoteEditor.noteEditor.getText().toString().trim());
		NPD_NoteEditor.noteEditor.setText("milk and bread");
		plain.findViewById(R.id.ib_noteSave).performClick();
		assertTrue(plain.isFinishing());
		returnResult(editor, started, plain);

		editor.menuIds.saveButton.performClick();
		assertTrue(editor.isFinishing());

		Note saved = load(stored.title);
		assertEquals("Groceries", saved.displayTitle);
		assertEquals("milk and bread", Html.fromHtml(saved.content).toString().trim());

		NPD_HomeEditor again = open(saved);
		assertEquals("Groceries", again.menuIds.titleEdit.getText().toString());
		assertEquals("milk and bread", ((EditTextFragment) again.currentFragment).textEditor.getText().toString().trim());
	}

	@Test
	public void e7_sharedTextBecomesNewTextNote() {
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
	public void e2_richCaptionKeepsBoldItalicUnderline() {
		Note stored = store(Note.TYPE_DEFAULT, "Caption", "body");
		NPD_HomeEditor editor = open(stored);
		editor.menuIds.editButton.performClick();
		ShadowActivity.IntentForResult started = next(editor);
		assertEquals(NoteEditorController.REQUEST_CODE_5, started.requestCode);
		NPD_NoteEditor rich = noteEditor(started);
		EditText body = NPD_NoteEditor.noteEditor;
		body.setText("one two three");
		body.setSelection(0, 3);
		rich.findViewById(R.id.ib_formatBold).performClick();
		body.setSelection(4, 7);
		rich.findViewById(R.id.ib_formatItalic).performClick();
		// Underline on at the caret: what is typed from there is underlined.
		body.setSelection(body.length());
		rich.findViewById(R.id.ib_formatUnderline).performClick();
		body.getText().append(" four");
		rich.findViewById(R.id.ib_noteSave).performClick();
		returnResult(editor, started, rich);
		System.out.println("RICH " + shadowOf(rich).getResultIntent().getExtras() + " / " + NPD_HomeEditor.note.customL + " / " + editor.menuIds.noteText.getText());
		assertTrue(editor.menuIds.noteText.getText().toString().contains("one two three four"));

		editor.menuIds.saveButton.performClick();

		String html = load(stored.title).customL;
		assertTrue(html, html.contains("<b>one</b>"));
		assertTrue(html, html.contains("<i>two</i>"));
		assertTrue(html, html.contains("<u> four</u>"));
	}

	@Test
	public void e3_categoryPickedIsStoredAndShown() {
		Note stored = store(Note.TYPE_DEFAULT, "Colour", "body");
		NPD_HomeEditor editor = open(stored);
		editor.menuIds.categoryButton.performClick();
		ShadowActivity.IntentForResult started = next(editor);
		assertEquals(NPD_CategoryPickup.class.getName(), started.intent.getComponent().getClassName());
		NPD_CategoryPickup picker = Robolectric.buildActivity(NPD_CategoryPickup.class, started.intent).setup().get();
		List<View> cells = new ArrayList<View>();
		collect(picker.getWindow().getDecorView(), R.id.tSetectColor, cells);
		cells.get(3).performClick();
		assertTrue(picker.isFinishing());
		returnResult(editor, started, picker);

		assertEquals(NPD_CategoryPickup.shapeOvalCategory[3], drawableRes(editor.menuIds.categoryButton.getBackground()));
		editor.menuIds.saveButton.performClick();
		assertEquals(3, load(stored.title).color);
	}

	@Test
	public void e4_deleteSendsTheNoteToTheTrash() {
		Note stored = store(Note.TYPE_DEFAULT, "Old list", "body");
		NPD_HomeEditor editor = open(stored);
		editor.menuIds.trashButton.performClick();
		clickYes();
		assertTrue(editor.isFinishing());
		assertEquals(1, load(stored.title).trash);
	}

	@Test
	public void e4_shareSendsTextAndPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Note stored = store(Note.TYPE_AUDIO, "Trip", "<p>the view</p>");
		File picture = writeFile(NoteManager.getNoteFilePath(true, stored.title, Note.TYPE_AUDIO), 10);
		NPD_HomeEditor editor = open(stored);
		NPD_HomeEditor.note.tagB = picture.getPath();
		clickMore(editor, 1);

		Intent chooser = next(editor).intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("the view"));
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void e4_shortcutReopensTheNote() throws Exception {
		Note stored = store(Note.TYPE_DEFAULT, "Pinned", "body");
		NPD_HomeEditor editor = open(stored);
		clickMore(editor, 2);

		ShadowActivity.IntentForResult started = next(editor);
		NPD_ShorcutCreator creator = Robolectric.buildActivity(NPD_ShorcutCreator.class, started.intent).setup().get();
		Intent install = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		NPD_HomeEditor reopened = start(shortcut);
		assertEquals(stored.title, NPD_HomeEditor.note.title);
		assertEquals("Pinned", reopened.menuIds.titleEdit.getText().toString());
	}

	@Test
	public void e5_pictureAttachedViewedAndRemoved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Note stored = store(Note.TYPE_DEFAULT, "Media", "body");
		NPD_HomeEditor editor = open(stored);
		EditTextFragment fragment = (EditTextFragment) editor.currentFragment;

		// attach an existing picture: the gallery returns its file
		File picked = writeFile(app.getFilesDir() + "/gallery/cat.jpg", 20);
		editor.menuIds.middleRightButton.performClick();
		pickInDialog(R.id.ly_listView, 1);
		ShadowActivity.IntentForResult pick = next(editor);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(View.VISIBLE, fragment.imagePreview.getVisibility());

		// view it full screen
		fragment.imagePreview.performClick();
		Intent view = next(editor).intent;
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(picked), view.getData());

		editor.menuIds.saveButton.performClick();
		Note saved = load(stored.title);
		saved.parseEvent();
		assertEquals(picked.getPath(), saved.tagB);
		assertEquals(Note.TYPE_AUDIO, saved.noteType);

		// long press removes it
		NPD_HomeEditor again = open(saved);
		fragment = (EditTextFragment) again.currentFragment;
		fragment.imagePreview.performLongClick();
		clickYes();
		assertEquals(View.GONE, fragment.pictureLayout.getVisibility());
		again.menuIds.saveButton.performClick();
		saved = load(stored.title);
		saved.parseEvent();
		assertEquals("", saved.tagB);
		assertEquals(Note.TYPE_DEFAULT, saved.noteType);
	}

	@Test
	public void e5_photoAndVideoCapturedIntoTheNotesFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Note stored = store(Note.TYPE_DEFAULT, "Capture", "body");
		NPD_HomeEditor editor = open(stored);
		EditTextFragment fragment = (EditTextFragment) editor.currentFragment;

		editor.menuIds.rightButton.performClick();
		pickInDialog(R.id.ly_listView, 1);
		Intent camera = next(editor).intent;
		System.out.println("CAMERA " + camera + " " + camera.getExtras());
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertEquals(NoteManager.getNoteFilePath(false, stored.title, Note.TYPE_AUDIO), photo.getPath());
		writeFile(photo.getPath(), 30);
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(fragment.hasImage);

		editor.menuIds.rightButton.performClick();
		pickInDialog(R.id.ly_listView, 2);
		Intent recorder = next(editor).intent;
		assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
		Uri video = recorder.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertEquals(NoteManager.getNoteFilePath(false, stored.title, Note.TYPE_MAP), video.getPath());
		writeFile(video.getPath(), 40);
		shadowOf(editor).receiveResult(recorder, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, fragment.videoPreview.getVisibility());

		editor.menuIds.saveButton.performClick();
		Note saved = load(stored.title);
		saved.parseEvent();
		assertEquals(photo.getPath(), saved.tagB);
		assertEquals(video.getPath(), saved.tagF);
		assertEquals(Note.TYPE_MAP, saved.noteType);
	}
}
