/*
 * Keeps the app's settings in two SharedPreferences stores. One is a private file opened by the
 * name in prefsName, read and written through paired static getters and setters that any Context
 * can call. The other is the default store, which the preference screen edits. The activity
 * inflates that screen and caches six of its entries. It fills their summaries from the default
 * store in onResume and keeps them current through onSharedPreferenceChanged while the listener is
 * registered, between onResume and onPause. Static readers such as getDateFormatId and
 * getRepeatFormatMinutes turn the screen's stored strings into values other classes use, and each
 * setter commits synchronously, so a read right after it sees the new value.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;

import java.util.Calendar;

/*
 * Purpose : prefrence control
 * all setter getter associated to the pref behavior.
 * */
public class NPD_Preference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

 	/**
 	 * Action string placed on the result Intent when the screen is left with the back key.
 	 */
 	public static String ACTION = "com.dalrarex.client.android.PREFERENCE";
	
	/**
	 * File name for the private store behind every static accessor below. The screen's widgets
	 * read and write the default store instead, so a key written here is not seen by them unless a
	 * method reads it here.
	 */
	private static String prefsName = "vonotesEditColor";
	/**
	 * Entries of the inflated screen whose summaries are rewritten in onResume and
	 * onSharedPreferenceChanged; they are assigned only in onCreate.
	 */
	private ListPreference dateFormatPreference;
	private CheckBoxPreference showWeekNumberPreference;
	private CheckBoxPreference vibratePreference;
	private CheckBoxPreference persistentPreference;
	
	private ListPreference repeatFormatPreference;
	private PreferenceScreen firstDayPreference;
	
	
	
	private View.OnClickListener clickListener = new PreferenceClickListener(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Any exception from inflating or from a cast is swallowed, and every field assigned after
		// the failing step keeps its null value.
		try {
			
			addPreferencesFromResource(R.layout.preferences);
			// Each key passed to findPreference must match a key in R.layout.preferences, and each
			// cast must match that entry's type, or this block stops at the first mismatch.
			dateFormatPreference = (ListPreference) getPreferenceScreen().findPreference ("dateformat"); 
			repeatFormatPreference = (ListPreference) getPreferenceScreen().findPreference ("repeatformat");
			showWeekNumberPreference = (CheckBoxPreference) getPreferenceScreen().findPreference ("nshowweeknumber");
			vibratePreference = (CheckBoxPreference) getPreferenceScreen().findPreference ("notevibrate");
			persistentPreference = (CheckBoxPreference) getPreferenceScreen().findPreference ("notepersistent");
			firstDayPreference = (PreferenceScreen) getPreferenceScreen().findPreference ("firstdayweek");
			
			
			
		}
		
		catch(Exception ex) {
			
			
			
		}
		
		
		
		
	}
	
	
	
	
	//Write the prefKey/prefValue pair into SharedPreferences file
	public static void setCustomLabel(Context context, String prefKey, String value) 
	{
		// Mode 0 is Context.MODE_PRIVATE. The stored key gets the voNote prefix, so
		// setCustomLabel(ctx, "Work", "Office") writes the entry voNoteWork = Office.
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		String key = "voNote" + prefKey;
		editor.putString(key, value);
		editor.commit();
	}

	//Read the value from the Shared Preferences file based on the key
	public static String getCustomLabel(Context context, String prefKey) 
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		String key = "voNote" + prefKey;
		// The default is prefKey itself, so a label never set reads back as its own key: asking
		// for Yellow with no stored entry returns Yellow.
		String value = settings.getString(key, prefKey);
		if (value==null)
			value = prefKey;
		return value;
	}
	
	public static int getSortOrder(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		String key = "voNoteSort";
		// Falls back to NPD_Home.SORT_DEFAULT when no order was saved; any int stored by
		// setSortOrder comes back unchecked.
		int value = settings.getInt(key, NPD_Home.SORT_DEFAULT);
		return value;		
	}

	
	public static void setSortOrder(Context context, int order)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		String key = "voNoteSort";
		editor.putInt(key, order);
		editor.commit();
	    
	}

	
	public static int getViewGridNote(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		String key = "voViewGridNote";
		// Falls back to NPD_Home.VIEW_LIST when no view was saved.
		int value = settings.getInt(key, NPD_Home.VIEW_LIST);
		return value;		
	}

	public static void setViewGridNote(Context context, int viewGrid)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		String key = "voViewGridNote";
		editor.putInt(key,viewGrid);
		editor.commit();
	    
	}
	
	public static void setNoteSearch(Context context, String prefKey) 
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		String key = "voNoteSearch";
		editor.putString(key, prefKey);
		editor.commit();
	}
	

	public static String getNoteSearch(Context context) 
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		String key = "voNoteSearch";
		// An empty string, not null, means no search text was saved.
		String value = settings.getString(key, "");
		return value;
	}

	public static int getBootVersionNote(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		String key = "voBootVersionNote";
		// Returns 0 until setBootVersionNote has stored a value.
		int value = settings.getInt(key, 0);
		return value;		
	}
	

	public static void setBootVersionNote(Context context, int prefValue) 
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		String key = "voBootVersionNote";
		editor.putInt(key, prefValue);
		editor.commit();
	}
	
	public static int getNoteBackup(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		String key = "voNoteBackup";
		// Falls back to NoteManager.BACKUP_NONE when no backup mode was saved.
		int value = settings.getInt(key, NoteManager.BACKUP_NONE);
		return value;		
	}
	
	
	public static void setNoteBackup(Context context, int backup) 
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		String key = "voNoteBackup";
		editor.putInt(key, backup);
		editor.commit();
	}
	
	
	public static String getNotePicture(Context context) 
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		String key = "voNotePicture";
		// An empty string means no picture path was saved.
		String value = settings.getString(key, "");
		return value;
	}

	
	public static void setNotePicture(Context context, String prefKey) 
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		String key = "voNotePicture";
		editor.putString(key, prefKey);
		editor.commit();
	}

	
	public static void setCalendarAccount(Context context, String accountSt) {
		
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		// The chosen calendar's account, name and id live under three separate keys. Each setter
		// writes only its own key, and each getter reads back an empty string or 0 when its key is
		// unset.
		String key = "notecalendaraccount";
		editor.putString(key, accountSt);
		editor.commit();
		
	}

