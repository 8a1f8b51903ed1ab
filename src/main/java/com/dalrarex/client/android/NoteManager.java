package com.dalrarex.client.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

final public class NoteManager
{
	public static String DB_FOLDER          = "data20";
	public static String DB_FILE_NAME       = "acsnotedb.sql";

	public static int MODE_ALL              = 0;
	public static int MODE_MAIN             = 1;
	public static int MODE_WIDGET           = 2;
	public static int MODE_NO_WIDGET        = 3;
	public static int MODE_FOLDER           = 4;
	public static int MODE_LIST             = 5;
	public static int MODE_SEARCH           = 6;

	private static String SENTINEL      = new String( "$Nt0025$" );
	public static int BACKUP_NONE       = 0;
	public static int BACKUP_DISABLED   = 1;
	public static int BACKUP_DAILY      = 2;
	public static int BACKUP_WEEKLY     = 3;
	public static int BACKUP_ALARM_REQUEST_CODE = 27816;
	public static int NOTIFY_REQUEST_CODE = 48457;

	public List<Note> notes           = new ArrayList<Note>();
	public List<Note> colorLabels     = new ArrayList<Note>();
	private boolean loaded          = false;
	FileTable database              = null;
	public List<Note> allNotes        = new ArrayList<Note>();
	private List<ItemEntry> folders    = null;

	// Calendar 
	private List<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
	private int currentCalendarId   = 0;
	private String calendarName     = new String( "" );
	private CalendarManager calendarStore  = null;
	private boolean calendarSyncEnabled = false;

	private List<Note> pendingNotes   = new ArrayList<Note>();

	//
	// Restituisce l'id del calendario se e' tra quelli del dispositivo, altrimenti -1
	//
	private int resolveCalendarId( Context ctx, String id )
	{
		int value = -1;
		String calName = "";
		// usa l'id del calendario di default per le sincronizzazioni
		if ( calendarSyncEnabled )
		{
			currentCalendarId = NPD_Preference.getCalendarId( ctx );
			calendarName = new String( NPD_Preference.getCalendarAccount( ctx ) );
			calName = new String( NPD_Preference.getCalendarName( ctx ) );
			// controlla se l'id della nota e' uno di quelli del dispositivo 
			if ( calName.length() > 0 && calendarName.length() > 0 )
			{
				// The id must be a decimal integer; any other text throws NumberFormatException.
				// folders must be non-null whenever this branch runs.
				int evId = new Integer( id );
				for ( int i = 0; i < folders.size(); i ++ )
				{
					if ( folders.get( i ).calendarId == evId )
					{
						value = evId;
						break; 
					}
				}
			}
		}
		return value;
	}

	//
	// compara la nota con l'evento del calendario
	// ritorna 0 se corrispondono, 1 se cambiano titolo, testo o notifica, 2 se cambiano le date
	// Se mapId e' -1 e l'evento non ha reminder non controlla le notifiche
	//
	private static int eventMatchState( Note toSave, CalendarEvent event )
	{
		int result = 0;

		// controlla se il titolo o il testo differiscono
		String title = event.getTitle();
		String text = event.getDescription();
		String currentTitle = toSave.displayTitle;
		String currentText = toSave.getSummary( true );
		boolean equals = true;
		if ( title != null )
		{
			if ( !title.equals( currentTitle ) )
			{
				equals = false;
			}
		}
		if ( equals )
		{
			if ( text != null )
			{
				if ( !text.equals( currentText ) )
				{
					equals = false;
				}
			}
		}

		if ( !equals )
		{
			result = 1;
		}
		else
		{
			AlarmSpec spec = new AlarmSpec( event.getStart().getTime(), event.getEnd().getTime() );
			String rule = event.getRecurrenceRule();
			spec.applyRRule( rule ); 
			AlarmSpec otherSpec = new AlarmSpec( toSave.alarmSpec );
			if ( !spec.hasSameRecurrence( otherSpec ) )
			{
				// cambio date
				result = 2;
			}
			else
			{
				long mapId = toSave.getMapId();
				// controlla che sia un evento con o senza notifica
				if ( mapId != -1 || event.reminders.size() != 0 )
				{
					boolean found = false;
					// lista dei reminder dell'evento
					List<String> list = event.reminders;
					for ( int i = 0; i < list.size(); i ++ )
					{
						// impostazioni della notifica
						long notifyId = new Long( list.get( i ) ).longValue();
						if ( mapId == notifyId )
						{
							found = true;
							break;
						}
					}
					// notifica aggiunta o rimossa
					if ( !found )
					{
						result = 1;
					}
				}
			}
		}
		return result;
	}

