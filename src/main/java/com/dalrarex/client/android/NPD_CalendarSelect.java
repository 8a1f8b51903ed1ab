/*
 * Lets the user pick one calendar or none with up to nine radio buttons. Button 0 means no
 * calendar and buttons 1 to 8 show the first eight calendars from CalendarManager, each checked
 * when its name equals the stored calendar name. All buttons share CalendarSelectClickListener,
 * and saveSelection maps a button index back to a calendar and writes its name, account and id to
 * preferences.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class NPD_CalendarSelect extends Activity {
	
	RadioButton[] optionButtons = new RadioButton[10]; 
	List<ItemEntry> options = new ArrayList<ItemEntry>();
	
	private void bindOption(int position, String currValue)
	{
		// The calendar at list position p is shown on button p+1 because button 0 is the none
		// choice; position 2 lands on button 3.
		optionButtons[position + 1].setVisibility(View.VISIBLE);	//set and show
        optionButtons[position + 1].setText(options.get(position).name);
        if (currValue.equals(options.get(position).name))
        {
        	optionButtons[position + 1].setChecked(true);
        }	
	}
	
    /**
     * sel is a button index: sel 3 stores options.get(2), while sel 0 clears name and account and
     * leaves the stored calendar id as it was.
     */
    final void saveSelection(int sel) {
		if (sel == 0)
		{			
			NPD_Preference.setCalendarAccount(this, "");
			NPD_Preference.setCalendarName(this, "");
		}
		else
		{				
			NPD_Preference.setCalendarName(this, options.get(sel - 1).name);
			NPD_Preference.setCalendarAccount(this, options.get(sel - 1).account); 
			NPD_Preference.setCalendarId(this, options.get(sel - 1).calendarId);
		}    	
    }
	
	private View.OnClickListener optionClickListener = new CalendarSelectClickListener(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.anpd_calendar_select);
        
        optionButtons[0] = (RadioButton) findViewById(R.id.id_calendar0);
        optionButtons[1] = (RadioButton) findViewById(R.id.id_calendar1);
        optionButtons[2] = (RadioButton) findViewById(R.id.id_calendar2);
        optionButtons[3] = (RadioButton) findViewById(R.id.id_calendar3);
        optionButtons[4] = (RadioButton) findViewById(R.id.id_calendar4);
        optionButtons[5] = (RadioButton) findViewById(R.id.id_calendar5);
        optionButtons[6] = (RadioButton) findViewById(R.id.id_calendar6);
        optionButtons[7] = (RadioButton) findViewById(R.id.id_calendar7);
        optionButtons[8] = (RadioButton) findViewById(R.id.id_calendar8);
     
        for (int i = 0; i < 9; i++)
        {
        	optionButtons[i].setOnClickListener(optionClickListener);
        }
        options = new CalendarManager(this).loadCalendars();
        // Matching is by name only, so the stored account and id play no part in choosing the
        // checked button.
        String chosen = NPD_Preference.getCalendarName(this);
        
        if (this.options != null)
        {   	
        	int calCount = options.size();        
        	
        	// When a name is stored but no calendar bears it, no button is checked.
        	if ((calCount == 0) || (chosen.length() == 0))
        	{
        		optionButtons[0].setChecked(true);
        	}	
        	        
        	// Only calendars 0 to 7 are bound; any beyond the eighth are not shown.
        	if (calCount > 0)
        	{  		
				bindOption(0, chosen);
        	}
        	if (calCount > 1)
        	{   		
				bindOption(1, chosen);
        	}	
        	if (calCount > 2)
        	{   		
				bindOption(2, chosen);
        	}		
        	if (calCount > 3)
        	{  		
				bindOption(3, chosen);
        	}	
        	if (calCount > 4)
        	{  		
				bindOption(4, chosen);
        	}
        	if (calCount > 5)
        	{  		
				bindOption(5, chosen);
        	}	
        	if (calCount > 6)
        	{   		
				bindOption(6, chosen);
        	}		
        	if (calCount > 7)
        	{   		
				bindOption(7, chosen);
        	}	
        }        
    }
 
}
