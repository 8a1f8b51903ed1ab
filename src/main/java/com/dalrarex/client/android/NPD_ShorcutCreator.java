/*
 * Answers the CREATE_SHORTCUT action by building a launch intent for a class named in the extras,
 * inside NPD_Home.PACKAGE_NAME. It draws the note text on its category background into a bitmap
 * icon. It then returns the icon, title and intent as its result, broadcasts them with the
 * INSTALL_SHORTCUT action, and finishes. An intent with any other action, or none, returns
 * RESULT_CANCELED.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/*
 * Purpose : shortcut creator
 * installs a home screen shortcut for a note
 * */
public class NPD_ShorcutCreator extends Activity {

	
	
	/**
	 * Action and extra names a caller must use: the class and shortcut title extras name the
	 * shortcut, and the three note extras supply the title, text and colour.
	 */
	public static String SHORTCUT_ACTION = "com.dalrarex.client.android.CREATE_SHORTCUT";
	public static String SHORTCUT_CLASS_EXTRA = "com.dalrarex.client.android.SHORTCUT_CLASS";
	public static String SHORTCUT_TITLE_EXTRA = "com.dalrarex.client.android.SHORTCUT_TITLE";
	public static String SHORTCUT_NOTE_TITLE_EXTRA = "com.dalrarex.client.android.SHORTCUT_NOTE_TITLE";
	public static String SHORTCUT_NOTE_DATA_EXTRA = "com.dalrarex.client.android.SHORTCUT_NOTE_DATA";
	public static String SHORTCUT_NOTE_COLOR_EXTRA = "com.dalrarex.client.android.SHORTCUT_NOTE_COLOR";
	
	
	
	private String shortcutClass = "";
	private String shortcutTitle = "";
	private String intentAction = "";
	private String noteTitle = "";
	private String noteData = "";
	private String noteColor = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		
		super.onCreate(savedInstanceState); 
		
		
		Intent intent = this.getIntent();
		intentAction = intent.getAction();
		
	
		// The constant is the receiver of equals, so a null action falls to the cancel branch.
		if (SHORTCUT_ACTION.equals(intentAction))
		
		
		{
			
			// All five extras are required; a missing one makes new String(null) throw before
			// anything is installed.
			shortcutClass = new String(intent.getStringExtra(SHORTCUT_CLASS_EXTRA));
			shortcutTitle = new String(intent.getStringExtra(SHORTCUT_TITLE_EXTRA));
			
			noteTitle= new String(intent.getStringExtra(SHORTCUT_NOTE_TITLE_EXTRA));
			noteData = new String(intent.getStringExtra(SHORTCUT_NOTE_DATA_EXTRA));
			noteColor = new String(intent.getStringExtra(SHORTCUT_NOTE_COLOR_EXTRA));
		
			
			Intent shortcutIntent = new Intent();
		
			// shortcutClass is a simple class name joined to the package with a dot, so
			// NPD_HomeEditor yields PACKAGE_NAME + ".NPD_HomeEditor".
			ComponentName cn = new ComponentName(NPD_Home.PACKAGE_NAME, NPD_Home.PACKAGE_NAME+"."+shortcutClass);
		
			shortcutIntent.setComponent(cn);
			// NPD_HomeEditor opens the note named in the extra only for this action.
			shortcutIntent.setAction(NPD_Home.ACTION_VIEW);
			shortcutIntent.putExtra(SHORTCUT_NOTE_TITLE_EXTRA, noteTitle);
			// The first byte of the colour string, taken as a number, indexes
			// NPD_CategoryPickup.shapeCategory; an empty colour string has no byte to read.
			byte []colorBytes = noteColor.getBytes();
			
			
			setContentView(R.layout.anpd_shortcut_small);
			 TextView view =(TextView)findViewById(R.id.shortCutText);
			 view.setText(noteData);
			 view.setBackgroundResource(NPD_CategoryPickup.shapeCategory[colorBytes[0]]);
			 view.setTextColor(Color.BLACK);
			 
			 int width = view.getLayoutParams().width;
			 // The icon is a fixed 100 by 100 ARGB bitmap. The text view is laid out at its
			 // layout-param size and drawn onto it, so anything past 100 pixels is cut off.
			 Bitmap b = Bitmap.createBitmap(100, 100,Bitmap.Config.ARGB_8888);
			 Canvas canvas = new Canvas(b);
			 view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
			 view.draw(canvas);

		
			
			
			Intent converterIntent = new Intent();
			converterIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			converterIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
			converterIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, b);
			// The same extras go back to the caller as the result and, with the INSTALL_SHORTCUT
			// action, out as a broadcast to the launcher.
			setResult(RESULT_OK, converterIntent);
			converterIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			this.sendBroadcast(converterIntent);
			finish();
			
	
		}
		else {
			
			setResult(RESULT_CANCELED);
			finish();
		}
	
}
	
	
}
