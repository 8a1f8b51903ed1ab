/*
 * Lists the device's calendars, as loaded by CalendarManager, in a dialog. A "no calendar" row
 * sits on top, and the row whose name matches the stored calendar name gets the filled radio icon.
 * Tapping a row writes the choice to NPD_Preference at once, then dismisses the dialog and
 * finishes. Because of the extra first row, list position p refers to calendarEntries index p-1.
 * Back returns RESULT_OK with only the action, since any choice is already stored.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NPD_PickupCalendar extends Activity implements AdapterView.OnItemClickListener
{
	public static String			ACTION_PICKUP_CALENDAR	= "com.dalrarex.client.android.NPD_PICKUP_CALENDAR";

	CalendarManager					calendarReader;

	SharedPreferences				preferences				= null;
	NPD_PickupCalendar				activity				= this;
	ArrayList<HashMap<String, String>>	menuItems				= null;
	SimpleAdapter					adapter					= null;
	Dialog							dialog					= null;
	ListView						listView				= null;

	/**
	 * The list is static and replaced in each onCreate. onItemClick indexes it directly, so its
	 * order must match the rows built below.
	 */
	public static List<ItemEntry>	calendarEntries			= new ArrayList<ItemEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		calendarReader = new CalendarManager( this );
		calendarEntries = calendarReader.loadCalendars() ;
		
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);

		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pvvlistlimited);

		Button button = (Button) dialog.findViewById(R.id.bMenuHeader);
		button.setText(activity.getString(R.string.nm_synccal));

		WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
		dialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(dialogLayoutParams);

		listView = (ListView) dialog.findViewById(R.id.listviewperso);

		menuItems = new ArrayList<HashMap<String, String>>();

		String calendarName = NPD_Preference.getCalendarName(this);
		int nbEntries = calendarEntries.size();
		boolean selected = false;
		// The "no calendar" row is on when there are no calendars or no stored name. For example,
		// two calendars and a stored name of "" turn row 0 on.
		if ( nbEntries == 0 )
		{
			selected = true;
		}
		else
		{
			
			if ( calendarName.length() == 0 )
			{
				selected = true;
			}
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("titre", activity.getString(R.string.nocalendar));
		if ( selected == true )
		{
			// The drawable id is stored as a string. SimpleAdapter binds a string to an ImageView
			// by parsing it as a resource id.
			map.put("img", String.valueOf(R.drawable.ic_radio_on));
		}
		else
		{
			map.put("img", String.valueOf(R.drawable.ic_radio_off));
		}
		menuItems.add(map);
		
		// Each calendar row is on only when its name equals the stored name exactly.
		for ( int i = 0; i < nbEntries; i++)
		{
			selected = calendarName.equals(calendarEntries.get(i).name);
			map = new HashMap<String, String>();
			map.put("titre", calendarEntries.get(i).name);
			if ( selected == true )
			{
				map.put("img", String.valueOf(R.drawable.ic_radio_on));
			}
			else
			{
				map.put("img", String.valueOf(R.drawable.ic_radio_off));
			}
			menuItems.add(map);
		}

		// The two key names pair up in order with the two view ids: "img" goes to R.id.img and
		// "titre" to R.id.titre.
		adapter = new SimpleAdapter(activity.getBaseContext(), menuItems, R.layout.apnd_listmenu_img_right, new String[] 
					{ "img", "titre" }, new int[] {	R.id.img, R.id.titre	});

		Button cancelButton = (Button) dialog.findViewById(R.id.bViewCancel);
		cancelButton.setVisibility(View.GONE);

		dialog.setOnDismissListener(new CalendarDismissListener(this));

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(activity);

		dialog.show();

		return;
	}

	/**************************************************************************************************
	* onItemClick
	**************************************************************************************************/
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Choosing "no calendar" clears the name and account but leaves the stored calendar id as
		// it was.
		if ( position == 0 )
		{	
			NPD_Preference.setCalendarAccount( activity, "") ;
			NPD_Preference.setCalendarName( activity, "") ;
		}
		else
		{
			NPD_Preference.setCalendarName( activity, calendarEntries.get( position-1).name) ;
			NPD_Preference.setCalendarAccount( activity, calendarEntries.get( position-1).account) ;
			NPD_Preference.setCalendarId( activity, calendarEntries.get( position-1).calendarId) ;
		}

		// The dialog is dismissed before the activity finishes.
		dialog.dismiss();
		finish();

		return;	
	}

	/**************************************************************************************************
	 * Called when any Activity key is pressed. Closes the picker when the back button is pressed.
	 **************************************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The intent has an action but no extras.
			Intent resultIntent = new Intent(ACTION_PICKUP_CALENDAR);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
