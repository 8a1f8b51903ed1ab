/*
 * Turns gestures on an ActionsContentView into horizontal sliding of its scroll layout, keeping
 * scrollX between -limit() and 0. onDown resets the direction and stops any animation. The first
 * onScroll decides whether the gesture is horizontal, and horizontal drags move the layout
 * directly. endDrag snaps to the nearer end. run(), posted to the layout, then steps the Scroller
 * until it finishes, moving the layout opposite to the scroller's progress.
 */
package com.dalrarex.client.android;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

final class ScrollGestureListener implements GestureDetector.OnGestureListener, Runnable {
	final ActionsContentView contentView;
	
	public ScrollGestureListener(ActionsContentView aview, Scroller ascroller) {
		contentView = aview;
		horizontal = null;
		lastX = 0;
		scrollOpen = true;
		handler = new Handler();
		longPressTask = new FlagRunnable(this);
		scrolling = false;
		
		scroller = ascroller;
	}
		private final Scroller scroller;
		/**
		 * Null until the first scroll of a gesture decides its direction.
		 */
		private Boolean horizontal;
		private int lastX;
		/**
		 * Remembers the last requested end, so settle() can reapply it later.
		 */
		private boolean scrollOpen;
		
		final Handler handler;
		Runnable longPressTask;
		public boolean scrolling;
		
		// Distance the content can slide; side 1 measures from the anchor, otherwise from the right edge
		private int limit() {
			return (contentView.side == 1 ?
					contentView.anchor - contentView.margin :
					contentView.getWidth() - contentView.anchor - contentView.margin);
				}
		
		/**
		 * Jumps without animation to the remembered end, for example once the layout has been
		 * measured.
		 */
		public void settle() {
			if (scrollOpen) {
				open(0);
			} else {
				close(0);
			}
		}
		
		private void stopScroller() {
	        if (!scroller.isFinished()) {
	            scroller.forceFinished(true);
	        }
	    }

    
		/**
		 * Does nothing unless the view is movable. It stops any running animation, then either
		 * jumps by -dx or animates from scrollX by dx.
		 */
		private void animateScroll(int scrollX, int dx, int dur) {
			if (contentView.movable) {
				stopScroller();
				if (dx == 0) {
						return;
				}
				if (dur <= 0) {
					contentView.scrollLayout.scrollBy(-dx, 0);
				}
				else {
					scroller.startScroll(scrollX, 0, dx, 0, dur);
					lastX = scrollX;
					contentView.scrollLayout.post(this);
				}
			}
		}

		/**
		 * Example with limit 200 and scrollX -40: dx is 160, so the layout ends at -40 - 160 =
		 * -200, which is -limit. If the layout is unmeasured, only the flag is recorded.
		 */
		public void close(int dur) {
			scrollOpen = false;
			if (contentView.scrollLayout.getMeasuredWidth() != 0 && contentView.scrollLayout.getMeasuredHeight() != 0) {
				int scrollX = contentView.scrollLayout.getScrollX();
				animateScroll(scrollX, scrollX + limit(), dur);
			}
		}
		
		/**
		 * dx equals scrollX, so the layout ends at offset 0.
		 */
		public void open(int dur) {
			scrollOpen = true;
			if (contentView.scrollLayout.getMeasuredWidth() != 0 && contentView.scrollLayout.getMeasuredHeight() != 0) {
				int scrollX = contentView.scrollLayout.getScrollX();
				animateScroll(scrollX, scrollX, dur);
			}
		}
	
		public boolean isHorizontal() {
			return (horizontal != null) && horizontal;
		}
		
		/**
		 * Returns true only after a horizontal drag. With limit 200, an offset of -90 opens (it is
		 * above -100) and -120 closes.
		 */
		public boolean endDrag() {
			boolean result = false;
			
			contentView.touchHandled = false;
			
			if (isHorizontal()) {
				horizontal = null;
				
				if (contentView.scrollLayout.getScrollX() > -limit() / 2) {
					open(contentView.animDuration);
				} else {
					close(contentView.animDuration);
				}
					result = true;
			}
			
			return result;
		}
		
		/**
		 * GestureDetector's distanceX is the old position minus the new one. A negative dx is
		 * clamped at -limit, and a positive dx is clamped at 0.
		 */
		private void dragBy(int dx) {
			if (contentView.movable) {
				int scrollX = contentView.scrollLayout.getScrollX();
				
				scrolling = true;
				
				if (dx < 0) {
					int limit = limit();
					if (scrollX + dx < -limit) {
						dx = -limit - scrollX;
					}
				} else {
					if (scrollX == 0) {
						return;
					}
					if (scrollX + dx > 0) {
						dx = -scrollX;
					}
				}
				
				contentView.scrollLayout.scrollBy(dx, 0);
				isClosed();
				NPD_Home.onContentScrolled();
			}
			}
		public boolean isClosed() {
			// While animating, the target offset decides the result, not the current one. run()
			// moves the layout against the scroller, so the target mirrors the final X at the start.
			return  ((!scroller.isFinished() ? 2 * scroller.getStartX() - scroller.getFinalX()
					: contentView.scrollLayout.getScrollX()) == 0);
		}

		// Scroller Implementation
		@Override
		public void run() {
			if (!scroller.isFinished()) {
				boolean more = scroller.computeScrollOffset();
				int newPos = scroller.getCurrX();
				int delta = lastX - newPos;
				if (delta != 0) {
					contentView.scrollLayout.scrollBy(delta, 0);
					lastX = newPos;
				}
				if (more) {
					contentView.scrollLayout.post(this);
				}
			}
		}

		// Gesture detection implementation
		@Override
		public boolean onDown(MotionEvent e) {
			horizontal = null;
			contentView.touchHandled = false;
			// Starts the 500 ms long-press timer; any scroll within that time cancels it.
			handler.postDelayed(longPressTask, 500L);
			stopScroller();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			contentView.touchHandled = false;
			handler.removeCallbacks(longPressTask);
			// Equal movement on both axes counts as horizontal. A vertical gesture returns false
			// and leaves the event unclaimed.
			if (horizontal == null) {
				if (Math.abs(distanceX) < Math.abs(distanceY)) {
					horizontal = Boolean.FALSE;
					return horizontal;
				}
				horizontal = Boolean.TRUE;
				dragBy((int) distanceX);
			} else if (horizontal) {
				dragBy((int) distanceX);
			}
			return horizontal;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
}
