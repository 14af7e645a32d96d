/*
 * A ViewPager that sees every touch event before normal dispatch and reports it to a registered
 * callback, except moves that are mostly horizontal, which reach only the pager.
 * dispatchTouchEvent calls trackTouch first. The down position saved there is the reference point
 * for later move events.
 */
package com.talvelio.bproject.client.customview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvelio.bproject.client.myinterface.ViewPagerOnTouchCallBack;

public class ScrollViewPager extends ViewPager{
	private ViewPagerOnTouchCallBack listener;
	private float oldX=0,moveX=0,oldY=0,moveY=0;
	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	/**
	 * This overloads View.setOnTouchListener rather than overriding it, because the parameter type
	 * differs. The callback must be set before touches arrive, since trackTouch calls it without
	 * checking.
	 */
	public void setOnTouchListener(ViewPagerOnTouchCallBack listener)
	{
		this.listener=listener;
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{	
		trackTouch(ev);
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Example: a down at (100,200) then a move to (160,220) gives distanceX 60 > distanceY 20, so
	 * the callback is skipped. A move to (110,260) gives 10 against 60 and is forwarded. Equal
	 * distances are forwarded.
	 */
	private void trackTouch(MotionEvent ev) {
		switch(ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			oldX=ev.getX();
			oldY=ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX=ev.getX();
			moveY=ev.getY();
			float distanceX=Math.abs(moveX-oldX);
			float distanceY=Math.abs(moveY-oldY);
			// mostly horizontal drags are left to the pager without notifying the listener
			if(distanceX>distanceY)
			{
				return;
			}
			break;
		}
		// Down, up, cancel and other actions all reach here; the first argument is always null.
		listener.onTouchCallBack(null,ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}


}