	//
	// Determina il percorso del file associato alla nota in base al tipo
	// Se write e' true crea le cartelle necessarie
	//
	public static String getNoteFilePath( boolean write, String fileName, byte nType )
	{
		String key = "";
		if ( write )
		{
			ensureDir( "data" );
			ensureDir( "data" + File.separator + "AccessNote" + File.separator );
			if ( nType == Note.TYPE_AUDIO )
			{
				ensureDir( "data" + File.separator + "AccessNote" + File.separator + "snd" + File.separator );
			}
			else if ( nType == Note.TYPE_IMAGE )
			{
				ensureDir( "data" + File.separator + "AccessNote" + File.separator + "pict" + File.separator );
			}
			else if ( nType == Note.TYPE_VIDEO )
			{
				ensureDir( "data" + File.separator + "AccessNote" + File.separator + "video" + File.separator );
			}
			else if ( nType == Note.TYPE_PAINT )
			{
				ensureDir( "data" + File.separator + "AccessNote" + File.separator + "paint" + File.separator );
			}
		}

		if ( nType == Note.TYPE_AUDIO )
		{
			key = Environment.getExternalStorageDirectory().getAbsolutePath();
			key += File.separator +
          "data" + File.separator +
          "AccessNote" + File.separator +
          "snd" + File.separator +
          fileName +
          ".mp4";
		}
		else if ( nType == Note.TYPE_VIDEO )
		{
			key = Environment.getExternalStorageDirectory().getAbsolutePath();
			key += File.separator +
          "data" + File.separator +
          "AccessNote" + File.separator +
          "video" + File.separator +
          fileName +
          ".3gp";
		}
		else if ( nType == Note.TYPE_IMAGE || nType == Note.TYPE_DEFAULT )
		{
			key = Environment.getExternalStorageDirectory().getAbsolutePath();
			key += File.separator +
          "data" + File.separator +
          "AccessNote" + File.separator +
          "pict" + File.separator +
          fileName +
          ".jpg";
		}
		else if ( nType == Note.TYPE_PAINT )
		{
			key = Environment.getExternalStorageDirectory().getAbsolutePath();
			key += File.separator +
          "data" + File.separator +
          "AccessNote" + File.separator +
          "paint" + File.separator +
          fileName +
          ".jpg";
		}
		else
		{
			key = new String( "" );
		}
		return key;
	}

