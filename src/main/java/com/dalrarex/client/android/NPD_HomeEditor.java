/*
 * An Android activity that edits one note in one of five editor fragments (text, to-do, paint, map
 * or QR code), chosen from the note's type. onCreate reads the launching intent's action to either
 * build a new note or load an existing one from a NoteManager, then inflates the editor layout,
 * fills a MenuIds holder with its views and commits the matching fragment. saveFragment and
 * refreshFragment copy data between currentFragment and the note, casting the fragment according
 * to fragmentType. NoteEditorController runs the save, trash, share, reminder and shortcut actions
 * on whatever note setNote last handed it. Sub-activities report back through onActivityResult and
 * dialog answers arrive in onTriplePicked; the note and most flags are static and survive
 * recreation through the instance-state bundle.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Serves as the DropboxSessionSource for sync code, as the TripleIntCallback that receives yes/no
 * dialog answers keyed by dialog id, and as the RowCellCallback whose onCellClick handles the
 * category grid.
 */
public class NPD_HomeEditor extends FragmentActivity implements DropboxSessionSource, TripleIntCallback, RowCellCallback
{
	/**
	 * Editor kinds, not Note types: onCreate maps note.noteType onto these, and every cast of
	 * currentFragment is chosen by comparing fragmentType with them.
	 */
	static int TYPE_NOTE = 0, TYPE_TODO = 1, TYPE_PAINT = 2, TYPE_MAP = 3, TYPE_QR = 4;
	/**
	 * Static, so the value from the most recently created editor is what isNoteMode and every
	 * fragment cast read; initialFragmentType copies it once the type is chosen in onCreate.
	 */
	private static int fragmentType = TYPE_NOTE, initialFragmentType = TYPE_NOTE;
	
	/**
	 * Alias of this, passed wherever a Context or dialog callback is needed.
	 */
	NPD_HomeEditor activity = this;
	NoteEditorController noteActions = null;
	/**
	 * Filled by loadNotesFor in onCreate before any findNote call and closed in onDestroy.
	 */
	private NoteManager noteStore = new NoteManager();
	
	TextView reminderText = null;
	Dialog progressDialog = null;
   public Dialog categoryDialog = null;
   
   /**
    * Last serialized reminder string, taken from the loaded note or from the reminder editor's
    * result; it is kept in the instance bundle.
    */
   private String reminderDate = new String("");
   /**
    * Action of the launching intent; besides choosing how onCreate builds the note, it decides
    * whether the repeat-notification dialog is shown at the end of onCreate.
    */
   private String currentAction = new String("");
   public boolean showMapEditor = false;
   
   /**
    * Media codes handed to startSync and compared with SyncRequest.mediaCode in onSyncFinished to
    * decide which attachment was downloaded.
    */
   public static String SYNC_PICTURE = "1";
   public static String SYNC_AUDIO = "2";
   public static String SYNC_PAINTING = "3";
   public static String SYNC_VIDEO = "4";
   public static String ANSWER_YES = "YES";
   public static String ANSWER_NO = "NO";
	
	/**
	 * Created and connected in onCreate; getSession forwards to it.
	 */
	DropboxHelper dropboxHelper = null; 
   CloudSyncTask syncTask = null;
   
   Fragment currentFragment;  
   public MenuIds menuIds = null;
   /**
    * Note being edited, shared with static helpers such as startVoiceRecorder and showNoteBody.
    * When it is null after onCreate, the requested note was not found, was trashed or failed to
    * load, and only the missing-note dialog is shown.
    */
   public static Note note = null;
   /**
    * Title text as the user sees it; empty whenever note.displayTitle holds the sentinel value
    * that marks a nameless note.
    */
   public static String noteTitle = new String("");
   
   private ActionPopup moreMenu = null;
   /**
    * Controller action that saveNote runs: ACTION_SAVE_NEW for new or shared-in notes,
    * ACTION_SAVE_NEW_EVENT for calendar creations, ACTION_UPDATE for notes loaded from the store.
    */
   public static int actionType = NoteEditorController.ACTION_SAVE_NEW;
   
   /**
    * Set from EXTRA_ATTACH when a note is created; together with ACTION_SAVE_NEW it makes
    * exitOnCancel true.
    */
   public static boolean createAttach = false;
   
   public static boolean startCreate = true;
   public static int dateFormat = AlarmSpec.formatDefault;
   public static boolean format24h = true;
   /**
    * When true, a cancelled picker, scanner, voice recorder or text editor closes the whole
    * editor. onActivityResult clears it after handling a result, so only the first returned result
    * can close the editor this way.
    */
   public static boolean exitOnCancel = false;
   public static boolean bundleNew = true;
   
   /**
    * Set when a capture or recording is launched; onActivityResult reads voicePending to close a
    * new note whose recorder returned nothing.
    */
   public static boolean photoPending = false;   
   public static boolean videoPending = false;   
   public static boolean voicePending = false; 
   /**
    * Target files for the camera, filled by takePhoto and recordVideo from the note id.
    */
   public static String photoPath = new String("");
   public static String videoPath = new String("");
   
