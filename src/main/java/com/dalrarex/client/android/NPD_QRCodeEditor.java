/*
 * Handles a note shown as a QR code: dialog choices arrive through onTriplePicked, and results
 * from the editor, share, shortcut and scan screens arrive through onActivityResult. On back, the
 * action in backAction is replayed through NoteEditorController. Text that changes, whether from
 * the editor or from a scan, is passed to startEncode as the new code content. The NoteManager
 * held in stateHelper lives as long as the activity and is closed in onDestroy.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;

public class NPD_QRCodeEditor extends Activity implements TripleIntCallback,IndexPickCallback {
	
 /**
  * Request codes numbered in sequence from 1: codeSecond is 2, codeThird 3, scanRequestCode 4 and
  * codeFifth 5; onActivityResult matches only scanRequestCode among them.
  */
 static int codeFirst = 1;
 static int codeSecond = codeFirst+1;
 static int codeThird = codeSecond+1;
 static int scanRequestCode = codeThird+1;
 static int codeFifth = scanRequestCode+1;
 NPD_QRCodeEditor activity = this;
 NoteEditorController noteHelper = null;
 
 ImageView qrImageView = null;
 public EditText dataEditText = null;
 private String pendingText = new String("");
 private NPD_QRCodeEditor selfRef = this;
 private NoteManager stateHelper = new NoteManager();
 private String contentText = new String("");
 private String titleText = new String("");
 private boolean finishOnBack = false;
 Note note = null;
 Button firstButton =null;
 Button secondButton = null;
 Button thirdButton = null;
 private Button titleButton = null;
 private ImageButton scanImageButton = null;
 Dialog dialog = null;
 Button fourthButton = null;
 Button fifthButton = null;
 Button sixthButton = null;
 private ImageButton closeImageButton = null;
 
 private Button saveButton = null;
 private ImageButton shareImageButton = null;
 private ImageButton copyImageButton = null;
 
 private Button seventhButton = null;
 private QrEditorHandler handler = new QrEditorHandler (this);
 private ImageButton eighthImageButton = null;
 
 /**
  * Menu action replayed on back by onKeyDown; when it equals NoteEditorController.ACTION_SAVE_NEW,
  * a missing or non-text edit result cancels the screen.
  */
 int backAction = 0;
 
 
 private View.OnClickListener buttonClickListener = new QRCodeEditorClickListener(this);
 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The editor screen is disabled and closes at once
		finish();
	}

		private void startEncode(String contents) {
			Intent intent = new Intent("com.dalrarex.client.android.ENCODE");
			intent.putExtra("ENCODE_DATA", contents);
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
			intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		}

 
	@Override
	protected void onPause() {
		
		super.onPause();
		
		
	}
	
	
	


		@Override
		protected void onDestroy() {
			
			
			
			// The NoteManager is closed before super.onDestroy.
			stateHelper.close();
			
			super.onDestroy();
		}
		
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// On back with a note loaded, the controller is pointed at the note and runs
			// backAction before the default handling closes the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK && note != null) {
				
				noteHelper.setNote(note);
				noteHelper.handleMenuAction(backAction);
				
				
			}
			
			return super.onKeyDown(keyCode, event);

		}
		
		
		@Override
		public final void onIndexPicked(int index) {
			
			// The picked index is ignored; the pick only dismisses the dialog.
			dialog.dismiss();
			
		}
		
		
		@Override
		public final void onTriplePicked(int first, int second, int third) {
			
			// Each branch is an independent if on the dialog id in first. The copy, snooze and
			// alarm branches also require second to be 1, while quit needs only its id.
			if (first == NPD_Home.DIALOG_QUIT ) {
				
				finish();
			}
			
			
			if (first == NPD_Home.DIALOG_COPY && second == 1) {
				
				
				noteHelper.setNote(note);
				
				// The copy dialog's branch runs ACTION_TRASH on the note through the controller
				// and then closes the screen.
				noteHelper.handleMenuAction(NoteEditorController.ACTION_TRASH);
				
				finish();

			}
			
			
			if (first == NPD_Home.DIALOG_SNOOZE && second == 1) {
				
				
				// Snoozes by the repeat interval from the preference screen: 5, 15 or 30 minutes,
				// with 5 when unset.
				int minutes = NPD_Preference.getRepeatFormatMinutes(activity);
				note.snoozeAlarm(activity, minutes);
				

			}
			
			
			if (first == NPD_Home.DIALOG_ALARM && second == 1) {
				
				// Sets flagW and replaces the note's alarm with a fresh AlarmSpec in the pending
				// state, serialized to text. The new spec is then fired through onAlarmFired and
				// shown on the date label.
				note.flagW = true;

				AlarmSpec spec = new AlarmSpec();
				spec.state = AlarmSpec.statePending;
				
				String nextAlarm = new String(spec.serialize());
				note.alarmSpec = new String(nextAlarm);
				note.onAlarmFired(nextAlarm, activity);
				noteHelper.updateDateLabel(note.alarmSpec, thirdButton, eighthImageButton);
			}
			
		}
		
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			
			return true;
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			// With no result intent, the screen is cancelled and closed only if it was opened to
			// save a new note; otherwise nothing happens.
			if (intent != null) {
							
				
				
				String action = intent.getAction();
			
				
				if (action != null ) {
					
					if ( action.equals(NPD_ShareNote.ACTION) && requestCode == NoteEditorController.REQUEST_SHARE) {
						
						Toast.makeText(this, getString(R.string.operationok), Toast.LENGTH_SHORT).show();
					}
					if ( action.equals("com.android.launcher.action.INSTALL_SHORTCUT") && requestCode == NoteEditorController.REQUEST_SHORTCUT) {
						
						Toast.makeText(this, getString(R.string.operationok), Toast.LENGTH_SHORT).show();
					}
					
					
					// Edit results are applied only for REQUEST_EDIT_TEXT. A noteType of 1 updates
					// the title and content, and any other type cancels a new-note session.
					if ((action.equals(NPD_Home.ACTION_EDIT_MODIFY) || action.equals(NPD_Home.ACTION_EDIT_CREATE) || action.equals(NPD_Home.ACTION_EDIT_MODIFY))&&  requestCode == NoteEditorController.REQUEST_EDIT_TEXT) {
						
						
						try {
							// A missing title or content extra makes new String(null) throw before
							// the note is touched, and the catch below swallows it.
							String title = new String(intent.getStringExtra(NPD_Home.EXTRA_TITLE));
							String Content = new String(intent.getStringExtra(NPD_Home.EXTRA_CONTENT));
							int noteType = intent.getIntExtra(NPD_Home.EXTRA_NOTE_TYPE, 0);
							int noteColor = intent.getIntExtra(NPD_Home.EXTRA_COLOR, 0);
						
							if (noteType == 1 ) {
								
								// An empty title leaves the button blank, while the note itself
								// gets NoteManager.getSentinel().
								if (title.length() > 0 ) {
									note.displayTitle = new String(title);
									titleText = new String(note.displayTitle);
								}
								else {
									titleText = new String("");
									
									note.displayTitle = NoteManager.getSentinel();
								}

								// The HTML content is reduced to plain text by Html.fromHtml
								// before it is stored, then shown in the field as spanned text.
								note.content = Html.fromHtml(Content).toString();
								titleButton.setText(titleText);
								dataEditText.setText(Html.fromHtml(note.content), TextView.BufferType.SPANNABLE);
								startEncode(note.getPlainText());
							}	
							else {
								
								if (backAction == NoteEditorController.ACTION_SAVE_NEW){
		 							
		 							setResult(Activity.RESULT_CANCELED);
		 							finish();
		 						}
								
							}
								
						}
						
						
						
						catch (Exception e) {
							
							
						}
						
						

					}
					
					// Any scan result clears the field, but the note content and the code change
					// only when the request code is scanRequestCode.
					if(action.equals("com.dalrarex.client.android.SCAN")) {	
						dataEditText.setText("");
						
						if (requestCode == scanRequestCode) {

							String scanResults = intent.getStringExtra("SCAN_RESULT");
							
							note.content = new String(scanResults);
				
							startEncode(scanResults);
							
						}
						
					}
					
				}
				
				
				
			}
			else {
				
				if (backAction == NoteEditorController.ACTION_SAVE_NEW){
 					
 					setResult(Activity.RESULT_CANCELED);
 					finish();
 				}
				
			}
			
		
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			
			return true;
		}
}