	//
	// Controlla la disponibilita' della scheda sd
	//
	public static boolean checkSdCard( Context ctx )
	{
		boolean notAvailable  = false; 
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals( state ) )
		{
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
		{
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else
		{
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		if ( !mExternalStorageAvailable || !mExternalStorageWriteable )
		{ 
			Toast.makeText( ctx, ctx.getString( R.string.nrsdnotavailable ), Toast.LENGTH_LONG ).show();
		}
		else
		{
			notAvailable = true;
		}
		return notAvailable;
	}

	//
	// Come sopra ma non mostra un messaggio se quiet e' false
	//
	public static boolean checkSdCardQuiet( Context ctx, boolean quiet )
	{
		boolean notAvailable  = false; 
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals( state ) )
		{
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
		{
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else
		{
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		if ( !mExternalStorageAvailable || !mExternalStorageWriteable )
		{ 
			if ( quiet )
			{
				Toast.makeText( ctx, ctx.getString( R.string.nrsdnotavailable ), Toast.LENGTH_LONG ).show();
			}
		}
		else
		{
			notAvailable = true;
		}
		return notAvailable;
	}

	//
	// Controlla se la stringa e' il segnaposto riservato
	//
	public static boolean isSentinel( String text )
	{
		// text must not be null.
		return text.equals( SENTINEL );
	}

	//
	public static String getSentinel()
	{
		return SENTINEL;
	}

	//
	public static String getNoteDisplayText( Note note )
	{
		String display = "";
		if ( note.noteType == Note.TYPE_TODO )
		{
			new String( "" );
			display = new String( "" );
			note.parseItems();
			int count = note.getItemCount();
			for ( int i = 0; i < count; i ++ )
			{
				// recupera l'item della nota
				TodoItem item = note.getItem( i );
				String itemText = "";
				if ( item.doneFlag == '1' )
				{
					itemText = "+ " + item.text;
				}
				else
				{
					itemText = "- " + item.text;
				}
				itemText = itemText + "\n";
				display = display + itemText;
			}
		}
		else
		{
			display = note.getPlainText();
		}
		return display;
	}
	//
	// Aggiorna il pannello
	//
	public static void refreshAllWidgets( Context ctx )
	{
		Context applicationContext = ctx.getApplicationContext();
		AppWidgetManager manager = AppWidgetManager.getInstance( applicationContext );
		ComponentName widget = new ComponentName( ctx, NPD_WidgetProvider.class );
		int[] ids = manager.getAppWidgetIds( widget );
		for ( int i = 0; i < ids.length; i ++ )
		{
			NPD_WidgetProvider.updateWidget( ctx, manager, ids[ i ] );
		}
	}
	//
	// Aggiorna l'elemento del pannello corrispondente alla nota. Se il pannello non e' presente non esegue nessuna operazione 
	// 
	private static void refreshWidgetFor( Context ctx, Note note )
	{
		if ( note != null && note.widgetId != 0 )
		{ 
			int widgetId = note.widgetId;
			Context appContext = ctx.getApplicationContext();
			AppWidgetManager appWidget = AppWidgetManager.getInstance( appContext );
			NPD_WidgetProvider.updateWidget( ctx, appWidget, widgetId );
		}
	}
	//
	// Costruisce l'evento del calendario dalla nota
	//
	private static CalendarEvent buildCalendarEvent( Context ctx, Note note )
	{
		CalendarEvent event = new CalendarEvent( TimeZone.getDefault() );
		// imposta il titolo e il testo
		event.setTitle( note.getDisplayTitle( ctx, true ) );
		if ( note.noteType != Note.TYPE_TODO )
		{
			event.setDescription( getNoteDisplayText( note ) );
		}
		else
		{
			event.setDescription( " " );
		}
		// Prende i dati dell'allarme dalla nota
		AlarmSpec spec = new AlarmSpec( note.alarmSpec );
		long startMillis = spec.getCalendar( AlarmSpec.refStart).getTimeInMillis();
		long stopMillis = spec.getCalendar( AlarmSpec.refEnd).getTimeInMillis();

		event.setStart( new Date( startMillis ) );
		event.setEnd( new Date( stopMillis ) );
		// hasAlarm indica i reminder
		long mapId = note.getMapId();
		boolean hasAlarm = true;
		// A negative map id means no reminder.
		if ( mapId < 0 )
		{
			hasAlarm = false;
		}
		event.setHasAlarm( hasAlarm ? 1 : 0 );
		event.reminders.clear();
		// la nota ha una notifica ?
		if ( spec.reminderUnit != AlarmSpec.frequencyNone )
		{
			event.reminders.add( new Long( spec.reminderAmount ).toString() );
		}
		else
		{
			event.setCalendarId( "-1" );
		}
		if ( spec.frequency != AlarmSpec.frequencyNone )
		{
			event.setRecurrenceRule( spec.toRRule() );
		}
		return event;
	}
	/**
	 * Carica le etichette colorate
	 */
	private void loadColorLabels( Context ctx )
	{
		try
		{
			this.colorLabels.clear();
			String[] labelValues  = new String[ 9 ];
			int[] labelColors = new int[ 9 ];
			labelValues[ 0 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.nonone ) ) ) ;
			labelValues[ 1 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.nyellow ) ) ); 
			labelValues[ 2 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.npurple ) ) ); 
			labelValues[ 3 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.ngreen  ) ) ); 
			labelValues[ 4 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.ncyan   ) ) ); 
			labelValues[ 5 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.norange ) ) );
			labelValues[ 6 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.norose  ) ) );
			labelValues[ 7 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.nlightcyan  ) ) );
			labelValues[ 8 ] = NPD_Preference.getCustomLabel( ctx, new String( ctx.getString( R.string.naltgreen  ) ) );
			labelColors[ 0 ] = 6;
			labelColors[ 1 ] = 0;
			labelColors[ 2 ] = 1;
			labelColors[ 3 ] = 2;
			labelColors[ 4 ] = 3;
			labelColors[ 5 ] = 4;
			labelColors[ 6 ] = 5;
			labelColors[ 7 ] = 7;
			labelColors[ 8 ] = 8;
			for ( int i = 0; i < 9; i ++ )
			{
				Note note = new Note( labelValues[ i ] );
				note.displayTitle = new String( labelValues[ i ] );
				note.color        = (byte) labelColors[ i ];
				this.colorLabels.add( note );
			}
		} 
		catch ( Exception e )
		{
		}
		return;
	}
	//
	// Crea la cartella sulla scheda sd se non esiste
	//
	private static boolean ensureDir( String dirName )
	{
		// Returns true when the directory already exists; otherwise the result of mkdirs.
		boolean done = true;
		File root = Environment.getExternalStorageDirectory();
		File sdbase = new File( root.getAbsolutePath() , dirName );
		if ( !sdbase.exists() )
		{
			done = sdbase.mkdirs();
		}
		return done;
	}
	//
	// Inserisce l'evento della nota nel calendario e restituisce l'evento creato
	//
	private CalendarEvent syncCalendarEvent( Context ctx, Note note )
	{
		CalendarEvent unique = null;
		if ( calendarSyncEnabled )
		{
			if ( calendarStore != null )
			{
				try
				{
					// Prende i dati dell'allarme dalla nota
					AlarmSpec spec = new AlarmSpec( note.alarmSpec );
					long startMillis = spec.getCalendar( AlarmSpec.refStart ).getTimeInMillis();
					long stopMillis  = spec.getCalendar( AlarmSpec.refEnd ).getTimeInMillis();
					// intervallo di ricerca di mezz'ora prima e dopo
					Calendar start = Calendar.getInstance();
					Calendar end   = Calendar.getInstance();
					start.setTimeInMillis( startMillis );
					end.setTimeInMillis( stopMillis );
					start.add( Calendar.MINUTE, -30 );
					end.add( Calendar.MINUTE, 30 );
					// load calendar events
					List<CalendarEvent> rows = calendarStore.loadEvents( currentCalendarId, start.getTime(), end.getTime() ); 
					// costruisce l'evento e inserisce la nota sul calendar
					CalendarEvent event = buildCalendarEvent( ctx, note ); 
					// inserisce l'evento
					calendarStore.insertEvent( currentCalendarId, event );
					// ricarica gli eventi per trovare quello nuovo
					List<CalendarEvent> newRows = calendarStore.loadEvents( currentCalendarId, start.getTime(), end.getTime() );
					// The new event is the first row absent from the earlier load, which depends
					// on CalendarEvent equality. With no earlier load, it is accepted only if
					// exactly one row is found.
					if ( newRows != null )
					{
						int size = newRows.size();
						if ( rows != null )
						{
							for ( int i = 0; i < size; i ++ )
							{
								CalendarEvent candidate = newRows.get( i );
								if ( rows.contains( candidate ) == false )
								{
									unique = candidate;
									break;
								}
							}
						}
						else
						{
							if ( newRows.size() == 1 )
							{
								unique = newRows.get( 0 );
							}
						}
					}
				}
				catch ( Exception e )
				{
				}
			}
		}
		return unique;
	}
	//
	// Scrive il file di backup 
	//
	private void writeBackupXml( String fileName )
	{
		if ( this.notes.size() != 0 )
		{
			ensureDir( "data" );
			ensureDir( "data" + File.separator + "AccessNote" );
			ensureDir( "data" + File.separator + "AccessNote" + File.separator + "Bkp" );
			File root     = Environment.getExternalStorageDirectory();
			File backupDir    = new File( root.getAbsolutePath(), 
				             File.separator +
                     "data" + File.separator +
                     "AccessNote" + File.separator +
                     "Bkp" + File.separator +
                     fileName
			);
			if ( backupDir.exists() )
			{
				backupDir.delete();
			}
			boolean mExternalStorageAvailable = false;
			boolean mExternalStorageWriteable = false;
			String state = Environment.getExternalStorageState();
			if ( Environment.MEDIA_MOUNTED.equals( state ) )
			{
				mExternalStorageAvailable = mExternalStorageWriteable = true;
			} 
			else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
			{
				// We can only read the media
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
			} 
			else
			{
				// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}
			if ( mExternalStorageAvailable && mExternalStorageWriteable )
			{
				try
				{
					backupDir.createNewFile();
				}
				catch( IOException e )
				{
					return;
				}
				FileOutputStream writer = null;
				try
				{
					writer = new FileOutputStream( backupDir );
				} 
				catch ( FileNotFoundException fnfe )
				{
				}
				// Write to the file
				XmlSerializer file = Xml.newSerializer();
				try
				{
					file.setOutput( writer, "UTF-8" );
					file.startDocument( null, true );
					file.setFeature( "http://xmlpull.org/v1/doc/features.html#indent-output", true );
					file.startTag( null, "root" );
					int noteCount = this.notes.size();
					for ( int i = 0; i < noteCount; i ++ )
					{
						// Only notes not in the trash, with SEC_PLAIN security and a type other
						// than TYPE_8 are written.
						if ( notes.get( i ).trash == 0 && notes.get( i ).securityType == Note.SEC_PLAIN )
						{
							if ( notes.get( i ).noteType != Note.TYPE_8 )
							{
								file.startTag( null, "File" );
								file.attribute( null, "title", ( notes.get( i ).title ) + "" );
								file.attribute( null, "color", ( (int) notes.get( i ).color ) + "" );
								// Attribute names differ from the fields they hold: creationDate
								// stores updateDate and format stores displayTitle. Any reader
								// must use this same mapping.
								file.attribute( null, "creationDate", ( notes.get( i ).updateDate ) + "" );
								file.attribute( null, "content", ( notes.get( i ).content ) + "" );
								file.attribute( null, "format", ( notes.get( i ).displayTitle ) + "" );
								file.attribute( null, "note_type", ( (int) notes.get( i ).noteType ) + "" );
								file.attribute( null, "favorite", ( (int) notes.get( i ).favorite ) + "" );
								file.endTag( null, "File" );
              }
            }
          }
					file.endTag( null, "root" );
					file.endDocument();
					file.flush();
					writer.close(); 
				}
				catch ( Exception e )
				{
					try
					{
						writer.close();
					}
					catch ( Exception ce )
					{
					}
				}
			}
		}
		return;
	}

	/**
	 * Genera una stringa con il time in millisecondi
	 * 
	 * @return la stringa contenente il tempo in millisecondi
	 */
	public static String generateNoteId()
	{
		Calendar calendar       = Calendar.getInstance();
		long time               = calendar.getTimeInMillis();

		String timeMillis       = new String( String.valueOf( time ) );
		return new String( "N" + timeMillis );
	}

	//
	public static String getEditorActivityName()
	{
		return new String( "NPD_HomeEditor" );
	}

	//
	// ritorna i file di backup ordinati dal piu nuovo al piu' vecchio
	//
	private static File[] listBackupFiles()
	{
		File[] files = null; 
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState(); 
		if ( Environment.MEDIA_MOUNTED.equals( state ) )
		{
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} 
		else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
		{
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} 
		else
		{
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		if ( mExternalStorageAvailable && mExternalStorageWriteable )
		{
			try
			{
				File root = Environment.getExternalStorageDirectory();
				File rootPath = new File( root.getAbsolutePath(),
					File.separator +
                "data" + File.separator +
                "AccessNote" + File.separator +
                "Bkp" + File.separator
				);
				files = rootPath.listFiles(); 
				if ( files != null )
				{
					List<File> fileList = new ArrayList<File>();
					for ( int idx = 0; idx < files.length; idx ++ )
					{
						fileList.add( files[ idx ] ); 
          }
					Collections.sort( fileList, new FileDateDescComparator() );
					//
					int fileCount = 0;
					for ( int idx = 0; idx < fileList.size(); idx ++ )
					{
						fileList.get( idx ).getName().toLowerCase();
						fileCount += 1;
					} 
					if ( fileCount > 0 )
					{
						files = new  File[ fileCount ];
						int kept = 0;
						for ( int idx = 0; idx < fileList.size(); idx ++ ) 
						{
							fileList.get( idx ).getName().toLowerCase();
							files[ kept ] = fileList.get( idx ); 
							kept += 1; 
						}
					}
				}
			}
			catch ( Exception e ) 
			{
				files = null;
			}
		}
		return files;
	}
	//
	// Prende e ritorna la nota corrispondente all'Id del pannello
	//
	public final Note getNote( int widgetId )
	{
		Note note = null;
		// Requires the database to be opened first, through open or loadNotesFor.
		note = database.findByWidgetId( widgetId );
		return note;
	}
	//
	// Elenco delle note correntemente caricate
	//
	public final List<Note> getNotes()
	{
		return this.notes; 
	}
	//
	/**
	 * Ricarica l'elenco delle note richieste
	 */
	public final void loadNotes( Context ctx, int noteMode )
	{
		this.notes.clear();
		if ( noteMode == MODE_MAIN || noteMode == MODE_LIST || noteMode == MODE_SEARCH )
		{
			String where = "NTTYPE != " + Note.TYPE_8;
			this.database.queryInto( this, where );
			loadColorLabels( ctx );
		}
	}
	//
	// Apertura dell'elenco delle note
	//
	public final void open( Context ctx, String uid, int noteMode )
	{
		this.database = new FileTable( ctx, uid, FileTable.MODE_PRIMARY );
		this.notes.clear();
		this.database.openDatabase();
		calendarSyncEnabled = false;
		if ( noteMode == MODE_MAIN || noteMode == MODE_LIST )
		{
			String where = "NTTYPE != " + Note.TYPE_8;
			this.database.queryInto( this, where );
		}
		else if ( noteMode == MODE_SEARCH )
		{
			database.queryInto( this, null );
		}
		else if ( noteMode == MODE_WIDGET )
		{
			String where = "WIDGET_ID != " + 0;
			where += " AND NTTYPE != " + Note.TYPE_8;
			where += " AND NTTYPE != " + Note.TYPE_9;
			this.database.queryInto( this, where );
		}
		else if ( noteMode == MODE_NO_WIDGET )
		{
			String where = "WIDGET_ID = " + 0;
			where += " AND NTTYPE != " + Note.TYPE_8;
			where += " AND NTTYPE != " + Note.TYPE_9;
			this.database.queryInto( this, where );
		}
		loadColorLabels( ctx );
		this.loaded = true;
		return; 
	}
	//
	// Ordina le note
	//
	public final void sortNotesByCreation( boolean isAsc )
	{
		try
		{
			Comparator<Note> sortByDate;
			if ( isAsc )
			{
				sortByDate = new NameComparator();
				Collections.sort( this.notes, sortByDate );
			}
			else
			{
				sortByDate = new NameDescComparator();
				Collections.sort(notes, sortByDate);
			}
		} 
		catch ( Exception e )
		{
		}
		return;
	}
	//
	// Apre il database e carica le note in base a noteMode
	// syncEnabled abilita la sincronizzazione con il calendario
	//
	public final boolean loadNotesFor( Context ctx, int noteMode, boolean syncEnabled ) 
	{
		boolean opened = false;
		try
		{
			this.database = new FileTable( ctx, FileTable.MODE_PRIMARY );
			notes.clear(); 
			if ( this.database.openDatabase() )
			{ 
				calendarSyncEnabled = syncEnabled;
				if ( calendarSyncEnabled )
				{
					calendarStore = new CalendarManager( (Activity) ctx );
					folders = calendarStore.loadCalendars();
					currentCalendarId = NPD_Preference.getCalendarId( ctx );
				}
				if ( noteMode == MODE_MAIN || noteMode == MODE_LIST )
				{
					String where = "NTTYPE != " + Note.TYPE_8 + " AND NTTYPE != " + Note.TYPE_13;
					this.database.queryInto( this, where );
				}
				else if ( noteMode == MODE_SEARCH )
				{
					String where = "NTTYPE != " + Note.TYPE_13;
					database.queryInto( this, where );
				}
				else if ( noteMode == MODE_WIDGET )
				{
					String where = "WIDGET_ID != " + 0;
					where += " AND NTTYPE != " + Note.TYPE_8;
					where += " AND NTTYPE != " + Note.TYPE_9;
					where += " AND NTTYPE != " + Note.TYPE_13;
					this.database.queryInto( this, where );
				}
				else if ( noteMode == MODE_NO_WIDGET )
				{
					String where = "WIDGET_ID = " + 0;
					where += " AND NTTYPE != " + Note.TYPE_8;
					where += " AND NTTYPE != " + Note.TYPE_9;
					where += " AND NTTYPE != " + Note.TYPE_13;
					this.database.queryInto( this, where );
				}
				loadColorLabels( ctx );
				this.loaded = true;
				opened = true;
			}
		} 
		catch ( Exception e )
		{
		}
		return opened;
	}
	//
	/**
	 * Scrive la nota appena creata sul database
	 * 
	 * @return true se la scrittura e' avvenuta con successo, false altrimenti 
	 */
	public final boolean saveNote( Context ctx, Note note )
	{
		boolean success = true;
		// Titles are unique: a note whose title already exists is rejected without writing.
		Note current = findNote( note.title );
		if ( current != null )
		{
			// la nota esiste gia'
			success = false;
		}
		else
		{
			boolean isSync = !note.isSecure();
			// Calendar fields are set on the note before the insert so they are stored with it. As
			// for updates, only a chosen device calendar is written to.
			if ( isSync && this.resolveCalendarId( ctx, String.valueOf( NPD_Preference.getCalendarId( ctx ) ) ) > 0 )
			{
				// inserisce l'evento nel calendario
				CalendarEvent event = syncCalendarEvent( ctx, note );
				if ( event != null )
				{
					note.eventId = new String( event.getKey() );
					note.eventText = new String( event.getEventId() );
					note.eventGroupId = String.valueOf( this.currentCalendarId );
					note.hasEvent = 1;
					int mapId = (int) note.getMapId();
					if ( mapId >= 0 )
					{
						String reminderId = calendarStore.saveReminder( event.getEventId(), note.eventReminderId, mapId ); 
						note.eventReminderId = new String( reminderId );
					}
				}
			}
			// scrive la nota nel database
			success = this.database.insert( note ) != -1;
		}
		return success;
	}
	//
	/**
	 * Aggiorna la nota nel database e, se sincronizzata, l'evento del calendario
	 * Se search e' true aggiorna anche la copia nell'elenco delle note
	 */
	public final boolean updateNote( Context ctx, String name, Note oldNote, boolean entireNoteValues, boolean search )
	{
		boolean success = false;
		try
		{
			Note newNote = new Note( name );
			newNote.copyFrom( oldNote, entireNoteValues );
			// updateDate takes the serialized form of a spec built from an empty string.
			AlarmSpec spec = new AlarmSpec( new String( "" ) );
			newNote.updateDate = spec.serialize();
			if ( !entireNoteValues )
			{ 
				newNote.modificationDate = oldNote.modificationDate;
			}
			// aggiorna la copia in memoria
			if ( search )
			{
				// The in-memory copy is found through Note equality and replaced only if present.
				int currentIndex = this.notes.indexOf( newNote );
				if ( currentIndex >= 0 )
				{
					this.notes.set( currentIndex, newNote );
				}
			}
			boolean hasNoEvent = false;
			if ( newNote.hasEvent == 0 && calendarSyncEnabled )
			{
				hasNoEvent = true;
			}
			if ( hasNoEvent )
			{
				boolean isTrash = oldNote.trash != 0; 
				if ( oldNote.isSecure() )
				{
				}
			}
			else
			{
				Note oldNote2 = this.findNote( name );
				String groupId = oldNote2.eventGroupId;
				int currentCalId = this.resolveCalendarId( ctx, groupId );
				if ( calendarSyncEnabled && currentCalId > 0 ) 
				{
					// An empty alarm means the reminder was removed, so the calendar event is
					// deleted.
					if ( oldNote.alarmSpec.length() == 0 )
					{
						this.calendarStore.deleteEvent( newNote.eventText );
						newNote.hasEvent = 0;
					}
					else
					{
						// costruisce l'evento dalla nota
						CalendarEvent event = buildCalendarEvent( ctx, newNote );
						event.setEventId( newNote.eventText );
						// controlla se le note nuova e vecchia corrispondono, in tal caso non devo aggiornare
						if ( eventMatchState( oldNote2, event ) != 0 )
						{
							//
							int mapId = (int) newNote.getMapId();
							boolean hasAlarm = true;
							if ( mapId < 0 )
							{
								hasAlarm = false;
							}
							event.setHasAlarm( hasAlarm ? 1 : 0 );
							// intervallo di ricerca
							Calendar start = Calendar.getInstance();
							Calendar end = Calendar.getInstance();
							// The search window runs from one month before now to one month after
							// now.
							end.add( Calendar.MONTH, -1 );
							start.add( Calendar.MONTH, 1 );
							calendarStore.updateEvent( currentCalId, event );
							// controlla se l'evento esiste registrando l'eventId sulla nota
							List<CalendarEvent> rows = this.calendarStore.loadEvents( currentCalId, end.getTime(), start.getTime() );
							if ( rows != null )
							{
								int rowCount = rows.size();
								for ( int i = 0; i < rowCount; i ++ )
								{
									CalendarEvent inner = rows.get( i );
									String key = inner.getKey();
									if ( key.equals( newNote.eventId )  )
									{
										newNote.eventText = inner.getEventId();
										break; 
									}
								} 
							}
							String reminderId = new String( newNote.eventReminderId );
							String resultId = new String( this.calendarStore.saveReminder( newNote.eventText, reminderId, mapId ) ); 
							newNote.eventReminderId = new String( resultId );
						}
					}
				}
			}
			// aggiorna il database 
			int updated = this.database.updateByName( name, newNote );
			refreshWidgetFor( ctx, newNote );
			success = updated >= 0;
		}
		catch ( Exception e )
		{
		}
		return success;
	}
	//
	// Aggiunge l'elemento alla lista delle note
	//
	public final boolean addNote( Note note )
	{
		boolean isAdded = false;
		// Duplicates are detected through Note equality, so an equal note is not added twice.
		if ( this.notes.contains( note ) )
		{
		}
		else
		{
			this.notes.add( note );
			isAdded = true;
		}
		return isAdded;
	}
	//
	// Restituisce la nota corrispondente all'indice fornito
	//
	public final Note getNoteAt( int index )
	{
		Note note = null;
		if ( this.loaded )
		{
			// Returns null before a load, and for any index outside 0 to count-1.
			int count = getNoteCount();
			if ( index >= 0 && index < count )
			{
				note = this.notes.get( index );
			}
		}
		return note;
	}
	//
	// Restituisce la nota corrispondente al filename 
	//
	public final Note findNote( String name )
	{
		return database.findByName( name );
	}
	//
	public final void sortNotesByModified( boolean isAsc )
	{
		try
		{
			if ( isAsc )
			{
				ModificationDateComparator com = new ModificationDateComparator();
				Collections.sort( this.notes, com );
			}
			else
			{
				ModificationDateDescComparator com = new ModificationDateDescComparator();
				Collections.sort( this.notes, com );
			}
		} 
		catch ( Exception e )
		{
		}
		return;
	}
	//
	// Cancella la nota dal database, dal calendario e dalla scheda sd
	//
	public final boolean deleteNote( Context ctx, Note current )
	{
		// rimuove la nota dal database
		this.database.deleteByName( current.title );
		// controlla se la nota ha un evento nel calendario
		if ( current.eventGroupId.length() > 0 )
		{
			int groupId = resolveCalendarId( ctx, current.eventGroupId );
			if ( groupId > 0 )
			{
				// cancella l'evento
				calendarStore.deleteEvent( current.eventText );
				current.eventGroupId = new String( "" );
				current.eventId = new String( "" );
			}
		}
		//
		// Controlla la presenza di una scheda sd
		if ( checkSdCardQuiet( ctx, false ) )
		{
			// rimuove il file associato
			try
			{
				String filePath = getNoteFilePath( false, current.title, current.noteType );
				File filev = new File( filePath );
				if ( filev.exists() )
				{
					filev.delete();
				}
			}
			catch ( Exception e )
			{
			}
			try
			{
				String filePath = getNoteFilePath( false, current.title, current.noteType );
				File filev = new File( filePath );
				if ( filev.exists() )
				{
					filev.delete();
				}
			}
			catch ( Exception e )
			{
			}
		}
		// aggiorna il widget della nota
		refreshWidgetFor( ctx, current );
		// la rimuove dalla lista in memoria
		notes.remove( current );
		return false;
	}
	//
	// Restituisce la nota corrispondente al nome della nota 
	//
	public final Note getNoteByTitle( String title )
	{
		int where = -1;
		Note note = new Note( title );
		where = notes.indexOf( note );
		note = getNoteAt( where );
		return note;
	}
	//
	public final void close()
	{
		// Closing twice is harmless, since the database is closed only while loaded.
		if ( this.loaded )
		{
			this.database.close();
			this.loaded = false;
		}
		return;
	}
	//
	public final void sortNotesByColor( boolean isAsc )
	{
		try
		{
			Comparator<Note> sortByDate;
			if ( isAsc )
			{
				sortByDate = new ColorComparator();
				Collections.sort( this.notes, sortByDate );
			}
			else
			{
				sortByDate = new ColorDescComparator();
				Collections.sort( this.notes, sortByDate );
			}
		} 
		catch ( Exception e )
		{
		}
		return;
	}
	//
	// Memorizza l'elenco delle note sulla scheda di memoria in formato xml
	// e programma il backup successivo
	// 
	public final void scheduleBackup( Context ctx )
	{
		// ottiene la configurazione dei backup dalle preferenze
		int counter = NPD_Preference.getNoteBackup( ctx );
		// non esegue il backup in questa schedulazione
		if ( counter == BACKUP_DISABLED || ( counter != BACKUP_DAILY && counter != BACKUP_WEEKLY && counter != BACKUP_NONE ) )
		{
		}
		else
		{
			// First run: switches to daily and saves it, scheduling the alarm without writing a
			// backup this time.
			if ( counter == BACKUP_NONE )
			{
				counter = BACKUP_DAILY;
				// salva il nuovo valore nella configurazione
				NPD_Preference.setNoteBackup( ctx, counter );
			}
			else
			{
				// carica l'elenco dei file memorizzati
				File[] files = listBackupFiles();
				// il numero di backup esistenti determina il nome del file
				int adHoc = 0;
				if ( files != null )
				{
					// Example: three existing files give backup3.xml.
					adHoc = files.length;
				}
				// prende il nome da applicare per il file di backup
				String backupFileName = new String( "backup" + adHoc + ".xml" ); 
				// esegue il backup sulla memoria sd
				writeBackupXml( backupFileName );
			}
			// imposta la configurazione basata sulla periodicita'
			AlarmSpec spec = new AlarmSpec();
			// controlla periodicita' 
			if ( counter == BACKUP_DAILY )
			{
				spec.frequency = AlarmSpec.frequencyDaily;
			} 
			else if ( counter == BACKUP_WEEKLY )
			{
				spec.frequency = AlarmSpec.frequencyWeekly;
			}
			// 
			spec.advanceToNextOccurrence( false );
			int requestCode = BACKUP_ALARM_REQUEST_CODE;
			// calcola i minuti fino al prossimo backup
			AlarmSpec nextSpec = new AlarmSpec();
			Calendar nextAlarmTime = spec.getStartTime();
			Calendar currentTime = nextSpec.getStartTime();
			long deltaTime = currentTime.getTimeInMillis();
			long nextTime = nextAlarmTime.getTimeInMillis();
			// Minutes until the next backup, truncated: a gap of 90,000 ms gives 1 minute.
			deltaTime = nextTime - deltaTime;
			deltaTime = deltaTime / 60000;
			// crea la nuova schedulazione
			Calendar next = Calendar.getInstance();	
			next.add( Calendar.MINUTE, (int) deltaTime );
			Intent intent = new Intent( ctx.getApplicationContext(), NPD_AlarmReceiver.class );
			intent.putExtra( NPD_AlarmReceiver.extraTitle, "backup" );
			intent.putExtra( NPD_AlarmReceiver.extraClass, "NPD_FileSystem" ); 
			// A fixed request code yields the same PendingIntent, so AlarmManager replaces any
			// earlier backup alarm rather than adding another.
			PendingIntent operation = PendingIntent.getBroadcast( ctx.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
			AlarmManager alarmManager = (AlarmManager) ctx.getSystemService( Context.ALARM_SERVICE );
			alarmManager.set( AlarmManager.RTC_WAKEUP, (long) next.getTimeInMillis(), operation );
		}
		return;
	}
	//
	//
	public final void sortNotesByType( boolean isAsc )
	{
		try
		{
			Comparator<Note> sortOrder;
			if ( isAsc )
			{
				sortOrder = new AlarmStartComparator();
				Collections.sort( this.notes, sortOrder );
			}
			else
			{
				sortOrder = new AlarmStartDescComparator();
				Collections.sort( this.notes, sortOrder );
			}
		} 
		catch ( Exception e )
		{
		}
		return;
	}
	//
	//
	public final void purgeTrash()
	{
		// Secure notes are removed from the database only; the in-memory list keeps them.
		int noteTotal = this.notes.size();
		for ( int prot = 0; prot < noteTotal; prot ++ )
		{
			Note note = this.notes.get( prot );
			if ( note.securityType == Note.SEC_SECURE )
			{
				this.database.deleteByName( note.title );
			}
		}
	}
	//
	// Restituisce il numero delle note
	//
	public final int getNoteCount()
	{
		int count = this.notes.size();
		return count;
	}
	//
	public final List<Note> getFolderNotes()
	{
		// Queried from the database each time, not from the in-memory list; only untrashed notes
		// whose FOLDCOL equals MAP_FLAG.
		String where = "FOLDCOL = " + Note.MAP_FLAG + " AND TRASH = 0";
		return this.database.queryList( where );
	}
}
