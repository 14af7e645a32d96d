/*
 * Passes a raw MotionEvent to the implementer, which answers with a boolean.
 */
package com.talvelio.bproject.client.myinterface;

import android.view.MotionEvent;

public interface ScrollViewOnTouchCallBack {
    /**
     * 触摸callback
     *
     * @param ev
     */
    public boolean onMyTouch(MotionEvent ev);
}
