/*
 * A LinearLayout tied to an ActionsContentView. It claims every touch that falls inside its own
 * hit rectangle, adjusted by the scroll layout's offset, and hands all other touches to
 * LinearLayout's default handling.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

final class ActionsContentLayout extends LinearLayout {
	final ActionsContentView contentView;

	ActionsContentLayout(ActionsContentView av, Context context) {
		super(context);
		contentView = av;
	}
	
	// Consumes touches that land inside this layout's bounds, shifted by the current scroll
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Fills the content view's shared hitRect rather than allocating a new Rect for each
		// event.
		getHitRect(contentView.hitRect);
		contentView.hitRect.offset(-contentView.scrollLayout.getScrollX(),
								contentView.scrollLayout.getScrollY());
		return contentView.hitRect.contains((int)event.getX(), (int)event.getY())?
					true: super.onTouchEvent(event);
	}


}
