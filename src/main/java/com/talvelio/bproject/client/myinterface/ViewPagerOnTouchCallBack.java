/*
 * Forwards a touch event to the implementer together with the view it happened on.
 */
package com.talvelio.bproject.client.myinterface;

import android.view.MotionEvent;
import android.view.View;

public interface ViewPagerOnTouchCallBack {
    /**
     * 监听某个控件的触摸事件
     *
     * @param v
     */
    public void onTouchCallBack(View v, MotionEvent event);
}
