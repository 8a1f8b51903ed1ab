/*
 * Holds a list of notes, a current title and five per-category counts. Lookups go from the title
 * through findItem to getItemAt. Each method swallows exceptions and returns null or zero instead
 * of throwing.
 */
package com.dalrarex.client.android;

import java.util.ArrayList;
import java.util.List;

final class ActionCounts
{
	public List<Note> items = new ArrayList<Note>();
	public String title = new String("");
	/**
	 * The five counts are read by HomeActionsController.refreshCounts into action rows 0 to 4.
	 */
	public int allNotesCount = 0;
	public int favoritesCount = 0;
	public int agendaCount = 0;
	public int secureCount = 0;
	public int archiveCount = 0;
	
	private int countItems()
	{
		int count = 0;
		
		try
		{
			count = items.size();
		}
		catch (Exception ex) { }
		return count;
	}
	
	public final Note getCurrentItem()
	{
		Note note = null;
		
		try
		{
			note = findItem (title);
		}
		catch (Exception ex) { }
		return note;
	}
	
	final Note getItemAt(int index)
	{
		Note note = null;
		
		try
		{
			int itemCount = countItems();
			if (index >= 0 && index < itemCount)
			{
				note = items.get(index);
			}
		}
		catch (Exception ex) { }
		return note;
	}
	
	final Note findItem(String title)
	{
		Note note = null;
		
		try
		{
			Note Entry = new Note (title);
			// indexOf matches through Note.equals against a probe built from the title. A miss
			// gives -1, which getItemAt turns into null.
			int index = items.indexOf (Entry);
			note = getItemAt (index);
		}
		catch (Exception ex) { }
		return note;
	}
	
	public final void setTitle(String text)
	{
		try
		{
			title = new String (text);
		}
		catch (Exception ex) { }
	}
	
}