public static void setBackupCounter(Context context, long counter) {
		
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		String key = "backupcounter";
		// Kept as a long; getBackupCounter reads it with getLong and a default of 0, so the same
		// key must never be written with another type.
		editor.putLong(key, counter);
		editor.commit();
		
	}

	

public static String getCalendarAccount(Context context) {
	
	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
	String key = "notecalendaraccount";
	String value = settings.getString(key, "");
	return value;
	
	}

public static void setCalendarName(Context context, String calendarName) {
	
	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
	SharedPreferences.Editor editor = settings.edit();
	String key = "notecalendarname";
	editor.putString(key, calendarName);
	editor.commit();
	
}

public static String getCalendarName(Context context) {
	
	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
	String key = "notecalendarname";
	String value = settings.getString(key, "");
	return value;
	
	}
	

public static long getBackupCounter(Context context) {
	
	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
	String key = "backupcounter";
	long value = settings.getLong(key, 0);
	return value;
	
	}

public static void setCalendarId(Context context, int calenderId) {
	
	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
	SharedPreferences.Editor editor = settings.edit();
	String key = "notecalendarid";
	editor.putInt(key, calenderId);
	editor.commit();
	
}

	

public static int getCalendarId(Context context) {
	
	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
	String key = "notecalendarid";
	int value = settings.getInt(key, 0);
	return value;
	
	}
	
	

public static void setKeyTaskSortType(Context context, int sortType) {
	
	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
	SharedPreferences.Editor editor = settings.edit();
	// Readers and writers must use this exact key spelling; getKeyTaskSortType falls back to
	// EditTodoFragment.SORT_COMPLETED when it is unset.
	String key = "keytaskstorttype";
	editor.putInt(key,sortType);
	editor.commit();
	
}

public static int getKeyTaskSortType(Context context) {
	
	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
	String key = "keytaskstorttype";
	int value = settings.getInt(key,EditTodoFragment.SORT_COMPLETED);
	return value;
	
	}

/**
 * Maps a category index to the name the user sees. The built-in colour name comes from resources
 * and is then used as the key for getCustomLabel. A renamed category therefore returns its stored
 * text, and one never renamed returns the resource text. CATEGORY_INDEX_6 and any index not listed
 * both give the label for nonone.
 */
