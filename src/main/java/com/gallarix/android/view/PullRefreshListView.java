/*
 * Turns a downward drag at the top of the list into pull-to-refresh by revealing a header that
 * sits above the list, hidden by a negative top padding equal to its own height. The touch
 * listener divides the finger's travel by RATIO and moves state through four values, and
 * changeHeaderViewByState updates the header and its padding for each. Dragging only works once
 * setList has attached the listener, and the caller ends a refresh with onRefreshComplete.
 */
package com.gallarix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvirio.R;
import com.gallarix.android.common.DateTool;

/**
 * 下拉刷新容器：上面是刷新头（pullview_head），下面是布局里的ListView（R.id.pull_listview）。
 * 列表在顶部时往下拉，松手时超过刷新头高度就回调 onRefresh。
 * 只给列表设置 OnTouchListener，列表自己的 OnScrollListener 留给调用者。
 */
public class PullRefreshListView extends LinearLayout {
	// 拉动距离与刷新头移动距离的比例
	private final static int RATIO = 3;

	/**
	 * Dragging moves from DONE to PULL_To_REFRESH or RELEASE_To_REFRESH; lifting a finger while at
	 * RELEASE_To_REFRESH leads to REFRESHING, and a short lift, a cancel or onRefreshComplete
	 * returns to DONE.
	 */
	private final static int DONE = 0;// 刷新头隐藏
	private final static int PULL_To_REFRESH = 1;// 下拉中，松开不刷新
	private final static int RELEASE_To_REFRESH = 2;// 下拉超过刷新头高度，松开刷新
	private final static int REFRESHING = 3;// 正在刷新

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private int headContentHeight;

	private ListView mListView;
	private OnRefreshListener refreshListener;

	private int state = DONE;
	// 是否记录了起始位置（按下时列表在顶部）
	private boolean isRecored = false;
	// 是否已开始下拉（此后的触摸事件不再交给列表）
	private boolean isPulling = false;
	private float startY;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);

		// 加载刷新头
		headView = LayoutInflater.from(context).inflate(R.layout.pullview_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// 测量刷新头高度，用负的上边距把它藏起来
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// This single height sets both the padding that hides the header and the pull distance
		// needed to arm a refresh.
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addView(headView, 0, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		changeHeaderViewByState();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 设置下拉的列表
	 */
	public void setList(ListView listView) {
		this.mListView = listView;
		mListView.setOnTouchListener(touchListener);
	}

	/**
	 * 刷新完成，隐藏刷新头；没有在刷新时调用也无影响
	 */
	public void onRefreshComplete() {
		if (state == REFRESHING) {
			lastUpdatedTextView.setText("最近更新:" + DateTool.getDateStringByPattern());
		}
		state = DONE;
		changeHeaderViewByState();
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			// Raw screen coordinates are used because the list moves down as the header grows, so
			// a Y measured against the list would shrink along with it.
			float tempY = event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPulling = false;
				isRecored = false;
				if (isTop()) {
					isRecored = true;
					startY = tempY;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// A drag that began mid-list can still turn into a pull once scrolling brings the
				// list to its top; the start point is taken from that moment.
				if (!isRecored && isTop()) {
					isRecored = true;
					startY = tempY;
				}
				if (state == REFRESHING || !isRecored) {
					break;
				}
				// Example: with a 60 px header, a 90 px drag gives offset 30, PULL_To_REFRESH and
				// top padding -30, while a 240 px drag gives 80, RELEASE_To_REFRESH and padding
				// 20.
				int offset = (int) ((tempY - startY) / RATIO);
				// Until the finger moves down past the start point, events go to the list, so
				// ordinary upward scrolling is unaffected.
				if (!isPulling && offset <= 0) {
					break;
				}
				if (!isPulling) {
					// 开始下拉：取消列表的点击、长按和滚动
					isPulling = true;
					cancelList(event);
				}
				// The offset > 0 test stops a header measured at 0 height from arming a refresh
				// with no pull at all.
				if (offset >= headContentHeight && offset > 0) {
					state = RELEASE_To_REFRESH;
				} else if (offset > 0) {
					state = PULL_To_REFRESH;
				} else {
					state = DONE;
				}
				changeHeaderViewByState();
				// For an offset of 0 or less, the DONE branch of changeHeaderViewByState has
				// already hidden the header again.
				if (offset > 0) {
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				}
				return true;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The flag is read before being reset, because a touch that never became a pull
				// must still reach the list as a normal tap or scroll.
				boolean pulled = isPulling;
				isPulling = false;
				isRecored = false;
				if (!pulled) {
					break;
				}
				// A cancel never starts a refresh, even past the threshold; it only hides the
				// header.
				if (state == RELEASE_To_REFRESH
						&& event.getAction() == MotionEvent.ACTION_UP) {
					state = REFRESHING;
					changeHeaderViewByState();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state != REFRESHING) {
					state = DONE;
					changeHeaderViewByState();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * 列表是否已滚动到最顶部
	 */
	private boolean isTop() {
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = mListView.getChildAt(0);
		// An empty list has no first child and counts as being at the top, so it can still be
		// pulled.
		return first == null || first.getTop() >= mListView.getPaddingTop();
	}

	private void cancelList(MotionEvent event) {
		// A copy of the current event, turned into a cancel and sent straight to the list, makes
		// it drop its pressed row, pending long press and scroll; the copy is recycled and the
		// original is left alone.
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		mListView.onTouchEvent(cancel);
		cancel.recycle();
	}

	// 根据状态更新刷新头
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// While refreshing, the header is pinned fully open at padding 0, however far the
			// finger travelled.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	/**
	 * 下拉刷新的回调，在UI线程执行
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
