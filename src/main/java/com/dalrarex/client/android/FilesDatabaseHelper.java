/*
 * Creates and upgrades the single table, table_files, in the database named by the caller. A new
 * database gets the whole table at once in onCreate; an older one gets its missing columns added
 * in onUpgrade, which SQLiteOpenHelper calls when the stored version is lower than the version
 * given to the constructor.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FilesDatabaseHelper extends SQLiteOpenHelper {

	public FilesDatabaseHelper(Context context, String name, int version) {
		// A null cursor factory means the default cursors are used.
		super(context, name, null, version);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			// The create statement already includes every column up to FOLDCOL, so a fresh
			// database needs no upgrade. A failing CREATE is passed on, so the version is not
			// recorded and the next open tries again.
			db
					.execSQL("CREATE TABLE table_files (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, COLOR INTEGER, DATE TEXT, ALARM TEXT, WIDGET_ID INTEGER, LOCKED INTEGER, CONTENT TEXT, FORMAT TEXT, NTTYPE INTEGER, FAVORITE INTEGER, TRASH INTEGER, PENDTXT TEXT, PENDTTL TEXT, PENDID TEXT, RFU TEXT, HASEVENT INTEGER, EVENTID TEXT, EVENTRMDID TEXT, NOTECALID TEXT, NOTETASKID TEXT, EVENTCOL TEXT, PENDCOL TEXT, FOLDCOL TEXT );");

		} catch (Exception er) {
			throw er;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// Each branch matches one exact pair of versions, so a pair other than 1 to 2, 1 to 3 or 2
		// to 3 changes nothing. Example: 1 to 3 adds the seven columns of 1 to 2 plus FOLDCOL.
		if (oldV == 1 && newV == 2) {
			// Upgraded tables give HASEVENT TEXT affinity, while new ones created in onCreate give
			// it INTEGER.
			db.execSQL("ALTER TABLE table_files ADD COLUMN HASEVENT TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN EVENTID TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN EVENTRMDID TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN NOTECALID TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN NOTETASKID TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN EVENTCOL TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN PENDCOL TEXT");
		}
		if (oldV == 1 && newV == 3) {
			db.execSQL("ALTER TABLE table_files ADD COLUMN HASEVENT TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN EVENTID TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN EVENTRMDID TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN NOTECALID TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN NOTETASKID TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN EVENTCOL TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN PENDCOL TEXT");
			db.execSQL("ALTER TABLE table_files ADD COLUMN FOLDCOL TEXT");
		}
		// Version 2 tables already hold the event columns, so only FOLDCOL is added.
		if (oldV == 2 && newV == 3) {
			db.execSQL("ALTER TABLE table_files ADD COLUMN FOLDCOL TEXT");
		}
	}
}
