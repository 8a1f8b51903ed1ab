/*
 * Persists Note objects in the SQLite table table_files through one of two database helpers chosen
 * by the constructor's mode. setup picks the helper, its schema version and the column projection.
 * openDatabase must then succeed before the query, insert, update and delete methods run, since
 * they all use the database field it sets. readEntry turns rows into Notes by column position and
 * toContentValues turns Notes into rows by column name, so both must change together with the
 * projection. Each public method catches its own exceptions and returns null, 0, -1, false or a
 * partial result instead.
 */
package com.dalrarex.client.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

final class FileTable {
  /**
   * Mode values; MODE_DEFAULT below equals MODE_SECONDARY. A mode matching neither skips setup,
   * leaving both helpers and columns null, so openDatabase then returns false.
   */
  public static int MODE_SECONDARY = 1;
  public static int MODE_PRIMARY = 2;

  /**
   * Database name used by the two-argument constructor.
   */
  private static final String DATABASE_NAME = NoteManager.DB_FOLDER;

  private FilesDatabaseHelper secondaryHelper;
  private NotesDatabaseHelper primaryHelper;
  private SQLiteDatabase database;

  public static int MODE_DEFAULT = 1;
  private int mode = MODE_SECONDARY;
  /**
   * Projection set by setup. readEntry reads by index, so the entry order here fixes which Note
   * field each position fills.
   */
  String columns[] = null;

  public FileTable(Context ctx, int opMode) {
    mode = opMode;
    // Primary opens its helper at schema version 1, secondary at version 3.
    if (mode == MODE_PRIMARY)
      setup(ctx, DATABASE_NAME, mode, 1);
    else if (mode == MODE_SECONDARY)
      setup(ctx, DATABASE_NAME, mode, 3);
  }

  /**
   * Same as the first constructor but with a caller-chosen database name.
   */
  public FileTable(Context ctx, String dbName, int opMode) {
    mode = opMode;
    if (mode == MODE_PRIMARY)
      setup(ctx, dbName, mode, 1);
    else if (mode == MODE_SECONDARY)
      setup(ctx, dbName, mode, 3);
  }

  private void setup(Context ctx, String dbName, int opMode, int opVersion)
  {
    mode = opMode;
    if (mode == MODE_PRIMARY)
    {
      primaryHelper = new NotesDatabaseHelper(ctx, dbName, opVersion);
      // 27 columns. Indices 0 to 23 match the secondary list, and EVENTSTRCOL, EVENTSYNCD and
      // EVENTSYNREVID at 24 to 26 exist only in primary mode.
      String[] column_select = { "ID", "NAME", "COLOR", "DATE", "ALARM", "WIDGET_ID", "LOCKED", "CONTENT", "FORMAT",
                                 "NTTYPE", "FAVORITE", "TRASH", "PENDTXT", "PENDTTL", "PENDID", "RFU", "HASEVENT",
                                 "EVENTID", "EVENTRMDID", "NOTECALID", "NOTETASKID", "EVENTCOL", "PENDCOL", "FOLDCOL", "EVENTSTRCOL", "EVENTSYNCD", "EVENTSYNREVID"};
      columns = column_select;
    }
    else
    if (mode == MODE_SECONDARY)
    {
      secondaryHelper = new FilesDatabaseHelper(ctx, dbName, opVersion);
      // 24 columns, ending with FOLDCOL at index 23; RFU sits at index 15 between PENDID and
      // HASEVENT.
      String[] column_select = { "ID", "NAME", "COLOR", "DATE", "ALARM", "WIDGET_ID", "LOCKED", "CONTENT", "FORMAT",
                                 "NTTYPE", "FAVORITE", "TRASH", "PENDTXT", "PENDTTL", "PENDID", "RFU", "HASEVENT",
                                 "EVENTID", "EVENTRMDID", "NOTECALID", "NOTETASKID", "EVENTCOL", "PENDCOL", "FOLDCOL"};
      columns = column_select;
    }
  }

  /**
   * Returns false when the helper cannot open the database, or is null because the mode was
   * unknown. Callers should check it, because every other method uses database and falls back to
   * its failure result when it is null.
   */
  public boolean openDatabase()
  {
    try {
      if (mode == MODE_PRIMARY)
        database = primaryHelper.getWritableDatabase();
      else
        database = secondaryHelper.getWritableDatabase();
    return true;
    }
    catch (Exception e)
    {
    } 
    return false;
  }

  /**
   * Any exception is ignored, including a null database when openDatabase never succeeded.
   */
  public void close()
  {
    try {
      database.close();
    }
    catch (Exception e) {} 
  }

