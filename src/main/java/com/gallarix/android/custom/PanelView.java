/*
 * A LinearLayout whose first child (a Button handle) toggles the visibility of its second child (a
 * LinearLayout). XML attributes set the duration, the position (default BOTTOM) and whether to
 * animate. The position fixes the orientation and the order of the children. handerClick calls
 * open() or close() and then flips isContentExpand. The animated paths post a TranslateAnimation
 * whose end calls postProcess, which swaps handle drawables and notifies panelListener. Only the
 * animated paths reach postProcess.
 */
package com.gallarix.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvirio.R;

public class PanelView extends LinearLayout {
	private int mDuration = 750; // 持续时间
	private int mPosition = 0;
	/**
	 * Codes compared against mPosition.
	 */
	private final int BOTTOM = 1, TOP = 0, LEFT = 2, RIGHT = 3;

	private Drawable mOpenedHandle;
	private Drawable mClosedHandle;

	private Button mHandle;

	private LinearLayout mContent;

	private int mOrientation;
	/**
	 * Fixed pixel distances used as the slide length; the class does not measure the content.
	 */
	private int mContentWidth = 200;
	private int mContentHeight = 100;
	/**
	 * Captured in onLayout and used as offsets in the BOTTOM and RIGHT animations.
	 */
	private int paddingTop;
	private int paddingLeft;

