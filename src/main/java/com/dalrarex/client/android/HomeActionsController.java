/*
 * Builds the home screen's six-row action list and keeps its highlight and count labels in step.
 * attach must run first: it binds the host activity, which also acts as the ActionHost, and fills
 * the adapter. refreshCounts then pulls counts from the host. A row tap moves the highlight and
 * passes the row to the host.
 */
package com.dalrarex.client.android;

import android.widget.ListView;

public final class HomeActionsController implements RowCellCallback
{
	private ActionHost listener = null;
	private NPD_Home home = null;
	public ListView actionList = null;
	public int selectedIndex = 0;
	
	/**
	 * Maps a tapped row to the position sent to the host. The table is the identity, so row 5
	 * sends 5, and rows past the table send nothing.
	 */
	static int[] categoryIds = { 0, 1, 2, 3, 4, 5 };
	
	private ActionListAdapter adapter = null;

	private void toggleItem(int index)
	{
		ListEntry entry = adapter.getItem(index);
		entry.selected = !entry.selected;
		// The entry is removed and reinserted at the same index, so the row order stays as it was.
		adapter.remove(entry);
		adapter.insert(entry, index);
	}

	private void setItemCount(int index, int countValue)
	{
		ListEntry entry = adapter.getItem(index);
		String text = "" + countValue;
		// The count is stored as text in the entry's count field, e.g. 7 gives "7" and 42 gives
		// "42".
		entry.count = new String(countValue < 10 ? ( "" + countValue) : text);
		adapter.remove(entry);
		adapter.insert(entry, index);
	}

	public final void refreshCounts()
	{
		// Rows 0 to 4 take the all-notes, agenda, favorites, secure and archive counts in the
		// order added in attach. Row 5 keeps its empty count.
		ActionCounts counts = listener.getActionCounts();
		setItemCount(0, counts.allNotesCount);
		setItemCount(1, counts.agendaCount);
		setItemCount(2, counts.favoritesCount);
		setItemCount(3, counts.secureCount);
		setItemCount(4, counts.archiveCount);
	}

	public final void attach(NPD_Home hostActivity)
	{
		home = hostActivity;
		listener = home;
		actionList = (ListView) home.findViewById(R.id.lv_actions);

		adapter = new ActionListAdapter(home);
		// Each row starts with the count "0". A row is marked selected only if it equals
		// selectedIndex, so a re-attach keeps the highlight.
		adapter.add(new ListEntry (R.drawable.ic_in_action_all_notes, "", home.getString(R.string.allnotes), "0", selectedIndex == 0));
		adapter.add(new ListEntry (R.drawable.ic_in_action_agenda, "", home.getString(R.string.nagenda), "0", selectedIndex == 1));
		adapter.add(new ListEntry (R.drawable.ic_in_action_favorites, "", home.getString(R.string.favorites), "0", selectedIndex == 2));
		adapter.add(new ListEntry (R.drawable.ic_in_action_protected_notes, "", home.getString(R.string.secure), "0", selectedIndex == 3));
		adapter.add(new ListEntry (R.drawable.ic_in_action_database, "", home.getString(R.string.nm_archive), "0", selectedIndex == 4));
		adapter.add(new ListEntry (R.drawable.ic_in_action_facebook, "", "Facebook", "", selectedIndex == 5));
		actionList.setAdapter(adapter);

		actionList.setOnItemClickListener(new ItemClickHandler(this, 0, 0));
	}
	
	@Override
	public final void onRowLongClick(int longClickIndex)
	{
		// Do Nothing!
	}
	
	@Override
	public final void onItemLongClick(int longClickIndex)
	{
		// Do Nothing!
	}
	
	@Override
	public final void onCellClick(int rowIndex, int cellIndex)
	{
		if (listener != null)
		{
			listener.selectPosition (rowIndex);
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
		if (adapter != null)
		{
			// The old row is cleared before the new one is set, leaving one highlight. Tapping the
			// current row toggles it twice, so it stays on.
			toggleItem (selectedIndex);
			toggleItem (cellIndex);
			selectedIndex = cellIndex;
			actionList.setAdapter(adapter);			
			actionList.invalidate();
			if (listener != null)
			{
				if (cellIndex < categoryIds.length) listener.selectPosition (categoryIds[cellIndex]);
			}
		}
	}

}
