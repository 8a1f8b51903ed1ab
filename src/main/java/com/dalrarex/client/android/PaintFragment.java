package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Fragment that lets the user paint a note.
 * 
 * A PaintFragment 'plugs in' to its activity via the note item editor.
 */
public final class PaintFragment extends Fragment
implements RowCellCallback
{
    
    /** base id defining where offsets of defined colors start from for the paint color menu  */
    static int COLOR_ID_BASE = 100;

    /** menu pseudo ids for different brush sizes in the popup menu. They also map to actual brush sizes. */
    static int SIZE_SMALL = 5;
    /**
     * Size values are both popup ids and brush widths. They must stay below COLOR_ID_BASE, or
     * PaintChoiceListener also treats them as colours.
     */
    static int SIZE_MEDIUM = 15;
    static int SIZE_LARGE = 30;
    
    /**
     * An array of colours.
     */
    public static int[] PAINT_COLORS = {
        R.color.White,
        R.color.Black,
        R.color.Red,
        R.color.Blue,
        R.color.Yellow,
        R.color.Green
    };
    

    /**
     * An array of colours shape drawables for pop-menus.
     */
    public static int[] PAINT_DRAWABLES = {
        R.drawable.shape_paint_white,
        R.drawable.shape_paint_black,
        R.drawable.shape_paint_red,
        R.drawable.shape_paint_blue,
        R.drawable.shape_paint_yellow,
        R.drawable.shape_paint_green
    };

    
    /** The paint view being displayed by this fragment */
    PaintView paintView = null;
    
    /* current brush size */
    public int brushSize = SIZE_SMALL; 

    /** Can we save yet ?  */
    boolean saveEnabled = true;

    /** dialog window (unused) */
    Dialog dialog = null;

    /** the caption used to refer to the current paint view */
    public String titleText = null;

    /** Provides editing services aand functionality for a given note item. */
    public NPD_HomeEditor editor = null;   

    /** custom popup menu */
    private ActionPopup popupMenu = null;

	
    /**
     * Blank constructor required by the fragment framework.
     */
    public PaintFragment()
    {
        super();
    }
    
    
    /**
     * Constructor that takes the id passed on to the editor.
     */
    public PaintFragment(String paintId)
    {
        super();
        // A null id throws NullPointerException here; the blank constructor leaves titleText null.
        titleText = new String(paintId);
    }
   
    
    /**
     * Replaces the note text with the current contents of the note.
     */
    public final void refreshEditor()
    {
        // Both refreshes use editor.menuIds, so onAttach must have set editor.
        NPD_HomeEditor.showNoteBody(getActivity(), editor.menuIds);
        
        NPD_HomeEditor.configureEditText(getActivity(), editor.menuIds.titleEdit);
    }
	
    
    /**
     * Loads the current note from a background image saved on the filing system, if any.
     * This is an optional fetch depending on whether there was previously a
     * background image when creating or editing the existing note.
     */
    public final void loadBackground()
    {
        String mediaUri = null;
        
        try
        {
            Context caller = getActivity();

            // Reads with false where DelayedSaveRunnable writes with true; both are keyed on the
            // note title and Note.TYPE_PAINT.
            mediaUri = NoteManager.getNoteFilePath(false, NPD_HomeEditor.note.title, Note.TYPE_PAINT);
            File mediaFile = new File(mediaUri);
            
           
            // With no file, the white background set in onCreateView stays.
            if(mediaFile.exists())
            {
                // imagePath is set to the path only when the file exists.
                NPD_HomeEditor.note.imagePath = mediaUri;
                Drawable newBackground = Drawable.createFromPath(mediaUri);
                // onCreateView creates paintView before calling this. Any failure here is
                // swallowed and the sync check below still runs.
                paintView.setBackgroundDrawable(newBackground);
            }
        } catch(Exception e)
        {
        }
        
        // Sync starts only when updating an existing note whose imageSyncState equals Note.SYNC_PENDING. A null
        // imageSyncState throws NullPointerException.
        if(NPD_HomeEditor.actionType == NoteEditorController.ACTION_UPDATE)
        {
            if(NPD_HomeEditor.note.imageSyncState.equals(Note.SYNC_PENDING))
            {
                editor.startSync(NPD_HomeEditor.SYNC_PAINTING);
            }
        }
    }
    
    
    /**
     * Saves the title out to the note as HTML.
     */
    public final void saveTextToNote()
    {
        // save off the title for the note
        String titleData = Html.toHtml(editor.menuIds.noteText.getText());
        // caption holds the title as HTML from Html.toHtml, not plain text.
        NPD_HomeEditor.note.caption = titleData;
    }

    
    /*
     * Called when a new fragment is created within a create/recreate cycle.
     * 
     * We inflate a suitable layout and 'find' any of the widgets that we need to get to. We also
     * register event and key handlers for various items.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // If inflation fails, this stays null and null is returned.
        View mainView = null;

        try
        {   
            mainView = inflater.inflate(R.layout.fragment_edit_painting, container, false);

            // init views and listeners
            editor.showNote(getActivity(), PaintFragment.this, titleText);
            
            // show relevant text and highlight details
            refreshEditor();
            
            // ly_drawcontent must be a LinearLayout, or the cast throws and the catch leaves an
            // empty view.
            LinearLayout paintContainer = (LinearLayout) mainView.findViewById(R.id.ly_drawcontent);    
            
            paintView = new PaintView(getActivity());
            LinearLayout.LayoutParams viewSettings = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 lets the paint view take the container's leftover space.
            viewSettings.weight = 1.0F;
            paintContainer.addView(paintView, viewSettings);

            // The white backing is set before loadBackground, so it shows when no image file
            // exists.
            paintView.setBackgroundColor(Color.WHITE);
            paintView.requestFocus();
            
            // show any existing background image
            loadBackground();

        } catch(Exception e)
        {
   
        }
       
        return(mainView);
    }

    /*
     * Called when the fragment is attached to its parent activity.
     */
    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // A different activity type fails the cast and leaves editor null.
            editor = (NPD_HomeEditor) activity;
        }
        catch(Exception e)
        {
            editor = null;
        }       
    }
    
    
    /**
     * Hides the soft keyboard and, after a short delay, saves the painting and optionally the note.
     */
    public final void hideKeyboardAndSave(boolean value)
    {
        // The keyboard is hidden first. The save runs 100 ms later so the keyboard can go before
        // the view is captured.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editor.menuIds.titleEdit.getApplicationWindowToken(),0);

        // value passes through: true also saves the note after the image is written.
        editor.menuIds.titleEdit.postDelayed(new DelayedSaveRunnable(this, value), 100);     
    }


  @Override
  public final void onHeaderClick(int row)
  {
  }


  @Override
  public final void onRowLongClick(int row)
  {
  }
  


  @Override
  public final void onItemLongClick(int command)
  {
  }

  
  
    /**
     * Handles save, undo, redo, the brush popup and shared editor actions. DISCARD and SHARE do
     * nothing.
     */
    @Override
    public final void onCellClick(int row, int command)
    {
	  if(row == MenuIds.SAVE)
	  {
		 hideKeyboardAndSave(true);
	  } // SAVE

	  else if(row == MenuIds.DISCARD)
	  {
	  }
	  
	  else if(row == MenuIds.PRIMARY_TOOL)
	  {
		  // undo
		   paintView.undo();
	  } // UNDO
	  
	  else if(row == MenuIds.SECONDARY_TOOL)
	  {
		  // redo
		  paintView.redo();		  
	  } // REDO
	  	  
	  else if(row == MenuIds.TERTIARY_TOOL)
	  {
		  // The popup is anchored to this home editor button.
		  ImageButton target = editor.menuIds.rightButton; 

		  // A new popup is built on each press. Its stroke row shows the current size and
		  // PaintView's static brush colour.
		  popupMenu = new ActionPopup(getActivity());
		  popupMenu.addStrokeRow(brushSize, PaintView.brushColor);
		  popupMenu.addPaintColors();
          popupMenu.setItemListener(new PaintChoiceListener(this));
          popupMenu.setDismissListener(new PaintDismissListener(this));

          popupMenu.show(target);
          popupMenu.useRightAnimation();		  
	  } // TOOL
	  
	  else if(row == MenuIds.CAPTION)
	  {
		  editor.openNoteEditorRich(getActivity(), NoteEditorController.REQUEST_EDIT_CAPTION);
	  } // CAPTION

	  else if(row == MenuIds.SHARE)
	  {
	  } // SHARE	 

	  else if(row == MenuIds.ALARM)
	  {
		// alarm
		  editor.showReminderDialog();
	  } // ALARM

	  else if(row == MenuIds.MORE)
	  {
		// more
		  editor.OnMenuMore(editor.menuIds.viewActionsButton);
	  } // MORE
	  
	  else if(row == MenuIds.DELETE)
	  {
		// delete
		  NPD_Home.showYesNoDialog(editor, getString(R.string.noten), getString(R.string.deleten), NPD_Home.REQUEST_DELETE, editor);		  
	  } // DELETE
	  
	  else if(row == MenuIds.REMINDER)
	  {
	      //shortcut
		  editor.editReminder();
	  } // REMINDER
	  
	  else if(row == MenuIds.CATEGORY)
	  {
		  editor.startCategoryPicker(editor, NPD_HomeEditor.note.color);
	  } // CATEGORY
	  
  }


  @Override
  public final void onCellItemClick(int row, int column)
  {	  
      
  }
  
  /**
   * Change the paints current brush color.
   */
  public final void setPaintColor(int colorCode)
  {
	  // colorCode is the offset above COLOR_ID_BASE picked in the popup, passed on as is.
	  paintView.setBrushColor(colorCode);
  }
  
  
  /**
   * Change the paints current brush size
   */
  public final void setBrushSize(int newSize)
  {
      // brushSize is kept so that the next popup's stroke row shows it.
      brushSize = newSize;
      paintView.setBrushSize(newSize);
  }
  
  
}
