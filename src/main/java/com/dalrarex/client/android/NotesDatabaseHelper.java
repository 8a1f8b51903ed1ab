package com.dalrarex.client.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class. Helper class for managing database creation and version
 * management.
 */
final class NotesDatabaseHelper extends SQLiteOpenHelper
{

	/**
	 * version must be at least 1. When the stored version is lower, the helper calls onUpgrade,
	 * which changes nothing, so the schema stays as first created.
	 */
	public NotesDatabaseHelper(Context context, String name, int version)
	{
		// A null cursor factory means the default cursors are used.
		super(context, name, null, version);
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// create the database schema
	    try
	    {
	        // Only table_files is created. A failure is passed on, so the helper records no
	        // version and onCreate runs again at the next open.
	        db.execSQL("CREATE TABLE table_files (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
	                + "NAME TEXT NOT NULL, "
	                + "COLOR INTEGER, "
	                + "DATE TEXT, "
	                + "ALARM TEXT, "
	                + "WIDGET_ID INTEGER, "
	                + "LOCKED INTEGER, "
	                + "CONTENT TEXT, "
	                + "FORMAT TEXT, "
	                + "NTTYPE INTEGER, "
	                + "FAVORITE INTEGER, "
	                + "TRASH INTEGER, "
	                + "PENDTXT TEXT, "
	                + "PENDTTL TEXT, "
	                + "PENDID TEXT, "
	                + "RFU TEXT, "
	                + "HASEVENT INTEGER, "
	                + "EVENTID TEXT, "
	                + "EVENTRMDID TEXT, "
                    + "NOTECALID TEXT, "
                    + "NOTETASKID TEXT, "
                    + "EVENTCOL TEXT, "
                    + "PENDCOL TEXT, "
                    + "FOLDCOL TEXT, "
                    + "EVENTSTRCOL TEXT, "
                    + "EVENTSYNCD TEXT, "
                    + "EVENTSYNREVID TEXT "
	                + ");");
	    } catch(Exception e)
	    {
	        throw e;
	    }
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
	  // schema upgrades are not handled
	}

}