public static String getColorName(Context context, int colorIndex) {
	
	if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_6 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.nonone));
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_0 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.nyellow));
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_1 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.npurple));
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_2 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.ngreen));
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_3 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.ncyan));
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_4 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.norange));
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_5 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.norose));
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_7 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.nlightcyan));
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_8 )
		return NPD_Preference.getCustomLabel(context, context.getString( R.string.naltgreen));
	else
	return NPD_Preference.getCustomLabel(context, context.getString(R.string.nonone));
}


/**
 * Same index mapping as getColorName, but it returns the resource string directly and ignores any
 * custom label, so it yields the key that getColorName and setCustomLabel use.
 */
public static String getColorLabel(Context context, int colorIndex) {
	
	if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_6 )
		return context.getString( R.string.nonone);
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_0 )
		return context.getString( R.string.nyellow);
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_1 )
		return  context.getString( R.string.npurple);
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_2 )
		return  context.getString( R.string.ngreen);
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_3 )
		return  context.getString( R.string.ncyan);
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_4 )
		return  context.getString( R.string.norange);
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_5 )
		return  context.getString( R.string.norose);
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_7 )
		return context.getString( R.string.nlightcyan);
	else if (colorIndex ==  NPD_CategoryPickup.CATEGORY_INDEX_8 )
		return  context.getString( R.string.naltgreen);
	else
	return context.getString(R.string.nonone);
}



