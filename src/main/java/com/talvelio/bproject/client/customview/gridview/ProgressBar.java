/*
 * Draws a rounded horizontal progress bar: a white outer shape, a grey inset track, an orange fill
 * sized by currentCount/maxCount, and a white "current/max" label. onMeasure stores the width and
 * height that onDraw then uses for all geometry. setMaxCount should be called before
 * setCurrentCount, because the current value is clamped against whatever maxCount holds at that
 * moment. setCurrentCount is the call that triggers a redraw.
 */
package com.talvelio.bproject.client.customview.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {

	private Paint mPaint;
	
	private int maxCount;//最多显示的数量
	
	private int currentCount;//当前数量

	private String str,max;
	
	private int mHeight;

	private int mWidth;
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		// 半径、圆心等可以通过动态获取画布的宽高来进行适配
		int roundRadius = mHeight / 2;
		
		// 画最外层背景
		mPaint.setColor(Color.rgb(255, 255, 255));
		RectF backRoundRect = new RectF(0, 0, mWidth, mHeight);
		canvas.drawRoundRect(backRoundRect, roundRadius, roundRadius, mPaint);

		// 画灰色的背景
		mPaint.setColor(Color.parseColor("#cccccc"));
		// The grey track is inset 3px on the left, top and bottom and 2px on the right, so the
		// white shape behind it shows as a border.
		RectF blackRoundRect = new RectF(3, 3, mWidth - 2, mHeight - 3);
		canvas.drawRoundRect(blackRoundRect, roundRadius, roundRadius, mPaint);
		
		// Fill fraction, e.g. a count of 3 with a maximum of 10 gives 0.3, so on a 200px-wide bar
		// the orange shape ends at x=60.
		float section = (float)currentCount/(float)maxCount;
		// 画进度条当前背景
		RectF progressRoundRect = new RectF(3, 3, mWidth * section, mHeight - 3);
		mPaint.setColor(Color.parseColor("#ffaa00"));
		canvas.drawRoundRect(progressRoundRect, roundRadius, roundRadius, mPaint);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		Rect rect = new Rect();
		max=getMaxCount()+"";
		// The label reads "current/max", e.g. "3/10"; str holds the text stored by
		// setCurrentCount.
		max=str+"/"+max;
		mPaint.getTextBounds(max, 0, max.length(), rect);
		mPaint.setTextSize(dipToPx(11));
		int dw = getWidth()/2- rect.centerX()*2 - dipToPx(2);
		// The baseline sits 4dp below the vertical centre so that the 11dp text looks roughly
		// centred in the bar.
		int dh = getHeight() / 2 + dipToPx(4);
		
		canvas.drawText(max, dw, dh, mPaint);
	}
    
	//dp转px
	private int dipToPx(int dip){
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero: at density 1.5, 11dp gives 16.5+0.5 = 17 and -3dp gives
		// -4.5-0.5 = -5.
		return (int)(dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
	}
	
	public void setMaxCount(int maxCount){
		
		setMaxText(maxCount);
		this.maxCount = maxCount;
	}
	
	public void setCurrentCount(int currentCount){
		// Values above the maximum are clamped, e.g. with a maximum of 10, passing 12 stores 10.
		this.currentCount = currentCount > maxCount ? maxCount : currentCount;
		setText(currentCount);
		invalidate();
	}
	
	public int getMaxCount(){
		return maxCount;
	}
	
	public int getCurrentCount(){
		return currentCount;
	}
	
	public ProgressBar(Context context) {
		super(context);
		initView(context);
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
	
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width takes the offered size for both EXACTLY and AT_MOST, and becomes 0 when it is
		// unspecified.
		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			mWidth = widthSize;
		} else {
			mWidth = 0;
		}

		// Wrap-content and unspecified heights fall back to a fixed 15dp; only an exact height
		// spec uses the offered size.
		if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
			mHeight = dipToPx(15);
		}else {
			mHeight = heightSize;
		}

		setMeasuredDimension(mWidth, mHeight);
	}
	
	private void setText(int maxCount) {
		

		str = maxCount + "";
	}
	private void setMaxText(int maxCount) {
		

		max = maxCount + "";
	}
	
}
