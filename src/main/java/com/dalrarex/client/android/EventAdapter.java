/*
 * Shows calendar events in a list, one row per ListItem, each with a colour block, start time,
 * title and name. The adapter keeps its own copy of the items in events, which setEvents replaces,
 * and getCount and getView read that copy. Rows are reused through an EventViewHolder stored as
 * the row view's tag.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class EventAdapter extends ArrayAdapter<ListItem> {

	public int selection = 0;
	List<ListItem> events = new ArrayList<ListItem>();
	private LayoutInflater inflater;

	// Initialize
	public EventAdapter(Context context, List<ListItem> items) {
		super(context, R.layout.row_lv_calendar_event, R.id.textColor, items);
		setEvents(items);
		inflater = LayoutInflater.from(context);
	}

	// Sets the events.
	public final void setEvents(List<ListItem> items) {
		// Copies the items, so later changes to the caller's list reach the rows only after
		// setEvents runs again.
		events.clear();
		events.addAll(items);
	}

	@Override
	public final int getCount() {
		return events.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ListItem event = events.get(position);
		TextView colorBlock;
		TextView txtTime;
		TextView txtTitle;
		TextView eventName;

		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.row_lv_calendar_events, null);
			colorBlock = (TextView) convertView.findViewById(R.id.textColor);

			txtTime = (TextView) convertView
					.findViewById(R.id.textDisplayHour);

			txtTitle = (TextView) convertView
					.findViewById(R.id.textDisplayTitle);

			eventName = (TextView) convertView.findViewById(R.id.textName);

			// The holder constructor takes the name before the title, and the arguments here
			// follow that order.
			convertView.setTag(new EventViewHolder(colorBlock, txtTime,
					eventName, txtTitle));

		} else {
			EventViewHolder h = (EventViewHolder) convertView.getTag();
			colorBlock = h.colorBlock;
			txtTime = h.hourText;
			txtTitle = h.titleText;
			eventName = h.nameText;
		}

		// A sentinel title is shown as empty text.
		if ( NoteManager.isSentinel(event.displayTitle) )
			txtTitle.setText("");
		else
  		 txtTitle.setText(event.displayTitle);

		// a reused row may come with another event's white hour text; start from the name's colour
		txtTime.setTextColor(eventName.getTextColors());
		// First and last occurrences both get white hour text; any other type keeps the name's
		// colours set just above.
		if (event.data.type == AlarmSpec.occurrenceFirst) {
			txtTime.setTextColor(android.graphics.Color.WHITE);
		}
		if (event.data.type == AlarmSpec.occurrenceLast) {
			txtTime.setTextColor(android.graphics.Color.WHITE);
		}
		txtTime.setText(event.data.startTime);

		// With hasEventCal 0, event.color must be a valid index into shapeCategory.
		if (event.hasEventCal == 0)
			colorBlock.setBackgroundResource(NPD_CategoryPickup.shapeCategory[event.color]);
		else {
			// Any nonzero hasEventCal uses the plain no-day shape instead of a category colour.
			colorBlock.setBackgroundResource(R.drawable.shape_cal_noday);
		}

		eventName.setText(event.name);

		return convertView;

	}

}
