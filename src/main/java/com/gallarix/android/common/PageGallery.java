/*
 * A Gallery that shares drag gestures with its child views. A drag that first moves more than 10
 * dp vertically is left to the children, while one that first moves more than 10 dp horizontally
 * is taken over by the gallery. The choice is held in mScrollLock for one gesture and reset on
 * each ACTION_DOWN. Flinging is turned off, so releasing a swipe does not carry the gallery past
 * items.
 */
package com.gallarix.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.TextView;

public class PageGallery extends Gallery {

	private static final int SCROLL_LOCK_NONE = 0;
	private static final int SCROLL_LOCK_VERTICAL = 1;
	private static final int SCROLL_LOCK_HORIZONTAL = 2;
	// ////////页面切换属性设置////////
	private float mTouchStartX;
	private float mTouchStartY;

	/**
	 * Drag threshold in pixels, computed in initialize from DRAG_BOUNDS_IN_DP.
	 */
	private int mDragBoundsInPx = 0;
	/**
	 * Direction decision for the current gesture; once it is vertical, no later MOVE in that
	 * gesture is intercepted.
	 */
	private int mScrollLock = SCROLL_LOCK_NONE;
	private static final int DRAG_BOUNDS_IN_DP = 10;
	private Context context;

	public PageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	public PageGallery(Context context, TextView tvPageIndex) {
		super(context);
		this.context = context;
		initialize();
	}

	private void initialize() {
		// 设置相邻图片的间隔距离
		this.setSpacing(5);
		this.setHorizontalFadingEdgeEnabled(false);
		float scale = context.getResources().getDisplayMetrics().density;
		// Example: a density of 1.5 gives 10 * 1.5 + 0.5 = 15.5, which truncates to 15 px; adding
		// 0.5 rounds to the nearest pixel.
		mDragBoundsInPx = (int) (DRAG_BOUNDS_IN_DP * scale + 0.5f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = ev.getX();
			mTouchStartY = ev.getY();
			mScrollLock = SCROLL_LOCK_NONE;
			// DOWN also goes to the gallery's own onTouchEvent, so it records the gesture start
			// even though the event stays with the children.
			super.onTouchEvent(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mScrollLock == SCROLL_LOCK_VERTICAL) {
				return false;
			}

			// The vertical check runs first, so a diagonal move that passes both bounds in the
			// same event locks vertical.
			float touchDistanceX = ev.getX() - mTouchStartX;
			float touchDistanceY = ev.getY() - mTouchStartY;

			// If the user starts to drag vertically, don't ever start the
			// horizontal paging
			if (Math.abs(touchDistanceY) > mDragBoundsInPx) {
				mScrollLock = SCROLL_LOCK_VERTICAL;
				return false;
			}

			// We've dragged horizontally at least the drag bounds, we should
			// shutoff vertical paging now
			if (Math.abs(touchDistanceX) > mDragBoundsInPx) {
				mScrollLock = SCROLL_LOCK_HORIZONTAL;
				// Returning true takes the rest of the gesture from the children, and later events
				// go to this gallery's onTouchEvent.
				return true;
			}

			// While the move is within both bounds there is no decision yet, and the event stays
			// with the children.
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The gallery sees the end of the gesture even when a child handled the moves.
			super.onTouchEvent(ev);
			return false;
		}

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false skips Gallery's fling scrolling.
		return false;
	}
}
