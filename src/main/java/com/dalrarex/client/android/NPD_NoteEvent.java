/*
 * Edits one alarm specification (AlarmSpec) for a caller that starts this activity with the
 * ACTION_EXTRA action and a serialized spec in REMINDER_EXTRA, and hands the edited spec back the
 * same way. onCreate decodes the spec into event, snapshots it as originalEvent, binds views and
 * listener objects, and fills every field from event. Picker lists are opened through
 * showPickerDialog, and a choice comes back through onCellItemClick, which writes into event and
 * redraws the matching field. The back key compares serialized event and originalEvent to decide
 * whether to ask about saving, and setSaveResult or setDeletedResult writes the activity result.
 * The static selectedAmountIndex is shared by all instances.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Also acts as the RowCellCallback for its own ListActionDialog pickers, receiving their
 * selections in onCellItemClick.
 */
public class NPD_NoteEvent extends Activity implements AdapterView.OnItemClickListener, RowCellCallback 
{
		
	/**
	 * ACTION_EXTRA serves as the expected incoming action and as the action of the result intent;
	 * REMINDER_EXTRA carries the serialized AlarmSpec in both directions; TITLE_EXTRA is optional.
	 */
	public static  String ACTION_EXTRA    = "com.dalrarex.client.android.EVENT_ACTION";
	public static  String REMINDER_EXTRA  = "com.dalrarex.client.android.EVENT_REMINDER";	
	public static  String TITLE_EXTRA	   = "com.dalrarex.client.android.EVENT_TITLE";
	
	/**
	 * Alias of the activity, passed as context and as callback to dialogs and helpers.
	 */
	NPD_NoteEvent self = this;
	
	Button discardButton 	= null;
	Button saveButton 		= null;
	Button deleteButton 	= null;
	
	LinearLayout repeatEventLayout = null;
	
	NPD_DatePicker startDatePicker 		= null; 		// Start date picker
	NPD_TimePicker startTimePicker 		= null; 		// Start time picker
	
	LinearLayout repeatAlarmLayout = null; 
	LinearLayout repeatEndLayout   = null;
	
	TextView     intervalNameView = null;	
	EditText repeatEdit    	= null;
	EditText alertEdit 	   	= null;
	TextView alertView	   	= null;
	NPD_DatePicker endDatePicker = null;
	EditText intervalEdit = null;

	NPD_AttrSwitch repeatSwitch 	= null; 
	NPD_AttrSwitch endSwitch     	= null;

	
	private LinearLayout unusedLayout = null;

	boolean is24Hour 	 = false;
	/**
	 * ORed with the serialized comparison in onKeyDown, so when it is set the save prompt appears
	 * even if the spec text is unchanged.
	 */
	boolean dirty        = false;
	
	private String    action  	   = new String(""); // action of the starting intent
	/**
	 * Working copy that all pickers and callbacks write into.
	 */
	public AlarmSpec  event     	  = null;
	/**
	 * Built from a serialize round trip, so edits to event never reach it; onKeyDown compares the
	 * two by their serialized strings.
	 */
	public AlarmSpec  originalEvent = null; // copy used to detect unsaved changes
	public AlarmSpec  backupEvent   = null;

	int dateFormat = AlarmSpec.formatDefault;
	
	String   eventTitle     = new String("");
	String   reminderData   = new String("");
	
	String[] reminderUnits  = new String[4];
	String[] priorityNames  = new String[3];
	
	String[] unitNames  = new String[6];
	
	private String unusedText = "";
	private String unusedText2 = "";
	
	TextView weekDayView = null;
	
	private int priorityIndex = 0;
	
	String prefValue = "";
	