//Write the default note color into SharedPreferences file
		public static void setDefaultNoteColor(Context context,int defaultColor) 
		{
			SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
			SharedPreferences.Editor editor = settings.edit();
			String key = "noteDefaultColor" ;
			editor.putInt(key,defaultColor );
			editor.commit();
		}

		//Read the value from the Shared Preferences file based on the key
		public static int getDefaultNoteColor(Context context) 
		{
			SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
			String key = "noteDefaultColor" ;
			// 0 when no default colour was stored.
			int  defaultColor = settings.getInt(key, 0);
			
			return defaultColor;
		}

		
		public static void setBackgroundColor(Context context,int backGroundColor) 
		{
			SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
			SharedPreferences.Editor editor = settings.edit();
			String key = "backgroundcolor" ;
			editor.putInt(key,backGroundColor );
			editor.commit();
		}

		//Read the value from the Shared Preferences file based on the key
		public static int getBackgroundColor(Context context) 
		{
			SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
			String key = "backgroundcolor" ;
			// 0 when no background colour was stored.
			int  defaultColor = settings.getInt(key, 0);
			
			return defaultColor;
		}
		
		
		
		
		
		//Write the prefKey/prefValue pair into SharedPreferences file
				public static void setDropboxKey(Context context,String keyValue) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					SharedPreferences.Editor editor = settings.edit();
					// Key and secret are kept under dboxuserkey and dboxusersecret; both read back
					// as an empty string when unset.
					String key = "dboxuserkey" ;
					editor.putString(key,keyValue );
					editor.commit();
				}

				//Read the value from the Shared Preferences file based on the key
				public static String getDropboxKey(Context context) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					String key = "dboxuserkey" ;
					String keyValue = settings.getString(key, "");
					
					return keyValue;
				}

				
				//Write the prefKey/prefValue pair into SharedPreferences file
				public static void setDropboxSecret(Context context,String secretValue) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					SharedPreferences.Editor editor = settings.edit();
					String key = "dboxusersecret" ;
					editor.putString(key,secretValue );
					editor.commit();
				}

				//Read the value from the Shared Preferences file based on the key
				public static String getDropboxSecret(Context context) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					String key = "dboxusersecret" ;
					String secretValue = settings.getString(key, "");
					
					return secretValue;
				}								
				
				
				//Write the value into SharedPreferences file  
				public static void setDropboxSync(Context context,boolean isSyncValue) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					SharedPreferences.Editor editor = settings.edit();
					String key = "dboxusersync" ;
					editor.putBoolean(key,isSyncValue );
					editor.commit();
				}

				//Read the value from the Shared Preferences file  
				public static boolean isDropboxSync(Context context) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					String key = "dboxusersync" ;
					// Defaults to false, so sync is off until setDropboxSync(context, true) is
					// called.
					boolean isSync =  settings.getBoolean(key, false);
					
					return isSync;
				}
				
				
				//Write the value into SharedPreferences file  
				public static void setPinCode(Context context,String pinCode) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					SharedPreferences.Editor editor = settings.edit();
					// The PIN string is stored as given with no format check; getPinCode supplies
					// the default when it is unset.
					String key = "pincodename" ;
					editor.putString(key,pinCode );
					editor.commit();
				}

				//Read the value from the Shared Preferences file  
				public static String getPinCode(Context context) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					String key = "pincodename" ;
					// Falls back to NPD_CreatePinCode.DEFAULT_PIN when no PIN was saved.
					String pinCode = settings.getString(key, NPD_CreatePinCode.DEFAULT_PIN);
					
					return pinCode;
				}

				//Write the value into SharedPreferences file
				public static void setFirstDayOfWeek(Context context,int firstday) 
				{
					SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
					SharedPreferences.Editor editor = settings.edit();
					String key = "firstdayofweek" ;
					editor.putInt(key,firstday );
					editor.commit();
				}

				//Read the value from the Shared Preferences file  
				public static int getFirstDayOfWeek(Context context) 
				{					
					// Starts at 0, so a null context and a stored value outside 0..7 both yield 0,
					// while 0 through 7 pass through unchanged: a stored 2 returns 2 and a stored
					// 9 returns 0.
					int day = 0;
					
					if (context != null) {
					
						SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
						String key = "firstdayofweek" ;
						int firstdayOfWeek = settings.getInt(key, 0);
						
						if(firstdayOfWeek < 0 || firstdayOfWeek > 7)
							day = 0;
						else
						    day = firstdayOfWeek;
					}
				
					
					return day;
				}
				
				
	

				
				public static int getDateFormatId(Context context)
				{
					// Reads the default store written by the preference screen, not the file named
					// by prefsName.
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (context); 
				    // Stays AlarmSpec.formatDefault unless the stored text equals one of the three
				    // samples below.
				    int formatId = AlarmSpec.formatDefault; 
				    String format = ""; 
				   
				        format = settings.getString ("dateformat", "");
				        if (format == null) 
				            format = ""; 
				           // The list stores the sample date text itself, so its values must match
				           // these literals exactly. Anything else, including an unset value,
				           // yields formatDefault.
				           if (format.equals("31/12/2012"))
				        	   formatId = AlarmSpec.formatDayMonthYear ;
				           
				           else if (format.equals("12/31/2012"))
				        	   formatId = AlarmSpec.formatMonthDayYear ;
				           else if (format.equals("2012/12/31"))
				        	   formatId = AlarmSpec.formatYearMonthDay ;
				             
				          
				return formatId;		
				}

				public static int getRepeatFormatMinutes (Context context) 
				{ 
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (context); 
				// Starts at 5, and only the exact strings 5, 15 and 30 change it, so an unset
				// value or any other text such as 10 yields 5 minutes.
				int repeatInMinutes = 5; 
				String format = ""; 
				
				    format = settings.getString ("repeatformat", ""); 
				    
				    if (format == null) 
				        format = ""; 
				    if (format.equals("5")) 
				        repeatInMinutes = 5; 
				    else if (format.equals("15")) 
				        repeatInMinutes = 15; 
				    else if (format.equals("30")) 
				        repeatInMinutes = 30;
				
				
				    return repeatInMinutes ; 
				}
				
				// Steps back to the last Monday (at most 10 days) and formats that date
				private static String getFirstDayWeekSample(Context context)
				
				{
		         // Walks the calendar back from today one day per pass until DAY_OF_WEEK is
		         // Monday, then formats that date with AlarmSpec.formatWeekdayName and the stored
		         // first day. Starting on a Thursday, the passes see Thursday, Wednesday, Tuesday
		         // and then Monday, so three days are subtracted. The counter caps the walk at ten
		         // passes.
		         int firstDay = getFirstDayOfWeek(context);
		         String formatDateString = "";
		         Calendar calendar = Calendar.getInstance();
		         
		         int weekDay = 0;
		         int iterator = 0;
		         
		         while(true)
		         {
		        	weekDay  = calendar.get(java.util.Calendar.DAY_OF_WEEK );
		        	
		         
		        	if ( weekDay == java.util.Calendar.MONDAY)
		        	{	
		        		
		        		formatDateString = AlarmSpec.formatWeekdayName(calendar, firstDay, true);
		        		break;
		        	}
		        	
		        	// The day is subtracted after the Monday check, so when today is Monday it is
		        	// formatted as is and the loop ends on its first pass.
		        	calendar.add(Calendar.DAY_OF_MONTH, -1);
		        	
		        	if ( weekDay == 0)
		        	{
		        		formatDateString = AlarmSpec.formatWeekdayName(calendar, firstDay, true);
		        		break;	
		        	}
		        	
		        	iterator++;
		        	
		        	if(iterator == 10)
		        	{
		        		formatDateString = AlarmSpec.formatWeekdayName(calendar, firstDay, true);
		        		break;	
		        	
		        	}
		         
		         }
		         
		         return  formatDateString;
				}
	