   static int RETRY_LIMIT = 180;
   
   
	/**
	 * Sends the title currently typed in the title field and note.content to NPD_NoteEditor, with
	 * EXTRA_NOTE_TYPE 0 and the real note type as extra info. The answer returns to
	 * onActivityResult under resultCode; the REQUEST_EDIT_TEXT branch applies it only when the
	 * editor returns note type 1.
	 */
	public final void openNoteEditorPlain(Context context, int resultCode)
   {
      // Read from the view rather than from note.displayTitle, so a title typed but not yet saved
      // reaches the editor.
      noteTitle = readTitle();
      {
	      Intent noteEditorIntent = new Intent(context, NPD_NoteEditor.class);
	      noteEditorIntent.setAction(NPD_Home.ACTION_EDIT_MODIFY);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_TITLE, noteTitle);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_CONTENT, note.content);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_COLOR, (int) note.color);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_NOTE_TYPE, 0);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_NOTE_TYPE_INFO,(int) note.noteType);
	      ((Activity) context).startActivityForResult(noteEditorIntent,resultCode);
      }   
   }
	

	/**
	 * Same as the plain editor, but it sends caption, so the returned text replaces
	 * caption.
	 */
	public final void openNoteEditorRich(Context context, int resultCode)
   {
      noteTitle = readTitle();
      {
	      Intent noteEditorIntent = new Intent(context, NPD_NoteEditor.class);
	      noteEditorIntent.setAction(NPD_Home.ACTION_EDIT_MODIFY);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_TITLE, noteTitle);
	      // Only this extra differs from the plain variant; the REQUEST_EDIT_CAPTION branch of
	      // onActivityResult writes the returned text into caption.
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_CONTENT, note.caption);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_COLOR, (int) note.color);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_NOTE_TYPE, 0);
	      noteEditorIntent.putExtra(NPD_Home.EXTRA_NOTE_TYPE_INFO,(int) note.noteType);
	      ((Activity) context).startActivityForResult(noteEditorIntent,resultCode);
      }   
   }
	
	
	/**
	 * Stores the category index as the note's byte color and repaints the category button from
	 * shapeOvalCategory, so the index must lie inside that array; onCellClick passes only 0 to 8,
	 * and the picker result falls back to 0 when its extra is missing.
	 */
	private void setCategory(int category)
	{
		note.color = (byte) category;
		menuIds.categoryButton.setBackgroundResource(NPD_CategoryPickup.shapeOvalCategory[category]);
	}	
	
	
	/**
	 * Empties the app's tmp folder, creates an empty file at the note's video path, marks
	 * videoPending and starts the camera with EXTRA_OUTPUT so the recording is written there. When
	 * the storage check fails, or createNewFile throws, no intent is sent and videoPending stays
	 * false because it is set only after the file exists.
	 */
	public final void recordVideo(Context context)
   {
		videoPending = false;
		String storagePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		String tmpPath = new String(storagePath + File.separator + "data" + File.separator + 
												"AccessNote" +File.separator +	"tmp" + File.separator); 
		boolean storage = NoteManager.checkSdCardQuiet(this.activity,true);
		
		try
		{
			if (storage)
			{
				// Clear the temporary folder before capturing
				File tmp = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath(),
											File.separator + "data" + File.separator + 
											"AccessNote" +File.separator +	"tmp" + File.separator);
				if (tmp.exists())
				{
					File [] files = tmp.listFiles();
					if (files != null)
					{
						if (files.length > 0)
						{
							int index = 0;
							while (index < files.length) 
							{
								// Each entry is rebuilt from tmpPath plus its name, which is the
								// same folder that was listed; a failed delete, for example on a
								// non-empty subfolder, only returns false and the loop goes on.
								File file = new File(tmpPath + files[index].getName());
								if (file.exists()) file.delete();
								index++;
							}
						}
					}
				}
				
				// The path is derived from note.title, the note's generated id, so the same note
				// always records into the same file.
				videoPath = NoteManager.getNoteFilePath(true,this.activity.note.title,Note.TYPE_VIDEO);
				File videoFile = new File(videoPath);
				if (!videoFile.exists()) videoFile.createNewFile();
				videoPending = true;
				
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
				// In MediaStore's quality extra, 1 asks for high quality and 0 for low.
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				((Activity) context).startActivityForResult(intent, NoteEditorController.REQUEST_VIDEO);
			}
		}
		catch (IOException e) 
		{
		}
   }
	

	/**
	 * Same steps as recordVideo, for a still picture under REQUEST_PHOTO; the literal action
	 * string is the value of MediaStore.ACTION_IMAGE_CAPTURE.
	 */
	public final void takePhoto(Context context)
   {
		photoPending = false;
		String storagePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		String tmpPath = new String(storagePath + File.separator + "data" + File.separator + 
												"AccessNote" +File.separator +	"tmp" + File.separator); 
		boolean storage = NoteManager.checkSdCardQuiet(this.activity,true);
		
		try
		{
			if (storage)
			{
				// Clear the temporary folder before capturing
				File tmp = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath(),
											File.separator + "data" + File.separator + 
											"AccessNote" +File.separator +	"tmp" + File.separator);
				if (tmp.exists())
				{
					File [] files = tmp.listFiles();
					if (files != null)
					{
						if (files.length > 0)
						{
							int index = 0;
							while (index < files.length) 
							{
								File file = new File(tmpPath + files[index].getName());
								if (file.exists()) file.delete();
								index++;
							}
						}
					}
				}
				
				photoPath = NoteManager.getNoteFilePath(true,this.activity.note.title,Note.TYPE_IMAGE);
				File photoFile = new File(photoPath);

				if (!photoFile.exists()) photoFile.createNewFile();
				photoPending = true;
				
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				((Activity) context).startActivityForResult(intent, NoteEditorController.REQUEST_PHOTO);
			}
		}
		catch (IOException e) 
		{
		}
   }		
	
	
	public static void startVoiceRecorder(Context context)
   {
		// Set before launching so onActivityResult can tell that the recorder was the last
		// sub-activity when it returns with no intent.
		voicePending = true;
		
		Intent intent = new Intent(context, NPD_VoiceRecorder.class);
		intent.setAction(NPD_Home.ACTION_VOICE_CREATE);
		// The recorder receives the note's audio file path as EXTRA_TITLE; the voice branch of
		// onActivityResult recomputes the same path from note.title when the result is OK.
		intent.putExtra( NPD_Home.EXTRA_TITLE, NoteManager.getNoteFilePath(true,note.title,Note.TYPE_AUDIO));
		((Activity) context).startActivityForResult(intent, NoteEditorController.REQUEST_VOICE);
   }
	
	
	/**
	 * Sends the current color so the picker can mark it; the choice returns with action
	 * NPD_CategoryPickup.ACTION and REQUEST_CATEGORY and is applied through setCategory.
	 */
	public static void startCategoryPicker(Context context,byte color)
   {
   	Intent intent = new Intent(context, NPD_CategoryPickup.class);
   	intent.setAction(NPD_CategoryPickup.ACTION);
   	intent.putExtra(NPD_CategoryPickup.COLOR_EXTRA, (int) color);
   	((Activity) context).startActivityForResult(intent, NoteEditorController.REQUEST_CATEGORY);
   }
	

   /**
    * Public with a single View parameter, the signature a layout's onClick attribute needs. Each
    * call builds a fresh popup with entries whose ids run from 1 to 4, so EditorMenuListener must
    * dispatch on those ids.
    */
   public void OnMenuMore(View view)
	{
		NPD_HomeEditor activity = this.activity;
		
		MenuEntry cancelItem = new MenuEntry(1,null,getString(R.string.canceln));
		MenuEntry shareItem = new MenuEntry(2,null,getString(R.string.sharenote));
		MenuEntry shortcutItem = new MenuEntry(3,null,getString(R.string.shortcnote));
		MenuEntry deleteItem = new MenuEntry(4,null,getString(R.string.deleten));
	   	
	   // Replaces any earlier popup, so moreMenu always refers to the one shown last.
	   moreMenu = new ActionPopup(this,ActionPopup.showIcons);
	   
	   // The entries flagged hidden still show, with their separator, and keep their ids 1 to 3.
	   cancelItem.hide();
	   shareItem.hide();
	   shortcutItem.hide();
	   
	   moreMenu.addItem(cancelItem);
	   moreMenu.addItem(shareItem);
	   moreMenu.addItem(shortcutItem);
	   moreMenu.addItem(deleteItem);
    	
	   moreMenu.setItemListener(new EditorMenuListener(this));
	   moreMenu.setDismissListener(new EditorDismissListener(this));
	   
	   moreMenu.show(this.menuIds.viewActionsButton);
    	
	   // Called after show, on the popup that is already anchored to viewActionsButton.
	   moreMenu.useRightAnimation();
	}
	
	
	/**
	 * Static, so it reports the type of the most recently created editor instance.
	 */
	public static boolean isNoteMode()
	{
		return fragmentType == TYPE_NOTE;
	}
	
	
	/**
	 * Title and fragment contents are copied into the note first, so the shared text holds edits
	 * that were not yet saved.
	 */
	public final void shareNote()
	{	
		saveTitle();
		saveFragment();
		if (fragmentType != TYPE_MAP)
		{
			noteActions.setNote(note);
	   }
		else
		{
			// For map notes, a map link is appended to a separate Note, so note.content itself
			// is not changed by sharing.
			String url = "http://maps.google.com/?q="+note.longitude+","+note.latitude; 
			
			Note newNote = new Note(note);
			// Three blank lines before and after the link set it apart from the note text.
			newNote.content = note.content+"\n\n\n"+url+"\n\n\n";
			noteActions.setNote(newNote);
		}
		noteActions.share();
	}
	
	
	/**
	 * The chosen reminder comes back to onActivityResult with action NPD_NoteEvent.ACTION_EXTRA
	 * and REQUEST_REMINDER.
	 */
	public final void editReminder()
	{	
		saveTitle();
		saveFragment();
		noteActions.setNote(note);
		noteActions.openReminderEditor();
	}
	
	
	/**
	 * Success is reported by a toast when the result returns with the launcher's INSTALL_SHORTCUT
	 * action and REQUEST_SHORTCUT.
	 */
	public final void createShortcut()
	{	
		saveTitle();
		saveFragment();
		noteActions.setNote(note);
		noteActions.createShortcut();
	}
	
	
	/**
	 * Turns noteText into a read-only rendering of the note's HTML caption; the view keeps its
	 * click listener set in onCreate.
	 */
	public static void showNoteBody(Context context,MenuIds menuIds)
	{
      menuIds.noteText.setVisibility(View.VISIBLE);
      
      // The keyboard is hidden for the view's window before its input type changes, so it does not
      // stay open over text that can no longer be typed into.
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(menuIds.noteText.getWindowToken(),0);
      
      // TYPE_NULL keeps the keyboard from opening while the view stays clickable. The body is
      // rendered from caption.
      menuIds.noteText.setInputType(InputType.TYPE_NULL);
      menuIds.noteText.setClickable(true);
      menuIds.noteText.setCursorVisible(false);         	
      menuIds.noteText.setSingleLine(false);         	
      // SPANNABLE keeps the styling spans that Html.fromHtml builds from the caption.
      menuIds.noteText.setText(Html.fromHtml(note.caption),TextView.BufferType.SPANNABLE);
   }
	
	
	/**
	 * Returns true only when a bundle exists and the static note restores from it without
	 * throwing. In a new process the static note is still null, so the call throws, the exception
	 * is caught and false is returned, sending onCreate down the intent path to rebuild the note.
	 */
	private static boolean restoreState(Bundle savedInstanceState) 
   {
		if (savedInstanceState!= null)
		{
			try
			{
				note.restoreState(savedInstanceState);
				return true;
			}
			catch (Exception e) 
			{
   
			}			
		}
		return false;
    }
	
	/**
	 * Showing resets progress to 0 so a new download does not start from the last value; GONE also
	 * frees the bar's layout space.
	 */
	private void setProgressVisible(boolean visible)
	{
		if (visible)
		{
			menuIds.progressBar.setVisibility(View.VISIBLE);
			menuIds.progressBar.setProgress(0);			
		}
		else
		{
			menuIds.progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies the fragment's edits into the note. currentFragment must be the class that matches
	 * fragmentType or the cast throws; the map fragment has no save step here.
	 */
	private final void saveFragment()
	{
		if (fragmentType ==  TYPE_TODO)
		{
			((EditTodoFragment)currentFragment).saveItemsToEditor();
		}
		if (fragmentType ==  TYPE_NOTE)
		{
			((EditTextFragment)currentFragment).saveNote();
		}
		if (fragmentType ==  TYPE_QR)
		{
			((QrCodeFragment)currentFragment).saveNoteText();
		}
		if (fragmentType ==  TYPE_PAINT)
		{
			((PaintFragment)currentFragment).saveTextToNote();
		}
	}

	
	/**
	 * Reverse of saveFragment: reloads the fragment's view from the note after the note changed
	 * outside it, as after a text-editor return or a QR scan.
	 */
	private void refreshFragment()
	{
		if (fragmentType ==  TYPE_PAINT)
		{
			((PaintFragment)currentFragment).refreshEditor();
		}
		if (fragmentType ==  TYPE_NOTE)
		{
			((EditTextFragment)currentFragment).loadText();
		}
		if (fragmentType ==  TYPE_QR)
		{
			((QrCodeFragment)currentFragment).restoreNoteText();
		}
		if (fragmentType ==  TYPE_MAP)
		{
			((NoteLocationFragment)currentFragment).refreshEditor();
		}
		if (fragmentType ==  TYPE_TODO)
		{
			((EditTodoFragment)currentFragment).refreshEditor();
		}
	}
	
	
	/**
	 * Binds the reminder row to the given callback, shows the category color and title from the
	 * note, and hides the sync progress bar.
	 */
	public final void showNote(Context context, RowCellCallback editor,String noteReminder) 
   {
		menuIds.setCallback(editor);
		menuIds.bindReminder(context,noteReminder,dateFormat,format24h);
		setCategory((int) note.color);
		showTitle();
		setProgressVisible(false);
   }	
	
	
	/**
	 * Re-renders the reminder from note.alarmSpec, so callers must store the new spec in the note
	 * first.
	 */
	private void updateReminderView() 
   {
		menuIds.bindReminder(activity,note.alarmSpec,dateFormat,format24h);
   }
	
	private void showTitle()
	{
		String title = note.displayTitle;		
		// A note without a name carries the sentinel as its display title, which is shown as an
		// empty field.
		if (NoteManager.isSentinel(note.displayTitle)) title = new String("");
		
		this.menuIds.titleEdit.setText(title);
	}
	
	private String readTitle()
	{
		return this.menuIds.titleEdit.getText().toString();
	}
	
	/**
	 * Inverse of showTitle: an empty field becomes the sentinel, so an empty title stays empty
	 * after a save and a reload.
	 */
	private void saveTitle()
	{
		String input = readTitle();
		if (input.length() >0)
		{
			note.displayTitle = new String(input);
		}
		else
		{
			//Note without name, nameless, empty title
			note.displayTitle = NoteManager.getSentinel();
		}
	}
	
	static void configureEditText(Context context,EditText editText)
   {
		// The cursor starts hidden; the text watcher and touch listener attached next are the only
		// code here that handles it again.
		editText.setCursorVisible(false);
		editText.addTextChangedListener(new EditCursorTextWatcher(editText));
		editText.setOnTouchListener(new EditCursorTouchListener(editText));
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The keyboard's Done key is labelled with the save string, and the no-op listener
		// receives the key press.
		editText.setImeActionLabel(context.getString(R.string.saven),EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new EditorActionNoOpListener());
   }
	
	
	/**
	 * The answer arrives in onTriplePicked with option1 DIALOG_DELETE_REMINDER and option2 1 for
	 * yes.
	 */
	public final void showReminderDialog() 
   {
		NPD_Home.showYesNoDialog(activity,
										getString(R.string.reminder),
										getString(R.string.deleten),
										NPD_Home.DIALOG_DELETE_REMINDER,
										activity);
   }
	
	/**
	 * Indexes 0 to 8 are the nine category cells. The dialog must have been stored in
	 * categoryDialog, and it is dismissed before the choice is applied.
	 */
	@Override
	public final void onCellClick(int index, int row)
	{
		// A category was chosen in the category dialog
		if (index >= 0 && index <= 8 && categoryDialog != null)
		{
			categoryDialog.dismiss();
			setCategory(index);
		}
	}
	
	/**
	 * option1 is the dialog id and option2 is 1 for a yes answer. The tests are independent ifs;
	 * only DIALOG_NOTE_MISSING acts whatever the answer.
	 */
	@Override
	public final void onTriplePicked(int option1,int option2,int option3)
	{
		if (option1 == NPD_Home.DIALOG_NOTE_MISSING) 
       {
			this.finish();
       }
		
		// The delete confirmation stores the current title, then runs the trash action
		// before finishing.
		if ((option1 == NPD_Home.REQUEST_DELETE) && (option2 == 1))
		{
			// The title is copied into the note before it goes to the controller, and the activity
			// closes right after the trash action.
			this.saveTitle();
			this.noteActions.setNote(note);
			this.noteActions.handleMenuAction(NoteEditorController.ACTION_TRASH);
			this.finish();
		}
		
		if ((option1 == NPD_Home.DIALOG_REPEAT_NOTIFICATION) && (option2 == 1))
		{
			// Snoozes the alarm by the repeat interval set in preferences, the same number shown
			// in the dialog from onCreate.
			int repeatMinutes = NPD_Preference.getRepeatFormatMinutes(activity);
			note.snoozeAlarm(activity,repeatMinutes);
		}
		
		if ((option1 == NPD_Home.DIALOG_DELETE_REMINDER) && (option2 == 1))
		{
			// Marks the note modified, stores a serialized AlarmSpec in the deleted state as the
			// note's spec, passes the same string to onAlarmFired and redraws the reminder row.
			note.modified = true;
			AlarmSpec alarmSpec = new AlarmSpec();
			alarmSpec.state = AlarmSpec.stateDeleted;
			String reminder = alarmSpec.serialize();
			note.alarmSpec = new String(reminder);
			note.onAlarmFired(reminder,activity);
			updateReminderView();
		}
		
		// Attachment removal applies only in the text editor, because only EditTextFragment holds
		// attachments.
		if ((option1 == NPD_Home.DIALOG_REMOVE_IMAGE) && (option2 == 1))
		{
			if (fragmentType ==  TYPE_NOTE)
			{
				((EditTextFragment)currentFragment).clearImage();
			}
		}
		
		if ((option1 == NPD_Home.DIALOG_REMOVE_VIDEO) && (option2 == 1))
		{
			if (fragmentType ==  TYPE_NOTE)
			{
				((EditTextFragment)currentFragment).clearVideo();
			}
		}
		
		if ((option1 == NPD_Home.DIALOG_REMOVE_AUDIO) && (option2 == 1))
		{
			if (fragmentType ==  TYPE_NOTE)
			{
				((EditTextFragment)currentFragment).clearAudio();
			}
		}
	}
	
	@Override
	public final void onRowLongClick(int row)
	{
	
	}
	
	
	/**
	 * Only runs when Dropbox sync is enabled in preferences. The task reports back to
	 * onSyncFinished on this activity with the same SyncRequest, which carries the downloadMedia
	 * command, the media code and the note.
	 */
	public final void startSync(final String code)
	{
		// Progress is shown only when sync runs, and it is hidden again in onSyncFinished.
		if (NPD_Preference.isDropboxSync(activity)) 
		{
			this.setProgressVisible(true);
			
			// The task holds both the activity as its Context and this as its callback.
			syncTask = new CloudSyncTask(activity,this,"");
	      syncTask.execute(new SyncRequest[] {new SyncRequest(CloudSyncTask.downloadMedia,code,note)}); 
		}
	}
	
	
	/**
	 * Chains downloads: after an audio download, successful or not, a pending image download is
	 * started with SYNC_PICTURE. A picture or painting result is applied only on success. The
	 * uploadNotes command closes the editor, whatever the result.
	 */
	@Override
	public final void onSyncFinished(SyncRequest accountEntry)
   {
		// Progress is hidden on every download result, before the media code is checked.
		if (accountEntry.command.equals(CloudSyncTask.downloadMedia)) 
      {
   		this.setProgressVisible(false);
   		if (accountEntry.mediaCode.equals(NPD_HomeEditor.SYNC_AUDIO))
   		{
   			String fileName = NoteManager.getNoteFilePath(true,note.title, Note.TYPE_AUDIO);
   			if (accountEntry.succeeded)
   			{
   				note.audioPath = fileName;
   				note.setAudioSyncState(Note.MEDIA_SYNCED);
   				if (fragmentType ==  TYPE_NOTE)
   				{
   					((EditTextFragment)currentFragment).loadAudio();
   				}
   			}
   			
   			// Fetch the image once the audio is done
   			if (note.imageSyncState.equals(Note.SYNC_PENDING))
   			{
   				startSync(NPD_HomeEditor.SYNC_PICTURE);
   			}
   		}
   		else if ((accountEntry.mediaCode.equals(NPD_HomeEditor.SYNC_PICTURE) || accountEntry.mediaCode.equals(NPD_HomeEditor.SYNC_PAINTING)) && accountEntry.succeeded) 
   		{
   			// The file kind follows the editor rather than the media code: the text editor gets
   			// the image file, and any other editor type takes the paint branch and loads a
   			// PaintFragment background.
   			byte fileType = Note.TYPE_PAINT;
   			if (fragmentType ==  TYPE_NOTE)
   			{
   				fileType = Note.TYPE_IMAGE;
   			}
   			
   			String fileName = NoteManager.getNoteFilePath(true,note.title, fileType);
   			note.imagePath = fileName;
   			note.setImageSyncState(Note.MEDIA_SYNCED);
   			if (fileType == Note.TYPE_IMAGE)
   			{
   				((EditTextFragment)currentFragment).loadImageAttachment();
   			}
   			else if (fileType == Note.TYPE_PAINT)
   			{
   				((PaintFragment)currentFragment).loadBackground(); 
   			}
   		}
      }
      
      if (accountEntry.command.equals(CloudSyncTask.uploadNotes)) 
      {
   		this.finish();
      }
   }
	
	
	/**
	 * With forceSave, the fragment, note type, event data and title are all written into the note
	 * before the controller runs actionType on it, then an upload is queued. Without it nothing is
	 * saved and the result is RESULT_CANCELED. It always returns true.
	 */
	public final boolean saveNote(boolean forceSave, boolean close)
	{
   	if (forceSave)
   	{
   		saveFragment();
   		if (fragmentType == TYPE_NOTE)
   		{
   			((EditTextFragment)currentFragment).saveNoteType();
   		}
   		
   		// Every note field is updated before setNote and handleMenuAction, so the controller
   		// receives the complete note.
   		note.rebuildEvent();
   		saveTitle();
   		noteActions.setNote(note);
   		noteActions.handleMenuAction(actionType);
   		
			try
			{
	   		// Failures in queuing the upload are caught here, so the local save done above still
	   		// stands.
	   		if (NPD_Preference.isDropboxSync(activity)) 
	   		{
	      		String dropboxKey = NPD_Preference.getDropboxKey(this);
	       		String dropboxSecret = NPD_Preference.getDropboxSecret(this);
	       		if ((dropboxKey.length() > 0) && (dropboxSecret.length() > 0))
	    			{
	   				// The service gets the uploadNotes command, the note id as file name, and the
	   				// stored Dropbox key and secret; both credentials must be non-empty.
	   				Intent copyIntent = new Intent(this, NPD_DboxSyncService.class);
	   				copyIntent.putExtra( "com.dalrarex.client.android.service.command", CloudSyncTask.uploadNotes);
	   				copyIntent.putExtra( "com.dalrarex.client.android.service.filename", note.title);
	   				copyIntent.putExtra( "com.dalrarex.client.android.service.key", dropboxKey);
	   				copyIntent.putExtra( "com.dalrarex.client.android.service.secret", dropboxSecret);
	   				startService(copyIntent);
	   			}
	   		}
			}
			catch (Exception e)
			{
				
			}
	
   	}
   	else
   	{
   		this.setResult(RESULT_CANCELED);
   	}
   	
   	// Closing is separate from saving: onKeyDown saves with close false and leaves finishing to
   	// the default back handling.
   	if (close) 
   	{
   		this.finish();
   	}
   	
   	return true;
	}
	
	
	/**
	 * A non-null intent is routed by request code for pickers and scans, and by the returned
	 * action otherwise. A null intent closes a cancelled picker or scan when exitOnCancel is set.
	 * Any exception inside is swallowed, and the Dropbox block at the end runs even when the
	 * handler throws.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		try
		{
			if (intent != null) 
	      {
				if (requestCode == NoteEditorController.REQUEST_PICK_IMAGE || 
					 requestCode == NoteEditorController.REQUEST_PICK_AUDIO || 
					 requestCode == NoteEditorController.REQUEST_PICK_VIDEO )
	      	{
	         	if (resultCode == RESULT_OK)
	         	{
	         		//Content
	         		Uri mediaUri = intent.getData();
	         		// The content URI is first resolved to a file path through the MediaStore DATA
	         		// column, with the raw URI path as the fallback.
	         		String uriPath = mediaUri.getPath();
	         		String realPath = null;
	   			   Cursor cursor = managedQuery (mediaUri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
	      		   if (cursor != null) 
	      			{
	      		      int columnIndexMediaUri = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
	      		      cursor.moveToFirst();
	      		      realPath = cursor.getString(columnIndexMediaUri);
	      		   }
	         		// Fallback example: a URI path /external//sdcard/a.jpg becomes //sdcard/a.jpg,
	         		// cut at the last double slash; a path without a double slash is used
	         		// unchanged.
	         		if (realPath == null)
	         		{
	         			if (uriPath.contains("//"))
	         			{
	         				realPath = uriPath.substring(uriPath.lastIndexOf("//"));
	         			}
	         			else
	         			{
	         				realPath = uriPath;
	         			}
	         		}
	         		
	         		// An empty path leaves the note unchanged.
	         		if (realPath.length() > 0)
	         		{
	         			if (requestCode == NoteEditorController.REQUEST_PICK_IMAGE)
	      				{
	      					note.imagePath = new String(realPath);
	      					note.modified = true;
	      					note.setImageSyncState(Note.MEDIA_LOCAL);
	      					if (fragmentType == TYPE_NOTE)
	      					{
	      						((EditTextFragment)currentFragment).loadImageAttachment();
	      					}
	      				}
	      				
	      				if (requestCode == NoteEditorController.REQUEST_PICK_VIDEO)
	      				{
	      					note.videoPath = new String(realPath);
	      					note.modified = true;
	      					note.setVideoSyncState(Note.MEDIA_LOCAL);
	      					if (fragmentType == TYPE_NOTE)
	      					{
	      						((EditTextFragment)currentFragment).loadVideoAttachment();
	      					}
	      				}
	      				
	      				if (requestCode == NoteEditorController.REQUEST_PICK_AUDIO)
	      				{
	      					// The audio path and sync state are set only when the picked file
	      					// exists, but loadAudio runs either way.
	      					File clonedFile = new File(realPath);
	      					if (clonedFile.exists())
	      					{
	            				long modifydate = clonedFile.lastModified();
	            				
	            				long actualDate = Calendar.getInstance().getTimeInMillis();
	            				// Example: a file modified 30 seconds ago gives 30, under 60, so
	            				// it is moved onto the note's own audio file, replacing any
	            				// earlier one. A file 120 seconds old stays where it is and
	            				// audioPath points to it.
	            				long currentSeconds = (actualDate-modifydate)/1000;
	            				// A file recorded just now is moved to the note's own audio file
	            				if ( currentSeconds < 60)
	            				{
	            					realPath = NoteManager.getNoteFilePath(true,note.title, Note.TYPE_AUDIO);
	            					File appFile = new File(realPath);
	            					if (appFile.exists()) appFile.delete();
	            					clonedFile.renameTo(appFile);
	            				}
	      						
	      						note.audioPath = realPath;
	      						note.setAudioSyncState(Note.MEDIA_LOCAL);
	      					}
	      					
	      					if (fragmentType == TYPE_NOTE)
	      					{
	      						((EditTextFragment)currentFragment).loadAudio();
	      					}
	      				}
	         		}
	         	}
	         	else
	            {
	         		// A picker that returns an intent without RESULT_OK closes a note that is
	         		// being created.
	         		if (actionType == NoteEditorController.ACTION_SAVE_NEW)
	         		{
	         			this.finish();
	         		}
	            }
	    	   }
	      	else if (requestCode == NoteEditorController.REQUEST_SCAN)
	        	{
	         	if (intent != null)
	         	{
	         		if (fragmentType == TYPE_QR)
	            	{
	         			// The scanned text from the SCAN_RESULT extra is encoded by the QR
	         			// fragment, and refreshFragment then reloads the fragment from the note.
	         			String result = intent.getStringExtra("SCAN_RESULT");
	         			((QrCodeFragment)currentFragment).encodeText(this,result);
	         			refreshFragment();
	            	}
	         	}
	        	}
	        	else 
	      	{
	      		// The returned intent's action and the request code must both match before a
	      		// result is applied; an intent without an action is ignored here.
	      		String action = intent.getAction();
	      		
	      		if (action != null)
	      		{
	      			if (action.equals(NPD_CategoryPickup.ACTION))
	      			{
	      		   	if(requestCode == NoteEditorController.REQUEST_CATEGORY)
	      		   	{
		   				// A missing extra gives category 0.
		   				int category = intent.getIntExtra(NPD_CategoryPickup.COLOR_EXTRA, 0);
		   				setCategory(category);
		   				
		   				// The map marker is placed again so it follows the new category.
		   				if (fragmentType == TYPE_MAP)
		   				{
		   					((NoteLocationFragment)currentFragment).placeMarker();
		   				}
		   			}
	      			}
	
	      			if (action.equals(NPD_ShareNote.ACTION))
	      			{
	      				if (requestCode == NoteEditorController.REQUEST_SHARE)
	      				{
	      					Toast.makeText(this,getString(R.string.operationok),Toast.LENGTH_SHORT).show();
	      				}
	      			}
	      		
	      			if (action.equals(NPD_NoteEvent.ACTION_EXTRA))
	      			{
	      				if (requestCode == NoteEditorController.REQUEST_REMINDER) 
	      				{
	      					if (resultCode == RESULT_OK) 
	      					{
	      						// The reminder string is kept in reminderDate and in the note,
	      						// passed to onAlarmFired, and then shown.
	      						this.reminderDate = new String(intent.getStringExtra(NPD_NoteEvent.REMINDER_EXTRA));
	      						note.alarmSpec = new String(this.reminderDate);
	      						note.onAlarmFired(reminderDate,activity);
	      						updateReminderView();
	      					}
	      				}
	      			}
               
            	   if (action.equals("com.android.launcher.action.INSTALL_SHORTCUT"))
            	   {
            		   if(requestCode == NoteEditorController.REQUEST_SHORTCUT)
            		   {
            			   Toast.makeText(this,getString(R.string.operationok),Toast.LENGTH_SHORT).show();
            		   }
            	   }
	      		
	      			// Both text-editor branches apply the result only when the returned
	      			// EXTRA_NOTE_TYPE is 1. Any other value, including the default 0 when it is
	      			// absent, is handled like a cancel and closes the editor if exitOnCancel is
	      			// set.
	      			if (action.equals(NPD_Home.ACTION_EDIT_MODIFY))
	      			{
		      			if (requestCode == NoteEditorController.REQUEST_EDIT_CAPTION)
		               {
		               	try
		               	{
		               		String receivedTitle = new String(intent.getStringExtra(NPD_Home.EXTRA_TITLE));
									String receivedContent = new String(intent.getStringExtra(NPD_Home.EXTRA_CONTENT));
									int receivedNoteType = intent.getIntExtra(NPD_Home.EXTRA_NOTE_TYPE,0);
									int receivedColor = intent.getIntExtra(NPD_Home.EXTRA_COLOR,0);
									
									// The title, category and text all come from the editor's
									// result, so the title field, category button and fragment are
									// refreshed from the note afterwards.
									if (receivedNoteType == 1)
									{
										if (receivedTitle.length() > 0)
										{
											note.displayTitle = new String(receivedTitle);
											noteTitle = new String(note.displayTitle);
										}
										else
										{
									      //Note without name, nameless, empty title
											noteTitle = new String("");
											note.displayTitle = NoteManager.getSentinel();
										}

										// The rich path writes caption and the text path
										// writes content. Each must match the field that
										// openNoteEditorRich or openNoteEditorPlain sent out.
										note.caption = new String(receivedContent);
										
										setCategory(receivedColor);
										showTitle();
										refreshFragment();
									}
									else
									{
					               	if (exitOnCancel)
					               	{
					               		this.setResult(RESULT_CANCELED);
					               		this.finish();
					               	}
									}
		               	}
	                  catch (Exception e) 
	               	{
	               		
	               	}
		               }
		               
		               if (requestCode == NoteEditorController.REQUEST_EDIT_TEXT)
		               {
		               	try
		               	{
		               		String receivedTitle = new String(intent.getStringExtra(NPD_Home.EXTRA_TITLE));
									String receivedContent = new String(intent.getStringExtra(NPD_Home.EXTRA_CONTENT));
									int receivedNoteType = intent.getIntExtra(NPD_Home.EXTRA_NOTE_TYPE,0);
									int receivedColor = intent.getIntExtra(NPD_Home.EXTRA_COLOR,0);
									
									// Same handling as the caption branch, except that the
									// returned text replaces content.
									if (receivedNoteType == 1)
									{
										if (receivedTitle.length() > 0)
										{
											note.displayTitle = new String(receivedTitle);
											noteTitle = new String(note.displayTitle);
										}
										else
										{
									      //Note without name, nameless, empty title
											noteTitle = new String("");
											note.displayTitle = NoteManager.getSentinel();
										}

										note.content = new String(receivedContent);
										
										setCategory(receivedColor);
										showTitle();
										refreshFragment();
									}
									else
									{
					               	if (exitOnCancel)
					               	{
					               		this.setResult(RESULT_CANCELED);
					               		this.finish();
					               	}
									}
		               	}
	                  catch (Exception e) 
	               	{
	               		
	               	}
		               }
	      			}
	      		
	      			 // A voice result is accepted under either voice action, as long as the
	      			 // request code is REQUEST_VOICE.
	      			 if ((action.equals(NPD_Home.ACTION_VOICE_CREATE)) || (action.equals(NPD_Home.ACTION_VOICE_MODIFY)))
	      			 {
	      				 if (requestCode == NoteEditorController.REQUEST_VOICE)
	      				 {
	      					if (resultCode == RESULT_OK) 
	         				{
	      						// Recomputed from note.title, so it matches the path
	      						// startVoiceRecorder gave the recorder.
	      						String audioFileName = NoteManager.getNoteFilePath(true,note.title,Note.TYPE_AUDIO);
	      						if (fragmentType == TYPE_NOTE)
			                  {
	      							((EditTextFragment)currentFragment).setAudioPath(audioFileName);
			                  }
	         				}
	      				 }
	      			 }
	      		}
	      	}
	      }
			else
			{
      		// A null intent here means the picker or scanner was cancelled; it closes the editor
      		// only when the note was opened for a new note or an attachment.
      		if ((requestCode == NoteEditorController.REQUEST_PICK_IMAGE) ||
      			 (requestCode == NoteEditorController.REQUEST_PICK_AUDIO) || 
      			 (requestCode == NoteEditorController.REQUEST_PICK_VIDEO) || 
      			 (requestCode == NoteEditorController.REQUEST_SCAN))
         	{
      			if (exitOnCancel)
             	{
             		this.finish();
             	}
         	}
			}
			
			// REQUEST_PHOTO and REQUEST_VIDEO have no branch of their own; after every result the
			// text fragment re-checks its image and video files.
			if (fragmentType == TYPE_NOTE)
      	{
         	((EditTextFragment)currentFragment).checkImageFile();
         	((EditTextFragment)currentFragment).checkVideoFile();
         	
         	// A voice recording that returned no intent closes a new note, and voicePending is
         	// cleared so later results do not repeat this.
         	if ((voicePending) && (intent == null) && (exitOnCancel))
         	{
         		voicePending = false;
            	this.finish();
         	}
      	}
			
			// Cleared after the first handled result, so later cancellations no longer close the
			// editor.
			exitOnCancel = false;
			
		}
		catch (Exception e) 
		{

		}
    	
    	// Placed outside the try, so it runs even when the handling above threw; the fragment
    	// state is applied only when both Dropbox credentials are stored.
    	if (fragmentType == TYPE_NOTE)
      {
			String dropboxKey = NPD_Preference.getDropboxKey(this); 
			String dropboxSecret = NPD_Preference.getDropboxSecret(this); 
			if ((dropboxKey.length() > 0) && (dropboxSecret.length() > 0)) 
			{
				((EditTextFragment)this.currentFragment).applyNoteState();
			}
      }
	}
	
	
	@Override
   public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Chooses how the note is obtained, sets up the view holder and buttons, and commits one
	 * editor fragment. Any exception in that work finishes the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
    	try
    	{
    		setTheme(R.style.AppTheme);
    	}
    	catch (Exception e) 
    	{

		}
		
		Intent intent = this.getIntent();
		
		try
		{
			// Notes are loaded before any findNote call below.
			noteStore.loadNotesFor(this,NoteManager.MODE_SEARCH,false);
			
			try
			{
		    	dropboxHelper = new DropboxHelper();
				if (dropboxHelper != null) dropboxHelper.connect(this);
			}
			catch (Exception e) 
			{
	
			}
			
			// On a real restore the static note already holds the bundle's values. On a restore,
			// currentAction is still empty at the alarm test near the end, because
			// onRestoreInstanceState runs after onCreate, so the repeat dialog is not shown again.
			if (!restoreState(savedInstanceState))
      	{
	   		bundleNew = true;
	   		note = new Note();
				currentAction = intent.getAction();
				exitOnCancel = false;
				showMapEditor = false;
				createAttach = false;
				noteTitle = new String("");

				// A new note gets a generated id as title, the sentinel as display title, the type
				// from EXTRA_NOTE_TYPE and the home screen's current folder as its category.
				if ((NPD_Home.ACTION_EDIT_CREATE.equals(currentAction)) || 
					 (NPD_Home.ACTION_EDIT_CREATE_NEWCAL_EVENT.equals(currentAction)))
	      	{
					note.title = new String(NoteManager.generateNoteId());
               note.displayTitle = new String(NoteManager.getSentinel());
				   note.noteType = (byte) intent.getIntExtra(NPD_Home.EXTRA_NOTE_TYPE,Note.TYPE_DEFAULT);
					actionType = NoteEditorController.ACTION_SAVE_NEW;
					noteTitle = new String("");
					// Any non-zero EXTRA_ATTACH value counts as true.
					createAttach = (intent.getIntExtra(NPD_Home.EXTRA_ATTACH, 0) != 0);
					showMapEditor = intent.getBooleanExtra(NPD_Home.EXTRA_MAP,false);
					if (showMapEditor)
					{
						// The EXTRA_LAT value goes into longitude and the EXTRA_LNG value into
						// latitude, the same field order shareNote uses to build its link.
						note.longitude = intent.getDoubleExtra(NPD_Home.EXTRA_LAT, 0);
						note.latitude = intent.getDoubleExtra(NPD_Home.EXTRA_LNG, 0);
						note.setLocation(note.longitude,note.latitude,"yes","");
					}
					
					note.color = (byte) NPD_Home.currentFolder;
					
					// REMINDER_EXTRA must be present: without it the String constructor throws and
					// the outer catch finishes the activity.
					note.alarmSpec = new String(intent.getStringExtra(NPD_NoteEvent.REMINDER_EXTRA));
					
					if (NPD_Home.ACTION_EDIT_CREATE_NEWCAL_EVENT.equals(currentAction))
	         {
						actionType = NoteEditorController.ACTION_SAVE_NEW_EVENT; 
	         }
					
	      	}
				else if (NPD_Home.ACTION_EDIT_MODIFY.equals(currentAction))
	      	{
					try
					{
						String title = new String(intent.getStringExtra(NPD_Home.EXTRA_TITLE));
						// An id not in the store makes parseEvent throw; the catch then sets note
						// to null, and a trashed note is also cleared, so both cases end at the
						// missing-note dialog.
						note = noteStore.findNote(title);
						note.parseEvent();
						if (!NoteManager.isSentinel(note.displayTitle)) 
						{
							noteTitle = new String(note.displayTitle);
						} 
						else 
						{
							noteTitle = new String("");
						}
						actionType = NoteEditorController.ACTION_UPDATE;
						
						if (note != null)
						{
							if (note.trash != 1)
							{
								reminderDate = note.alarmSpec;
							}
							else
							{
								note = null;
							}
						}
					}
					catch (Exception e) 
					{
						note = null;
					}
	      	}
				else if (currentAction.indexOf(NPD_Home.EXTRA_ALARM) >= 0)
	      	{
					try
					{
						String receivedTitle = new String(intent.getStringExtra(NPD_Home.EXTRA_TITLE));
						note = noteStore.findNote(receivedTitle);
						note.parseEvent();
						if (!NoteManager.isSentinel(note.displayTitle)) 
						{
							noteTitle = new String(note.displayTitle);
						} 
						else 
						{
							noteTitle = new String("");
						}
						actionType = NoteEditorController.ACTION_UPDATE;
						if (note != null)
						{
							if (note.trash != 1)
							{
								reminderDate = note.alarmSpec;
							}
						}
					}
					catch (Exception e) 
					{
						note = null;
					}
	      	}
				else if (NPD_Home.ACTION_VIEW.equals(currentAction))
	      	{
					try
					{
						String title = new String(intent.getStringExtra(NPD_ShorcutCreator.SHORTCUT_NOTE_TITLE_EXTRA));
						note = noteStore.findNote(title);
						note.parseEvent();
						if (!NoteManager.isSentinel(note.displayTitle)) 
						{
							noteTitle = new String(note.displayTitle);
						} 
						else 
						{
							noteTitle = new String("");
						}
						actionType = NoteEditorController.ACTION_UPDATE;
						if (note != null)
						{
							if (note.trash != 1)
							{
								reminderDate = note.alarmSpec;
							}
							else
							{
								note = null;
							}
						}
					}
					catch (Exception e) 
					{
						note = null;
					}
	      	}
				else if (currentAction.equals("android.intent.action.SEND"))
				{
      			try
      			{
      				// The shared text is required. A missing subject throws inside the inner try,
      				// which gives an empty title. The id is always a generated one.
      				String content = new String(intent.getStringExtra("android.intent.extra.TEXT"));
      				String title;
      				try
      				{
      					//Get the subject as title
      					noteTitle = new String(intent.getStringExtra("android.intent.extra.SUBJECT"));
      					title = new String(NoteManager.generateNoteId());
      				}
      				catch (Exception e) 
      				{
      					noteTitle = new String("");
      					title = new String(NoteManager.generateNoteId());
      				}
      				
      				actionType = NoteEditorController.ACTION_SAVE_NEW;
                  // Shared text always lands in the default folder as a plain note.
                  note = new Note(title,content,NPD_Home.DEFAULT_FOLDER);
                  note.displayTitle = new String(noteTitle);
                  note.noteType = Note.TYPE_DEFAULT; 
                  
                  // Drop any leftover paint file for this note
                  String noteFileName = NoteManager.getNoteFilePath(false,note.title,Note.TYPE_PAINT);
                  File copyFile = new File(noteFileName);

                  if (copyFile.exists()) copyFile.delete();
   
      			}
      			catch (Exception e) 
      			{
      				note = null;
      			}
					
				}
				else
				{
					//adding other type of operations, right now all operations
			   	//will be treated as a close request
					this.finish();
			   	return;
				}
   		}
			else
			{
				bundleNew = false;
			}

			// Derived from statics on every path, so on a restore the values saved in the bundle
			// decide it.
			exitOnCancel = (actionType == NoteEditorController.ACTION_SAVE_NEW) || (createAttach);
			
			// The missing-note dialog's answer reaches onTriplePicked with DIALOG_NOTE_MISSING and
			// finishes the activity.
			if (note == null)
      	{
				//Alert, but we don't close!
				setContentView(R.layout.content);
				// The keyboard is kept hidden behind the alert.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				NPD_Home.showYesCloseDialog(this.activity,getString(R.string.nnotedelete),NPD_Home.DIALOG_NOTE_MISSING,this.activity);
      	}
      	else
      	{
      		// The controller gets its own copy of the id, content and type, and later receives the
      		// updated note through setNote before each action.
      		noteActions = new NoteEditorController(this,note.title, note.content,note.noteType, noteStore,new Intent(this,NPD_TodoListEditorRead.class));

      		menuIds = new MenuIds();
      		MenuIds menuIds = this.menuIds;
      		
      		this.setContentView(R.layout.content_editor);
      		
      		/* Obtain each instance of the buttons */
       	 	menuIds.saveButton = (ImageButton)findViewById(R.id.ib_noteSave);
       	 	menuIds.viewActionsButton = (ImageButton)findViewById(R.id.ib_viewActionsIcon);
       	 	menuIds.middleLeftButton = (ImageButton)findViewById(R.id.bt_buttonMiddleLeft);
       	 	menuIds.middleRightButton = (ImageButton)findViewById(R.id.bt_buttonMiddleRight);
       	 	menuIds.rightButton = (ImageButton)findViewById(R.id.bt_buttonRight);
      		menuIds.categoryButton = (ImageButton)findViewById(R.id.ib_noteCategory);
        	 	menuIds.categoryLayout = (LinearLayout)findViewById(R.id.ly_noteCategory);
      		menuIds.titleEdit = (EditText) findViewById(R.id.et_editTitle);
        	 	menuIds.titleLayout = (LinearLayout)findViewById(R.id.ly_editTitle);
       	 	menuIds.alarmText = (TextView)findViewById(R.id.tv_alarmText);
       	 	
       	 	menuIds.moreButton = (ImageButton)findViewById(R.id.ib_menuMore);
       	 	menuIds.trashButton = (ImageButton)findViewById(R.id.ib_trash);
       	 	menuIds.reminderButton = (ImageButton)findViewById(R.id.ib_reminder);
       	 	menuIds.editButton = (ImageButton)findViewById(R.id.ib_edit);
       	 	menuIds.noteText = (LinedEditorText)findViewById(R.id.et_textNote);
       	 	// The body does not take focus from touch; taps go to CaptionClickListener instead.
       	 	menuIds.noteText.setFocusableInTouchMode(false);
       	 	menuIds.noteText.setOnClickListener(new CaptionClickListener(this));
       	 	menuIds.progressBar = (ProgressBar)findViewById(R.id.progressBarDbox);
       	 	
   			/* Configure the input methods */
       	 	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       	
          startCreate = true;
          
          fragmentType = TYPE_NOTE;
          
    			// Plain, audio, picture and video notes all share the text fragment. An unrecognised
    			// noteType also stays TYPE_NOTE.
    			if ((note.noteType == Note.TYPE_DEFAULT) || 
    				 (note.noteType == Note.TYPE_AUDIO) || 
    				 (note.noteType == Note.TYPE_IMAGE) ||
    				 (note.noteType == Note.TYPE_VIDEO))
	         {
    				fragmentType = TYPE_NOTE;
	         }
    			else if	(note.noteType == Note.TYPE_TODO)
    			{
    				fragmentType = TYPE_TODO; 
    			}
    			else if	(note.noteType == Note.TYPE_PAINT)
    			{
    				fragmentType = TYPE_PAINT; 
    			}
    			else if	(note.noteType == Note.TYPE_MAP)
    			{
    				fragmentType = TYPE_MAP; 
    			}
    			else if	(note.noteType == Note.TYPE_QRCODE)
    			{
    				fragmentType = TYPE_QR; 
    			}
    			
    			initialFragmentType = fragmentType;
    			
    			// Each editor fragment is built with the note's alarm spec and replaces the
    			// content of ly_editorFragment; exactly one of these blocks matches.
    			if (fragmentType == TYPE_PAINT)
    			{
    				currentFragment = new PaintFragment(note.alarmSpec);
		   		if (currentFragment != null)
					{
		   			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			   		transaction.replace(R.id.ly_editorFragment, currentFragment);
			   		transaction.commit();
					}
		   		else
		   		{
		   			this.finish();
		   		}
      		}
    			
    			if (fragmentType == TYPE_NOTE)
	         {
	         	currentFragment = new EditTextFragment(note.alarmSpec);
	      		if (currentFragment != null)
	      		{
	      			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
	         		transaction.replace(R.id.ly_editorFragment, currentFragment);
	         		transaction.commit();
	      		}
	      		else
	      		{
	      			this.finish();
	      		}
	         }
	            	 
    			if (fragmentType == TYPE_TODO)
	         {
	         	currentFragment = new EditTodoFragment(note.alarmSpec);
	      		if (currentFragment != null)
	      		{
	      			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
	         		transaction.replace(R.id.ly_editorFragment, currentFragment);
	         		transaction.commit();
	      		}
	      		else
	      		{
	      			this.finish();
	      		}
	         }
       
	         if (fragmentType == TYPE_QR)
	         {
	         	currentFragment = new QrCodeFragment(note.alarmSpec);
		   		if (currentFragment != null)
					{
		   			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		         		transaction.replace(R.id.ly_editorFragment, currentFragment);
		         		transaction.commit();
					}
		   		else
		   		{
		   			this.finish();
		   		}
	         }
    		
	         if (fragmentType == TYPE_MAP)
	         {
	         	currentFragment = new NoteLocationFragment(note.alarmSpec);
			   		
				if (currentFragment != null)
				{
			   		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			         	transaction.replace(R.id.ly_editorFragment, currentFragment);
			         	transaction.commit();
				}
		   		else
		   		{
		   			this.finish();
		   		}
	         }
	         
	         menuIds = this.menuIds;
	         
	         // The three toolbar buttons change their icons for each editor type; the middle-left
	         // button is hidden for the text, to-do and QR editors.
	         if (fragmentType == TYPE_NOTE)
	         {
	         	//Clear the button
	         	menuIds.middleLeftButton.setVisibility(View.GONE);
	         	menuIds.middleRightButton.setImageResource(R.drawable.ic_in_edit_text_note_folder);
	         	menuIds.rightButton.setImageResource(R.drawable.ic_in_edit_text_note_attach);
	         }
	         
	         if (fragmentType == TYPE_TODO)
	         {
	         	//Clear the button
	         	menuIds.middleLeftButton.setVisibility(View.GONE);
	         	menuIds.middleRightButton.setImageResource(R.drawable.ic_in_edit_todo_note_erase);
	         	menuIds.rightButton.setImageResource(R.drawable.ic_in_edit_todo_note_sort);
	         }
	
	         if (fragmentType == TYPE_PAINT)
	         {
	         	menuIds.middleLeftButton.setImageResource(R.drawable.ic_in_edit_paint_note_undo_left);
	         	menuIds.middleRightButton.setImageResource(R.drawable.ic_in_edit_paint_note_undo_right);
	         	menuIds.rightButton.setImageResource(R.drawable.ic_in_edit_paint_note_colors);
	         }
	         
	         if (fragmentType == TYPE_MAP)
	         {
	         	menuIds.middleLeftButton.setImageResource(R.drawable.ic_in_edit_map_note_share);
	         	menuIds.middleRightButton.setImageResource(R.drawable.ic_in_edit_map_note_direction);
	         	menuIds.rightButton.setImageResource(R.drawable.ic_in_edit_map_note_myposition);
	         }
	            	
	      	if (fragmentType == TYPE_QR)
	         {
	      		//Clear buttons
	      		menuIds.middleLeftButton.setVisibility(View.GONE);
	         	menuIds.middleRightButton.setImageResource(R.drawable.ic_in_edit_qrcode_note_open_link);
	            menuIds.rightButton.setImageResource(R.drawable.ic_in_edit_qrcode_note_scan);
	         }	
      	
	      	// Example: with a 10-minute repeat setting the dialog text is 10 followed by the
	      	// minutes string, and a yes answer snoozes the alarm by the same interval in
	      	// onTriplePicked.
	      	if (currentAction.indexOf(NPD_Home.EXTRA_ALARM) >= 0)
	      	{
		   		int time = NPD_Preference.getRepeatFormatMinutes(this.activity);
	      		String letter = getString(R.string.nremindminutes);
		   	   String displayMsg = time + " " + letter;
	      		NPD_Home.showYesNoDialog(this.activity,getString(R.string.nrepeatnotif),displayMsg,NPD_Home.DIALOG_REPEAT_NOTIFICATION,this.activity);
				}
      	}
		}
		catch (Exception e) 
		{
			// Any exception during setup finishes the activity instead of showing a half-built
			// editor.
			this.finish();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return true;
	}
	
	@Override
	protected void onDestroy() 
	{
		// The note store is closed before the framework's own teardown.
		noteStore.close();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back saves the note without closing it; the call to super then performs the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Save the note when leaving with the back button
			if (note != null)
			{
				if (fragmentType ==  TYPE_TODO)
	         {
					// The to-do editor can use back for itself; returning true then skips both the
					// save and the default back action.
					if (((EditTodoFragment)currentFragment).handleBack()) return true;
	         }
				
				if (fragmentType ==  TYPE_PAINT)
	         {
					// run is called directly, so the paint save finishes before saveNote reads the
					// note.
					new DelayedSaveRunnable((PaintFragment)currentFragment, false).run();
	         }
				saveNote(true,false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return true;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
   {
      super.onRestoreInstanceState(savedInstanceState);
      
      // Each key must match the one written in onSaveInstanceState; getString returns null for a
      // missing key.
      reminderDate = savedInstanceState.getString("m_ReminderDate");
      currentAction = savedInstanceState.getString("m_current_action");
      noteTitle = savedInstanceState.getString("m_noteTitle");
      actionType = savedInstanceState.getInt("m_currentActionType");
      createAttach = savedInstanceState.getBoolean("m_createAttach");
      
      startCreate = savedInstanceState.getBoolean("m_startCreate");
      
      dateFormat = savedInstanceState.getInt("m_date_format");
      format24h = savedInstanceState.getBoolean("m_isformat24");
      exitOnCancel = savedInstanceState.getBoolean("m_exitOnCancel");
      
      showMapEditor = savedInstanceState.getBoolean("m_showMapEditor");
      bundleNew = savedInstanceState.getBoolean("m_bundleNew");
      
      // The note is restored again here after onCreate, so these values win over anything onCreate
      // set. A missing note stays null.
      if (note != null) note.restoreState(savedInstanceState);
   }

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
      super.onSaveInstanceState(outState);
      // Saves the instance fields and statics under fixed keys, and the note saves its own state
      // into the same bundle.
      outState.putString("m_ReminderDate", reminderDate);
      outState.putString("m_current_action", currentAction);
      outState.putString("m_noteTitle", noteTitle);
      outState.putInt("m_currentActionType", actionType);
      outState.putBoolean("m_createAttach", createAttach);
      
      outState.putBoolean("m_startCreate", startCreate);
      
      outState.putInt("m_date_format", dateFormat);
      outState.putBoolean("m_isformat24", format24h);
      outState.putBoolean("m_exitOnCancel", exitOnCancel);
      
      outState.putBoolean("m_showMapEditor", showMapEditor);
      outState.putBoolean("m_bundleNew", bundleNew);
      
      if (note != null) note.saveState(outState);
	}
	
	/* Dropbox stuff */

   @Override
   public final DropboxAPI<AndroidAuthSession> getSession() 
   {
       // Forwards to the helper made in onCreate.
       return dropboxHelper.getSession();
   }

	/**
	 * Long clicks, item clicks, header clicks and row clicks are ignored; only onCellClick acts.
	 */
	@Override
	public final void onItemLongClick(int position) 
	{
	}

	@Override
	public final void onCellItemClick(int row, int item) 
	{
	}

	@Override
	public final void onHeaderClick(int column) 
	{
	}

	public final void onRowClick(int row) 
	{
	}
}
