/*
 * Caches the four text views of one event row so a reused row skips findViewById; the constructor
 * takes name before title.
 */
package com.dalrarex.client.android;

import android.widget.TextView;

final class EventViewHolder
{
 public TextView colorBlock;
 public TextView hourText;
 public TextView titleText;
 public TextView nameText;


 public EventViewHolder( TextView colorBlock, TextView hourText, TextView nameText, TextView titleText )
 {
  this.colorBlock = colorBlock;
  this.hourText = hourText;
  this.titleText = titleText;
  this.nameText = nameText;

 }

 public EventViewHolder()
 {
 }

}
