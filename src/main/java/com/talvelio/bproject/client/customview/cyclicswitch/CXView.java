/*
 * Plays a looping frame animation. Each bitmap listed in an array resource is decoded up front. A
 * ScheduledExecutorServiceHelper calls run on each tick, which advances the frame index and
 * requests a redraw; resume jumps back to the first frame. onDraw paints the current frame at the
 * top-left corner. start, stop and toggle only forward to the helper.
 */
package com.talvelio.bproject.client.customview.cyclicswitch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.helper.ScheduledExecutorServiceHelper;
import com.talvelio.bproject.client.util.ResUtil;

public class CXView extends View
{
	boolean initflag = false;
	int currPicIndex = 0;

	private int arrayId;
	int[] bitmapId;
	Bitmap[] bmp;

	int COMPONENT_WIDTH;
	int COMPONENT_HEIGHT;
	boolean workFlag = true;
	private Paint mPaint = null;
	ScheduledExecutorServiceHelper sesh = null;
	/**
	 * Returned by getTimeInterval. setTimeInterval updates it and forwards the same value to the
	 * helper, so the two stay in step only through that setter.
	 */
	private long TimeInterval = 200;

	public CXView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        setImageArrayById(R.array.loading_icons);
		mPaint = new Paint();
		// cycles through the frames on each scheduled tick
		sesh = new ScheduledExecutorServiceHelper(new ScheduledExecutorServiceHelper.OnScheduleListener() {
			@Override
			public void run() {
				// Wraps around with the modulo; with four frames the index goes 0, 1, 2, 3, 0.
				currPicIndex = (currPicIndex + 1) % bitmapId.length;
				// postInvalidate, unlike invalidate, may be called from a thread other than the UI
				// thread.
				postInvalidate();
			}

			@Override
			public void resume() {
				currPicIndex = 0;
				postInvalidate();
			}
		});
	}

	public void start()
	{
		sesh.start();
	}

	public void stop()
	{
		sesh.stop();
	}

    public void toggle()
    {
        sesh.toggle();
    }

	public void initBitmap()
	{
		Resources res = getResources();
		for (int i = 0; i < bitmapId.length; i++)
		{
			bmp[i] = BitmapFactory.decodeResource(res, bitmapId[i]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (!initflag)
		{
			COMPONENT_WIDTH = getWidth();
			COMPONENT_HEIGHT = getHeight();
			initflag = true;
		}
		// The frame is drawn unscaled from the view's origin, so a bitmap larger than the view is
		// clipped.
		canvas.drawBitmap(bmp[currPicIndex], 0, 0, mPaint);
	}

	/**
	 * Replaces the frame set and decodes every bitmap at once. Memory therefore grows with the
	 * number and size of frames.
	 */
	public void setImageArrayById(int resId)
	{
		bitmapId = ResUtil.getArrayById(getContext(), resId);
		bmp = new Bitmap[bitmapId.length];
		initBitmap();
	}

	public int getArrayId() {
		return arrayId;
	}

	public void setArrayId(int arrayId) {
		this.arrayId = arrayId;
	}

	public long getTimeInterval()
	{

		return TimeInterval;

	}

	public void setTimeInterval(long timeInterval)
	{

		TimeInterval = timeInterval;
        sesh.setTimeInterval(timeInterval);
	}

}
