package com.dalrarex.client.android;

import android.view.View;

final class ActionItemClickListener implements View.OnClickListener
{
	final ActionPopup owner;
	private final int position;

	ActionItemClickListener(ActionPopup popup, int index)
	{
		this.owner = popup;
		this.position = index;
	}

	@Override
	public final void onClick(View view)
	{
		// The listener is given the entry's id. The popup is dismissed only when the item at this
		// position is not enabled.
		if (this.owner.itemListener != null)
			this.owner.itemListener.onItemSelected(this.owner.getItem(this.position).getId());
		if (!this.owner.getItem(this.position).isEnabled())
		{
			this.owner.prepareDismiss();
			this.owner.dismiss();
		}
	}
}
