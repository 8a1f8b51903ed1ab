/*
 * Lays out an actions panel and, over it, a full-size FrameLayout that wraps the second inflated
 * child in an ActionsContentLayout. The actions view is sized to leave margin plus anchor pixels
 * uncovered, while the wrapper always fills the view. Touch events go to a GestureDetector driven
 * by ScrollGestureListener, which also supplies the closed state that is saved and restored.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Side panel: its first child (the actions) lies under its second child (the content), which a
 * horizontal swipe slides aside and back.
 */
public class ActionsContentView extends ViewGroup {
	final Rect hitRect = new Rect();
	/**
	 * The wrapper added last in onFinishInflate, so it is drawn above the actions view.
	 */
	final ViewGroup scrollLayout;
	private final ActionsContentLayout contentLayout;
	private final ScrollGestureListener gestureListener;
	private final GestureDetector gestureDetector;
	private View actionsView = null;

	// The content slides until margin pixels of it are left (side 0, from the right edge)
	int side = 0;
	/**
	 * Subtracted together with margin from the width to size the actions view.
	 */
	int anchor = 0;
	int margin;
	boolean movable = true;
	int animDuration = 250;
	boolean touchHandled = false;
	boolean longPressed = false;

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sixty density-independent pixels in screen pixels, for example 120 at density 2.
		margin = (int) (60 * context.getResources().getDisplayMetrics().density);
		contentLayout = new ActionsContentLayout(this, context);
		scrollLayout = new FrameLayout(context);
		scrollLayout.addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gestureListener = new ScrollGestureListener(this, new Scroller(context));
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects the inflated layout to give at least two children; the second is read before any
		// removal shifts the indexes.
		actionsView = getChildAt(0);
		View content = getChildAt(1);
		removeView(content);
		contentLayout.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the content is moved, so the wrapper becomes the top child and covers the
		// actions view.
		addView(scrollLayout);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// For example, width 720, anchor 0 and margin 120 give an actions view 600 pixels wide.
		int actionsWidth = width - anchor - margin;
		actionsView.measure(MeasureSpec.makeMeasureSpec(actionsWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		scrollLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		actionsView.layout(0, 0, actionsView.getMeasuredWidth(), b - t);
		scrollLayout.layout(0, 0, r - l, b - t);
		// The listener is only settled when the bounds changed, not on every layout pass.
		if (changed) {
			gestureListener.settle();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the detector reports the event as handled, this view takes the gesture from its
		// children.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		int action = ev.getAction();
		// GestureDetector has no callback for the end of a scroll, so the drag is ended here on up
		// or cancel.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			gestureListener.endDrag();
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.contentShown = gestureListener.isClosed();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// Only a saved state without the content shown needs a call; the default needs none.
		if (!saved.contentShown) {
			gestureListener.close(0);
		}
	}

	/**
	 * Whether the content covered the actions.
	 */
	static class SavedState extends View.BaseSavedState {
		boolean contentShown = true;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Read after the superclass state, the same order writeToParcel uses; 1 means true.
			contentShown = in.readInt() == 1;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(contentShown ? 1 : 0);
		}

		/**
		 * Android recreates the saved state through this field when restoring.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}