	// Alarm alert times
	static int[] amounts = { 0, 5, 10, 15, 20, 25, 30, 45, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 18, 24, 2, 3, 1, 2 };
	// Unit of each alert amount, as index into unitNames
	static int[] amountUnits = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 4, 5 };
	// Time (minutes) before alarm alert
	static int[] durationMinutes = { 0, 5, 10, 15, 20, 25, 30, 45, 60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 660, 720, 1080, 1440, 2880, 4320, 10080, 20160 };
	
	// Time (minutes) before alert time
	static int[] alertIntervals = { 0, 1, 2, 5, 10, 15, 20, 30 };
	
	// Currently selected alarm amount
	static int selectedAmountIndex = 0;
		
	// Selector dialog values
	static int KIND_MINUTES    = 1;
	/**
	 * Picker kinds: showPickerDialog uses them to choose title and items, and onCellItemClick
	 * branches on the same values to decide which event field a choice updates.
	 */
	static int KIND_AMOUNT     = 2;
	static int KIND_INTERVAL   = 3;
	static int KIND_END_COUNT  = 4;
	static int KIND_PRIORITY   = 5;
	static int KIND_REPEAT_TYPE = 6;
	static int STATE_SET    = 1;
	
	/**
	 * Nine entries, all the same round white shape.
	 */
	public static int [] categoryDrawables = { 
		R.drawable.shape_category_round_white,
		R.drawable.shape_category_round_white,
		R.drawable.shape_category_round_white,
		R.drawable.shape_category_round_white,
		R.drawable.shape_category_round_white,
		R.drawable.shape_category_round_white,
		R.drawable.shape_category_round_white,
		R.drawable.shape_category_round_white,
		R.drawable.shape_category_round_white };
	
	/**
	 * The switch listeners get this activity at field initialisation and call back into it.
	 */
	private SwitchChangeCallback repeatSwitchListener = new RepeatToggleListener(this);	
	
	private SwitchChangeCallback endSwitchListener = new EndToggleListener(this);
    
	/**
	 * Filled in buildMonthlyRepeatLabel; index 0-3 are first to fourth and index 4 is used for a
	 * fifth occurrence of a weekday.
	 */
	String [] ordinalNames = new String[5];
	
	/**
	 * Cached text for the monthly-by-weekday rule; updateRepeatFields shows it as is, so it must
	 * be rebuilt whenever the start date changes.
	 */
	String monthlyRepeatLabel =  new String("");

	private View.OnClickListener repeatClickListener = new RepeatOptionsClickListener(this);	

	@Override
	public final void onCellItemClick(int dialogCode, int position) { 
		if (chooser != null){ chooser.dismiss(); }
	    // Minutes picker: position indexes alertIntervals directly; the unit is left as is and no
	    // field is redrawn.
	    if (dialogCode == KIND_MINUTES){ event.reminderAmount = alertIntervals[position];
		} else if (dialogCode == KIND_AMOUNT){ 
			if (position == 0){ event.reminderUnit = AlarmSpec.frequencyNone; } else { 
				event.reminderAmount = durationMinutes[position - 1];
				event.reminderUnit = AlarmSpec.frequencyMinutely;  
			}			
			selectedAmountIndex = position - 1;
			updateAlertField();
		} else if (dialogCode == KIND_INTERVAL){ 
			// The interval list shows 01..30, so position 0 means an interval of 1.
			event.interval = position + 1; 
			updateIntervalField(); 
		} else if (dialogCode == KIND_END_COUNT){ event.occurrenceCount = position + 1; 
		} else if (dialogCode == KIND_REPEAT_TYPE){
			// Positions 0-5 map in order to daily, weekdays, weekly, monthly by day, monthly by
			// weekday and yearly; any other position clears the repeat.
			if (position == 0){ event.frequency = AlarmSpec.frequencyDaily;
			} else if (position == 1){ event.frequency = AlarmSpec.frequencyWeekdays;
			} else if (position == 2){ event.frequency = AlarmSpec.frequencyWeekly;
			} else if (position == 3){ event.frequency = AlarmSpec.frequencyMonthlyByMonthDay;
			} else if (position == 4){ event.frequency = AlarmSpec.frequencyMonthlyByWeekday; 
			} else if (position == 5){ event.frequency = AlarmSpec.frequencyYearly;
			} else { event.frequency = AlarmSpec.frequencyNone; }
			// Keeps the repeat switch in step with the chosen frequency before the labels are
			// redrawn.
			repeatSwitch.setChecked(event.frequency == AlarmSpec.frequencyNone ? false : true);
			updateRepeatFields();
		}
	}
	
	/**
	 * Works on a copy so the caller's calendar is not moved. It steps back one day at a time, at
	 * most ten times, until the weekday equals weekDayOrder[firstDay]; kind 2 then adds four days.
	 * If that entry is Monday and the date is a Wednesday, two steps reach Monday and kind 2
	 * yields Friday.
	 */
	private String formatWeekdayDate(Calendar cal, int fieldKind, boolean showYear){
		Calendar localCal = Calendar.getInstance();
		localCal.setTimeInMillis(cal.getTimeInMillis());
		int firstDay = NPD_Preference.getFirstDayOfWeek(self);
		// step back to the first day of the week
		for (int i = 0; i < 10; i++){
			int dayOfWeek = localCal.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == NPD_HomeCalendar.weekDayOrder[firstDay]){ break; }
			localCal.add(Calendar.DATE,  -1);
			if (dayOfWeek == 0){ break; }
		}
		if (fieldKind == 2){ localCal.add(Calendar.DATE, 4); }
		return AlarmSpec.formatWeekdayName(localCal, 0, showYear);
	}
	
	/**
	 * Weekday repeat label, ranging from the first day of the week holding recurrenceBase to four
	 * days later.
	 */
	final String describeDayRepeat(){
		String fromDay = formatWeekdayDate(event.recurrenceBase, 1, false);
		String toDay   = formatWeekdayDate(event.recurrenceBase, 2, false);		
		return getString(R.string.nrepeatdayext) + " (" + fromDay + "-" + toDay + ")";
	}
	
	/**
	 * Word order depends on the locale's ISO3 country: for "RUS" the day number comes before the
	 * month-day word, elsewhere after it.
	 */
	final String describeMonthRepeat(){

		final String country = getResources().getConfiguration().locale.getISO3Country();
		
		int day = event.recurrenceBase.get(Calendar.DATE);
		
		if (!country.equals("RUS")){
			return getString(R.string.nrepeatmonth) + " (" + getString(R.string.nrepeatmonthday) + " " + day + ")";
		} else {
			return getString(R.string.nrepeatmonth) + " (" + day + " " + getString(R.string.nrepeatmonthday) + ")";
		}  	    	
	}
	
	/**
	 * Finds which occurrence of its weekday recurrenceBase is within its month, builds
	 * monthlyRepeatLabel from it and stores weekday, ordinal and month day in event, so every call
	 * also changes event.
	 */
	private void buildMonthlyRepeatLabel(){
		int ordinal = 0;
		ordinalNames[0] = getString(R.string.nrepeatfirst);
		ordinalNames[1] = getString(R.string.nrepeatsecond);
		ordinalNames[2] = getString(R.string.nrepeatthird);
		ordinalNames[3] = getString(R.string.nrepeatfourth);
		ordinalNames[4] = getString(R.string.nrepeatlast);	    	
    	int weekday = event.recurrenceBase.get(Calendar.DAY_OF_WEEK);
    	int day 	= event.recurrenceBase.get(Calendar.DATE);
    	int month 	= event.recurrenceBase.get(Calendar.MONTH);
    	int year 	= event.recurrenceBase.get(Calendar.YEAR);
    	Calendar referenceDate = Calendar.getInstance();
    	referenceDate.setTimeInMillis(event.recurrenceBase.getTimeInMillis());
    	// The walk starts on the 1st and is bounded by the month length, so it always reaches the
    	// base date and ordinal ends between 1 and 5.
    	referenceDate.set(Calendar.DAY_OF_MONTH, 1);
    	int daysInMonth = referenceDate.getActualMaximum(Calendar.DAY_OF_MONTH);
    	// count how many times this weekday occurs up to the date
    	for (int i = 0; i < daysInMonth; i++){
    		int thisDay = referenceDate.get(Calendar.DAY_OF_WEEK);
    		int thisDate = referenceDate.get(Calendar.DATE);
    		int thisMonth = referenceDate.get(Calendar.MONTH);
    		int thisYear = referenceDate.get(Calendar.YEAR);
    		// Example: in a month whose 1st is a Wednesday, base Friday 17 counts Fridays 3, 10
    		// and 17, giving ordinal 3 and ordinalNames[2].
    		if (thisDay == weekday){ ordinal++; }
    		// Month and year are compared too, though the walk never leaves the base month.
    		if ((month == thisMonth) && (day == thisDate) && (year == thisYear)){ 
    			break;
    		}
    		referenceDate.add(Calendar.DATE, 1);
    	}
    	String date = AlarmSpec.formatWeekdayName(event.recurrenceBase, 0, true);
    	monthlyRepeatLabel = getString(R.string.nrepeatmonth) + " (" + ordinalNames[ordinal - 1] + " " + date + ")";
    	event.weekdayNumber    = weekday;
    	event.weekOrdinal  = ordinal;
    	event.monthDay   = day;    	
	}
	
	/**
	 * Pads to two digits: 7 shows as "07", 12 as "12".
	 */
	private void updateIntervalField(){
		String intervalDescription = event.interval < 10 ? 
				"0" + event.interval : "" + event.interval;
		intervalEdit.setText(intervalDescription); 
	}
	
	/**
	 * Text comes from the static tables at selectedAmountIndex: index 9 gives amounts 2 and
	 * unitNames[2], i.e. "02" plus the plural hours word, matching durationMinutes[9] = 120.
	 */
	private void updateAlertField(){
		if (event.reminderUnit == AlarmSpec.frequencyNone){ alertEdit.setText(getString(R.string.nno)); } 
	    else {    	    	
	    	String enabledText = amounts[selectedAmountIndex] < 10 ? 
	    			"0" + amounts[selectedAmountIndex] : "" + amounts[selectedAmountIndex];	    	
		    alertEdit.setText(enabledText + " " + unitNames[amountUnits[selectedAmountIndex]]);
	    }
	}
	
	/**
	 * durationMinutes is ascending, so the loop keeps the last entry not above reminderAmount and
	 * stops at an exact match or the first larger entry. For 50 minutes it passes 45 at index 7
	 * and stops at 60, leaving index 7; anything past 20160 ends on the last index, 25.
	 */
	private void findAmountIndex(){
		if (event.reminderUnit == AlarmSpec.frequencyNone){
    		selectedAmountIndex = 0; 
    	} else {
    		try {
    			selectedAmountIndex = 0;
    		    for (int i = 0; i < durationMinutes.length; i++){
    		    	if (event.reminderAmount == durationMinutes[i]){
    		    		selectedAmountIndex = i;
    		    		break;
    		    	} else if (event.reminderAmount < durationMinutes[i]){
    		    		break;
    		    	} else { selectedAmountIndex = i; }    		    	
    		    }
    		} catch (Exception e){ }
    	}
	}
		
	/**
	 * The repeat text and the end section are hidden when no frequency is set; the interval unit
	 * label follows the frequency.
	 */
	final void updateRepeatFields(){
		repeatEdit.setVisibility(event.frequency == AlarmSpec.frequencyNone ? View.GONE : View.VISIBLE);
	    repeatEndLayout.setVisibility(event.frequency == AlarmSpec.frequencyNone ? View.GONE : View.VISIBLE);	    	    
	    if (event.frequency == AlarmSpec.frequencyNone){
	        intervalNameView.setText(getString(R.string.nreminddays));	        
	    	repeatEdit.setText(getString(R.string.nrepeatno));	    	
	    } else if (event.frequency == AlarmSpec.frequencyDaily){
	        intervalNameView.setText(getString(R.string.nreminddays));	        
	        repeatEdit.setText(getString(R.string.nrepeatday));
	    } else if (event.frequency == AlarmSpec.frequencyWeekdays){
	        intervalNameView.setText(getString(R.string.nreminddays));	        
	        repeatEdit.setText(describeDayRepeat());
	    } else if (event.frequency == AlarmSpec.frequencyWeekly){
	        intervalNameView.setText(getString(R.string.nremindweeks));
	   		repeatEdit.setText(getString(R.string.nrepeatweek));
	    } else if (event.frequency == AlarmSpec.frequencyMonthlyByMonthDay){
	        intervalNameView.setText(getString(R.string.nremindmonths));
	    	repeatEdit.setText(describeMonthRepeat());
	    } else if (event.frequency == AlarmSpec.frequencyMonthlyByWeekday){
	        intervalNameView.setText(getString(R.string.nremindmonths));
	   		repeatEdit.setText(monthlyRepeatLabel);
	    } else {
	    	if (event.frequency == AlarmSpec.frequencyYearly){
		        intervalNameView.setText(getString(R.string.nremindyears));
	    	}	    	
	        repeatEdit.setText(getString(R.string.nrepeatyear));
	    }
	}
	
	/**
	 * The most recently shown picker; onCellItemClick dismisses it before applying a choice.
	 */
	ListActionDialog chooser = null;
	
	final void performAction(int code){
		showPickerDialog(code);
	}
	
	/**
	 * A new dialog is built on every call; the title and item list depend on dialogCode.
	 */
	public final void showPickerDialog(int dialogCode){
			    
		chooser = new ListActionDialog(self, self, "", ListActionDialog.dismissPending);
		
		if (dialogCode == this.KIND_MINUTES){ chooser.setTitle(getString(R.string.reminder)); }
    	if (dialogCode == this.KIND_AMOUNT){ chooser.setTitle(getString(R.string.reminder)); }		
    	if (dialogCode == this.KIND_INTERVAL){ chooser.setTitle(getString(R.string.caleventrepeatfreq)); }    	
    	if (dialogCode == this.KIND_END_COUNT){ chooser.setTitle(getString(R.string.caleventendafterocc)); }    	
    	if (dialogCode == this.KIND_PRIORITY){ chooser.setTitle(getString(R.string.eventpriority)); }
		    
		if (dialogCode == this.KIND_MINUTES){
			for (int i = 0; i < alertIntervals.length; i++){
				int alertStart = alertIntervals[i];
				String secondText = alertStart < 10 ? "0" + alertStart : "" + alertStart;
				MenuEntry amountItem = new MenuEntry(0, getResources().getDrawable(R.drawable.empty), secondText);
				chooser.addItem(amountItem);
		    }
		}    
        
		// The "no" entry goes first, so list position i+1 is amounts[i], the offset
		// onCellItemClick undoes.
		if (dialogCode == this.KIND_AMOUNT){
			MenuEntry noItem = 
		    		new MenuEntry(0, getResources().getDrawable(R.drawable.empty), getString(R.string.nno));
		    if (event.reminderUnit == AlarmSpec.frequencyNone){ noItem.setChecked(true); }
		    chooser.addItem(noItem);
		    for (int i = 0; i < amounts.length; i++){
		    	String firstPart = amounts[i] < 10 ? "0" + amounts[i] : "" + amounts[i];
		    	MenuEntry amountItem = new MenuEntry(0, getResources().getDrawable(R.drawable.empty), firstPart + " " + unitNames[amountUnits[i]]);
		    	// An amount is checked only when a minutely reminder is set, so the "no" entry and
		    	// an amount are never both checked.
		    	if (selectedAmountIndex == i && event.reminderUnit == AlarmSpec.frequencyMinutely){ amountItem.setChecked(true); }
		    	chooser.addItem(amountItem);
		    }
		}


		// Thirty entries 01..30 for the repeat interval.
		if (dialogCode == this.KIND_INTERVAL){
		    for (int i = 0; i < 30; i++){
		    	String countText = i + 1 < 10 ? "0" + (i + 1) : "" + (i + 1);
		    	MenuEntry dayItem = new MenuEntry(0, getResources().getDrawable(R.drawable.empty), countText);
			    chooser.addItem(dayItem);
		    }
		}
		
		// One hundred entries 01..100 for the number of occurrences.
		if (dialogCode == this.KIND_END_COUNT){
		    for (int i = 0; i < 100; i++){
		    	String countText = i + 1 < 10 ? "0" + (i + 1) : "" + (i + 1);
		    	MenuEntry dayItem = new MenuEntry(0, getResources().getDrawable(R.drawable.empty), countText);
			    chooser.addItem(dayItem);
		    }
		}
		
		// The check mark follows priorityIndex.
		if (dialogCode == this.KIND_PRIORITY){
		    for (int i = 0; i < 3; i++){
		    	MenuEntry priorityItem = new MenuEntry(0, getResources().getDrawable(R.drawable.empty), priorityNames[i]);
		    	priorityItem.setChecked(priorityIndex == i);
			    chooser.addItem(priorityItem);
		    }
		}
		
	    // The picker kind is passed to the dialog along with the items.
	    chooser.setPosition(dialogCode);
	    chooser.show(); 	    
	}
	
	@Override 
	public boolean onKeyDown(int key, KeyEvent evt){
		boolean result = false;
		if (key == KeyEvent.KEYCODE_BACK){
			if (!event.serialize().equals(originalEvent.serialize()) || dirty){	
				AlertDialog.Builder builder = new AlertDialog.Builder(self);
	    	    builder.setMessage("     " + getString(R.string.saven) + "     ");
	    	    builder.setPositiveButton(getString(R.string.nyes), new ConfirmYesDialogListener(this)); 
	    	    builder.setNegativeButton(getString(R.string.nno), new ConfirmNoDialogListener(this));
	    	    builder.show();
	    	    // Returns without calling super, so this back press does not close the activity.
	    	    return result;
			} else {
				// setSaveResult only sets the result. The default back handling below is what
				// closes the activity.
				setSaveResult(false);
			}
		}
		result = super.onKeyDown(key, evt);
		return result;
	}
 	
	/**
	 * Writes a result only when started with ACTION_EXTRA. On save the spec is marked pending and
	 * advanced to its next occurrence before being serialized, so the caller gets the advanced
	 * times. It never finishes the activity itself.
	 */
	protected final void setSaveResult(boolean save){
		if (save){
			if (NPD_NoteEvent.ACTION_EXTRA.equals(action)){
				Intent intent = new Intent(NPD_NoteEvent.ACTION_EXTRA);
				intent.setAction(NPD_NoteEvent.ACTION_EXTRA);
				event.state = AlarmSpec.statePending;
				event.advanceToNextOccurrence(true);
				String encodedData = event.serialize(); 
				intent.putExtra(NPD_NoteEvent.REMINDER_EXTRA, encodedData);
				setResult(RESULT_OK, intent);	
			}
		} else {
			// Cancel sets RESULT_CANCELED with no data, whatever the starting action.
			setResult(RESULT_CANCELED);
		}	
	}
	
	/**
	 * Does nothing unless the activity was started with ACTION_EXTRA, and does not finish the
	 * activity.
	 */
	protected final void setDeletedResult(){
		// The event is returned with RESULT_OK, alert, repeat and end cleared, and state stateDeleted
		// set. The caller gets an explicit delete rather than a cancel.
		if (NPD_NoteEvent.ACTION_EXTRA.equals(action)){
			Intent intent = new Intent(NPD_NoteEvent.ACTION_EXTRA);
			intent.setAction(NPD_NoteEvent.ACTION_EXTRA);
			event.reminderUnit = AlarmSpec.frequencyNone;
			event.frequency = AlarmSpec.frequencyNone;
			event.endType = AlarmSpec.endAfterCount; 
			event.occurrenceCount = 0;
			event.state = AlarmSpec.stateDeleted;
			String encodedData = event.serialize(); 
			intent.putExtra(NPD_NoteEvent.REMINDER_EXTRA, encodedData);
			setResult(RESULT_OK, intent);	
		}
	}
	
	private ThreeIntCallback startDateListener = new StartDateSetListener(this);
	
	private TimeChangeCallback startTimeListener = new StartTimeSetListener(this);
	
	private ThreeIntCallback endDateListener = new EndDateSetListener(this);
    
	private View.OnClickListener endCountClickListener = new EndCountClickListener(this);
	
	private View.OnClickListener alertClickListener = new AlertAmountClickListener(this);
    
	private View.OnClickListener intervalClickListener = new IntervalClickListener(this);

	private View.OnClickListener priorityClickListener = new PriorityClickListener(this);

	private View.OnClickListener alertMinutesClickListener = new AlertMinutesClickListener(this);

	private View.OnClickListener discardClickListener  = new DiscardClickListener(this);
    private View.OnClickListener deleteClickListener  =  new DeleteClickListener(this);		
	private View.OnClickListener saveClickListener = new SaveClickListener(this);
	
	/**
	 * Pushes the start date and time of event into the pickers and the weekday label, formatted
	 * with dateFormat and is24Hour, which must be read first.
	 */
	final void refreshStartFields(){     
		final byte hour   = event.getHour(AlarmSpec.refStart);
		final byte minute = event.getMinute(AlarmSpec.refStart);
		final short year  = event.getYear(AlarmSpec.refStart);
		final byte month  = event.getMonth(AlarmSpec.refStart);
		final byte day    = event.getDay(AlarmSpec.refStart);
		
		weekDayView.setText(event.weekdayName(true));
		
		startTimePicker.setTime(hour, minute);
		startDatePicker.setDate(year, month, day);
		startTimePicker.set24Hour(is24Hour);

		startDatePicker.setText(event.formatRelativeDate(self, dateFormat, AlarmSpec.refStart));
		startTimePicker.setText(event.formatTime(is24Hour, AlarmSpec.refStart));		
		// The monthly rule and its labels follow the start date.
		buildMonthlyRepeatLabel();
		updateRepeatFields();
	}
	
	/**
	 * Same as refreshStartFields but for the until date, used when the repeat has an end.
	 */
	final void refreshEndDateFields(){		
		final short year  = event.getYear(AlarmSpec.refUntil);
		final byte month  = event.getMonth(AlarmSpec.refUntil);
		final byte day    = event.getDay(AlarmSpec.refUntil);
		
		endDatePicker.setDate(year, month, day);
		endDatePicker.setText(event.formatRelativeDate(self, dateFormat, AlarmSpec.refUntil));
	}
	
	/**
	 * Results from other activities are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent value){
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
  /**
   * Order matters: the unit and priority names are loaded before any field is drawn, event exists
   * before the views are bound, and originalEvent is taken before the refresh calls.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  
    super.onCreate(savedInstanceState);
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Intent serviceIntent = getIntent();

    prefValue      			   = NPD_Preference.getCalendarName(this);
        
	reminderUnits[0] = getString(R.string.nremindminutes);
	reminderUnits[1] = getString(R.string.nremindhours);
	reminderUnits[2] = getString(R.string.nreminddays);
	reminderUnits[3] = getString(R.string.nremindweeks);
	
	unitNames[0] = getString(R.string.nremindminutes);
	unitNames[1] = getString(R.string.nremindhour);
	unitNames[2] = getString(R.string.nremindhours);
	unitNames[3] = getString(R.string.nreminddays);
	unitNames[4] = getString(R.string.nremindweek);
	unitNames[5] = getString(R.string.nremindweeks);

	priorityNames[0] = getString(R.string.prioritylow);
	priorityNames[1] = getString(R.string.prioritymedium);
	priorityNames[2] = getString(R.string.priorityhigh);
              
    // With any other action finish() is requested, but setup below still runs.
    action = serviceIntent.getAction();
	
	if (ACTION_EXTRA.equals(action)){
		reminderData = serviceIntent.getStringExtra(REMINDER_EXTRA);
		if (serviceIntent.getStringExtra(TITLE_EXTRA) != null){ eventTitle = serviceIntent.getStringExtra(TITLE_EXTRA); }
	} else { finish(); }

	// A null or empty extra gives a default AlarmSpec.
	if (reminderData != null){
		if (reminderData.length() > 0){ event = new AlarmSpec(reminderData); } 
		else { event = new AlarmSpec();	}	
	} else { event = new AlarmSpec(); }
	
	originalEvent = new AlarmSpec(event.serialize());
	
	setContentView(R.layout.anpd_event_main);
    
	discardButton = (Button)findViewById(R.id.bDiscardAlarm);
	discardButton.setOnClickListener(discardClickListener);
	
	deleteButton = (Button)findViewById(R.id.bDeleteAlarm);
	deleteButton.setOnClickListener(deleteClickListener);	
	
	saveButton = (Button)findViewById(R.id.bSaveAlarm);
	saveButton.setOnClickListener(saveClickListener);
	
	repeatEdit = (EditText)findViewById(R.id.et_repeatAlarm);
	repeatEdit.setOnClickListener(repeatClickListener);
		
	alertEdit   = (EditText)findViewById(R.id.et_alarmAlert);		
	
	alertView   = (TextView)findViewById(R.id.tv_alarmAlert);
	
	// Both the alert field and its label open the amount picker.
	alertEdit.setOnClickListener(alertClickListener);
	alertView.setOnClickListener(alertClickListener);
	
	repeatEventLayout = (LinearLayout)findViewById(R.id.ly_repeatEvent);
		
	repeatAlarmLayout   = (LinearLayout)findViewById(R.id.ly_repeatAlarm);
	repeatEndLayout     = (LinearLayout)findViewById(R.id.ly_repeatEnd);
	
	intervalEdit = (EditText)findViewById(R.id.et_alarmInterval);
	intervalEdit.setOnClickListener(intervalClickListener);
	intervalNameView  = (TextView)findViewById(R.id.tv_alarmIntervalName);
	
	repeatSwitch = (NPD_AttrSwitch)findViewById(R.id.ob_switchRepeat);
	repeatSwitch.setListener(repeatSwitchListener);
	endSwitch   = (NPD_AttrSwitch)findViewById(R.id.ob_switchEnd);
	endSwitch.setListener(endSwitchListener);
		
	startTimePicker = (NPD_TimePicker)findViewById(R.id.ob_timeStart);
	startDatePicker = (NPD_DatePicker)findViewById(R.id.ob_dateStart);
	endDatePicker   = (NPD_DatePicker)findViewById(R.id.ob_dayLimit);    

	startTimePicker.setOnTimeChangeListener(startTimeListener);
	startDatePicker.setOnDateChangedListener(startDateListener);    
	endDatePicker.setOnDateChangedListener(endDateListener);    
	
	weekDayView = (TextView)findViewById(R.id.tx_weekDay);
        
    // Read here, before the refresh calls below format dates and times with them.
    dateFormat = NPD_Preference.getDateFormatId(this);
    is24Hour = android.text.format.DateFormat.is24HourFormat(this);
    
    refreshStartFields();
    refreshEndDateFields(); 
	
	buildMonthlyRepeatLabel();
	
	// Must run before updateAlertField, which indexes the tables with selectedAmountIndex.
	findAmountIndex();
	
	repeatSwitch.setChecked(event.frequency == AlarmSpec.frequencyNone ? false : true);		
	updateRepeatFields();
	updateIntervalField();	
	updateAlertField();
	
	// The end switch and the end date picker follow endType; INVISIBLE keeps the picker's space in
	// the layout.
	endSwitch.setChecked(event.endType == AlarmSpec.endNever ? false : true);
	endDatePicker.setVisibility(event.endType == AlarmSpec.endNever ? View.INVISIBLE : View.VISIBLE);

	// The keyboard stays hidden; the edit fields here open pickers on click.
	getWindow().setSoftInputMode(
	    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
	);    
       
  }

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    return true;  
}


@Override
public boolean onOptionsItemSelected(MenuItem menuItem){
	return true;
}

/**
 * Empty handlers for the list, cell, header and long-click callbacks; this screen reacts only to
 * onCellItemClick.
 */
@Override
public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
}

@Override
public final void onCellClick(int row, int column) {
	 
}

@Override
public final void onHeaderClick(int column) {	 
}

@Override
public final void onRowLongClick(int row) {	 
}

@Override
public final void onItemLongClick(int position) {
	 
}

/**
 * The lifecycle overrides below only delegate to Activity.
 */
@Override
protected void onDestroy() {
	super.onDestroy();
}
	
@Override
protected void onPause(){
	super.onPause();
}

@Override
protected void onResume(){
	super.onResume();
}

}
