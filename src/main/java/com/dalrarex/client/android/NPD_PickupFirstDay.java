/*
 * Offers the seven weekdays, starting from Monday, in a dialog list and marks the stored first day
 * of the week with the filled radio icon. Tapping a row stores its position, 0 to 6, through
 * NPD_Preference, then dismisses the dialog and finishes. Back sets RESULT_OK with only
 * ACTION_WEEK_FIRST_DAY and closes.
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
import java.util.Calendar;
import java.util.HashMap;

public class NPD_PickupFirstDay extends Activity implements AdapterView.OnItemClickListener
{
	public static String				ACTION_WEEK_FIRST_DAY	= "com.dalrarex.client.android.NPD_WEEK_FIRST_DAY";

	SharedPreferences					preferences				= null;
	private int							weekStartDefault		= NPD_Home.DEFAULT_SETTING;
	NPD_PickupFirstDay					activity				= this;
	ArrayList<HashMap<String, String>>	menuItems				= null;
	SimpleAdapter						adapter					= null;
	Dialog								dialog					= null;
	ListView							listView				= null;

	int									selectedIndex			= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);

		selectedIndex = 0;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pvvlistlimited);

		Button button = (Button) dialog.findViewById(R.id.bMenuHeader);
		button.setText(activity.getString(R.string.nfirstdayofweek));

		WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
		dialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(dialogLayoutParams);

		listView = (ListView) dialog.findViewById(R.id.listviewperso);

		menuItems = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map = null;

		Calendar ccal = Calendar.getInstance();

		// The stored value is compared with the row index, so 0 means the first row.
		int localFirstDay = NPD_Preference.getFirstDayOfWeek(activity);

		// Step back to the most recent Monday, giving up after 10 tries
		int tries = 0;
		// From today, the calendar walks back one day at a time until DAY_OF_WEEK is MONDAY. For
		// example, a Thursday takes three steps and a Sunday six, so a normal week never reaches
		// the cap of 10.
		while (true)
		{
			int DayOfWeek = ccal.get(Calendar.DAY_OF_WEEK);
			if (DayOfWeek == Calendar.MONDAY)
			{
				break;
			}
			ccal.add(Calendar.DATE, -1);
			tries++;

			if (DayOfWeek == 0)
			{
				tries = 10;
			}

			if (tries >= 10)
			{
				break;
			}

		}

		// Each row i passes the Monday-based ccal and i to formatWeekdayName. Row i is on only
		// when it equals the stored value.
		for (int i = 0; i < 7; i++)
		{
			String day = AlarmSpec.formatWeekdayName(ccal, i, true);

			map = new HashMap<String, String>();
			map.put("titre", day);
			if (localFirstDay == i)
			{
				map.put("img", String.valueOf(R.drawable.ic_radio_on));
			}
			else
			{
				map.put("img", String.valueOf(R.drawable.ic_radio_off));
			}

			menuItems.add(map);
		}

		adapter = new SimpleAdapter(activity.getBaseContext(), menuItems, R.layout.apnd_listmenu_img_right,
				new String[]
				{ "img", "titre" }, new int[]
				{ R.id.img, R.id.titre });

		Button cancelButton = (Button) dialog.findViewById(R.id.bViewCancel);
		cancelButton.setVisibility(View.GONE);

		// The dismiss listener is built with this activity.
		dialog.setOnDismissListener(new FirstDayDismissListener(this));

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(activity);

		dialog.show();

	}

	/**************************************************************************************************
	 * onItemClick
	 **************************************************************************************************/
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list position is stored unchanged, so the value saved matches the row index used for
		// marking in onCreate.
		NPD_Preference.setFirstDayOfWeek(activity, position);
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
			// The intent has an action but no extras; the choice itself is already saved by
			// onItemClick.
			Intent resultIntent = new Intent(ACTION_WEEK_FIRST_DAY);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
