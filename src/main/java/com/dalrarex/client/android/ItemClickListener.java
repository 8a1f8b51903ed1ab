/*
 * Passes the choice to the popup's item listener when one is set, then closes the popup if the
 * item at the stored position is not enabled.
 */
package com.dalrarex.client.android;

import android.view.View;

final class ItemClickListener
	implements View.OnClickListener
{
	ItemClickListener(ActionPopup popup, int itemPosition, int itemChoice)
	{
		owner = popup;
		position = itemPosition;
		choice = itemChoice;
	}

	@Override
	public final void onClick(View view)
	{
		if(owner.itemListener != null)
			owner.itemListener.onItemSelected(choice);
		if(!owner.getItem(position).isEnabled())
		{
			owner.prepareDismiss();
			owner.dismiss();
		}
	}

	final ActionPopup owner;
	private final int choice;
	private final int position;
}
