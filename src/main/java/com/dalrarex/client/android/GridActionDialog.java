/*
 * Builds a borderless dialog that shows menu entries in a grid, and passes item events on to a
 * caller's RowCellCallback. Callers add entries and can set the title and position before calling
 * show(). show() inflates the dark or light layout, builds an adapter over the collected entries,
 * and attaches the item-click, dismiss and cancel listeners. The item-click handler receives this
 * object, and its callback methods forward long clicks and cell item clicks to the caller.
 */
package com.dalrarex.client.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public final class GridActionDialog implements RowCellCallback {
	
	public static boolean dismissPending = false;
	public static boolean autoDismiss = true;
	
	/**
	 * Result codes. CODE_DEFAULT is the starting position, and the cancel and dismiss listeners
	 * pass CODE_CANCEL and CODE_DISMISS to the caller's onHeaderClick.
	 */
	public static int CODE_DEFAULT = 100,
			 CODE_ITEM_CLICK = 101,
			 CODE_CANCEL = 102,
			 CODE_DISMISS = 103;
	
	/**
	 * Filled by addItem; show() creates the adapter over this same list.
	 */
	private List<MenuEntry> items = new ArrayList<MenuEntry>();
    
    GridActionAdapter adapter = null;
    
    private Context 	context 	= null;
    
    private boolean		dark		= false;
    
    /**
     * Stays null until show() runs, and the cancel listener sets it back to null; dismiss() does
     * nothing while it is null.
     */
    Dialog				dialog		= null;
    String title = new String("");
    
	public GridActionDialog(Context context, RowCellCallback callback, String 
			aTitle, boolean dark) {
		super();
		this.gridView	= null;
		this.position	= CODE_DEFAULT;
		this.callback	= null;
		
		this.context 	= context;
		this.callback	= callback;
		this.dark		= dark;
		this.title = new String(aTitle);
	}
	
	GridView 	gridView = null;
	public void show() {
		dialog = new Dialog(context);
			
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of the next line.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView ((dark?(R.layout.action_item_grid_dark):(R.layout.action_item_grid)));
		
		((Button) dialog.findViewById(R.id.bt_header)).setText(title);
		
		gridView = (GridView) dialog.findViewById(R.id.ly_listView);
		 
		 // prepare the list of all records
		  adapter = new GridActionAdapter(context, items);
		 
		 gridView.setAdapter(adapter);
		 gridView.setOnItemClickListener(new ItemClickHandler(this, 0, 0));	
		 
		 dialog.setOnDismissListener(new GridDismissListener(this));	
		 
		 Button cancelBtn = (Button) dialog.findViewById(R.id.bt_cancel);
		 cancelBtn.setVisibility(View.GONE);
		 cancelBtn.setOnClickListener(new GridCancelListener(this));
		 
		 dialog.show();
	}
	
	private int position 			= CODE_DEFAULT;
	
	public void setPosition(int aPosition) { position = aPosition; }
	
    public void addItem(MenuEntry item) {
        items.add(item);
    }
    
    public void setTitle(String title) {
    	this.title = new String(title);
    }
    
    public void dismiss() {
    	if(dialog != null)
    		dialog.dismiss();
    }
	
	RowCellCallback 	callback 	= null;

	@Override
	public void onHeaderClick(int arow) {	}

	@Override
	public void onRowLongClick(int arow) {	}

	@Override
	public void onItemLongClick(int anItem) {
		callback.onItemLongClick(anItem);
	}

	@Override
	public void onCellClick(int arow, int acell) {	}

	/**
	 * The row argument is ignored. The caller receives the position from setPosition, or
	 * CODE_DEFAULT if it was never set, along with the item index.
	 */
	@Override
	public void onCellItemClick(int arow, int anItem) {
		callback.onCellItemClick(position, anItem);
	}
}
