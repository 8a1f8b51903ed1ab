/*
 * Touch interceptor for a PopupBase. It dismisses the popup's window on ACTION_OUTSIDE and
 * consumes only that event, so every other touch passes through.
 */
package com.dalrarex.client.android;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener 
{
	final PopupBase popup;

	PopupTouchListener(PopupBase apopup) {
		popup = apopup;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent anEvent) {
		boolean result = false;
		if (anEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.popupWindow.dismiss();
			result = true;
		}
		
		return result;
	}
}
