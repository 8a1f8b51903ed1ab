/*
 * Re-arms note alarms when its broadcast arrives: it loads every note, refreshes each note's alarm
 * and saves the note back under its title, then refreshes all widgets.
 */
package com.dalrarex.client.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NPD_AlarmBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NoteManager store = new NoteManager();
		try {
			
			store.loadNotesFor(context, NoteManager.MODE_SEARCH, false);
			int count = store.getNoteCount();
			for (int i = 0; i < count; i++) {

				Note note = store.getNoteAt(i);			
				// one note that fails is skipped, so the others are still re-armed
				try {
					note.refreshAlarm(context);
					
					store.updateNote(context, note.title, note, false, false);
				} catch (Exception exc2) {
				}

			}
			
			NoteManager.refreshAllWidgets(context);
			
		} catch (Exception exc1) {
		
		}
		
		// Runs even if loading failed, so the backup is still scheduled and the store closed.
		store.scheduleBackup(context);
		
		store.close();

	}
}
