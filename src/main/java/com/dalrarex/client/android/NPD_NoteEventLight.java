/*
 * Edits a reminder (AlarmSpec) along with a note's text and task priority in a dialog-styled
 * screen, then hands the encoded reminder back to the caller. onCreate reads the intent action
 * (eventActionKey, eventCreateKey or eventTaskKey), decodes the reminder extra into currentEvent
 * and keeps a decoded copy of its encoding in originalEvent. setSaveResult and setDeletedResult
 * then build the result intent according to that same action. On Back, onKeyDown compares the two
 * encodings to decide whether to ask about saving. Only the create path writes a Note, through the
 * NoteManager that onCreate loads and onDestroy closes.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class NPD_NoteEventLight extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * eventActionKey, eventCreateKey and eventTaskKey are the intent actions that onCreate and the
	 * result methods switch on. eventReminderKey, eventTitleKey, eventContentKey and
	 * eventPriorityKey name extras that are read from the launching intent and written to the
	 * result.
	 */
	public static String					eventActionKey          = "com.dalrarex.client.android.EVENT_ACTION";
	public static String					eventTaskKey            = "com.dalrarex.client.android.EVENT_TASK";
	public static String					eventContentKey         = "com.dalrarex.client.android.EVENT_CONTENT";
	public static String					eventPriorityKey        = "com.dalrarex.client.android.EVENT_PRIORITY";
	public static String					eventCreateKey          = "com.dalrarex.client.android.EVENT_CREATE";
	public static String					eventReminderKey        = "com.dalrarex.client.android.EVENT_REMINDER";
	public static String					eventDateKey            = "com.dalrarex.client.android.EVENT_DATE";
	public static String					eventTimeKey            = "com.dalrarex.client.android.EVENT_TIME";
	public static String					eventTitleKey           = "com.dalrarex.client.android.EVENT_TITLE";

	/**
	 * Holds eight entries, all the same white round shape, so any index from 0 to 7 yields the
	 * same icon.
	 */
	public static int[]						priorityIcons           = { R.drawable.shape_category_round_white, 
																		R.drawable.shape_category_round_white, 
																		R.drawable.shape_category_round_white,
																		R.drawable.shape_category_round_white,
																	    R.drawable.shape_category_round_white,
																	    R.drawable.shape_category_round_white,
																	    R.drawable.shape_category_round_white,
																	    R.drawable.shape_category_round_white,
                                                                      };

	static int								stateIdle               = 0;
	static int								stateEditing            = 1;

	private Button							headerButton            = null;
	private NPD_NoteEventLight				activity                = this;

	RadioButton								pickerRadio1            = null;
	RadioButton								pickerRadio2            = null;
	RadioButton								pickerRadio3            = null;
	RadioButton								pickerRadio4            = null;
	RadioButton								pickerRadio5            = null;
	RadioButton								pickerRadio6            = null;
	RadioButton								pickerRadio7            = null;
	RadioButton								pickerRadio8            = null;
	RadioButton								pickerRadio9            = null;
	RadioButton								pickerRadio10           = null;

	EditText								descriptionEdit         = null;
	Button									discardButton           = null;
	Button									saveButton              = null;
	Button									deleteButton            = null;
	Button									optionButton            = null;
	CheckBox								reminderCheckBox        = null;
	CheckBox								dateCheckBox            = null;

	boolean									pendingChange           = false;
	boolean									dismissed               = false;

	/**
	 * Set from intent.getAction() in onCreate, which can be null. Every comparison is written as
	 * constant.equals(currentAction), so a null action matches no branch instead of throwing.
	 */
	private String							currentAction           = new String("");

	/**
	 * currentEvent is the spec being edited. onCreate assigns it on every path, including the one
	 * that calls finish(), so the result methods and onKeyDown can use it without a null check.
	 */
	public AlarmSpec						currentEvent            = null;
	public AlarmSpec						originalEvent           = null;
	public AlarmSpec						scratchEvent            = null;
	int										initialIndex            = AlarmSpec.formatDayMonthYear;
	/**
	 * A fresh Note is made in each onCreate. The create path fills it in and saves it; the task
	 * path sets only its alarmSpec.
	 */
	Note									eventData               = null;
	/**
	 * Loaded in onCreate so that the create path of setSaveResult can save into it, and closed in
	 * onDestroy.
	 */
	private NoteManager						eventStorage            = new NoteManager();

	String									titleText               = new String("");
	String									reminderText            = new String("");

	String[]								labelsA                 = new String[4];
	String[]								labelsB                 = new String[3];
	String[]								labelsC                 = new String[6];

	/**
	 * contentText and priority are filled only on the task path. Elsewhere they keep "" and 0,
	 * which decide the initial text box contents and radio state.
	 */
	private String							contentText             = "";
	private int								priority                = 0;
	RadioButton						    	highPriorityRadio       = null;
	RadioButton						    	lowPriorityRadio        = null;
	RadioButton						    	normalPriorityRadio     = null;

	/**
	 * Each listener is built with this activity, so these objects are the ones the buttons and
	 * radio buttons call back into.
	 */
	private View.OnClickListener			discardListener         = new LightCancelClickListener(this);
	private View.OnClickListener			deleteListener          = new LightDeleteClickListener(this);
	private View.OnClickListener			saveListener            = new LightSaveClickListener(this);
	private View.OnClickListener			highPriorityListener    = new LightHighPriorityClickListener(this);
	private View.OnClickListener			lowPriorityListener     = new LightLowPriorityClickListener(this);
	private View.OnClickListener			normalPriorityListener  = new LightNormalPriorityClickListener(this);

	/**
	 * Acts only for the eventActionKey action; other actions leave the result unchanged. Clears
	 * repeat and reminder frequency, ends after a count of 0 and sets status stateDeleted before
	 * returning RESULT_OK.
	 */
	protected final void setDeletedResult()
	{
		if ( eventActionKey.equals(currentAction) )
		{
			Intent resultIntent = new Intent(eventActionKey);
			resultIntent.setAction(eventActionKey);
			currentEvent.frequency = AlarmSpec.frequencyNone;
			currentEvent.reminderUnit = AlarmSpec.frequencyNone;
			currentEvent.endType = AlarmSpec.endAfterCount;
			currentEvent.occurrenceCount = 0;
			currentEvent.state = AlarmSpec.stateDeleted;
			// The deletion travels inside the encoded spec itself, under eventReminderKey, not as
			// a separate flag.
			String newEventDescription = currentEvent.serialize();
			resultIntent.putExtra(eventReminderKey, newEventDescription);
			setResult(RESULT_OK, resultIntent);
		}

	}

	/**
	 * Sets the result but never calls finish(). With doIt true and an action matching no branch,
	 * no result is set. Status is statePending for the reminder and task paths but stateScheduled for
	 * create.
	 */
	protected final void setSaveResult(boolean doIt)
	{
		// A false doIt, as onKeyDown passes when nothing changed, yields a bare RESULT_CANCELED
		// with no intent.
		if ( doIt == true )
		{
			if ( eventActionKey.equals(currentAction) )
			{
				Intent resultIntent = new Intent(eventActionKey);
				resultIntent.setAction(eventActionKey);
				currentEvent.state = AlarmSpec.statePending;
				String newEventDescription = currentEvent.serialize();
				resultIntent.putExtra(eventReminderKey, newEventDescription);
				setResult(RESULT_OK, resultIntent);
				return;
			}
			else if ( eventCreateKey.equals(currentAction) )
			{
				Intent resultIntent = new Intent(eventCreateKey);
				resultIntent.setAction(eventCreateKey);
				// The create result carries only the note's title, which is the id generated in
				// onCreate, and not the spec.
				resultIntent.putExtra(eventTitleKey, eventData.title);
				// The state is set before serialize() on the next lines, so the stored alarmSpec
				// already carries statePending.
				currentEvent.state = AlarmSpec.statePending;

				eventData.color = NPD_Home.DEFAULT_SETTING;
				eventData.alarmSpec = currentEvent.serialize();
				// The saved content is read from the text box at save time; contentText is not
				// used on this path.
				eventData.content = descriptionEdit.getText().toString();

				// onCreate sets titleText to "" on the create path, so the sentinel is used here
				// unless titleText was changed since.
				if ( titleText.length() > 0 )
				{
					eventData.displayTitle = new String(titleText);
				}
				else
				{
					eventData.displayTitle = NoteManager.getSentinel();
				}

				// The create path arms the reminder and saves the note here, before setting the
				// result, so the note is stored even if the caller ignores the result.
				eventData.onAlarmFired(eventData.alarmSpec, this);
				eventStorage.saveNote(this, eventData);
				setResult(RESULT_OK, resultIntent);
				return;
			}
			else if ( eventTaskKey.equals(currentAction) )
			{
				// The first checked radio button wins: low, then normal, then high
				priority = Note.TASK_PRIORITY_LOW;

				if ( lowPriorityRadio.isChecked() == true )
				{
					priority = Note.TASK_PRIORITY_LOW;
				}

				else if ( normalPriorityRadio.isChecked() == true )
				{
					priority = Note.TASK_PRIORITY_NORMAL;
				}

				else if ( highPriorityRadio.isChecked() == true )
				{
					priority = Note.TASK_PRIORITY_HIGH;
				}

				// Unlike the create path, nothing is stored here. The edited text, the chosen
				// priority and the encoded spec go back as three extras.
				Intent resultIntent = new Intent(eventTaskKey);
				resultIntent.setAction(eventTaskKey);
				resultIntent.putExtra(eventContentKey, descriptionEdit.getText().toString());
				resultIntent.putExtra(eventPriorityKey, priority);
				currentEvent.state = AlarmSpec.statePending;
				String newEventDescription = currentEvent.serialize();
				resultIntent.putExtra(eventReminderKey, newEventDescription);
				setResult(RESULT_OK, resultIntent);
				return;
			}
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
	}

	/***************************************************************************
	 * onConfigurationChanged
	 * @param newConfig -
	 **************************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A null action falls through every branch to the final else.
		currentAction = intent.getAction();

		// The notes store is loaded before anything can be saved to it.
		eventStorage.loadNotesFor(this, NoteManager.MODE_SEARCH, true);
		eventData = new Note();

		if ( eventActionKey.equals(currentAction) )
		{
			// new String(String) throws NullPointerException on a null argument, so each path
			// requires the extras it reads here to be present in the intent.
			reminderText = new String(intent.getStringExtra(eventReminderKey));
			titleText = new String(intent.getStringExtra(eventTitleKey));
		}
		else if ( eventCreateKey.equals(currentAction) )
		{
			reminderText = new String(intent.getStringExtra(eventReminderKey));
			titleText = new String("");

			// The new note gets a freshly generated id as its title. Its displayTitle stays the
			// sentinel until setSaveResult decides otherwise.
			eventData.title = new String(NoteManager.generateNoteId());
			eventData.displayTitle = new String(NoteManager.getSentinel());

			// The int extra is narrowed to a byte, and Note.TYPE_DEFAULT is used when the extra is
			// absent.
			eventData.noteType = (byte) intent.getIntExtra(NPD_Home.EXTRA_NOTE_TYPE, Note.TYPE_DEFAULT);

			eventData.alarmSpec = new String(reminderText);
			contentText = new String("");
		}
		else if ( eventTaskKey.equals(currentAction) )
		{
			reminderText = new String(intent.getStringExtra(eventReminderKey));
			contentText = new String(intent.getStringExtra(eventContentKey));
			// Without the extra, the task opens with the normal-priority radio checked.
			priority = intent.getIntExtra(eventPriorityKey, Note.TASK_PRIORITY_NORMAL);
			eventData.alarmSpec = new String(reminderText);
		}

		else
		{
			// finish() only schedules the close. onCreate carries on below with the empty
			// reminderText, so the views are still built.
			finish();
		}

		// Only a non-empty encoding is decoded. For example, a create intent with "" as the
		// reminder extra gets a default new AlarmSpec().
		if ( reminderText != null )
		{
			if ( reminderText.length() > 0 )
			{
				currentEvent = new AlarmSpec(reminderText);
			}
			else
			{
				currentEvent = new AlarmSpec();
			}
		}
		else
		{
			currentEvent = new AlarmSpec();
		}

		// The snapshot is round-tripped through serialize(), so onKeyDown can compare encoded strings
		// on both sides.
		originalEvent = new AlarmSpec(currentEvent.serialize());

		// requestWindowFeature must come before setContentView, or Android throws. The zero colour
		// gives a fully transparent window background.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setGravity(Gravity.CENTER);
		
		// The layout must be set before the findViewById calls below, which return null until
		// then.
		setContentView(R.layout.anpd_event_main_light);

		discardButton = (Button) findViewById(R.id.bDiscardAlarm);
		discardButton.setOnClickListener(discardListener);

		saveButton = (Button) findViewById(R.id.bSaveAlarm);
		saveButton.setOnClickListener(saveListener);

		deleteButton = (Button) findViewById(R.id.bDeleteAlarm);
		deleteButton.setOnClickListener(deleteListener);

		highPriorityRadio = (RadioButton) findViewById(R.id.highPritority);
		highPriorityRadio.setOnClickListener(highPriorityListener);

		lowPriorityRadio = (RadioButton) findViewById(R.id.lowPritority);
		lowPriorityRadio.setOnClickListener(lowPriorityListener);

		normalPriorityRadio = (RadioButton) findViewById(R.id.normalPritority);
		normalPriorityRadio.setOnClickListener(normalPriorityListener);

		descriptionEdit = (EditText) findViewById(R.id.eEventDescription);

		// Only the task path reads a priority, defaulting to TASK_PRIORITY_NORMAL. Other actions keep
		// 0, and a radio is checked only when priority equals TASK_PRIORITY_LOW, TASK_PRIORITY_NORMAL
		// or TASK_PRIORITY_HIGH.
		int localPriority = priority ;

		// For example, a task intent with TASK_PRIORITY_HIGH checks only highPriorityRadio. A
		// priority matching none of the three leaves every radio unchecked.
		if ( localPriority == Note.TASK_PRIORITY_LOW )
		{
			lowPriorityRadio.setChecked(true);
		}

		if ( localPriority == Note.TASK_PRIORITY_NORMAL )
		{
			normalPriorityRadio.setChecked(true);
		}

		if ( localPriority == Note.TASK_PRIORITY_HIGH )
		{
			highPriorityRadio.setChecked(true);
		}

		// The description area is always shown. Its text is the task content on the task path and
		// "" otherwise.
		LinearLayout ll = (LinearLayout) findViewById(R.id.eLayoutDescription);
		ll.setVisibility(View.VISIBLE);
		descriptionEdit.setText(contentText);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);

		// The keyboard stays hidden when the screen opens, even though the text box is present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No items are added, so the menu is empty.
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// The notes store is closed before the activity is torn down.
		eventStorage.close();
		super.onDestroy();
	}

	/**************************************************************************************************
	 * onItemClick
	 **************************************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
	
	}

	/***************************************************************************
	 * onKeyDown: asks whether to save when the reminder changed
	 **************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{

			// Comparing encodings means any field that serialize() writes counts as a change. The
			// text and priority, which are not part of the spec, do not.
			if ( currentEvent.serialize().equals(originalEvent.serialize()) == false )
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The message is padded with five spaces on each side. The yes and no answers go
				// to listener objects built with this activity.
				builder.setMessage("     " + getString(R.string.saven) + "     ");
				builder.setPositiveButton(getString(R.string.nyes), new LightConfirmDialogListener(this));
				builder.setNegativeButton(getString(R.string.nno), new LightDeclineDialogListener(this));
				builder.show();

				// Returning here without calling super keeps Back from closing the screen while
				// the dialog waits for an answer.
				return false;
			}
			else
			{
				setSaveResult(false);
			}

		}

		// Other keys, and Back after an unchanged spec, go to the default handling, which closes
		// the screen on Back.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *  onOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}


};