	private Boolean isContentExpand = false;
	private Boolean isAnimation;

	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 读取XML属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);

		// 持续时间
		mDuration = a.getInteger(R.styleable.Panel_animationDuration, mDuration);
		// 位置
		mPosition = a.getInteger(R.styleable.Panel_position, BOTTOM); // make
												// default
												// bottom
		// 动画
		isAnimation = a.getBoolean(R.styleable.Panel_animationEnable, true);

		a.recycle();

		// 通过位置判断 设置正确的方向值
		mOrientation = (mPosition == TOP || mPosition == BOTTOM) ? LinearLayout.VERTICAL
				: LinearLayout.HORIZONTAL;
		setOrientation(mOrientation);

		initialHandlerBg();
	}

	/**
	 * Only TOP loads handle drawables. For other positions both stay null and every swap is
	 * skipped.
	 */
	private void initialHandlerBg() {
		if (mPosition == TOP) {
			mOpenedHandle = getResources().getDrawable(
					R.drawable.up);
			mClosedHandle = getResources().getDrawable(
					R.drawable.down);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 0 must be a Button and child 1 a LinearLayout: a wrong type fails the cast, and a
		// missing child throws the exception below.
		mHandle = (Button) getChildAt(0);

		if (mHandle == null) {
			throw new RuntimeException("Your Panel must have a View - mHandle");
		}
		mHandle.setHeight(30);
		mHandle.setOnClickListener(clickListener);

		mContent = (LinearLayout) getChildAt(1);

		if (mContent == null) {
			throw new RuntimeException(
					"Your Panel must have a View - mContent");
		}

		// Both children are re-added so the content comes before the handle for TOP and LEFT, and
		// after it for BOTTOM and RIGHT.
		removeView(mHandle);
		removeView(mContent);

		if (mPosition == TOP || mPosition == LEFT) {
			addView(mContent);
			addView(mHandle);
		} else {
			addView(mHandle);
			addView(mContent);
		}

		if (mClosedHandle != null) {
			mHandle.setBackgroundDrawable(mClosedHandle);
		}
		// The panel always starts closed, which matches isContentExpand being false.
		mContent.setVisibility(View.GONE);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			handerClick();
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		paddingTop = getPaddingTop();
		paddingLeft = getPaddingLeft();
	}

	/**
	 * 通过状态判断需要做什么
	 */
	public void handerClick() {
		// The flag is flipped after open() or close() returns, while the animation runs later from
		// the post queue. When postProcess runs it sees the new state: opening from false posts
		// aOpen, the flag becomes true, and the animation end shows the opened handle and calls
		// onPanelOpened.
		if (!isContentExpand) {
			open();
		} else {
			close();
		}
		isContentExpand = !isContentExpand;
	}

	/**
	 * Open the panel 对外借口
	 */
	public void open() {
		if (isAnimation) {
			doAnimationOpen();
		} else {
			doOpen();
		}
	}

	/**
	 * Open Content
	 */
	public void doOpen() {
		mContent.setVisibility(View.VISIBLE);
	}

	public void doAnimationOpen() {
		// Posting defers the animation to the view's message queue.
		post(aOpen);
	}

	Runnable aOpen = new Runnable() {
		public void run() {
			int fromXDelta = 0, toXDelta = 0;
			int fromYDelta = 0, toYDelta = 0;
			int animDuration = 0;

			// Each branch travels exactly the content size, so animDuration equals mDuration, for
			// example 750*100/100 = 750. A position matching no branch leaves every delta and the
			// duration at 0.
			if (mPosition == TOP) {
				fromYDelta = -1 * mContentHeight;
				toYDelta = 0;
				animDuration = mDuration * Math.abs(toYDelta - fromYDelta)
						/ mContentHeight;
			} else if (mPosition == BOTTOM) {
				fromYDelta = paddingTop;
				toYDelta = fromYDelta + 1 * mContentHeight;
				animDuration = mDuration * Math.abs(toYDelta - fromYDelta)
						/ mContentHeight;
			} else if (mPosition == LEFT) {
				fromXDelta = -1 * mContentWidth;
				toXDelta = 0;
				animDuration = mDuration * Math.abs(toXDelta - fromXDelta)
						/ mContentWidth;
			} else if (mPosition == RIGHT) {
				fromXDelta = paddingLeft;
				toXDelta = fromXDelta + 1 * mContentWidth;
				animDuration = mDuration * Math.abs(toXDelta - fromXDelta)
						/ mContentWidth;
			}

			TranslateAnimation anim = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			anim.setDuration(animDuration);

			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					// Made visible when the animation starts so the content slides into view
					// rather than appearing at the end.
					mContent.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					postProcess();
				}
			});

			startAnimation(anim);
		}
	};

	/**
	 * Close the panel
	 */

	public void close() {
		if (isAnimation) {
			doAnimationClose();
		} else {
			doClose();
		}
	}

	public void doClose() {
		mContent.setVisibility(View.GONE);
	}

	public void doAnimationClose() {
		post(aClose);
	}

	Runnable aClose = new Runnable() {
		public void run() {
			int fromXDelta = 0, toXDelta = 0;
			int fromYDelta = 0, toYDelta = 0;
			int animDuration = 0;

			if (mPosition == TOP) {
				toYDelta = -1 * mContentHeight;
				animDuration = mDuration * Math.abs(toYDelta - fromYDelta)
						/ mContentHeight;
			} else if (mPosition == BOTTOM) {
				// BOTTOM closes from 100 back to paddingTop, so the duration scales with
				// |paddingTop-100|: with paddingTop 0 it takes 750 ms, and with 100 it takes 0.
				fromYDelta = 1 * mContentHeight;
				toYDelta = paddingTop;
				animDuration = mDuration * Math.abs(toYDelta - fromYDelta)
						/ mContentHeight;
			} else if (mPosition == LEFT) {
				toXDelta = -1 * mContentWidth;
				animDuration = mDuration * Math.abs(toXDelta - fromXDelta)
						/ mContentWidth;
			} else if (mPosition == RIGHT) {
				fromXDelta = 1 * mContentWidth;
				toXDelta = paddingLeft;
				animDuration = mDuration * Math.abs(toXDelta - fromXDelta)
						/ mContentWidth;
			}

			TranslateAnimation anim = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			anim.setDuration(animDuration);

			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Hidden only at the end so the content stays visible while it slides out.
					mContent.setVisibility(View.GONE);
					postProcess();
				}
			});

			startAnimation(anim);
		}
	};

	/**
	 * The opened or closed drawable is picked by the already flipped isContentExpand, and the
	 * matching listener callback fires.
	 */
	private void postProcess() {
		if (!isContentExpand) {
			if (mClosedHandle != null) mHandle.setBackgroundDrawable(mClosedHandle);
		} else {
			if (mOpenedHandle != null) mHandle.setBackgroundDrawable(mOpenedHandle);
		}

		if (panelListener != null) {
			if (isContentExpand) {
				panelListener.onPanelOpened(PanelView.this);
			} else {
				panelListener.onPanelClosed(PanelView.this);
			}
		}
	}

	// --------------------------------------------------------------------------------------
	// Panel Listener
	// --------------------------------------------------------------------------------------
	public interface OnPanelListener {
		public void onPanelOpened(PanelView panel);

		public void onPanelClosed(PanelView panel);
	}

	/**
	 * When null, the open and close callbacks are skipped.
	 */
	private OnPanelListener panelListener;

}