  /**
   * Matches NAME with LIKE, so % and _ in noteId act as wildcards and, in SQLite, ASCII letters
   * match case-insensitively. Only the first row returned becomes the Note, and there is no ORDER
   * BY. A null noteId is bound as the text null through String.valueOf.
   */
  public Note findByName(String noteId)
  {
    Note note = null;
    Cursor cursor = null;

    try {
      if (mode == MODE_PRIMARY)
        cursor = database.query("table_files", columns, "NAME LIKE ?", new String[] { String.valueOf(noteId) }, null, null, null);
      else
        cursor = database.query("table_files", columns, "NAME LIKE ?", new String[] { String.valueOf(noteId) }, null, null, null);
      // No match gives null, the same result as a failed query.
      if (cursor.getCount() == 0)
        note = null;
      else {
        cursor.moveToFirst();
        note = readEntry(cursor);
      }
      cursor.close();
    }
    catch (Exception e)
    {
      note = null;
    }

    return note;
  }

  /**
   * The int is concatenated into the selection; for example, 42 gives WIDGET_ID = 42. Only the
   * first matching row is returned.
   */
  public Note findByWidgetId(int widgetId)
  {
    Note note = null;
    Cursor cursor = null;

    try {
      if (mode == MODE_PRIMARY)
        cursor = database.query("table_files", columns, "WIDGET_ID = " + widgetId, null, null, null, null);
      else
        cursor = database.query("table_files", columns, "WIDGET_ID = " + widgetId, null, null, null, null);
      if (cursor.getCount() == 0)
        note = null;
      else {
        cursor.moveToFirst();
        note = readEntry(cursor);
      }
      cursor.close();
    }
    catch (Exception e)
    {
      note = null;
    }

    return note;
  }

  // Returns the id of the inserted row, or -1 when no row was written.
  public long insert(Note note)
  {
    // Stays -1 when building the values or the insert throws. The Note's dbId is not among the
    // values, so it is not written.
    long rowId = -1;
    try
    {
      ContentValues values;
      if (mode == MODE_PRIMARY)
      {
        values = toContentValues(note);
        rowId = database.insert("table_files", null, values);
      }
      else
      {
        values = toContentValues(note);
        rowId = database.insert("table_files", null, values);
      }
    }
    catch (Exception e) {} 
    return rowId;
  }

  /**
   * Updates every row whose NAME matches the LIKE pattern, not just one. Returns the number of
   * rows changed, or -1 on failure.
   */
  public int updateByName(String noteName, Note note)
  {
    // 0 means no row matched; -1 comes only from a thrown exception.
    int updated = 0;
    try {
      ContentValues values;
      if (mode == MODE_PRIMARY)
      {
        values = toContentValues(note);
        updated = database.update("table_files", values, "NAME LIKE ?", new String[] { String.valueOf(noteName) });
      }
      else
      {
        values = toContentValues(note);
        updated = database.update("table_files", values, "NAME LIKE ?", new String[] { String.valueOf(noteName) });
      }
    }
    catch (Exception e) {
      updated = -1;
    }
    return updated;
  }

  public int deleteByName(String noteName)
  {
    // Unlike updateByName, a failure also returns 0, so callers cannot tell it apart from no
    // match.
    int deleted = 0;
    try
    {
      if (mode == MODE_PRIMARY)
        deleted = database.delete("table_files", "NAME LIKE ?", new String[] { String.valueOf(noteName) });
      else
        deleted = database.delete("table_files", "NAME LIKE ?", new String[] { String.valueOf(noteName) });
    }
    catch (Exception e) {} 
    return deleted;
  }

  /**
   * filter is a raw SQL WHERE clause with no bound arguments, and null selects every row. The
   * result is the cursor's row count, and each row is appended to notes through addNote. On an
   * exception the count becomes 0, even if some notes were already added.
   */
  public int queryInto(NoteManager notes, String filter)
  {
    int fillEntries = 0;

    try {
      Cursor cursor = null;
      if (mode == MODE_PRIMARY)
        cursor = database.query("table_files", columns, filter, null, null, null, null);
      else
        cursor = database.query("table_files", columns, filter, null, null, null, null);
      fillEntries = cursor.getCount();
      if (fillEntries > 0) {
        cursor.moveToFirst();
        for (int i = 0; i < fillEntries; i++) {
          Note note = readEntry(cursor);
          if (note != null)
            notes.addNote(note);
          cursor.moveToNext();
        }
      }
      cursor.close();
    }
    catch (Exception e) {
      fillEntries = 0;
    }

    return fillEntries;
  }

