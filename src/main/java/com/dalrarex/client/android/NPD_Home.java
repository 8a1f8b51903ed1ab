/*
 * Loads every stored note, counts the notes for each side-panel filter and shows the notes that
 * pass the current filter as list or grid rows. onCreate wires the controllers and listeners,
 * registers the sync receiver, may start a Dropbox download, and posts a first refreshList through
 * HomeInitRunnable and initHome. refreshList keeps shownNotes in step with the rows handed to
 * listCtl, so a row index from onAction picks the same note. Static fields such as current,
 * viewNotesType, searchResult and activeDialog are shared by all instances. Static helpers that
 * open the editor, show the PIN and yes/no dialogs, and move files to and from Dropbox are used by
 * other screens too.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

/**
 * Home screen: the notes of the store as a list or a grid, the category side panel, the quick-note
 * box, search, the create and option menus, and the constants and dialogs shared by the other
 * screens.
 */
public class NPD_Home extends Activity implements ActionHost, TripleIntCallback, DropboxSessionSource,
		PresenterCallback, RowCellCallback, ItemSelectionListener, View.OnClickListener
{
	/**
	 * Each action and extra key below starts with this prefix.
	 */
	public static final String PACKAGE_NAME = "com.dalrarex.client.android";

	// Editor actions, also the actions of the editor's result
	public static final String ACTION_EDIT_CREATE = PACKAGE_NAME + ".EDIT_CREATE";
	/**
	 * openEditNote sends this action together with EXTRA_TITLE and EXTRA_NOTE_TYPE.
	 */
	public static final String ACTION_EDIT_MODIFY = PACKAGE_NAME + ".EDIT_MODIFY";
	public static final String ACTION_EDIT_CREATE_NEWCAL_EVENT = PACKAGE_NAME + ".EDIT_CREATE_NEWCAL_EVENT";
	public static final String ACTION_VIEW = PACKAGE_NAME + ".VIEW_NOTE";
	public static final String ACTION_VOICE_CREATE = PACKAGE_NAME + ".VOICE_CREATE";
	public static final String ACTION_VOICE_MODIFY = PACKAGE_NAME + ".VOICE_MODIFY";
	// The notification action is the prefix plus the notification id; the editor looks for EXTRA_ALARM in it
	public static final String EXTRA_ALARM = PACKAGE_NAME + ".ALARM";
	public static final String ACTION_ALARM_PREFIX = EXTRA_ALARM + "_";
	public static final String ACTION_CALENDAR_CLOSED = PACKAGE_NAME + ".CALENDAR_CLOSED";
	public static final String ACTION_WIDGET_OPEN = PACKAGE_NAME + ".WIDGET_OPEN";
	public static final String ACTION_WIDGET_CREATE = PACKAGE_NAME + ".WIDGET_CREATE";

	/**
	 * The title doubles as the note's key: findNote and updateNote are given note.title.
	 */
	public static final String EXTRA_TITLE = PACKAGE_NAME + ".TITLE";
	public static final String EXTRA_CONTENT = PACKAGE_NAME + ".CONTENT";
	public static final String EXTRA_COLOR = PACKAGE_NAME + ".COLOR";
	public static final String EXTRA_NOTE_TYPE = PACKAGE_NAME + ".NOTE_TYPE";
	public static final String EXTRA_NOTE_TYPE_INFO = PACKAGE_NAME + ".NOTE_TYPE_INFO";
	public static final String EXTRA_ATTACH = PACKAGE_NAME + ".ATTACH";
	public static final String EXTRA_MAP = PACKAGE_NAME + ".MAP";
	public static final String EXTRA_LAT = PACKAGE_NAME + ".LAT";
	public static final String EXTRA_LNG = PACKAGE_NAME + ".LNG";
	public static final String EXTRA_NOTIF_ID = PACKAGE_NAME + ".NOTIF_ID";
	public static final String EXTRA_WIDGET_ID = PACKAGE_NAME + ".WIDGET_ID";

	/**
	 * This value is saved through setViewGridNote and read back in onCreate.
	 */
	public static final int VIEW_LIST = 0;
	public static final int VIEW_GRID = 1;

	// Sort orders kept in voNoteSort: creation, modified, color, type, each up then down
	public static final int SORT_DEFAULT = 0;

	// Filters of the side panel, in the order of HomeActionsController.categoryIds; search is the last
	public static final int VIEW_ALL = 0;
	/**
	 * refreshList matches viewNotesType against these values. For a value that matches none of
	 * them, such as 5, notes are still counted but no row is shown.
	 */
	static final int VIEW_AGENDA = 1;
	static final int VIEW_FAVORITES = 2;
	static final int VIEW_SECURE = 3;
	static final int VIEW_ARCHIVE = 4;
	static final int VIEW_SEARCH = 6;

	/**
	 * Passed to showActionMenu to choose which entries the popup gets.
	 */
	public static final int DEFAULT_MENU = 1;
	public static final int SD_CARD_MENU = 2;
	/**
	 * Every result ends in refreshList. For PREFERENCE_REQUEST the week start and the default
	 * folder are read again first.
	 */
	public static final int PREFERENCE_REQUEST = 20;
	static final int EDITOR_REQUEST = 21;

	/**
	 * The create dialog's position. It comes back as the row of onCellItemClick, which uses it to
	 * tell a create pick apart.
	 */
	public static final int NEW_NOTE_ACTION = 2000;

	// Dialog request ids
	public static final int REQUEST_ADD_EVENT = 2101;
	/**
	 * These ids travel through the dialog helpers and come back as requestId in onTriplePicked.
	 */
	public static final int REQUEST_PIN = 2102;
	public static final int REQUEST_CATEGORY_PICK = 2103;
	public static final int REQUEST_NOTE_PICK = 2104;
	public static final int CREATE_PIN_DIALOG_ID = 2105;
	public static final int EDIT_NOTE_ID = 2106;
	public static final int DIALOG_NOTE_MISSING = 2107;
	public static final int DIALOG_REPEAT_NOTIFICATION = 2109;
	public static final int DIALOG_DELETE_REMINDER = 2110;
	public static final int DIALOG_REMOVE_IMAGE = 2111;
	public static final int DIALOG_REMOVE_VIDEO = 2112;
	public static final int DIALOG_REMOVE_AUDIO = 2113;
	public static final int DIALOG_QUIT = 2114;
	public static final int DIALOG_COPY = 2115;
	public static final int DIALOG_SNOOZE = 2116;
	public static final int DIALOG_ALARM = 2117;
	// "Delete this note?"
	public static final int REQUEST_DELETE = 2118;
	static final int OPEN_NOTE_ID = 2119;

	// Note.trash: 0 live, 1 deleted, 2 archived
	public static final int TRASH_ARCHIVED = 2;
	public static final byte DEFAULT_SETTING = 0;
	public static final byte DEFAULT_FOLDER = 0;
	/**
	 * Kept equal to currentFolder, cast to a byte, both in onCreate and after the preferences
	 * screen returns.
	 */
	public static byte defaultColor = 0;

	// Entry ids of the home's menus
	static final int SORT_ENTRY = 100;
	/**
	 * Sort entries take SORT_ENTRY plus the index of their name, and backup entries take
	 * BACKUP_ENTRY plus their mode, so these ids must not overlap those ranges.
	 */
	static final int CALENDAR_ENTRY = 110;
	static final int ORGANIZE_ENTRY = 111;
	static final int ERASE_PIN_ENTRY = 112;
	static final int FEEDBACK_ENTRY = 113;
	static final int HELP_ENTRY = 114;
	static final int BACKUP_ENTRY = 120;

	/**
	 * Set by every dialog helper, so it refers to the dialog shown last.
	 */
	public static Dialog activeDialog = null;
	/**
	 * Cleared each time showPinDialog opens a new PIN dialog.
	 */
	public static boolean pinStatus = false;
	/**
	 * Lower-cased inside refreshList before it is matched, so the stored case does not matter.
	 */
	public static String searchResult = "";
	/**
	 * Static, so the chosen filter survives a new instance of the activity.
	 */
	public static int viewNotesType = VIEW_ALL;
	public static int startWeekIndex = 0;
	public static int[] folderCounts = new int[9];
	public static int currentFolder = 0;
	public static int colorIndex = 0;

	// Live home, for the posted static init
	private static NPD_Home current = null;

	NPD_Home context = null;
	int viewType = VIEW_LIST;
	/**
	 * Closed and reloaded by each refreshList, and closed again in onDestroy.
	 */
	final NoteManager noteStore = new NoteManager();
	/**
	 * Filled by refreshList; actionsCtl reads it through getActionCounts.
	 */
	final ActionCounts actionCounts = new ActionCounts();
	final HomeListController listCtl = new HomeListController();
	final HomeActionsController actionsCtl = new HomeActionsController();
	EditText quickNoteEdit = null;
	View searchIcon = null;
	View quickNoteAddButton = null;
	View headerBar = null;
	boolean textVisible = false;
	/**
	 * The selection popup. onAction shows it while selectedNotes is non-empty and dismisses it
	 * when the selection empties.
	 */
	ActionPopup actionsContent = null;
	CloudSyncTask syncTask = null;
	/**
	 * Emptied by every refreshList, because the row indexes can change.
	 */
	List<Note> selectedNotes = new ArrayList<Note>();
	String nextPinCode = "";
	/**
	 * Created lazily by getSession and initDropboxSession.
	 */
	DropboxHelper dropbox = null;
	/**
	 * Set when the Dropbox sign-in starts, so onResume knows to finish the sign-in and store the
	 * tokens.
	 */
	boolean dropboxLinking = false;
	private HomeReceiver receiver = null;
	/**
	 * Kept so onCellItemClick can dismiss the dialog once a kind has been picked.
	 */
	private GridActionDialog createDialog = null;
	/**
	 * Parallel to the rows last given to listCtl; onAction uses the row index to find the note
	 * here.
	 */
	private List<Note> shownNotes = new ArrayList<Note>();
	/**
	 * Title of the secure note that is waiting for its PIN; onTriplePicked looks it up again by
	 * this title.
	 */
	private String pendingTitle = null;
	/**
	 * 0 means no widget is waiting. Set by ACTION_WIDGET_CREATE and used up by the next editor
	 * result that has a title.
	 */
	private int pendingWidgetId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// Set before HomeInitRunnable is posted, so initHome and onContentScrolled reach this
		// instance.
		current = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_main);

		startWeekIndex = NPD_Preference.getFirstDayOfWeek(this);
		currentFolder = NPD_Preference.getDefaultNoteColor(this);
		defaultColor = (byte) currentFolder;
		viewType = NPD_Preference.getViewGridNote(this);

		// setViewType, called further down, sets a listener on toggleButton, so these fields must
		// be assigned first.
		listCtl.home = this;
		listCtl.callback = this;
		listCtl.listView = (ListView) findViewById(R.id.lv_notes);
		listCtl.gridView = (GridView) findViewById(R.id.gv_notes);
		listCtl.toggleButton = (ImageButton) findViewById(R.id.ib_toggleView);
		listCtl.emptyView = (LinearLayout) findViewById(R.id.ly_empty);
		listCtl.contentView = (LinearLayout) findViewById(R.id.ly_notes);
		actionsCtl.attach(this);

		headerBar = findViewById(R.id.ly_headerBar);
		quickNoteEdit = (EditText) findViewById(R.id.et_quickNote);
		searchIcon = findViewById(R.id.ib_search);
		quickNoteAddButton = findViewById(R.id.ib_quickAdd);
		// The same box serves both the quick note and the search, so three listeners share it.
		quickNoteEdit.addTextChangedListener(new SearchBoxTextWatcher(this));
		quickNoteEdit.setOnTouchListener(new SearchBoxTouchListener(this));
		quickNoteEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchIcon.setOnClickListener(this);
		quickNoteAddButton.setOnClickListener(this);
		findViewById(R.id.ib_homeMenu).setOnClickListener(this);
		// Codes 5 and 6 are the values onAction treats as the create menu and the Dropbox dialog.
		findViewById(R.id.ib_create).setOnClickListener(new ItemClickHandler(listCtl, 5, 0));
		findViewById(R.id.ib_cloud).setOnClickListener(new ItemClickHandler(listCtl, 6, 0));
		setViewType(viewType);
		// The popup's entry ids are 0, 1 and 2, in the order they are added.
		actionsContent = new ActionPopup(this, false);
		actionsContent.addItem(new MenuEntry(0, null, getString(R.string.home_category)));
		actionsContent.addItem(new MenuEntry(1, null, getString(R.string.secure)));
		actionsContent.addItem(new MenuEntry(2, null, getString(R.string.nm_archive)));
		actionsContent.setItemListener(new HomeActionListener(this));
		actionsContent.setDismissListener(new HomeAware(this));

		// Unregistered in onDestroy, so each instance registers exactly one receiver.
		receiver = new HomeReceiver(this);
		registerReceiver(receiver, new IntentFilter("com.dalrarex.client.android.service.receiver"));
		// Only on a fresh start, so recreating the activity does not start another download.
		if (savedInstanceState == null && NPD_Preference.isDropboxSync(this))
		{
			// With automatic sync the notes are fetched from Dropbox; the service's broadcast reloads them
			Intent sync = new Intent(this, NPD_DboxSyncService.class);
			sync.putExtra("com.dalrarex.client.android.service.command", CloudSyncTask.downloadDatabase);
			sync.putExtra("com.dalrarex.client.android.service.key", NPD_Preference.getDropboxKey(this));
			sync.putExtra("com.dalrarex.client.android.service.secret", NPD_Preference.getDropboxSecret(this));
			startService(sync);
		}

		// Posting runs the first refreshList after onCreate returns, once the views are attached.
		searchIcon.post(new HomeInitRunnable(this));
		// On recreation the intent has already been handled, so it is not replayed.
		if (savedInstanceState == null)
		{
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Without setIntent, later calls to getIntent would still return the intent that started
		// the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (dropboxLinking)
		{
			// Back from the Dropbox sign-in: the tokens are kept for the sync service and the editor
			dropboxLinking = false;
			AndroidAuthSession session = dropbox.getSession().getSession();
			// If sign-in did not succeed, no tokens are stored; the flag has already been cleared
			// in either case.
			if (session.authenticationSuccessful())
			{
				session.finishAuthentication();
				NPD_Preference.setDropboxKey(this, session.getAccessTokenPair().key);
				NPD_Preference.setDropboxSecret(this, session.getAccessTokenPair().secret);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(receiver);
		noteStore.close();
		// Cleared only if no newer home has since replaced this one.
		if (current == this)
		{
			current = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested()
	{
		// A new search starts from no saved query, so cancelling it shows all notes again
		NPD_Preference.setNoteSearch(this, "");
		headerBar.setVisibility(View.GONE);
		SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		manager.setOnCancelListener(new SearchCancelListener(this, manager));
		manager.setOnDismissListener(new SearchDismissListener(this, manager));
		return super.onSearchRequested();
	}

	/**
	 * Only search, widget-open and widget-create actions are handled; any other action leaves the
	 * screen as onCreate set it up.
	 */
	private void handleIntent(Intent intent)
	{
		String action = intent.getAction();
		if (Intent.ACTION_SEARCH.equals(action))
		{
			String query = intent.getStringExtra(SearchManager.QUERY);
			// The query goes both to the preferences and to the static field, and refreshList then
			// shows the notes that match it.
			NPD_Preference.setNoteSearch(this, query);
			searchResult = query;
			filterNotesBySearch();
			refreshList();
		}
		else if (ACTION_WIDGET_OPEN.equals(action))
		{
			// The standard widget extra is used first, then EXTRA_WIDGET_ID, then 0. Notes are
			// loaded here because the posted first refresh has not run yet.
			int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, intent.getIntExtra(EXTRA_WIDGET_ID, 0));
			noteStore.loadNotesFor(this, NoteManager.MODE_MAIN, false);
			Note note = noteStore.getNote(widgetId);
			if (note != null)
			{
				openNote(note);
			}
		}
		else if (ACTION_WIDGET_CREATE.equals(action))
		{
			// The create menu opens, and onActivityResult links the note that gets made to this
			// widget.
			pendingWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			showCreateMenu();
		}
	}

	/**
	 * Posted from onCreate: loads the notes and fills the list and the counts.
	 */
	static void initHome()
	{
		// Relies on current, which onCreate sets before posting the runnable that calls this.
		current.refreshList();
	}

	/**
	 * Called on each drag step of the side panel: the keyboard of the quick-note box goes away.
	 */
	static void onContentScrolled()
	{
		InputMethodManager imm = (InputMethodManager) current.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(current.quickNoteEdit.getWindowToken(), 0);
	}

	int getViewType()
	{
		return viewType;
	}

	void setViewType(int type)
	{
		// The toggle button is rebound so a tap sends code 3 from the list view and code 4 from
		// the grid view.
		viewType = type;
		NPD_Preference.setViewGridNote(this, type);
		// The toggle button switches to the other view
		if (type == VIEW_LIST)
		{
			listCtl.toggleButton.setOnClickListener(new ItemClickHandler(listCtl, 3, 0));
		}
		else
		{
			listCtl.toggleButton.setOnClickListener(new ItemClickHandler(listCtl, 4, 0));
		}
	}

	/**
	 * Reloads the notes, counts them per side-panel row and shows those of the current filter.
	 */
	public void refreshList()
	{
		// The store is closed and loaded again so changes written by other screens show up.
		noteStore.close();
		noteStore.loadNotesFor(this, NoteManager.MODE_MAIN, false);
		int sort = NPD_Preference.getSortOrder(this);
		// Even values sort ascending and the value divided by 2 chooses the key. For example, 5
		// gives 5 % 2 = 1, so descending, and 5 / 2 = 2, so by color. Any value of 6 or more sorts
		// by type.
		boolean isAsc = (sort % 2) == 0;
		if (sort / 2 == 0) noteStore.sortNotesByCreation(isAsc);
		else if (sort / 2 == 1) noteStore.sortNotesByModified(isAsc);
		else if (sort / 2 == 2) noteStore.sortNotesByColor(isAsc);
		else noteStore.sortNotesByType(isAsc);

		actionCounts.items = noteStore.getNotes();
		actionCounts.allNotesCount = 0;
		actionCounts.agendaCount = 0;
		actionCounts.favoritesCount = 0;
		actionCounts.secureCount = 0;
		actionCounts.archiveCount = 0;
		shownNotes = new ArrayList<Note>();
		List<NoteData> rows = new ArrayList<NoteData>();
		// An empty query matches every live note, because indexOf("") returns 0.
		String query = searchResult.toLowerCase();
		for (Note note : actionCounts.items)
		{
			// Live notes (trash 0) are counted in every matching filter. Archived notes (trash 2)
			// are counted only as archive. Deleted notes (trash 1) are neither counted nor shown.
			boolean live = (note.trash == 0);
			boolean show = false;
			if (live)
			{
				actionCounts.allNotesCount++;
				if (note.hasAlarm()) actionCounts.agendaCount++;
				if (note.isFavorite()) actionCounts.favoritesCount++;
				if (note.isSecure()) actionCounts.secureCount++;
				if (viewNotesType == VIEW_ALL) show = true;
				else if (viewNotesType == VIEW_AGENDA) show = note.hasAlarm();
				else if (viewNotesType == VIEW_FAVORITES) show = note.isFavorite();
				else if (viewNotesType == VIEW_SECURE) show = note.isSecure();
				else if (viewNotesType == VIEW_SEARCH) show = (note.getDisplayTitle(this, true) + " " + note.getSummary(true)).toLowerCase().indexOf(query) >= 0;
			}
			else if (note.trash == TRASH_ARCHIVED)
			{
				actionCounts.archiveCount++;
				show = (viewNotesType == VIEW_ARCHIVE);
			}
			// The note and its row are appended together, so both lists share the same indexes.
			if (show)
			{
				shownNotes.add(note);
				rows.add(buildRow(note));
			}
		}
		// The selection is dropped because the indexes may now point at different notes.
		selectedNotes.clear();
		if (actionsContent.isShowing())
		{
			actionsContent.dismiss();
		}
		// When nothing matches, listCtl gets null, not an empty array.
		listCtl.showItems(rows.isEmpty() ? null : rows.toArray(new NoteData[rows.size()]));
		actionsCtl.refreshCounts();
	}

	private NoteData buildRow(Note note)
	{
		// Title text and alarm type for the row come from buildDisplay.
		OptionsState display = note.buildDisplay(this, 0, false);
		// For a to-do, the row's allDay, repeatRule, reminderEnabled, reminderText and visible
		// fields are reused to carry its items. With items "a" done and "b" not done, allDay is
		// false, repeatRule is "a", reminderEnabled is true, reminderText is "b" and visible is
		// false.
		NoteData row = new NoteData(note.title, note.color, note.getDisplayTitle(this, false), note.getSummary(false),
				display.title, "", "", note.isSecure(), note.noteType, note.isFavorite(), display.alarmType);
		// A secure to-do shows none of its rows, as its summary shows none of its text
		if (note.noteType == Note.TYPE_TODO && !note.isSecure())
		{
			note.parseItems();
			// A to-do with no items counts as not done.
			boolean done = note.getItemCount() > 0;
			for (int i = 0; i < note.getItemCount(); i++)
			{
				done = done && note.getItem(i).doneFlag == '1';
			}
			row.allDay = done;
			if (note.getItemCount() > 0)
			{
				row.repeatRule = note.getItem(0).text;
				row.reminderEnabled = note.getItem(0).doneFlag == '1';
			}
			if (note.getItemCount() > 1)
			{
				row.reminderText = note.getItem(1).text;
				row.visible = note.getItem(1).doneFlag == '1';
			}
		}
		row.content = note.imagePath;
		return row;
	}

	void filterNotesBySearch()
	{
		viewNotesType = VIEW_SEARCH;
	}

	/**
	 * The note is saved to the current folder with a new id and the sentinel display title. The
	 * box is then cleared and the list reloaded.
	 */
	void addQuickNote(String html)
	{
		Note note = new Note(NoteManager.generateNoteId(), html, (byte) currentFolder);
		note.displayTitle = NoteManager.getSentinel();
		noteStore.saveNote(this, note);
		quickNoteEdit.setText("");
		refreshList();
	}

	@Override
	public ActionCounts getActionCounts()
	{
		return actionCounts;
	}

	@Override
	public void selectPosition(int position)
	{
		// The index of the tapped side-panel row becomes the filter, so the rows must follow the
		// order of the VIEW_* values.
		viewNotesType = position;
		refreshList();
	}

	@Override
	public void onAction(int code, int index)
	{
		// Code 1 opens the note at the index, code 2 toggles its selection, and codes 5 and 6 open
		// the create menu and the Dropbox dialog.
		if (code == 1)
		{
			openNote(shownNotes.get(index));
		}
		else if (code == 2)
		{
			Note note = shownNotes.get(index);
			// toggleItem returns the row's new selected state, which decides whether the note is
			// added or removed.
			if (listCtl.toggleItem(index))
			{
				selectedNotes.add(note);
			}
			else
			{
				selectedNotes.remove(note);
			}
			// The selection actions show while notes are selected
			if (selectedNotes.isEmpty() && actionsContent.isShowing())
			{
				actionsContent.dismiss();
			}
			else if (!selectedNotes.isEmpty() && !actionsContent.isShowing())
			{
				actionsContent.show(headerBar);
			}
		}
		else if (code == 5)
		{
			showCreateMenu();
		}
		else if (code == 6)
		{
			showDropboxDialog();
		}
	}

	/**
	 * Opens a note in the editor; a secure note asks the PIN first.
	 */
	private void openNote(Note note)
	{
		// A secure note is opened from onTriplePicked only after the PIN dialog reports a match.
		if (note.isSecure())
		{
			pendingTitle = note.title;
			showPinDialog(this, OPEN_NOTE_ID, this);
		}
		else
		{
			openEditNote(this, note.title, note.noteType);
		}
	}

	private void showCreateMenu()
	{
		createDialog = new GridActionDialog(this, this, getString(R.string.nm_create), false);
		addCreateMenuItems(this, createDialog);
	}

	/**
	 * Third selection action: the selected notes go to the archive, or back from it.
	 */
	void performSelectionAction()
	{
		for (Note note : selectedNotes)
		{
			// Archived notes become live; any other value becomes archived. A deleted note with
			// trash 1 therefore becomes archived too.
			note.trash = (byte) (note.trash == TRASH_ARCHIVED ? 0 : TRASH_ARCHIVED);
			noteStore.updateNote(this, note.title, note, true, false);
		}
		refreshList();
	}

	@Override
	public void onTriplePicked(int requestId, int answer, int extra)
	{
		// An answer of 1 means yes or a PIN match. Any other answer does nothing except the
		// refresh below.
		if (requestId == CREATE_PIN_DIALOG_ID && answer == 1)
		{
			Intent pinIntent = new Intent(this, NPD_CreatePinCode.class);
			pinIntent.setAction(NPD_CreatePinCode.ACTION);
			startActivity(pinIntent);
		}
		else if (requestId == EDIT_NOTE_ID && answer == 1)
		{
			for (Note note : selectedNotes)
			{
				// Each selected note switches between secure and plain.
				note.securityType = (note.securityType == Note.SEC_SECURE ? Note.SEC_PLAIN : Note.SEC_SECURE);
				noteStore.updateNote(this, note.title, note, true, false);
			}
		}
		else if (requestId == OPEN_NOTE_ID && answer == 1)
		{
			// The note is looked up again by title in the store that the last refreshList loaded.
			Note note = noteStore.findNote(pendingTitle);
			openEditNote(this, note.title, note.noteType);
		}
		// Whatever the answer, the selection ends as after any other action
		refreshList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before the refresh at the end, which is why selectedNotes still holds the selection
		// here.
		if (requestCode == NoteEditorController.REQUEST_CATEGORY)
		{
			if (resultCode == RESULT_OK && data != null)
			{
				byte category = (byte) data.getIntExtra(NPD_CategoryPickup.COLOR_EXTRA, 0);
				for (Note note : selectedNotes)
				{
					note.color = category;
					noteStore.updateNote(this, note.title, note, true, false);
				}
			}
		}
		else if (requestCode == PREFERENCE_REQUEST)
		{
			startWeekIndex = NPD_Preference.getFirstDayOfWeek(this);
			currentFolder = NPD_Preference.getDefaultNoteColor(this);
			defaultColor = (byte) currentFolder;
		}
		else if (data != null && ACTION_EDIT_CREATE.equals(data.getAction()) && pendingWidgetId != 0)
		{
			// A note made from the widget's create button is linked to that widget
			noteStore.loadNotesFor(this, NoteManager.MODE_MAIN, false);
			Note note = noteStore.findNote(data.getStringExtra(EXTRA_TITLE));
			note.widgetId = pendingWidgetId;
			noteStore.updateNote(this, note.title, note, true, false);
			NoteManager.refreshAllWidgets(this);
			pendingWidgetId = 0;
		}
		// Every result, including a cancelled one, reloads the list and clears the selection.
		refreshList();
	}

	/**
	 * Header buttons: search, add the quick note, options menu.
	 */
	@Override
	public void onClick(View view)
	{
		// Any view other than the search icon and the quick-add button, which here is the home
		// menu button, opens the options menu.
		if (view == searchIcon)
		{
			onSearchRequested();
		}
		else if (view == quickNoteAddButton)
		{
			// Html.toHtml keeps the text's styling in the saved note.
			addQuickNote(Html.toHtml(quickNoteEdit.getText()));
		}
		else
		{
			showOptionsMenu(view);
		}
	}

	private void showOptionsMenu(View anchor)
	{
		ActionPopup popup = new ActionPopup(this, false);
		popup.addItem(new MenuEntry(0, null, getString(R.string.home_menu)));
		// The label names the view the app would switch to, which is the grid while the list is
		// showing.
		popup.addItem(new MenuEntry(1, null, getString(viewType == VIEW_LIST ? R.string.home_view_grid : R.string.home_view_list)));
		popup.addItem(new MenuEntry(2, null, getString(R.string.home_sdcard)));
		popup.addItem(new MenuEntry(3, null, getString(R.string.home_settings)));
		popup.setItemListener(new HomeOptionsListener(this));
		popup.setDismissListener(new HomeCallback(this));
		popup.show(anchor);
	}

	/**
	 * DEFAULT_MENU: the sort orders and the screens reached from the home; SD_CARD_MENU: the backup modes.
	 */
	void showActionMenu(int menuId)
	{
		ActionPopup popup = new ActionPopup(this, false);
		if (menuId == DEFAULT_MENU)
		{
			int sort = NPD_Preference.getSortOrder(this);
			String[] sortNames = getResources().getStringArray(R.array.home_sorts);
			for (int i = 0; i < sortNames.length; i++)
			{
				MenuEntry entry = new MenuEntry(SORT_ENTRY + i, null, sortNames[i]);
				// The entry whose index equals the saved sort order is shown checked.
				entry.setChecked(i == sort);
				popup.addItem(entry);
			}
			popup.addItem(new MenuEntry(CALENDAR_ENTRY, null, getString(R.string.home_calendar)));
			popup.addItem(new MenuEntry(ORGANIZE_ENTRY, null, getString(R.string.home_categories)));
			popup.addItem(new MenuEntry(ERASE_PIN_ENTRY, null, getString(R.string.home_erase_pin)));
			popup.addItem(new MenuEntry(FEEDBACK_ENTRY, null, getString(R.string.home_feedback)));
			popup.addItem(new MenuEntry(HELP_ENTRY, null, getString(R.string.home_help)));
		}
		else if (menuId == SD_CARD_MENU)
		{
			int backup = NPD_Preference.getNoteBackup(this);
			String[] backupNames = getResources().getStringArray(R.array.home_backups);
			// The modes are paired with home_backups names by index, so that array needs at least
			// three entries.
			int[] modes = { NoteManager.BACKUP_DISABLED, NoteManager.BACKUP_DAILY, NoteManager.BACKUP_WEEKLY };
			for (int i = 0; i < modes.length; i++)
			{
				MenuEntry entry = new MenuEntry(BACKUP_ENTRY + modes[i], null, backupNames[i]);
				entry.setChecked(modes[i] == backup);
				popup.addItem(entry);
			}
		}
		popup.setItemListener(this);
		popup.setDismissListener(new EmptyHomeCallback(this));
		popup.show(headerBar);
	}

	/**
	 * Entries of DEFAULT_MENU and SD_CARD_MENU.
	 */
	@Override
	public void onItemSelected(int id)
	{
		// Accepts ids from 100 to 107, so at most eight sort names can be chosen; the saved order
		// is the id minus SORT_ENTRY.
		if (id >= SORT_ENTRY && id < SORT_ENTRY + 8)
		{
			NPD_Preference.setSortOrder(this, id - SORT_ENTRY);
			refreshList();
		}
		else if (id == CALENDAR_ENTRY)
		{
			// These screens are started with EDITOR_REQUEST so that returning from them reloads
			// the list.
			startActivityForResult(new Intent(this, NPD_HomeCalendar.class), EDITOR_REQUEST);
		}
		else if (id == ORGANIZE_ENTRY)
		{
			startActivityForResult(new Intent(this, NPD_CategoryOrganize.class), EDITOR_REQUEST);
		}
		else if (id == ERASE_PIN_ENTRY)
		{
			startActivityForResult(new Intent(this, NPD_ErasePinCode.class), EDITOR_REQUEST);
		}
		else if (id == FEEDBACK_ENTRY)
		{
			startActivity(new Intent(this, NPD_SendUsFeedBack.class));
		}
		else if (id == HELP_ENTRY)
		{
			startActivity(new Intent(this, HelpActivity.class));
		}
		else if (id > BACKUP_ENTRY && id <= BACKUP_ENTRY + NoteManager.BACKUP_WEEKLY)
		{
			// Ids above BACKUP_ENTRY, up to BACKUP_ENTRY + BACKUP_WEEKLY, save the mode id -
			// BACKUP_ENTRY and schedule backups with it.
			NPD_Preference.setNoteBackup(this, id - BACKUP_ENTRY);
			noteStore.scheduleBackup(this);
		}
	}

	@Override
	public void onRowLongClick(int row)
	{
	}

	@Override
	public void onItemLongClick(int item)
	{
	}

	@Override
	public void onCellClick(int row, int column)
	{
	}

	@Override
	public void onHeaderClick(int column)
	{
	}

	@Override
	public void onCellItemClick(int row, int item)
	{
		// item is the kind's index in the create menu, which openNewNoteEditor maps to a note
		// type.
		if (row == NEW_NOTE_ACTION)
		{
			createDialog.dismiss();
			openNewNoteEditor(this, item, null, false, 0, 0);
		}
	}

	/**
	 * The Dropbox dialog: link the account, download the notes now, sync automatically.
	 */
	private void showDropboxDialog()
	{
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_dropbox);
		ImageButton check = (ImageButton) dialog.findViewById(R.id.ib_dboxSync);
		// The check icon shows the saved automatic-sync setting.
		check.setImageResource(NPD_Preference.isDropboxSync(this) ? R.drawable.ic_in_content_main_context_check_yes
				: R.drawable.ic_in_content_main_context_check_no);
		check.setOnClickListener(new ToggleCheckClickListener(this, check));
		dialog.findViewById(R.id.bt_dboxRefresh).setOnClickListener(new RefreshClickListener(this));
		dialog.findViewById(R.id.bt_dboxDownload).setOnClickListener(new SyncClickListener(this));
		dialog.setOnDismissListener(new EmptyDismissListener(this));
		activeDialog = dialog;
		dialog.show();
	}

	/**
	 * Opens the Dropbox session with the stored tokens, or starts the sign-in when there are none.
	 */
	void initDropboxSession()
	{
		// Each call builds a new helper and session.
		dropbox = new DropboxHelper();
		dropbox.connect(this);
		// An unlinked session starts the sign-in; onResume finishes it and stores the tokens.
		if (!dropbox.getSession().getSession().isLinked())
		{
			dropboxLinking = true;
			dropbox.getSession().getSession().startAuthentication(this);
		}
	}

	/**
	 * The database was replaced from the cloud: reload it.
	 */
	void importFromDropbox()
	{
		refreshList();
	}

	@Override
	public DropboxAPI<AndroidAuthSession> getSession()
	{
		// The session is built on first use.
		if (dropbox == null)
		{
			initDropboxSession();
		}
		return dropbox.getSession();
	}

	@Override
	public void onSyncFinished(SyncRequest account)
	{
		// Only a successful download reloads the list; an upload or a failed transfer changes
		// nothing here.
		if (account.command.equals(CloudSyncTask.downloadDatabase) && account.succeeded)
		{
			importFromDropbox();
		}
	}

	/**
	 * Notes of one folder (Note.color) that are not deleted.
	 */
	static int countInFolder(List<Note> notes, int folder)
	{
		// For notes with colors 1, 1, 2 and trash values 0, 2, 0, folder 1 counts 1, because the
		// second note is archived.
		int count = 0;
		for (Note note : notes)
		{
			if (note.color == folder && note.trash == 0)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Fills the create menu with the kinds of note and shows it; a pick comes back as
	 * onCellItemClick(NEW_NOTE_ACTION, kind).
	 */
	static void addCreateMenuItems(Activity a, GridActionDialog d)
	{
		// labels, icons and the types array in openNewNoteEditor are parallel, with 8 entries
		// each. The index i is the kind a pick reports.
		int[] labels = { R.string.home_kind_text, R.string.home_kind_todo, R.string.home_kind_qrcode, R.string.home_kind_picture,
				R.string.home_kind_audio, R.string.home_kind_paint, R.string.home_kind_video, R.string.home_kind_map };
		int[] icons = { R.drawable.empty, R.drawable.ic_in_note_add_todo_view_small_check_yes, R.drawable.ic_in_note_add_qrcode_view_small,
				R.drawable.ic_in_note_add_picture_view_small, R.drawable.ic_in_note_add_audio_view_small,
				R.drawable.ic_in_note_add_paint_view_small, R.drawable.ic_in_note_add_video_view_small,
				R.drawable.ic_in_note_add_map_view_small };
		// The position comes back as the row of onCellItemClick.
		d.setPosition(NEW_NOTE_ACTION);
		for (int i = 0; i < labels.length; i++)
		{
			d.addItem(new MenuEntry(i, a.getResources().getDrawable(icons[i]), a.getString(labels[i])));
		}
		d.show();
	}

	/**
	 * Starts the editor on a new note of the kind picked in the create menu; with an alarm spec the
	 * note is a calendar event.
	 */
	static void openNewNoteEditor(Activity a, int kind, String alarmSpec, boolean map, double lat, double lng)
	{
		byte[] types = { Note.TYPE_DEFAULT, Note.TYPE_TODO, Note.TYPE_QRCODE, Note.TYPE_IMAGE, Note.TYPE_AUDIO, Note.TYPE_PAINT,
				Note.TYPE_VIDEO, Note.TYPE_MAP };
		Intent intent = new Intent(a, NPD_HomeEditor.class);
		// A non-null alarm spec makes the new note a calendar event, both in the action and in the
		// reminder extra.
		intent.setAction(alarmSpec == null ? ACTION_EDIT_CREATE : ACTION_EDIT_CREATE_NEWCAL_EVENT);
		intent.putExtra(EXTRA_NOTE_TYPE, (int) types[kind]);
		intent.putExtra(EXTRA_MAP, map);
		intent.putExtra(EXTRA_LAT, lat);
		intent.putExtra(EXTRA_LNG, lng);
		intent.putExtra(NPD_NoteEvent.REMINDER_EXTRA, alarmSpec == null ? "" : alarmSpec);
		// Started with EDITOR_REQUEST, so the caller gets the editor's result back.
		a.startActivityForResult(intent, EDITOR_REQUEST);
	}

	/**
	 * Starts the editor on a stored note.
	 */
	static void openEditNote(Activity a, String title, byte noteType)
	{
		Intent intent = new Intent(a, NPD_HomeEditor.class);
		intent.setAction(ACTION_EDIT_MODIFY);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_NOTE_TYPE, (int) noteType);
		a.startActivityForResult(intent, EDITOR_REQUEST);
	}

	/**
	 * Asks the PIN; a match reports (id, 1, 0), cancel (id, 0, 0).
	 */
	static void showPinDialog(Context c, int id, TripleIntCallback cb)
	{
		pinStatus = false;
		Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_pin);
		EditText pinEdit = (EditText) dialog.findViewById(R.id.eEnterPinCode);
		Button confirm = (Button) dialog.findViewById(R.id.bPinOk);
		// The watcher is given the stored PIN and the OK button so it can compare what is typed.
		pinEdit.addTextChangedListener(new PinTextWatcher(confirm, pinEdit, NPD_Preference.getPinCode(c)));
		confirm.setOnClickListener(new PinConfirmClickListener(cb, id, 0));
		dialog.findViewById(R.id.bPinCancel).setOnClickListener(new PinDismissClickListener(cb, id, 0));
		activeDialog = dialog;
		dialog.show();
	}

	/**
	 * Yes reports (id, 1, 0), no (id, 0, 0).
	 */
	static void showYesNoDialog(Context c, String title, String message, int id, TripleIntCallback cb)
	{
		Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
		dialog.setContentView(R.layout.dlg_yes_no);
		((TextView) dialog.findViewById(R.id.tx_dialogTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.tx_dialogMessage)).setText(message);
		dialog.findViewById(R.id.bt_dialogYes).setOnClickListener(new ItemConfirmClickListener(cb, id));
		dialog.findViewById(R.id.bt_dialogNo).setOnClickListener(new ItemCancelClickListener(cb, id));
		activeDialog = dialog;
		dialog.show();
	}

	/**
	 * A message with one button; the button and Back both report to cb.
	 */
	static void showYesCloseDialog(Context c, String message, int id, TripleIntCallback cb)
	{
		Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
		dialog.setContentView(R.layout.dlg_yes_no);
		// The title and the No button are hidden, which leaves a single button.
		dialog.findViewById(R.id.tx_dialogTitle).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.tx_dialogMessage)).setText(message);
		dialog.findViewById(R.id.bt_dialogYes).setOnClickListener(new ItemSelectClickListener(cb, id));
		dialog.findViewById(R.id.bt_dialogNo).setVisibility(View.GONE);
		// The dismiss listener also reports, so closing the dialog with Back reaches cb as well.
		dialog.setOnDismissListener(new ItemDialogDismissListener(cb, id));
		activeDialog = dialog;
		dialog.show();
	}

	/**
	 * Transfers between this device and the account's store: the notes database (cloud name
	 * NoteManager.DB_FILE_NAME) and the media files by cloud name. Each returns false when the
	 * transfer fails; a failed download leaves the local file as it was.
	 */
	public static boolean uploadDatabase(DropboxAPI<AndroidAuthSession> session)
	{
		// The local database file is stored under the cloud name NoteManager.DB_FILE_NAME.
		return uploadFile(CloudSyncTask.context.getDatabasePath(NoteManager.DB_FOLDER).getPath(), NoteManager.DB_FILE_NAME, session);
	}

	public static boolean downloadDatabase(DropboxAPI<AndroidAuthSession> session)
	{
		boolean done = downloadFile(CloudSyncTask.context.getDatabasePath(NoteManager.DB_FOLDER).getPath(), NoteManager.DB_FILE_NAME, session);
		// A picture, painting (imagePath) or audio (audioPath) whose file is not on this device waits in the
		// store: opening its note fetches it.
		NoteManager store = new NoteManager();
		// Marking only happens after a successful download that loads; MODE_SEARCH loads the
		// downloaded notes into a separate store.
		if (done && store.loadNotesFor(CloudSyncTask.context, NoteManager.MODE_SEARCH, false))
		{
			for (Note note : store.getNotes())
			{
				note.parseEvent();
				// A picture counts as missing when imagePath is not empty and no file exists at
				// that path on this device.
				boolean picture = note.imagePath.length() > 0 && !new java.io.File(note.imagePath).exists();
				boolean audio = note.audioPath.length() > 0 && !new java.io.File(note.audioPath).exists();
				if (picture) note.imageSyncState = Note.SYNC_PENDING;
				if (audio) note.audioSyncState = Note.SYNC_PENDING;
				if (picture || audio)
				{
					// The event is rebuilt so the pending state is written back with the note.
					note.rebuildEvent();
					store.updateNote(CloudSyncTask.context, note.title, note, false, false);
				}
			}
			store.close();
		}
		return done;
	}

	public static boolean uploadFile(String localPath, String cloudName, DropboxAPI<AndroidAuthSession> session)
	{
		try
		{
			java.io.File file = new java.io.File(localPath);
			// The stream is closed in the finally block even when the upload throws; any exception
			// makes the method return false.
			java.io.FileInputStream in = new java.io.FileInputStream(file);
			try
			{
				// The file goes to the root of the account's store and replaces any file already
				// there with that name.
				session.putFileOverwrite("/" + cloudName, in, file.length());
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static boolean downloadFile(String localPath, String cloudName, DropboxAPI<AndroidAuthSession> session)
	{
		try
		{
			// The whole file is read into memory before the local file is opened, so a failed
			// fetch never reaches the point where the local file is truncated.
			java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
			session.getFile("/" + cloudName, data);
			java.io.File file = new java.io.File(localPath);
			// The parent folders are created in case the local database folder does not exist yet.
			file.getParentFile().mkdirs();
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			try
			{
				data.writeTo(out);
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
