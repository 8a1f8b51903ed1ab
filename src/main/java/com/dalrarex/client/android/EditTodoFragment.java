package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class EditTodoFragment extends Fragment implements RowCellCallback, TodoRowListener {
	/**
	 * Compared in onCellItemClick to tell a list-row tap from a sort or filter menu choice; each
	 * is handed to the ItemClickHandler of that list.
	 */
	static int ITEM_CLICK_ID = 1;
	static int SORT_MENU_ID = 2;
	static int FILTER_MENU_ID = 3;
	/**
	 * Sort mode values double as row indexes in the sort menu: showMenuDialog marks row i when
	 * sortMode == i, and onCellItemClick stores the picked index as the new sortMode, so they must
	 * stay 0..3 in sortLabels order.
	 */
	public static int SORT_NONE = 0;
	public static int SORT_PRIORITY = 1;
	public static int SORT_COMPLETED = 2;
	public static int SORT_NAME = 3;
	/**
	 * viewMode is static, so it is shared by every instance of this fragment; onCreateView sets it
	 * again from the editor's action type.
	 */
	private static int MODE_TEXT = 0;
	private static int MODE_LIST = 1;
	private static int viewMode = MODE_TEXT;

	Dialog dialog = null;
	public String argument = null;
	/**
	 * Set in onAttach; left null when the host activity is not an NPD_HomeEditor.
	 */
	public NPD_HomeEditor editor = null;
	public DraggableListView listView = null;

	/**
	 * Filled in onCreateView; sortLabels needs all four entries because showMenuDialog loops over
	 * indexes 0 to 3.
	 */
	String[] priorityLabels = new String[3];
	String[] sortLabels = new String[4];
	String[] statusLabels = new String[2];

	TextView completedView = null;
	LinearLayout textContainer = null;
	LinearLayout todoContainer = null;
	ScrollView scrollView = null;

	/**
	 * Loaded from preferences in onCreateView and written back each time the sort menu changes it.
	 */
	int sortMode = SORT_NONE;

	/**
	 * Backing list of the current adapter, which saveItemsToEditor writes back to the note; it
	 * stays null until refreshList builds at least one entry.
	 */
	private ArrayList<ListItemInfo> items = null;

	public TodoItemAdapter adapter = null;

	/**
	 * Made once per fragment and reattached each time refreshList installs a new adapter.
	 */
	private DragMoveListener moveListener = new DragMoveHandler(this);

	/**
	 * Rebuilt on every showMenuDialog call.
	 */
	ArrayList<HashMap<String, String>> menuItems = null;
	SimpleAdapter menuAdapter = null;
	ListView menuList = null;

	int dialogType = 0;

	/**
	 * Source of row view ids; indexOfRow finds a row by comparing ids, so each inflated row takes
	 * a fresh value.
	 */
	private int nextRowId = 0;

	public EditTodoFragment() {
	}

	/**
	 * Keeps a copy of the argument that onCreateView hands to editor.showNote.
	 */
	public EditTodoFragment(String str) {
		argument = new String(str);
	}

	/**
	 * Counts adapter items with selected set and shows done over total, e.g. 2 of 5 checked gives
	 * ": 2/5"; with no adapter or no items the text ends in ": 0". completedView must already be
	 * bound.
	 */
	private void updateCounter() {
		int doneCount = 0;
		int totalCount = 0;
		String counter = getString(R.string.ncompleted) + ": 0";
		if (adapter != null) {
			totalCount = adapter.getCount();
			if (totalCount > 0) {
				for (int i = 0; i < totalCount; i++) {
					ListItemInfo ii = (ListItemInfo) adapter.getItem(i);
					if (ii.selected)
						doneCount++;
				}
				counter = getString(R.string.ncompleted) + ": " + doneCount + "/"
						+ totalCount;
			}
		}
		completedView.setText(counter);
	}

	/**
	 * Rebuilds list mode from the note. Sorting happens in place on note.items, so any mode other
	 * than SORT_NONE also changes the order that is saved later. When the note has no items, or no
	 * entry is built, the previous adapter and items stay in use.
	 */
	private void refreshList() {
		// sort the note items
		if (sortMode == SORT_PRIORITY) {
			PriorityComparator comparator = new PriorityComparator();
			Collections.sort(NPD_HomeEditor.note.items, comparator);
		} else if (sortMode == SORT_COMPLETED) {
			CompletedComparator comparator = new CompletedComparator();
			Collections.sort(NPD_HomeEditor.note.items, comparator);
		} else if (sortMode == SORT_NAME) {
			ItemNameComparator comparator = new ItemNameComparator();
			Collections.sort(NPD_HomeEditor.note.items, comparator);
		}

		// update data
		int llListItemCount = NPD_HomeEditor.note.getItemCount();
		if (llListItemCount > 0) {
			ListItemInfo[] entries = new ListItemInfo[llListItemCount];
			int count = 0;
			for (int i = 0; i < llListItemCount; i++) {
				TodoItem lpf = NPD_HomeEditor.note.getItem(i);
				try {
					// doneFlag '1' marks an item completed. The item text fills both text slots
					// and priority becomes the row's priority.
					boolean b = (lpf.doneFlag == '1');
					entries[count++] = new ListItemInfo(lpf.text, lpf.text, b, "", (int) lpf.priority, "");
				} catch (Exception e) {
					// do nothing
				}
			}
			if (count > 0) {
				items = new ArrayList<ListItemInfo>();
				items.addAll(Arrays.asList(entries));
				adapter = new TodoItemAdapter(getActivity(), this, items);
				listView.setAdapter(adapter);
				listView.setMoveListener(moveListener);
			}
		}

		updateCounter();
		// Rebinds the tap handler on each refresh; a tap that reaches onCellItemClick with
		// ITEM_CLICK_ID toggles back to text mode.
		listView.setOnItemClickListener(new ItemClickHandler(this, ITEM_CLICK_ID, 0));
		listView.requestFocus();

	}

	/**
	 * Returns 0 rather than throwing, e.g. when the container is still null.
	 */
	static int countRows(final LinearLayout container) {
		try {
			return container.getChildCount();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Matches rows by view id rather than by reference, which is why every row gets a unique id
	 * from nextRowId; returns -1 when no child matches or the lookup throws.
	 */
	static int indexOfRow(final LinearLayout container, final View row) {
		try {
			int count = container.getChildCount();
			for (int index = 0; index < count; index++) {
				View view = container.getChildAt(index);
				if (view.getId() == row.getId())
					return index;
			}
		} catch (Exception e) {
			// do nothing
		}
		return -1;
	}

	/**
	 * Returns null for an index at or past the child count, or when the lookup throws.
	 */
	private static View getRowView(final LinearLayout container, final int index) {
		try {
			return (index < container.getChildCount() ? container.getChildAt(index) : null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds a fresh untitled dialog with a transparent background that lists either the four sort
	 * modes, with the radio icon on the current one, or three filter choices with an empty icon.
	 * Picks go through an ItemClickHandler built with the menu id, and dialogType remembers which
	 * menu is shown.
	 */
	private void showMenuDialog(final Context context, final int id) {
		dialogType = id;
		dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Must come before setContentView; the window refuses feature requests once content has
		// been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_list_view);
		Button headerView = (Button) dialog.findViewById(R.id.bt_header);
		if (SORT_MENU_ID == id)
			headerView.setText(getString(R.string.sortmode));
		else
			headerView.setText(getString(R.string.nclean));
		menuList = (ListView) dialog.findViewById(R.id.lv_listItem);
		menuItems = new ArrayList<HashMap<String, String>>();
		((Button) dialog.findViewById(R.id.bViewCancel)).setVisibility(View.GONE);
		if (SORT_MENU_ID == id) {
			for (int i = 0; i < 4; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("titre", sortLabels[i]);
				menuItems.add(map);
				if (sortMode == i) {
					map.put("img", String.valueOf(R.drawable.ic_radio_on));
				} else {
					map.put("img", String.valueOf(R.drawable.ic_radio_off));
				}
			}
		}
		if (FILTER_MENU_ID == id) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("titre", getString(R.string.nall));
			menuItems.add(map);
			map.put("img", String.valueOf(R.drawable.empty));
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.ncompleted));
			menuItems.add(map);
			map.put("img", String.valueOf(R.drawable.empty));
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.notcompleted));
			menuItems.add(map);
			map.put("img", String.valueOf(R.drawable.empty));
		}
		// Maps each row's "img" value, a drawable resource id held as text, to R.id.img and
		// "titre" to R.id.titre; the keys must match those put into the maps above.
		menuAdapter = new SimpleAdapter(context, menuItems, R.layout.apnd_listmenu_img_right, new String[] { "img", "titre" }, new int[] { R.id.img, R.id.titre });
		((Button) dialog.findViewById(R.id.bViewCancel)).setOnClickListener(new CancelClickListener(this));
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new ItemClickHandler(this, id, 0));
		dialog.show();
		return;
	}

	/**
	 * Wires one text-mode row: text and focus events go to a NoteTextListener, and the check and
	 * delete icons get their own click listeners, all holding this fragment as owner.
	 */
	private void bindRowListeners(final NPD_AttrEditText noteText, final ImageView checkImageView, final ImageView deleteImageView) {
		noteText.setListener(new NoteTextListener(this, noteText, checkImageView, deleteImageView));
		checkImageView.setOnClickListener(new CheckToggleListener(this, noteText, checkImageView));
		deleteImageView.setOnClickListener(new ClearTextListener(this, noteText, checkImageView));
	}

	/**
	 * Changes one adapter row in place: the item is taken out and put back at the same position,
	 * leaving the order unchanged, then the adapter is reattached and the list redrawn; note.items
	 * is not touched here.
	 */
	private void updateItemPriority(int position, int priority) {
		ListItemInfo ii = adapter.getItem(position);
		ii.priority = priority;
		adapter.remove(ii);
		adapter.insert(ii, position);
		listView.setAdapter(adapter);
		listView.postInvalidate();
	}

	/**
	 * Same in-place row update for the done state, followed by a counter refresh because the done
	 * count may have changed.
	 */
	private void updateItemChecked(int position, boolean selected) {
		ListItemInfo ii = adapter.getItem(position);
		ii.selected = selected;
		adapter.remove(ii);
		adapter.insert(ii, position);
		listView.setAdapter(adapter);
		listView.postInvalidate();
		updateCounter();
	}

	/**
	 * Returns null when no row exists at index; setRowText and setRowChecked use the result
	 * directly, so they need a valid index.
	 */
	private NPD_AttrEditText getRowText(int index) {
		View view = getRowView(textContainer, index);
		return (view != null ? (NPD_AttrEditText) view.findViewById(R.id.et_itemText) : null);
	}

	private void toggleMode(int position) {
		if (viewMode == MODE_TEXT) {
			try {
				NPD_HomeEditor.note.clearItems();
				int count = countRows(textContainer);
				for (int index = 0; index < count; index++) {
					NPD_AttrEditText noteText = getRowText(index);
					String text = noteText.readTextValue();
					char selected = noteText.isFlagged() ? '1' : '0';
					int sortkey = noteText.getPosition();
					NPD_HomeEditor.note.addItem(new TodoItem(text, selected, sortkey));
				}
				NPD_HomeEditor.note.joinItems();
			} catch (Exception e) {
				// do nothing
			}
		} else if (viewMode == MODE_LIST) {
			try {
				// viewMode is still MODE_LIST here, so saveItemsToEditor does not call back into
				// toggleMode.
				saveItemsToEditor();
			} catch (Exception e) {
				// do nothing
			}
		}
		viewMode = (viewMode == MODE_LIST) ? MODE_TEXT : MODE_LIST;
		applyMode(position);
	}

	/**
	 * Shows the widgets for the current viewMode and fills them from the note. Text mode rebuilds
	 * every row from scratch out of the parsed note, so unsaved row state must already be joined
	 * into it; any exception while building rows is swallowed. List mode hands over to
	 * refreshList.
	 */
	private void applyMode(int position) {
		if (viewMode == MODE_TEXT) {
			try {
				listView.setVisibility(View.GONE);
				completedView.setVisibility(View.INVISIBLE);
				textContainer.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				textContainer.removeAllViews();
				NPD_HomeEditor.note.parseItems();
				int count = NPD_HomeEditor.note.getItemCount();
				for (int i = 0; i < count; i++) {
					TodoItem lpf = NPD_HomeEditor.note.getItem(i);
					boolean flagged = (lpf.doneFlag == '1');
					String text = lpf.text;

					// inflate new row resource
					LayoutInflater factory = getActivity().getLayoutInflater();
					View row = factory.inflate(R.layout.row_ly_todo, textContainer, false);
					row.setId(nextRowId++);
					ImageView checkImageView = (ImageView) row.findViewById(R.id.iv_itemCheck);
					NPD_AttrEditText noteText = (NPD_AttrEditText) row.findViewById(R.id.et_itemText);
					ImageView deleteImageView = (ImageView) row.findViewById(R.id.iv_itemDelete);
					noteText.setText(text);
					noteText.setAnchorView(row);
					noteText.setFlagged(flagged);
					bindRowListeners(noteText, checkImageView, deleteImageView);
					textContainer.addView(row);

					// set position
					int position2 = (int) lpf.priority;
					getRowText(i).setPosition(position2);

					// check view
					View rowView = getRowView(textContainer, i);
					ImageView imageView = (rowView != null ? (ImageView) rowView.findViewById(R.id.iv_itemCheck) : null);
					// Mirrors doneFlag on the check icon: the yes icon for '1', the no icon
					// otherwise.
					imageView.setImageResource(flagged ? R.drawable.ic_in_edit_todo_note_check_yes : R.drawable.ic_in_edit_todo_note_check_no);
				}

				// add new row, if needed
				if (count == 0)
					addEmptyRow();

				// select the requested row, else the last one
				int llListItemCount = NPD_HomeEditor.note.getItemCount();
				// Example: with 5 items, position -1 falls to the else branch and focuses row 4,
				// the last one; position 2 focuses row 2.
				if (position >= 0 && position < llListItemCount) {
					setRowChecked(position, false);
				} else {
					setRowChecked(llListItemCount - 1, false);
				}

			} catch (Exception exception) {
				// do nothing
			}
		} else if (viewMode == MODE_LIST) {
			listView.setVisibility(View.VISIBLE);
			textContainer.setVisibility(View.GONE);
			completedView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			refreshList();
			updateCounter();
			listView.requestFocus();
		}
	}

	/**
	 * Redraws the editor's top bar for the current note through the editor's menuIds, so onAttach
	 * must have set editor.
	 */
	public final void refreshEditor() {
		NPD_HomeEditor.showNoteBody(getActivity(), editor.menuIds);
		NPD_HomeEditor.configureEditText(getActivity(), editor.menuIds.titleEdit);
	}

	/**
	 * In text mode a back press saves the rows, switches to list mode and consumes the event; in
	 * list mode it returns false so the caller handles back.
	 */
	public final boolean handleBack() {
		if (viewMode == MODE_TEXT) {
			toggleMode(-1);
			return true;
		} else
			return false;
	}

	public final void saveItemsToEditor() {
		// Rows typed in text mode reach the note through the switch to list mode.
		if (viewMode == MODE_TEXT)
			toggleMode(-1);
		if (items != null) {
			int countListItems = items.size();
			NPD_HomeEditor.note.clearItems();
			for (int i = 0; i < countListItems; i++) {
				ListItemInfo ii = items.get(i);
				if (ii != null) {
					final char cSelected = (ii.selected ? '1' : '0');
					TodoItem lpf = new TodoItem(ii.text, cSelected, ii.priority);
					NPD_HomeEditor.note.addItem(lpf);
				}
			}
			NPD_HomeEditor.note.joinItems();
		}
	}

	/**
	 * Appends a blank, unflagged row at the end of the text container; the note itself does not
	 * change until the next toggle.
	 */
	final void addEmptyRow() {
		// inflate new row resource
		LayoutInflater factory = getActivity().getLayoutInflater();
		View row = factory.inflate(R.layout.row_ly_todo, textContainer, false);
		row.setId(nextRowId++);
		ImageView checkImageView = (ImageView) row.findViewById(R.id.iv_itemCheck);
		NPD_AttrEditText noteText = (NPD_AttrEditText) row.findViewById(R.id.et_itemText);
		ImageView deleteImageView = (ImageView) row.findViewById(R.id.iv_itemDelete);
		noteText.setText("");
		noteText.setAnchorView(row);
		noteText.setFlagged(false);
		checkImageView.setImageResource(R.drawable.ic_in_edit_todo_note_check_no);
		bindRowListeners(noteText, checkImageView, deleteImageView);
		textContainer.addView(row);
	}

	/**
	 * Inflates the layout, loads the note through the editor, binds views and labels, then opens
	 * in the mode chosen from the editor's action type and refreshes the top bar. Any exception is
	 * swallowed and whatever root was inflated is returned.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = null;
		try {
			// inflate view
			rootView = inflater.inflate(R.layout.fragment_edit_todo, container, false);

			// Uses the editor cast in onAttach, so the host must be an NPD_HomeEditor.
			editor.showNote(getActivity(), this, argument);

			// init from note
			NPD_HomeEditor.note.parseItems();

			// sort action
			sortMode = NPD_Preference.getKeyTaskSortType(getActivity());

			// views
			listView = (DraggableListView) rootView.findViewById(R.id.ob_listView);
			textContainer = (LinearLayout) rootView.findViewById(R.id.ly_textContainer);
			todoContainer = (LinearLayout) rootView.findViewById(R.id.ly_todoContainer);
			scrollView = (ScrollView) rootView.findViewById(R.id.sv_wholeView);

			// others
			priorityLabels[0] = getString(R.string.prioritylow);
			priorityLabels[1] = getString(R.string.prioritymedium);
			priorityLabels[2] = getString(R.string.priorityhigh);
			sortLabels[0] = getString(R.string.nmanual);
			sortLabels[1] = getString(R.string.eventpriority);
			sortLabels[2] = getString(R.string.ncompleted);
			sortLabels[3] = getString(R.string.nname);
			statusLabels[0] = getString(R.string.notcompleted);
			statusLabels[1] = getString(R.string.ncompleted);
			completedView = (TextView) rootView.findViewById(R.id.tv_completed);

			// choice : editor, or list
			if (NPD_HomeEditor.actionType == NoteEditorController.ACTION_SAVE_NEW || NPD_HomeEditor.actionType == NoteEditorController.ACTION_SAVE_NEW_EVENT)
				viewMode = MODE_TEXT;
			else
				viewMode = MODE_LIST;
			// New notes open in text mode, all others in list mode. -1
			// focuses the last row.
			applyMode(-1);

			// refresh top bar
			refreshEditor();
		} catch (Exception exception) {
			// do nothing
		}
		return rootView;
	}

	/**
	 * Dispatches top-bar cell ids to save, the filter and sort menus, category picking, reminders,
	 * the more-actions menu and delete; DISCARD and SHARE do nothing here and index is not used.
	 */
	@Override
	public final void onCellClick(final int id, final int index) {
		if (id == MenuIds.SAVE) {
			// save
			editor.saveNote(true, true);
		} else if (id == MenuIds.DISCARD) {
			// nothing to do
		} else if (id == MenuIds.SECONDARY_TOOL) {
			showMenuDialog(getActivity(), FILTER_MENU_ID);
		} else if (id == MenuIds.TERTIARY_TOOL) {
			showMenuDialog(getActivity(), SORT_MENU_ID);
		} else if (id == MenuIds.CATEGORY) {
			// color
			NPD_HomeEditor.startCategoryPicker(getActivity(), NPD_HomeEditor.note.color);
		} else if (id == MenuIds.SHARE) {
			// none item
		} else if (id == MenuIds.ALARM) {
			editor.showReminderDialog();
		} else if (id == MenuIds.MORE) {
			// more
			editor.OnMenuMore(editor.menuIds.viewActionsButton);
		} else if (id == MenuIds.DELETE) {
			// delete
			NPD_Home.showYesNoDialog(editor, getString(R.string.noten), getString(R.string.deleten), NPD_Home.REQUEST_DELETE, editor);
		} else if (id == MenuIds.REMINDER) {
			editor.editReminder();
		} else if (id == MenuIds.CATEGORY) {
			editor.startCategoryPicker(editor, NPD_HomeEditor.note.color);
		}
	}

	/**
	 * Keeps the host activity as the editor; a host of another type fails the cast and leaves
	 * editor null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			editor = (NPD_HomeEditor) activity;
		} catch (Exception e) {
			editor = null;
		}
	}

	/**
	 * Handles picks from list rows and from both menu dialogs. A sort or filter pick made in text
	 * mode first switches to list mode, which saves the rows into the note before the list is
	 * resorted or filtered.
	 */
	@Override
	public final void onCellItemClick(final int id, final int index) {
		if (id == ITEM_CLICK_ID) {
			toggleMode(index);
		}

		if (viewMode == MODE_TEXT && (id == SORT_MENU_ID || id == FILTER_MENU_ID)) {
			toggleMode(-1);
		}
		if (id == SORT_MENU_ID) {
			if (dialog != null)
				dialog.cancel();
			// Only a real change is stored and resorted, e.g. picking 3 while sortMode is 0 stores
			// 3 and sorts by name.
			if (sortMode != index) {
				sortMode = index;
				NPD_Preference.setKeyTaskSortType(getActivity(), sortMode);
				refreshList();
			}
		}
		if (id == FILTER_MENU_ID) {
			if (dialog != null)
				dialog.cancel();
			// Writes the list back and reparses, then refills note.items from a copy: for a
			// nonzero index, index 1 keeps items whose doneFlag is not '1' and any other value
			// keeps those marked '1'.
			saveItemsToEditor();
			NPD_HomeEditor.note.parseItems();
			List<TodoItem> list = new ArrayList<TodoItem>();
			list.addAll(NPD_HomeEditor.note.items);
			NPD_HomeEditor.note.items.clear();
			if (index != 0) {
				boolean selected = (index == 1);
				int rows = list.size();
				for (int i = 0; i < rows; i++) {
					TodoItem item = (TodoItem) list.get(i);
					boolean sel = (item.doneFlag == '1');
					if (selected) {
						if (!sel)
							NPD_HomeEditor.note.items.add(item);
					} else {
						if (sel)
							NPD_HomeEditor.note.items.add(item);
					}
				}
			}
			if (NPD_HomeEditor.note.items.size() == 0) {
				TodoItem item = new TodoItem();
				NPD_HomeEditor.note.items.add(item);
			}
			refreshList();
			updateCounter();
		}
	}

	@Override
	public final void onPriorityToggled(final int position, final int state) {
		// position indexes both note.items and the adapter; they line up because refreshList
		// builds rows in note order and DragMoveHandler moves both together.
		if (position >= 0 && position < NPD_HomeEditor.note.items.size()) {
			TodoItem item = NPD_HomeEditor.note.items.get(position);
			// Flips the stored priority; the list row then gets PRIORITY_DEFAULT when state is
			// PRIORITY_FLAGGED and PRIORITY_FLAGGED otherwise, or a full rebuild under priority
			// sort.
			item.priority = (item.priority == Note.PRIORITY_FLAGGED ? Note.PRIORITY_DEFAULT : Note.PRIORITY_FLAGGED);
			NPD_HomeEditor.note.items.set(position, item);
			NPD_HomeEditor.note.items.set(position, item);
			item = NPD_HomeEditor.note.items.get(position);
			if (state == Note.PRIORITY_FLAGGED) {
				// List state is saved before and restored after the adapter change, so the list
				// keeps its scroll position.
				Parcelable p = listView.onSaveInstanceState();
				if (sortMode == SORT_PRIORITY)
					refreshList();
				else
					updateItemPriority(position, Note.PRIORITY_DEFAULT);
				listView.onRestoreInstanceState(p);
			} else {
				Parcelable p = listView.onSaveInstanceState();
				if (sortMode == SORT_PRIORITY)
					refreshList();
				else
					updateItemPriority(position, Note.PRIORITY_FLAGGED);
				listView.onRestoreInstanceState(p);
			}
		}
	}

	/**
	 * Inflates a row with the given text and inserts it at index, shifting later rows down; unlike
	 * addEmptyRow it sets neither the flag nor the check icon.
	 */
	final void insertRow(int index, String text) {
		// inflate new row resource
		LayoutInflater factory = getActivity().getLayoutInflater();
		View row = factory.inflate(R.layout.row_ly_todo, textContainer, false);
		row.setId(nextRowId++);
		ImageView checkImageView = (ImageView) row.findViewById(R.id.iv_itemCheck);
		NPD_AttrEditText noteText = (NPD_AttrEditText) row.findViewById(R.id.et_itemText);
		ImageView deleteImageView = (ImageView) row.findViewById(R.id.iv_itemDelete);
		noteText.setText(text);
		noteText.setAnchorView(row);
		bindRowListeners(noteText, checkImageView, deleteImageView);
		textContainer.addView(row, index);
	}

	/**
	 * Stores the new done flag on note.items at position, then rebuilds the list under completed
	 * sort or updates only that row, keeping the list state either way.
	 */
	@Override
	public final void onCheckChanged(final int position, boolean flagged) {
		if (position >= 0 && position < NPD_HomeEditor.note.items.size()) {
			TodoItem item = NPD_HomeEditor.note.items.get(position);
			item.doneFlag = (flagged ? '1' : '0');
			NPD_HomeEditor.note.items.set(position, item);
			if (NPD_HomeEditor.note.items.get(position).doneFlag == '0') {
				Parcelable p = listView.onSaveInstanceState();
				if (sortMode == SORT_COMPLETED)
					refreshList();
				else
					updateItemChecked(position, false);
				listView.onRestoreInstanceState(p);
			} else {
				Parcelable p = listView.onSaveInstanceState();
				if (sortMode == SORT_COMPLETED)
					refreshList();
				else
					updateItemChecked(position, true);
				listView.onRestoreInstanceState(p);
			}
		}
	}

	@Override
	public final void onItemLongClick(final int position) {
	}

	@Override
	public final void onRowLongClick(final int position) {
	}

	@Override
	public final void onHeaderClick(final int position) {
	}

	/**
	 * Needs an existing row at index; getRowText returns null otherwise.
	 */
	final void setRowText(int index, final String text) {
		NPD_AttrEditText rowView = getRowText(index);
		rowView.requestPendingFocus();
		rowView.setText(text);
	}

	/**
	 * Passes the flag through to focusAndSelect on that row's text.
	 */
	final void setRowChecked(int index, boolean flagged) {
		NPD_AttrEditText rowView = getRowText(index);
		rowView.focusAndSelect(flagged);
	}

	/**
	 * Joins a row into the one above when the cursor is at its start. Example: rows "ab" and a
	 * current row whose remaining text is "cd" leave "abcd" above, the current row removed and the
	 * row above focused. Only the first row keeps its place, taking remaining as its text.
	 */
	public final void mergeWithPrevious(NPD_AttrEditText rowText, ImageView checkImageView, String remaining) {
		View row = rowText.getAnchorView();
		int index = indexOfRow(textContainer, row);
		int rows = countRows(textContainer);

		if (index > 0) {
			// append to previous
			String s = getRowText(index - 1).readTextValue();
			setRowText(index - 1, s + remaining);

			// delete current row
			rows = countRows(textContainer);
			if (rows > 0 && index < rows) {
				row = getRowView(textContainer, index);
				// Removal is posted to the container rather than done at once, so the row stays in
				// the container while this call finishes.
				textContainer.post(new RemoveViewTask(this, row));
			}

			setRowChecked(index - 1, false);
		} else if (index == 0) {
			// first row: keep the remaining text, and uncheck it when empty
			setRowText(index, remaining);
			setRowChecked(index, true);
			if (remaining.length() == 0) {
				getRowText(index).setFlagged(false);
				checkImageView.setImageResource(R.drawable.ic_in_edit_todo_note_check_no);
			}
		}
	}

}