  /**
   * Runs the same query as queryInto but collects the Notes into a new list. On an exception the
   * list holds whatever rows were read before it, possibly none.
   */
  public List<Note> queryList(String filter)
  {
    List<Note> list = new ArrayList();
    try {
      Cursor cursor = null;
      if (mode == MODE_PRIMARY)
        cursor = database.query("table_files", columns, filter, null, null, null, null);
      else
        cursor = database.query("table_files", columns, filter, null, null, null, null);
      int fillEntries = cursor.getCount();
      if (fillEntries > 0) {
        cursor.moveToFirst();
        for (int i = 0; i < fillEntries; i++) {
          Note note = readEntry(cursor);
          if (note != null)
            list.add(note);
          cursor.moveToNext();
        }
      }
      cursor.close();
    }
    catch (Exception e) {
    }

    return list;
  }

  /**
   * Maps columns by position, so it depends on the order in columns. FORMAT fills displayTitle,
   * and RFU at index 15 fills modificationDate, which is read on its own below. Any failure still
   * returns the partly filled Note, never null.
   */
  private Note readEntry(Cursor cursor)
  {
    Note note = new Note();
    try
    {
      if (mode == MODE_PRIMARY)
      {
        try
        {
          note.dbId = cursor.getInt(0);
          note.title = new String(cursor.getString(1));
          // The int is narrowed to a byte, so a stored 200 reads back as -56 and is written back
          // to COLOR as -56 through toContentValues.
          note.color = (byte)cursor.getInt(2);
          note.updateDate = new String(cursor.getString(3));
          note.alarmSpec = new String(cursor.getString(4));
          note.widgetId = cursor.getInt(5);
          note.securityType = (byte)cursor.getInt(6);
          note.content = new String(cursor.getString(7));
          note.displayTitle = new String(cursor.getString(8));

          note.noteType = (byte)cursor.getInt(9);
          note.favorite = (byte)cursor.getInt(10);
          note.trash = (byte)cursor.getInt(11);
          note.pendingText = new String(cursor.getString(12));
          note.pendingTitle = new String(cursor.getString(13));
          note.pendingId = new String(cursor.getString(14));
          // Index 15 is skipped here and read in its own try below, so a missing modification date
          // does not reset the event fields.
          note.hasEvent = cursor.getInt(16);
          note.eventId = new String(cursor.getString(17));
          note.eventReminderId = new String(cursor.getString(18));
          note.eventGroupId = new String(cursor.getString(19));
          note.noteTaskId = cursor.getInt(20);
          note.eventMediaName = new String(cursor.getString(21));
          note.snoozeText = new String(cursor.getString(22));
          note.mapFlag = cursor.getInt(23);
          note.eventText = new String(cursor.getString(24));
          note.eventSynced = new String(cursor.getString(25));
          note.eventSyncRevId = new String(cursor.getString(26));
        }
        catch (Exception e)
        {
          // Reached when a column is missing or a string column is NULL, since new String(null)
          // throws. Fields read before the failure keep their values, and the event fields get
          // defaults. For example, a NULL EVENTID at 17 also resets to 0 the hasEvent already read
          // from 16. eventSynced and eventSyncRevId are not reset here.
          note.hasEvent = 0;
          note.mapFlag = 0;
          note.eventId = new String("");
          note.eventReminderId = new String("");
          note.eventGroupId = new String("");
          note.noteTaskId = 0;
          note.eventMediaName = new String("");
          note.snoozeText = new String("");
          note.eventText = new String("");
        }
        try 
        { 
          // A NULL or absent RFU value falls back to a copy of updateDate.
          note.modificationDate = new String(cursor.getString(15)); 
        } 
        catch (Exception e) 
        { 
          note.modificationDate = new String(note.updateDate); 
        }
        // An empty FORMAT value falls back to a copy of the title.
        if (note.displayTitle.length() == 0)
          note.displayTitle = new String(note.title);  
      }
      else
      {
        // Secondary layout: same positions 0 to 23, but no event text or sync columns.
        try
        {
          note.dbId = cursor.getInt(0);
          note.title = new String(cursor.getString(1));
          note.color = (byte)cursor.getInt(2);
          note.updateDate = new String(cursor.getString(3));
          note.alarmSpec = new String(cursor.getString(4));
          note.widgetId = cursor.getInt(5);
          note.securityType = (byte)cursor.getInt(6);
          note.content = new String(cursor.getString(7));
          note.displayTitle = new String(cursor.getString(8));

          note.noteType = (byte)cursor.getInt(9);
          note.favorite = (byte)cursor.getInt(10);
          note.trash = (byte)cursor.getInt(11);
          note.pendingText = new String(cursor.getString(12));
          note.pendingTitle = new String(cursor.getString(13));
          note.pendingId = new String(cursor.getString(14));
          note.hasEvent = cursor.getInt(16);
          note.eventId = new String(cursor.getString(17));
          note.eventReminderId = new String(cursor.getString(18));
          note.eventGroupId = new String(cursor.getString(19));
          note.noteTaskId = cursor.getInt(20);
          note.eventMediaName = new String(cursor.getString(21));
          note.snoozeText = new String(cursor.getString(22));
          note.mapFlag = cursor.getInt(23);
        }
        catch (Exception e)
        {
          // Same defaults as in primary mode, without eventText, which this layout never reads.
          note.hasEvent = 0;
          note.mapFlag = 0;
          note.eventId = new String("");
          note.eventReminderId = new String("");
          note.eventGroupId = new String("");
          note.noteTaskId = 0;
          note.eventMediaName = new String("");
          note.snoozeText = new String("");
        }
        try 
        { 
          note.modificationDate = new String(cursor.getString(15)); 
        } 
        catch (Exception e) 
        { 
          note.modificationDate = new String(note.updateDate); 
        }
        if (note.displayTitle.length() == 0)
          note.displayTitle = new String(note.title);  
      }
    } 
    catch (Exception e) 
    { 
    }

    return note;
  }

