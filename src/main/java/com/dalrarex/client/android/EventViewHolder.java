package com.dalrarex.client.android;

import android.widget.TextView;

final class EventViewHolder
{
 public TextView colorBlock;
 public TextView hourText;
 public TextView titleText;
 public TextView nameText;


 /**
  * The third argument is the name and the fourth the title.
  */
 public EventViewHolder( TextView c, TextView h, TextView n, TextView t )
 {
  colorBlock = c;
  hourText  = h;
  titleText = t;
  nameText = n;

 }

 public EventViewHolder()
 {
 }

}
