/*
 * Shows the home screen's notes in a list or a grid, chosen by the host's view type. It turns taps
 * into numbered actions for the presenter callback. showItems swaps which view is visible, refills
 * one shared item list and binds a new adapter. toggleItem flips one note's selection and rebinds,
 * keeping the scroll position. Item clicks send action 1, long clicks action 2, and rows 5 and 6
 * send actions 5 and 6.
 */
package com.dalrarex.client.android;

import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public final class HomeListController implements RowCellCallback
{
	PresenterCallback callback = null;
	NPD_Home home = null;
	public ListView listView = null;
	public GridView gridView = null;
	public ImageButton toggleButton = null;
	public LinearLayout emptyView = null;
	public LinearLayout contentView = null;
	
	private ArrayList<NoteData> items = null;
	private NoteListAdapter adapter = null;
	
	/**
	 * Saves the state of whichever view the current view type shows. The result is null if that
	 * view is unset.
	 */
	public final Parcelable saveScrollState()
	{
		Parcelable state = null;
		
		if (home.getViewType() == NPD_Home.VIEW_LIST)
		{
			if (listView != null) state = listView.onSaveInstanceState();
		}
		else
		{
			if (gridView != null) state = gridView.onSaveInstanceState();
		}
		return state;
	}
	
	public final void restoreScrollState(Parcelable state)
	{
		if (home.getViewType() == NPD_Home.VIEW_LIST)
		{
			if (listView != null) listView.onRestoreInstanceState(state);
		}
		else
		{
			if (gridView != null) gridView.onRestoreInstanceState(state);
		}
	}
	
	public final void showItems(NoteData[] notes)
	{
		try
		{
			int viewType = home.getViewType();
	
			try
			{
				if (NPD_Home.VIEW_GRID == viewType)
				{
					gridView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				else
				{
					gridView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception ex)
			{
				/* nothing */
			}
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			if (notes != null)
			{
				// The list is created once, then cleared and refilled each time, so the new
				// adapter holds only the notes just given, in their order.
				if (items == null)
				{
					items = new ArrayList<NoteData>();
				}
				else
				{
					items.clear();
				}
				
				items.addAll(Arrays.asList(notes));
				adapter = new NoteListAdapter(home, items, viewType);
	
				if (NPD_Home.VIEW_GRID == viewType)
				{
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new ItemClickHandler(this, 0, 0));
					gridView.setOnItemLongClickListener(new ItemClickHandler(this, 0, 0));
				}
				else
				{
					adapter = new NoteListAdapter(home, items, viewType);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new ItemClickHandler(this, 0, 0));
					listView.setOnItemLongClickListener(new ItemClickHandler(this, 0, 0));
				}
			}
			else
			{
				// With no notes, the empty panel replaces the content only under the all-notes
				// filter. Other filters keep the content panel and only clear the current adapter.
				if (NPD_Home.viewNotesType == NPD_Home.VIEW_ALL)
				{
					emptyView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
				}

				if (NPD_Home.VIEW_GRID == viewType)
				{
					if ((gridView != null) && (adapter != null))
					{
						adapter.clear();
						gridView.setAdapter(adapter);
						gridView.invalidate();
					}
				}
				else if ((listView != null) && (adapter != null))
				{
					adapter.clear();
					listView.setAdapter(adapter);
					listView.invalidate();
				}
			}
		}
		catch (Exception ex)
		{
			/* nothing */
		}
	}
	
	public final boolean toggleItem(int index)
	{
		// Scroll state is saved before rebinding and restored after, since setting the adapter
		// again can reset the view's position.
		Parcelable state = saveScrollState();
		int viewType = home.getViewType();
		NoteData entry = items.get(index);
		entry.selected = !entry.selected;
		items.set(index, entry);

		if (NPD_Home.VIEW_LIST == viewType)
		{
			if (listView != null)
			{
				listView.setAdapter(adapter);
				listView.postInvalidate();
			}
		}

		if (NPD_Home.VIEW_GRID == viewType)
		{
			if (gridView != null)
			{
				gridView.setAdapter(adapter);
				gridView.postInvalidate();
			}
		}

		restoreScrollState(state);
		// Returns the note's new selection state. Nothing here catches an index outside items.
		return entry.selected;
	}
	
	@Override
	public final void onRowLongClick(int longClickIndex)
	{
		// Do Nothing!
	}
	
	@Override
	public final void onItemLongClick(int longClickIndex)
	{
		if (callback != null)
		{
			callback.onAction(2, longClickIndex);
		}
	}
	
	@Override
	public final void onCellClick(int rowIndex, int cellIndex)
	{
		// Row 3 switches to grid and row 4 to list, each followed by a refresh. Rows 5 and 6 go to
		// the callback, and other rows do nothing.
		if (rowIndex == 3)
		{
			try
			{
				home.setViewType(NPD_Home.VIEW_GRID);
				home.refreshList();
			}
			catch (Exception ex)
			{
				/* nothin' */
			}
		}
		else if (rowIndex == 4)
		{
			try
			{
				home.setViewType(NPD_Home.VIEW_LIST);
				home.refreshList();
			}
			catch (Exception ex)
			{
				/* nothin' */
			}
		}
		else if (rowIndex == 5)
		{
			callback.onAction(5, 0);
		}
		else if (rowIndex == 6)
		{
			callback.onAction(6, 0);
		}
	}
	
	@Override
	public final void onHeaderClick(int headerIndex)
	{
		// Do Nothing!
	}
	
	@Override
	public final void onCellItemClick(int rowIndex, int cellIndex)
	{
		if (callback != null)
		{
			callback.onAction(1, cellIndex);
		}
	}
}
