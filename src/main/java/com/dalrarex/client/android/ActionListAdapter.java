/*
 * Renders each ListEntry as one row of an actions list. It fills a title, a subtitle, a count
 * badge, an icon and a divider from the entry's fields. getView reuses recycled rows through an
 * ItemViewHolder kept in the row's tag, so a row is looked up with findViewById only once. Every
 * field is rewritten on every call, so a recycled row never keeps values from an earlier entry.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class ActionListAdapter extends ArrayAdapter<ListEntry> {
	
	List<ListEntry> items = new ArrayList<ListEntry>();

	private LayoutInflater mInflater;

	public ActionListAdapter(Context context) { 
		// The layout and the tx_header id are handed to ArrayAdapter, but getView below inflates
		// and fills rows itself, so those two values only matter to inherited code.
		super(context, R.layout.row_lv_actions, R.id.tx_header);	
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemLayout; LinearLayout labelLayout; TextView titleView; LinearLayout extraLayout; TextView subtitleView; TextView badgeView; ImageView iconView; View divider;
		final ListEntry entry = getItem(position);

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once.
		if (convertView == null) { 

			// The row is inflated with a null parent, so it is not attached here; the ListView
			// attaches it to the returned view.
			convertView = mInflater.inflate(R.layout.row_lv_actions, null);

			itemLayout = (LinearLayout) convertView.findViewById(R.id.ly_layout);
			labelLayout = (LinearLayout) convertView.findViewById(R.id.ly_header);
			titleView = (TextView)convertView.findViewById(R.id.tx_header);
			extraLayout = (LinearLayout) convertView.findViewById(R.id.ly_description);
			iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
			subtitleView = (TextView)convertView.findViewById(R.id.tx_description);
			badgeView = (TextView)convertView.findViewById(R.id.tx_count);
			divider = convertView.findViewById(R.id.tv_actionLine);
		
			// The views are cached in the tag, so later calls that receive this row back take the
			// else branch and skip findViewById.
			convertView.setTag(new ItemViewHolder(itemLayout, labelLayout, titleView, extraLayout, subtitleView, badgeView, iconView, divider));
			
		} else {
			
			ItemViewHolder tag = (ItemViewHolder)convertView.getTag(); itemLayout = tag.itemLayout; labelLayout = tag.labelLayout; titleView = tag.titleView;
			extraLayout = tag.extraLayout; iconView = tag.iconView; subtitleView = tag.subtitleView; badgeView = tag.badgeView;
			divider = tag.divider;
		}

		// The selected flag only changes the badge background; the rest of the row looks the same
		// either way.
		if (entry.selected) {
			badgeView.setBackgroundResource(R.drawable.button_hover);
		} else {
			badgeView.setBackgroundResource(R.drawable.button_selector);
		}

		subtitleView.setText(entry.key);
		// An empty count hides the badge with INVISIBLE, so it still takes up space and the row
		// keeps its layout. The text is set in both branches so a recycled row never shows an old
		// count.
		if (entry.count.length() > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(entry.count);
		} else {
			
			badgeView.setVisibility(View.INVISIBLE);
			badgeView.setText(entry.count);
		}
		// An empty title collapses the whole label area with GONE, which removes its space, unlike
		// the badge above.
		if (entry.title.length() > 0) {
			labelLayout.setVisibility(View.VISIBLE);
			titleView.setText(entry.title);
		} else {
			labelLayout.setVisibility(View.GONE);
			titleView.setText(entry.title);
		}
		// entry.iconId is passed as a drawable resource id.
		iconView.setImageResource(entry.iconId);
		// The dirty flag controls whether the divider line is shown or collapsed.
		if (entry.dirty) {
			divider.setVisibility(View.VISIBLE);	
		} else {
			divider.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
