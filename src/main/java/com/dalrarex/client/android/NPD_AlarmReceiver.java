/*
 * Turns alarm broadcasts into note notifications. An NPD_FileSystem class extra only reloads notes
 * and reschedules the backup; any other class goes through buildAlarmText, which finds the note by
 * title and returns its display title only when the note still qualifies, dismissing and saving a
 * non-snooze alarm. The notification opens NPD_HomeEditor for that note, with vibration,
 * insistence and sound taken from default shared preferences.
 */
package com.dalrarex.client.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Random;

public class NPD_AlarmReceiver extends BroadcastReceiver
{

	/**
	 * Intent extra keys; onReceive reads only the title, info, class and snooze ones.
	 */
	public static String  extraTitle = "com.dalrarex.client.android.RECV_TITLE";
	public static String  extraInfo = "com.dalrarex.client.android.RECV_INFO";
	public static String  extraRemind = "com.dalrarex.client.android.RECV_REMIND";
	public static String  extraClass = "com.dalrarex.client.android.RECV_Class";
	public static String  extraAlarmId = "com.dalrarex.client.android.RECV_ALARMID";
	public static String  extraIntId = "com.dalrarex.client.android.RECV_INTID";
	public static String  extraSnooze = "com.dalrarex.client.android.RECV_SNOOZE";
	public static String  extraDiffMillis = "com.dalrarex.client.android.RECV_DIFF_MILLIS";
	
	NoteManager alarmStore = new NoteManager();
	/**
	 * Shared by onReceive and buildAlarmText and used as the notification's timestamp; onReceive
	 * first sets it to the clock at receipt.
	 */
	public long receivedAt = 0;
	
	/**
	 * Returns null, so no notification is shown, when the note is missing, filtered out or a step
	 * throws; alarmStore is closed after the try either way.
	 */
	private String buildAlarmText(Context context, String title, boolean snooze)
	{	
		String notificationTitle = null;
		Note note = null;
		 
		try {
			alarmStore.loadNotesFor(context, NoteManager.MODE_SEARCH, false);
			note = alarmStore.getNoteByTitle(title);
			if (note != null) {
				// Only notes with an alarm spec and a trash value of 0 or TRASH_ARCHIVED produce a
				// notification.
				if ((note.alarmSpec.length() > 0) && ((note.trash == 0) || (note.trash == NPD_Home.TRASH_ARCHIVED)))
				{
					AlarmSpec spec = new AlarmSpec(note.alarmSpec);
					receivedAt = spec.getStartTime().getTimeInMillis();
		
					notificationTitle = note.getDisplayTitle(context, true);
					if (snooze == false) {
						note.dismissAlarm(context);
						alarmStore.updateNote(context, note.title, note, false, false);
					}
				}
			}
		
		} catch (Exception exc1) {
		}
		alarmStore.close();
		return notificationTitle;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		
		Bundle extras = intent.getExtras(); 
		
		String title = extras.getString(extraTitle);
		String info = extras.getString(extraInfo);
		
		String className = extras.getString(extraClass);
		// A snooze value of 2 marks a snoozed alarm; a missing extra reads as 0, so the alarm is
		// treated as fresh and dismissed on its note.
		boolean snooze = (extras.getInt(extraSnooze) == 2) ? true : false;
		int titleHash = 0;
		int infoHash = 0;
		if ((title != null) && (title.length() > 0))	titleHash = title.hashCode();
		if ((info != null) && (info.length() > 0))	infoHash = info.hashCode();
		
		// The id is the two hashes plus a random 0 to 9999, so repeated alarms for one note rarely
		// reuse an id and replace each other; title hash 100, empty info and random 42 give 142.
		int notifId = titleHash + (new Random()).nextInt(10000) + infoHash;
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		long created = System.currentTimeMillis();
		this.receivedAt = created;
		
		// The class extra must be present, since equals is called on it directly.
		if (className.equals("NPD_FileSystem"))
		{
			NoteManager backupStore = new NoteManager();
			try {				
				backupStore.loadNotesFor(context, NoteManager.MODE_SEARCH, false);
				backupStore.scheduleBackup(context);

			} catch (Exception exc1) {}

			backupStore.close();
		}
		else
		{
    		Intent theIntent = new Intent(context, NPD_HomeEditor.class);
    		//unique action keeps each notification's PendingIntent distinct
    		theIntent.setAction(NPD_Home.ACTION_ALARM_PREFIX + String.valueOf(notifId));         
    		theIntent.putExtra(NPD_Home.EXTRA_TITLE, new String(title));
    		theIntent.putExtra(NPD_Home.EXTRA_NOTIF_ID, String.valueOf(notifId));
    		
			String notificationTitle = buildAlarmText(context, title, snooze);
			if (notificationTitle != null)
			{
				
				//buildAlarmText may have moved receivedAt to the alarm's next time
				Notification n = new Notification(R.drawable.icon, notificationTitle, this.receivedAt);
				
				PendingIntent contentIntent = PendingIntent.getActivity(
						context,
					    0,
					    theIntent,
					    0
					);
				n.setLatestEventInfo(context, notificationTitle, info, contentIntent);
				
				// Assignment rather than |= resets the flags so only auto-cancel is set before the
				// optional insistent bit is added.
				n.flags = Notification.FLAG_AUTO_CANCEL;
				if ((prefs.getBoolean("notevibrate", false))) 
				{
					n.defaults |= Notification.DEFAULT_VIBRATE;
				}
		
				if (prefs.getBoolean("notepersistent", false)) 
				{					
					// Insistent makes the sound repeat until the notification is cancelled or
					// opened.
					n.flags |= Notification.FLAG_INSISTENT;
				}
					// The ringtone comes from acsnote_ring_pref, falling back to the system
					// default notification sound.
					n.sound = Uri.parse(prefs.getString("acsnote_ring_pref", Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
		
				nm.notify(notifId, n);
			}
		}
	}
}
