/*
 * Shows a month calendar grid and, for the chosen day, the list of notes that carry an alarm spec.
 * onCreate loads the notes, keeps those with a non-empty alarm spec in eventList, sets calendar to
 * the first of the month to show and calls refreshCalendar. refreshCalendar draws bare day numbers
 * through buildCalendarGrid and starts a MonthLoadTask; loadMonthEvents clears loadingData,
 * rebuilds dayItems with per-day markers, today and week numbers, and fills the day list through
 * updateEventList. Two grids in a ViewFlipper alternate: viewMode picks which holder array and
 * layout a build targets, and slides toggle it before moving the month. The fields calendar,
 * month, year, dayItems, selectedPosition and oldClickedPosition are shared by all of these steps.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class NPD_HomeCalendar extends Activity implements TripleIntCallback, RowCellCallback {

	public static String calendarAction = "com.dalrarex.client.android.CALENDAR_ACTION";
	public static String calendarViewAction = "com.dalrarex.client.android.CALENDAR_VIEW";

	static int VIEW_DAY = 1;
	static int VIEW_WEEK = 2;
	static int VIEW_MONTH = 3;
	/**
	 * Starts as AlarmSpec.formatDefault and is replaced in onCreate by the user's date format
	 * preference; updateEventList and openEvent pass it when formatting the selected date.
	 */
	static int dateFormatId = AlarmSpec.formatDefault;
	static int VIEW_4 = 4;
	static int VIEW_5 = 5;
	static int VIEW_6 = 6;

	/**
	 * Direction codes for navigateMonth; any other value only re-applies the current month and
	 * year to calendar and refreshes.
	 */
	static int NAV_PREVIOUS = 1;
	static int NAV_RESET = 2;
	static int NAV_NEXT = 3;

	public static boolean showWeekNumbers = true;

	/**
	 * Maps the first-day-of-week preference (0 to 6) to Calendar day constants, with index 0 being
	 * Monday; alignToWeekStart indexes it with the raw preference value.
	 */
	static int[] weekDayOrder = new int[] {
		Calendar.MONDAY,
		Calendar.TUESDAY,
		Calendar.WEDNESDAY,
		Calendar.THURSDAY,
		Calendar.FRIDAY,
		Calendar.SATURDAY,
		Calendar.SUNDAY
	};

	/**
	 * Passed as the row argument to ItemClickHandler and compared in onCellClick.
	 */
	static int ACTION_ADD = 1000;
	static int ACTION_OPTIONS = 2000;
	static int ACTION_CLOSE = 3000;

	/**
	 * Static, so shared by every instance: loadingData is true from the start of a month load
	 * until loadMonthEvents runs, and onActivityResult ignores edit results while it is set; ready
	 * turns true on the first grid build and gates the slide methods.
	 */
	public static boolean loadingData = false;
	public static ActionPopup actionPopup = null;
	public static boolean ready = false;
	static boolean cellTouched = false;

	/**
	 * Milliseconds, as given to Animation.setDuration for both slide directions.
	 */
	static int ANIMATION_DURATION = 400;

	ViewFlipper  flipper;
	/**
	 * Alias of this, passed wherever a Context or callback is needed.
	 */
	NPD_HomeCalendar self = this;
	public AlarmSpec currentMonth = null;
	public AlarmSpec today = null;
	int monthOffset = 0;
	int weekOffset = 0;

	String monthText = new String("");
	private int todayPosition = -1;


	List<String> weekLabels = new ArrayList<String>();


	/**
	 * Cached cell holders for the two flipper grids: viewMode 0 uses monthRows and gridLayout1,
	 * any other value nextMonthRows and gridLayout2. Each array is created on first use and its
	 * views are reused by later builds.
	 */
	ViewPairHolder monthRows[] = null;
	ViewPairHolder nextMonthRows[] = null;

	boolean visible = true;
	TextView	monthTitle = null;
	TextView	dayTitle = null;
	Button 		eventText = null;
	Button 		eventTitle = null;
	Button 		addButton = null;
	Button 		menuButton = null;
	boolean 	is24Hour = false;
	private int selectedMonth = 0;
	private int selectedYear = 0;
	private int selectedDay = 0;

	Button		buttonMonday 	= null;
	Button		buttonTuesday	= null;
	Button		buttonWednesday	= null;
	Button		buttonThursday	= null;
	Button		buttonFriday	= null;
	Button		buttonSaturday	= null;
	Button		buttonSunday	= null;

	/**
	 * Only ever 0 or 1, since both slide methods set it to 1 minus itself.
	 */
	int viewMode = 0;
	/**
	 * The displayed month; month is 0-based like Calendar.MONTH, so 0 is January as in monthName.
	 */
	short year = 0;
	byte month = 0;
	/**
	 * Kept at day 1 of the displayed month by onCreate and navigateMonth; the grid builders walk
	 * back from it to the first cell.
	 */
	Calendar calendar = Calendar.getInstance();
	ProgressBar	progressBar = null;
	Button		alarmCount = null;
	LinearLayout dayLayout = null;

	GridView	gridView1 = null;
	GridView	gridView2 = null;

	Button		headerButton = null;

	public NoteManager eventStore = new NoteManager();
	public ActionCounts eventList = new ActionCounts();
	NPD_DatePicker datePicker = null;

	ImageButton addImageButton = null;
	ImageButton menuImageButton = null;

	public String savedMonthText = null;


	public AlarmSpec selectedDate = new AlarmSpec();

	SwipeTouchListener touchListener = null;
	GridActionDialog dialog = null;

	boolean loaded = false;
	/**
	 * Grid column (0 to 6) holding Sunday and the column holding the week number, both recomputed
	 * by alignToWeekStart from the first-day-of-week preference.
	 */
	private int sundayColumn = 0;
	private int weekNumberColumn = 0;
	private LinearLayout	gridLayout1		= null;
	private LinearLayout	gridLayout2		= null;
	MonthLoadTask loadTask = null;

	/**
	 * One ItemGroup per grid cell, indexed like the holder arrays; loadMonthEvents rebuilds them
	 * all and the click handlers read them by cell index.
	 */
	ItemGroup dayItems[] = new ItemGroup[AttrModes.DEFAULT_SIZE];
	/**
	 * -1 means no selected cell; otherwise the cell whose day updateEventList describes.
	 */
	int	selectedPosition = -1;
	private EventAdapter eventAdapter = null;
	private int dayPosition = -1;
	private ListView alarmList = null;
	private TextView noEventText = null;
	/**
	 * Cell last clicked, drawn with the click background; -1 when none. It survives rotation
	 * through the saved state and is cleared by each slide.
	 */
	private int oldClickedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call precedes it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.anpd_gridcalendar_main);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		selectedDate = new AlarmSpec();
		// A saved state restores the last selected month and cell positions; if reading it throws,
		// the same defaults as a fresh start are used.
		if (savedInstanceState != null) {
			try {
				restoreState(savedInstanceState);
			}
			catch (Exception ex) {
				savedMonthText = null;
				dayPosition = -1;
				oldClickedPosition = -1;
			}

		}
		else {
			savedMonthText = null;
			dayPosition = -1;
			oldClickedPosition = -1;

		}

		// Any exception during setup is caught and ignored, so the steps after a failing one do
		// not run.
		try {
			viewMode = 0;
			flipper = (ViewFlipper) findViewById(R.id.flipper);
			touchListener = new SwipeTouchListener(this);
			flipper.setOnTouchListener(touchListener);

			alarmList = (ListView) findViewById(R.id.lv_alarms);
			noEventText = (TextView) findViewById(R.id.tx_noevent);

			progressBar = (ProgressBar) findViewById(R.id.progressBarCal);
			alarmCount = (Button) findViewById(R.id.alarmCount);

			final android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(self);
			// Week numbers are shown unless the "nshowweeknumber" preference is false.
			showWeekNumbers = prefs.getBoolean("nshowweeknumber", true);


			// savedMonthText holds the selectedDate serialized by onSaveInstanceState, so a
			// recreated screen reopens on the month of the last selected day.
			if (savedMonthText == null) {
				currentMonth = new AlarmSpec();
			}
			else {
				currentMonth = new AlarmSpec(savedMonthText);
			}

			this.today = new AlarmSpec("");
			dateFormatId = NPD_Preference.getDateFormatId(self);

			eventText = (Button) findViewById(R.id.AlarmTextEdit);
			eventTitle = (Button) findViewById(R.id.AlarmTitleEdit);
			dayLayout = (LinearLayout) findViewById(R.id.bcurrdayLinearLayout);

			gridLayout1 = (LinearLayout) findViewById(R.id.gridview_1);
			gridLayout2 = (LinearLayout) findViewById(R.id.gridview_2);


			buttonMonday	= (Button) findViewById(R.id.dButtonLun);
			buttonTuesday	= (Button) findViewById(R.id.dButtonMar);
			buttonWednesday	= (Button) findViewById(R.id.dButtonMer);
			buttonThursday	= (Button) findViewById(R.id.dButtonJeu);
			buttonFriday	= (Button) findViewById(R.id.dButtonVen);
			buttonSaturday	= (Button) findViewById(R.id.dButtonSam);
			buttonSunday	= (Button) findViewById(R.id.dButtonDim);
			menuImageButton = (ImageButton) findViewById(R.id.ib_calMenuMore);
			addImageButton	= (ImageButton) findViewById(R.id.ib_clockButtonAdd);
			addImageButton.setOnClickListener(new ItemClickHandler(self, ACTION_ADD, 0));
			datePicker 		= (NPD_DatePicker) findViewById(R.id.ob_calendarTextMonth);
			ImageButton actionButton = (ImageButton) findViewById(R.id.ib_calViewActions);
			ImageButton actionButton2 = (ImageButton) findViewById(R.id.ib_calViewActionsIcon);
			actionButton.setOnClickListener(new ItemClickHandler(self, ACTION_CLOSE, 0));
			actionButton2.setOnClickListener(new ItemClickHandler(self,	ACTION_CLOSE, 0));

			is24Hour = android.text.format.DateFormat.is24HourFormat(self);
			eventStore.loadNotesFor(self,	NoteManager.MODE_NO_WIDGET, false);

			List<Note> notes = eventStore.getNotes();

			int totalNotes = notes.size();
			// Only notes whose alarmSpec string is non-empty can appear in the calendar.
			for (int noteIndex = 0; noteIndex < totalNotes; noteIndex++) {
				Note note = notes.get(noteIndex);

				if (note.alarmSpec.length() > 0) {
					eventList.items.add(note);
				}
			}

			today = new AlarmSpec();
			AlarmSpec initAlarm = today;
			// The month to open comes from currentMonth, which is either today or the restored
			// date.
			if (currentMonth != null) {
				initAlarm = currentMonth;
			}
			else {
				currentMonth = today;
			}
			selectedDate = new AlarmSpec();

			this.year = initAlarm.getYear(AlarmSpec.refCurrent);
			this.month = initAlarm.getMonth(AlarmSpec.refCurrent);


			// The selected day starts on the day of initAlarm, before loadMonthEvents picks a
			// cell.
			NPD_HomeCalendar.this.selectedYear = initAlarm.getYear(AlarmSpec.refCurrent);
			NPD_HomeCalendar.this.selectedMonth = initAlarm.getMonth(AlarmSpec.refCurrent);
			NPD_HomeCalendar.this.selectedDay = initAlarm.getDay(AlarmSpec.refCurrent);


			// Month values go into Calendar unchanged, which relies on AlarmSpec months being
			// 0-based too; the date is forced to 1 so the grid walk starts from the first of the
			// month.
			calendar.set(Calendar.YEAR, initAlarm.getYear(AlarmSpec.refCurrent));
			calendar.set(Calendar.MONTH, initAlarm.getMonth(AlarmSpec.refCurrent));
			calendar.set(Calendar.DATE, 1);

			refreshCalendar();
		}
		catch (Exception ex) {


		}
	}
	/**
	 * Turns a 0-based month index into its localized name from string resources; any index outside
	 * 0 to 11 yields an empty string.
	 */
	static String monthName(Context ctx, int monthIndex) {

		String textMonth = "";
		if (monthIndex == 0)
			textMonth = ctx.getString(R.string.njan);

		else if (monthIndex == 1)
			textMonth = ctx.getString(R.string.nfeb);

		else if (monthIndex == 2)
			textMonth = ctx.getString(R.string.nmar);

		else if (monthIndex == 3)
			textMonth = ctx.getString(R.string.napr);

		else if (monthIndex == 4)
			textMonth = ctx.getString(R.string.nmay);

		else if (monthIndex == 5)
			textMonth = ctx.getString(R.string.njun);

		else if (monthIndex == 6)
			textMonth = ctx.getString(R.string.njul);

		else if (monthIndex == 7)
			textMonth = ctx.getString(R.string.naug);

		else if (monthIndex == 8)
			textMonth = ctx.getString(R.string.nsep);

		else if (monthIndex == 9)
			textMonth = ctx.getString(R.string.noct);

		else if (monthIndex == 10)
			textMonth = ctx.getString(R.string.nnov);

		else if (monthIndex == 11)
			textMonth = ctx.getString(R.string.ndec);
		return textMonth;
	}



	/**
	 * Moves a copy of the calendar back to the first week day set in the user preferences
	 * and labels the week day buttons.
	 * @param scrolledCalendar
	 */
	private Calendar alignToWeekStart(Calendar scrolledCalendar) {
		// Works on a copy so the caller's calendar stays on day 1 of the month.
		Calendar aligned = Calendar.getInstance();
		aligned.setTimeInMillis(scrolledCalendar.getTimeInMillis());
		int startIndex = NPD_Preference.getFirstDayOfWeek(self);

		// sundayColumn is 6 minus startIndex: Monday first (0) puts Sunday in column 6, Sunday
		// first (6) puts it in column 0. A value outside 0 to 6 leaves the previous column.
		if (startIndex == 0) {
			sundayColumn = 6;
		}
		else if (startIndex == 1) {
			sundayColumn = 5;
		}
		else if (startIndex == 2) {
			sundayColumn = 4;
		}
		else if (startIndex == 3) {
			sundayColumn = 3;
		}
		else if (startIndex == 4) {
			sundayColumn = 2;
		}
		else if (startIndex == 5) {
			sundayColumn = 1;
		}
		else if (startIndex == 6) {
			sundayColumn = 0;
		}


		// The week number goes in the column after Sunday, which is Monday's column, wrapping to 0
		// when Sunday is last. Example: startIndex 2 (Wednesday) gives sundayColumn 4 and
		// weekNumberColumn 5.
		if (sundayColumn == 6) {
			weekNumberColumn = 0;

		}
		else {
			weekNumberColumn = sundayColumn + 1;
		}

		// Steps back one day at a time until the weekday matches the preferred first day, at most
		// six steps in practice; the counter stops the loop after ten tries. Example: the 1st is a
		// Thursday and Monday comes first, so it moves back three days.
		int loop = 0;
		int dayOfWeek;
		do {
			dayOfWeek = aligned.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == NPD_HomeCalendar.weekDayOrder[startIndex]) {
				break;
			}
			aligned.add(Calendar.DATE, -1);
		} while (dayOfWeek != 0 && ++loop < 10);

		// The button fields are named Monday to Sunday but take their labels in preference order,
		// from AlarmSpec.formatWeekdayName for each offset 0 to 6.
		for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
			String shortName = AlarmSpec.formatWeekdayName(aligned, dayIndex, false);
			if (dayIndex == 0) {
				buttonMonday.setText(shortName);
			}

			if (dayIndex == 1) {
				buttonTuesday.setText(shortName);
			}

			if (dayIndex == 2) {
				buttonWednesday.setText(shortName);
			}

			if (dayIndex == 3) {
				buttonThursday.setText(shortName);
			}

			if (dayIndex == 4) {
				buttonFriday.setText(shortName);
			}

			if (dayIndex == 5) {
				buttonSaturday.setText(shortName);
			}

			if (dayIndex == 6) {
				buttonSunday.setText(shortName);			}

		}

		return aligned;
	}

	private void restoreState( Bundle savedInstanceState ) {

		// Keys match those written in onSaveInstanceState; absent int keys read as 0.
		savedMonthText = savedInstanceState.getString("m_currentMonth");
		dayPosition = savedInstanceState.getInt("m_currentDayPosition");
		oldClickedPosition = savedInstanceState.getInt("m_oldClickedPosition");
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// selectedDate, not currentMonth, is saved, so the restored month is that of the last
		// selected day.
		outState.putString("m_currentMonth", selectedDate.serialize());
		outState.putInt("m_currentDayPosition", dayPosition);
		outState.putInt("m_oldClickedPosition", oldClickedPosition);

	}

	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so these fields are set again after onCreate has
		// already read them; later refreshes see the same values.
		restoreState(savedInstanceState);
	}

	private void buildCalendarGrid() {
		// Set before building so the slide methods accept swipes once any grid exists.
		ready = true;
		// scrolledCalendar starts at the first cell's date and moves one day per cell.
		Calendar scrolledCalendar = alignToWeekStart(calendar);
		try {
			LinearLayout linearRow = null;
			int itemIndex = 0;

			ViewPairHolder [] holderRows = null;
			boolean initGrid = false;
			// initGrid is true only on the first build for this grid: views are inflated,
			// listeners attached and rows added. Later builds only restyle the cached holders.
			if (viewMode == 0) {
				initGrid = this.monthRows == null;
				if (this.monthRows == null) {
					this.monthRows = new ViewPairHolder[AttrModes.DEFAULT_SIZE];
				}
				holderRows = monthRows;
			}
			else {
				initGrid = this.nextMonthRows == null;
				if (this.nextMonthRows == null) {
					this.nextMonthRows = new ViewPairHolder[AttrModes.DEFAULT_SIZE];
				}
				holderRows = nextMonthRows;
			}

			// Six rows of seven columns give 42 cells, so the holder array size
			// AttrModes.DEFAULT_SIZE must be at least 42.
			for (int rowIndex = 0; rowIndex < 6; rowIndex++) {
				linearRow = null;

				if (initGrid) {
					linearRow = new LinearLayout(self);
					linearRow.setOrientation(LinearLayout.HORIZONTAL);
				}
				TextView dayText = null;

				TextView weekText = null;
				LinearLayout dayLinear = null;
				LinearLayout allLinear = null;
				for (int columnIndex = 0; columnIndex < 7; columnIndex++) {

					int dayState = AttrModes.DAY_OUTSIDE_MONTH;
					// Days of the shown month are drawn as DAY_IN_MONTH, leading and trailing
					// days from other months as DAY_OUTSIDE_MONTH (greyed).
					if (calendar.get(Calendar.MONTH) == scrolledCalendar.get(Calendar.MONTH)) {
						dayState = AttrModes.DAY_IN_MONTH;
					}

					// The day is read before advancing, so each cell shows its own date.
					int cellDay = scrolledCalendar.get(Calendar.DAY_OF_MONTH);
					scrolledCalendar.add(Calendar.DATE, 1);

					View inflated = null;
					if (initGrid) {
						inflated = getLayoutInflater().inflate(R.layout.content_calendar_row,	null, false);
					}

					if (initGrid) {
						TextView tapDetector = (TextView) inflated.findViewById(R.id.calfillText);
						dayText = (TextView) inflated.findViewById(R.id.caldayText);
						dayLinear = (LinearLayout) inflated	.findViewById(R.id.caldayLinearLayout);
						weekText = (TextView) inflated.findViewById(R.id.calweekText);
						allLinear = (LinearLayout) inflated	.findViewById(R.id.calallLinearLayout);

						ViewPairHolder cellHolder = new ViewPairHolder();

						holderRows[itemIndex] = cellHolder;
						cellHolder.dayText = dayText;
						cellHolder.eventLayout = dayLinear;
						cellHolder.weekText = weekText;
						cellHolder.cellLayout = allLinear;
						dayText = cellHolder.dayText;

						dayLinear = cellHolder.eventLayout;
						dayText.setGravity(Gravity.CENTER);
						dayText.setLongClickable(true);
						// Each listener gets the cell index so touches on the fill area, day
						// number and week label can be mapped back to dayItems.
						tapDetector.setOnTouchListener(new CalendarCellTouchListener(self, itemIndex));
						dayText.setOnTouchListener(new CalendarHeaderTouchListener(self, itemIndex));
						weekText.setOnTouchListener(new CalendarNavTouchListener(self, itemIndex));
					}
					else {

						dayText = holderRows[itemIndex].dayText;

						dayLinear = holderRows[itemIndex].eventLayout;
						allLinear = holderRows[itemIndex].cellLayout;
					}
					// The event strip starts hidden; loadMonthEvents shows it only for days that
					// have events.
					dayLinear.setVisibility(View.GONE);

					try {
						dayText.setText( "" + ((cellDay)));
						dayText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
						dayText.setTextSize(11);

						if (dayState == AttrModes.DAY_OUTSIDE_MONTH) {
							dayText.setTextColor(Color.GRAY);
							allLinear.setBackgroundResource(R.drawable.shape_cal_noday);
						}
						else if (dayState == AttrModes.DAY_IN_MONTH) {

							dayText.setTextColor(Color.BLACK);

							// True when itemIndex is sundayColumn plus a multiple of 7, that is
							// itemIndex % 7 == sundayColumn. Example: with sundayColumn 6 the
							// cells 6, 13, 20, 27, 34 and 41 get the Sunday background.
							if ((itemIndex == (sundayColumn)) || (itemIndex == (sundayColumn + 7))
									|| (itemIndex == (sundayColumn + 14)) || (itemIndex == (sundayColumn + 21))  ||
									(itemIndex == (sundayColumn + 28)) || (itemIndex == (sundayColumn + 35)) ||
									(itemIndex == (sundayColumn + 42)))
							{

								allLinear.setBackgroundResource(R.drawable.shape_cal_sunday);
								dayText.setTextColor(Color.BLACK);

							}
							else {
								allLinear.setBackgroundResource(R.drawable.shape_cal_day);
							}
						}
						else {
							allLinear.setBackgroundResource(R.drawable.shape_cal_noday);
						}
					}
					catch (Exception ex) {
					}

					if (initGrid) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);

						lp.weight = 1;
						// Margins of -1 make adjacent cells overlap by one pixel on each side.
						lp.leftMargin = -1;
						lp.rightMargin = -1;
						lp.topMargin = -1;
						lp.bottomMargin = -1;

						linearRow.addView(inflated, lp);

					}
					itemIndex++;

				}
				if (initGrid) {

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					lp.weight = 1;
					// The row goes into the layout that matches the grid chosen by viewMode.
					if (viewMode == 0) {
						gridLayout1.addView(linearRow, lp);
					}
					else {
						gridLayout2.addView(linearRow, lp);
					}

				}

			}
			return;

		}
		catch (Exception ex) {

		}
	}


	private void refreshCalendar() {

		// The count is hidden and the progress bar shown until loadMonthEvents reverses both.
		alarmCount.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		progressBar.setProgress(0);
		try {
			datePicker.setText(
					monthName(self, this.month) + " " + (this.year));
			datePicker.setOnDateChangedListener(dateSetListener);
		}
		catch (Exception ex) {

		}

		// The grid shows day numbers right away; loadingData is set before the task starts so edit
		// results arriving meanwhile are ignored.
		buildCalendarGrid();
		loadTask = new MonthLoadTask(self, MonthLoadTask.ACTION_LOAD_MONTH);
		loadingData = true;
		loadTask.execute(new MonthLoadRequest[] { new MonthLoadRequest (MonthLoadTask.ACTION_LOAD_MONTH) });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	/**
	 * Returns the cached holder for a cell in the grid selected by viewMode, creating the empty
	 * array if needed. If the index is outside the array the exception is caught and null is
	 * returned, and a caller reading a field then throws inside its own try block.
	 */
	private ViewPairHolder getDayHolder(int row) {

		ViewPairHolder cell = null;
		try {
			ViewPairHolder [] holderRows = null;
			if (viewMode == 0) {

				if (this.monthRows == null) {
					this.monthRows = new ViewPairHolder[AttrModes.DEFAULT_SIZE];
				}
				holderRows = monthRows;
			}
			else {

				if (this.nextMonthRows == null) {
					this.nextMonthRows = new ViewPairHolder[AttrModes.DEFAULT_SIZE];
				}
				holderRows = nextMonthRows;
			}

			cell = holderRows[row];

		}
		catch (Exception ex) {
		}

		return cell;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before default back handling runs, so the calling screen gets the
		// closed action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendResultAndReturn();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports RESULT_OK with the action NPD_Home.ACTION_CALENDAR_CLOSED; finishing is left to the
	 * caller.
	 */
	private void sendResultAndReturn() {
		try {
			Intent intentCalendar = new Intent(self, NPD_HomeCalendar.class);
			intentCalendar.setAction(NPD_Home.ACTION_CALENDAR_CLOSED);
			self.setResult(Activity.RESULT_OK, intentCalendar);

		}
		catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {

		eventStore.close();
		super.onDestroy();
	}

	private void updateEventList(int position) {

		try {

			alarmList.setVisibility(View.VISIBLE);
			noEventText.setVisibility(View.GONE);
			alarmCount.setText("");

			String currentDate = "";
			if (position >= 0) {
				eventTitle.setVisibility(View.INVISIBLE);
				// The count is padded to two digits: 3 becomes "03", 12 stays "12".
				int total = dayItems[position].items.size();
				if (total > 0) {
					if (total < 10) {
						currentDate = "0" + total;
					}
					else {
						currentDate = total + "";
					}
					alarmCount.setText(currentDate);
					// dayPosition is updated only when the day has items; it is the row later
					// clicks use.
					dayPosition = position;

					// The adapter is created once and later only gets a new list. The click
					// handler is rebuilt each time because it carries dayPosition, which
					// onCellItemClick receives as its row.
					if (eventAdapter == null) {

						eventAdapter = new EventAdapter(self,  dayItems[position].items);
						alarmList.setAdapter(eventAdapter);
						alarmList.setOnItemClickListener(new ItemClickHandler(self, dayPosition, 0));
						alarmList.setOnTouchListener(new CalendarResetTouchListener(this));
					}
					else {

						alarmList.setOnItemClickListener(new ItemClickHandler(self, dayPosition, 0));
						eventAdapter.setEvents(dayItems[position].items);
						alarmList.setAdapter(eventAdapter);
						alarmList.postInvalidate();
					}
				}
				else {
					// A day with no items, or no selection, shows the no-event text instead of the
					// list.
					alarmList.setVisibility(View.GONE);
					noEventText.setVisibility(View.VISIBLE);
				}
			}
			else {
				alarmList.setVisibility(View.GONE);
				noEventText.setVisibility(View.VISIBLE);
			}

			noEventText.setOnTouchListener(new CalendarIdleTouchListener(this));

			currentDate = "";
			// The header becomes weekday plus relative date; if the selected cell is outside the
			// month, the header is cleared to an empty string.
			if (selectedPosition >= 0) {

				int kind = dayItems[selectedPosition].dayState;
				int day = dayItems[selectedPosition].dayOfMonth;
				if (kind == AttrModes.DAY_IN_MONTH) {

					selectedDay = day;
					selectedMonth = month;
					selectedYear = year;
					selectedDate.setDate(AlarmSpec.refCurrent, (byte) this.selectedDay, (byte) this.selectedMonth, (short) this.selectedYear);

					String leftText = selectedDate.formatRelativeDate(self, dateFormatId, AlarmSpec.refCurrent);
					String rightText = AlarmSpec.formatWeekdayName(selectedDate.startTime, 0, false);
					currentDate = rightText + ", " + leftText;
				}
			}
			else {


				// With no selected cell, the header describes whatever selectedDate already holds.
				String leftText = selectedDate.formatRelativeDate(self, dateFormatId, AlarmSpec.refCurrent);
				String rightText = AlarmSpec.formatWeekdayName(selectedDate.startTime, 0, false);
				currentDate = rightText + ", " + leftText;

			}
			eventText.setText(currentDate);

		}
		catch (Exception ex) {

		}

	}
	/**
	 * Loads the positions of the listed alarms for the displayed month.
	 */
	public final void updateAlarmsForMonth() {

		byte currentMonth = this.month;
		short currentYear = this.year;

		try {
			int total = eventList.items.size();
			for (int index = 0; index < total; index++) {

				Note alarm = eventList.items.get(index);
				// Notes count when not trashed, or when archived and not of type TYPE_8; each
				// recomputes its positions for the displayed month and year.
				if (alarm.trash == 0 || (alarm.trash == NPD_Home.TRASH_ARCHIVED && alarm.noteType != Note.TYPE_8)) {
					alarm.loadPositions(currentMonth, currentYear);
				}
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Moves the displayed month and refreshes the calendar.
	 * @param direction NAV_NEXT or NAV_PREVIOUS
	 */
	public final void navigateMonth(int	direction) {

		try {
			// Month arithmetic wraps: December (11) plus one gives 0 in the next year, and January
			// (0) minus one gives 11 in the previous year. Either move clears the selected cell.
			if (direction == NAV_NEXT) {
				this.month++;
				if (this.month == 12) {
					this.month = 0;
					this.year++;
				}
				this.selectedPosition = -1;
			}

			if (direction == NAV_PREVIOUS) {
				this.month--;
				if (this.month == -1) {
					this.month = 11;
					this.year--;
				}
				this.selectedPosition = -1;
			}

			// calendar is reset to day 1 of the new month before the redraw.
			this.calendar.set(Calendar.YEAR, this.year);
			this.calendar.set(Calendar.MONTH, this.month);
			this.calendar.set(Calendar.DATE, 1);

			refreshCalendar();
		}
		catch (Exception ex) {
		}
	}

	@Override
	public final void onTriplePicked(int requestCode, int code, int item) {
		// Code 1 answers yes to openEvent's add-event dialog, which opens the create menu.
		if (requestCode == NPD_Home.REQUEST_ADD_EVENT && code == 1) {

			dialog = new GridActionDialog(self, this, "", ListActionDialog.dismissPending);
			NPD_Home.addCreateMenuItems(self, dialog);
		}
		// After a successful PIN check, opens the note that eventList reports as current;
		// onCellItemClick calls setTitle before showing the PIN dialog.
		if (requestCode == NPD_Home.REQUEST_PIN && code == 1) {

			Note tmp = eventList.getCurrentItem();
			NPD_Home.openEditNote(self,  tmp.title, tmp.noteType);
		}
	}

	final void loadMonthEvents() {

		// Clears the loading flag so onActivityResult accepts edits again, then rebuilds the grid
		// to reset the styles and strips.
		loadingData = false;
		buildCalendarGrid();
		try {
			int firstSelectedIndex = -1;
			this.todayPosition = -1;

			// Day 1 is the default selected date until a day with events is found.
			this.selectedDate.setDate(AlarmSpec.refCurrent, (byte)1, month, year);
			// refCalendar walks the same dates as buildCalendarGrid, so index matches the grid
			// cell.
			Calendar refCalendar = alignToWeekStart(this.calendar);
			int day = 1;
			int itemIndex = 0;

			// Rebuilds every cell's ItemGroup from scratch. Cells outside the shown month keep
			// DAY_OUTSIDE_MONTH; in-month cells get DAY_IN_MONTH and their day of month in
			// dayOfMonth, counting from 1 through the `day` counter.
			for (int index = 0; index < AttrModes.DEFAULT_SIZE; index++) {

				dayItems[index] = new ItemGroup(AttrModes.DAY_OUTSIDE_MONTH);

				if (this.calendar.get(Calendar.MONTH) == refCalendar.get(Calendar.MONTH)) {
					byte iDay = (byte) refCalendar.get(Calendar.DAY_OF_MONTH);
					byte iMonth = (byte) refCalendar.get(Calendar.MONTH);
					short iYear = (short)refCalendar.get(Calendar.YEAR);
					boolean isToday = false;

					// The cell whose date matches today's start date gets the today
					// background and becomes todayPosition.
					if (this.today != null) {
						if (this.today.getDay(AlarmSpec.refCurrent) == iDay &&
								this.today.getMonth(AlarmSpec.refCurrent) == iMonth &&
								this.today.getYear(AlarmSpec.refCurrent) == iYear)
						{
							isToday = true;
						}
					}

					boolean foundEvent = false;
					int itemMode = AttrModes.DAY_IN_MONTH;

					// Old markers are removed before this month's markers are added.
					LinearLayout ll = getDayHolder(itemIndex).eventLayout;

					ll.removeAllViews();

					int totalAlarms = eventList.items.size();

					boolean positionChanged = false;
					int activeIndex = day;
					dayItems[index].dayOfMonth = activeIndex;

					dayItems[index].dayState = itemMode;

					for (int alarmIndex = 0; alarmIndex < totalAlarms; alarmIndex++) {

						Note alarm = eventList.items.get(alarmIndex);


						// getPosition returns 0 when the note is not on this day; otherwise the
						// value is an occurrence kind matched against the AlarmSpec occurrence
						// constants.
						int position = alarm.getPosition(day);

						if (position > 0) {
							TextView iv = new TextView(self);
							// Notes with hasEventCal 0 use their category color shape, and the
							// rest share the alarm shape.
							if (alarm.hasEventCal == 0) {
								iv.setBackgroundResource(NPD_CategoryPickup.shapeCategory[alarm.color]);
							}
							else {
								iv.setBackgroundResource(R.drawable.shape_cal_alarm);
							}

							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);

							lp.weight = 1;
							ll.addView(iv, lp);

							if (foundEvent == false && position > 0) {
								foundEvent = true;
								positionChanged = true;
							}


							AlarmSpec timer = new AlarmSpec(alarm.alarmSpec);
							String timerTime = "";
							String timerDate = "";
							ItemInfo timerInfo = new ItemInfo(0, "", "");

							timerTime = timer.formatTime(is24Hour, AlarmSpec.refCurrent);
							timerDate = timer.formatTime(is24Hour, AlarmSpec.refEnd);

							// All-day items show the start time twice; first and middle
							// occurrences show start and end; last and single show the start only.
							// Middle and last also carry occurrenceCount and interval. Any other
							// position keeps the empty ItemInfo.
							if (timer.allDay == 1) {
								timerInfo = new ItemInfo(AlarmSpec.occurrenceOne, timerTime, timerTime);
							}
							else {
								if (position == AlarmSpec.occurrenceMiddle) {
									timerInfo = new ItemInfo(position, timerTime, timerDate);
									timerInfo.occurrenceCount = timer.occurrenceCount;
									timerInfo.interval = timer.interval;
								}
								else if (position == AlarmSpec.occurrenceLast) {
									timerInfo = new ItemInfo(position, timerTime, timerTime);
									timerInfo.occurrenceCount = timer.occurrenceCount;
									timerInfo.interval = timer.interval;
								}
								else if (position == AlarmSpec.occurrenceOne) {
									timerInfo = new ItemInfo(position, timerTime, timerTime);
								}
								else if (position == AlarmSpec.occurrenceFirst) {
									timerInfo = new ItemInfo(position, timerTime, timerDate);
								}
							}

							// The list title is the note summary unless displayTitle holds a real
							// value rather than the sentinel.
							String title = alarm.getSummary(true);
							if (!NoteManager.isSentinel(alarm.displayTitle)) {
								title = alarm.displayTitle;
							}
							ListItem curItem = new ListItem(alarm.title, title, "", alarm.color, itemMode);

							curItem.setDetails(alarm.alarmSpec, timerInfo, alarm.hasEventCal, alarm.displayTitle);
							dayItems[index].items.add(curItem);
						}
					}

					// Today's background replaces the day style drawn by buildCalendarGrid.
					if (isToday) {
						this.todayPosition = index;
						LinearLayout dl = getDayHolder(index).cellLayout;

						dl.setBackgroundResource(R.drawable.shape_cal_today);

					}

					// Only days that received items are sorted with ItemOrderComparator.
					if (positionChanged) {
						ItemOrderComparator orderComparator = new ItemOrderComparator();

						Collections.sort(this.dayItems[index].items, orderComparator);
					}
					// The first day with any event becomes the default selection and selectedDate.
					if (firstSelectedIndex == -1 && foundEvent) {

						this.selectedDate.setDate(AlarmSpec.refCurrent, (byte)activeIndex, this.month, this.year);
						firstSelectedIndex = index;
					}
					if (foundEvent) {
						ll.setVisibility(View.VISIBLE);
					}

					day++;
				}
				else {

					LinearLayout dl = getDayHolder(itemIndex).cellLayout;

					dl.setBackgroundResource(R.drawable.shape_cal_noday);

				}

				boolean weekDayCol = false;

				// Matches the week number column in each row, index weekNumberColumn plus 7 times
				// 0 to 6. Example: weekNumberColumn 0 marks cells 0, 7, 14 and so on.
				if ((index == weekNumberColumn) || (index == (weekNumberColumn + 7)) || (index == (weekNumberColumn + 14)) ||
						(index == (weekNumberColumn + 21)) || (index == (weekNumberColumn + 28))) {
					weekDayCol = true;
				}

				if ((index == (weekNumberColumn + 35)) || (index == (weekNumberColumn + 42))) {

					weekDayCol = true;
				}
				if (weekDayCol && showWeekNumbers) {

					// The week number of the cell's own date under the Calendar's rules, padded to
					// two digits: week 5 shows "05".
					int weekOfYear = refCalendar.get(Calendar.WEEK_OF_YEAR);
					String weekText = null;

					if (weekOfYear < 10) {
						weekText = "0" + weekOfYear;
					}
					else {
						weekText = "" + weekOfYear;
					}

					getDayHolder(index).weekText.setText(weekText);
					getDayHolder(index).weekText.setVisibility(View.VISIBLE);
				}
				itemIndex++;
				refCalendar.add(Calendar.DATE, 1);
			}

			if (firstSelectedIndex >= 0) {
				selectedPosition = firstSelectedIndex;

			}
			// A previously clicked cell, such as one restored after rotation, overrides the
			// first-event choice and gets the click background.
			if (oldClickedPosition != -1) {
				selectedPosition = oldClickedPosition;

				LinearLayout dl = getDayHolder(oldClickedPosition).cellLayout;

				dl.setBackgroundResource(R.drawable.shape_cal_dayclick);
			}

			// With no cell chosen, selectedPosition stays -1 and the no-event text is shown.
			updateEventList(selectedPosition);
		}
		catch (Exception ex) {
		}

		// Outside the try block, so the progress bar is hidden even if the rebuild throws.
		progressBar.setVisibility(View.INVISIBLE);
		alarmCount.setVisibility(View.VISIBLE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			String iAction = data.getAction();
			if (iAction != null) {
				if (	iAction.equals(NPD_Home.ACTION_EDIT_MODIFY) ||
						iAction.equals(NPD_Home.ACTION_EDIT_CREATE)) {
					// Only successful edits are applied, and none while a month load is running.
					if (resultCode == android.app.Activity.RESULT_OK && loadingData == false) {
						String noteName  = new String(data.getStringExtra(NPD_Home.EXTRA_TITLE));
						Note newItem = eventStore.findNote(noteName);
						if (newItem != null) {

							// A note moved to trash (trash 1) leaves the calendar list and is
							// deleted from the store; otherwise it is added or replaced at the
							// index indexOf finds.
							if (newItem.trash == 1) {

								eventList.items.remove(newItem);
								eventStore.deleteNote(self, newItem);
							}
							else {
								int	pos = eventList.items.indexOf(newItem);
								if (pos < 0) {
									eventList.items.add(newItem);
								}
								else {
									eventList.items.set(pos, newItem);
								}
							}
							refreshCalendar();
						}
					}
				}
			}
		}
	}

	public final void slideToNext() {

		try {
			if (ready) {

				// viewMode flips before navigateMonth, so the new month is built into the other
				// grid, which showNext then brings in.
				viewMode = 1 - viewMode;
				weekOffset = 0;
				oldClickedPosition = -1;
				navigateMonth(NAV_NEXT);
				// Both translations are vertical: the new grid moves from one parent height below
				// to its place while the old one moves up out of view.
				Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				inAnimation.setDuration(ANIMATION_DURATION);
				inAnimation.setInterpolator(new AccelerateInterpolator());
				flipper.setInAnimation(inAnimation);
				Animation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
				outAnimation.setDuration(ANIMATION_DURATION);
				outAnimation.setInterpolator(new AccelerateInterpolator());
				flipper.setOutAnimation(outAnimation);
				flipper.showNext();
			}
		}
		catch (Exception ex) {
		}
	}



	public final void slideToPrevious() {

		try {
			if (ready) {

				viewMode = 1 - viewMode;

				oldClickedPosition = -1;
				navigateMonth(NAV_PREVIOUS);
				// Reverse of slideToNext: the new grid comes down from above and the old one
				// leaves downward.
				Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				inAnimation.setDuration(ANIMATION_DURATION);
				inAnimation.setInterpolator(new AccelerateInterpolator());
				flipper.setInAnimation(inAnimation);
				Animation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
				outAnimation.setDuration(ANIMATION_DURATION);
				outAnimation.setInterpolator(new AccelerateInterpolator());
				flipper.setOutAnimation(outAnimation);
				flipper.showPrevious();
			}
		}
		catch (Exception ex) {
		}
	}

	@Override
	public final void onRowLongClick(int row) {

	}

	@Override
	public final void onCellClick(int row, int column) {
		// ACTION_ADD opens the create menu; ACTION_CLOSE reports the close result and ends the
		// activity.
		if (row == ACTION_ADD) {
			dialog = new GridActionDialog(self, this, "", ListActionDialog.dismissPending);
			NPD_Home.addCreateMenuItems(self, dialog);
		}
		if (row == ACTION_CLOSE) {
			sendResultAndReturn();
			finish();
		}
	}

	@Override
	public final void onHeaderClick(int column) {

	}

	@Override
	public final void onItemLongClick(int position) {

	}

	@Override
	public final void onCellItemClick(int row, int item) {

		// NEW_NOTE_ACTION comes from the create menu; otherwise row is a cell index and item an
		// index into that day's list.
		if (row == NPD_Home.NEW_NOTE_ACTION) {
			if (this.dialog != null) {
				this.dialog.dismiss();
				this.dialog = null;
			}

			// The new note editor gets the serialized selectedDate as its date.
			NPD_Home.openNewNoteEditor(self, item, this.selectedDate.serialize(), false, 0.0, 0.0);
		}
		else if (item >= 0) {

			// row is the dayPosition carried by the list's click handler and item the clicked
			// index in that day's items.
			ListItem  tmp = dayItems[row].items.get(item);
			// Only items with hasEventCal 0 open a note.
			if (tmp.hasEventCal == 0) {
				eventList.setTitle(tmp.noteTitle);
				Note note = eventList.findItem(tmp.noteTitle);
				if (note != null) {
					// Secure notes go through a PIN dialog whose callback is this activity;
					// onTriplePicked opens the note on success.
					if (note.securityType == Note.SEC_SECURE) {
						NPD_Home.showPinDialog(self, NPD_Home.REQUEST_PIN, self);
					}
					else {
						NPD_Home.openEditNote(self, tmp.noteTitle, note.noteType);
					}
				}
			}
		}
	}
	/**
	 * For an in-month cell, makes it the selected date and asks whether to add an event; a yes
	 * arrives in onTriplePicked as REQUEST_ADD_EVENT. Cells outside the month are ignored, though
	 * dayPosition is still updated.
	 */
	public final void openEvent(int row) {

		this.dayPosition = row;
		int total = dayItems[row].items.size();


		int kind = this.dayItems[row].dayState;

		int day = this.dayItems[row].dayOfMonth;
		if (kind == AttrModes.DAY_IN_MONTH) {

			this.selectedDay = day;
			this.selectedMonth = this.month;
			this.selectedYear = this.year;
			this.selectedDate.setDate(AlarmSpec.refCurrent, (byte) this.selectedDay, (byte) this.selectedMonth, (short) this.selectedYear);

			String leftText = selectedDate.formatRelativeDate(self, dateFormatId, AlarmSpec.refCurrent);
			String rightText = AlarmSpec.formatWeekdayName(selectedDate.startTime, 0, false);


			String dateText = rightText + ", " + leftText;
			NPD_Home.showYesNoDialog(self, dateText, getString(R.string.naddevent), NPD_Home.REQUEST_ADD_EVENT, self);

		}

	}
	/**
	 * Selects a day cell; returns true when the cell lies outside the displayed month.
	 */
	public final boolean selectDay(int row) {

		try {
			if (row >= 0) {
				int kind = dayItems[row].dayState;
				int selected = dayItems[row].dayOfMonth;

				// A cell from another month returns true at once without changing the highlight or
				// the selection.
				if (kind == AttrModes.DAY_OUTSIDE_MONTH) {
					return true;
				}
				else if (kind == AttrModes.DAY_IN_MONTH) {

					this.selectedDay = selected;
					this.selectedMonth = this.month;
					this.selectedYear = this.year;

					this.selectedDate.setDate(AlarmSpec.refCurrent, (byte) this.selectedDay, (byte) this.selectedMonth, (short) this.selectedYear);

					this.selectedPosition = row;
					this.updateEventList(this.selectedPosition);

				}

				// The clicked cell gets the click background, then the previous one gets back its
				// today, Sunday or plain background.
				LinearLayout dl = getDayHolder(row).cellLayout;

				dl.setBackgroundResource(R.drawable.shape_cal_dayclick);

				if (this.oldClickedPosition != -1 && this.oldClickedPosition != row) {

					dl = getDayHolder(this.oldClickedPosition).cellLayout;

					if (this.oldClickedPosition == this.todayPosition) {
						dl.setBackgroundResource(R.drawable.shape_cal_today);
					}
					else {

						boolean weekDayCol = false;
						// Same Sunday-column test as buildCalendarGrid: the index is sundayColumn
						// plus a multiple of 7.
						if ((this.oldClickedPosition == this.sundayColumn) || (this.oldClickedPosition == (this.sundayColumn + 7))
								|| (this.oldClickedPosition == (this.sundayColumn + 14)) || (this.oldClickedPosition == (this.sundayColumn + 21))
								|| (this.oldClickedPosition == (this.sundayColumn + 28)) || (this.oldClickedPosition == (this.sundayColumn + 35))
								|| (this.oldClickedPosition == (this.sundayColumn + 42))
								) {
							weekDayCol = true;
						}
						if (weekDayCol) {
							dl.setBackgroundResource(R.drawable.shape_cal_sunday);
						}
						else {
							dl.setBackgroundResource(R.drawable.shape_cal_day);
						}
					}
				}

				// Remembered so the next click can restore this cell, and saved for rotation.
				this.oldClickedPosition = row;
			}
		}
		catch (Exception ex) {

		}

		return false;
	}
	/**
	 * Field initializers run during construction, before onCreate, so the listener exists when
	 * refreshCalendar attaches it to the date picker.
	 */
	private ThreeIntCallback	dateSetListener = new CalendarDateSetListener(this);

	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
}