  /**
   * Builds the row by column name for insert and update. ID is left out, and only primary mode
   * adds the three trailing columns. COLOR is stored as an Integer, while LOCKED, NTTYPE, FAVORITE
   * and TRASH are stored as Byte.
   */
  private ContentValues toContentValues(Note note)
  {
    ContentValues values = new ContentValues();

    if (mode == MODE_PRIMARY)
    {
      values.put("NAME", note.title);
      values.put("COLOR", Integer.valueOf(note.color));
      values.put("DATE", note.updateDate);
      // modificationDate goes to RFU, the column readEntry reads at index 15.
      values.put("RFU", note.modificationDate);
      values.put("ALARM", note.alarmSpec);
      values.put("WIDGET_ID", Integer.valueOf(note.widgetId));
      values.put("LOCKED", Byte.valueOf(note.securityType));
      values.put("CONTENT", note.content);
      // displayTitle is stored in FORMAT, matching what readEntry reads back.
      values.put("FORMAT", note.displayTitle);

      values.put("NTTYPE", Byte.valueOf(note.noteType));
      values.put("FAVORITE", Byte.valueOf(note.favorite));
      values.put("TRASH", Byte.valueOf(note.trash));
      values.put("PENDTXT", note.pendingText);
      values.put("PENDTTL", note.pendingTitle);
      values.put("PENDID", note.pendingId);
      values.put("HASEVENT", Integer.valueOf(note.hasEvent));
      values.put("EVENTID", note.eventId);
      values.put("EVENTRMDID", note.eventReminderId);
      values.put("NOTECALID", note.eventGroupId);
      values.put("NOTETASKID", Integer.valueOf(note.noteTaskId));
      values.put("EVENTCOL", note.eventMediaName);
      values.put("PENDCOL", note.snoozeText);
      values.put("FOLDCOL", Integer.valueOf(note.mapFlag));
      // Primary-only columns, read back at indices 24 to 26.
      values.put("EVENTSTRCOL", note.eventText);
      values.put("EVENTSYNCD", note.eventSynced);
      values.put("EVENTSYNREVID", note.eventSyncRevId);

    }
    else
    {
      values.put("NAME", note.title);
      values.put("COLOR", Integer.valueOf(note.color));
      values.put("DATE", note.updateDate);
      values.put("RFU", note.modificationDate);
      values.put("ALARM", note.alarmSpec);
      values.put("WIDGET_ID", Integer.valueOf(note.widgetId));
      values.put("LOCKED", Byte.valueOf(note.securityType));
      values.put("CONTENT", note.content);
      values.put("FORMAT", note.displayTitle);
      values.put("NTTYPE", Byte.valueOf(note.noteType));
      values.put("FAVORITE", Byte.valueOf(note.favorite));
      values.put("TRASH", Byte.valueOf(note.trash));
      values.put("PENDTXT", note.pendingText);
      values.put("PENDTTL", note.pendingTitle);
      values.put("PENDID", note.pendingId);
      values.put("HASEVENT", Integer.valueOf(note.hasEvent));
      values.put("EVENTID", note.eventId);
      values.put("EVENTRMDID", note.eventReminderId);
      values.put("NOTECALID", note.eventGroupId);
      values.put("NOTETASKID", Integer.valueOf(note.noteTaskId));
      values.put("EVENTCOL", note.eventMediaName);
      values.put("PENDCOL", note.snoozeText);
      values.put("FOLDCOL", Integer.valueOf(note.mapFlag));
    }
    return values;
  }
}