/**
 * Every summary is filled from the stored values before the listener is registered. The screen is
 * then current on entry, and later edits are reflected live.
 */
protected void onResume() {
		
		super.onResume();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		dateFormatPreference.setSummary(" "+preferences.getString ("dateformat", ""));
		String repeatFormat = preferences.getString ("repeatformat", "");
		// The minutes suffix is added only when a value is set: with 15 stored, the summary reads
		// a space, 15, a space and the nremindminutes text, and with nothing stored it is a single
		// space.
		repeatFormatPreference.setSummary(" "+repeatFormat+(repeatFormat.length() > 0 ? " "+getString(R.string.nremindminutes) : ""));
		// Missing values default to true for the week number and to false for vibrate and
		// persistent; onSharedPreferenceChanged uses the same defaults, so both paths show the
		// same text.
		showWeekNumberPreference.setSummary(preferences.getBoolean ("nshowweeknumber", true) ? getString(R.string.nyes) : getString(R.string.nno));
		vibratePreference.setSummary(preferences.getBoolean ("notevibrate", false) ? getString(R.string.nyes) : getString(R.string.nno));
		persistentPreference.setSummary(preferences.getBoolean ("notepersistent", false) ? getString(R.string.nyes) : getString(R.string.nno));
		
		String dayExample = getFirstDayWeekSample(this);
		firstDayPreference.setSummary(dayExample);
		
		// Registration is paired with the unregister call in onPause.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		
	}


	protected void onPause() {
		
		super.onPause();
		// Removing the listener here stops change callbacks from reaching the activity after it
		// leaves the foreground; onResume refreshes every summary on return.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		
	}
	
	/**
	 * Called for each key changed in the default store while registered. Only the six keys tested
	 * below update a summary, and any other key is ignored. Unlike onResume, the repeat summary
	 * here always appends the minutes suffix.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		
		
		if (key.equals("dateformat")) 
			dateFormatPreference.setSummary(" "+sharedPreferences.getString(key, ""));
		
		if (key.equals("repeatformat")) 
			
			repeatFormatPreference.setSummary(" "+sharedPreferences.getString(key, "")+" "+getString(R.string.nremindminutes));
		
		if(key.equals("nshowweeknumber")) {
			
			showWeekNumberPreference.setSummary(sharedPreferences.getBoolean(key, true) ? getString(R.string.nyes) : getString(R.string.nno));
			
		}
		
		
		if(key.equals("notevibrate")) {
			
			vibratePreference.setSummary(sharedPreferences.getBoolean(key, false) ? getString(R.string.nyes) : getString(R.string.nno));
			
		}
		
		
		if(key.equals("notepersistent")) {
			
			persistentPreference.setSummary(sharedPreferences.getBoolean(key, false) ? getString(R.string.nyes) : getString(R.string.nno));
			
		}
		
		
		if(key.equals("firstdayweek")) {
			
			// The sample is recomputed from the day stored in the private file through
			// getFirstDayOfWeek, not from the value that just changed.
			String dayExample = getFirstDayWeekSample(this);
			firstDayPreference.setSummary(dayExample);
			
		}
				
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// On back, RESULT_OK with an Intent carrying ACTION is set before the default handling
		// closes the activity, so the caller receives it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			
		{
			setResult(RESULT_OK, new Intent (ACTION));  
		}
	
		
		
		return super.onKeyDown(keyCode, event);
	}
	
}
