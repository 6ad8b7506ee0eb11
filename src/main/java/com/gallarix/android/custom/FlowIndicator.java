/*
 * Draws a row of count equal dots centered in its padded area, with the dot at index seleted in
 * one color and the rest in another. onMeasure requests exactly the size that row needs.
 */
package com.gallarix.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvirio.R;

/**
 * 广告轮播图下方的圆点指示器：画 count 个圆点，选中的一个用另一种颜色。
 */
public class FlowIndicator extends View {
	private int count;// 圆点个数
	private float space;// 圆点间距
	private float radius;// 圆点半径
	private int point_seleted_color;
	private int point_normal_color;
	private int seleted = 0;// 当前选中的圆点

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 读取XML属性
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		// When the layout sets nothing, the 6 * density defaults give 6 dp spacing and, through
		// size / 2, a 3 dp radius.
		space = a.getDimension(R.styleable.FlowIndicator_space, 6 * density);
		float size = a.getDimension(R.styleable.FlowIndicator_point_size, 6 * density);
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius, size / 2);
		point_seleted_color = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xffffffff);
		point_normal_color = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xff888888);
		a.recycle();
	}

	/**
	 * 设置圆点个数
	 */
	public void setCount(int count) {
		this.count = count;
		// The measured width depends on count, so layout must run again as well as redraw;
		// setSeletion only redraws because the size does not change.
		requestLayout();
		invalidate();
	}

	/**
	 * 设置选中的圆点
	 */
	public void setSeletion(int index) {
		// There is no range check: an index below 0, or at count or above, simply leaves every dot
		// in the normal color.
		this.seleted = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 圆点整体水平居中、垂直居中
		float width = radius * 2 * count + space * (count - 1);
		// Example: count 3, radius 3 and space 6 give a row 30 wide; in a 100-wide view with no
		// padding, left is 35 and the dot centers fall at 38, 50 and 62.
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
		float cy = getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == seleted ? point_seleted_color : point_normal_color);
			canvas.drawCircle(left + radius + i * (radius * 2 + space), cy, radius, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The +1 makes up for int truncation, and max(count - 1, 0) keeps count 0 from subtracting
		// a space, so an empty indicator measures as its padding plus one.
		int width = (int) (getPaddingLeft() + getPaddingRight()
				+ radius * 2 * count + space * Math.max(count - 1, 0) + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
