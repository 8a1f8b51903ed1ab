/*
 * Base for popups built on a PopupWindow. The constructor creates the window, installs a touch
 * interceptor that closes it on outside touches, and looks up the WindowManager. Subclasses must
 * call setContentView before show(). show() only prepares the window, with its background,
 * wrap-content size and touchable, focusable and outside-touchable flags; it does not display it.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupBase {	
	protected Drawable background = null;
	protected View contentView;
	protected PopupWindow popupWindow;
	protected WindowManager windowManager;
	protected Context context;

	public PopupBase(Context acontext) {
		context = acontext;

		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new PopupTouchListener(this));

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void setContentView(View aview) {
		contentView = aview;
		popupWindow.setContentView(contentView);
	}

	protected final void show() {
		if (contentView == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		// When no background has been set, an empty BitmapDrawable is used, so the window always
		// has a background drawable.
		if (background == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Lets ACTION_OUTSIDE events reach the interceptor, which dismisses the popup when they
		// arrive.
		popupWindow.setOutsideTouchable(true);

		popupWindow.setContentView(contentView);

	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	public void dismiss() {
		popupWindow.dismiss();
	}

	protected void onDismiss() {
	}

}
