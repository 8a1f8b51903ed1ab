/*
 * Robolectric tests of the note store. Each helper call builds a fresh NoteManager over the same
 * application context, so closing one store and opening another checks what was persisted rather
 * than what is still in memory. One test walks notes through save, duplicate rejection, update,
 * sorting and deletion. Another fires the backup alarm and reads the XML it writes. The last
 * checks media file paths and the text shown for a to-do note, which need no open store.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NoteStoreTest {

	/**
	 * Robolectric's application context, shared by every store opened in a test, so each reopen
	 * sees the same data.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Loads the main list and fails the test at once if loading returns false, so later assertions
	 * never run against an empty, unopened store.
	 */
	private NoteManager open() {
		NoteManager store = new NoteManager();
		assertTrue(store.loadNotesFor(ctx, NoteManager.MODE_MAIN, false));
		return store;
	}

	/**
	 * Sets a display title distinct from the title ("N1" becomes "TN1") and narrows the int colour
	 * to a byte before saving; the save must report success.
	 */
	private Note save(NoteManager store, String title, String content, int color, byte security) {
		Note note = new Note(title, content, (byte) color);
		note.displayTitle = "T" + title;
		note.securityType = security;
		assertTrue(store.saveNote(ctx, note));
		return note;
	}

	/** Saved, found, updated (with its attachment tags), counted, sorted and deleted as the screens do. */
	@Test
	public void notesAreStoredFoundUpdatedSortedAndDeleted() {
		NoteManager store = open();
		save(store, "N1", "first", 2, Note.SEC_PLAIN);
		save(store, "N2", "second", 5, Note.SEC_PLAIN);
		// A second note with the already-stored title "N2" must be refused, so titles act as
		// unique keys.
		assertFalse(store.saveNote(ctx, new Note("N2", "dup", (byte) 0)));
		store.close();

		// Reopening here proves both saves reached storage, not just the in-memory list.
		store = open();
		assertEquals(2, store.getNoteCount());
		Note n1 = store.findNote("N1");
		assertEquals("first", n1.content);
		n1.content = "changed";
		n1.imagePath = "/sd/pict/N1.jpg";
		n1.setImageSyncState(Note.MEDIA_LOCAL);
		// Rebuilt after the media fields change so the stored note carries the attachment tags
		// that parseEvent reads back after reopening.
		n1.rebuildEvent();
		assertTrue(store.updateNote(ctx, "N1", n1, true, true));
		store.close();

		store = open();
		Note back = store.findNote("N1");
		back.parseEvent();
		assertEquals("changed", back.content);
		assertEquals("/sd/pict/N1.jpg", back.imagePath);
		assertEquals(Note.MEDIA_LOCAL, back.imageSyncState);
		store.sortNotesByModified(true);   // N1 was changed last
		assertEquals("N2", store.getNoteAt(0).title);
		// Ascending colour puts N1 (colour 2) before N2 (colour 5); the false call below reverses
		// it.
		store.sortNotesByColor(true);
		assertEquals("N1", store.getNoteAt(0).title);
		store.sortNotesByColor(false);
		assertEquals("N2", store.getNoteAt(0).title);

		// Deletion takes the note object from getNoteByTitle, while findNote afterwards confirms
		// the title is gone.
		store.deleteNote(ctx, store.getNoteByTitle("N1"));
		assertEquals(1, store.getNoteCount());
		assertNull(store.findNote("N1"));
		store.close();
		// A further open must still count one note, so the delete was written through and not just
		// applied to the list.
		assertEquals(1, open().getNoteCount());
	}

	/** The backup alarm writes backupN.xml of the plain notes and sets the next alarm a day later. */
	@Test
	public void backupAlarmWritesXmlAndSetsNextAlarm() throws Exception {
		// Backup writes to external storage, so the shadow reports it mounted before the alarm
		// runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NoteManager store = open();
		save(store, "P1", "plain text", 1, Note.SEC_PLAIN);
		save(store, "S1", "secret text", 1, Note.SEC_SECURE);
		store.close();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		new NoteManager().scheduleBackup(ctx);   // first run: daily mode kept, alarm armed
		assertEquals(NoteManager.BACKUP_DAILY, NPD_Preference.getNoteBackup(ctx));
		// getNextScheduledAlarm removes the alarm it returns, so the null peek below proves
		// exactly one alarm was armed.
		ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
		assertNull(alarms.peekNextScheduledAlarm());
		first.operation.send();   // the alarm goes off
		// Sending the PendingIntent only queues delivery; idling the main looper runs the backup
		// before the file is checked.
		ShadowLooper.idleMainLooper();

		// The backup folder sits beside the media folders, so the app directory is found two
		// levels above an image path.
		File appDir = new File(NoteManager.getNoteFilePath(true, "x", Note.TYPE_IMAGE)).getParentFile().getParentFile();
		File xml = new File(appDir, "Bkp/backup0.xml");
		assertTrue(xml.exists());
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(text.contains("plain text"));
		assertFalse(text.contains("secret text"));
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		long day = 24L * 60 * 60 * 1000;
		// Allows five minutes of slack: with a day of 86,400,000 ms and a margin of 300,000 ms,
		// the next trigger must fall after now + 86,100,000 ms.
		assertTrue(next.triggerAtTime > System.currentTimeMillis() + day - 5 * 60 * 1000);
	}

	/** Each media kind has its own file; a to-do note is shown as its checked and open rows. */
	@Test
	public void mediaPathsAndTodoText() {
		String picture = NoteManager.getNoteFilePath(false, "N", Note.TYPE_IMAGE);
		String paint = NoteManager.getNoteFilePath(false, "N", Note.TYPE_PAINT);
		String video = NoteManager.getNoteFilePath(false, "N", Note.TYPE_VIDEO);
		String audio = NoteManager.getNoteFilePath(false, "N", Note.TYPE_AUDIO);
		// Each kind must map to its own file, otherwise two attachments of one note would
		// overwrite each other.
		assertNotEquals(picture, video);
		assertNotEquals(picture, paint);
		assertNotEquals(audio, video);

		Note todo = new Note("T");
		todo.noteType = Note.TYPE_TODO;
		todo.addItem(new TodoItem("milk", '1', Note.PRIORITY_FLAGGED));
		todo.addItem(new TodoItem("b;r*e&ad", '0', Note.PRIORITY_DEFAULT));
		todo.joinItems();
		// A checked row ('1') renders as "+ " and an open row ('0') as "- ", each ending in a
		// newline, and the separator-like characters in "b;r*e&ad" must come back unchanged after
		// joinItems.
		assertEquals("+ milk\n- b;r*e&ad\n", NoteManager.getNoteDisplayText(todo));
	}
}
