/*
 * Runs Dropbox sync end to end under Robolectric, with a fresh temporary folder as the DropboxAPI
 * store. Each test links the account through preferences, stores notes through NoteManager, then
 * drives the home screen's cloud dialog, the editor's back key or save button, or
 * NPD_DboxSyncService directly. Every transfer is awaited with finish, which waits on a
 * CloudSyncTask and then idles the main looper, so the task's result reaches the UI before any
 * assertion. Results are checked in three places: the files in the store, the rows of a database
 * file, and the home list's adapter.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Dropbox sync against the stand-in's store, a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Each test gets a new empty folder, deleted afterwards, so no uploaded file carries over to
	 * another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private File store;

	@Before
	public void setUp() throws Exception {
		store = folder.newFolder("store");
		// DropboxAPI resolves every path under this property. Unset, it falls back to a
		// dropbox-stub folder in java.io.tmpdir, which is shared between runs.
		System.setProperty("dropbox.stub.root", store.getPath());
	}

	@After
	public void tearDown() {
		// Cleared so a later test class does not write into this test's deleted folder.
		System.clearProperty("dropbox.stub.root");
	}

	/**
	 * The session counts as linked only when both key and secret are non-empty, so both are set
	 * here along with the sync flag.
	 */
	private void linkAccount() {
		NPD_Preference.setDropboxSync(app, true);
		NPD_Preference.setDropboxKey(app, "key1");
		NPD_Preference.setDropboxSecret(app, "secret1");
	}

	/**
	 * Each call generates a new id, so repeated calls add separate notes. The manager is closed
	 * after saving, before any caller copies or reads the database file.
	 */
	private Note storeNote(byte type, String picture, String pictureState, String audio, String audioState) {
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		Note note = new Note(NoteManager.generateNoteId(), "body", (byte) 0);
		note.noteType = type;
		note.displayTitle = "synced";
		note.imagePath = picture;
		note.imageSyncState = pictureState;
		note.audioPath = audio;
		note.audioSyncState = audioState;
		note.rebuildEvent();
		manager.saveNote(app, note);
		manager.close();
		return note;
	}

	private Note load(String title) {
		NoteManager manager = new NoteManager();
		manager.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		Note note = manager.findNote(title);
		manager.close();
		note.parseEvent();
		return note;
	}

	/**
	 * Parent folders are created first, because Files.write does not create them. The text is
	 * written as UTF-8, which the assertions decode with the same charset.
	 */
	private static File write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * A bare Activity only captures the intent that openEditNote starts for result. The editor is
	 * then built from that intent, so it gets the same extras it would get from the home screen.
	 */
	private NPD_HomeEditor openEditor(Note note) {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		NPD_Home.openEditNote(home, note.title, note.noteType);
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(NPD_HomeEditor.class, intent).setup().get();
	}

	/** Waits for the task's transfer, then lets the main thread take its result. */
	private static void finish(CloudSyncTask task) throws Exception {
		// get blocks until the background transfer ends. Idling the main looper afterwards runs
		// whatever the task posted to the main thread, so list and fragment updates are visible to
		// the assertions.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * onHandleIntent is called on the test thread rather than on a worker thread. The transfer it
	 * starts is then awaited through the service's syncTask.
	 */
	private void runService(Intent intent) throws Exception {
		NPD_DboxSyncService service = Robolectric.buildService(NPD_DboxSyncService.class, intent).create().get();
		service.onHandleIntent(intent);
		finish(service.syncTask);
	}

	/**
	 * Opens any note database file read-only, whether the store's copy or the local one. A result
	 * of 1 means exactly one row in table_files has this NAME.
	 */
	private int countNotes(File database, String title) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.query("table_files", null, "NAME = ?", new String[] { title }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/** A note in the store's copy of the database, and none on this device. */
	private Note noteOnlyInStore() throws Exception {
		Note note = storeNote(Note.TYPE_DEFAULT, "", Note.MEDIA_SYNCED, "", Note.MEDIA_SYNCED);
		// The copy runs after storeNote closed its manager. Deleting the local database then
		// leaves the note only in the store.
		Files.copy(app.getDatabasePath(NoteManager.DB_FOLDER).toPath(), new File(store, NoteManager.DB_FILE_NAME).toPath());
		app.deleteDatabase(NoteManager.DB_FOLDER);
		return note;
	}

	private static int shown(NPD_Home home) {
		ListAdapter adapter = home.listCtl.listView.getAdapter();
		// A home screen with no notes may have no adapter yet, and that case counts as 0 rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Test
	public void refreshInDropboxDialogLinksAccount() {
		ActivityController<NPD_Home> controller = Robolectric.buildActivity(NPD_Home.class).setup();
		NPD_Home home = controller.get();
		home.findViewById(R.id.ib_cloud).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dboxRefresh).performClick();
		// Back from the sign-in.
		controller.pause().resume();

		// The pause and resume are expected to store a non-empty key and secret in preferences,
		// and to give the same key to the linked session.
		String key = NPD_Preference.getDropboxKey(app);
		assertFalse(key.isEmpty());
		assertFalse(NPD_Preference.getDropboxSecret(app).isEmpty());
		assertEquals(key, home.getSession().getSession().getAccessTokenPair().key);
		assertTrue(home.getSession().getSession().isLinked());
	}

	@Test
	public void savingNoteUploadsDatabasePictureAndAudio() throws Exception {
		linkAccount();
		File picture = write(NoteManager.getNoteFilePath(true, "pic", Note.TYPE_IMAGE), "picture");
		File audio = write(NoteManager.getNoteFilePath(true, "snd", Note.TYPE_AUDIO), "audio");
		// Both attached on this device and not uploaded yet.
		Note note = storeNote(Note.TYPE_DEFAULT, picture.getPath(), Note.MEDIA_LOCAL, audio.getPath(), Note.MEDIA_LOCAL);
		NPD_HomeEditor editor = openEditor(note);

		// Back is expected to save the note and start the service with the uploadNotes command.
		// Both media files are MEDIA_LOCAL, so they are included in the upload.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(CloudSyncTask.uploadNotes, upload.getStringExtra("com.dalrarex.client.android.service.command"));
		runService(upload);

		assertEquals(1, countNotes(new File(store, NoteManager.DB_FILE_NAME), note.title));
		// The store names media after the note title: .jpg for the picture and .mp4 for the audio.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(store, note.title + ".jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(audio.toPath()), Files.readAllBytes(new File(store, note.title + ".mp4").toPath()));
		Note saved = load(note.title);
		assertEquals(Note.MEDIA_SYNCED, saved.imageSyncState);
		assertEquals(Note.MEDIA_SYNCED, saved.audioSyncState);
	}

	@Test
	public void homeSyncButtonDownloadsDatabaseAndListsItsNotes() throws Exception {
		linkAccount();
		Note note = noteOnlyInStore();
		NPD_Home home = Robolectric.buildActivity(NPD_Home.class).setup().get();
		// Lets the initial load finish with an empty list, so the later count of 1 can come only
		// from the download.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shown(home));

		home.findViewById(R.id.ib_cloud).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dboxDownload).performClick();
		finish(home.syncTask);

		assertEquals(1, shown(home));
		assertEquals(note.title, ((NoteData) home.listCtl.listView.getAdapter().getItem(0)).title);
	}

	@Test
	public void autoSyncAtStartDownloadsThroughServiceAndReceiver() throws Exception {
		linkAccount();
		Note note = noteOnlyInStore();
		NPD_Home home = Robolectric.buildActivity(NPD_Home.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shown(home));

		// With sync enabled, starting home is expected to start the service, so the next started
		// service is the download. The second idle delivers the result to home.
		runService(shadowOf(app).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, shown(home));
		assertEquals(note.title, ((NoteData) home.listCtl.listView.getAdapter().getItem(0)).title);
	}

	@Test
	public void failedDownloadKeepsLocalNotes() throws Exception {
		linkAccount();
		Note note = storeNote(Note.TYPE_DEFAULT, "", Note.MEDIA_SYNCED, "", Note.MEDIA_SYNCED);
		NPD_Home home = Robolectric.buildActivity(NPD_Home.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The store holds no database.
		home.findViewById(R.id.ib_cloud).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dboxDownload).performClick();
		finish(home.syncTask);

		// The download fails because the store holds no database file. The local row and the
		// listed note must both survive.
		assertEquals(1, countNotes(app.getDatabasePath(NoteManager.DB_FOLDER), note.title));
		assertEquals(1, shown(home));
	}

	/** Taps the note's row on the home screen and opens the editor that starts. */
	private static NPD_HomeEditor openFromHome(NPD_Home home, Note note) {
		// The note must be listed; the scan stops at the first row whose title matches.
		int row = 0;
		while (!((NoteData) home.listCtl.listView.getAdapter().getItem(row)).title.equals(note.title)) row++;
		home.listCtl.listView.performItemClick(null, row, 0);
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(NPD_HomeEditor.class, intent).setup().get();
	}

	private static byte[] read(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void notesOfAnotherDeviceFetchTheirMediaWhenOpened() throws Exception {
		linkAccount();
		// External storage is mounted before any note file is written or read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Device A: a paint note, then a text note with a photo and a voice memo, each saved and uploaded.
		Note paintNote = storeNote(Note.TYPE_PAINT, "", Note.MEDIA_SYNCED, "", Note.MEDIA_SYNCED);
		openEditor(paintNote).menuIds.saveButton.performClick();
		// The 200 ms let delayed work posted by the save run before the started service is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		runService(shadowOf(app).getNextStartedService());
		File picture = write(NoteManager.getNoteFilePath(true, "pic", Note.TYPE_IMAGE), "picture");
		File audio = write(NoteManager.getNoteFilePath(true, "snd", Note.TYPE_AUDIO), "audio");
		Note note = storeNote(Note.TYPE_DEFAULT, picture.getPath(), Note.MEDIA_LOCAL, audio.getPath(), Note.MEDIA_LOCAL);
		openEditor(note).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		runService(shadowOf(app).getNextStartedService());

		// Device B: none of A's files or notes, the database downloaded with the home's sync button.
		String paint = NoteManager.getNoteFilePath(false, paintNote.title, Note.TYPE_PAINT);
		// The paint file's bytes are kept, then every local file and the database are deleted, so
		// that only the store can restore them.
		byte[] painted = read(paint);
		new File(paint).delete();
		picture.delete();
		audio.delete();
		app.deleteDatabase(NoteManager.DB_FOLDER);
		NPD_Home home = Robolectric.buildActivity(NPD_Home.class).setup().get();
		home.findViewById(R.id.ib_cloud).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dboxDownload).performClick();
		finish(home.syncTask);

		NPD_HomeEditor editor = openFromHome(home, note);
		finish(editor.syncTask); // the audio, then the picture
		// syncTask is read again on each call, so this call waits on the picture task that starts
		// after the audio result.
		finish(editor.syncTask);
		assertEquals("audio", new String(read(NoteManager.getNoteFilePath(false, note.title, Note.TYPE_AUDIO)), "UTF-8"));
		assertEquals("picture", new String(read(NoteManager.getNoteFilePath(false, note.title, Note.TYPE_IMAGE)), "UTF-8"));
		EditTextFragment text = (EditTextFragment) editor.currentFragment;
		assertTrue(text.hasAudio && text.hasImage);

		editor = openFromHome(home, paintNote);
		finish(editor.syncTask);
		assertArrayEquals(painted, read(paint));
		// A BitmapDrawable background shows that the downloaded paint file was loaded into the
		// view.
		assertTrue(((PaintFragment) editor.currentFragment).paintView.getBackground() instanceof BitmapDrawable);
	}
}
