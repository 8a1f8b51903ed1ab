/*
 * Screen for organizing the nine color categories of notes: a cell per category shows its name and
 * note count, and the untrashed notes of the selected category are listed below. onCreate loads
 * every note into categoryModel, and refreshRows rebuilds all cells and then the list through
 * loadNotes whenever the selection or a note changes. Callbacks select a category, open the create
 * menu, open a rename dialog or open a note in the editor, and edited notes are merged back.
 * Renames stay in categoryRows until saveAndClose commits them to preferences with the selected
 * category as default color.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NPD_CategoryOrganize extends Activity implements TripleIntCallback, RowCellCallback {
    
    public static String categoryOrgAction = "com.dalrarex.client.android.NPD_CATEGORY_ORG_ACTION";
    
	/**
	 * Codes passed to ItemClickHandler so callbacks can tell list taps, cell taps and cell long
	 * presses apart.
	 */
	static int listItemClickCode = 1500;
	static int rowClickCode = 1600;
	static int rowLongClickCode = 1700;
	    
    SharedPreferences prefs=null;
    
    private ImageButton okButton = null;
    private ImageButton cancelButton = null;
  
	NPD_CategoryOrganize activity = this;
	
	TextView emptyView;
	
	LinearLayout rowContainer1;//category items rows
	LinearLayout rowContainer2;//category items rows
	LinearLayout rowContainer3;//category items rows
	
	ImageButton allNotesButton = null;
	ImageButton actionsButton = null;
		
	/**
	 * Selected category, 0 to 8; it is compared with note.color to filter the list and stored as
	 * the default note color on commit.
	 */
	int selectedIndex = 0;
	
	/**
	 * One holder per category, rebuilt by every refreshRows; the name in each holder is the
	 * pending, unsaved label.
	 */
	NoteViewHolder[] categoryRows = new NoteViewHolder[9];
	
	NoteEditorController categoryMenu = null;
	
	private NoteManager noteStore = new NoteManager();
    
	ListView noteList = null;    
	public List<ListItem> noteRows = new ArrayList<ListItem>();   
	private EventAdapter noteAdapter = null;	
	
    public ActionCounts categoryModel = new ActionCounts();
    
    Dialog editDialog = null;
       
    private View.OnClickListener allNotesClick = new CategoryOrganizeAllNotesClickListener(this);
    private View.OnClickListener okClick = new CategoryOrganizeOkClickListener(this);
    private View.OnClickListener cancelClick = new CategoryOrganizeDiscardClickListener(this);
	
    /**
     * The create menu dialog currently shown, set by onTriplePicked and onCellClick and dismissed
     * when a new note is chosen.
     */
    GridActionDialog pendingTask = null;

	/**
	 * Recounts notes per folder into the static NPD_Home.folderCounts before drawing, so every
	 * cell shows the current count.
	 */
	private void refreshRows()
    {	

		for (int i = 0; i < 9; i++)
		{
			NPD_Home.folderCounts[i] = NPD_Home.countInFolder(this.categoryModel.items, i);
		}
		
		// All nine cells go into rowContainer1, each with weight 1 and 2-pixel margins, so they
		// share its space equally.
		rowContainer1.removeAllViews();
    	
    	LayoutInflater inflater = getLayoutInflater();
    	
		//fill categories
    	View view;
    	
    	LinearLayout rowContainer = rowContainer1;
    	

		ImageButton imageIsSelected;
		LinearLayout lySetectColor;

		TextView tvSetectText;
		TextView tvSetectCount;
		
		LinearLayout.LayoutParams params;
		
	    int sel = this.selectedIndex;
	    int subIndex = 0;
	    
    	for (int i = 0; i < 9; i++)
    	{
		
			view = inflater.inflate(R.layout.row_lv_category_organize, rowContainer, false);
			
			lySetectColor = (LinearLayout)view.findViewById(R.id.ly_setectColor);
			lySetectColor.setBackgroundResource(NPD_CategoryPickup.shapeRoundCategory[subIndex]);
			lySetectColor.setOnClickListener(new ItemClickHandler(this, NPD_CategoryOrganize.rowClickCode, subIndex));	        
			lySetectColor.setOnLongClickListener(new ItemClickHandler(this, NPD_CategoryOrganize.rowLongClickCode, subIndex)); 
				
			tvSetectText =(TextView)view.findViewById(R.id.tv_setectText);
			tvSetectCount = (TextView)view.findViewById(R.id.tv_setectCount);
			
			// The first two categories use dark gray text for name and count.
			if (subIndex == 0 || subIndex == 1) {
				tvSetectText.setTextColor(Color.DKGRAY);
				tvSetectCount.setTextColor(Color.DKGRAY);
			}
			
			// A name renamed but not yet saved is kept from the row's holder.
			String name = (categoryRows[subIndex] != null) ? categoryRows[subIndex].getText() : NPD_Preference.getColorName(this, NPD_CategoryPickup.categoryNameIds[subIndex]);
			tvSetectText.setText(name);
	
			imageIsSelected = (ImageButton)view.findViewById(R.id.ib_imageIsSelected);
	
	        imageIsSelected.setOnClickListener(new ItemClickHandler(this, NPD_CategoryOrganize.rowLongClickCode, subIndex));
	        
	        // The selected cell is marked by multiplying its background by light gray.
	        if (sel == subIndex)
	        {	
	        	int res = Color.LTGRAY;
				PorterDuffColorFilter filter = new PorterDuffColorFilter(res, PorterDuff.Mode.MULTIPLY);
				lySetectColor.getBackground().setColorFilter(filter);
	        }
					
			tvSetectCount.setText(NPD_Home.folderCounts[subIndex] + "");
			
			// A fresh holder replaces the old one; setting the name on it carries an unsaved
			// rename into the next rebuild.
			categoryRows[subIndex] = new NoteViewHolder(lySetectColor, tvSetectText, imageIsSelected, tvSetectCount);

			categoryRows[subIndex].setText(name);
			
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);			
			params.weight = 1;
			params.leftMargin = 2;
			params.rightMargin = 2;
			params.topMargin = 2;
			params.bottomMargin = 2;
	
			rowContainer.addView(view, params);
			
			subIndex++;
			
		} 
    	
    	loadNotes();
    }
    
    /**
     * Merges one note returned by the editor: a note with trash 1 is removed from the model and
     * deleted from the store, any other note replaces its entry found by indexOf or is appended. A
     * null title or a title the store cannot find changes nothing.
     */
    private void updateNote(String title)
    {   	    	
		Note note = null;
		if (title != null)
		{
			note = noteStore.findNote(title);			
		}
			
		if (note != null)
		{
			if (note.trash == 1)
			{
				categoryModel.items.remove(note);
				noteStore.deleteNote(activity, note);				
			}
			else
			{		
				int index = categoryModel.items.indexOf(note);
				if (index < 0)
				{
					categoryModel.items.add(note);
				}
				else
				{
					categoryModel.items.set(index, note);
				}
			}
			refreshRows();
		}
    }
    
    private void loadNotes()
    {    	    
    	try {
    		noteRows.clear();    		
    		int count = categoryModel.items.size();
    		Note event = null;    		

        	String title = null;
            int len = count; 
    		for (int i = 0; i < len; i++)
    		{   				
   				event = categoryModel.items.get(i);
   				    
   				// Only untrashed notes whose color equals the selected category are listed.
   				if ((event.trash == 0) && (event.color == this.selectedIndex))
   				{				
	    			ItemInfo iInfo = new ItemInfo();
	    			
	    			title = event.getSummary(true);
	    			// The note's display title replaces the summary unless NoteManager reports it
	    			// as the sentinel.
	    			if (!NoteManager.isSentinel(event.displayTitle))
	    			{
	    				title = event.displayTitle;
	    			}
	   
	          		ListItem itemRow = new ListItem(event.title, title, "", event.color, 0);	    			
	    			itemRow.setDetails(event.alarmSpec, iInfo, event.hasEventCal, title);
	
	    			noteRows.add(itemRow);
    			}
   			}     		    		    			
	    		
			// The list and empty views are looked up once, on the first call.
			if (noteList == null)
			{
				noteList = (ListView) findViewById(R.id.lv_alarms);
				emptyView = (TextView)findViewById(R.id.tx_noevent);
			}
			
		    noteList.setVisibility(View.VISIBLE);	
			emptyView.setVisibility(View.GONE);		
				
    		// The adapter is built on first use; later refreshes hand it the new rows and reattach
    		// it so the list redraws.
    		if (noteRows.size() > 0)
			{
					if (noteAdapter == null)	
					{
						noteAdapter = new EventAdapter(this, noteRows);							
						this.noteList.setAdapter(noteAdapter);
						
						noteList.setOnItemClickListener(new ItemClickHandler(this, listItemClickCode, 0));
					}	
					else
					{
						noteList.setOnItemClickListener(new ItemClickHandler(this, listItemClickCode, 0));
						
						noteAdapter.setEvents(noteRows);
						this.noteList.setAdapter(noteAdapter);
						noteList.postInvalidate();
					}
    		}	
			else	
			{
				noteList.setVisibility(View.GONE);	
				emptyView.setVisibility(View.VISIBLE);	
			}
        } catch (Exception exc1) {
        }	        
    }	
    
	/**
	 * Only position 1 acts. For REQUEST_NOTE_PICK the note comes from
	 * categoryModel.getCurrentItem, whose title onCellItemClick set with setTitle before showing
	 * the PIN dialog.
	 */
	@Override
	public void onTriplePicked(int requestCode, int position, int colorIndex) {
		
		if (requestCode == NPD_Home.REQUEST_CATEGORY_PICK)
		{
			if (position == 1)
			{
				pendingTask = new GridActionDialog(activity, this, "", ListActionDialog.dismissPending);
				NPD_Home.addCreateMenuItems(activity, pendingTask);
			}			
		}
		
		if (requestCode == NPD_Home.REQUEST_NOTE_PICK)
		{
			if (position == 1)
			{
				
				Note event = this.categoryModel.getCurrentItem();
				
					NPD_Home.openEditNote(activity, event.title, event.noteType);
				
			}			
		}		
	}

	/**
	 * With commit, each category's name is stored under the key from getColorLabel, selectedIndex
	 * becomes the default note color and RESULT_OK carries categoryOrgAction; without it
	 * RESULT_CANCELED is set. close decides whether finish runs.
	 */
	final void saveAndClose(boolean commit, boolean close)
	{		
		int i = 0;
		if (commit == true)
		{				
			Intent resultIntent = new Intent(categoryOrgAction);
			
			for (i = 0; i < 9; i++)
			{
			
				String key = NPD_Preference.getColorLabel( activity, NPD_CategoryPickup.categoryNameIds[i]); 
				
				NPD_Preference.setCustomLabel(activity, key, this.categoryRows[i].getText());	
				
				NPD_Preference.setDefaultNoteColor(this.activity, this.selectedIndex);
			}
			
			setResult(RESULT_OK, resultIntent);
		}
		else
		{			
			setResult(RESULT_CANCELED);				
		}	    	
		if (close)
		{			
			finish();	
		}
	}
	
	@Override
	public final void onRowLongClick(int row) {
		// Only rows 0 to 8 are accepted; the row is selected and the cells rebuilt before the
		// dialog reads its pending name.
		if ((row >= 0) && (row <= 8))
		{
			this.selectedIndex = row;
			refreshRows();
			String currValue = this.categoryRows[row].getText();
	
			//show dialog to change category name
	        editDialog = new Dialog(this);
	        	        
	        editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        editDialog.setContentView(R.layout.category_item_change);
			
			final EditText editText = (EditText)editDialog.findViewById(R.id.eNoteItem);
	    	editText.setText(currValue);
	    	
	    	Button item = (Button)editDialog.findViewById(R.id.bt_categoryHeader);
	    	item.setBackgroundResource(NPD_CategoryPickup.shapeCategory[row]);
	    			
			Button bChangeItem = (Button)editDialog.findViewById(R.id.bChangeItem);									
								
			// The rename listener receives the text field and the row index.
			bChangeItem.setOnClickListener(new CategoryRenameClickListener(this, editText, row));
								    	
			Button bAChangeItemCancel = (Button)editDialog.findViewById(R.id.bAChangeItemCancel);		
			bAChangeItemCancel.setOnClickListener(new CategoryOrganizeCancelListener(this));	    	
			
	    	editText.requestFocus();	    	
	    	// The keyboard request is posted 50 ms ahead, so it runs after show() below has been
	    	// called.
	    	editText.postDelayed(new CategoryOrganizeShowKeyboard(this, editText), 50);
	    	
	        editDialog.show();
		}
	}

	@Override
	public final void onItemLongClick(int row) {
	}

	
	@Override
	public final void onCellClick(int type, int cell) {
		
		// A long press or the selection icon selects the category, makes it NPD_Home.currentFolder
		// and opens the create menu; a plain tap only selects it and rebuilds the cells.
		if (NPD_CategoryOrganize.rowLongClickCode == type) {
			this.selectedIndex = cell;
			
			NPD_Home.currentFolder = this.selectedIndex;
			
			pendingTask = new GridActionDialog(activity, this, "", ListActionDialog.dismissPending);
			
			NPD_Home.addCreateMenuItems(activity, pendingTask);
		}
		else if (NPD_CategoryOrganize.rowClickCode == type) {	
			this.selectedIndex = cell;
			refreshRows();
		}
	}

	@Override
	public final void onHeaderClick(int row) {
		
	}

	@Override
	public final void onCellItemClick(int type, int index) {
		// For a new-note action, index is passed to the editor after the menu closes. Otherwise
		// index is a position in noteRows.
		if (type == NPD_Home.NEW_NOTE_ACTION)
		{
			if (pendingTask != null)
			{
				// The menu is dismissed and cleared before the editor opens.
				pendingTask.dismiss();
				pendingTask = null;
			}
			
    		NPD_Home.openNewNoteEditor(activity, index, null, false, 0, 0);
		}		
		else if (index >= 0)		
		{
			ListItem row = this.noteRows.get(index);
			// Only rows with hasEventCal 0 open a note. Secure notes go through the PIN dialog first.
			if (row.hasEventCal == 0)
			{
				categoryModel.setTitle(row.noteTitle);
				Note event = categoryModel.findItem(row.noteTitle);
				
				if (event != null)
				{
					if (event.securityType == Note.SEC_SECURE)
					{
						NPD_Home.showPinDialog(activity, NPD_Home.REQUEST_NOTE_PICK, this);
					}
					else
					{						
							NPD_Home.openEditNote(activity, row.noteTitle, event.noteType);
					}					
				}				
			}				
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		// Only editor create or modify results that came back with RESULT_OK are merged into the
		// list.
		if (data != null)
		{
			String action = data.getAction();
	        		
			if (action != null)
			{
				if (action.equals(NPD_Home.ACTION_EDIT_CREATE) || action.equals(NPD_Home.ACTION_EDIT_MODIFY))
				{
					if (resultCode == RESULT_OK)
					{		            		
						this.updateNote(new String(data.getStringExtra(NPD_Home.EXTRA_TITLE)));
					}				
				}		
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}    
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.category_organize);
        
        selectedIndex = 0;
    	
    	rowContainer1 = (LinearLayout)findViewById(R.id.ly_categoryRow1);
    	rowContainer2 = (LinearLayout)findViewById(R.id.ly_categoryRow2);
    	rowContainer3 = (LinearLayout)findViewById(R.id.ly_categoryRow3);
    	
		okButton = (ImageButton)findViewById(R.id.ib_itemOk);
		okButton.setOnClickListener(okClick);
		
		cancelButton = (ImageButton)findViewById(R.id.ib_itemCancel);
		cancelButton.setOnClickListener(cancelClick);
		
    	allNotesButton = (ImageButton)findViewById(R.id.ib_allNotes);	
    	allNotesButton.setOnClickListener(allNotesClick);
    	
    	actionsButton = (ImageButton)findViewById(R.id.ib_viewActionsIcon);
    	actionsButton.setOnClickListener(allNotesClick);
    	
    	// Notes are loaded once here, and the store stays open until onDestroy closes it.
    	this.noteStore.loadNotesFor(activity, NoteManager.MODE_SEARCH, true);
    	this.categoryModel.items = this.noteStore.getNotes();
        
        refreshRows();
                
    }
	
	@Override
	protected void onDestroy() {	
			noteStore.close();
		
		super.onDestroy();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // currentFolder reads the stored default color before saveAndClose replaces it with
	    // selectedIndex, so it gets the earlier value. Changes are committed without finishing,
	    // and super.onKeyDown keeps the normal back handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	NPD_Home.currentFolder = NPD_Preference.getDefaultNoteColor(activity);
			this.saveAndClose(true, false);
			
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
